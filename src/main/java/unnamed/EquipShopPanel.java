/*
 * Shows another character's equipment in a slot grid beside a detail panel for the item in the
 * selected slot, and switches between an equipment list and a fashion list. The constructor lays
 * out the grid against the bottom of the panel and stores each slot's coordinates in the shared
 * static slotPositions, which paint and touch handling read. Key, touch and menu actions change
 * selectedSlot or fashionMode and then call refreshSelection, which picks the item whose
 * extraEffect equals selectedSlot. update animates a sideways run for a long item name and a
 * vertical run for a long description, and resetTimers pauses each for two seconds between runs.
 */
package unnamed;

public final class EquipShopPanel extends Screen {
  private ObjectList equipList = new ObjectList("vecEquip msg");
  private ObjectList fashionList = new ObjectList("vecFashion msg");
  /**
   * Static, so every instance shares it; each construction overwrites it, and clears sets it to
   * null.
   */
  private static int[][] slotPositions;
  private Character owner;
  private Item selectedItem;
  private int panelX;
  private int panelY;
  private int panelWidth;
  private int slotsPerRow;
  private int rowCount;
  private MenuItem scroller;
  private boolean fashionMode = false;
  private int equipScrollOffset;
  private int equipScrollTicks;
  private int equipTicks;
  private int fashionScrollOffset;
  private long equipTimeout;
  private long fashionTimeout;
  private int cursorX;
  private int cursorY;

  static {
    Static.regClass(3);
    clinit:
    {
      cinitclone();
      break clinit;
    }
  }

  public EquipShopPanel(Character owner, ObjectList equips, ObjectList fashions) {
    this.screenType = 4;
    this.scrollable = false;
    // The detail panel is as wide as the grid and starts 12 pixels right of the grid's right edge.
    this.panelWidth = this.width = GameBoard.listWidth;
    this.height = 90;
    this.x = com.team.sttt.Config.screenWidth - this.width + 2;
    this.panelX = this.x + this.width + 12;
    this.panelY = this.y = com.team.sttt.Config.screenHeight - (this.height >> 1) + 12;
    this.slotSize = GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
    this.slotsPerRow = this.width / this.slotSize;
    // Ceiling division: with maxSlots 10 and 4 slots per row, 10 % 4 is 2, so rowCount is 10 / 4 +
    // 1 = 3.
    this.rowCount = (byte)(MyInfoTab.maxSlots % this.slotsPerRow == 0 ? MyInfoTab.maxSlots / this.slotsPerRow : MyInfoTab.maxSlots / this.slotsPerRow + 1);
    this.gap = 2;
    this.equipList = equips;
    this.fashionList = fashions;
    this.owner = owner;
    this.title = (owner.clan != null ? "[" + owner.clan.timestamp + "] " : "") + owner.name;
    // Runs before the scroll bar is built, which is why refreshSelection checks it for null; the
    // scroll range is set again once the bar exists. selectedSlot is only set to 0 further down,
    // so this first pick uses whatever value it holds at this point.
    this.refreshSelection();
    slotPositions = PointArrayFactory.newPairArray(MyInfoTab.maxSlots, 2);

    for(int slot = 0; slot < slotPositions.length; ++slot) {
      // Slots fill rows left to right; with 4 per row, slot 5 is column 1, row 1, one slotSize +
      // gap to the right of slot 0.
      slotPositions[slot][0] = this.x + this.gap + slot % this.slotsPerRow * (this.slotSize + this.gap);
      // Rows are packed against the bottom edge: the first row starts rowCount rows of slotSize +
      // gap above the bottom, plus one gap.
      slotPositions[slot][1] = this.y + this.height - this.rowCount * (this.slotSize + this.gap) + this.gap
          + slot / this.slotsPerRow * (this.slotSize + this.gap);
    }

    this.selectedSlot = 0;
    int frameX = this.x + this.width + 5 - GameBoard.frameSprite.frameId;
    int frameY = this.y - 5 - GameBoard.frameSprite.offsetX - 1;
    // With no pointer input and the network not ready, the menu button is anchored to the
    // bottom-right screen corner; otherwise it uses the frame sprite at the panel's top-right
    // corner.
    if (!GameScreen.pointerSupported && !GameScreen.isNetworkReady()) {
      this.menuHost.setup(com.team.sttt.Config.screenRight - MenuItem.defaultWidth - 1, com.team.sttt.Config.screenBottom - MenuItem.defaultHeight - 1,
          MenuItem.defaultWidth, MenuItem.defaultHeight, Constants.buttonA);
    } else {
      this.menuHost.setupWithSprite(frameX, frameY, Constants.buttonA, GameBoard.frameSprite, 2, 0);
    }

    // The scroll bar covers the detail panel below its name row, which is lineHeight + 5 pixels
    // tall.
    this.scrollBar = new ScrollBar(
        this.panelX, this.panelY + GameScreen.lineHeight + 5, this.panelWidth, this.height - (GameScreen.lineHeight + 5), 0, 0, 35, true
    );
    if (this.selectedItem != null) {
      this.setScrollRange(this.selectedItem.listHeight, this.height, 1);
    }

    // The mode toggle button exists only when there are fashion items; it fires action 4, which
    // onKeyAction handles by using scroller.
    if (fashions.size() > 0) {
      int buttonX = this.x - 5;
      int buttonY = this.y + this.height + 5;
      this.scroller = new MenuItem(Constants.menuLabel, 4, this);
      // Pointer or network mode puts it under the grid's left edge; keypad mode pins it to the
      // bottom-left screen corner.
      if (GameScreen.pointerSupported || GameScreen.isNetworkReady()) {
        this.scroller.setLabelLayout(buttonX, buttonY, MenuItem.defaultWidth, MenuItem.defaultHeight, Constants.menuLabel);
      } else {
        this.scroller.setLabelLayout(0, com.team.sttt.Config.screenBottom - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Constants.menuLabel);
      }
    }
  }

  public final void update() {
    super.update();
    this.scrollBar.reset();
    if (this.selectedItem != null) {
      Item item = this.selectedItem;
      int nameWidth;
      // Scroll the item name sideways when it does not fit into the panel.
      if ((nameWidth = (item.slots << 3) + HudRenderer.getFont(item.iconIndex, 1).stringWidth(item.displayName) + 5)
          > this.panelWidth) {
        // nameWidth counts 8 pixels per item.slots, plus the text width, plus 5. Example:
        // panelWidth 100 and nameWidth 130 give overflow 30; once fashionTimeout has passed,
        // fashionScrollOffset drops by one per update until it reaches -30, then equipTicks holds
        // it there for 41 updates before resetTimers(3) rewinds it and waits 2000 ms.
        int overflow = nameWidth - this.panelWidth;
        if (MathUtil.abs(this.fashionScrollOffset) < overflow) {
          // Subtracting and comparing with zero tests whether the deadline has passed.
          if (this.fashionTimeout - GameScreen.lastFrameTime < 0L) {
            --this.fashionScrollOffset;
          }
        } else {
          ++this.equipTicks;
          if (this.equipTicks > 40) {
            this.resetTimers(3);
          }
        }
      }

      // Descriptions taller than 25 pixels run the same way: equipScrollOffset falls to
      // -(listHeight - 25), holds for 51 updates, then resetTimers(1) restarts it after a
      // two-second pause.
      int listHeight = this.selectedItem.listHeight;
      if (listHeight > 25) {
        if (MathUtil.abs(this.equipScrollOffset) < listHeight - 25) {
          if (this.equipTimeout - GameScreen.lastFrameTime < 0L) {
            --this.equipScrollOffset;
          }
        } else {
          ++this.equipScrollTicks;
          if (this.equipScrollTicks > 50) {
            this.resetTimers(1);
          }
        }
      }
    }
  }

  /**
   * Rewinds the detail scroll and both animations, then picks the item for selectedSlot from the
   * current mode's list. A null list returns early and leaves selectedItem as it was; otherwise
   * the result is the first item whose extraEffect equals selectedSlot, or null when none matches,
   * because each non-matching entry clears it.
   */
  private void refreshSelection() {
    if (this.scrollBar != null) {
      this.scrollBar.position = 0;
    }

    this.resetTimers(0);
    ObjectList items = this.equipList;
    if (this.fashionMode) {
      items = this.fashionList;
    }

    if (items == null) {
      return;
    }

    if (items.size() <= 0) {
      this.selectedItem = null;
    }

    int count = items.size();

    for(int i = 0; i < count; ++i) {
      Item item;
      if ((item = (Item)items.get(i)) != null) {
        if (item.extraEffect == this.selectedSlot) {
          this.selectedItem = item;
          // On a match the detail scroll range is sized to the item's description height.
          this.setScrollRange(this.selectedItem.listHeight, this.height, 1);
          return;
        }

        this.selectedItem = null;
      } else {
        this.selectedItem = null;
      }
    }
  }

  public final void handleInput() {
    super.handleInput();
    boolean moved = false;
    int slotLimit;
    int column = this.selectedSlot % this.slotsPerRow;
    int row = this.selectedSlot / this.slotsPerRow;
    // Directions 2 and 0 move one column left or right, and 1 and 3 one row up or down, each only
    // inside the grid's edges; only one direction is handled per call, and it is cleared so one
    // press moves one step.
    if (GameScreen.isDirectionHeld(2)) {
      if (column > 0) {
        --this.selectedSlot;
      }

      GameScreen.clearDirection(2);
      moved = true;
    } else if (GameScreen.isDirectionHeld(0)) {
      if (column < this.slotsPerRow - 1) {
        ++this.selectedSlot;
      }

      GameScreen.clearDirection(0);
      moved = true;
    } else if (GameScreen.isDirectionHeld(1)) {
      if (row > 0) {
        this.selectedSlot -= this.slotsPerRow;
      }

      GameScreen.clearDirection(1);
      moved = true;
    } else if (GameScreen.isDirectionHeld(3)) {
      if (row < this.rowCount - 1) {
        this.selectedSlot += this.slotsPerRow;
      }

      GameScreen.clearDirection(3);
      moved = true;
    }

    slotLimit = MyInfoTab.maxSlots;
    if (this.fashionMode) {
      slotLimit = MyInfoTab.compactSlots;
    }

    // Clamps to the current mode's slot count. Example with 4 per row, 3 rows and maxSlots 10:
    // pressing down on slot 7 gives 11, which becomes 9.
    if (this.selectedSlot > slotLimit - 1) {
      this.selectedSlot = slotLimit - 1;
    }

    // Refreshes after any direction press, even when the edge check kept the slot unchanged.
    if (moved) {
      this.refreshSelection();
    }

    // Key 12 acts as a shortcut for the mode toggle button and is cleared once handled.
    if (this.scroller != null && this.fashionList.size() > 0 && GameScreen.keyDown[12]) {
      this.scroller.onClick();
      GameScreen.clearKeyDown(12);
    }
  }

  public final void handleTouch() {
    super.handleTouch();
    if (this.menuItems != null) {
      for(int i = 0; i < this.menuItems.size(); ++i) {
        MenuItem item;
        (item = (MenuItem)this.menuItems.get(i)).checkClick();
      }
    }

    // A touch anywhere in the detail panel's column, over the full screen height, goes to the
    // scroll bar.
    if (GameScreen.isPointInRect(this.panelX, 0, this.panelWidth, com.team.sttt.Config.screenBottom, 0)) {
      this.scrollBar.onTouch();
    }

    // Only a drag inside the grid selects; every slot under the touch point is taken without
    // stopping, and refreshSelection runs even when the same slot is touched again, which rewinds
    // the detail scroll.
    if (GameScreen.hitTestSlotZero(this.x, this.y, this.width, this.height, 0) && GameScreen.pointerDragged[0]) {
      for(int slot = 0; slot < slotPositions.length; ++slot) {
        if (GameScreen.hitTestSlotZero(slotPositions[slot][0], slotPositions[slot][1], this.slotSize, this.slotSize, 0)) {
          int touched = slot;
          int slotLimit = MyInfoTab.maxSlots;
          if (this.fashionMode) {
            slotLimit = MyInfoTab.compactSlots;
          }

          // In fashion mode, slots at or past compactSlots are ignored.
          if (touched >= 0 && touched < slotLimit) {
            if (touched != this.selectedSlot) {
              this.selectedSlot = touched;
            }

            this.refreshSelection();
          }
        }
      }
    }

    this.menuHost.tick();
    if (this.scroller != null && this.fashionList.size() > 0) {
      this.scroller.checkClick();
    }
  }

  /**
   * Mode 3 rewinds the name run and mode 1 the description run, each holding for 2000 ms from the
   * last frame time; any other mode, such as the 0 from refreshSelection, does both and leaves the
   * two deadlines equal.
   */
  private void resetTimers(int mode) {
    if (mode == 3) {
      this.fashionScrollOffset = 0;
      this.equipTicks = 0;
      this.fashionTimeout = GameScreen.lastFrameTime + 2000L;
      return;
    } else {
      if (mode == 1) {
        this.equipScrollOffset = 0;
        this.equipScrollTicks = 0;
        this.equipTimeout = GameScreen.lastFrameTime + 2000L;
      } else {
        this.equipScrollOffset = 0;
        this.fashionScrollOffset = 0;
        this.resetTimers(3);
        this.resetTimers(1);
        this.equipTimeout = this.fashionTimeout;
      }
    }
  }

  public final void paint(GraphicsWrapper g) {
    HudRenderer.drawBigFrame(g, this.x, this.y, this.width, this.height, 0, 5, 25, true);
    HudRenderer.drawTextBar(g, this.x - 5, this.y - 5, this.width + 10, this.title, 0);
    // Cells are measured from two pixels left of and above slot 0, so with gap 2 each cell lands
    // on its slotPositions entry.
    int gridX = slotPositions[0][0] - 2;
    int gridY = slotPositions[0][1] - 2;
    int columns = this.slotsPerRow;
    int rows = this.rowCount;
    int iconHeight = 0;
    int iconWidth = 0;
    // iconImages[6] is a vertical strip cut into maxSlots equal bands, one per slot; without it
    // both sizes stay 0.
    if (HudRenderer.iconImages[6] != null) {
      iconWidth = GameImage.scaledWidthOf(HudRenderer.iconImages[6].image);
      iconHeight = GameImage.scaledHeightOf(HudRenderer.iconImages[6].image);
    }

    // Slot background icons.
    for(int row = 0; row < rows; ++row) {
      for(int column = 0; column < columns; ++column) {
        int slotLimit = MyInfoTab.maxSlots;
        if (this.fashionMode) {
          slotLimit = MyInfoTab.compactSlots;
        }

        if (row * columns + column < slotLimit) {
          int cellX = gridX + this.gap + column * (this.slotSize + this.gap);
          int cellY = gridY + this.gap + row * (this.slotSize + this.gap);
          // In fashion mode, slots 4 and up take their band from iconImages[21], starting again at
          // band 0 for slot 4; bands are drawn centred in the cell (anchor 3).
          if (this.fashionMode && row * columns + column >= 4) {
            g.drawRegion(HudRenderer.iconImages[21], 0,
                (row * columns + column - 4) * (iconHeight / MyInfoTab.maxSlots), iconWidth,
                iconHeight / MyInfoTab.maxSlots, 0, cellX + (this.slotSize >> 1), cellY + (this.slotSize >> 1), 3);
          } else {
            g.drawRegion(
                HudRenderer.iconImages[6], 0, (row * columns + column) * (iconHeight / MyInfoTab.maxSlots), iconWidth,
                iconHeight / MyInfoTab.maxSlots, 0, cellX + (this.slotSize >> 1), cellY + (this.slotSize >> 1), 3
            );
          }
        }
      }
    }

    // Items are placed by their extraEffect slot, not by list position, and are drawn between the
    // slot backgrounds and the frames, so the frames sit on top.
    for(int slot = 0; slot < slotPositions.length; ++slot) {
      ObjectList items = this.equipList;
      if (this.fashionMode) {
        items = this.fashionList;
      }

      Item item;
      if ((item = (Item)items.get(slot)) != null) {
        item.drawItem(
            g,
            slotPositions[item.extraEffect][0],
            slotPositions[item.extraEffect][1],
            this.slotSize,
            true,
            true
        );
      }
    }

    // Slot frames.
    for(int row = 0; row < rows; ++row) {
      for(int column = 0; column < columns; ++column) {
        int slotLimit = MyInfoTab.maxSlots;
        if (this.fashionMode) {
          slotLimit = MyInfoTab.compactSlots;
        }

        if (row * columns + column < slotLimit) {
          int cellX = gridX + this.gap + column * (this.slotSize + this.gap);
          int cellY = gridY + this.gap + row * (this.slotSize + this.gap);
          g.drawRegion(
              HudRenderer.iconImages[4],
              0,
              0,
              GameImage.scaledWidthOf(HudRenderer.iconImages[4].image),
              GameImage.scaledHeightOf(HudRenderer.iconImages[4].image),
              0,
              cellX,
              cellY,
              0
          );
        }
      }
    }

    if (this.owner != null) {
      // The bar's size comes from the fire sprite's frameId and offsetX fields; frame 1 is drawn
      // whole as the background and frame 0, clipped, as the fill.
      int barWidth = HudRenderer.fireSprite.frameId;
      int barX = this.x + this.width - barWidth - 2;
      int barHeight = HudRenderer.fireSprite.offsetX;
      int barY = this.y + barHeight - 3;
      HudRenderer.fireSprite.draw(1, barX, barY, 0, 0, g);
      // The maxHpBase check keeps both divisions below from dividing by zero.
      if (this.owner.maxHpBase > 0) {
        int fillWidth;
        // The fill is clamped to 5..barWidth and shown from the bar's right end. Example: hp 30,
        // maxHpBase 120 and barWidth 40 give fillWidth 10 and percent 25, so the rightmost 10
        // pixels show and, being under 30 percent, blink on for 10 of every 17 frames.
        if ((fillWidth = this.owner.hp * barWidth / this.owner.maxHpBase) <= 5) {
          fillWidth = 5;
        } else if (fillWidth > barWidth) {
          fillWidth = barWidth;
        }

        int percent = this.owner.hp * 100 / this.owner.maxHpBase;
        g.setClipRect(barX + barWidth - fillWidth, barY, fillWidth, barHeight);
        boolean visible = true;
        // The bar blinks when the value is low.
        if (percent < 30) {
          visible = GameScreen.frameCounter % 17 < 10;
        }

        if (visible) {
          HudRenderer.fireSprite.draw(0, barX, barY, 0, 0, g);
        }

        // Restores the full clip before the text is drawn.
        GameScreen.applyCameraClip(g);
        Font.regular.drawShadowText(
            g, String.valueOf(this.owner.hp) + "/" + this.owner.maxHpBase, this.x + this.width - 2, this.y + 10, 1
        );
      }

      Font.regular.drawShadowText(
          g, String.valueOf(Constants.titlePrefix) + "." + this.owner.rank, this.x + this.width - 2, this.y + 20, 1
      );
      this.owner.drawCharacter(g, this.x + 20, slotPositions[0][1] - 15, 0, true, false);
    }

    int selected = this.selectedSlot;
    // The cursor box is clipped to the grid panel.
    g.setClipRect(this.x, this.y, this.width, this.height);
    this.cursorX = slotPositions[selected][0];
    this.cursorY = slotPositions[selected][1];
    g.drawImage(HudRenderer.tileIcon, this.cursorX, this.cursorY, 0);
    if (selected >= 0) {
      GameScreen.applyCameraClip(g);
      if (this.cursorY >= this.y && this.cursorY <= this.y + this.height) {
        // The marker offset cycles from 5 to 10 over six frames, sliding it toward the cell from
        // up and left; it is drawn only while the cursor lies within the panel's vertical span.
        int pulse = GameScreen.frameCounter % 6 + 5;
        g.drawImage(HudRenderer.panelIcon, this.cursorX - this.slotSize + pulse, this.cursorY - this.slotSize + pulse, 0);
      }
    }

    GameScreen.applyCameraClip(g);
    if (this.menuItems != null) {
      for(int i = 0; i < this.menuItems.size(); ++i) {
        MenuItem item;
        (item = (MenuItem)this.menuItems.get(i)).render(g, item.posX, item.posY);
      }
    }

    // Matches the menu host setup chosen in the constructor.
    if (!GameScreen.pointerSupported && !GameScreen.isNetworkReady()) {
      this.menuHost.draw(g, this.menuHost.posX, this.menuHost.posY);
    } else {
      this.menuHost.draw(g, this.menuHost.posX, this.menuHost.posY, 1);
    }

    if (this.scroller != null && this.fashionList.size() > 0) {
      this.scroller.render(g, this.scroller.posX, this.scroller.posY);
    }

    this.drawItemPanel(g, this.selectedItem, this.panelX, this.panelY, this.panelWidth, this.height);
    GameScreen.applyCameraClip(g);
    super.paint(g);
  }

  /**
   * Draws the detail frame, then, for a non-null item, its name row shifted by the sideways run
   * offset and its message lines below it, clipped to the area under the name row and shifted up
   * by the scroll bar position.
   */
  private void drawItemPanel(GraphicsWrapper g, Item item, int areaX, int areaY, int areaWidth, int areaHeight) {
    GameScreen.applyCameraClip(g);
    HudRenderer.drawBigFrame(g, areaX, areaY, areaWidth, areaHeight, 1, this.height / this.slotSize - 1, this.slotSize + this.gap, true);
    if (item == null) {
      return;
    }

    g.setClipRect(areaX, areaY, areaWidth, areaHeight);
    item.drawStarIcons(g, areaX + 2 + this.fashionScrollOffset, areaY + 2, 0);
    int lineY = areaY + GameScreen.lineHeight + 5;
    g.setClipRect(areaX, lineY, areaWidth, areaHeight - GameScreen.lineHeight - 5);
    g.translate(0, -this.scrollBar.position);

    for(int i = 0; i < item.messages.size(); ++i) {
      MenuItem2 line = (MenuItem2)item.messages.get(i);
      int lineX = areaX;
      // Kind 1 lines are icons placed at the left edge, the right edge (align 1) or the centre
      // (align 2), and each advances by the taller of lineHeight and the icon's offsetX.
      if (line.kind == 1) {
        if (line.align == 1) {
          lineX = areaX + areaWidth - 1;
        } else if (line.align == 2) {
          lineX = areaX + areaWidth / 2;
        }

        line.paintIcon(g, lineX, lineY);
        int rowHeight;
        if ((rowHeight = GameScreen.lineHeight) < line.icon.offsetX) {
          rowHeight = line.icon.offsetX;
        }

        lineY += rowHeight;
      } else {
        int textX;
        // Other lines are text at the right edge for align 1, or 2 pixels in from the left
        // otherwise, one lineHeight each.
        if (line.align == 1) {
          textX = areaX + areaWidth;
        } else {
          textX = areaX + 2;
        }

        line.paintRow(g, textX, lineY, areaWidth);
        lineY += GameScreen.lineHeight;
      }
    }

    GameScreen.applyCameraClip(g);
  }

  /**
   * Action 4 comes from the toggle button; switching into fashion mode clamps the selection to
   * compactSlots - 1 before refreshing, and the base handler runs for every action.
   */
  public final void onKeyAction(int action, int value) {
    switch(action) {
      case 4:
        this.fashionMode = !this.fashionMode;
        if (this.fashionMode) {
          this.scroller.label = Constants.fashionLabel;
          if (this.selectedSlot > MyInfoTab.compactSlots - 1) {
            this.selectedSlot = MyInfoTab.compactSlots - 1;
          }
        } else {
          this.scroller.label = Constants.menuLabel;
        }

        this.refreshSelection();
        break;
      default:
        break;
    }

    super.onKeyAction(action, value);
  }

  public static void cinitclone() {
  }

  public static void clears() {
    slotPositions = null;
  }
}

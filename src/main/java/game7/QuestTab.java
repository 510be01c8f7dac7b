/*
 * Shows the player's quests as two scrolling lists of framed rows: current quests first, then,
 * under a header, quests that can be received, with a detail panel for the selected one.
 * rebuildLists fills and sorts both lists from PlayerCharacter.quests and sizes the scroll range.
 * A single index, spacing, runs across both lists; indices from mainCount up address the receive
 * list. Every selection change goes through getInstance, which picks the quest, rebuilds its
 * command buttons via selectCurrent and clearTargets, and scrolls the list when scrollPending is
 * set.
 */
package game7;

public final class QuestTab extends PopupMenu {
  private ScrollBar scroller;
  private ItemList mainList = new ItemList("vecMain");
  private ItemList commandList = new ItemList("vecCmd");
  private ItemList receiveList = new ItemList("vecCanReceive");
  /**
   * Set by key navigation so getInstance scrolls the selected row into view; touch selection
   * clears it.
   */
  private boolean scrollPending;
  private MainQuest selectedQuest;
  private int mainListX;
  private int mainListY;
  /**
   * Screen y of the first receivable row, below the main rows and the header.
   */
  private int receiveY;
  /**
   * Number of main-list rows; spacing values at or above it index receiveList.
   */
  private int mainCount;
  private int cursorX;
  private int cursorY;
  private int rowHeight;
  private int rowWidth;
  /**
   * Sum of the mainList and receiveList sizes, and the upper bound for spacing.
   */
  private int totalCount;
  private int padding;
  private Font font;
  private int topMargin;
  /**
   * Static command item rebuilt by each constructor with id 2. selectCurrent offers it for quests
   * whose type is not 0.
   */
  public static MenuItem cursor;

  public QuestTab(String name) {
    this.flags = 5;
    this.title = name;
    this.scroller = new ScrollBar();
    this.selected = 4;
    this.font = Hud.fontFor(0, 2);
    // Sets the static gap shared through PopupMenu, so it stays 10 for other popups too.
    PopupMenu.gap = 10;
    // Rows hold two text lines plus the gap; a font size of 12 gives 34 px. Rows are spaced
    // rowHeight + padding apart, 39 px in that case.
    this.rowHeight = MainCanvas.fontSize * 2 + PopupMenu.gap;
    this.rowWidth = PopupMenu.contentWidth - 10;
    this.cursor = new MenuItem(Strings.questCommand, 2, this);
    this.mainListX = PopupMenu.contentX + 5;
    this.topMargin = 5;
    this.mainListY = PopupMenu.contentY + this.topMargin;
    this.padding = 5;
  }

  /**
   * Rebuilds the lists on each reset, which also returns the selection to the first row.
   */
  public void resetDelay() {
    super.resetDelay();
    this.commandList.clear();
    this.prepare();
    this.rebuildLists();
  }

  /**
   * While the list scrolls or is dragged, prepare runs each tick; otherwise tickIdle does. The
   * detail panel's drag range follows the selected quest's text height.
   */
  public void tick() {
    super.tick();
    int oldY = this.scroller.offset;
    this.scroller.update();
    if (this.scroller.offset != oldY || this.scroller.dragging) {
      this.prepare();
    } else {
      this.tickIdle();
    }
    if (this.selectedQuest != null) {
      this.trackDrag(
          this.selectedQuest.optionTexts.length * MainCanvas.fontSize
              + this.selectedQuest.measureHeight(PopupMenu.popupWidth, true),
          PopupMenu.popupHeight - 5);
    }
  }

  public void handleMenuKey() {
    super.handleMenuKey();
    boolean handled = false;
    // Keys move the selection only in state 1, and direction 2 leaves it by setting state 0. On an
    // empty tab, direction 3 clamps spacing to -1, which getInstance ignores.
    if (BaseScreen.isState((byte) 1)) {
      if (MainCanvas.isDirectionHeld(1)) {
        MainCanvas.clearDirection(1);
        this.spacing--;
        if (this.spacing < 0) {
          this.spacing = 0;
        }
        handled = true;
      } else if (MainCanvas.isDirectionHeld(3)) {
        MainCanvas.clearDirection(3);
        this.spacing++;
        if (this.spacing > this.totalCount - 1) {
          this.spacing = (byte) (this.totalCount - 1);
        }
        handled = true;
      }
      if (MainCanvas.isDirectionHeld(2)) {
        BaseScreen.setState((byte) 0);
        MainCanvas.clearDirection(2);
        handled = true;
      }
      if (handled) {
        this.scrollPending = true;
        this.getInstance();
      }
    }
  }

  /**
   * Command buttons react only when no dialog is pending. A released touch in the list is tested
   * against the receive section first, since that section lies below the main rows.
   */
  public void handleTouch() {
    super.handleTouch();
    if (MainCanvas.isPointInRect(PopupMenu.contentX, PopupMenu.contentY,
        PopupMenu.contentWidth, PopupMenu.contentHeight, 0)) {
      this.scroller.handleTouch();
    }
    if (this.commandList != null
        && MainCanvas.session.pendingDialogs.size() <= 0) {
      for (int i = 0; i < this.commandList.size(); i++) {
        ((MenuItem) this.commandList.get(i)).handleClick();
      }
    }
    if (MainCanvas.isReleasedInRect(this.mainListX, PopupMenu.contentY,
        PopupMenu.contentWidth, PopupMenu.contentHeight, 0)) {
      if (this.receiveList.size() > 0
          && MainCanvas.touchY[0] > this.receiveY - this.scroller.offset) {
        selectAt(this.receiveY - this.scroller.offset, this.mainCount);
        return;
      }
      if (this.mainList.size() > 0
          && MainCanvas.touchY[0] > this.mainListY - this.scroller.offset) {
        selectAt(this.mainListY - this.scroller.offset, 0);
      }
    }
  }

  /**
   * Maps a touch y to a row by dividing the distance from the section top by the row stride and
   * adding the section's first index. Example: a stride of 39 and a touch 100 px below the top
   * give row 2. Touch selection does not auto-scroll.
   */
  private void selectAt(int top, int firstIndex) {
    int i = (MainCanvas.touchY[0] - top) / (this.rowHeight + this.padding) + firstIndex;
    int count = this.totalCount;
    if (i >= 0 && i < count) {
      if (i != this.spacing) {
        this.spacing = (byte) i;
      }
      if (!BaseScreen.isState((byte) 1)) {
        BaseScreen.setState((byte) 1);
      }
      this.scrollPending = false;
      this.getInstance();
    }
  }

  // Selection sort that orders quests by the rank of their state in the order table.
  private static ItemList sortByPriority(ItemList vector) {
    // The state order {1, 0, 2} gives ranks 0, 1 and 2; any other state ranks 4 and sorts last.
    // Example: states [2, 5, 1, 0] become [1, 0, 2, 5].
    int vecSize = vector.size();
    int[] order = new int[3];
    order[0] = 1;
    order[1] = 0;
    order[2] = 2;
    for (int i = 0; i < vecSize - 1; i++) {
      int best = i;
      // The scan runs from the end with a strict comparison, so among tied lower ranks the
      // candidate nearest the end wins, and equal ranks can change order. Null entries are
      // skipped.
      for (int j = vecSize - 1; j > i; j--) {
        MainQuest mainQuest;
        MainQuest mainQuest2;
        if ((mainQuest = (MainQuest)vector.get(best)) != null
            && (mainQuest2 = (MainQuest)vector.get(j)) != null) {
          int bestRank = order.length + 1;
          int rank = order.length + 1;
          for (int k = 0; k < order.length; k++) {
            if (mainQuest.state == order[k]) {
              bestRank = k;
            }
            if (mainQuest2.state == order[k]) {
              rank = k;
            }
          }
          if (rank < bestRank) {
            best = j;
          }
        }
      }
      if (best != i) {
        MathUtil.swap(vector, i, best);
      }
    }
    // Sorts in place; the return value is the same list.
    return vector;
  }

  /**
   * Types 1 and 2 go to the main list and inactive type-0 quests to the receive list; all other
   * quests are dropped.
   */
  public void rebuildLists() {
    this.spacing = 0;
    this.mainList.clear();
    this.receiveList.clear();
    for (int i = 0; i < PlayerCharacter.quests.size(); i++) {
      MainQuest mainQuest;
      if ((mainQuest = (MainQuest) PlayerCharacter.quests.get(i)) == null) {
        continue;
      }
      if (mainQuest.type == 1 || mainQuest.type == 2) {
        this.mainList.add(mainQuest);
      } else if (!mainQuest.isActive()) {
        if (mainQuest.type == 0) {
          this.receiveList.add(mainQuest);
        }
      }
    }
    this.scrollPending = false;
    sortByPriority(this.mainList);
    sortByPriority(this.receiveList);
    this.totalCount = this.mainList.size() + this.receiveList.size();
    int sections = 1;
    if (this.receiveList.size() > 0) {
      sections = 2;
    }
    if (this.receiveList.size() > 0) {
      // receiveY sits below all main rows plus one header line of font height + 2.
      this.receiveY =
          this.mainListY + this.mainList.size() * (this.rowHeight + this.padding)
              + (this.font.height() + 2);
    }
    // The range is all rows plus header lines minus the view. Example: 5 rows of stride 39, two
    // sections with a 14 px header, and a 200 px view with a margin of 5 give 195 + 28 - 205 = 18.
    int scrollRange = this.totalCount * (this.rowHeight + this.padding)
        + sections * (this.font.height() + 2)
        - (PopupMenu.contentHeight + this.topMargin);
    this.scroller =
        new ScrollBar(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth,
            PopupMenu.contentHeight, 0, 0, scrollRange, true);
    // mainCount must be set before getInstance, which uses it to choose the list that spacing
    // indexes.
    this.mainCount = this.mainList.size();
    this.getInstance();
  }

  /**
   * offset converts spacing to an index in this list. The selected row skips its plain frame and
   * icon because drawPanels draws a highlighted frame at cursorY instead.
   */
  private void drawList(ScaledGraphics g, ItemList list, int x, int y, int offset) {
    for (int i = 0; i < list.size(); i++) {
      int rowY = y + i * (this.rowHeight + this.padding);
      MainQuest mainQuest = (MainQuest)list.get(i);
      if (i != this.spacing - offset) {
        Hud.drawFrame(g, x, rowY, this.rowWidth, this.rowHeight, 0, false, 0);
        // States 1 and 5 show the highlight sprite; other states show a star tile chosen by the
        // quest's resetDelay().
        if (mainQuest.state == 1
            || mainQuest.state == 5) {
          g.drawImage(Hud.highlightSprite,
              x + this.rowWidth - Hud.highlightSprite.getWidth(),
              rowY + this.rowHeight - Hud.highlightSprite.getHeight() - 1, 0);
        } else {
          Hud.starTileA.drawTile(mainQuest.resetDelay(),
              x + this.rowWidth - Hud.starTileA.tileWidth,
              rowY + this.rowHeight - Hud.starTileA.tileHeight - 1, 0, g);
        }
      }
      // Multi-line text starts one font height above the row middle, so two lines sit at middle -
      // h and middle.
      if (mainQuest.optionLines.length > 1) {
        for (int line = 0; line < mainQuest.optionLines.length; line++) {
          this.font.drawString(g, mainQuest.optionLines[line], x + 5,
              rowY + this.rowHeight / 2 + line * this.font.height() - this.font.height(), 0);
        }
      } else {
        this.font.drawString(g, mainQuest.optionLines[0], x + 5,
            rowY + this.rowHeight / 2 - this.font.height() / 2, 0);
      }
    }
  }

  /**
   * The list is clipped below a 2 px top edge and shifted by the scroll offset. The detail panel
   * and command buttons are drawn after the camera reset, so they stay fixed.
   */
  public void drawPanels(ScaledGraphics g) {
    super.drawPanels(g);
    g.setClip(PopupMenu.contentX, PopupMenu.contentY + 2, PopupMenu.contentWidth,
        PopupMenu.contentHeight - 2);
    g.translate(0, -this.scroller.offset);
    if (this.selectedQuest != null) {
      Hud.drawFrame(g, this.mainListX, this.cursorY, this.rowWidth, this.rowHeight,
          0, true, 0);
    }
    this.drawList(g, this.mainList, this.mainListX, this.mainListY, 0);
    if (this.receiveList.size() > 0) {
      this.font.drawString(g, Strings.receivable + " " + Strings.quests + ":",
          PopupMenu.contentX + PopupMenu.contentWidth / 2,
          this.receiveY - this.font.height() - 2, 2,
          Hud.fontFor(7, 2));
      // Passing mainCount lets drawList match spacing against the receive rows.
      this.drawList(g, this.receiveList, this.mainListX, this.receiveY,
          this.mainCount);
    }
    MainCanvas.applyCamera(g);
    this.drawDetail(g, this.selectedQuest, PopupMenu.popupX, PopupMenu.popupY);
    MainCanvas.applyCamera(g);
    if (MainCanvas.hasPointerEvents
        && this.commandList != null && MainCanvas.isIdle()
        && MainCanvas.session.pendingDialogs.size() <= 0) {
      for (int i = 0; i < this.commandList.size(); i++) {
        MenuItem menuItem = (MenuItem)this.commandList.get(i);
        menuItem.render(g, menuItem.posX, menuItem.posY);
      }
    }
  }

  /**
   * Pulls spacing back inside the lists in case they have shrunk.
   */
  public void onLeave() {
    super.onLeave();
    if (this.spacing >= this.totalCount) {
      this.spacing = this.totalCount - 1;
    }
    this.getInstance();
  }

  /**
   * selectedQuest is nulled first, so any valid selection always reruns selectCurrent and
   * clearTargets.
   */
  private void getInstance() {
    this.prepare();
    this.commandList.clear();
    this.selectedQuest = null;
    if (this.spacing >= 0 && this.spacing < this.totalCount) {
      this.resetCounters(0);
      MainQuest nextQuest;
      if (this.spacing >= this.mainCount) {
        nextQuest = (MainQuest) this.receiveList.get(this.spacing - this.mainCount);
      } else {
        nextQuest = (MainQuest) this.mainList.get(this.spacing);
      }
      if (this.selectedQuest == null || this.selectedQuest != nextQuest) {
        this.selectedQuest = nextQuest;
        if (this.selectedQuest != null) {
          this.clearTargets(this.selectCurrent());
        }
      }
      int sections = 0;
      if (this.spacing >= this.mainCount) {
        sections = 1;
      }
      // Scrolls so the selected row lands at the bottom of the view: the target is the row's y
      // minus the view height, less one row stride.
      if (this.scrollPending) {
        this.scroller.scrollTo(this.spacing * (this.rowHeight + this.padding)
                + sections * (this.font.height() + 2) + this.padding
                - (PopupMenu.contentHeight - this.topMargin - (this.rowHeight + this.padding)));
        this.scrollPending = false;
      }
      // For a receive row, cursorY equals receiveY + (spacing - mainCount) * stride, since
      // receiveY already includes mainCount rows and the header.
      this.cursorX = this.mainListX + PopupMenu.contentWidth;
      this.cursorY = this.mainListY + this.spacing * (this.rowHeight + this.padding)
          + sections * (this.font.height() + 2);
      if (this.selectedQuest != null) {
        this.scrollTo(this.selectedQuest.optionTexts.length * MainCanvas.fontSize
                + this.selectedQuest.measureHeight(PopupMenu.popupWidth, true),
            0);
      }
    }
  }

  /**
   * Returns the command list for the selected quest: the cursor item for types other than 0, an
   * empty list for type 0, and null only when the list slot holds null. Callers must keep spacing
   * in range.
   */
  private ItemList selectCurrent() {
    MainQuest mainQuest;
    if (this.spacing >= this.mainCount) {
      mainQuest = (MainQuest) this.receiveList.get(this.spacing - this.mainCount);
    } else {
      mainQuest = (MainQuest) this.mainList.get(this.spacing);
    }
    if (mainQuest != null) {
      this.selectedQuest = mainQuest;
      this.scrollTo(this.selectedQuest.optionTexts.length * MainCanvas.fontSize
              + this.selectedQuest.measureHeight(PopupMenu.popupWidth, true),
          0);
    } else {
      this.selectedQuest = (MainQuest)null;
    }
    if (this.selectedQuest != null) {
      MainQuest quest = this.selectedQuest;
      ItemList itemList = new ItemList("mainquest 3");
      if (quest.type != 0) {
        itemList.add(cursor);
      }
      this.menuScroller.velocity = 0;
      return itemList;
    }
    return null;
  }

  /**
   * Passes clampPosition a point one and a half rows right of and below the cursor row, with the
   * check sprite's tile height added to y.
   */
  public void onAfterShow() {
    super.onAfterShow();
    if (this.selectedQuest != null) {
      this.scrollTo(this.selectedQuest.optionTexts.length * MainCanvas.fontSize
              + this.selectedQuest.measureHeight(PopupMenu.popupWidth, true),
          0);
    }
    this.clampPosition(this.cursorX + this.rowHeight + this.rowHeight / 2,
        this.cursorY
            + GameImage.tileHeightOf(Hud.checkSprite.imageIndex) + this.rowHeight
            + this.rowHeight / 2);
  }

  /**
   * Context 1 opens the command list in the context menu. Context 2, the id the cursor item is
   * built with, shows a confirm dialog for the selected quest's id with a list holding the local
   * player, between busy-text dialogs; it needs selectedQuest set.
   */
  public void onTap(int contextId, int selectedId) {
    super.onTap(contextId, selectedId);
    switch (contextId) {
      case 1:
        ItemList itemList;
        if ((itemList = this.selectCurrent()) != null) {
          MainCanvas.contextMenu.show(itemList, 2, Strings.menuTitle, true);
          return;
        }
        break;
      case 2:
        MainCanvas.showTextDialog(Strings.busyText, false);
        QuestTab questTab = this;
        (itemList = new ItemList()).add(MainCanvas.session.localPlayer);
        MainCanvas.showDialog(Strings.confirmText, null,
            questTab.selectedQuest.id, itemList);
        MainCanvas.endDialog("Tab_Quest commandPointer 2");
        MainCanvas.showTextDialog(Strings.busyText, false);
        break;
      default:
        break;
    }
  }

  /**
   * A list longer than layoutMode collapses to one close button. Otherwise the list itself becomes
   * commandList, and each item is placed in slot i on pointer devices or mapped to the first three
   * soft buttons on key devices.
   */
  public void clearTargets(ItemList itemList) {
    this.secondButton = null;
    this.firstButton = null;
    this.commandList.clear();
    if (itemList == null) {
      return;
    }
    if (itemList.size() > PopupMenu.layoutMode) {
      if (MainCanvas.hasPointerEvents) {
        this.closeButton =
            PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY,
                PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.popupWidth,
                this.closeButton, 1, PopupMenu.layoutMode, 1);
        this.commandList.add(this.closeButton);
      } else {
        this.secondButton = this.closeButton;
      }
    } else {
      this.commandList = itemList;
      for (int i = 0; i < this.commandList.size(); i++) {
        MenuItem menuItem = (MenuItem) this.commandList.get(i);
        if (MainCanvas.hasPointerEvents) {
          PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY,
              PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.popupWidth,
              menuItem, i, PopupMenu.layoutMode, this.commandList.size());
        } else {
          if (i == 0) {
            this.firstButton = menuItem;
          }
          if (i == 1) {
            this.secondButton = menuItem;
          }
          if (i == 2) {
            this.thirdButton = menuItem;
          }
        }
      }
    }
  }

  /**
   * Drops the shared cursor item; the next constructor creates a new one.
   */
  public static void clears() {
    cursor = null;
  }

  static {
    Static.regClass(82);
    cinitclone();
  }

  public static void cinitclone() { }
}

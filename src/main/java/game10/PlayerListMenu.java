/*
 * Modal screen showing a scrollable list of Character rows inside a dialog, with buttons that act
 * on the selected row. open sets the geometry, mode, items and target. Each change of selection
 * then rebuilds the buttons: resetTimer picks them for mode10 and the current selection, and
 * setCommands places them as touch buttons or soft keys. handleInput and updateButtons move the
 * selection by key or pointer, update slides an overlong selected name sideways, and draw paints
 * each row with details that depend on mode10. onPress turns button ids into CommandSender
 * requests and shared-screen calls.
 */
package game10;

import game.com.team.sttt.Screen;

public final class PlayerListMenu extends MainScreen {
  /**
   * Replaced by the list passed to open, and read by draw, input handling and findPlayer.
   */
  private ObjectList items = new ObjectList("vecPlayer msg");
  private Character selected;
  private Character target;
  private int width;
  private int height;
  private int originX;
  private int originY;
  private int rowHeight;
  private int iconOffset;
  private int scrollIndex;
  private int margin;
  private int selectedIndex;
  private int contentX;
  private int contentY;
  private int contentWidth;
  private int contentHeight;
  /**
   * Display mode from open; the code handles values 1 to 6 and 20, and other values get no buttons
   * and no row details.
   */
  private byte mode10;
  private byte view;
  private byte slot;
  private String text = "";
  private boolean showIcons = false;
  private MenuItem mainButton;
  private MenuItem tradeButton;
  private MenuItem actionButton;
  private MenuItem pickButton;
  private MenuItem dropButton;
  private MenuItem giveButton;
  private MenuItem itemButton;
  private ScrollBar scrollBar;
  private ObjectList commands;
  private MenuItem moreButton;
  /**
   * Rates are pixel offsets that go from 0 downwards to slide text; counts are frames waited at
   * full offset; deadlines are frame times before which sliding does not start.
   */
  private int vertScrollRate;
  private int vertScrollCount;
  private int horzScrollCount;
  private int horzScrollRate;
  private long vertScrollDeadline;
  private long horzScrollDeadline;
  private boolean painted;

  static {
    // Registers this class with Static under id 7 when the class loads.
    Static.regClass(7);
    cinitclone();
  }

  public static void cinitclone() {}

  /**
   * The ids given here are the command values onPress switches on: -1 close, 3 info, 4 done, 5
   * select, 6 unselect, 7 chat, 8 add friend.
   */
  public PlayerListMenu() {
    this.commands = new ObjectList("PlayerListScr cmdList");
    this.painted = false;
    this.mainButton = new MenuItem(Strings.close, -1, this);
    this.tradeButton = new MenuItem(Strings.info, 3, this);
    this.actionButton = new MenuItem(Strings.done, 4, this);
    this.pickButton = new MenuItem(Strings.select, 5, this);
    new MenuItem(Strings.unselect, 6, this);
    this.dropButton = new MenuItem(Strings.chat, 7, this);
    this.giveButton = new MenuItem(Strings.addFriend, 8, this);
  }

  /**
   * The main player's actions are stopped before the screen is shown.
   */
  public final void showAfter(final MainScreen mainScreen) {
    GameScreen.mainPlayer.stopActions();
    super.showAfter(mainScreen);
  }

  /**
   * Mode, items, target and slot must be stored before resetTimer runs, because it reads them. The
   * first entry becomes the selection.
   */
  public final void open(final MainScreen mainScreen, final byte mode, final byte view, final String text, final String itemLabel, final byte slot, final ObjectList items, final Character target, final boolean showIcons) {
    this.width = SelectionMenu.panelWidth + 15;
    this.height = SelectionMenu.panelHeight;
    this.originX = Screen.halfWidth - this.width / 2;
    this.originY = Screen.halfHeight - this.height / 2 + 12;
    this.rowHeight = 40;
    this.iconOffset = 40;
    // Without icons, names start at the row's left edge instead of 40 px in.
    if (!showIcons) {
      this.iconOffset = 0;
    }
    this.scrollIndex = 0;
    this.margin = 5;
    // Only modes 2 and 5 keep the larger 15 px top margin; mode 1 is set to 15 and then back to 5,
    // like every other mode.
    if (mode == 1 || mode == 2 || mode == 5) {
      this.margin = 15;
    }
    if (mode == 1) {
      this.margin = 5;
    }
    this.mode10 = mode;
    this.view = view;
    this.items = items;
    this.text = text;
    this.slot = slot;
    this.target = target;
    this.showIcons = showIcons;
    // itemLabel must not be null because equals is called on it. The item button exists only with
    // a real slot and a non-empty label.
    if (this.slot != -1 && !itemLabel.equals("")) {
      this.itemButton = new MenuItem(itemLabel, 2, this.slot, this);
    }
    else {
      this.itemButton = null;
    }
    this.selectedIndex = 0;
    this.selected = (Character) items.get(this.selectedIndex);
    this.setCommands(this.resetTimer());
    this.mainButton = new MenuItem(Strings.close, -1, this);
    // Places the close button at the panel's top-right corner, above and just outside the frame.
    final int buttonX = this.originX + this.width + 5 - SelectionMenu.cursorImage.width;
    final int buttonY = this.originY - 5 - SelectionMenu.cursorImage.height - 1;
    if (GameCanvas.touchMode || GameCanvas.isTouchDevice()) {
      this.mainButton.initWithIcon(buttonX, buttonY, Strings.close, SelectionMenu.cursorImage, 2, 0);
    }
    else {
      this.rightCommand = this.mainButton;
    }
    // Scroll range is the total list height minus the visible height plus the margin. Example: 10
    // rows of 40 px, height 200, margin 5 gives 400 - 200 + 5 = 205.
    final int scrollRange = items.size() * this.rowHeight - this.height + this.margin;
    this.scrollBar = new ScrollBar(this.originX, this.originY + this.margin, this.width, this.height - this.margin, 0, 0, scrollRange, true);
    this.contentX = this.originX + 5;
    this.contentY = this.originY + this.margin;
    this.contentWidth = this.width - 10;
    this.contentHeight = this.rowHeight - 5;
    this.showAfter(mainScreen);
  }

  /**
   * Scans from the last entry and returns the match there with kind 0 and the given id, or null if
   * none matches; type is not read.
   */
  public final Character findPlayer(final int id, final byte type) {
    for (int i = this.items.size() - 1; i >= 0; --i) {
      Character character;
      if ((character = (Character) this.items.get(i)) != null && character.kind == 0 && character.id == id) {
        return character;
      }
    }
    return null;
  }

  /**
   * Counts entries whose level is 1, whatever category is passed; draw shows this as count/total
   * in modes 2 and 5.
   */
  private int countCategory(final int category) {
    int count = 0;
    for (int i = this.items.size() - 1; i >= 0; --i) {
      Character character;
      if ((character = (Character) this.items.get(i)) != null && character.level == 1) {
        ++count;
      }
    }
    return count;
  }

  /**
   * Builds a new list of buttons for the current mode and selection; a mode with no case gives an
   * empty list, which leaves only the close button.
   */
  private ObjectList resetTimer() {
    final ObjectList list = new ObjectList();
    switch (this.mode10) {
      // Modes 1 and 6 share these rules. With a target, the item button is offered only when the
      // levels differ by 1 to 5 (for example 4 and 7 differ by 3), and info is offered unless the
      // selection has the target's id. Without a target, both are offered.
      case 1: {
        if (this.selected != null) {
          if (this.target != null) {
            if (this.selected.level != this.target.level && MathUtil.abs(this.selected.level - this.target.level) < 6 && this.itemButton != null) {
              list.add(this.itemButton);
            }
            if (this.selected.id != this.target.id) {
              list.add(this.tradeButton);
            }
          }
          else {
            if (this.itemButton != null) {
              list.add(this.itemButton);
            }
            list.add(this.tradeButton);
          }
          break;
        }
        break;
      }
      case 6: {
        if (this.selected != null) {
          if (this.target != null) {
            if (this.selected.level != this.target.level && MathUtil.abs(this.selected.level - this.target.level) < 6 && this.itemButton != null) {
              list.add(this.itemButton);
            }
            if (this.selected.id != this.target.id) {
              list.add(this.tradeButton);
            }
          }
          else {
            if (this.itemButton != null) {
              list.add(this.itemButton);
            }
            list.add(this.tradeButton);
          }
          break;
        }
        break;
      }
      case 2: {
        // Mode 2 always offers done, and offers the item button only when the target's level is
        // below 2.
        if (this.target != null && this.target.level < 2 && this.itemButton != null) {
          list.add(this.itemButton);
        }
        list.add(this.actionButton);
        break;
      }
      case 5: {
        if (this.itemButton != null) {
          list.add(this.itemButton);
        }
        // Mode 5 offers select only for an entry whose level is not 1.
        if (this.selected != null && this.selected.level != 1) {
          list.add(this.pickButton);
          break;
        }
        break;
      }
      case 20: {
        // Mode 20 offers info, chat and add friend, but only while something is selected.
        if (this.selected != null) {
          list.add(this.tradeButton);
          list.add(this.dropButton);
          list.add(this.giveButton);
          break;
        }
        break;
      }
    }
    return list;
  }

  /**
   * Resets both slide axes, because 0 falls to the both-axes branch of resetScroll, so the newly
   * selected name starts unshifted.
   */
  private void changeSelection(final boolean byKey) {
    this.resetScroll(0);
    final int rowTop = this.margin + this.selectedIndex * this.rowHeight;
    boolean visible = false;
    // Despite its name, the flag is set when the row lies outside the visible band. Example:
    // margin 5, index 6, row 40 px gives rowTop 245; with height 200 and offset 0, 245 > 160, so
    // the list scrolls to 240.
    if (rowTop > this.height + this.scrollBar.offset - this.rowHeight || rowTop - this.margin < this.scrollBar.offset) {
      visible = true;
    }
    if (visible) {
      this.scrollBar.setOffset(this.selectedIndex * this.rowHeight);
    }
    // The buttons are rebuilt after every selection change because resetTimer depends on the
    // selected entry.
    this.selected = (Character) this.items.get(this.selectedIndex);
    this.setCommands(this.resetTimer());
  }

  /**
   * Recreates the close button each time and clears the left and center soft keys and the touch
   * button list before placing the new buttons.
   */
  private void setCommands(final ObjectList objectList) {
    this.mainButton = new MenuItem(Strings.close, -1, this);
    final int buttonX = this.originX + this.width + 5 - SelectionMenu.cursorImage.width;
    final int buttonY = this.originY - 5 - SelectionMenu.cursorImage.height - 1;
    if (GameCanvas.touchMode || GameCanvas.isTouchDevice()) {
      this.mainButton.initWithIcon(buttonX, buttonY, Strings.close, SelectionMenu.cursorImage, 2, 0);
    }
    else {
      this.rightCommand = this.mainButton;
    }
    this.leftCommand = null;
    this.centerCommand = null;
    this.commands.clear();
    if (objectList == null) {
      return;
    }
    // more than two commands are collapsed behind a single menu button
    if (objectList.size() > 2) {
      this.moreButton = new MenuItem(Strings.select, 1, this);
      if (GameCanvas.touchMode) {
        this.moreButton = SelectionMenu.layoutButton(this.originX - 5, this.originY + 5, this.width + 10, this.height, -2, this.moreButton, 1, 2, 1);
        this.commands.add(this.moreButton);
      }
      else {
        this.centerCommand = this.moreButton;
      }
      return;
    }
    // From here the given list itself becomes the commands list, so the next call's clear empties
    // that list.
    this.commands = objectList;
    for (int i = 0; i < this.commands.size(); ++i) {
      final MenuItem menuItem = (MenuItem) this.commands.get(i);
      int spacing = 0;
      if (i > 0) {
        // The first touch button gets spacing 0 and later ones get 2 for layoutButton.
        spacing = 2;
      }
      if (GameCanvas.touchMode) {
        SelectionMenu.layoutButton(this.originX - 5, this.originY + 5, this.width + 10, this.height, -2, menuItem, spacing, 2, this.commands.size());
      }
      else {
        if (i == 0) {
          this.leftCommand = menuItem;
        }
        if (i == 1) {
          this.centerCommand = menuItem;
        }
        if (i == 2) {
          this.rightCommand = menuItem;
        }
      }
    }
  }

  /**
   * Slides the selected entry's clan tag plus name left by 1 px per frame once its deadline has
   * passed, until the overflow is reached. After 40 more frames it resets and waits 2 s again.
   * Example: width 200, iconOffset 40, text 190 gives overflow 30.
   */
  @Override
  public final void update() {
    GameCanvas.painter.update();
    super.update();
    this.scrollBar.tick();
    if (this.selected != null) {
      final Character character = this.selected;
      int amount = 0;
      final PlayerListMenu playerListMenu = this;
      if (character != null) {
        int textWidth;
        if (character.clan != null) {
          textWidth = UiPainter.selectFont(character.clan.tagColor, 2).getWidth(character.clan.tag);
        }
        else {
          textWidth = 0;
        }
        if ((textWidth += Fonts.nameFont.getWidth(character.name)) > playerListMenu.width - playerListMenu.iconOffset) {
          amount = textWidth - (playerListMenu.width - playerListMenu.iconOffset);
          if (MathUtil.abs(playerListMenu.horzScrollRate) < amount) {
            if (playerListMenu.horzScrollDeadline - GameCanvas.frameTimeMillis < 0L) {
              --playerListMenu.horzScrollRate;
            }
          }
          else {
            ++playerListMenu.horzScrollCount;
            if (playerListMenu.horzScrollCount > 40) {
              playerListMenu.resetScroll(2);
            }
          }
        }
      }
      // amount is reused here to hold GameCanvas.hudTop; the vertical slide runs only when it
      // exceeds 25, covers hudTop - 25 px, and resets after 50 frames at the end.
      if (25 < (amount = GameCanvas.hudTop)) {
        if (MathUtil.abs(playerListMenu.vertScrollRate) < amount - 25) {
          if (playerListMenu.vertScrollDeadline - GameCanvas.frameTimeMillis < 0L) {
            --playerListMenu.vertScrollRate;
          }
        }
        else {
          ++playerListMenu.vertScrollCount;
          if (playerListMenu.vertScrollCount > 50) {
            playerListMenu.resetScroll(1);
          }
        }
      }
    }
    // Modes 1 and 6 also let Player.decayShake run each frame.
    if (this.mode10 == 1 || this.mode10 == 6) {
      Player.decayShake();
    }
  }

  /**
   * Direction 1 moves the selection up and 3 moves it down, one row per press because the key is
   * consumed.
   */
  @Override
  public final void handleInput() {
    super.handleInput();
    boolean moved = false;
    if (GameCanvas.isDirectionHeld(1)) {
      --this.selectedIndex;
      // Going up stops at -1, not 0, so the selection can become none, and draw then highlights no
      // row. Going down stops at the last index.
      if (this.selectedIndex < -1) {
        this.selectedIndex = -1;
      }
      moved = true;
      GameCanvas.consumeKey(1);
    }
    else if (GameCanvas.isDirectionHeld(3)) {
      ++this.selectedIndex;
      if (this.selectedIndex > this.items.size() - 1) {
        this.selectedIndex = this.items.size() - 1;
      }
      moved = true;
      GameCanvas.consumeKey(3);
    }
    if (moved) {
      this.changeSelection(true);
    }
  }

  @Override
  public final void updateButtons() {
    super.updateButtons();
    // Any pointer inside the panel's column is passed to the scroll bar.
    if (GameCanvas.isInRect(this.originX, 0, this.width, Screen.height, 0)) {
      this.scrollBar.press();
    }
    // A tap in the top margin strip clears the selection to -1.
    if (GameCanvas.contains(this.originX, this.originY, this.width, this.margin, 0)) {
      this.selectedIndex = -1;
      this.changeSelection(false);
    }
    if (GameCanvas.contains(this.originX, this.originY + this.margin, this.width, this.height - this.margin, 0)) {
      // The row comes from the pointer y plus the scroll offset. Example: originY 100, margin 5,
      // offset 80, pointer 150 gives (150 - 100 - 5 + 80) / 40 = 3.
      final int row = (GameCanvas.pointerY[0] - this.originY - this.margin + this.scrollBar.offset) / this.rowHeight;
      final int size = this.items.size();
      if (row >= 0 && row < size) {
        if (row != this.selectedIndex) {
          this.selectedIndex = row;
        }
        // This runs even when the same row is tapped, so the buttons are rebuilt anyway.
        this.changeSelection(false);
      }
    }
    if (this.commands != null) {
      for (int i = 0; i < this.commands.size(); ++i) {
        final MenuItem menuItem = (MenuItem) this.commands.get(i);
        menuItem.handleClick();
      }
    }
    this.mainButton.handleClick();
  }

  /**
   * Axis 1 resets vertical, axis 2 horizontal, axis 3 nothing, and any other value both. Each
   * reset delays sliding by 2000 ms from the current frame time.
   */
  private void resetScroll(final int axis) {
    if (axis != 3) {
      if (axis == 1) {
        this.vertScrollRate = 0;
        this.vertScrollCount = 0;
        this.vertScrollDeadline = GameCanvas.frameTimeMillis + 2000L;
      }
      else if (axis == 2) {
        this.horzScrollRate = 0;
        this.horzScrollCount = 0;
        this.horzScrollDeadline = GameCanvas.frameTimeMillis + 2000L;
      }
      else {
        this.vertScrollRate = 0;
        this.horzScrollRate = 0;
        this.vertScrollCount = 0;
        this.horzScrollCount = 0;
        this.horzScrollDeadline = (this.vertScrollDeadline = GameCanvas.frameTimeMillis + 2000L);
      }
    }
  }

  @Override
  public final void draw(final ScaledGraphics scaledGraphics) {
    // The background screen is drawn first; while a dialog is open and not closing, only that
    // background shows.
    GameCanvas.painter.draw(scaledGraphics);
    if (GameCanvas.dialog != null && !GameCanvas.dialog.closing) {
      return;
    }
    UiPainter.drawDialogFrame(scaledGraphics, this.originX, this.originY, this.width, this.height, 0, 5, 25, true);
    UiPainter.drawLabel(scaledGraphics, this.originX - 5, this.originY - 5, this.width + 10, this.text, 0);
    this.mainButton.drawIconState(scaledGraphics, this.mainButton.x, this.mainButton.y, 1);
    // Modes 2 and 5 show the count of level-1 entries over the total, right-aligned, with an icon
    // just left of the text.
    if (this.mode10 == 2 || this.mode10 == 5) {
      final String string = new StringBuffer(String.valueOf(this.countCategory(1))).append("/").append(this.items.size()).toString();
      final int textX = this.originX + this.width - 5;
      final int textY = this.originY + 3;
      Fonts.countFont.drawString(scaledGraphics, string, textX, textY, 1);
      scaledGraphics.drawImageRegion(UiPainter.frameImages[5], 0, 16, 14, 16, 0, textX - Fonts.countFont.getWidth(string) - 14, textY - 4, 20);
    }
    // Rows are clipped to the list area and shifted up by the scroll offset, so row positions
    // below are in unscrolled list coordinates.
    scaledGraphics.setClip(this.originX, this.contentY - 2, this.width, this.height - this.margin + 2);
    scaledGraphics.translate(0, -this.scrollBar.offset);
    // The selected row's highlight panel is drawn before the rows; it is skipped when the
    // selection is -1.
    if (this.items.size() > 0 && this.selectedIndex >= 0) {
      int level = 0;
      if ((this.mode10 == 2 || this.mode10 == 5) && this.selected != null) {
        level = this.selected.level;
      }
      UiPainter.drawPanel(scaledGraphics, this.contentX, this.contentY + this.selectedIndex * this.rowHeight, this.contentWidth, this.contentHeight, this.iconOffset - 5, true, level);
    }
    for (int i = 0; i < this.items.size(); ++i) {
      Character character;
      if ((character = (Character) this.items.get(i)) != null) {
        final int rowY = this.contentY + i * this.rowHeight;
        int horzScrollRate = 0;
        // Only the selected row's name uses the horizontal slide offset.
        if (i == this.selectedIndex) {
          horzScrollRate = this.horzScrollRate;
        }
        if (this.selectedIndex != i) {
          int level2 = 0;
          if ((this.mode10 == 2 || this.mode10 == 5) && character != null) {
            level2 = character.level;
          }
          UiPainter.drawPanel(scaledGraphics, this.contentX, rowY, this.contentWidth, this.contentHeight, this.iconOffset - 5, false, level2);
          // Outside mode 20, the first three rows get a corner image, and a later row gets a rank
          // frame if it is the target entry.
          if (this.mode10 != 20) {
            if (i < 3) {
              scaledGraphics.drawImageRegion(UiPainter.cornerAltImage, 0, 0, UiPainter.cornerAltImage.getWidth(), UiPainter.cornerAltImage.getHeight(), 1, this.contentX + this.contentWidth - UiPainter.cornerAltImage.getWidth() + 1, rowY, 0);
            }
            else if (character == this.target) {
              UiPainter.rankSheetAlt.drawFrame(2, this.contentX + this.contentWidth - UiPainter.cornerAltImage.getWidth() + 2, rowY, 1, scaledGraphics);
            }
          }
        }
        if (this.showIcons) {
          character.drawBody(scaledGraphics, this.contentX + 16, rowY + this.contentHeight - 5, 0, true, false);
          character.drawNameTag(scaledGraphics, this.contentX + this.iconOffset + horzScrollRate, rowY + 2, character.nameStyle);
        }
        // painted is set on every drawn row, so the badge check below depends only on the row not
        // being selected.
        this.painted = true;
        final int left = this.contentX;
        final int rowTop = rowY;
        final int rowLeft = left;
        final Character character2 = character;
        final ScaledGraphics scaledGraphics2 = scaledGraphics;
        final PlayerListMenu playerListMenu = this;
        // Modes 6 and 1 draw the same rank icon; levels above 3 also get the number beside it.
        if (playerListMenu.mode10 == 6) {
          UiPainter.drawRankIcon(scaledGraphics2, character2.level, rowLeft + playerListMenu.iconOffset, rowTop + GameCanvas.hudTop + 5);
          if (character2.level > 3) {
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, new StringBuffer().append(character2.level).toString(), rowLeft + playerListMenu.iconOffset + UiPainter.rankSheet.frameWidth + 2, rowTop + GameCanvas.hudTop + 9, 0, UiPainter.selectFont(7, 2));
          }
        }
        else if (playerListMenu.mode10 == 1) {
          UiPainter.drawRankIcon(scaledGraphics2, character2.level, rowLeft + playerListMenu.iconOffset, rowTop + GameCanvas.hudTop + 5);
          if (character2.level > 3) {
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, new StringBuffer().append(character2.level).toString(), rowLeft + playerListMenu.iconOffset + UiPainter.rankSheet.frameWidth + 2, rowTop + GameCanvas.hudTop + 9, 0, UiPainter.selectFont(7, 2));
          }
        }
        else if (playerListMenu.mode10 == 2 || playerListMenu.mode10 == 5) {
          // In modes 2 and 5 with icons, the class index is shown; without icons, entries with a
          // clan show its title, tag and info.
          if (playerListMenu.showIcons) {
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(character2.classIndex).toString(), rowLeft + playerListMenu.iconOffset + 2, rowTop + GameCanvas.hudTop + 9, 0, UiPainter.selectFont(7, 2));
          }
          else if (character2.clan != null) {
            final int centerX = playerListMenu.contentX + playerListMenu.contentWidth / 2;
            final int rightX = playerListMenu.contentX + playerListMenu.contentWidth - 5;
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, character2.clan.title, centerX, rowTop + 2, 2, UiPainter.selectFont(7, 2));
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, character2.clan.tag, playerListMenu.contentX + 5, rowTop + GameCanvas.hudTop + 6, 0, UiPainter.selectFont(7, 2));
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, character2.clan.info, rightX, rowTop + GameCanvas.hudTop + 9, 1, UiPainter.selectFont(7, 2));
          }
        }
        else if (playerListMenu.mode10 == 3) {
          // Mode 3 picks one of three level styles from displayMode: a label with a bar icon, the
          // class index, or title id and level.
          if (character2.displayMode == 0) {
            UiPainter.drawLabelWithIcon(scaledGraphics2, new StringBuffer().append(character2.level).toString(), Fonts.labelFont, UiPainter.barFillA, 1, 0, rowLeft + playerListMenu.iconOffset - 2, rowTop + playerListMenu.contentHeight - 10, 0, 0, null);
          }
          else if (character2.displayMode == 1) {
            UiPainter.selectFont(0, 3).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(character2.classIndex).toString(), rowLeft + playerListMenu.iconOffset + 2, rowTop + playerListMenu.contentHeight - 10, 0);
          }
          else {
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, new StringBuffer(String.valueOf(character2.titleId)).append(": ").append(character2.level).toString(), rowLeft + playerListMenu.iconOffset + 2, rowTop + GameCanvas.hudTop + 9, 0, UiPainter.selectFont(7, 2));
          }
        }
        else if (playerListMenu.mode10 == 4) {
          // Mode 4 shows clan details only in view 0 and only for entries with a clan, with the
          // level at the right edge.
          if (playerListMenu.view == 0 && character2.clan != null) {
            final int centerX = playerListMenu.contentX + playerListMenu.contentWidth / 2;
            final int rightX = playerListMenu.contentX + playerListMenu.contentWidth - 5;
            UiPainter.selectFont(0, 2).drawString(scaledGraphics2, character2.clan.title, centerX, rowTop + 2, 2, UiPainter.selectFont(7, 2));
            UiPainter.selectFont(character2.clan.tagColor, 2).drawString(scaledGraphics2, character2.clan.tag, playerListMenu.contentX + 5, rowTop + GameCanvas.hudTop + 9, 0, UiPainter.selectFont(7, 2));
            if (character2.displayMode == 0) {
              UiPainter.drawLabelWithIcon(scaledGraphics2, new StringBuffer().append(character2.level).toString(), Fonts.labelFont, UiPainter.barFillA, 1, 0, rightX, rowTop + playerListMenu.contentHeight - 10, 1, 0, null);
            }
            else if (character2.displayMode == 1) {
              UiPainter.selectFont(0, 3).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(character2.level).toString(), rightX, rowTop + playerListMenu.contentHeight - 10, 1);
            }
            else {
              UiPainter.selectFont(0, 2).drawString(scaledGraphics2, new StringBuffer(String.valueOf(character2.titleId)).append(": ").append(character2.level).toString(), rightX, rowTop + GameCanvas.hudTop + 9, 1, UiPainter.selectFont(7, 2));
            }
          }
        }
        else if (playerListMenu.mode10 == 20) {
          final int centerX = playerListMenu.contentX + playerListMenu.contentWidth / 2;
          UiPainter.selectFont(0, 2).drawString(scaledGraphics2, character2.name, centerX, rowTop + 2, 2, UiPainter.selectFont(7, 2));
          UiPainter.selectFont(character2.colorIndex, 2).drawString(scaledGraphics2, new StringBuffer(String.valueOf(Strings.levelPrefix)).append(".").append(character2.classIndex).toString(), playerListMenu.contentX + 5, rowTop + GameCanvas.hudTop + 6, 0, UiPainter.selectFont(7, 2));
        }
        if (this.painted && this.selectedIndex != i) {
          scaledGraphics.setColor(-15463396);
          String s = new StringBuffer(String.valueOf(i + 1)).toString();
          // The badge shows the row's 1-based position unless displayCount is positive. Its width
          // is the text width plus 2 but at least 16, so a single digit still gets 16 px.
          if (character.displayCount > 0) {
            s = new StringBuffer(String.valueOf(character.displayCount)).toString();
          }
          int badgeWidth;
          if ((badgeWidth = Fonts.indexFont.getWidth(s) + 2) < 16) {
            badgeWidth = 16;
          }
          scaledGraphics.fillRectScaled(this.contentX, rowY, badgeWidth, Fonts.indexFont.getHeight());
          Fonts.indexFont.drawString(scaledGraphics, s, this.contentX + badgeWidth / 2 - 1, rowY, 2);
        }
      }
    }
    GameCanvas.renderHud(scaledGraphics);
    // In touch mode the command buttons and the close icon are drawn after the HUD.
    if (GameCanvas.touchMode) {
      if (this.commands != null) {
        for (int j = 0; j < this.commands.size(); ++j) {
          final MenuItem menuItem = (MenuItem) this.commands.get(j);
          menuItem.update(scaledGraphics, menuItem.x, menuItem.y);
        }
      }
      this.mainButton.drawIconState(scaledGraphics, this.mainButton.x, this.mainButton.y, 1);
    }
    super.draw(scaledGraphics);
  }

  /**
   * Every press, handled or not, also goes to super.onPress at the end.
   */
  @Override
  public final void onPress(final int command, final int value) {
    switch (command) {
      case -1: {
        // In modes 2 and 5, close first sends action 3 with id -1 and the slot, then shows
        // GameCanvas.screens.current.
        if (this.mode10 == 2 || this.mode10 == 5) {
          CommandSender.getInstance().sendListPlayerDialog(this.mode10, 3, -1, this.slot);
        }
        GameCanvas.screens.current.showAfter(GameCanvas.screens.current);
        break;
      }
      case 1: {
        final ObjectList list;
        // Opens the options menu with the full button list built again for the current selection.
        GameCanvas.menu.open(list = this.resetTimer(), 2, Strings.options, true);
        break;
      }
      case 2: {
        if (this.selected != null) {
          // value is whatever the pressed item button passes, sent with the selected id and slot
          // -1.
          CommandSender.getInstance().sendListPlayerDialog(this.mode10, value, this.selected.id, (byte)(-1));
          break;
        }
        break;
      }
      case 3: {
        if (this.selected != null) {
          CommandSender.getInstance().sendRequestInfo(this.selected.id);
          break;
        }
        break;
      }
      case 4: {
        // Done sends action 3 with id -1 and then shows GameCanvas.screens.current, as close does
        // in modes 2 and 5.
        CommandSender.getInstance().sendListPlayerDialog(this.mode10, 3, -1, this.slot);
        GameCanvas.screens.current.showAfter(GameCanvas.screens.current);
        break;
      }
      case 5: {
        if (this.selected != null) {
          // Select and unselect send actions 2 and 3 with the selected id and the open slot.
          CommandSender.getInstance().sendListPlayerDialog(this.mode10, 2, this.selected.id, this.slot);
          break;
        }
        break;
      }
      case 6: {
        if (this.selected != null) {
          CommandSender.getInstance().sendListPlayerDialog(this.mode10, 3, this.selected.id, this.slot);
          break;
        }
        break;
      }
      case 7: {
        if (this.selected != null) {
          GameScreen.addChatInbox(this.selected.id, this.selected.name);
          break;
        }
        break;
      }
      case 8: {
        if (this.selected != null) {
          // Add friend sends list code 24 with the selected id.
          CommandSender.getInstance().sendListFriend((byte)24, this.selected.id);
          break;
        }
        break;
      }
    }
    super.onPress(command, value);
  }

  public static void clears() {}
}

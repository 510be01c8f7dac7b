/*
 * Shows skill lists in one of two layouts picked by mode: 0 draws three columns (left, middle and
 * right lists) joined by connector bars, 1 draws skillList as a grid. The constructor fixes the
 * cell geometry, open sizes the Scroller, and key or pointer input moves selectedIndex (plus
 * tabIndex in mode 0) before updateSelection scrolls, loads the chosen Skill's detail and rebuilds
 * the command buttons. paint reuses the same geometry for cells, the highlight frame and level
 * badges, and onMove turns command ids 1 and 2 into a detail dialog or a GameService dispatch.
 */
package unnamed;

import com.team.sttt.Config;

public final class SkillMenu extends Screen {
    /**
     * The selected skill whose detail popup is shown; null when nothing valid is selected or the
     * selected skill has status -1.
     */
    private Skill currentItem;
    private ItemList infoList;
    private ItemList skillList;
    private ItemList leftSkillList;
    private ItemList rightSkillList;
    /**
     * Commands currently on screen; setCommands may replace it with the list returned by
     * Skill.commandsFor.
     */
    private ItemList cmdList;
    public Command       actionMenu;
    /**
     * 0 lays the three lists out as columns, 1 lays skillList out as a grid.
     */
    private byte         mode;
    private int          drawX;
    private int          drawY;
    private int          rowGap;
    private int          leftColumnX;
    private int          topY;
    private int          headerHeight;
    private int          leftSlotX;
    private int          rightSlotX;
    private int          slotBarWidth;
    private int          columns;
    private int          rows;
    private int          columnGap;
    private int          cellSize;
    private Scroller     scrollBar;
    public static Sprite skinImage;
    private byte         tabIndex;

  static {
    Static.regClass(63);
    cinitclone();
  }

  public SkillMenu(String title, ItemList skills, ItemList leftSkills, ItemList rightSkills, byte mode) {
    this.infoList = new ItemList("vecInfoSS");
    this.skillList = new ItemList("vecSkill");
    this.leftSkillList = new ItemList("vecSkill_Left");
    this.rightSkillList = new ItemList("vecSkill_Right");
    this.cmdList = new ItemList("vecCmd");
    this.dir = 3;
    this.mode = mode;
    if(this.mode == 0) {
      this.level = 2;
    } else {
      this.level = 3;
    }

    this.title = title;
    // These assignments replace the empty lists created above, so the menu holds the caller's own
    // list objects; only infoList and cmdList stay fresh.
    this.skillList = skills;
    this.leftSkillList = leftSkills;
    this.rightSkillList = rightSkills;
    SkillMenu listener = this;
    this.actionMenu = new Command(Texts.labelActions, 2, listener);
    Command infoCommand = new Command(Texts.labelInfo, 3, listener);
    Command skillsCommand = new Command(Texts.labelSkills, 4, listener);
    this.rowGap = 5;
    this.headerHeight = 20;
    this.cellSize = 20;
    // Centres the middle column in the list area and splits the rest of each half around the side
    // columns. Example: listX 0 and listWidth 200 give leftColumnX 90, slotBarWidth (100 - 20 -
    // 10) / 2 = 35, leftSlotX 35 and rightSlotX 145, so a 35-pixel bar spans each gap between a
    // side cell and the middle cell.
    this.leftColumnX = Screen.listX + Screen.listWidth / 2 - this.cellSize / 2;
    this.topY = Screen.listY + this.headerHeight;
    this.slotBarWidth = (Screen.listWidth / 2 - this.cellSize - this.cellSize / 2) / 2;
    this.leftSlotX = this.leftColumnX - this.cellSize - this.slotBarWidth;
    this.rightSlotX = this.leftColumnX + this.cellSize + this.slotBarWidth;
  }

  public final void open() {
    super.open();
    this.cmdList.removeAllElements();
    int count = this.skillList.size();
    SkillMenu self = this;
    int maxOffset;
    if(this.mode == 0) {
      // Scroll range is content height minus the visible height below the header. Example: 10
      // skills at 25 pixels per row with listHeight 150 give 250 - 130 = 120.
      maxOffset = count * (self.cellSize + self.rowGap) - (Screen.listHeight - self.headerHeight);
      self.scrollBar = new Scroller(Screen.listX, self.topY, Screen.listWidth, Screen.listHeight - self.headerHeight, 0, 0, maxOffset, true);
    } else if(self.mode == 1) {
      if(self.mode == 1) {
        // Three columns unless Screen.maxColumns is 3 or less, in which case one fewer than
        // maxColumns is used.
        self.columns = 3;
        if(self.columns >= Screen.maxColumns) {
          self.columns = Screen.maxColumns - 1;
        }

        // Rows round up, so 7 skills in 3 columns need 3 rows; columnGap then shares the spare
        // width among columns + 1 gaps, e.g. (200 - 60) / 4 = 35.
        self.rows = (byte)(count % self.columns == 0?count / self.columns:count / self.columns + 1);
        self.columnGap = (Screen.listWidth - self.columns * self.cellSize) / (self.columns + 1);
        maxOffset = self.rows * (self.cellSize + self.columnGap) - (Screen.listHeight - self.headerHeight);
        self.scrollBar = new Scroller(Screen.listX, self.topY, Screen.listWidth, Screen.listHeight - self.headerHeight, 0, 0, maxOffset, true);
      }
    }

    Scroller bar = self.scrollBar;
    bar.position = 0;
    self.pauseDetail();
    self.tabIndex = 1;
    // With keys, the first entry is selected and its commands loaded when the list is not empty;
    // with a pointer, nothing is selected (-1) until a tap.
    if(!GameCanvas.isPointerMode()) {
      self.selectedIndex = 0;
      if(self.skillList.size() > 0) {
        this.setCommands(this.loadCommands());
        return;
      }
    } else {
      self.selectedIndex = -1;
      self.setCommands((ItemList)null);
      self.currentItem = null;
    }
  }

  /**
   * Clears the current item and commands, optionally scrolls, then reloads detail and commands for
   * selectedIndex. The scroll target puts the selected row at the bottom of the view: with pitch
   * 25 and 130 visible pixels, index 6 scrolls to 150 - 105 = 45, so the row's bottom at 175 meets
   * the view's bottom. Mode 1 uses the row selectedIndex / columns with pitch cellSize +
   * columnGap.
   */
  private void updateSelection(boolean scroll) {
    this.pauseDetail();
    this.currentItem = null;
    this.cmdList.removeAllElements();
    if(scroll) {
      if(this.mode == 0) {
        this.scrollBar.scrollTo(this.selectedIndex * (this.cellSize + this.rowGap) - (Screen.listHeight - this.headerHeight - (this.cellSize + this.rowGap)));
      } else {
        this.scrollBar.scrollTo(this.selectedIndex / this.columns * (this.cellSize + this.columnGap) - (Screen.listHeight - this.headerHeight - (this.cellSize + this.columnGap)));
      }
    }

    ItemList list = this.currentList();
    // An index outside the current list, such as -1 in pointer mode or one left over after a tab
    // change, leaves no current item; a status -1 skill also gets no detail or commands.
    if(this.selectedIndex >= 0 && this.selectedIndex < list.size()) {
      this.resetTimers(0);
      Skill skill;
      if((skill = (Skill)list.elementAt(this.selectedIndex)).status == -1) {
        this.currentItem = null;
        return;
      }

      if(this.currentItem == null || this.currentItem != skill) {
        this.currentItem = skill;
        if(this.currentItem != null) {
          this.currentItem.prepareDetail(Screen.popupWidth);
          this.setCommands(this.loadCommands());
        }
      }
    }

  }

  /**
   * Reads the current list at selectedIndex without a range check, so callers must make sure it is
   * valid. It also scrolls the detail view to the description and resets the detail scroller;
   * status -1 yields null.
   */
  private ItemList loadCommands() {
    ItemList commands = null;
    Skill skill;
    if((skill = (Skill)this.currentList().elementAt(this.selectedIndex)).status == -1) {
      this.currentItem = null;
      return null;
    } else {
      this.currentItem = skill;
      if(this.currentItem != null) {
        this.scrollTo(this.currentItem.description, 2);
        commands = this.currentItem.commandsFor(this.mode);
        Scroller detailScroller = this.scroller;
        detailScroller.position = 0;
      }

      return commands;
    }
  }

  /**
   * Shows nothing when commands is null or empty, or when the counter for the mode
   * (PlayerData.countA for 0, countB for 1) is zero or less; paint displays the same counter.
   */
  public final void setCommands(ItemList commands) {
    this.leftButton = null;
    this.centerButton = null;
    this.cmdList.removeAllElements();
    if(commands != null && commands.size() != 0) {
      int i;
      if(this.mode == 0) {
        if(PlayerData.countA <= 0) {
          return;
        }
      } else if(this.mode == 1 && PlayerData.countB <= 0) {
        return;
      }

      // With more commands than Screen.debugMode, the single rightButtons command stands in for
      // the whole list: placed as one button on touch screens, or set as the centre soft key
      // otherwise.
      if(commands.size() > Screen.debugMode) {
        if(GameCanvas.touchScreen) {
          this.rightButtons = Screen.placeCommand(Screen.panelX, Screen.panelY, Screen.panelWidth, Screen.panelHeight, Screen.popupWidth, this.rightButtons, 1, Screen.debugMode, 1);
          this.cmdList.addElement(this.rightButtons);
          return;
        } else {
          this.centerButton = this.rightButtons;
          return;
        }
      } else {
        // cmdList now refers to the passed list object itself, so later removeAllElements calls in
        // this class act on that object.
        this.cmdList = commands;

        for(i = 0; i < this.cmdList.size(); ++i) {
          Command command = (Command)this.cmdList.elementAt(i);
          // Touch screens place each button by its index and the total count; otherwise the first
          // three commands go to the left, centre and right soft keys and any further ones get no
          // key.
          if(GameCanvas.touchScreen) {
            Screen.placeCommand(Screen.panelX, Screen.panelY, Screen.panelWidth, Screen.panelHeight, Screen.popupWidth, command, i, Screen.debugMode, this.cmdList.size());
          } else {
            if(i == 0) {
              this.leftButton = command;
            }

            if(i == 1) {
              this.centerButton = command;
            }

            if(i == 2) {
              this.rightButton = command;
            }
          }
        }
      }

    }
  }

  /**
   * The detail animation is paused while the list scrolls or is dragged and resumes once the
   * offset holds still for a frame.
   */
  public final void update() {
    super.update();
    int lastOffset = this.scrollBar.offset;
    this.scrollBar.update();
    if(this.scrollBar.offset == lastOffset && !this.scrollBar.dragging) {
      this.resumeDetail();
    } else {
      this.pauseDetail();
    }

    if(this.currentItem != null) {
      this.updateCounter(this.currentItem.description, Screen.lineHeight - GameCanvas.softKeyHeight - 5);
      this.updateBar(this.currentItem);
    }

  }

  /**
   * Handles keys only while focus zone 1 is active; otherwise the current item is dropped so no
   * detail shows.
   */
  public final void keyInput() {
    super.keyInput();
    if(Focus.has((byte)1)) {
      if(this.mode == 0) {
        SkillMenu self = this;
        byte changed = 0;
        // Keys 2 and 0 move tabIndex within 0..2, and key 2 at tab 0 hands focus to zone 0.
        // Changing the tab keeps selectedIndex, so it may fall beyond the new list and select
        // nothing.
        if(GameCanvas.isKeyPressed(2)) {
          self.tabIndex--;
          if(self.tabIndex < 0) {
            self.tabIndex = 0;
            Focus.moveTo((byte)0);
          }

          GameCanvas.clearKey(2);
          changed = 1;
        }

        if(GameCanvas.isKeyPressed(0)) {
          self.tabIndex++;
          if(self.tabIndex > 2) {
            self.tabIndex = 2;
          }

          GameCanvas.clearKey(0);
          changed = 1;
        }

        ItemList list = self.currentList();
        if(GameCanvas.isKeyPressed(1)) {
          self.selectedIndex--;
          if(self.selectedIndex < 0) {
            self.selectedIndex = 0;
          }

          GameCanvas.clearKey(1);
          changed = 1;
        } else if(GameCanvas.isKeyPressed(3)) {
          self.selectedIndex++;
          if(self.selectedIndex > list.size() - 1) {
            self.selectedIndex = (byte)(list.size() - 1);
          }

          GameCanvas.clearKey(3);
          changed = 1;
        }

        if(changed != 0) {
          self.updateSelection(true);
        }

      } else if(this.mode == 1) {
        // Grid moves: keys 2 and 0 step one column within the row, 1 and 3 one whole row, and key
        // 2 at column 0 hands focus to zone 0. From -1, Java's remainder gives column -1 and row
        // 0, so key 0 selects 0 and key 2 leaves the grid.
        SkillMenu self = this;
        int changed = 0;
        int column = self.selectedIndex % self.columns;
        int row = self.selectedIndex / self.columns;
        if(GameCanvas.isKeyPressed(2)) {
          if(column > 0) {
            self.selectedIndex--;
          } else {
            Focus.moveTo((byte)0);
          }

          GameCanvas.clearKey(2);
          changed = 1;
        } else if(GameCanvas.isKeyPressed(0)) {
          if(column < self.columns - 1) {
            self.selectedIndex++;
          }

          GameCanvas.clearKey(0);
          changed = 1;
        } else if(GameCanvas.isKeyPressed(1)) {
          if(row > 0) {
            self.selectedIndex -= self.columns;
          }

          GameCanvas.clearKey(1);
          changed = 1;
        } else if(GameCanvas.isKeyPressed(3)) {
          if(self.selectedIndex == -1) {
            self.selectedIndex = 0;
          } else if(row < self.rows - 1) {
            self.selectedIndex += self.columns;
          }

          GameCanvas.clearKey(3);
          changed = 1;
        }

        if(changed != 0) {
          self.updateSelection(true);
        }

      }
    } else {
      this.currentItem = null;
    }
  }

  // In mode 0 the tab picks the left, middle or right column; mode 1 has a single grid.
  private ItemList currentList() {
    ItemList list = new ItemList("set_vecSkill");
    Object none = null;
    if(this.mode == 0) {
      if(this.tabIndex == 0) {
        list = this.leftSkillList;
      } else if(this.tabIndex == 2) {
        list = this.rightSkillList;
      } else {
        list = this.skillList;
      }
    } else {
      list = this.skillList;
    }

    return (ItemList)list;
  }

  /**
   * Drags in the region from y 0 with height Config.pointerAreaHeight go to the scroll bar; a
   * release inside the list selects the cell under the pointer and gives zone 1 focus.
   */
  public final void pointerInput() {
    super.pointerInput();
    if(GameCanvas.isPointerDraggedIn(Screen.listX, 0, Screen.listWidth, Config.pointerAreaHeight, 0)) {
      this.scrollBar.handlePointer();
    }

    SkillMenu self;
    int index;
    ItemList list;
    int count;
    if(this.mode == 0) {
      self = this;
      if(GameCanvas.isPointerReleasedIn(Screen.listX, Screen.listY, Screen.listWidth, Screen.listHeight, 0)) {
        // Row from the scrolled y: with topY 40, offset 45 and pointerY 100, (100 - 40 + 45) / 25
        // = 4, and a tap in a row gap counts as the row above. Side columns accept x from 5 pixels
        // left of the cell to 10 pixels past its right edge; anything else picks the middle
        // column.
        index = (GameCanvas.pointerY[0] - self.topY + self.scrollBar.offset) / (self.cellSize + self.rowGap);
        if(GameCanvas.pointerX[0] > self.leftSlotX - 5 && GameCanvas.pointerX[0] < self.leftSlotX + self.cellSize + 10) {
          self.tabIndex = 0;
        } else if(GameCanvas.pointerX[0] > self.rightSlotX - 5 && GameCanvas.pointerX[0] < self.rightSlotX + self.cellSize + 10) {
          self.tabIndex = 2;
        } else {
          self.tabIndex = 1;
        }

        list = self.currentList();
        count = list.size();
        if(index >= 0 && index < count) {
          if(index != self.selectedIndex) {
            self.selectedIndex = (byte)index;
          }

          if(!Focus.has((byte)1)) {
            Focus.moveTo((byte)1);
          }

          self.updateSelection(false);
        }
      }
    } else if(this.mode == 1) {
      self = this;
      if(GameCanvas.isPointerReleasedIn(Screen.listX, Screen.listY, Screen.listWidth, Screen.listHeight, 0)) {
        // Column from x past the first gap, plus row from scrolled y times columns. Example: listX
        // 0, columnGap 35, pitch 55 and x 100 give (100 - 35) / 55 = 1; in row 2 that is index 1 +
        // 2 * 3 = 7.
        index = (GameCanvas.pointerX[0] - (Screen.listX + self.columnGap)) / (self.cellSize + self.columnGap) + (GameCanvas.pointerY[0] - self.topY + self.scrollBar.offset) / (self.cellSize + self.columnGap) * self.columns;
        count = self.skillList.size();
        if(index >= 0 && index < count) {
          if(index != self.selectedIndex) {
            self.selectedIndex = (byte)index;
          }

          if(!Focus.has((byte)1)) {
            Focus.moveTo((byte)1);
          }

          self.updateSelection(false);
        }
      }
    }

    if(this.cmdList != null) {
      for(int i = 0; i < this.cmdList.size(); ++i) {
        Command command;
        (command = (Command)this.cmdList.elementAt(i)).update();
      }

    }
  }

  public final void refresh() {
    super.refresh();
    this.updateSelection(true);
  }

    /**
     * Later layers sit on top: counter and icon, clipped and scrolled cells, highlight frame,
     * level badges, detail popup, cursor, then touch command buttons.
     */
    public final void paint(GameGraphics g) {
        super.paint(g);
        int countX = this.rightSlotX + this.cellSize - Resources.counterIcon.frameWidth - 2;
        int countY = Screen.listY + 2;
        String countText;
        int iconX;
        SkillMenu self;

        if (this.mode == 0) {
            countText = new StringBuffer().append(PlayerData.countA).toString();
            GameFont.normal.drawText(g, countText, countX, countY, 1);
            iconX = this.rightSlotX + this.cellSize - Resources.counterIcon.frameWidth;
            Resources.counterIcon.draw(0, iconX, countY + 1, 0, g);
            // The clip starts one pixel above the area below the header so the frame of a top cell
            // shows, and the translate lets cells be drawn at unscrolled coordinates.
            g.setClip(Screen.listX, Screen.listY + this.headerHeight - 1, Screen.listWidth, Screen.listHeight - this.headerHeight + 1);
            g.translate(0, -this.scrollBar.offset);
            self = this;
            // Side columns go first with their connector bars; the middle column is drawn last,
            // with a filled background.
            self.drawColumn(g, self.leftSkillList, self.leftSlotX, self.topY, 1, false);
            self.drawColumn(g, self.rightSkillList, self.rightSlotX, self.topY, 2, false);
            this.drawColumn(g, this.skillList, this.leftColumnX, this.topY, 0, true);

        } else if (this.mode == 1) {
            countText = new StringBuffer().append(PlayerData.countB).toString();
            GameFont.normal.drawText(g, countText, countX, countY, 1);
            iconX = this.rightSlotX + this.cellSize - Resources.counterIcon.frameWidth;
            Resources.counterIcon.draw(2, iconX, countY + 1, 0, g);
            g.setClip(Screen.listX, Screen.listY + this.headerHeight - 1, Screen.listWidth, Screen.listHeight - this.headerHeight + 1);
            g.translate(0, -this.scrollBar.offset);
            self = this;
            self.drawGrid(g, Screen.listX, self.topY);
        }

        int index;
        if (Focus.has((byte) 1) && (index = this.selectedIndex) >= 0) {
            self = this;
            if (self.mode == 0) {
                if (self.tabIndex == 0) {
                    self.drawX = self.leftSlotX - 1;
                } else if (self.tabIndex == 2) {
                    self.drawX = self.rightSlotX - 1;
                } else {
                    self.drawX = self.leftColumnX - 1;
                }

                // The frame starts one pixel outside the selected cell and is two pixels wider and
                // taller than it; drawX and drawY stay set for layout and drawCursor.
                self.drawY = self.topY + index * (self.cellSize + self.rowGap) - 1;
            } else if (self.mode == 1) {
                int column = index % self.columns;
                int row = index / self.columns;
                self.drawX = Screen.listX + self.columnGap + column * (self.cellSize + self.columnGap) - 1;
                self.drawY = self.topY + row * (self.cellSize + self.columnGap) - 1;
            }

            g.setColor(-855308);
            g.drawRect(self.drawX, self.drawY, self.cellSize + 1, self.cellSize + 1);
        }
        SkillMenu menu;
        ItemList list;
        if (this.mode == 0) {
            menu = this;
            menu.drawLevels(g, menu.leftSkillList, menu.leftSlotX, menu.topY);
            menu.drawLevels(g, menu.rightSkillList, menu.rightSlotX, menu.topY);
            menu.drawLevels(g, menu.skillList, menu.leftColumnX, menu.topY);
        } else if (this.mode == 1) {
            menu = this;
            list = menu.skillList;
            int top = menu.topY;
            menu.drawLevels(g, list, Screen.listX, top);
        }

        list = this.infoList;
        int popupX = Screen.popupX;
        int popupY = Screen.popupY;
        byte zone = 1;
        this.drawDetail(g, this.currentItem, list, popupX, popupY, zone);
        if (Focus.has(zone)) {
            SkillMenu cursorMenu = this;
            Screen.drawCursor(g, cursorMenu.selectedIndex, cursorMenu.drawX, cursorMenu.drawY, cursorMenu.topY, Screen.listHeight - cursorMenu.headerHeight, cursorMenu.cellSize, cursorMenu.scrollBar.offset - 2);
        }

        if (GameCanvas.touchScreen && this.cmdList != null && GameCanvas.showsCommands()) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                Command command;
                (command = (Command) this.cmdList.elementAt(i)).paint(g, command.posX, command.posY);
            }
        }
    }

    // link: 0 draws no connector, 1 links from the left column, 2 from the middle column.
    private void drawColumn(GameGraphics g, ItemList list, int x, int y, int link, boolean highlight) {
        for(int i = 0; i < list.size(); ++i) {
            Skill skill;
            if((skill = (Skill)list.elementAt(i)) != null) {
                int lineX;
                // The 2-pixel connector sits at the cell's vertical middle and runs slotBarWidth
                // pixels from the right edge of the left slot (link 1) or of the middle column
                // (link 2); its colour marks skills that are unlocked or at level 2 or more.
                if(link != 0) {
                    lineX = link == 1?this.leftSlotX:this.leftColumnX;
                    int lineY = this.topY + i * (this.cellSize + this.rowGap) + this.cellSize / 2 - 1;
                    if(skill.unlocked || skill.level >= 2) {
                        g.setColor(-2436002);
                    } else {
                        g.setColor(-8948105);
                    }

                    g.fillRect(lineX + this.cellSize, lineY, this.slotBarWidth, 2);
                }

                if(highlight) {
                    if(skill.learned) {
                        g.setColor(-2982612);
                    } else {
                        g.setColor(-8948105);
                    }

                    g.fillRect(x, y + i * (this.cellSize + this.rowGap), this.cellSize, this.cellSize);
                }

                skill.draw(g, (byte)4, x, y + i * (this.cellSize + this.rowGap), this.cellSize);
                // Border colour: one for skills neither learned nor unlocked, one for types 5 and
                // 6, another for all the rest.
                if(!skill.learned && !skill.unlocked) {
                    g.setColor(-8948105);
                } else if(skill.type == 5 || skill.type == 6) {
                    g.setColor(-13990400);
                } else {
                    g.setColor(-1392637);
                }

                g.drawRect(x - 1, y + i * (this.cellSize + this.rowGap) - 1, this.cellSize + 1, this.cellSize + 1);
            }
        }

    }

    /**
     * Cell i sits at column i % columns and row i / columns, with pitch cellSize + columnGap both
     * ways. Example: i 4 with 3 columns, gap 35 and pitch 55 lands at x + 35 + 55, y + 55.
     */
    private void drawGrid(GameGraphics g, int x, int y) {
        for(int i = 0; i < this.skillList.size(); ++i) {
            Skill skill;
            if((skill = (Skill)this.skillList.elementAt(i)) != null) {
                int startX = x + this.columnGap;
                int startY = y;
                skill.draw(g, (byte)6, startX + i % this.columns * (this.cellSize + this.columnGap), startY + i / this.columns * (this.cellSize + this.columnGap), this.cellSize);
                g.setColor(-13990400);
                g.drawRect(startX + i % this.columns * (this.cellSize + this.columnGap) - 1, startY + i / this.columns * (this.cellSize + this.columnGap) - 1, this.cellSize + 1, this.cellSize + 1);
            }
        }

    }

    /**
     * Only learned skills get a badge; each call passes the cell centre to drawLevel, using the
     * same row or grid positions as the cell drawing.
     */
    private void drawLevels(GameGraphics g, ItemList list, int x, int y) {
        int i;
        Skill skill;
        if(this.mode == 0) {
            for(i = 0; i < list.size(); ++i) {
                if((skill = (Skill)list.elementAt(i)) != null && skill.learned) {
                    this.drawLevel(g, skill.level, (byte)0, x + this.cellSize / 2, y + i * (this.cellSize + this.rowGap) + this.cellSize / 2);
                }
            }
        } else if(this.mode == 1) {
            for(i = 0; i < list.size(); ++i) {
                if((skill = (Skill)list.elementAt(i)) != null && skill.learned) {
                    int startX = x + this.columnGap;
                    this.drawLevel(g, skill.level, (byte)0, startX + i % this.columns * (this.cellSize + this.columnGap) + this.cellSize / 2, y + i / this.columns * (this.cellSize + this.columnGap) + this.cellSize / 2);
                }
            }
        }

    }

    /**
     * Negative values draw nothing. The badge's bottom-right corner sits 2 pixels past the cell's
     * bottom-right: with centre x 100, cellSize 20 and a 12-pixel-wide skin, badgeX = 100 + 10 -
     * 12 + 2 = 100. skinImage must be set.
     */
    private void drawLevel(GameGraphics g, int value, byte style, int x, int y) {
        if(value >= 0) {
            GameFont font = GameFont.bold;
            int width = Sprite.getWidth(skinImage.image);
            int height = Sprite.getHeight(skinImage.image);
            int badgeX = x + this.cellSize / 2 - width + 2;
            int badgeY = y + this.cellSize / 2 - height + 2;
            g.drawSprite(skinImage, badgeX, badgeY, 0);
            font.drawText(g, new StringBuffer().append(value).toString(), badgeX + width / 2 - 1, badgeY + 1, 2);
        }
    }

    /**
     * Re-fits the detail text, then passes clampPosition a point 1.5 cells right of and below the
     * last highlight frame, lowered further by the tile icon's height.
     */
    public final void layout() {
        super.layout();
        if(this.currentItem != null) {
            this.scrollTo(this.currentItem.description, 2);
        }

        this.clampPosition(this.drawX + this.cellSize + this.cellSize / 2, this.drawY + Sprite.getHeight(Resources.tileIcon.image) + this.cellSize + this.cellSize / 2);
    }

    public final void onMove(int commandId, int arg) {
        super.onMove(commandId, arg);
        switch(commandId) {
            // Shows the selected skill's commands in a dialog titled Texts.labelDetail;
            // loadCommands needs a valid selectedIndex, and a status -1 skill shows nothing.
            case 1:
                ItemList commands;
                if((commands = this.loadCommands()) != null) {
                    GameCanvas.dialog.show(commands, 2, Texts.labelDetail, true);
                }
                break;
            // Sends the mode and the current skill's id to GameService; without a current item
            // nothing is sent.
            case 2:
                if(this.currentItem != null) {
                    GameService.getInstance().dispatch(this.mode, this.currentItem.id);
                }
                break;
        }

    }

  public static void cinitclone() {
  }

  /**
   * Drops the badge skin; drawLevel cannot paint badges until skinImage is set again.
   */
  public static void clears() {
    skinImage = null;
  }
}

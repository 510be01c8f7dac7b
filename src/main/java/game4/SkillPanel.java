/*
 * Shows a player's skills in one of two layouts picked at construction. mode3 0 draws three
 * scrolling columns joined by link bars, and mode3 1 draws a grid. reset builds a ScrollMotion
 * sized to the content and seeds the selection. Keys in handleInput and taps in handleClicks
 * change the selected index and column, then refreshSelection scrolls and shows the chosen skill's
 * detail. getInstance fetches that skill's commands, and release turns them into pointer buttons
 * or soft-key slots. render draws list, cursor, level badges, info panel and buttons through the
 * scroll offset.
 */
package game4;

import game4.com.team.sttt.GameCanvas;

public final class SkillPanel extends PlayerListPanel {
    /**
     * Skill whose detail is shown. It is null with no selection, an out-of-range index, or a slot
     * whose index is -1.
     */
    private Skill selectedSkill;
    private ObjectList infoSkills = new ObjectList("vecInfoSS");
    private ObjectList skills = new ObjectList("vecSkill");
    private ObjectList leftSkills = new ObjectList("vecSkill_Left");
    private ObjectList rightSkills = new ObjectList("vecSkill_Right");
    /**
     * Commands currently shown for the selection. release can point this at the skill's own
     * command list rather than building a new one.
     */
    private ObjectList buttons = new ObjectList("vecCmd");
    public MenuItem infoButton;
    // 0: three linked columns, 1: grid
    private byte mode3;
    /**
     * Cursor box corner, computed in render while a selection exists and reused by drawCursor and
     * onActivate.
     */
    private int cursorX;
    private int cursorY;
    private int rowSpacing;
    private int centerX;
    private int startY;
    private int barHeight;
    private int leftColumnX;
    private int rightColumnX;
    private int barWidth;
    /**
     * Grid columns in mode 1, capped in reset to one less than PlayerListPanel.maxColumns.
     */
    private int columnCount;
    /**
     * Grid rows, rounded up: 7 skills over 3 columns give 3 rows.
     */
    private int rowCount2;
    private int columnGap;
    private int cellSize;
    private ScrollMotion scroll;
    public static GameImage cursorImage2;
    /**
     * Column selected in mode 0: 0 left, 1 center, 2 right. getActiveList picks the list from it.
     */
    private byte column;

    public SkillPanel(String playerName, ObjectList skills, ObjectList leftSkills, ObjectList rightSkills, byte type) {
        this.mode = 3;
        this.mode3 = type;
        if (this.mode3 == 0) {
            this.rank = 2;
        } else {
            this.rank = 3;
        }

        this.playerName = playerName;
        this.skills = skills;
        this.leftSkills = leftSkills;
        this.rightSkills = rightSkills;
        // Only the info item is stored. The other two MenuItems are constructed with this panel as
        // owner, but their references are dropped here.
        this.infoButton = new MenuItem(Strings.labelInfo, 2, this);
        new MenuItem(Strings.labelSecond, 3, this);
        new MenuItem(Strings.labelThird, 4, this);
        this.rowSpacing = 5;
        this.barHeight = 20;
        this.cellSize = 20;
        // With contentX 0, contentWidth 200 and cellSize 20: centerX = 100 - 10 = 90, barWidth =
        // (100 - 20 - 10) / 2 = 35, leftColumnX = 90 - 20 - 35 = 35, rightColumnX = 90 + 20 + 35 =
        // 145. Each side cell is thus one bar width from the center cell.
        this.centerX = PlayerListPanel.contentX + PlayerListPanel.contentWidth / 2 - this.cellSize / 2;
        this.startY = PlayerListPanel.contentY + this.barHeight;
        this.barWidth = (PlayerListPanel.contentWidth / 2 - this.cellSize - this.cellSize / 2) / 2;
        this.leftColumnX = this.centerX - this.cellSize - this.barWidth;
        this.rightColumnX = this.centerX + this.cellSize + this.barWidth;
    }

    public final void reset() {
        super.reset();
        this.buttons.clear();
        int skillCount = this.skills.size();
        if (this.mode3 == 0) {
            // Total list height minus visible height: 10 skills at 25 px against a 160 px view
            // gives 250 - 160 = 90. The value is negative when the list is shorter than the view.
            int maxOffset = skillCount * (this.cellSize + this.rowSpacing) - (PlayerListPanel.contentHeight - this.barHeight);
            this.scroll = new ScrollMotion(PlayerListPanel.contentX, this.startY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - this.barHeight, 0, 0, maxOffset, true);
        } else if (this.mode3 == 1 && this.mode3 == 1) {
            this.columnCount = 3;
            if (this.columnCount >= PlayerListPanel.maxColumns) {
                this.columnCount = PlayerListPanel.maxColumns - 1;
            }

            // Rounds the row count up so a partial last row still counts.
            this.rowCount2 = (byte)(skillCount % this.columnCount == 0 ? skillCount / this.columnCount : skillCount / this.columnCount + 1);
            // Spreads the leftover width into columnCount + 1 equal gaps: width 200 with 3 cells
            // of 20 gives (200 - 60) / 4 = 35.
            this.columnGap = (PlayerListPanel.contentWidth - this.columnCount * this.cellSize) / (this.columnCount + 1);
            int maxOffset = this.rowCount2 * (this.cellSize + this.columnGap) - (PlayerListPanel.contentHeight - this.barHeight);
            this.scroll = new ScrollMotion(PlayerListPanel.contentX, this.startY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - this.barHeight, 0, 0, maxOffset, true);
        }

        // Starts at the top and recomputes the scroll target before the selection is seeded.
        this.scroll.targetOffset = 0;
        updateScrollTarget();
        // Mode 0 starts in the center column, which is the skills list.
        this.column = 1;

        // When Game.canRunWithoutPointer is false, index 0 is preselected, but only for a
        // non-empty list, because getInstance reads the list without a bounds check. Otherwise the
        // index is -1, the buttons are cleared, and nothing is selected.
        if (!Game.canRunWithoutPointer()) {
            this.extraOffset = 0;
            if (this.skills.size() > 0) {
                this.release(this.getInstance());
            }
        } else {
            this.extraOffset = -1;
            this.release((ObjectList)null);
            this.selectedSkill = null;
        }

    }

    /**
     * Re-derives the selection from the active list at extraOffset. selectedSkill is cleared
     * first, so any valid skill found here rebuilds its detail and command buttons.
     */
    private void refreshSelection(boolean scrollToSelection) {
        updateScrollTarget();
        this.selectedSkill = null;
        this.buttons.clear();
        if (scrollToSelection) {
            if (this.mode3 == 0) {
                // Puts the selected row at the bottom edge of the view: index 8 with 25 px rows
                // and a 160 px view gives 200 - (160 - 25) = 65.
                this.scroll.setOffset(this.extraOffset * (this.cellSize + this.rowSpacing) - (PlayerListPanel.contentHeight - this.barHeight - (this.cellSize + this.rowSpacing)));
            } else {
                // The grid variant uses row extraOffset / columnCount and the pitch cellSize +
                // columnGap.
                this.scroll.setOffset(this.extraOffset / this.columnCount * (this.cellSize + this.columnGap) - (PlayerListPanel.contentHeight - this.barHeight - (this.cellSize + this.columnGap)));
            }
        }

        ObjectList activeList = this.getActiveList();
        // An out-of-range index, such as -1 or one past a shorter column, leaves selectedSkill
        // null and the buttons empty.
        if (this.extraOffset >= 0 && this.extraOffset < activeList.size()) {
            this.setInfoIndex(0);
            Skill skill;
            // Index -1 marks an empty slot, and nothing is shown for it.
            if ((skill = (Skill)activeList.get(this.extraOffset)).index == -1) {
                this.selectedSkill = null;
                return;
            }

            if (this.selectedSkill == null || this.selectedSkill != skill) {
                this.selectedSkill = skill;
                if (this.selectedSkill != null) {
                    this.selectedSkill.showDetail(PlayerListPanel.boxWidth);
                    ObjectList commands = this.getInstance();
                    this.release(commands);
                }
            }

        }
    }

    // Selects the skill under the cursor and returns its command list
    private ObjectList getInstance() {
        ObjectList commands = null;
        ObjectList activeList = this.getActiveList();
        Skill skill;
        // No bounds check here: callers must keep extraOffset within the active list.
        if ((skill = (Skill)activeList.get(this.extraOffset)).index == -1) {
            this.selectedSkill = null;
            return null;
        } else {
            this.selectedSkill = skill;
            if (this.selectedSkill != null) {
                this.scrollToRow(this.selectedSkill.row, 2);
                // The layout mode is passed straight to getInfoByType, so each layout gets its own
                // command set.
                commands = this.selectedSkill.getInfoByType(this.mode3);
                this.scrollBar.targetOffset = 0;
            }

            return commands;
        }
    }

    /**
     * Clears every key slot and button first. It stops there if the list is null or empty, or if
     * the point pool is zero or less. The pool is strength in mode 0 and agility in mode 1.
     */
    public final void release(ObjectList commands) {
        this.primaryButton = null;
        this.tertiaryButton = null;
        this.buttons.clear();
        if (commands != null && commands.size() != 0) {
            if (this.mode3 == 0) {
                if (Player.strength <= 0) {
                    return;
                }
            } else if (this.mode3 == 1 && Player.agility <= 0) {
                return;
            }

            // Lists longer than layoutMode collapse into the single listButton. Shorter lists get
            // one button per command.
            if (commands.size() > PlayerListPanel.layoutMode) {
                if (Game.hasPointerEvents) {
                    // Pointer devices get the listButton placed on screen by layoutButton.
                    // Otherwise it becomes the tertiary soft key.
                    this.listButton = PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, this.listButton, 1, PlayerListPanel.layoutMode, 1);
                    this.buttons.add(this.listButton);
                } else {
                    this.tertiaryButton = this.listButton;
                }
            } else {
                this.buttons = commands;

                for(int i = 0; i < this.buttons.size(); ++i) {
                    MenuItem item = (MenuItem)this.buttons.get(i);
                    if (Game.hasPointerEvents) {
                        PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, PlayerListPanel.boxWidth, item, i, PlayerListPanel.layoutMode, this.buttons.size());
                    } else {
                        // Key devices map the first three commands to the primary, tertiary and
                        // secondary slots, in that order. A fourth or later command gets no slot.
                        if (i == 0) {
                            this.primaryButton = item;
                        }

                        if (i == 1) {
                            this.tertiaryButton = item;
                        }

                        if (i == 2) {
                            this.secondaryButton = item;
                        }
                    }
                }
            }
        }
    }

    public final void update() {
        super.update();
        int previousOffset = this.scroll.offset;
        this.scroll.animate();
        // While the scroll is moving or active, the target tracks it. Once it stops, settleScroll
        // runs instead.
        if (this.scroll.offset != previousOffset || this.scroll.active) {
            this.updateScrollTarget();
        } else {
            this.settleScroll();
        }

        if (this.selectedSkill != null) {
            // updateHoldRate gets the selected row and the box height less one text line and 5 px.
            this.updateHoldRate(this.selectedSkill.row, PlayerListPanel.boxHeight - Game.lineHeight - 5);
            this.updateCostTracking(this.selectedSkill);
        }

    }

    public final void handleInput() {
        super.handleInput();
        byte changed;
        ObjectList activeList;
        int col;
        // Keys move the selection only while Screen is in state 1. Any other state drops the
        // selected skill.
        if (Screen.matchesState((byte) 1)) {
            if (this.mode3 == 0) {
                changed = 0;
                // Direction 2 lowers the column. Going below column 0 clamps it there and sets all
                // screens to state 0, handing control back.
                if (Game.isDirectionPressed(2)) {
                    --this.column;
                    if (this.column < 0) {
                        this.column = 0;
                        Screen.setAllState((byte) 0);
                    }

                    Game.releaseDirection(2);
                    changed = 1;
                }

                if (Game.isDirectionPressed(0)) {
                    ++this.column;
                    if (this.column > 2) {
                        this.column = 2;
                    }

                    Game.releaseDirection(0);
                    changed = 1;
                }

                // The list is fetched after the column change, so vertical clamping uses the new
                // column's length.
                activeList = this.getActiveList();
                if (Game.isDirectionPressed(1)) {
                    --this.extraOffset;
                    if (this.extraOffset < 0) {
                        this.extraOffset = 0;
                    }

                    Game.releaseDirection(1);
                    changed = 1;
                } else if (Game.isDirectionPressed(3)) {
                    ++this.extraOffset;
                    if (this.extraOffset > activeList.size() - 1) {
                        // Switching columns keeps the index, so it can exceed a shorter column
                        // until direction 3 clamps it. On an empty column that clamp gives -1.
                        this.extraOffset = (byte)(activeList.size() - 1);
                    }

                    Game.releaseDirection(3);
                    changed = 1;
                }

                if (changed != 0) {
                    this.refreshSelection(true);
                }

            } else if (this.mode3 == 1) {
                changed = 0;
                // The grid index splits into column and row: with 3 columns, index 7 is row 2,
                // column 1.
                col = this.extraOffset % this.columnCount;
                int row = this.extraOffset / this.columnCount;
                if (Game.isDirectionPressed(2)) {
                    if (col > 0) {
                        --this.extraOffset;
                    } else {
                        // Stepping left from the first column leaves the panel by setting all
                        // screens to state 0.
                        Screen.setAllState((byte) 0);
                    }

                    Game.releaseDirection(2);
                    changed = 1;
                } else if (Game.isDirectionPressed(0)) {
                    if (col < this.columnCount - 1) {
                        ++this.extraOffset;
                    }

                    Game.releaseDirection(0);
                    changed = 1;
                } else if (Game.isDirectionPressed(1)) {
                    // Vertical steps move by whole rows. Direction 3 from row 1 of a 7-skill,
                    // 3-column grid can reach index 8, which refreshSelection treats as out of
                    // range.
                    if (row > 0) {
                        this.extraOffset -= this.columnCount;
                    }

                    Game.releaseDirection(1);
                    changed = 1;
                } else if (Game.isDirectionPressed(3)) {
                    // From no selection (-1), the first direction-3 press jumps to index 0.
                    if (this.extraOffset == -1) {
                        this.extraOffset = 0;
                    } else if (row < this.rowCount2 - 1) {
                        this.extraOffset += this.columnCount;
                    }

                    Game.releaseDirection(3);
                    changed = 1;
                }

                if (changed != 0) {
                    this.refreshSelection(true);
                }

            }
        } else {
            this.selectedSkill = null;
        }

    }

    private ObjectList getActiveList() {
        new ObjectList("set_vecSkill");
        ObjectList list = null;
        // Mode 0 maps column 0 to leftSkills, column 2 to rightSkills and anything else to skills.
        // Mode 1 always uses skills.
        if (this.mode3 == 0) {
            if (this.column == 0) {
                list = this.leftSkills;
            } else if (this.column == 2) {
                list = this.rightSkills;
            } else {
                list = this.skills;
            }
        } else {
            list = this.skills;
        }

        return list;
    }

    public final void handleClicks() {
        super.handleClicks();
        // Drags feed the ScrollMotion anywhere in the content's horizontal band, over the full
        // screen height.
        if (Game.isInsideRect(PlayerListPanel.contentX, 0, PlayerListPanel.contentWidth, GameCanvas.screenHeight, 0)) {
            this.scroll.update();
        }

        int index;
        int count;
        if (this.mode3 == 0) {
            if (Game.isTapZone0(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)) {
                // Row from touch is (touchY - startY + offset) / 25. A touch 60 px below startY
                // with offset 40 gives 100 / 25 = row 4.
                index = (Game.touchY[0] - this.startY + this.scroll.offset) / (this.cellSize + this.rowSpacing);
                // Side-column hit zones run from 5 px left of the cell to 10 px past its width.
                // Any other x counts as the center column.
                if (Game.touchX[0] > this.leftColumnX - 5 && Game.touchX[0] < this.leftColumnX + this.cellSize + 10) {
                    this.column = 0;
                } else if (Game.touchX[0] > this.rightColumnX - 5 && Game.touchX[0] < this.rightColumnX + this.cellSize + 10) {
                    this.column = 2;
                } else {
                    this.column = 1;
                }

                ObjectList activeList = this.getActiveList();
                count = activeList.size();
                // A valid tap also enters state 1, so keys continue from the tapped cell. Passing
                // false to refreshSelection keeps the scroll where the user left it.
                if (index >= 0 && index < count) {
                    if (index != this.extraOffset) {
                        this.extraOffset = (byte)index;
                    }

                    if (!Screen.matchesState((byte) 1)) {
                        Screen.setAllState((byte) 1);
                    }

                    this.refreshSelection(false);
                }
            }
        } else if (this.mode3 == 1 && Game.isTapZone0(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)) {
            // The grid index is the x column plus the y row times columnCount. With contentX 0,
            // gap 35 and pitch 55, a tap at (100, startY + 60) with offset 0 gives (100 - 35) / 55
            // = 1 plus 60 / 55 = 1 times 3, so index 4.
            index = (Game.touchX[0] - (PlayerListPanel.contentX + this.columnGap)) / (this.cellSize + this.columnGap) + (Game.touchY[0] - this.startY + this.scroll.offset) / (this.cellSize + this.columnGap) * this.columnCount;
            count = this.skills.size();
            if (index >= 0 && index < count) {
                if (index != this.extraOffset) {
                    this.extraOffset = (byte)index;
                }

                if (!Screen.matchesState((byte) 1)) {
                    Screen.setAllState((byte) 1);
                }

                this.refreshSelection(false);
            }
        }

        // Every current button gets the click check, whether it came from listButton or from a
        // skill's own commands.
        if (this.buttons != null) {
            for(int i = 0; i < this.buttons.size(); ++i) {
                MenuItem item;
                (item = (MenuItem)this.buttons.get(i)).handleClick();
            }

        }
    }

    public final void onHide() {
        super.onHide();
        this.refreshSelection(true);
    }

    public final void render(Graphics2 g) {
        super.render(g);
        if (this.mode3 == 0) {
            // Mode 0 shows strength with icon frame 0 near the right column's edge. Mode 1 shows
            // agility with frame 2.
            String points = new StringBuffer().append(Player.strength).toString();
            int textX = this.rightColumnX + this.cellSize - Images.hoverSprite.width - 2;
            int textY = PlayerListPanel.contentY + 2;
            Fonts.labelFont.drawText(g, points, textX, textY, 1);
            int iconX = this.rightColumnX + this.cellSize - Images.hoverSprite.width;
            byte frame = 0;
            Images.hoverSprite.drawIcon(frame, iconX, textY + 1, 0, g);
            // The clip excludes the header bar, and translating by -offset lets the list code draw
            // in unscrolled coordinates.
            g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY + this.barHeight - 1, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - this.barHeight + 1);
            g.translate(0, -this.scroll.offset);
            // Side columns draw their link bars toward the center. The center column goes last and
            // is the only one with filled backgrounds.
            this.drawSkillList(g, this.leftSkills, this.leftColumnX, this.startY, 1, false);
            this.drawSkillList(g, this.rightSkills, this.rightColumnX, this.startY, 2, false);
            this.drawSkillList(g, this.skills, this.centerX, this.startY, 0, true);
        } else if (this.mode3 == 1) {
            String points = new StringBuffer().append(Player.agility).toString();
            int textX = this.rightColumnX + this.cellSize - Images.hoverSprite.width - 2;
            int textY = PlayerListPanel.contentY + 2;
            Fonts.labelFont.drawText(g, points, textX, textY, 1);
            int iconX = this.rightColumnX + this.cellSize - Images.hoverSprite.width;
            byte frame = 2;
            Images.hoverSprite.drawIcon(frame, iconX, textY + 1, 0, g);
            g.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY + this.barHeight - 1, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight - this.barHeight + 1);
            g.translate(0, -this.scroll.offset);
            this.drawSubSkills(g, PlayerListPanel.contentX, this.startY);
        }

        // The cursor box is recomputed only with a selection in state 1. In mode 0 index 3 gives
        // cursorY = startY + 75 - 1.
        if (Screen.matchesState((byte) 1) && this.extraOffset >= 0) {
            if (this.mode3 == 0) {
                if (this.column == 0) {
                    this.cursorX = this.leftColumnX - 1;
                } else if (this.column == 2) {
                    this.cursorX = this.rightColumnX - 1;
                } else {
                    this.cursorX = this.centerX - 1;
                }

                this.cursorY = this.startY + this.extraOffset * (this.cellSize + this.rowSpacing) - 1;
            } else if (this.mode3 == 1) {
                int col = this.extraOffset % this.columnCount;
                int row = this.extraOffset / this.columnCount;
                this.cursorX = PlayerListPanel.contentX + this.columnGap + col * (this.cellSize + this.columnGap) - 1;
                this.cursorY = this.startY + row * (this.cellSize + this.columnGap) - 1;
            }

            g.setColor(-855308);
            g.drawRect(this.cursorX, this.cursorY, this.cellSize + 1, this.cellSize + 1);
        }

        // Level badges are drawn after the cells and cursor box, so they sit on top.
        if (this.mode3 == 0) {
            this.drawColumns(g, this.leftSkills, this.leftColumnX, this.startY);
            this.drawColumns(g, this.rightSkills, this.rightColumnX, this.startY);
            this.drawColumns(g, this.skills, this.centerX, this.startY);
        } else if (this.mode3 == 1) {
            this.drawColumns(g, this.skills, PlayerListPanel.contentX, this.startY);
        }

        this.drawInfoPanel(g, this.selectedSkill, this.infoSkills, PlayerListPanel.posX, PlayerListPanel.posY, 1);
        if (Screen.matchesState((byte) 1)) {
            PlayerListPanel.drawCursor(g, this.extraOffset, this.cursorX, this.cursorY, this.startY, PlayerListPanel.contentHeight - this.barHeight, this.cellSize, this.scroll.offset - 2);
        }

        // On-screen buttons are drawn only on pointer devices, and only while Game.isIdle holds.
        if (Game.hasPointerEvents && this.buttons != null && Game.isIdle()) {
            for(int i = 0; i < this.buttons.size(); ++i) {
                MenuItem item;
                (item = (MenuItem)this.buttons.get(i)).updateAndDraw(g, item.posX, item.posY);
            }

        }
    }

    // linkColumn: 0 = center (no link bar), 1 = left, 2 = right
    private void drawSkillList(Graphics2 g, ObjectList list, int x, int y, int linkColumn, boolean framed) {
        // Each non-null skill sits at y + i * (cellSize + rowSpacing). The 2 px bar starts at the
        // left cell's right edge for column 1, or the center cell's right edge for column 2, so
        // each bar spans the gap beside the center.
        for(int i = 0; i < list.size(); ++i) {
            Skill skill;
            if ((skill = (Skill)list.get(i)) != null) {
                if (linkColumn != 0) {
                    int barX = linkColumn == 1 ? this.leftColumnX : this.centerX;
                    int barY = this.startY + i * (this.cellSize + this.rowSpacing) + this.cellSize / 2 - 1;
                    // The link bar is dimmed only while the skill is locked and below level 2.
                    if (!skill.unlocked && skill.level < 2) {
                        g.setColor(-8948105);
                    } else {
                        g.setColor(-2436002);
                    }

                    g.fillRect(barX + this.cellSize, barY, this.barWidth, 2);
                }

                if (framed) {
                    if (skill.active) {
                        g.setColor(-2982612);
                    } else {
                        g.setColor(-8948105);
                    }

                    g.fillRect(x, y + i * (this.cellSize + this.rowSpacing), this.cellSize, this.cellSize);
                }

                skill.drawIcon(g, (byte)4, x, y + i * (this.cellSize + this.rowSpacing), this.cellSize);
                // Border colour: dim for inactive, locked skills, one colour for kinds 5 and 6,
                // another for the rest.
                if (!skill.active && !skill.unlocked) {
                    g.setColor(-8948105);
                } else if (skill.kind2 != 5 && skill.kind2 != 6) {
                    g.setColor(-1392637);
                } else {
                    g.setColor(-13990400);
                }

                g.drawRect(x - 1, y + i * (this.cellSize + this.rowSpacing) - 1, this.cellSize + 1, this.cellSize + 1);
            }
        }

    }

    /**
     * Skill i goes to column i % columnCount and row i / columnCount, after one leading gap. With
     * gap 35 and pitch 55, skill 4 in 3 columns lands at (x + 90, y + 55).
     */
    private void drawSubSkills(Graphics2 g, int x, int y) {
        for(int i = 0; i < this.skills.size(); ++i) {
            Skill skill;
            if ((skill = (Skill)this.skills.get(i)) != null) {
                int left = x + this.columnGap;
                skill.drawIcon(g, (byte)6, left + i % this.columnCount * (this.cellSize + this.columnGap), y + i / this.columnCount * (this.cellSize + this.columnGap), this.cellSize);
                g.setColor(-13990400);
                g.drawRect(left + i % this.columnCount * (this.cellSize + this.columnGap) - 1, y + i / this.columnCount * (this.cellSize + this.columnGap) - 1, this.cellSize + 1, this.cellSize + 1);
            }
        }

    }

    /**
     * Draws each active skill's level badge, starting from the cell center in the same positions
     * used by drawSkillList or drawSubSkills.
     */
    private void drawColumns(Graphics2 g, ObjectList list, int x, int y) {
        int i;
        int level;
        Skill skill;
        if (this.mode3 == 0) {
            for(i = 0; i < list.size(); ++i) {
                if ((skill = (Skill)list.get(i)) != null && skill.active) {
                    level = skill.level;
                    this.drawNumber(g, level, (byte)0, x + this.cellSize / 2, y + i * (this.cellSize + this.rowSpacing) + this.cellSize / 2);
                }
            }
        } else if (this.mode3 == 1) {
            for(i = 0; i < list.size(); ++i) {
                if ((skill = (Skill)list.get(i)) != null && skill.active) {
                    int left = x + this.columnGap;
                    level = skill.level;
                    this.drawNumber(g, level, (byte)0, left + i % this.columnCount * (this.cellSize + this.columnGap) + this.cellSize / 2, y + i / this.columnCount * (this.cellSize + this.columnGap) + this.cellSize / 2);
                }
            }

        }
    }

    /**
     * Negative values draw nothing. x arrives at the cell center, adds cellSize / 2 to reach the
     * right edge, then backs off by the badge width less 2. The badge therefore ends 2 px past the
     * cell's bottom-right corner.
     */
    private void drawNumber(Graphics2 g, int value, byte style, int x, int y) {
        if (value < 0) {
            return;
        } else {
            Fonts font = Fonts.numberFont;
            int width = GameImage.scaledWidth(cursorImage2.image);
            int height = GameImage.scaledHeight(cursorImage2.image);
            x += this.cellSize / 2 - width + 2;
            y += this.cellSize / 2 - height + 2;
            g.drawImage(cursorImage2, x, y, 0);
            // The number is placed 1 px left of the badge's horizontal middle and 1 px below its
            // top.
            font.drawText(g, new StringBuffer().append(value).toString(), x + width / 2 - 1, y + 1, 2);
        }
    }

    /**
     * Reuses cursorX and cursorY from the last render. It passes setPosition a point one and a
     * half cells right of the cursor, and below it by the cursor image height plus one and a half
     * cells.
     */
    public final void onActivate() {
        super.onActivate();
        if (this.selectedSkill != null) {
            this.scrollToRow(this.selectedSkill.row, 2);
        }

        this.setPosition(this.cursorX + this.cellSize + this.cellSize / 2, this.cursorY + GameImage.scaledHeight(Images.cursorImage.image) + this.cellSize + this.cellSize / 2);
    }

    public final void onPressed(int command, int arg) {
        super.onPressed(command, arg);
        // Command 1 re-reads the selected cell's commands and opens them in the secondary panel.
        // Command 2 sends the selected skill's id to Network.requestSkill, tagged with the layout
        // mode.
        switch(command) {
        case 1:
            ObjectList commands;
            if ((commands = this.getInstance()) != null) {
                Game.secondaryPanel.showList(commands, (byte)2, Strings.listTitle, true);
            }
            break;
        case 2:
            if (this.selectedSkill != null) {
                Network network = Network.getInstance();
                byte type = this.mode3;
                short skillId = this.selectedSkill.skillId;
                network.requestSkill(type, skillId);
            }
        }

    }

    static {
        // Class initialisation calls Static.regClass(63), then cinitclone, which is empty.
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {

    }

    /**
     * Drops the shared badge image. drawNumber dereferences cursorImage2, so it must be set again
     * before the next render.
     */
    public static void clears() {
        cursorImage2 = null;
    }
}

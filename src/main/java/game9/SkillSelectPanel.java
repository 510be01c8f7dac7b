/*
 * Shows the player's skills as selectable slots and lets the player spend points to upgrade one.
 * In mode 0 three vertical columns are drawn, with skillList in the centre and leftList and
 * rightList beside it, joined by connector bars; in mode 1 skillList fills a grid. The inherited
 * tick field is the cursor index into the list that currentList() picks, and -1 means nothing is
 * selected. Key and tap handlers move tick and then call scrollToCursor, which picks the Skill,
 * shows its info and builds its command buttons through getInstance and clearRefs. resetState has
 * to run before tick or render, because only it creates scrollBar.
 */
package game9;

public final class SkillSelectPanel extends LobbyPanel
{

    private Skill selected;
    private ObjectList infoList;
    private ObjectList skillList;
    private ObjectList leftList;
    private ObjectList rightList;
    private ObjectList cmdList;
    public TimedButton menuWidget;
    /**
     * 0 selects the three-column layout and skill points; 1 selects the grid and stat points.
     */
    private byte mode;
    private int cursorX;
    private int cursorY;
    private int slotGap;
    private int centerX;
    private int topY;
    private int barHeight;
    private int leftColX;
    private int rightColX;
    private int colGap;
    private int columns;
    private int rows;
    private int colSpacing;
    private int slotSize;
    private ScrollPhysics scrollBar;
    public static GameImage cursorImage;
    /**
     * Which mode-0 column the cursor is in: 0 left, 1 centre, 2 right.
     */
    private byte column;

    public SkillSelectPanel(String panelName, ObjectList main, ObjectList left, ObjectList right, byte type)
    {
        // The three skill lists made here are replaced below by the caller's lists, so the panel
        // reads and draws the caller's objects. Only infoList and cmdList start as its own.
        this.infoList = new ObjectList("vecInfoSS");
        this.skillList = new ObjectList("vecSkill");
        this.leftList = new ObjectList("vecSkill_Left");
        this.rightList = new ObjectList("vecSkill_Right");
        this.cmdList = new ObjectList("vecCmd");
        super.level = 3;
        this.mode = type;
        if(this.mode == 0) {
			super.iconIndex = 2;
		} else {
			super.iconIndex = 3;
		}
        super.name = panelName;
        this.skillList = main;
        this.leftList = left;
        this.rightList = right;
        this.menuWidget = new TimedButton(Strings.upgradeLabel, 2, this);
        new TimedButton(Strings.secondaryCommandLabel, 3, this);
        new TimedButton(Strings.tertiaryCommandLabel, 4, this);
        this.slotGap = 5;
        this.barHeight = 20;
        this.slotSize = 20;
        // Worked layout with contentWidth 200 and slotSize 20: centerX is contentX+90 and colGap
        // is (100-20-10)/2 = 35. That puts leftColX at contentX+35 and rightColX at contentX+145,
        // so the three columns sit symmetrically.
        this.centerX = LobbyPanel.contentX + LobbyPanel.contentWidth / 2 - this.slotSize / 2;
        this.topY = LobbyPanel.contentY + this.barHeight;
        this.colGap = (LobbyPanel.contentWidth / 2 - this.slotSize - this.slotSize / 2) / 2;
        this.leftColX = this.centerX - this.slotSize - this.colGap;
        this.rightColX = this.centerX + this.slotSize + this.colGap;
    }

    /**
     * Rebuilds scrolling for the current list sizes and puts the cursor on the centre list. A list
     * that is not ready for pointers starts on item 0; one that is ready starts with nothing
     * selected.
     */
    public final void resetState()
    {
        super.resetState();
        this.cmdList.clear();
        int count = this.skillList.size();
        if(this.mode == 0)
        {
            // Each mode-0 row takes slotSize+slotGap = 25 px. With 10 items and contentHeight 180,
            // the scroll range is 250 - 160 = 90.
            int scrollMax = count * (this.slotSize + this.slotGap) - (LobbyPanel.contentHeight - this.barHeight);
            this.scrollBar = new ScrollPhysics(LobbyPanel.contentX, this.topY, LobbyPanel.contentWidth, LobbyPanel.contentHeight - this.barHeight, 0, 0, scrollMax, true);
        } else
        if(this.mode == 1 && this.mode == 1)
        {
            // Fixed at 3, but kept below LobbyPanel.maxColumns.
            this.columns = 3;
            if(this.columns >= LobbyPanel.maxColumns) {
				this.columns = LobbyPanel.maxColumns - 1;
			}
            // This is the ceiling of count/columns. For example, 7 items in 3 columns give 2 full
            // rows plus 1 partial row, so 3 rows.
            this.rows = (byte)(count % this.columns == 0 ? count / this.columns : count / this.columns + 1);
            // Splits the width left over after the slots into columns+1 equal gaps. With width 200
            // and 3 slots of 20, each gap is 140/4 = 35. The same gap is used as the vertical
            // spacing between rows.
            this.colSpacing = (LobbyPanel.contentWidth - this.columns * this.slotSize) / (this.columns + 1);
            int scrollMax = this.rows * (this.slotSize + this.colSpacing) - (LobbyPanel.contentHeight - this.barHeight);
            this.scrollBar = new ScrollPhysics(LobbyPanel.contentX, this.topY, LobbyPanel.contentWidth, LobbyPanel.contentHeight - this.barHeight, 0, 0, scrollMax, true);
        }
        this.scrollBar.targetPos = 0;
        this.reset();
        // The centre column, so currentList() returns skillList.
        this.column = 1;
        if(!GameCanvas.isPointerReady())
        {
            this.tick = 0;
            if(this.skillList.size() > 0) {
				// getInstance indexes the list without a range check, so the size test keeps tick
				// 0 off an empty list.
				this.clearRefs(this.getInstance());
			}
        } else
        {
            this.tick = -1;
            this.clearRefs((ObjectList)null);
            this.selected = null;
        }
    }

    /**
     * Drops the current selection and commands, then selects the skill under tick again. With
     * scrollPanel set, it first scrolls so that the cursor row sits at the bottom edge of the
     * visible area.
     */
    private void scrollToCursor(boolean scrollPanel)
    {
        this.reset();
        this.selected = null;
        this.cmdList.clear();
        if(scrollPanel)
        {
            if(this.mode == 0) {
				// Mode 0 example with pitch 25 and a visible height of 160: for tick 8 the target
				// is 200 - 135 = 65. Row 8 then spans 135 to 160 on screen, which ends right at
				// the visible bottom.
				this.scrollBar.setTargetPos(this.tick * (this.slotSize + this.slotGap) - (LobbyPanel.contentHeight - this.barHeight - (this.slotSize + this.slotGap)));
			} else {
				this.scrollBar.setTargetPos(this.tick / this.columns * (this.slotSize + this.colSpacing) - (LobbyPanel.contentHeight - this.barHeight - (this.slotSize + this.colSpacing)));
			}
        }
        ObjectList panel = this.currentList();
        Skill selectedItem;
        if(this.tick >= 0 && this.tick < panel.size())
        {
            super.resetTimers(0);
            // An index of -1 marks a slot that cannot be selected; it leaves no selection and no
            // command buttons.
            if((selectedItem = (Skill)panel.get(this.tick)).index == -1)
            {
                this.selected = null;
                return;
            }
            if(this.selected == null || this.selected != selectedItem)
            {
                this.selected = selectedItem;
                if(this.selected != null)
                {
                    this.selected.showInfo(LobbyPanel.innerWidth);
                    this.clearRefs(this.getInstance());
                }
            }
        }
    }

    /**
     * Selects the Skill at tick in currentList() and returns its command buttons for the current
     * mode. It reads that index without a range check, so tick has to index the list. It also
     * scrolls the info text to the skill's row and resets listView to the top.
     */
    private ObjectList getInstance()
    {
        ObjectList panel;
        Skill selectedItem;
        if((selectedItem = (Skill)(panel = this.currentList()).get(this.tick)).index == -1)
        {
            this.selected = null;
            return null;
        }
        this.selected = selectedItem;
        if(this.selected != null)
        {
            this.scrollToRow(this.selected.rowIndex, 2);
            ObjectList result = this.selected.getChildren(this.mode);
            this.listView.targetPos = 0;
            return result;
        }
        return null;
    }

    /**
     * Builds the command buttons from commands. It leaves none when the list is null or empty, or
     * when the mode's points are zero or less: skillPoints in mode 0, statPoints in mode 1.
     */
    public final void clearRefs(ObjectList commands)
    {
        super.firstButton = null;
        super.secondButton = null;
        this.cmdList.clear();
        if(commands == null || commands.size() == 0) {
			return;
		}
		if (mode == 0) {
			if (PlayerCharacter.skillPoints <= 0) return;
		} else if (mode == 1 && PlayerCharacter.statPoints <= 0) {
			return;
		}
        // When there are more commands than fit, only the inherited backButton is offered. Pointer
        // devices get it laid out at slot 1 and listed; key devices get it bound to the second
        // soft key.
        if(commands.size() > LobbyPanel.maxVisibleButtons)
        {
            if(GameCanvas.hasPointerEvents)
            {
                super.backButton = LobbyPanel.layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, LobbyPanel.innerWidth, super.backButton, 1, LobbyPanel.maxVisibleButtons, 1);
                this.cmdList.add(super.backButton);
            } else
            {
                super.secondButton = super.backButton;
            }
            return;
        }
        // cmdList now refers to the caller's list itself, so any later cmdList.clear() empties
        // that same list object.
        this.cmdList = commands;
        for(int idx = 0; idx < this.cmdList.size(); idx++)
        {
            TimedButton button = (TimedButton)this.cmdList.get(idx);
            if(GameCanvas.hasPointerEvents)
            {
                LobbyPanel.layoutButton(LobbyPanel.panelX, LobbyPanel.panelY, LobbyPanel.panelWidth, LobbyPanel.panelHeight, LobbyPanel.innerWidth, button, idx, LobbyPanel.maxVisibleButtons, this.cmdList.size());
            } else
            {
                // Without pointer events, only the first three commands are bound, to the three
                // soft keys; any further ones get no key.
                if(idx == 0) {
					super.firstButton = button;
				}
                if(idx == 1) {
					super.secondButton = button;
				}
                if(idx == 2) {
					super.thirdButton = button;
				}
            }
        }
    }

    /**
     * Advances scroll momentum once per frame. Idle handling runs only while the list is at rest
     * and not held; any movement calls reset() instead.
     */
    public final void tick()
    {
        super.tick();
        int lastScroll = this.scrollBar.currentPos;
        this.scrollBar.applyMomentum();
        if(this.scrollBar.currentPos == lastScroll && !this.scrollBar.engaged) {
			this.idleTick();
		} else {
			this.reset();
		}
        if(this.selected != null)
        {
            this.trackClick(this.selected.rowIndex, LobbyPanel.innerHeight - GameCanvas.lineHeight - 5);
            this.trackHover(this.selected);
        }
    }

    /**
     * Key navigation runs only while screen state 1 is active; otherwise the selection is dropped.
     * Key 2 moves left, 0 right, 1 up and 3 down. Moving left past the first column hands focus
     * back by setting state 0.
     */
    public final void handleUseKey()
    {
        super.handleUseKey();
        if(BaseScreen2.isStateOnScreens((byte)1))
        {
            if(mode == 0)
            {
                boolean changed = false;
                if(GameCanvas.isKeyPressed(2))
                {
                    if(--this.column < 0)
                    {
                        this.column = 0;
                        BaseScreen2.setStateOnScreens((byte)0);
                    }
                    GameCanvas.clearKey(2);
                    changed = true;
                }
                if(GameCanvas.isKeyPressed(0))
                {
                    if(++this.column > 2) {
						this.column = 2;
					}
                    GameCanvas.clearKey(0);
                    changed = true;
                }
                // Read after any column change, so the up and down keys clamp tick against the
                // newly chosen column's list.
                ObjectList currentList = this.currentList();
                if(GameCanvas.isKeyPressed(1))
                {
                    if(--this.tick < 0) {
						this.tick = 0;
					}
                    GameCanvas.clearKey(1);
                    changed = true;
                } else if(GameCanvas.isKeyPressed(3))
                {
                    // On an empty list, size-1 is -1, so the down key leaves tick at -1.
                    if(++this.tick > currentList.size() - 1) {
						this.tick = (byte)(currentList.size() - 1);
					}
                    GameCanvas.clearKey(3);
                    changed = true;
                }
                if(changed) {
					this.scrollToCursor(true);
				}
            } else
            if(mode == 1)
            {
                boolean changed = false;
                // With tick -1, Java's -1 % columns is -1 and the row is 0. Left then hands focus
                // back, right and down both move to 0, and up does nothing.
                int column = this.tick % this.columns;
                int row = this.tick / this.columns;
                if(GameCanvas.isKeyPressed(2))
                {
                    if(column > 0) {
						this.tick -= 1;
					} else {
						BaseScreen2.setStateOnScreens((byte)0);
					}
                    GameCanvas.clearKey(2);
                    changed = true;
                } else if(GameCanvas.isKeyPressed(0))
                {
                    if(column < this.columns - 1) {
						this.tick += 1;
					}
                    GameCanvas.clearKey(0);
                    changed = true;
                } else if(GameCanvas.isKeyPressed(1))
                {
                    if(row > 0) {
						this.tick -= this.columns;
					}
                    GameCanvas.clearKey(1);
                    changed = true;
                } else if(GameCanvas.isKeyPressed(3))
                {
                    if(this.tick == -1) {
						this.tick = 0;
					} else if(row < this.rows - 1) {
						this.tick += this.columns;
					}
                    GameCanvas.clearKey(3);
                    changed = true;
                }
                if(changed) {
					this.scrollToCursor(true);
				}
            }
        } else
        {
            this.selected = null;
        }
    }

    /**
     * Picks the list that tick indexes: in mode 0 it follows column, in mode 1 it is always
     * skillList.
     */
    private ObjectList currentList()
    {
        ObjectList skills = null;
        ObjectList currentList = new ObjectList("set_vecSkill");
        if(this.mode == 0)
        {
            if(this.column == 0) {
				skills = this.leftList;
			} else if(this.column == 2) {
				skills = this.rightList;
			} else {
				skills = this.skillList;
			}
        } else {
			skills = this.skillList;
		}

        return skills;
    }

    /**
     * Dragging anywhere within the content's horizontal span, at any height, drives scrollBar. A
     * tap inside the content selects the slot under it and gives the panel focus. Every frame it
     * also lets each command button check for a click.
     */
    public final void handleInput()
    {
        super.handleInput();
        if(GameCanvas.isDraggingInRect(LobbyPanel.contentX, 0, LobbyPanel.contentWidth, game9.com.team.sttt.GameCanvas.screenHeight, 0)) {
			this.scrollBar.update();
		}
        if(mode == 0)
        {
            if(GameCanvas.isTappedInRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0))
            {
                // The row comes from the tap's y in list coordinates. For example, a tap 60 px
                // below topY with 40 px scrolled gives 100/25 = row 4.
                int tappedIndex = (GameCanvas.touchY[0] - this.topY + this.scrollBar.currentPos) / (this.slotSize + this.slotGap);
                // Each side column accepts taps from 5 px left of its slot to 10 px past its right
                // edge. Taps outside both bands go to the centre list.
                if(GameCanvas.touchX[0] > this.leftColX - 5 && GameCanvas.touchX[0] < this.leftColX + this.slotSize + 10) {
					this.column = 0;
				} else if(GameCanvas.touchX[0] > this.rightColX - 5 && GameCanvas.touchX[0] < this.rightColX + this.slotSize + 10) {
					this.column = 2;
				} else {
					this.column = 1;
				}
                ObjectList panel;
                int listSize = (panel = this.currentList()).size();
                if(tappedIndex >= 0 && tappedIndex < listSize)
                {
                    if(tappedIndex != this.tick) {
						this.tick = (byte)tappedIndex;
					}
                    if(!BaseScreen2.isStateOnScreens((byte)1)) {
						BaseScreen2.setStateOnScreens((byte)1);
					}
                    // No auto-scroll here, because the tapped row is already on screen.
                    this.scrollToCursor(false);
                }
            }
        } else
        if(mode == 1)
        {
            if(GameCanvas.isTappedInRect(LobbyPanel.contentX, LobbyPanel.contentY, LobbyPanel.contentWidth, LobbyPanel.contentHeight, 0))
            {
                // Slot column plus slot row times columns. With colSpacing 35 and pitch 55, a tap
                // 100 px into the content with y offset 120 gives 65/55 = 1 and 120/55 = 2, so
                // index 1+2*3 = 7. The gaps after a slot count toward that slot.
                int tappedIndex = (GameCanvas.touchX[0] - (LobbyPanel.contentX + this.colSpacing)) / (this.slotSize + this.colSpacing) + (GameCanvas.touchY[0] - this.topY + this.scrollBar.currentPos) / (this.slotSize + this.colSpacing) * this.columns;
                int listSize = this.skillList.size();
                if(tappedIndex >= 0 && tappedIndex < listSize)
                {
                    if(tappedIndex != this.tick) {
						this.tick = (byte)tappedIndex;
					}
                    if(!BaseScreen2.isStateOnScreens((byte)1)) {
						BaseScreen2.setStateOnScreens((byte)1);
					}
                    this.scrollToCursor(false);
                }
            }
        }
        if(this.cmdList != null) {
			for(int idx = 0; idx < this.cmdList.size(); idx++)
            {
                TimedButton button;
                (button = (TimedButton)this.cmdList.get(idx)).checkClick();
            }
		}
    }

    /**
     * Clears the selection and commands on leaving, and scrolls back to the cursor row.
     */
    public final void onLeave() {
        super.onLeave();
        this.scrollToCursor(true);
    }

    /**
     * Draws the points counter, then the scrolled slots, cursor, level badges and selected skill's
     * info, and on pointer devices the command buttons.
     */
    public final void render(ScaledGraphics g)
    {
        super.render(g);
        // The counter is right-aligned against the right column's right edge.
        int textX = this.rightColX + this.slotSize - GameOverlay.spriteL.width - 2;
        int textY = LobbyPanel.contentY + 2;
        if(mode == 0)
        {
            String pointsStr = new StringBuffer().append(PlayerCharacter.skillPoints).toString();
            Font.defaultFont.drawString(g, pointsStr, textX, textY, 1);
            int iconX = this.rightColX + this.slotSize - GameOverlay.spriteL.width;
            GameOverlay.spriteL.drawFrame(0, iconX, textY + 1, 0, g);
            // The clip starts 1 px above topY so that the cursor outline, drawn 1 px outside its
            // slot, stays visible on the first row. The translate shifts everything after it by
            // the scroll offset, so slots are placed in list coordinates.
            g.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY + this.barHeight - 1, LobbyPanel.contentWidth, LobbyPanel.contentHeight - this.barHeight + 1);
            g.translate(0, -this.scrollBar.currentPos);
            // The side columns are drawn first, each with a connector bar toward the neighbouring
            // column; only the centre list call fills a slot background.
            this.drawSlots(g, this.leftList, this.leftColX, this.topY, 1, false);
            this.drawSlots(g, this.rightList, this.rightColX, this.topY, 2, false);
            this.drawSlots(g, this.skillList, this.centerX, this.topY, 0, true);
        } else if(mode == 1)
        {
            String pointsStr = new StringBuffer().append(PlayerCharacter.statPoints).toString();
            Font.defaultFont.drawString(g, pointsStr, textX, textY, 1);
            int iconX = this.rightColX + this.slotSize - GameOverlay.spriteL.width;
            GameOverlay.spriteL.drawFrame(2, iconX, textY + 1, 0, g);
            g.setClipRect(LobbyPanel.contentX, LobbyPanel.contentY + this.barHeight - 1, LobbyPanel.contentWidth, LobbyPanel.contentHeight - this.barHeight + 1);
            g.translate(0, -this.scrollBar.currentPos);
            this.drawGridSlots(g, LobbyPanel.contentX, this.topY);
        }
        // The cursor frame is one pixel larger than the slot on every side, using the same slot
        // positions as the draw methods.
        if(BaseScreen2.isStateOnScreens((byte)1) && this.tick >= 0)
        {
            if(mode == 0)
            {
                if(this.column == 0) {
					this.cursorX = this.leftColX - 1;
				} else if(this.column == 2) {
					this.cursorX = this.rightColX - 1;
				} else {
					this.cursorX = this.centerX - 1;
				}
                this.cursorY = this.topY + this.tick * (this.slotSize + this.slotGap) - 1;
            } else if(mode == 1)
            {
                int col = this.tick % this.columns;
                int row = this.tick / this.columns;
                this.cursorX = LobbyPanel.contentX + this.colSpacing + col * (this.slotSize + this.colSpacing) - 1;
                this.cursorY = this.topY + row * (this.slotSize + this.colSpacing) - 1;
            }
            g.setColor(-855308);
            g.drawRect(this.cursorX, this.cursorY, this.slotSize + 1, this.slotSize + 1);
        }
        if(mode == 0)
        {
            this.drawSkillIcons(g, this.leftList, this.leftColX, this.topY);
            this.drawSkillIcons(g, this.rightList, this.rightColX, this.topY);
            this.drawSkillIcons(g, this.skillList, this.centerX, this.topY);
        } else if(mode == 1)
        {
            this.drawSkillIcons(g, this.skillList, LobbyPanel.contentX, this.topY);
        }
        drawItemInfo(g, this.selected, this.infoList, LobbyPanel.innerX, LobbyPanel.innerY, 1);
        if(BaseScreen2.isStateOnScreens((byte)1)) {
			// The marker gets the visible height and the scroll offset so it can be placed
			// relative to the cursor slot.
			LobbyPanel.drawMarker(g, this.tick, this.cursorX, this.cursorY, this.topY, LobbyPanel.contentHeight - this.barHeight, this.slotSize, this.scrollBar.currentPos - 2);
		}
        if(GameCanvas.hasPointerEvents && this.cmdList != null && GameCanvas.isNoDialogOpen()) {
			for(int idx = 0; idx < this.cmdList.size(); idx++)
            {
                TimedButton button;
                (button = (TimedButton)this.cmdList.get(idx)).updateAndDraw(g, button.posX, button.posY);
            }
		}
    }

    /**
     * colType 0 draws no connector. colType 1 draws a bar from the left column across colGap to
     * the centre; colType 2 draws a bar from the centre across colGap to the right column.
     */
    private void drawSlots(ScaledGraphics g, ObjectList list, int startX, int startY, int colType, boolean isLeftList)
    {
		for(int idx = 0; idx < list.size(); idx++) {
			Skill skill;
			if((skill = (Skill)list.get(idx)) != null)
			{
				// connector line towards the neighbouring column
				if(colType != 0)
				{
					int x = colType == 1 ? this.leftColX : this.centerX;
					// Vertically centred on the slot: for idx 2 with slotSize 20 it sits at topY +
					// 50 + 9, and it is 2 px tall.
					int y = this.topY + idx * (this.slotSize + this.slotGap) + this.slotSize / 2 - 1;
					// The connector is highlighted once the skill is usable or has reached level
					// 2.
					if(skill.usable || skill.level >= 2) {
						g.setColor(-2436002);
					} else {
						g.setColor(-8948105);
					}
					g.fillRect(x + this.slotSize, y, this.colGap, 2);
				}
				if(isLeftList)
				{
					if(skill.selected) {
						g.setColor(-2982612);
					} else {
						g.setColor(-8948105);
					}
					g.fillRect(startX, startY + idx * (this.slotSize + this.slotGap), this.slotSize, this.slotSize);
				}
				skill.drawIcon(g, (byte)4, startX, startY + idx * (this.slotSize + this.slotGap), this.slotSize);
				// Grey when neither selected nor usable; otherwise types 5 and 6 get one outline
				// colour and all other types another.
				if(!skill.selected && !skill.usable) {
					g.setColor(-8948105);
				} else if(skill.skillType == 5 || skill.skillType == 6) {
					g.setColor(-13990400);
				} else {
					g.setColor(-1392637);
				}
				g.drawRect(startX - 1, startY + idx * (this.slotSize + this.slotGap) - 1, this.slotSize + 1, this.slotSize + 1);
			}
		}
    }

    /**
     * Places item idx at column idx % columns and row idx / columns, each step being
     * slotSize+colSpacing, starting one colSpacing in from startX.
     */
    private void drawGridSlots(ScaledGraphics g, int startX, int startY)
    {
        for(int idx = 0; idx < this.skillList.size(); idx++)
        {
            Skill skill;
            if((skill = (Skill)this.skillList.get(idx)) != null)
            {
                int x = startX + this.colSpacing;
                int y = startY;
                skill.drawIcon(g, (byte)6, x + idx % this.columns * (this.slotSize + this.colSpacing), y + idx / this.columns * (this.slotSize + this.colSpacing), this.slotSize);
                g.setColor(-13990400);
                g.drawRect(x + idx % this.columns * (this.slotSize + this.colSpacing) - 1, y + idx / this.columns * (this.slotSize + this.colSpacing) - 1, this.slotSize + 1, this.slotSize + 1);
            }
        }
    }

    /**
     * Draws a level badge only on skills whose selected flag is set, using the same slot positions
     * as drawSlots and drawGridSlots.
     */
    private void drawSkillIcons(ScaledGraphics g, ObjectList list, int startX, int startY)
    {
        if(mode == 0)
        {
            for(int idx = 0; idx < list.size(); idx++)
            {
                Skill skill;
                if((skill = (Skill)list.get(idx)) != null && skill.selected) {
					drawCount(g, skill.level, (byte)0, startX + this.slotSize / 2, startY + idx * (this.slotSize + this.slotGap) + this.slotSize / 2);
				}
            }
        } else if(mode == 1)
        {
            for(int idx = 0; idx < list.size(); idx++)
            {
                Skill skill;
                if((skill = (Skill)list.get(idx)) != null && skill.selected)
                {
                    int x = startX + this.colSpacing;
                    drawCount(g, skill.level, (byte)0, x + idx % this.columns * (this.slotSize + this.colSpacing) + this.slotSize / 2, startY + idx / this.columns * (this.slotSize + this.colSpacing) + this.slotSize / 2);
                }
            }
        }
    }

    /**
     * Negative values draw nothing. cursorImage is read here, so it has to be set before any badge
     * is drawn.
     */
    private void drawCount(ScaledGraphics g, int value, byte style, int originX, int originY)
    {
        if(value < 0) {
            return;
        }
		Font font = Font.iconFont;
		int width = GameImage.tilesWideOf(cursorImage.image);
		int height = GameImage.tilesHighOf(cursorImage.image);
		// originX is the slot centre, so originX + slotSize/2 is the slot's right edge.
		// Subtracting the image width and adding 2 lets the badge overhang the slot's bottom-right
		// corner by 2 px.
		int x = originX + this.slotSize / 2 - width + 2;
		int y = originY + this.slotSize / 2 - height + 2;
		g.drawImage(cursorImage, x, y, 0);
		font.drawString(g, new StringBuffer().append(value).toString(), x + width / 2 - 1, y + 1, 2);
    }

    /**
     * While idle, scrolls the info text to the selected skill's row and moves toward a point one
     * and a half slots right of the cursor and below it.
     */
    public final void onIdle()
    {
        super.onIdle();
        if(this.selected != null) {
			this.scrollToRow(this.selected.rowIndex, 2);
		}
        this.moveTo(this.cursorX + this.slotSize + this.slotSize / 2, this.cursorY + GameImage.tilesHighOf(GameOverlay.iconImage.image) + this.slotSize + this.slotSize / 2);
    }

    /**
     * Press 1 opens the selected skill's full command list in the tooltip panel. Press 2, the
     * number menuWidget is built with, sends an upgrade request carrying the mode and the selected
     * skill id.
     */
    public final void onPointerPress(int index, int value)
    {
        super.onPointerPress(index, value);
        switch(index)
        {
        case 1: {
			ObjectList list;
			if((list = this.getInstance()) != null) {
				GameCanvas.tooltipPanel.showList(list, 2, Strings.commandListTitle, true);
			}
			return;
		}

        case 2:
            if(this.selected != null) {
				CommandSender.getInstance().sendUpgradeSkill(this.mode, this.selected.skillId);
			}
            break;
        }
    }

    /**
     * Registers the class under number 63 when it is first loaded.
     */
    static
    {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the static badge image; it has to be set again before drawCount runs.
     */
    public static void clears()
    {
        cursorImage = null;
    }

}

/*
 * Shows a skill menu in one of two layouts chosen by mode: mode 0 draws three vertical columns
 * (left, middle, right lists) joined by lines, and mode 1 draws skillList as a grid. Keys or taps
 * set a selection index (unusedInt) and, in mode 0, the active column. setSelection then scrolls,
 * resolves the selected Skill, and builds command buttons through getInstance and setCommands.
 * resetTimer must run before tick, handleClicks or render, because only it creates scroller14.
 * render shifts drawing by the scroll position for the cells, then undoes the shift before the
 * detail panel and buttons.
 */
package game12;

// 等级技能界面
public final class SkillMenu extends ListMenu {
	// fields
	private Skill selected;
	
	/** 等级技能信息 */
	private ItemList infoList = new ItemList("vecInfoSS");
	
	/**
	 * Middle column in mode 0 and the whole grid in mode 1; the constructor replaces it with its
	 * argument.
	 */
	private ItemList skillList = new ItemList("vecSkill");
	
	private ItemList skillLeftList = new ItemList("vecSkill_Left");
	
	private ItemList skillRightList = new ItemList("vecSkill_Right");
	
	/** 命令列表 (MenuItem) */
	private ItemList cmdList = new ItemList("vecCmd");
	
	/**
	 * 0 selects the column layout, spending PlayerCharacter.skillPoints; 1 selects the grid,
	 * spending spPoints.
	 */
	private byte mode;
	
	/**
	 * Top-left of the highlight frame, computed in render and reused by drawMarker and onActivate.
	 */
	private int highlightX;
	
	private int highlightY;
	
	/**
	 * Vertical gap between rows in mode 0; with cellSize 20 the row pitch there is 25.
	 */
	private int rowGap = 5;
	
	private int columnX;
	
	private int rowY;
	
	private int titleHeight = 20;
	
	private int leftColumnX;
	
	private int rightColumnX;
	
	/**
	 * Gap between a side column and the middle one, also the length of the connecting line that
	 * drawColumn draws.
	 */
	private int columnOffset;
	
	/**
	 * Grid columns in mode 1, set by resetTimer to 3 and capped at maxColumns - 1.
	 */
	private int columnCount;
	
	private int rowCount;
	
	/**
	 * Grid gap in mode 1, used both across and down, so the row pitch is cellSize + cellGapX.
	 */
	private int cellGapX;
	
	private int cellSize = 20;
	
	/**
	 * Scroller for the cell area, rebuilt by resetTimer in modes 0 and 1; its position is
	 * subtracted when drawing and added when mapping taps.
	 */
	private ScrollBar scroller14;
	
	/**
	 * Badge background; drawBadge reads its size, so it must be set before any badge is drawn, and
	 * clearIcon sets it to null.
	 */
	public static GameImage icon;
	
	public MenuItem cmdPanel;
	
	/**
	 * Mode 0 column: 0 left, 1 middle, 2 right, matching currentList; resetTimer sets it back to
	 * 1.
	 */
	private byte activeColumn;
	
	static {
		Static.regClass(63);
		initStatics();
	}
	
	/**
	 * Stores the lists and centres the three columns. With contentX 0, contentWidth 200 and
	 * cellSize 20: columnX = 100 - 10 = 90, columnOffset = (100 - 20 - 10) / 2 = 35, leftColumnX =
	 * 90 - 20 - 35 = 35 and rightColumnX = 90 + 20 + 35 = 145, so each side cell sits 35 px from
	 * the middle one.
	 */
	public SkillMenu(String label, ItemList skillList,
			ItemList skillLeftList, ItemList skillRightList, byte mode) {
		spare = 3;
		this.mode = mode;
		if(this.mode == 0) {
			itemIcon = 2;
		} else {
			itemIcon = 3;
		}
		this.label = label;
		this.skillList = skillList;
		this.skillLeftList = skillLeftList;
		this.skillRightList = skillRightList;
		// 移动
		cmdPanel = new MenuItem(Strings.move, 2, this);
		// 学习技能命令
		new MenuItem(Strings.learn, 3, this); // \u5b66\u4e60
		// 技能信息命令
		new MenuItem(Strings.skillInfo, 4, this);
		columnX = contentX + contentWidth / 2 - cellSize / 2;
		rowY = contentY + titleHeight;
		columnOffset = (contentWidth / 2 - cellSize - cellSize / 2) / 2;
		leftColumnX = columnX - cellSize - columnOffset;
		rightColumnX = columnX + cellSize + columnOffset;
	}
	
	/**
	 * Clears the commands, sizes the scroller for the mode and restores the starting selection.
	 */
	@Override
	public void resetTimer() {
		super.resetTimer();
		cmdList.clear();
		int fullHeight;
		int scrollHeight;
		if(mode == 0) {
			// Only skillList sets the height. For example, 10 skills give 10 * 25 = 250; with
			// contentHeight 200 and titleHeight 20 the scroll range is 250 - 180 = 70.
			fullHeight = skillList.size() * (cellSize + rowGap);
			scrollHeight = fullHeight
					- (contentHeight - titleHeight);
			scroller14 = new ScrollBar(contentX, rowY,
					contentWidth, contentHeight - titleHeight, 0, 0,
					scrollHeight, true);
		} else if(mode == 1) {
			if(this.mode == 1) {
				columnCount = 3;
				if(columnCount >= maxColumns)
					columnCount = maxColumns - 1;
				// Ceiling division: 7 skills in 3 columns leave 7 % 3 = 1, so 7 / 3 + 1 = 3 rows.
				rowCount = (byte) (skillList.size()
						% columnCount == 0 ? skillList.size()
						/ columnCount : (skillList.size()
						/ columnCount + 1));
				// Splits the spare width into columnCount + 1 equal gaps, e.g. (200 - 3 * 20) / 4
				// = 35.
				cellGapX = (contentWidth - columnCount
						* cellSize)
						/ (columnCount + 1);
				scrollHeight = rowCount
						* (cellSize + cellGapX)
						- (contentHeight - titleHeight);
				scroller14 = new ScrollBar(contentX, rowY,
						contentWidth, contentHeight - titleHeight,
						0, 0, scrollHeight, true);
			}
		}
		scroller14.velocity = 0;
		stopTextScroll();
		activeColumn = 1;
		// If canHandleInput() is false, the first cell is selected and its commands shown;
		// otherwise the index becomes -1 with no selection or commands.
		if(!MainGameScreen.canHandleInput()) {
			unusedInt = 0;
			if(skillList.size() > 0) {
				// activeColumn was just set to 1, so getInstance reads skillList, which the size
				// check guards.
				ItemList ll3 = getInstance();
				setCommands(ll3);
			}
		} else {
			unusedInt = -1;
			setCommands(null);
			selected = null;
		}
	}
	
	/**
	 * Clears the old selection and commands and, if updatePos is set, scrolls the selected row
	 * into view. It then selects the skill at unusedInt in the current list; an out-of-range index
	 * or a slot with slotId -1 leaves nothing selected.
	 */
	private void setSelection(boolean updatePos) {
		stopTextScroll();
		selected = null;
		cmdList.clear();
		if(updatePos) {
			if(mode == 0) {
				int rowHeight = cellSize + rowGap;
				// Puts the selected row's bottom at the view's bottom: with pitch 25, index 8 and
				// a 180 px view, offset = 200 - (180 - 25) = 45; early rows give negative offsets,
				// which are passed on as they are.
				int scrollHeight = rowHeight * unusedInt;
				int offset = scrollHeight - (contentHeight
						- titleHeight - rowHeight);
				scroller14.scrollTo(offset);
			} else {
				int rowHeight = cellSize + cellGapX;
				// In mode 1 the row is unusedInt / columnCount, so all cells of a grid row scroll
				// alike.
				int scrollHeight = rowHeight * (unusedInt / columnCount);
				int offset = scrollHeight - (contentHeight
						- titleHeight - rowHeight);
				scroller14.scrollTo(offset);
			}
		}
		ItemList ll3 = currentList();
		if((unusedInt >= 0)
				&& (unusedInt < ll3.size())) {
			resetCounters(0);
			Skill skill = (Skill) ll3.get(unusedInt);
			if(skill.slotId == -1) {
				selected = null;
				return;
			} else if(((selected != null) && (selected == skill))) {
				return;
			} else {
				selected = skill;
			}
			if(selected != null) {
				// Runs before getInstance, which reads selected.detailY.
				selected.paintDetail(innerWidth);
				ItemList ll = getInstance();
				setCommands(ll);
			}
		}
	}
	
	/**
	 * Selects the skill at unusedInt in the current list, scrolls the detail panel to its detailY
	 * and returns its command list for this mode. An empty slot (slotId -1) returns null. The
	 * caller must keep unusedInt inside the list, since get is called without a bounds check.
	 */
	private ItemList getInstance() {
		ItemList ll = currentList();
		Skill skill = (Skill) ll.get(unusedInt);
		if(skill.slotId == -1) {
			selected = null;
			return null;
		} else {
			selected = skill;
		}
		ItemList skillMenu = null;
		if(selected != null) {
			int sy = selected.detailY;
			scrollTo(sy, 2);
			skillMenu = selected.getChildren(mode);
			scroller.velocity = 0;
		}
		return skillMenu;
	}
	
	/**
	 * Clears the three key-bound buttons and cmdList, then shows cmds only if points remain:
	 * skillPoints in mode 0, spPoints in mode 1. With a pointer each button is laid out on the
	 * panel; otherwise the first three become firstButton, secondButton and thirdButton.
	 */
	public void setCommands(ItemList cmds) {
		firstButton = null;
		secondButton = null;
		thirdButton = null;
		cmdList.clear();
		if((cmds == null)
				|| (cmds.size() == 0)) {
			return;
		}
		if(this.mode == 0) {
			if(PlayerCharacter.skillPoints <= 0) {
				return;
			}
		} else if(this.mode == 1) {
			if(PlayerCharacter.spPoints <= 0) {
				return;
			}
		}
		// More commands than layoutColumns means only closeButton is offered: laid out alone with
		// a pointer, or bound to the second key otherwise.
		if(cmds.size() > layoutColumns) {
			if(MainGameScreen.pointerEnabled) {
				int columns1 = 1;
				closeButton = layoutButton(panelX,
						panelY, panelWidth, panelHeight, innerWidth,
						closeButton, 1, layoutColumns, columns1);
				cmdList.add(closeButton);
			} else {
				secondButton = closeButton;
			}
			return;
		} else {
			// cmdList now refers to the caller's list itself rather than a copy.
			cmdList = cmds;
		}
		for(int i = 0; i < cmdList.size(); i++) {
			MenuItem mi = (MenuItem) cmdList.get(i);
			if(MainGameScreen.pointerEnabled) {
				layoutButton(panelX, panelY, panelWidth, panelHeight,
						innerWidth, mi, i, layoutColumns, cmdList.size());
			} else {
				if(i == 0)
					firstButton = mi;
				if(i == 1)
					secondButton = mi;
				if(i == 2)
					thirdButton = mi;
			}
		}
	}
	
	/**
	 * Text scrolling pauses while the cell scroller moves or is dragged and resumes once it rests;
	 * the selected skill's detail panel then scrolls and refreshes.
	 */
	public void tick() {
		super.tick();
		int rupt = scroller14.position;
		scroller14.update();
		if((scroller14.position != rupt)
				|| (scroller14.dragging)) {
			stopTextScroll();
		} else {
			runTextScroll();
		}
		if(selected != null) {
			int py = selected.detailY;
			tickScroll(py, innerHeight
					- MainGameScreen.lineHeight - 5);
			updateDetail(selected);
		}
	}
	
	/**
	 * Key navigation runs only while MainScreen state 1 is current; in any other state the
	 * selection is dropped.
	 */
	public void handleAction() {
		super.handleAction();
		if(MainScreen.isStateCurrent((byte) 1)) {
			if(mode == 0) {
				boolean needUpdate = false;
				// Direction 2 moves to a lower column and, from column 0, hands focus back to
				// state 0; direction 0 moves up to column 2. The index is kept across columns, and
				// setSelection selects nothing if the new list is shorter.
				if(MainGameScreen.isDirectionHeld(2)) {
					if(--activeColumn < 0) {
						activeColumn = 0;
						MainScreen.setStateIfCurrent((byte) 0);
					}
					MainGameScreen.clearDirection(2);
					needUpdate = true;
				}
				if(MainGameScreen.isDirectionHeld(0)) {
					if(++activeColumn > 2)
						activeColumn = 2;
					MainGameScreen.clearDirection(0);
					needUpdate = true;
				}
				ItemList ll3;
				ll3 = currentList();
				// Directions 1 and 3 step the index, clamped to 0 and size - 1; for an empty list
				// the clamp leaves -1.
				if(MainGameScreen.isDirectionHeld(1)) {
					if(--unusedInt < 0) {
						unusedInt = 0;
					}
					MainGameScreen.clearDirection(1);
					needUpdate = true;
				} else if(MainGameScreen
						.isDirectionHeld(3)) {
					if(++unusedInt > ll3.size() - 1) {
						unusedInt = (byte) (ll3.size() - 1);
					}
					MainGameScreen.clearDirection(3);
					needUpdate = true;
				}
				if(needUpdate)
					setSelection(true);
			} else if(mode == 1) {
				boolean needUpdate = false;
				// Works in grid coordinates: with 3 columns, index 7 is cx 1, cy 2. Direction 3
				// from -1 starts at 0. Moves past the end on a short last row give indexes that
				// setSelection ignores.
				int cx = unusedInt % columnCount;
				int cy = unusedInt / columnCount;
				if(MainGameScreen.isDirectionHeld(2)) {
					if(cx > 0)
						unusedInt--;
					else
						MainScreen.setStateIfCurrent((byte) 0);
					MainGameScreen.clearDirection(2);
					needUpdate = true;
				} else if(MainGameScreen
						.isDirectionHeld(0)) {
					if(cx < columnCount - 1)
						unusedInt++;
					MainGameScreen.clearDirection(0);
					needUpdate = true;
				} else if(MainGameScreen
						.isDirectionHeld(1)) {
					if(cy > 0) {
						unusedInt -= columnCount;
					}
					MainGameScreen.clearDirection(1);
					needUpdate = true;
				} else if(MainGameScreen
						.isDirectionHeld(3)) {
					if(unusedInt == -1) {
						unusedInt = 0;
					} else if(cy < rowCount - 1)
						unusedInt += columnCount;
					MainGameScreen.clearDirection(3);
					needUpdate = true;
				}
				if(needUpdate) {
					setSelection(true);
				}
			}
		} else {
			selected = null;
		}
	}
	
	/**
	 * Mode 0 picks by activeColumn (0 left, 2 right, anything else middle); mode 1 always uses
	 * skillList.
	 */
	private ItemList currentList() {
		new ItemList("set_vecSkill");
		ItemList ll3;
		if(mode == 0) {
			if(activeColumn == 0) {
				ll3 = skillLeftList;
			} else if(activeColumn == 2) {
				ll3 = skillRightList;
			} else
				ll3 = skillList;
		} else
			ll3 = skillList;
		return ll3;
	}
	
	/**
	 * Touches in the full-height strip of the content column feed the scroller; taps inside the
	 * content rect select a cell, then each command button checks for its own click.
	 */
	public void handleClicks() {
		super.handleClicks();
		if(MainGameScreen.isPointInRect(contentX,
				0, contentWidth, game.com.team.sttt3.GameCanvas.screenHeight, 0)) {
			scroller14.handleTouch();
		}
		if(mode == 0) {
			if(MainGameScreen.isTapInRect(contentX,
					contentY, contentWidth, contentHeight, 0)) {
				// Maps the tap through the scroll offset: tap y 100 with rowY 40 and scroll 30
				// gives (60 + 30) / 25 = 3.
				int sy = MainGameScreen.touchY[0] - rowY;
				int pos = sy + scroller14.position;
				int index = pos / (cellSize + rowGap);
				// The column comes from x, with 5 px slack left and 10 px right of each side cell;
				// any other x counts as the middle column.
				if((MainGameScreen.touchX[0] > leftColumnX - 5)
						&& (MainGameScreen.touchX[0] < leftColumnX
								+ cellSize + 10)) {
					activeColumn = 0;
				} else if((MainGameScreen.touchX[0] > rightColumnX - 5)
						&& (MainGameScreen.touchX[0] < rightColumnX
								+ cellSize + 10)) {
					activeColumn = 2;
				} else {
					activeColumn = 1;
				}
				ItemList ll = currentList();
				int sz = ll.size();
				// Rows outside the list are ignored; a valid tap moves focus to state 1 and
				// selects without rescrolling.
				if((index >= 0) && (index < sz)) {
					if(index != unusedInt)
						unusedInt = (byte) index;
					if(!MainScreen.isStateCurrent((byte) 1)) {
						MainScreen.setStateIfCurrent((byte) 1);
					}
					setSelection(false);
				}
			}
		} else if(mode == 1) {
			if(MainGameScreen.isTapInRect(contentX,
					contentY, contentWidth, contentHeight, 0)) {
				// Grid hit test: with cellGapX 35 and cellSize 20, a tap 80 px right of the first
				// cell's left edge falls in column 80 / 55 = 1, and gaps count toward the cell
				// before them.
				int sx = MainGameScreen.touchX[0] - (contentX + cellGapX);
				int sy = MainGameScreen.touchY[0] - rowY;
				int fx = sx / (cellSize + cellGapX);
				int fy = sy + scroller14.position;
				int fy2 = fy / (cellSize + cellGapX);
				int index = fx + fy2 * columnCount;
				int sz = skillList.size();
				if((index >= 0) && (index < sz)) {
					if(index != unusedInt)
						unusedInt = (byte) index;
					if(!MainScreen.isStateCurrent((byte) 1)) {
						MainScreen.setStateIfCurrent((byte) 1);
					}
					setSelection(false);
				}
			}
		}
		if(cmdList == null) {
			return;
		}
		for(int i = 0; i < cmdList.size(); i++) {
			MenuItem mi = (MenuItem) cmdList.get(i);
			mi.checkClick();
		}
	}
	
	/**
	 * Re-runs setSelection with scrolling, which rebuilds the selection and command buttons.
	 */
	public void onClose() {
		super.onClose();
		this.setSelection(true);
	}
	
	/**
	 * Scrolls the detail panel back to the selected skill, then clamps to a point one and a half
	 * cells right of and below the highlight, plus the slot image height.
	 */
	public void onActivate() {
		super.onActivate();
		if(selected != null) {
			int py = selected.detailY;
			scrollTo(py, 2);
		}
		clampPosition(highlightX + cellSize + cellSize / 2,
				highlightY
						+ GameImage
								.getScaledHeight(Sidebar.slotImageD.image)
						+ cellSize + cellSize / 2);
	}
	
	/**
	 * Draws the point count and its frame, then the cells, highlight and badges, clipped below the
	 * title and shifted up by the scroll position. It then undoes both before drawing the detail
	 * panel, marker and buttons.
	 */
	public void render(ScaledGraphics g) {
		super.render(g);
		// labY is used as an x position, 2 px left of the frame drawn at picX.
		int labY = rightColumnX + cellSize
				- Sidebar.panelTile12.frameWidth - 2;
		int picY = contentY + 2;
		if(mode == 0) {
			String str3 = PlayerCharacter.skillPoints + "";
			Fonts.regular.drawString(g, str3, labY,
					picY, 1);
			int picX = rightColumnX + cellSize
					- Sidebar.panelTile12.frameWidth;
			Sidebar.panelTile12.drawFrame(0, picX, picY + 1, 0, g);
			g.setClip(contentX, contentY
					+ titleHeight - 1, contentWidth, contentHeight
					- titleHeight + 1);
			g.translate(0, -scroller14.position);
			drawColumn(g, skillLeftList, leftColumnX,
					rowY, 1, false);
			drawColumn(g, skillRightList, rightColumnX,
					rowY, 2, false);
			// Only the middle column gets a filled backing block.
			drawColumn(g, skillList, columnX, rowY, 0,
					true);
		} else if(mode == 1) {
			String str3 = PlayerCharacter.spPoints + "";
			Fonts.regular.drawString(g, str3, labY,
					picY, 1);
			int picX = rightColumnX + cellSize
					- Sidebar.panelTile12.frameWidth;
			Sidebar.panelTile12.drawFrame(2, picX, picY + 1, 0, g);
			g.setClip(contentX, contentY
					+ titleHeight - 1, contentWidth, contentHeight
					- titleHeight + 1);
			g.translate(0, -scroller14.position);
			drawGrid(g, contentX, rowY);
		}
		if(MainScreen.isStateCurrent((byte) 1)) // 选择 图标\u83dc\u5355
		{
			// The highlight sits 1 px outside the cell so the thick frame surrounds it; in mode 0
			// row 3 gives rowY + 75 - 1.
			int y = unusedInt;
			if(y >= 0) {
				if(mode == 0) {
					if(activeColumn == 0) {
						highlightX = leftColumnX - 1;
					} else if(activeColumn == 2) {
						highlightX = rightColumnX - 1;
					} else
						highlightX = columnX - 1;
					highlightY = rowY
							+ y * (cellSize + rowGap) - 1;
				} else if(mode == 1) {
					int cx = y % columnCount;
					int cy = y / columnCount;
					highlightX = contentX + cellGapX + cx
							* (cellSize + cellGapX) - 1;
					highlightY = rowY + cy
							* (cellSize + cellGapX) - 1;
				}
				g.setColor(0xFFF2F2F4);
				g.drawThickRect(highlightX, highlightY,
						cellSize + 1, cellSize + 1);
			}
		}
		if(mode == 0) {
			drawBadges(g, skillLeftList, leftColumnX,
					rowY);
			drawBadges(g, skillRightList, rightColumnX,
					rowY);
			drawBadges(g, skillList, columnX, rowY);
		} else if(mode == 1) {
			drawBadges(g, skillList, contentX, rowY);
		}
		// Undoes the scroll shift and resets the clip to the full screen so the detail panel and
		// marker are not scrolled.
		if((mode == 0) || (mode == 1)) {
			g.translate(0, scroller14.position);
			g.setClip(0, 0, game.com.team.sttt3.GameCanvas.screenWidth,
					game.com.team.sttt3.GameCanvas.screenHeight);
		}
		drawInfo(g, selected, infoList, innerX, innerY, 1);
		if(MainScreen.isStateCurrent((byte) 1)) // 选择 图标\u83dc\u5355
		{
			drawMarker(g, unusedInt, highlightX,
					highlightY, rowY, contentHeight
							- titleHeight, cellSize, scroller14.position - 2);
		}
		// Buttons are drawn only in pointer mode and only when no overlay is open.
		if(MainGameScreen.pointerEnabled) {
			if((cmdList == null)
					|| (!MainGameScreen.noOverlayOpen())) {
				return;
			}
			for(int i = 0; i < cmdList.size(); i++) {
				MenuItem mi = (MenuItem) cmdList.get(i);
				mi.draw(g, mi.posX, mi.posY);
			}
		}
	}
	
	/**
	 * Draws one mode 0 column. Side columns (1 left, 2 right) get a 2 px line across columnOffset,
	 * grey for a disabled skill with learnedLevel below 2. An optional block is orange when
	 * selected. Each icon gets a frame: grey if neither selected nor enabled, green for kinds 5
	 * and 6, gold otherwise.
	 */
	private void drawColumn(ScaledGraphics g,
			ItemList skillList, int px, int py, int side,
			boolean block) {
		for(int i = 0; i < skillList.size(); i++) {
			Skill skill = (Skill) skillList.get(i);
			if(skill == null) {
				continue;
			}
			if(side != 0) {
				// 连接线
				int swx = side == 1 ? leftColumnX : columnX;
				int swy = rowY + i * (cellSize + rowGap)
						+ cellSize / 2 - 1;
				if(!skill.enabled && (skill.learnedLevel < 2)) {
					g.setColor(0xFF777677);
				} else
					g.setColor(0xFFDAD45E);
				g.fillRect(swx + cellSize, swy, columnOffset, 2);
			}
			if(block) {
				if(skill.selected) {
					g.setColor(0xFFD27D2C);
				} else {
					g.setColor(0xFF777677);
				}
				g.fillRect(px, py + i
						* (cellSize + rowGap), cellSize, cellSize);
			}
			skill.drawIcon(g, (byte) 4,
					px, (int) (py + i * (cellSize + rowGap)),
					cellSize);
			if(!skill.selected && !skill.enabled) {
				g.setColor(0xFF777677);
			} else if((skill.kind == 5)
					|| (skill.kind == 6)) {
				g.setColor(0xFF2A8600);
			} else
				g.setColor(0xFFEAC003);
			g.drawThickRect(px - 1, py + i
					* (cellSize + rowGap) - 1, cellSize + 1, cellSize + 1);
		}
	}
	
	/**
	 * Places skill i at column i % columnCount and row i / columnCount with pitch cellSize +
	 * cellGapX, framed in green; with 3 columns, index 4 sits at column 1, row 1.
	 */
	private void drawGrid(ScaledGraphics g, int px, int py) {
		for(int i = 0; i < skillList.size(); i++) {
			Skill skill = (Skill) skillList.get(i);
			if(skill == null) {
				continue;
			}
			int swx = px + cellGapX;
			int swy = py;
			// 绘制技能图片图标
			skill.drawIcon(g, (byte) 6,
					(int) (swx + i % columnCount
							* (cellSize + cellGapX)),
					(int) (swy + i / columnCount
							* (cellSize + cellGapX)),
					cellSize);
			g.setColor(0xFF2A8600);
			g.drawThickRect((int) (swx + i
					% columnCount * (cellSize + cellGapX) - 1), (int) (py + i
					/ columnCount * (cellSize + cellGapX) - 1), cellSize + 1,
					cellSize + 1);
		}
	}
	
	/**
	 * Puts a level badge on each selected skill, using the same cell positions as drawColumn or
	 * drawGrid.
	 */
	private void drawBadges(ScaledGraphics g,
			ItemList skillList, int px, int py) {
		if(mode == 0) {
			for(int i = 0; i < skillList.size(); i++) {
				Skill skill = (Skill) skillList.get(i);
				if((skill == null) || (!skill.selected))
					continue;
				drawBadge(g, skill.learnedLevel, (byte) 0, px
						+ cellSize / 2, py + i
						* (cellSize + rowGap) + cellSize / 2);
			}
		} else if(mode == 1) {
			for(int i = 0; i < skillList.size(); i++) {
				Skill skill = (Skill) skillList.get(i);
				if((skill == null) || (!skill.selected))
					continue;
				int swx = px + cellGapX;
				drawBadge(g, skill.learnedLevel, (byte) 0, swx
						+ (i % columnCount) * (cellSize + cellGapX)
						+ cellSize / 2, py
						+ (i / columnCount) * (cellSize + cellGapX)
						+ cellSize / 2);
			}
		}
	}
	
	/**
	 * Skips negative levels; otherwise places the icon with its bottom-right corner 2 px past the
	 * cell's, and writes the level on it. With cellSize 20 the badge's right edge is cx + 12.
	 */
	private void drawBadge(ScaledGraphics g, int Wicon,
			byte type, int cx, int cy) {
		if(Wicon < 0) {
			return;
		}
		Fonts font = Fonts.small;
		int wx = GameImage.getScaledWidth(icon.image);
		int hy = GameImage.getScaledHeight(icon.image);
		int ix = cx + cellSize / 2 - wx + 2;
		int iy = cy + cellSize / 2 - hy + 2;
		g.drawImage(icon, ix, iy, 0);
		String info = Wicon + "";
		font.drawString(g, info, ix + wx
				/ 2 - 1, iy + 1, 2);
	}
	
	/**
	 * Action 1 opens the selected skill's command list in tabMenuAlt when getInstance returns one;
	 * action 2 sends the mode and the selected skill's id through Network.
	 */
	public void onMove(int actionId, int command) {
		super.onMove(actionId, command);
		switch(actionId) {
			case 1:
				ItemList l = getInstance();
				if(l != null) {
					MainGameScreen.tabMenuAlt.showList(l,
							2,
							Strings.moveTitle, true);
					return;
				}
				break;
			case 2:
				if(selected != null) {
					Network.getInstance()
							.sendSkillRequest(mode, selected.skillId);
				}
				break;
			default:
				break;
		}
	}
	
	public static void initStatics() {}
	
	public static void clearIcon() {
		icon = null;
	}
}

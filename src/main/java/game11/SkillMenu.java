/*
 * Shows one skill panel in one of two layouts. Layout 0 draws three vertical columns (left, main,
 * right) joined by bars, and layout 1 draws the main list as a grid. resetTimer sizes the scroll
 * bar and sets the starting selection. Key input in handleActions and taps in updateButtons move
 * slotCount and column, then call refreshSelection. refreshSelection picks the Skill from
 * currentList and builds its commands through getInstance and release into cmdVec. renderHud draws
 * everything and stores the selection frame position in drawX and drawY, which renderFrame then
 * reads.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class SkillMenu extends EntryListPanel
{
	private Skill selected;
	private ObjectList infoVec = new ObjectList("vecInfoSS");
	private ObjectList skillVec = new ObjectList("vecSkill"); // main
	private ObjectList skillLeftVec = new ObjectList("vecSkill_Left");
	private ObjectList skillRightVec = new ObjectList("vecSkill_Right");
	/**
	 * Holds the command items for the selected skill, which release either fills with okButton or
	 * points at the list it is given.
	 */
	private ObjectList cmdVec = new ObjectList("vecCmd");
	public MenuItem actionBar;
	/**
	 * 0 selects the three-column layout and 1 the grid; the value is also sent as the skill
	 * category in an upgrade request.
	 */
	private byte layout;
	/**
	 * Pixel geometry of the panel; cols, rows and hGap are set only by resetTimer's layout 1
	 * branch.
	 */
	private int drawX, drawY, cellGap, leftX, topY, headerH, leftColX, rightColX, barW, cols, rows, hGap, cellSize;
	private ScrollBar scroll;
	/**
	 * Badge image behind level numbers; it must be set before drawCountBadge runs, and clears()
	 * nulls it.
	 */
	public static GameImage icon;
	private byte column; // 0=left, 1=main, 2=right

public SkillMenu(String txt, ObjectList mainSkills, ObjectList leftSkills, ObjectList rightSkills, byte mode)
{
	this.priority = 3;
	this.layout = mode;
	if(this.layout == 0)
		this.iconIndex = 2;
	else
		this.iconIndex = 3;
	this.label = txt;
	this.skillVec = mainSkills;
	this.skillLeftVec = leftSkills;
	this.skillRightVec = rightSkills;
	this.actionBar = new MenuItem(Strings.upgrade, 2, this);
	new MenuItem(Strings.secondCommand, 3, this);
	new MenuItem(Strings.thirdCommand, 4, this);
	this.cellGap = 5;
	this.headerH = 20;
	this.cellSize = 20;
	// Centres the main column. For example, with panelWidth 160 and cellSize 20, leftX is panelX5
	// + 70.
	this.leftX = EntryListPanel.panelX5 + EntryListPanel.panelWidth / 2 - this.cellSize / 2;
	this.topY = EntryListPanel.panelY5 + this.headerH;
	// Splits what is left of half the panel between the cell and bar widths. With panelWidth 160,
	// barW = (80 - 20 - 10) / 2 = 25, so leftColX is panelX5 + 25 and rightColX is panelX5 + 115.
	// As a result, leftColX + cellSize + barW equals leftX.
	this.barW = (EntryListPanel.panelWidth / 2 - this.cellSize - (this.cellSize / 2)) / 2;
	this.leftColX = this.leftX - this.cellSize - barW;
	this.rightColX = this.leftX + this.cellSize + barW;
}

/**
 * Rebuilds the scroll bar from the current skill count, so it must run before tick or renderHud,
 * which both read scroll.
 */
public final void resetTimer()
{
	super.resetTimer();
	this.cmdVec.clear();
	int square = skillVec.size();
	if (layout == 0)
	{
		// Scroll range is content height minus visible height. For example, 6 skills at 25 pixels
		// each give 150, and with panelHeight 120 and header 20 the visible height is 100, giving
		// 50. The value is negative when every row already fits.
		int size = square * (this.cellSize + this.cellGap) - (EntryListPanel.panelHeight - headerH);
		this.scroll = new ScrollBar(EntryListPanel.panelX5, this.topY, EntryListPanel.panelWidth, EntryListPanel.panelHeight - headerH, 0, 0, size, true);
	}
	else if (layout == 1 && layout == 1)
	{
		this.cols = 3;
		if (this.cols >= EntryListPanel.maxColumns)
			this.cols = EntryListPanel.maxColumns - 1;
		// Rounds rows up, so 7 skills in 3 columns give 3 rows; hGap spreads the spare width over
		// cols + 1 gaps, e.g. (160 - 60) / 4 = 25.
		this.rows = (byte) (square % this.cols == 0 ? square / this.cols : square / this.cols + 1);
		this.hGap = (EntryListPanel.panelWidth - cols * cellSize) / (cols + 1);
		int size = rows * (cellSize + hGap) - (EntryListPanel.panelHeight - headerH);
		scroll = new ScrollBar(EntryListPanel.panelX5, topY, EntryListPanel.panelWidth, EntryListPanel.panelHeight - headerH, 0, 0, size, true);
	}
	this.scroll.target = 0;
	this.prepare();
	// Column 1 makes currentList return skillVec, the list whose size the guard below checks
	// before getInstance indexes slot 0.
	this.column = 1;
	if (!GameScreen2.canInteract())
	{
		// Without interaction the first main skill starts selected with its commands built;
		// otherwise slotCount -1 means nothing is selected.
		this.slotCount = 0;
		if (this.skillVec.size() > 0)
			this.release(this.getInstance());
	}
	else
	{
		this.slotCount = -1;
		this.release((ObjectList) null);
		this.selected = null;
	}
}

/**
 * Clears selected and cmdVec first, so a failed lookup below leaves neither a skill nor commands
 * behind.
 */
private void refreshSelection(boolean scrollTo)
{
	this.prepare();
	this.selected = null;
	this.cmdVec.clear();
	if(scrollTo)
	{
		// snap scroll to row containing slotCount
		if(this.layout == 0)
			this.scroll.scrollTo(this.slotCount * (this.cellSize + this.cellGap) - (EntryListPanel.panelHeight - this.headerH - (this.cellSize + this.cellGap)));
		else
			this.scroll.scrollTo(this.slotCount / this.cols * (this.cellSize + this.hGap) - (EntryListPanel.panelHeight - this.headerH - (this.cellSize + this.hGap)));
	}
	ObjectList list = this.currentList();
	// A slot out of range, such as -1 or a row past the end of a shorter side column, selects
	// nothing.
	if(this.slotCount >= 0 && this.slotCount < list.size())
	{
		this.resetCounters(0);
		Skill skill = (Skill)list.get(this.slotCount);
		// A skill whose slot is -1 is shown but cannot be selected.
		if(skill.slot == -1)
		{
			this.selected = null;
		}
		else
		{
			if(this.selected == null || this.selected != skill) // different skill selected
			{
				this.selected = skill;
				if(this.selected != null)
				{
					this.selected.drawInfo(EntryListPanel.contentWidth);
					this.release(this.getInstance());
				}
			}
		}
	}
}

/**
 * Needs slotCount to be a valid index in currentList, since it indexes without a bounds check. It
 * returns null for a skill whose slot is -1. Otherwise it scrolls the detail text to the skill and
 * returns the skill's command list for this layout.
 */
private ObjectList getInstance()
{
	ObjectList ret = null;
	ObjectList list = this.currentList();
	Skill skill = (Skill)list.get(this.slotCount);
	if (skill.slot == -1)
	{
		this.selected = null;
		return null;
	}
	selected = skill;
	if(selected != null)
	{
		this.scrollTo(selected.listPosition, 2);
		ret = selected.getInfoByType(layout);
		scroller.target = 0;
	}
return ret;
}

/**
 * Resets the soft buttons and commands. It builds new ones only for a non-empty list while the
 * layout's points (bonusAtk for layout 0, bonusDef for layout 1) are above zero.
 */
public final void release(ObjectList ol)
{
	firstButton = null;
	secondButton = null;
	cmdVec.clear();
	if (ol == null || ol.size() == 0)
		return;

	if (layout == 0)
	{
		if (PlayerActor.bonusAtk <= 0)
			return;
	}
	else
	if(layout == 1)
	{
		if (PlayerActor.bonusDef <= 0)
			return;
	}

	// Lists longer than layoutMode collapse to okButton. That is a single laid-out button on
	// pointer devices, or the second soft button on key devices.
	if (ol.size() > EntryListPanel.layoutMode)
	{
		if (GameScreen2.hasPointerEvents)
		{
			this.okButton = EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, this.okButton, 1, EntryListPanel.layoutMode, 1);
			this.cmdVec.add(this.okButton);
			return;
		}
		this.secondButton = this.okButton;
	}
	else
	{
		// cmdVec now refers to the caller's list itself, not a copy.
		this.cmdVec = ol;
		for (int i = 0; i < this.cmdVec.size(); ++i)
		{
			MenuItem mi = (MenuItem)this.cmdVec.get(i);
			if (GameScreen2.hasPointerEvents)
			{
				EntryListPanel.layoutButton(EntryListPanel.listLeft, EntryListPanel.listTop, EntryListPanel.listWidth, EntryListPanel.listHeight, EntryListPanel.contentWidth, mi, i, EntryListPanel.layoutMode, this.cmdVec.size());
			}
			else
			{
				// On key devices only the first three items get soft buttons; any item past index
				// 2 has none.
				if (i == 0)
					this.firstButton = mi;
				if (i == 1)
					this.secondButton = mi;
				if (i == 2)
					this.thirdButton = mi;
			}
		}
	}
}

public final void tick()
{
	super.tick();
	int oldOffset = this.scroll.offset;
	this.scroll.tick();
	// Recomputes layout whenever the scroll moved or has settled, and otherwise runs the idle
	// step.
	if (this.scroll.offset != oldOffset || this.scroll.idle)
		this.prepare();
	else
		tickIdle();
	if(selected != null)
	{
		// Keeps the detail text following the selected skill every frame.
		trackDrag(selected.listPosition, EntryListPanel.contentHeight - GameScreen2.chatLineHeight - 5);
		trackHeight(selected);
	}
}

public final void handleActions()
{
	super.handleActions();

	// Keys act only while GameScreen3 is in state 1; in any other state the selection is dropped.
	if (GameScreen3.hasState((byte) 1))
	{
		if (this.layout == 0)
		{
			boolean refresh = false;
			if (GameScreen2.isDirectionPressed(2))
			{
				this.column--;
				// Moving left past column 0 passes focus back by setting state 0.
				if (this.column < 0)
				{
					this.column = 0;
					GameScreen3.setState((byte) 0);
				}
				GameScreen2.releaseDirection(2);
				refresh = true;
			}
			if (GameScreen2.isDirectionPressed(0))
			{
				this.column++;
				if (this.column > 2)
					this.column = 2;
				GameScreen2.releaseDirection(0);
				refresh = true;
			}
			// Fetched after any column change, so the up and down clamps use the new column's
			// size. On an empty list the down clamp yields -1.
			ObjectList list = this.currentList();
			if (GameScreen2.isDirectionPressed(1))
			{
				this.slotCount--;
				if (this.slotCount < 0)
					this.slotCount = 0;
				GameScreen2.releaseDirection(1);
				refresh = true;
			}
			else
			if (GameScreen2.isDirectionPressed(3))
			{
				this.slotCount++;
				if (this.slotCount > list.size() - 1)
					this.slotCount = (byte) (list.size() - 1);
				GameScreen2.releaseDirection(3);
				refresh = true;
			}
			if (refresh)
				this.refreshSelection(true);
		}
		else
		if(this.layout == 1)
		{
			boolean refresh = false;
			// With slotCount -1, slotX is -1 and slotY is 0 under Java's truncating division, so
			// only the down key reaches slot 0.
			int slotX = this.slotCount % this.cols;
			int slotY = this.slotCount / this.cols;
			if (GameScreen2.isDirectionPressed(2))
			{
				// Left at the first column hands focus away instead of wrapping.
				if (slotX > 0)
					this.slotCount--;
				else
					GameScreen3.setState((byte) 0);
				GameScreen2.releaseDirection(2);
				refresh = true;
			}
			else
			if (GameScreen2.isDirectionPressed(0))
			{
				if (slotX < this.cols - 1)
					this.slotCount++;
				GameScreen2.releaseDirection(0);
				refresh = true;
			}
			else
			if(GameScreen2.isDirectionPressed(1))
			{
				if (slotY > 0)
					this.slotCount -= this.cols;
				GameScreen2.releaseDirection(1);
				refresh = true;
			}
			else
			if(GameScreen2.isDirectionPressed(3))
			{
				if (this.slotCount == -1)
					this.slotCount = 0;
				else
					if (slotY < this.rows - 1)
						this.slotCount += this.cols;
				GameScreen2.releaseDirection(3);
				refresh = true;
			}
			if(refresh)
				this.refreshSelection(true);
		}
	}
	else
	{
		this.selected = null;
	}
}

/**
 * Layout 1 always uses skillVec; layout 0 picks the list for the current column, defaulting to the
 * main one.
 */
private ObjectList currentList()
{
	ObjectList list = null;
	ObjectList ol = new ObjectList("set_vecSkill");
	if (layout == 0)
	{
		if(this.column == 0)
			list = this.skillLeftVec;
		else if(this.column == 2)
			list = this.skillRightVec;
		else
			list = this.skillVec;
	}
	else
	{
		list = this.skillVec;
	}
return list;
}

public final void updateButtons()
{
	super.updateButtons();

	// A touch anywhere in the panel's vertical strip halts scrolling before hit-testing.
	if (GameScreen2.checkPointerRect(EntryListPanel.panelX5, 0, EntryListPanel.panelWidth, GameCanvas.screenHeight, 0))
		this.scroll.stop();

	if (layout == 0)
	{
		if (GameScreen2.isPointerInFirstRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0))
		{
			int y = GameScreen2.pointerY[0] - this.topY + this.scroll.offset;
			// Maps the pointer to a row in content space. For example, a tap 60 pixels below topY
			// with offset 20 gives 80 / 25 = row 3.
			int slot = y / (this.cellSize + this.cellGap);
			
			// Each side column accepts taps in a band from 5 pixels left of the cell to 10 pixels
			// past its right edge; all other x positions select the main column.
			if(GameScreen2.pointerX[0] > this.leftColX - 5 && GameScreen2.pointerX[0] < this.leftColX + this.cellSize + 10)
				this.column = 0;
			else if(GameScreen2.pointerX[0] > this.rightColX - 5 && GameScreen2.pointerX[0] < this.rightColX + this.cellSize + 10)
				this.column = 2;
			else
				this.column = 1;
			
			ObjectList list = this.currentList();
			int slotCount = list.size();
			if(slot >= 0 && slot < slotCount)
			{
				if (slot != this.slotCount)
					this.slotCount = (byte) slot;
				// A tap also gives the panel focus, so key handling and the selection frame apply
				// from then on.
				if (!GameScreen3.hasState((byte) 1))
					GameScreen3.setState((byte) 1);
				this.refreshSelection(false);
			}
		}
	}
	else if(layout == 1)
	{
		if (GameScreen2.isPointerInFirstRect(EntryListPanel.panelX5, EntryListPanel.panelY5, EntryListPanel.panelWidth, EntryListPanel.panelHeight, 0))
		{
			// Column index from x. For example, with hGap 25, a tap 80 pixels into the panel gives
			// 55 / 45 = 1. Taps in the left margin give a small negative numerator that truncates
			// to column 0.
			int x = (GameScreen2.pointerX[0] - (EntryListPanel.panelX5 + hGap)) / (this.cellSize + this.hGap);
			int y = (GameScreen2.pointerY[0] - this.topY + this.scroll.offset) / (this.cellSize + this.hGap);
			int slot = x + y * this.cols;
			int slotCount = this.skillVec.size();

			if (slot >= 0 && slot < slotCount)
			{
				if (slot != this.slotCount)
					this.slotCount = (byte) slot;
				if (!GameScreen3.hasState((byte) 1))
					GameScreen3.setState((byte) 1);
				this.refreshSelection(false);
			}
		}
	}
	// Each command item is updated every frame so it can react to the pointer.
	if (this.cmdVec != null)
	for (int i = 0; i < this.cmdVec.size(); ++i)
	{
		MenuItem mi = (MenuItem)this.cmdVec.get(i);
		mi.update();
	}
}

public final void placeAtSelected()
{
	super.placeAtSelected();
	// Resyncs selection and scroll after the base class has moved the list.
	this.refreshSelection(true);
}


public final void renderHud(ScaledGraphics g)
{
	super.renderHud(g);
	int num = 0;
	int y = EntryListPanel.panelY5 + 2;
	// Places the points number at the top right, just left of the shield sprite, which then uses
	// frame 0 for layout 0 and frame 2 for layout 1.
	int x = this.rightColX + this.cellSize - HudPanels.shieldSprite.width - 2;
	if (this.layout == 0)
	{
		num = PlayerActor.bonusAtk;
		TextRenderer.font.drawText(g, new StringBuffer().append(num).toString(), x, y, 1);
		x = this.rightColX + this.cellSize - HudPanels.shieldSprite.width;
		HudPanels.shieldSprite.draw(0, x, y + 1, 0, g);
		// Clips below the header and shifts by the scroll offset, so the lists below draw in
		// unscrolled content coordinates.
		g.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5 + headerH - 1, EntryListPanel.panelWidth, EntryListPanel.panelHeight - headerH + 1);
		g.translate(0, -scroll.offset);
		this.drawSkillList(g, this.skillLeftVec, this.leftColX, this.topY, 1, false);
		this.drawSkillList(g, this.skillRightVec, this.rightColX, this.topY, 2, false);
		// The main column is drawn last, with backgrounds, so it sits over the side columns' bars.
		this.drawSkillList(g, this.skillVec, this.leftX, this.topY, 0, true);
	}
	else
	if (this.layout == 1)
	{
		num = PlayerActor.bonusDef;
		TextRenderer.font.drawText(g, new StringBuffer().append(num).toString(), x, y, 1);
		x = this.rightColX + this.cellSize - HudPanels.shieldSprite.width;
		HudPanels.shieldSprite.draw(2, x, y + 1, 0, g);
		g.setClipRect(EntryListPanel.panelX5, EntryListPanel.panelY5 + headerH - 1, EntryListPanel.panelWidth, EntryListPanel.panelHeight - headerH + 1);
		g.translate(0, -scroll.offset);
		this.drawGrid(g, EntryListPanel.panelX5, this.topY);
	}
	if (GameScreen3.hasState((byte) 1))
	{
		// slotCount -1 means no selection, so no frame is drawn and drawX and drawY keep their
		// last values.
		if (slotCount >= 0)
		{
			if (this.layout == 0)
			{
				if( this.column == 0)
					this.drawX = this.leftColX - 1;
				else if( this.column == 2)
					this.drawX = this.rightColX - 1;
				else
					this.drawX = this.leftX - 1;
				// For example, slot 3 gives topY + 60 - 1 + 15 = topY + 74.
				this.drawY = this.topY + this.slotCount * cellSize - 1 + this.slotCount * cellGap;
			}
			else
			if (this.layout == 1)
			{
				int col = this.slotCount % this.cols;
				int row = this.slotCount / this.cols;
				// For example, with 3 columns and hGap 25, slot 4 is column 1, row 1, so drawX =
				// panelX5 + 25 + 20 - 1 + 25 = panelX5 + 69 and drawY = topY + 44.
				this.drawX = EntryListPanel.panelX5 + this.hGap + col * this.cellSize - 1 + col * this.hGap;
				this.drawY = this.topY + row * this.cellSize - 1 + row * this.hGap;
			}
			g.setColor(-855308);
			g.drawThickRect(this.drawX, this.drawY, this.cellSize + 1, this.cellSize + 1);
		}
	}
	
	// icon
	if (this.layout == 0)
	{
		this.drawIcons(g, this.skillLeftVec, this.leftColX, this.topY);
		this.drawIcons(g, this.skillRightVec, this.rightColX, this.topY);
		this.drawIcons(g, this.skillVec, this.leftX, this.topY);
	}
	else
	if (this.layout == 1)
	{
		this.drawIcons(g, this.skillVec, EntryListPanel.panelX5, this.topY);
	}
	
	this.drawFeatureDetail(g, this.selected, this.infoVec, EntryListPanel.contentX, EntryListPanel.contentY, 1);
	
	if (GameScreen3.hasState((byte) 1))
		EntryListPanel.drawMarker(g, this.slotCount, this.drawX, this.drawY, this.topY, EntryListPanel.panelHeight - this.headerH, this.cellSize, this.scroll.offset - 2);

	MenuItem mi;
	if (GameScreen2.hasPointerEvents && this.cmdVec != null && GameScreen2.isDialogClosed())
	{
		for (int i = 0; i < this.cmdVec.size(); ++i)
		{
			mi = (MenuItem) this.cmdVec.get(i);
			mi.render(g, mi.posX, mi.posY);
		}
	}
}

/**
 * type 0 is the main column, 1 the left and 2 the right; bg fills each cell's background.
 */
private void drawSkillList(ScaledGraphics g, ObjectList ol, int x, int y, int type, boolean bg)
{
	Skill skill;
	for (int i = 0; i < ol.size(); ++i)
	{
		skill = (Skill) ol.get(i);
		if(skill == null)
			continue;
		if(type != 0)
		{
			// Draws the bar after a cell's right edge for barW pixels. Because leftColX + cellSize
			// + barW equals leftX, the left bar ends at the main column and the right bar,
			// starting at leftX, ends at rightColX.
			int barX = type == 1 ? this.leftColX : this.leftX;
			// Centres the 2-pixel bar on the row: row top + 10 - 1 with a cell size of 20.
			int barY = this.topY + i * (this.cellSize + this.cellGap) + this.cellSize / 2 - 1;
			if(!skill.locked && skill.level < 2)
				g.setColor(0xFF777677);
			else
				g.setColor(0xFFDAD45E);
			g.fillRect(barX + this.cellSize, barY, this.barW, 2);
		}
		if(bg)
		{
			if(skill.active)
				g.setColor(0xFFD27D2C);
			else
				g.setColor(0xFF777677);
			g.fillRect(x, y + i * (this.cellSize + this.cellGap), this.cellSize, this.cellSize);
		}
		skill.drawIcon(g, (byte) 4, x, y + i * (this.cellSize + this.cellGap), this.cellSize);
		// Active or locked skills get a border colour that differs for types 5 and 6; all others
		// get the plain one.
		if(skill.active || skill.locked)
		{
			if(skill.skillType == 5 || skill.skillType == 6)
				g.setColor(0xFF2A8600);
			else
				g.setColor(0xFFEAC003);
		}else{
			g.setColor(0xFF777677);
		}
		g.drawThickRect(x - 1, y + i * (this.cellSize + this.cellGap) - 1, this.cellSize + 1, this.cellSize + 1);
	}
}

/**
 * Uses the same cell positions as renderHud's layout 1 frame and drawIcons, with icon style 6
 * instead of the list's 4.
 */
private void drawGrid(ScaledGraphics g, int x, int y)
{
	Skill skill;
	int cellX, cellY;
	for (int i = 0; i < this.skillVec.size(); ++i)
	{
		skill = (Skill) this.skillVec.get(i);
		if (skill == null)
			continue;
		cellX = x + this.hGap;
		cellY = y;
		skill.drawIcon(g, (byte) 6, cellX + i % this.cols * (this.cellSize + this.hGap), cellY + i / this.cols * (this.cellSize + this.hGap), this.cellSize);
		g.setColor(0xFF2A8600);
		g.drawThickRect(cellX + i % this.cols * (this.cellSize + this.hGap) - 1, cellY + i / this.cols * (this.cellSize + this.hGap) - 1, this.cellSize + 1, this.cellSize + 1);
	}
}

/**
 * Draws level badges only for active skills, passing each cell's centre.
 */
private void drawIcons(ScaledGraphics g, ObjectList skills, int x, int y)
{
	Skill skill;
	int cellX, cellY;
	if (this.layout == 0)
	{
		for (int i = 0; i < skills.size(); ++i)
		{
			skill = (Skill) skills.get(i);
			if(skill == null || !skill.active)
				continue;
			this.drawCountBadge(g, skill.level, (byte) 0, x + this.cellSize / 2, y + i * (this.cellSize + this.cellGap) + this.cellSize / 2);
		}
	}
	else
	if(this.layout == 1)
	{
		for (int i = 0; i < skills.size(); ++i)
		{
			skill = (Skill) skills.get(i);
			if(skill == null || !skill.active)
				continue;
			cellX = x + this.hGap;
			cellY = y;
			this.drawCountBadge(g, skill.level, (byte) 0, cellX + i % this.cols * (this.cellSize + this.hGap) + this.cellSize / 2, cellY + i / this.cols * (this.cellSize + this.hGap) + this.cellSize / 2);
		}
	}
}

private void drawCountBadge(ScaledGraphics g, int value, byte color, int x, int y)
{
	// A negative value draws no badge.
	if (value < 0)
		return;
	TextRenderer tf = TextRenderer.instance;
	int w = GameImage.getScaledWidth(icon.image);
	int h = GameImage.getScaledHeight(icon.image);
	// Moves from the cell centre to its bottom-right corner, then back by the badge size, so the
	// badge overhangs that corner by 2 pixels.
	x = x + this.cellSize / 2 - w + 2;
	y = y + this.cellSize / 2 - h + 2;
	g.drawImage(SkillMenu.icon, x, y, 0);
	tf.drawText(g, new StringBuffer().append(value).toString(), x + w / 2 - 1, y + 1, 2);
}

/**
 * Reads drawX and drawY, which only renderHud sets, and places the element one and a half cells
 * right of the selection frame. The vertical offset is the tile image height plus one and a half
 * cells below it.
 */
public final void renderFrame()
{
	super.renderFrame();
	if (this.selected != null)
		this.scrollTo(this.selected.listPosition, 2);
	this.placeAt(this.drawX + this.cellSize + this.cellSize / 2, this.drawY + GameImage.getScaledHeight(HudPanels.tileImage.image) + this.cellSize + this.cellSize / 2);
}

public final void onPointerDown(int x, int y)
{
	super.onPointerDown(x, y);
	ObjectList list;
	// 1 opens the selected slot's command list in a dialog and 2 sends an upgrade request for the
	// selected skill in this layout's category. Case 1 needs a valid slotCount, as getInstance
	// does.
	switch (x)
	{
		case 1:
			list = this.getInstance();
			if(list != null)
			{
				GameScreen2.dialogHost.showList(list, 2, Strings.commandsTitle, true);
				return;
			}
			break;
		case 2:
			if (this.selected != null)
				Network.getInstance().sendUpgradeSkill(this.layout, this.selected.skillId);
			break;
	}
}

public static void cinitclone() {}

/**
 * After this, icon must be set again before any badge is drawn.
 */
public static void clears() { icon = null; }

static { Static.regClass(63); cinitclone(); }
}

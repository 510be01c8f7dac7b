/*
 * Shows a modal grid of labelled cells drawn over MainCanvas.parentScreen, with one highlighted
 * selection that the player moves with direction keys or a touch release, then confirms or
 * cancels. The constructor fills the static item list from Strings.itemGridEntries and sizes the
 * card from the item count. It starts at three columns, cuts columns if the card is wider than the
 * screen, and adds a vertical ScrollBar if it is taller. tick and drawPanels run the parent screen
 * first, so the parent stays live and visible underneath. handleKeys, handleTouch and drawPanels
 * all read the same selectedIndex, columns and cell geometry.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class ItemGridScreen extends BaseScreen
{
	private int left;
	private int top;
	private int width;
	private int height;
	private int cellSize;
	private int columns;
	private int rows;
	private int cellGap;
	private int selectedIndex;
	/**
	 * Static and so shared by every instance: each constructor replaces it, and clears sets it to
	 * null.
	 */
	private static ItemList items;
	private ScrollBar scrollPanel;
	private MenuItem okButton = new MenuItem(Strings.okLabel, -1, this);
	private MenuItem cancelButton = new MenuItem(Strings.cancelLabel, 0, this);

	static
	{
		Static.regClass(12);
		cinitclone();
	}

	public static void cinitclone()
	{
		ItemGridScreen.items = new ItemList();
	}
		
	public ItemGridScreen()
	{
		SpriteEffect item;
		ItemGridScreen.items = new ItemList();
		for (int i = 0; i < Strings.itemGridEntries.length; ++i)
		{
			item = new SpriteEffect();
			item.label = Strings.itemGridEntries[i][0];
			item.tag = Strings.itemGridEntries[i][1];
			ItemGridScreen.items.add(item);
		}
		
		// Each cell is 40 px square with a 3 px gap, so one grid step is 43 px.
		cellSize = 40;
		cellGap = 3;
		width = GameCanvas.halfTilesWidth;
		height = GameCanvas.halfTilesHeight;
		left = GameCanvas.halfTilesWidth - width / 2;
		top = GameCanvas.halfTilesHeight - height / 2;
		title = Strings.itemGridTitle;
		columns = 3;
		// Ceiling division: 7 items in 3 columns gives 7 / 3 = 2, plus 1 for the remainder, so 3
		// rows.
		rows = (ItemGridScreen.items.size() % columns == 0 ? ItemGridScreen.items.size() / columns : ItemGridScreen.items.size() / columns + 1);
		// An empty list would give 0 rows, so at least one row is kept for the navigation bounds.
		rows = (rows < 1 ? 1 : rows);
		if (ItemGridScreen.items != null)
		{
			// With 3 columns, width = 3 * 43 + 10 - 3 = 136; for 3 rows, height = 20 (title band)
			// + 3 + 129 + 2 = 154.
			width = columns * (cellSize + cellGap) + 10 - cellGap;
			int rowCount = ItemGridScreen.items.size() / columns + (ItemGridScreen.items.size() % columns <= 0 ? 0 : 1);
			height = 20 + cellGap + rowCount * (cellSize + cellGap) + 2;
			
			if (width > GameCanvas.screenTilesWidth)
			{
				width = GameCanvas.screenTilesWidth;
				// Recomputes how many columns fit; on a 120 px wide screen, (120 + 3 - 8) / 43 = 2
				// columns.
				columns = (width + cellGap - 8) / (cellSize + cellGap);
				rowCount = ItemGridScreen.items.size() / columns + (ItemGridScreen.items.size() % columns <= 0 ? 0 : 1);
				rows = (rowCount < 1 ? 1 : rowCount);
				height = 20 + cellGap + rowCount * (cellSize + cellGap) + 2;
			}
			
			final int cancelHeight = MenuItem.defaultHeight + 3;
			
			// Grid taller than the screen: the rows below the title bar scroll
			if (height > GameCanvas.screenTilesHeight - cancelHeight)
			{
				height = GameCanvas.screenTilesHeight - cancelHeight;
				// Scroll range is the full content height minus the visible grid area (height less
				// the 23 px title band): 6 rows at height 200 give 258 - 177 = 81.
				int maxScrollSize = rowCount * (cellSize + cellGap) - height + (20 + cellGap);
				scrollPanel = new ScrollBar(left, top, width, height - (20 + cellGap), 0, 0, maxScrollSize, true);
			}
			
			// Centring is redone here because width and height may have shrunk above.
			left = GameCanvas.halfTilesWidth - width / 2;
			top = GameCanvas.halfTilesHeight - height / 2;
			
			if (!MainCanvas.hasPointerEvents)
			{
				leftSoftKey = okButton;
				rightSoftKey = cancelButton;
			}
			else
			{
				// In pointer mode the buttons sit just below the card: cancel centred and ok
				// right-aligned.
				cancelButton.setLayout(left + width / 2 - MenuItem.defaultWidth / 2, top + height, MenuItem.defaultWidth, MenuItem.defaultHeight, cancelButton.text);
				okButton.setLayout(left + width - MenuItem.defaultWidth, top + height, MenuItem.defaultWidth, MenuItem.defaultHeight, okButton.text);
				// The ok button is drawn only as the cursor icon, 5 px inside the card's top-right
				// corner, with no text.
				int iconX = left + width - InGameScreen.cursor.width - 5;
				int iconY = top + 5;
				okButton.setIconText(iconX, iconY, "", InGameScreen.cursor, 2, 0);
				okButton.setDrawText(false);
				okButton.setSimpleDraw(false);
				okButton.iconMode = 1;
			}
		}
		selectedIndex = 0;
	}
	
	public final void show()
	{
		super.show();
	}
	
	public final void tick()
	{
		// The parent screen ticks before this one, so it keeps running behind the grid.
		MainCanvas.parentScreen.tick();
		super.tick();
		if (scrollPanel != null)
		{
			scrollPanel.animateSettle();
		}
	}
	
	public final void handleKeys()
	{
		super.handleKeys();
		
		int currentCol = selectedIndex % columns;
		int currentRow = selectedIndex / columns;
		
		// Code 2 steps left and code 0 steps right, but only within the current row; codes 1 and 3
		// step a whole row. Each handled direction is cleared afterwards.
		if (MainCanvas.isDirectionHeld(2))
		{
			if (currentCol > 0)
			{
				--this.selectedIndex;
			}
			
			MainCanvas.clearDirection(2);
		}
		else if (MainCanvas.isDirectionHeld(0))
		{
			if (currentCol < columns - 1)
			{
				++this.selectedIndex;
			}
			
			MainCanvas.clearDirection(0);
		}
		else if (MainCanvas.isDirectionHeld(1))
		{
			if (currentRow > 0)
			{
				this.selectedIndex -= columns;
			}
			
			MainCanvas.clearDirection(1);
		}
		else if (MainCanvas.isDirectionHeld(3))
		{
			// Reached only with an empty list, where the clamp below leaves selectedIndex at -1.
			if (this.selectedIndex == -1)
			{
				this.selectedIndex = 0;
			}
			else if (currentRow < rows - 1)
			{
				this.selectedIndex += columns;
			}
			
			MainCanvas.clearDirection(3);
		}
		
		// Stepping down onto a short last row overshoots: 7 items at index 4 plus 3 gives 7, which
		// is clamped to 6.
		if (this.selectedIndex < 0)
		{
			selectedIndex = 0;
		}
		if (this.selectedIndex > ItemGridScreen.items.size() - 1)
		{
			this.selectedIndex = ItemGridScreen.items.size() - 1;
		}
	}
	
	public final void handleTouch()
	{
		super.handleTouch();
		
		// Stays 0 when there is no scroll bar, so touch rows map straight to grid rows.
		int sbOffset = 0;
		
		if (MainCanvas.hasPointerEvents)
		{
			if (MainCanvas.modalDialog == null)
			{
				cancelButton.handleClick();
			}
			
			okButton.handleClick();
		}
		else
		{
			rightSoftKey = cancelButton;
		}
		
		if (scrollPanel != null)
		{
			sbOffset = scrollPanel.position;
			
			if (MainCanvas.isPointInRect(left, 0, width, GameCanvas.screenTilesHeight, 0))
			{
				scrollPanel.updateScrollX();	
			}
		}
		
		// Same rectangle as the grid clip in drawPanels.
		if (MainCanvas.isReleasedInRect(left + 5, top + 20 + cellGap, width - 10, height - 28, 0))
		{
			int col = (MainCanvas.touchX[0] - (left + 5)) / (cellSize + cellGap);
			// The scroll offset turns a screen y into a content y: a touch 50 px into the grid
			// with offset 40 gives (50 + 40) / 43 = row 2.
			int row = (MainCanvas.touchY[0] - (top + 20 + cellGap) + sbOffset) / (cellSize + cellGap);
			int selected = col + row * columns;
			
			int sz = ItemGridScreen.items.size();
			
			// A touch on an empty slot of a short last row is ignored.
			if ((selected >= 0) && (selected < sz))
			{
				if (selected != this.selectedIndex)
				{
					this.selectedIndex = selected;
				}
			}			
		}		
	}
	
	public final void drawPanels(ScaledGraphics g)
	{
		MainCanvas.parentScreen.drawPanels(g);
		super.drawPanels(g);
		Hud.drawCard(g, left, top, width, height, true);
		
		g.setColor(-805042);
		g.fillRoundRect(left + 15, top + 5, width - 30, 16, 4, 4);
		Fonts.titleFont.drawString(g, title, left + width / 2, top + 8, 2);
		
		
		// Clips to the grid area, so cells scrolled above or below the card are not drawn.
		g.setClip(left + 5, top + 20 + cellGap, width - 10, height - 28);
		
		if (scrollPanel != null)
		{
			g.translate(0, -scrollPanel.position);
		}
		
		for (int i = 0; i < ItemGridScreen.items.size(); ++i)
		{
			SpriteEffect item = (SpriteEffect)ItemGridScreen.items.get(i);
			
			if (item != null)
			{
				// Centres the grid in the card: (136 - 129) / 2 = 3, plus 2, so cells start at
				// left + 5.
				int gridLeft = left + (width - (columns * (cellSize + cellGap))) / 2;
				gridLeft += 2;
				int x = gridLeft + (i % columns) * (cellSize + cellGap);
				int y = top + 20 + cellGap + (i / columns) * (cellSize + cellGap);
				
				g.setColor(-8041424);
				g.fillRoundRect(x, y, cellSize, cellSize, 4, 4);
				int iconW = Hud.boxSideA.width + Fonts.smallFont.stringWidth(item.label) + 1;
				int iconX = x + cellSize / 2 - iconW / 2;
				int iconY = y + 5;
				
				int labelX = x + cellSize / 2 + 2;
				int labelY = y + cellSize - 9;
				
				if (this.selectedIndex == i)
				{
					g.setColor(-2436002);
					g.fillRoundRect(x, y, cellSize, cellSize, 4, 4);
					
					// The selected cell blinks in a 20-frame cycle: 12 frames in one colour, then
					// 8 in the other.
					if ((MainCanvas.frameCounter % 20) < 12)
					{
						g.setColor(-10144485);
					}
					else
					{
						g.setColor(-6924746);
					}
					
					g.fillRoundRect(x + 1, y + 1, cellSize - 2, cellSize - 2, 4, 4);
				}
				
				g.setColor(-5281755);
				g.fillRoundRect(x + 1, labelY - 1, cellSize - 2, 9, 4, 4);
				
				Hud.boxSideA.drawFrame(1, iconX, iconY, 0, g);
				Fonts.smallFont.drawString(g, item.label, iconX + Hud.boxSideA.width + 1, iconY + 1, 0);
				
				Fonts.labelFont.drawString(g, item.tag, labelX, labelY, 2);
			}
		}
		
		MainCanvas.applyCamera(g);
		
		if (MainCanvas.hasPointerEvents)
		{
			if (MainCanvas.modalDialog == null)
			{
				cancelButton.render(g, cancelButton.offsetX, cancelButton.offsetY);
			}
			
			okButton.render(g, okButton.offsetX, okButton.offsetY);
		}
	}

	/**
	 * Code -1 returns to the parent screen; code 0 opens the item grid message dialog.
	 */
	public final void onKeyEvent(int keyCode, int type)
	{
		super.onKeyEvent(keyCode, type);
		
		switch (keyCode)
		{
			case -1:
				MainCanvas.parentScreen.show();
				break;
			case 0:
				MainCanvas.showTextDialog(Strings.itemGridMessage, false);
				break;
			default:
		}
	}
	
	public static void clears()
	{
		ItemGridScreen.items = null;
	}
}

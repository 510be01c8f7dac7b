/*
 * Draws and drives an equipment screen with four parts: a slot grid filled with items from
 * GameData.equipment (GameData.altEquipment in edit mode), the player figure, a few highlighted
 * values from PlayerStats.catalogResist, and a scrollable list of every entry in
 * PlayerStats.catalogAll. Focus state 1 is the grid and state 2 is the list. Keys and pointer
 * drags move between them and change selectedIndex (grid) or selectedIndex4 (list). Picking a slot
 * runs prepare, then findSelectedItems, then releaseRefs, so the selected item's info and its
 * command buttons are rebuilt together. On narrow screens only the list is drawn and navigated.
 */
package unnamed;

public final class MyInfoTab extends GameBoard
{
	/**
	 * Info lines for the selected item, rebuilt by findSelectedItems through Item.getMainInfo and
	 * passed to drawItemListPanel.
	 */
	private NamedVector infoList;
	
	/**
	 * Scrolls the attribute list. Its offset is subtracted through translate when drawing, and
	 * added back when a touch is mapped to a row.
	 */
	private ScrollBar scroller15;
	
	/**
	 * The item in the active list whose extraEffect equals selectedIndex, or null when there is no
	 * such item.
	 */
	private Item selectedItem;
	
	/**
	 * Buttons drawn and click-checked on pointer devices. releaseRefs clears it and may replace it
	 * with the vector it receives.
	 */
	private NamedVector commandList;
	
	/**
	 * Highlighted row of the attribute list. Key navigation clamps it to the range 0 to
	 * catalogAll.size()-1.
	 */
	private byte selectedIndex4;
	
	/**
	 * Taken from GameBoard.visibleColumns and used as the vertical bound when moving down the
	 * grid.
	 */
	private byte rows;
	
	/**
	 * Equals maxSlots / rows rounded up: with 8 slots and 4 rows this gives 2, and with 3 rows it
	 * gives 3.
	 */
	private byte columns;
	
	/**
	 * Normal slot count. Edit mode limits selection and drawing to compactSlots. Both values are
	 * restored by cinitclone.
	 */
	public static byte maxSlots = 8;
	public static byte compactSlots = 5;
	
	/**
	 * Attribute ids shown as highlighted values. initSlotItems seeds one entry for each id, and
	 * isItemId tests whether an id is in this table.
	 */
	private static byte[] itemIds = { 15, 16, 17, 18 };
	
	/**
	 * Top-left corner of each grid cell, by slot index. The field is static, so the most recently
	 * built instance sets it.
	 */
	private static int[][] cellPositions;
	/**
	 * Positions of the highlighted values, laid out two per row.
	 */
	private static int[][] slotPositions;
	
	private int cellSize;
	/**
	 * Horizontal space taken by the grid. gridWidth is what remains of the list width, and centerX
	 * is the middle of that remaining area.
	 */
	private int listWidth4;
	private int gridWidth;
	private int centerX;
	private int bottomY;
	private int startY;
	private int itemX;
	private int itemY;
	
	/**
	 * Toggled by command 4. It switches the slot source to GameData.altEquipment and the slot
	 * limit to compactSlots.
	 */
	private boolean editMode = false;
	/**
	 * Set by list navigation and dragging. tick clears it after MAX_IDLE ticks.
	 */
	private boolean scrolling = false;
	
	private byte scrollTicks = 0;
	
	public MenuItem cmdButton;
	public MenuItem cancelButton;
	
	private MenuItem confirmButton;
	
	public MyInfoTab(String title)
	{
		infoList = new NamedVector("Tab_MyInfo vecInfoSS");
		commandList = new NamedVector("Tab_MyInfo vecCmd");
		
		dir = 2;
		this.title = title;
		
		level = 1;
		
		// Cells are sized by the slot frame icon, which is image 4.
		cellSize = GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
		
		selectedIndex = 0;
		
		rows = (byte)GameBoard.visibleColumns;
		columns = (byte)((maxSlots % rows == 0) ? maxSlots / rows : (maxSlots / rows + 1));
		
		cellPositions = PointArrayFactory.newPairArray(maxSlots, 2);
		
		for (int i = 0; i < cellPositions.length; i++)
		{
			// Cells fill left to right, columns per row. With 2 columns, slot 3 is at column 1,
			// row 1.
			cellPositions[i][0] = GameBoard.listX + GameBoard.cellGap + i % columns * (cellSize + GameBoard.cellGap);
			cellPositions[i][1] = GameBoard.listY + GameBoard.cellGap + i / columns * (cellSize + GameBoard.cellGap);
		}
		
		// Scroll range is the full list height minus the visible height plus one gap, so a list
		// shorter than the view gives a zero or negative range.
		int scrollHeight = PlayerStats.catalogAll.size() * GameCanvas.lineHeight - GameBoard.listHeight + GameBoard.cellGap;
		
		// Wide screens place the list in the popup area, and narrow screens place it in the list
		// area.
		if (!GameCanvas.narrowScreen)
		{
			scroller15 = new ScrollBar(GameBoard.popupX,GameBoard.popupY,
					GameBoard.listWidth, GameBoard.listHeight, 0, 0, scrollHeight, true);
		}
		else
		{
			scroller15 = new ScrollBar(GameBoard.listX,GameBoard.listY,
					GameBoard.listWidth, GameBoard.listHeight, 0, 0, scrollHeight, true);
		}
		
		listWidth4 = columns * (cellSize + 3);
		gridWidth = GameBoard.listWidth - listWidth4;
		
		slotPositions = PointArrayFactory.newPairArray(itemIds.length, 2);
		
		// Rows needed for the highlighted values at two per row: 4 ids need 2 rows.
		int rr = (itemIds.length % 2 == 0) ? itemIds.length / 2 : itemIds.length / 2 + 1;
		
		// The values sit at the bottom of the list area, rr lines up from its lower edge.
		startY = GameBoard.listY + GameBoard.listHeight - ((byte)rr) * GameCanvas.lineHeight;
		
		centerX = GameBoard.listX + listWidth4 + gridWidth / 2;
		
		// The figure's base sits 5 pixels above the values, but never lower than the vertical
		// middle of the list area.
		bottomY = startY - 5;
		
		if (bottomY > GameBoard.listY + GameBoard.listHeight / 2)
		{
			bottomY = GameBoard.listY + GameBoard.listHeight / 2;
		}
		
		// two slot values per row
		for (int i = 0; i < slotPositions.length; i++)
		{
			// The two columns are centred at one quarter and three quarters of gridWidth and
			// shifted 3 pixels left. i % 2 picks the column and i / 2 picks the row.
			int x = centerX - gridWidth / 4 + (i % 2) * (gridWidth / 2) - 3;
			int y = startY + (i / 2) * GameCanvas.lineHeight;
			
			slotPositions[i][0] = x;
			slotPositions[i][1] = y;
		}
	}
	
	/**
	 * Linear search that returns true when id is one of the highlighted attribute ids.
	 */
	public static boolean isItemId(int id)
	{
		for (int i = 0; i < itemIds.length; i++)
		{
			if (id == itemIds[i])
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Resets catalogResist to one spec per highlighted id, with every other field set to zero.
	 * This gives addItem an entry to replace for each id and gives drawSlotItems one entry per
	 * slot position.
	 */
	public static void initSlotItems()
	{
		PlayerStats.catalogResist.clear();
		
		for (int i = 0; i < itemIds.length; i++)
		{
			ObjectSpec ss = new ObjectSpec(itemIds[i], (short)0, (short)0, (short)0);
			
			PlayerStats.catalogResist.add(ss);
		}
	}
	
	/**
	 * Replaces the entry whose originX equals the new spec's id. A spec whose id is not already
	 * present is not added. Removing and re-adding can move the entry, and sortSlotItems orders
	 * the list by id again.
	 */
	public static void addItem(ObjectSpec ss)
	{
		for (int i = 0; i < PlayerStats.catalogResist.size(); i++)
		{
			ObjectSpec ss2 = (ObjectSpec)PlayerStats.catalogResist.get(i);
			
			if (ss.originX == ss2.originX)
			{
				PlayerStats.catalogResist.remove(ss2);
				PlayerStats.catalogResist.add(ss);
			}
		}
	}
	
	/**
	 * Selection sort by originX, ascending. Each pass finds the smallest remaining id and swaps it
	 * into place. For ids 17, 15, 16, pass 0 gives 15, 17, 16 and pass 1 gives 15, 16, 17.
	 * list.set takes the value first and the index second.
	 */
	public static void sortSlotItems()
	{
		int n = PlayerStats.catalogResist.size();
		
		for (int i = 0; i < n - 1; i++)
		{
			int index = i;
			
			for (int j = i + 1; j < n; j++)
			{
				ObjectSpec spi2 = (ObjectSpec)PlayerStats.catalogResist.get(j);
				ObjectSpec spi3 = (ObjectSpec)PlayerStats.catalogResist.get(index);
				
				if (spi2.originX < spi3.originX)
				{
					index = j;
				}
			}
			
			if (index != i)
			{
				NamedVector list = PlayerStats.catalogResist;
				
				Object tmp = list.get(index);
				
				list.set(list.get(i), index);
				list.set(tmp, i);
			}
		}
	}
	
	public void tick()
	{
		// The offset is saved before reset so that a change can be detected. If the list did not
		// move and no drag is active, any selected item goes through clearSelection.
		int oldoff = scroller15.offset;
		
		scroller15.reset();
		
		if (scroller15.offset == oldoff && !scroller15.dragging)
		{
			if (selectedItem != null)
			{
				clearSelection();
			}
		}
		
		// Outside grid focus, the buttons are reset to the toggle button alone on every tick.
		if (!isStateForCurrent((byte)1))
		{
			releaseRefs(null);
		}
		
		if (scrolling)
		{
			scrollTicks++;
			
			if (scrollTicks >= MAX_IDLE)
			{
				scrolling = false;
				scrollTicks = 0;
			}
		}
		
		if (selectedItem != null)
		{
			// Item info scrolls within the popup height, less one line and 5 pixels.
			if (isStateForCurrent((byte)1))
			{
				updateInfoScroll(selectedItem.listHeight, GameBoard.popupHeight - GameCanvas.lineHeight - 5);
				
				drawItemInfo(selectedItem);
			}
		}
		
		super.tick();
	}
	
	public void handleInput()
	{
		if (!GameCanvas.narrowScreen)
		{
			boolean dirty = false;
			
			if (isStateForCurrent((byte)1)) // item grid
			{
				// Grid coordinates of the selection. With 2 columns, index 5 is column 1, row 2.
				int xx = selectedIndex % columns;
				int yy = selectedIndex / columns;
				
				// Direction 2 steps one column left. From the first column it sets state 0
				// instead.
				if (GameCanvas.isDirectionHeld(2))
				{
					if (xx > 0)
					{
						selectedIndex--;
					}
					else
					{
						setStateForCurrent((byte)0);
					}
					
					GameCanvas.clearDirection(2);
					
					dirty = true;
				}
				else if (GameCanvas.isDirectionHeld(0))
				{
					// Direction 0 steps right while a column and a slot remain. Otherwise focus
					// moves to the attribute list, which is state 2.
					if (xx < columns - 1 && selectedIndex + 1 < maxSlots)
					{
						selectedIndex++;
					}
					else
					{
						setStateForCurrent((byte)2);
					}
					
					GameCanvas.clearDirection(0);
					
					dirty = true;
				}
				else if (GameCanvas.isDirectionHeld(1))
				{
					// Direction 1 moves up one row by subtracting columns, and stops at the top
					// row.
					if (yy > 0)
					{
						selectedIndex -= columns;
					}
					
					GameCanvas.clearDirection(1);
					
					dirty = true;
				}
				else if (GameCanvas.isDirectionHeld(3))
				{
					// Bounds use rows on the vertical axis while the index steps by columns, so
					// the step is also checked against maxSlots to keep selectedIndex inside the
					// grid.
					if (yy < rows - 1 && selectedIndex + columns < maxSlots)
					{
						selectedIndex += columns;
					}
					
					GameCanvas.clearDirection(3);
					
					dirty = true;
				}
				
				// Any handled direction recomputes the selected item and its buttons.
				if (dirty)
				{
					refreshAndSelect();
				}
			}
			else if (isStateForCurrent((byte)2)) // attribute list
			{
				// In the list, left returns focus to the grid, while up and down move the
				// highlight.
				if (GameCanvas.isDirectionHeld(2))
				{
					setStateForCurrent((byte)1);
					
					GameCanvas.clearDirection(2);
				}
				
				if (GameCanvas.isDirectionHeld(1))
				{
					selectedIndex4--;
					
					if (selectedIndex4 < 0)
					{
						selectedIndex4 = 0;
					}
					
					// Keeps the highlighted row near the middle of the view. Row 10 with
					// lineHeight 16 and listHeight 120 gives an offset of 160 - 60 = 100.
					scroller15.setPosition(selectedIndex4 * GameCanvas.lineHeight - GameBoard.listHeight / 2);
					
					scrolling = true;
					
					GameCanvas.clearDirection(1);
				}
				else if (GameCanvas.isDirectionHeld(3))
				{
					selectedIndex4++;
					
					if (selectedIndex4 > PlayerStats.catalogAll.size() - 1)
					{
						selectedIndex4 = (byte)(PlayerStats.catalogAll.size() - 1);
					}
					
					scroller15.setPosition(selectedIndex4 * GameCanvas.lineHeight - GameBoard.listHeight / 2);
					
					scrolling = true;
					
					GameCanvas.clearDirection(3);
				}
			}
		}
		else
		{
			// Narrow screens have only the list, so left sets state 0, and up and down move the
			// highlight the same way as on wide screens.
			if (GameCanvas.isDirectionHeld(2))
			{
				setStateForCurrent((byte)0);
				
				GameCanvas.clearDirection(2);
			}
			
			if (GameCanvas.isDirectionHeld(1))
			{
				selectedIndex4--;
				
				if (selectedIndex4 < 0)
				{
					selectedIndex4 = 0;
				}
				
				scroller15.setPosition(selectedIndex4 * GameCanvas.lineHeight - GameBoard.listHeight / 2);
				
				scrolling = true;
				
				GameCanvas.clearDirection(1);
			}
			else if (GameCanvas.isDirectionHeld(3))
			{
				selectedIndex4++;
				
				if (selectedIndex4 > PlayerStats.catalogAll.size() - 1)
				{
					selectedIndex4 = (byte)(PlayerStats.catalogAll.size() - 1);
				}
				
				scroller15.setPosition(selectedIndex4 * GameCanvas.lineHeight - GameBoard.listHeight / 2);
				
				scrolling = true;
				
				GameCanvas.clearDirection(3);
			}
		}
		
		super.handleInput();
	}
	
	public void handleDrag()
	{
		if (!GameCanvas.narrowScreen)
		{
			if (isStateForCurrent((byte)1))
			{
				// A drag inside the grid area picks the cell whose rowPadding-sized square
				// contains the touch. In edit mode only the first compactSlots cells are accepted.
				if (GameCanvas.hitTestSlotZero(GameBoard.listX, GameBoard.listY, listWidth4, GameBoard.listHeight, 0)
				 && GameCanvas.pointerDragged[0])
				{
					for (int i = 0; i < cellPositions.length; i++)
					{
						if (GameCanvas.hitTestSlotZero(cellPositions[i][0], cellPositions[i][1],
							GameBoard.rowPadding, GameBoard.rowPadding, 0))
						{
							int index = i;
							
							byte m = maxSlots;
							
							if (editMode)
							{
								m = compactSlots;
							}
							
							if (index >= 0 && index < m)
							{
								if (index != selectedIndex)
								{
									selectedIndex = index;
								}
								
								// Coming from another focus, the buttons are built for the item
								// before refreshAndSelect rebuilds the selection.
								if (!isStateForCurrent((byte)1))
								{
									setStateForCurrent((byte)1);
									
									NamedVector vecSelectedItems = findSelectedItems();
									
									releaseRefs(vecSelectedItems);
								}
								
								refreshAndSelect();
							}
						}
					}
				}
			}
			
			// Pointer movement over the area right of the grid moves focus to the list and drops
			// the selected item.
			if (GameCanvas.hitTestSlot(GameBoard.listX + listWidth4, GameBoard.listY,
					GameBoard.listWidth - listWidth4, GameBoard.listHeight, 0)
					&& (GameCanvas.pointerDragged[0] || GameCanvas.pointerMoved[0]))
			{
				if (!isStateForCurrent((byte)2))
				{
					setStateForCurrent((byte)2);
					
					selectedItem = null;
				}
			}
			
			// attribute list
			if (selectedItem == null)
			{
				if (GameCanvas.hitTestSlot(GameBoard.popupX, GameBoard.popupY, GameBoard.listWidth, GameBoard.listHeight, 0)
				 && (GameCanvas.pointerDragged[0] || GameCanvas.pointerMoved[0]))
				{
					if (!isStateForCurrent((byte)2))
					{
						setStateForCurrent((byte)2);
					}
					
					if (GameCanvas.pointerDragged[0])
					{
						// Maps the touch to a row. With popupY 40, offset 32, touchY 90 and
						// lineHeight 16, the row is (90 - 40 + 32) / 16 = 5. Out-of-range rows are
						// ignored.
						int index = (GameCanvas.touchY[0] - GameBoard.popupY + scroller15.offset) / GameCanvas.lineHeight;
						
						int n = PlayerStats.catalogAll.size();
						
						if (index >= 0 && index < n && selectedIndex4 != index)
						{
							selectedIndex4 = (byte)index;
						}
					}
					
					scrolling = true;
				}
			}
			
			// The scrollbar follows the pointer only while the list has focus.
			if (isStateForCurrent((byte)2))
			{
				scroller15.update();
			}
		}
		else
		{
			if (GameCanvas.hitTestSlot(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0)
					&& (GameCanvas.pointerDragged[0] || GameCanvas.pointerMoved[0]))
			{
				if (!isStateForCurrent((byte)2))
				{
					setStateForCurrent((byte)2);
				}
				
				if (GameCanvas.pointerDragged[0])
				{
					// Same row mapping as on wide screens, measured from listY because the list
					// sits there on narrow screens.
					int index = (GameCanvas.touchY[0] - GameBoard.listY + scroller15.offset) / GameCanvas.lineHeight;
					
					int n = PlayerStats.catalogAll.size();
					
					if (index >= 0 && index < n && selectedIndex4 != index)
					{
						selectedIndex4 = (byte)index;
					}
				}
				
				scrolling = true;
			}
			
			if (isStateForCurrent((byte)2))
			{
				scroller15.update();
			}
		}
		
		// Each command button checks for its own click after focus has been handled.
		if (commandList != null)
		{
			for (int i = 0; i < commandList.size(); i++)
			{
				MenuItem mi = (MenuItem)commandList.get(i);
				
				mi.checkClick();
			}
		}
		
		super.handleDrag();
	}
	
	/**
	 * Draws m columns by n rows of slots in three passes: background bands, then item icons, then
	 * the frame icon on top. The background image is split into maxSlots equal horizontal bands,
	 * one per slot. In edit mode, slots 4 and up take their bands from image 21, starting at band
	 * 0, so slot 5 uses band 1.
	 */
	private void drawSlots(GraphicsWrapper g, int posX, int posY, int m, int n)
	{
		int backWidth = 0;
		int backHeight = 0;
		
		if (HudRenderer.iconImages[6] != null)
		{
			backWidth = GameImage.scaledWidthOf(HudRenderer.iconImages[6].image);
			backHeight = GameImage.scaledHeightOf(HudRenderer.iconImages[6].image);
		}
		
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < m; j++)
			{
				byte m2 = maxSlots;
				
				if (editMode)
				{
					m2 = compactSlots;
				}
				
				// Cells past the slot limit stay empty. With 2 columns and compactSlots 5, cells 5
				// to 7 are skipped.
				if (i * m + j < m2)
				{
					int itemX = posX + GameBoard.cellGap + j * (cellSize + GameBoard.cellGap);
					int itemY = posY + GameBoard.cellGap + i * (cellSize + GameBoard.cellGap);
					
					if (editMode)
					{
						if (i * m + j >= 4)
						{
							g.drawRegion(HudRenderer.iconImages[21], 0, (i * m + j - 4) * (backHeight / maxSlots), backWidth, backHeight / maxSlots, 0, itemX + cellSize / 2, itemY + cellSize / 2, 3);
						}
						else
						{
							g.drawRegion(HudRenderer.iconImages[6], 0, (i * m + j) * (backHeight / maxSlots), backWidth, backHeight / maxSlots, 0, itemX + cellSize / 2, itemY + cellSize / 2, 3);
						}
					}
					else
					{
						g.drawRegion(HudRenderer.iconImages[6], 0, (i * m + j) * (backHeight / maxSlots), backWidth, backHeight / maxSlots, 0, itemX + cellSize / 2, itemY + cellSize / 2, 3);
					}
				}
			}
		}
		
		for (int i = 0; i < cellPositions.length; i++)
		{
			NamedVector source;
			if (editMode)
			{
				source = GameData.altEquipment;
			}
			else
			{
				source = GameData.equipment;
			}
			
			Item cc = (Item)source.get(i);
			if (cc != null)
			{
				// Each item is drawn at the cell given by its extraEffect, not at its list index
				// i.
				cc.drawItem(g, cellPositions[cc.extraEffect][0], cellPositions[cc.extraEffect][1], cellSize, true, true);
			}
		}
		
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < m; j++)
			{
				byte m2 = maxSlots;
				
				if (editMode)
				{
					m2 = compactSlots;
				}
				
				if (i * m + j < m2)
				{
					int itemX = posX + GameBoard.cellGap + j * (cellSize + GameBoard.cellGap);
					int itemY = posY + GameBoard.cellGap + i * (cellSize + GameBoard.cellGap);
					
					g.drawRegion(HudRenderer.iconImages[4], 0, 0, GameImage.scaledWidthOf(HudRenderer.iconImages[4].image), GameImage.scaledHeightOf(HudRenderer.iconImages[4].image), 0, itemX, itemY, 0);
				}
			}
		}
	}
	
	public void renderOverlay(GraphicsWrapper g)
	{
		super.renderOverlay(g);
		
		if (!GameCanvas.narrowScreen)
		{
			// Draws two counters right-aligned at the top right of the list. unusedShortB goes
			// beside statusFrame. unusedShort goes beside toolFrame, moved left by the first
			// label's width, the frame width and 10 pixels.
			String str = new StringBuffer().append(Game.player.unusedShortB).toString();
			Font font = Font.regular;
			int backX = GameBoard.listX + GameBoard.listWidth - 2;
			int xpad = 0;
			int ypad = 2;
			
			HudRenderer.drawLabeledIcon(g, str, font, HudRenderer.statusFrame, 1, xpad, backX, (GameBoard.listY + ypad), 1, ypad, null);
			
			String str2 = new StringBuffer().append(Game.player.unusedShort).toString();
			backX = backX - font.stringWidth(str) - HudRenderer.statusFrame.width - 10;
			
			HudRenderer.drawLabeledIcon(g, str2, font, HudRenderer.toolFrame, 1, xpad, backX, (GameBoard.listY + ypad), 1, ypad, null);
		}
		
		// Buttons are drawn only on pointer devices, and only when no dialog is open.
		if (GameCanvas.pointerSupported)
		{
			if (commandList != null && GameCanvas.isNoDialogOpen())
			{
				for (int i = 0; i < commandList.size(); i++)
				{
					MenuItem mi = (MenuItem)commandList.get(i);
					
					mi.render(g, mi.posX, mi.posY);
				}
			}
		}
		
		if (!GameCanvas.narrowScreen)
		{
			if (HudRenderer.hudFrame != null)
			{
				g.setClipRect(GameBoard.listX, GameBoard.listY,
					GameBoard.listWidth, GameBoard.listHeight);
				
				HudRenderer.hudFrame.draw(0, centerX, bottomY - 10, 0, 3, g);
				
				GameCanvas.resetClip(g);
			}
			
			// The grid is drawn starting 2 pixels above and to the left of the first cell.
			drawSlots(g, cellPositions[0][0] - 2, cellPositions[0][1] - 2, columns, rows);
			
			HudRenderer.drawBigFrame(g, GameBoard.popupX, GameBoard.popupY, GameBoard.popupWidth, GameBoard.popupHeight, 1, GameBoard.visibleColumns, GameBoard.rowPadding + GameBoard.cellGap, true);
			
			Game.player.drawBodyParts(g, centerX, bottomY, 0, true, true);
			
			g.setClipRect(GameBoard.listX, GameBoard.listY + 2,
				GameBoard.listWidth, GameBoard.listHeight - 2);
			
			drawSlotItems(g);
			
			GameCanvas.resetClip(g);
			
			if (isStateForCurrent((byte)1))
			{
				// In grid focus, marks the selected cell and draws its bubble. A selectedIndex of
				// -1, which resetTimer sets in pointer mode, skips this.
				if (selectedIndex >= 0)
				{
					// draw item bubble
					g.setClipRect(GameBoard.listX, GameBoard.listY,
						GameBoard.listWidth, GameBoard.listHeight);
					
					itemX = cellPositions[selectedIndex][0];
					itemY = cellPositions[selectedIndex][1];
					
					g.drawImage(HudRenderer.tileIcon, itemX, itemY, 0);
					
					GameBoard.drawBubble(g, selectedIndex, itemX, itemY, GameBoard.listY, GameBoard.listHeight, cellSize, 0);
					
					GameCanvas.resetClip(g);
				}
			}
			
			g.setClipRect(GameBoard.popupX, GameBoard.popupY + 2,
				GameBoard.popupWidth, GameBoard.listHeight - 2);
			
			// Shifts drawing up by the scroll offset so the list content scrolls inside the clip.
			g.translate(0, -scroller15.offset);
			
			drawItemList(g, GameBoard.popupX + 2, GameBoard.popupY + 2, GameBoard.popupWidth - 1);
			
			if (selectedItem != null)
			{
				if (isStateForCurrent((byte)1))
				{
					drawItemListPanel(g, selectedItem, infoList, GameBoard.popupX,
							GameBoard.popupY, 0);
				}
			}
			
			if (isStateForCurrent((byte)2))
			{
				GameCanvas.resetClip(g);
			}
		}
		else
		{
			g.setClipRect(GameBoard.listX + 1, GameBoard.listY + 2, GameBoard.listWidth - 2, GameBoard.listHeight - 4);
			
			g.translate(0, -scroller15.offset);
			
			drawItemList(g, GameBoard.listX + 2, GameBoard.listY + 2, GameBoard.listWidth - 1);
			
			GameCanvas.resetClip(g);
		}
	}
	
	/**
	 * Draws each catalogResist value, formatted by its attribute definition, at slotPositions[i].
	 * This needs catalogResist to have no more entries than slotPositions, which is how
	 * initSlotItems leaves it.
	 */
	private static void drawSlotItems(GraphicsWrapper g)
	{
		int len = PlayerStats.catalogResist.size();
		
		for (int i = 0; i < len; i++)
		{
			ObjectSpec ss = (ObjectSpec)PlayerStats.catalogResist.get(i);
			
			int posX = slotPositions[i][0];
			int posY = slotPositions[i][1];
			
			Font font = HudRenderer.getFont(0, 1);
			
			HudRenderer.drawLabeledIcon(g, Item.formatValue(ss.originY, Item.attributeDefs[ss.originX].format), font, HudRenderer.windSprite, 1, i, posX + 2, posY, 2, 2, null);
		}
	}
	
	private void drawItemList(GraphicsWrapper g, int x, int y, int width)
	{
		try
		{
			// Without a pointer, a 1-pixel line under the highlighted row marks it. For row 2 the
			// line is drawn 3 lines below y.
			if (!GameCanvas.pointerSupported)
			{
				g.setColor(-8948105);
				g.fillRect(x - 1, y + (selectedIndex4 + 1) * GameCanvas.lineHeight, width - 1, 1);
			}
			
			int len = PlayerStats.catalogAll.size();
			
			for (int i = 0; i < len; i++)
			{
				ObjectSpec ss = (ObjectSpec)PlayerStats.catalogAll.get(i);
				
				// Each row shows the attribute name left-aligned and the formatted value
				// right-aligned at x + width - 2. The font style comes from the spec's styleId.
				Font font = HudRenderer.getFont(0, ss.styleId);
				
				font.drawText(g, Item.attributeDefs[ss.originX].name, x, y + i * GameCanvas.lineHeight, 0);
				
				font.drawText(g, Item.formatValue(ss.originY, Item.attributeDefs[ss.originX].format), x + width - 2, y + i * GameCanvas.lineHeight, 1);
			}
		}
		catch (Exception ex)
		{
			Exception exception = ex;
			
			exception.printStackTrace();
		}
	}
	
	public void resetTimer()
	{
		// The title becomes the player's name when one is set.
		if (Game.player != null && !Game.player.name.equals(""))
		{
			title = Game.player.name;
		}
		
		super.resetTimer();
		
		commandList.clear();
		
		int len = PlayerStats.catalogAll.size();
		
		// The scroll range is recomputed because the catalogAll size may have changed since
		// construction.
		scroller15.setContentHeight(len * GameCanvas.lineHeight - GameBoard.listHeight + GameBoard.cellGap);
		
		prepare();
		
		// Key mode starts at slot 0 and builds that item's buttons when the list has items.
		// Pointer mode starts with no selection and only the toggle button.
		if (GameCanvas.isKeyMode())
		{
			selectedIndex = 0;
			NamedVector source;
			if (editMode)
			{
				source = GameData.altEquipment;
			}
			else
			{
				source = GameData.equipment;
			}
			
			if (source.size() > 0)
			{
				NamedVector vecSelectedItems = findSelectedItems();
				
				releaseRefs(vecSelectedItems);
			}
		}
		else
		{
			selectedIndex = -1;
			
			releaseRefs(null);
			
			selectedItem = null;
		}
	}
	
	/**
	 * Works only in grid focus. It scans the active list for the item whose extraEffect equals
	 * selectedIndex, sets selectedItem, sets up the info scroll and infoList, and returns the
	 * item's sub-items at its tier, which callers use as buttons. If nothing matches it returns
	 * null and leaves selectedItem null. If the screen is missing or focus is elsewhere it returns
	 * null and leaves selectedItem unchanged.
	 */
	private NamedVector findSelectedItems()
	{
		Item cc = null;
		
		if (GameCanvas.currentScreen != null)
		{
			if (isStateForCurrent((byte)1))
			{
				NamedVector source;
				
				if (editMode)
				{
					source = GameData.altEquipment;
				}
				else
				{
					source = GameData.equipment;
				}
				
				if (source.size() <= 0)
				{
					selectedItem = null;
				}
				
				for (int i = 0; i < source.size(); i++)
				{
					cc = (Item)source.get(i);
					
					if (cc != null)
					{
						if (cc.extraEffect == selectedIndex)
						{
							selectedItem = cc;
						}
						else
						{
							selectedItem = null;
							continue;
						}
						
						initInfoScroll(selectedItem.listHeight, 2);
						
						NamedVector vecSelectedItems = selectedItem.getSubItemsAt(selectedItem.tier);
						
						infoList = Item.getMainInfo(selectedItem);
						
						return vecSelectedItems;
					}
					else
					{
						selectedItem = null;
						continue;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * prepare runs first. Then the selection and buttons are rebuilt from the current
	 * selectedIndex and editMode.
	 */
	private void refreshAndSelect()
	{
		prepare();
		
		NamedVector vecSelectedItems = findSelectedItems();
		
		releaseRefs(vecSelectedItems);
	}
	
	/**
	 * Rebuilds the command buttons. Given null, only the toggle button is shown: laid out in the
	 * panel on pointer devices, or set as the centre softkey otherwise. Given a list, the toggle
	 * button is appended to it. If the list is longer than GameBoard.debugMode, only rightButtons
	 * is used. Otherwise the list itself becomes commandList, and each button is laid out, or the
	 * first three become the left, centre and right softkeys.
	 */
	public void releaseRefs(NamedVector newbuttons)
	{
		leftButton = null;
		centerButton = null;
		
		commandList.clear();
		
		if (newbuttons == null)
		{
			if (GameCanvas.pointerSupported)
			{
				commandList.add(confirmButton);
				
				for (int i = 0; i < commandList.size(); i++)
				{
					MenuItem mi = (MenuItem)commandList.get(i);
					
					if (GameCanvas.pointerSupported)
					{
						GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, mi, i, GameBoard.debugMode, commandList.size());
					}
					else
					{
						if (i == 0)
						{
							leftButton = mi;
						}
						
						if (i == 1)
						{
							centerButton = mi;
						}
						
						if (i == 2)
						{
							rightButton = mi;
						}
					}
				}
			}
			else
			{
				centerButton = confirmButton;
			}
			
			return;
		}
		
		// The caller's vector is changed here and may be kept as commandList.
		newbuttons.add(confirmButton);
		
		if (newbuttons.size() > GameBoard.debugMode)
		{
			if (GameCanvas.pointerSupported)
			{
				// layoutButton's return value becomes rightButtons.
				rightButtons = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, rightButtons, 1, GameBoard.debugMode, 1);
				
				commandList.add(rightButtons);
			}
			else
			{
				centerButton = rightButtons;
			}
		}
		else
		{
			commandList = newbuttons;
			
			for (int i = 0; i < commandList.size(); i++)
			{
				MenuItem mi = (MenuItem)commandList.get(i);
				
				if (GameCanvas.pointerSupported)
				{
					GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, mi, i, GameBoard.debugMode, commandList.size());
				}
				else
				{
					if (i == 0)
					{
						leftButton = mi;
					}
					
					if (i == 1)
					{
						centerButton = mi;
					}
					
					if (i == 2)
					{
						rightButton = mi;
					}
				}
			}
		}
	}
	
	public void refresh()
	{
		super.refresh();
		
		if (selectedItem != null)
		{
			initInfoScroll(selectedItem.listHeight, 2);
		}
	}
	
	/**
	 * onMove handles ids 2, 3 and 4: 2 sends use, 3 sends unequip, and 4 toggles editMode.
	 */
	public void createButtons()
	{
		cmdButton = new MenuItem(Constants.itemActionLabel, 2, this);
		cancelButton = new MenuItem(Constants.itemActionLabel, 3, this);
		confirmButton = new MenuItem(Constants.toggleLabel, 4, this);
	}
	
	public void onMove(int id, int overType)
	{
		switch (id)
		{
			// Id 1 opens the selected item's sub-items in backupView, and only when
			// findSelectedItems returns some.
			case 1:
			{
				NamedVector moves = findSelectedItems();
				if (moves != null)
				{
					GameCanvas.backupView.open(moves, 2, Constants.detailTitle, true);
				}
				break;
			}
			
			case 2:
			{
				// Ids 2 and 3 send the selected item's id, cast to a byte, and depend on
				// selectedItem being set.
				Network.getInstance().sendUse((byte)selectedItem.itemId);
				break;
			}
			
			case 3:
			{
				Network.getInstance().sendUnequip((byte)selectedItem.itemId);
				break;
			}
			
			case 4:
			{
				// Entering edit mode clamps selectedIndex to the last compact slot, so 7 becomes
				// 4. The selection is then rebuilt for the other list.
				editMode = !editMode;
				
				if (editMode)
				{
					confirmButton.label = Constants.toggleBackLabel;
					
					if (selectedIndex > compactSlots - 1)
					{
						selectedIndex = compactSlots - 1;
					}
				}
				else
				{
					confirmButton.label = Constants.toggleLabel;
				}
				
				refreshAndSelect();
				break;
			}
		}
		
		super.onMove(id, overType);
	}

	/**
	 * Calls Static.regClass(14) and then sets the static defaults through cinitclone.
	 */
	static
	{
		Static.regClass(14);
		cinitclone();
	}

	public static void cinitclone()
	{
		itemIds = new byte[] { 15, 16, 17, 18 };
		maxSlots = 8;
		compactSlots = 5;
	}

	/**
	 * Drops the static tables. The constructor, isItemId and drawing all need cinitclone to run
	 * again before use.
	 */
	public static void clears()
	{
		itemIds = null;
		maxSlots = 0;
		compactSlots = 0;
		cellPositions = null;
		slotPositions = null;
	}
}

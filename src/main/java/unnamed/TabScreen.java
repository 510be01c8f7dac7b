/*
 * Shows a vertical list of tab boards next to the current tab's content. In state 0 the tab list
 * takes input. In state 1, input, ticks and drags go to currentTab. Changing the selection updates
 * selectedIndex, calls resetTimer to scroll the list and set currentTab, and then calls the tab's
 * own resetTimer. releaseRefs must set the tabs and build the scrollbar before resetTimer, tick or
 * drawing use them.
 */
package unnamed;

public final class TabScreen extends GameScreen3
{
	public NamedVector tabs;
	
	public GameBoard currentTab;
	
	public int selectedIndex;
	
	public byte spareByte;
	
	private ScrollBar scroller;
	
	/**
	 * When true, the next tick clears it, calls currentTab.onExit and closes the dialog.
	 */
	public static boolean dirty;
	
	public TabScreen ()
	{
		tabs = new NamedVector("TabScreen vecTabs");
		
		currentTab = null;
		
		selectedIndex = 0;
		
		spareByte = 0;
	}
	
	public void onMove(int i, int j)
	{
	}
	
	public void resetTimer()
	{
		// Tab rows are 19 pixels high. The list scrolls so the selected tab sits near its middle,
		// and currentTab is taken from selectedIndex.
		scroller.setPosition(selectedIndex * 19 - GameBoard.listHeight / 2);
		
		currentTab = (GameBoard)tabs.get(selectedIndex);
	}
	
	public void tick()
	{
		GameCanvas.gameMenu.tick();
		
		if (dirty)
		{
			dirty = false;
			
			currentTab.onExit();
			
			GameCanvas.closeDialog("TabScreen update");
		}
		
		// In tab-list focus only the scrollbar is reset. currentTab ticks only when it has focus.
		if (isStateForCurrent((byte)0))
		{
			scroller.reset();
		}
		else
		{
			if (currentTab != null)
			{
				currentTab.tick();
			}
		}
		
		if (!GameCanvas.pointerSupported)
		{
			rightButton = GameBoard.leftButtons;
		}
		
		if (GameCanvas.dialog != null || GameCanvas.activeView.dirty || GameCanvas.subDialog != null)
		{
			if (currentTab != null)
			{
				currentTab.prepare();
			}
		}
		
		ItemMenu.setVisible(GameCanvas.modalDialog.dirty);
	}
	
	public void releaseRefs(NamedVector newtabs)
	{
		this.tabs = newtabs;
		
		// Keeps the current tab if there is one, otherwise picks the first. The scroll range then
		// fits the new count: 10 tabs with listHeight 120 give 190 - 120 + 1 = 71.
		if (currentTab == null && tabs.size() > 0)
		{
			currentTab = (GameBoard)tabs.get(0);
			
			selectedIndex = 0;
		}
		
		scroller = new ScrollBar(GameBoard.panelX - GameBoard.detailWidth,GameBoard.listY,GameBoard.detailWidth, GameBoard.listHeight, 0, 0, tabs.size() * 19 - GameBoard.listHeight + 1, true);
	}
	
	public void renderOverlay(GraphicsWrapper g)
	{
		try
		{
			if (!GameCanvas.isCurrentTabScreen())
			{
				return;
			}
			
			GameCanvas.gameMenu.renderOverlay(g);
			
			// resetTimer runs on every frame here, so currentTab is re-read from selectedIndex.
			resetTimer();
			
			GameCanvas.resetClip(g);
			
			if (GameCanvas.dialog != null && !GameCanvas.dialog.visible)
			{
				return;
			}
			
			GameBoard.drawList(g, tabs, selectedIndex, scroller.offset);
			
			super.renderOverlay(g);
			
			if (currentTab != null)
			{
				currentTab.renderOverlay(g);
				
				ItemMenu.renderOverlay(g, GameCanvas.modalDialog.dirty);
			}
			
			super.renderOverlay(g);
		}
		catch (Exception ex)
		{
			Exception exception = ex;
			
			exception.printStackTrace();
		}
	}
	
	public void onKey(int key)
	{
		super.onKey(key);
		
		if (currentTab != null)
		{
			currentTab.onResize(key);
		}
	}
	
	public void handleInput()
	{
		if (isStateForCurrent((byte)0))
		{
			int last = selectedIndex;
			
			if (GameCanvas.isDirectionHeld(1))
			{
				if (selectedIndex > 0)
				{
					selectedIndex--;
				}
				
				GameCanvas.clearDirection(1);
			}
			else if (GameCanvas.isDirectionHeld(3))
			{
				if (selectedIndex < tabs.size() - 1)
				{
					selectedIndex++;
				}
				
				GameCanvas.clearDirection(3);
			}
			
			// Moving right enters the tab with its selection at 0.
			if (GameCanvas.isDirectionHeld(0))
			{
				setStateForCurrent((byte)1);
				
				currentTab.selectedIndex = 0;
				
				currentTab.resetTimer();
				
				GameCanvas.clearDirection(0);
			}
			
			// A changed selection switches currentTab and lets the new tab reset itself.
			if (last != selectedIndex)
			{
				resetTimer();
				currentTab.resetTimer();
			}
		}
		else if (currentTab != null)
		{
			currentTab.handleInput();
		}
		
		super.handleInput();
	}
	
	public void handleDrag()
	{
		if (GameCanvas.hitTestArea(GameBoard.panelX - GameBoard.detailWidth,GameBoard.panelY + 5,GameBoard.detailWidth, GameBoard.panelHeight, 0))
		{
			scroller.update();
		}
		
		if (GameCanvas.hitTestSlotZero(GameBoard.panelX - GameBoard.detailWidth,GameBoard.panelY + 5,GameBoard.detailWidth,GameImage.scaledHeightOf(HudRenderer.iconImages[0].image)/2*tabs.size(), 0))
		{
			if (!isStateForCurrent((byte)0))
			{
				setStateForCurrent((byte)0);
				
				currentTab.releaseRefs(null);
			}
			
			// Touch rows are half the tab icon's height minus 1, so a 40-pixel icon gives 19-pixel
			// rows, matching the list spacing.
			int index = (GameCanvas.touchY[0] - (GameBoard.panelY + 5) + scroller.offset) / (GameImage.scaledHeightOf(HudRenderer.iconImages[0].image) / 2 - 1);
			
			if (index >= 0 && index < tabs.size() && index != selectedIndex)
			{
				selectedIndex = (byte)index;
				
				resetTimer();
				currentTab.resetTimer();
			}
		}
		
		if (GameCanvas.hitTestSlot(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0)
				&& (GameCanvas.pointerDragged[0] || GameCanvas.pointerMoved[0]))
		{
			if (!isStateForCurrent((byte)1))
			{
				setStateForCurrent((byte)1);
			}
		}
		
		if (currentTab != null)
		{
			currentTab.handleDrag();
		}
		
		if (GameCanvas.narrowScreen && isStateForCurrent((byte)0))
		{
			scroller.update();
		}
		
		super.handleDrag();
	}
	
	public void showFrom(GameScreen3 last)
	{
		Game.player.resetIdle();
		
		setStateForCurrent((byte)1);
		
		resetTimer();
		
		currentTab.resetTimer();
		
		super.showFrom(last);
		
		currentTab.onEnter();
		
		// After the screen is shown, sends action 6 for each quest of type 1 or 2, then sends a
		// flush.
		for (int i = 0; i < GameData.quests.size(); i++)
		{
			MainQuest q = (MainQuest) GameData.quests.get(i);
			
			if (q != null)
			{
				if (q.type == 1 || q.type == 2)
				{
					Network.getInstance().sendAction((byte)6, q.id);
				}
			}
		}
		
		Network.getInstance().sendFlush();
	}
	
	public static void clears()
	{
		TabScreen.dirty = false;
	}

	static
	{
		Static.regClass(13);
		cinitclone();
	}

	public static void cinitclone()
	{
		dirty = false;
	}
}

/*
 * Shows shop items as a scrollable grid with a detail pane and command buttons. The constructor
 * sizes the drawn slot grid, and rebuildScroller sizes the ScrollBar from the item count.
 * renderOverlay draws the items, the empty slots, the cursor, the details and the buttons. Key or
 * touch input moves selectedIndex and calls select, which clears pending sell prompts from
 * GameScreen.modalDialog and rebuilds buttons from getInstance. scrollY is a strip reserved at the
 * bottom of the list that shrinks both the clip and the scroller.
 */
package unnamed;

import com.team.sttt.Config;

public class ShopPanel2 extends GameBoard
{
	public Item selectedItem;
	public ObjectList shopItems = new ObjectList("vecShop");
	public ObjectList infoItems = new ObjectList("vecInfoSS");

	private ObjectList cmdItems = new ObjectList("vecCmd");
	private static Character sprites3;

	/**
	 * Grid shape of the actual items, used for layout and input; cols and rowCount size the drawn
	 * slot frames, which cover at least a full grid.
	 */
	private int columns, rows;
	private int cellSize;
	private int cursorX, cursorY;

	private int cols, rowCount;
	public byte sortMode = 0;
	public byte filterMode = 0;
	public short flags = 0;
	private ScrollBar scroller17;
	public int scrollY = 0;
	/**
	 * Item count at the last scroller rebuild; tick rebuilds the scroller when the count changes.
	 */
	private int lastCount = 0;

	static
	{
		Static.regClass(47);
		cinitclone();
	}

	public static void cinitclone()
	{
		ShopPanel2.sprites3 = new Character();
	}

	public ShopPanel2(final String s, final ObjectList vec, final int sharedMaxLevel)
	{
		new PanelState();
		this.scrollY = 0;
		this.lastCount = 0;
		this.title = s;
		this.shopItems = vec;
		this.selectedIndex = 0;
		this.cellSize = GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
		int n = sharedMaxLevel;

		// Show at least a full grid of slots
		if (n < GameBoard.gridColumns * GameBoard.gridRows)
		{
			n = GameBoard.gridColumns * GameBoard.gridRows;
		}

		this.cols = GameBoard.gridColumns;
		// Rounds up to whole rows: with 5 columns and 4 rows, 23 slots stay 23 and give rowCount
		// 5, while 12 slots are raised to 20 and give rowCount 4.
		this.rowCount = ((n % this.cols == 0) ? (n / this.cols) : (n / this.cols + 1));
		this.resetTimer();
	}

	/**
	 * n is the item count and n2 the reserved bottom strip. Rows round up to at least 1, and the
	 * scroll range is the grid height minus the visible height: 6 rows of 32 px in a 120 px list
	 * with no strip give 192 - 120 = 72.
	 */
	private void rebuildScroller(final int n, final int n2)
	{
		this.columns = GameBoard.gridColumns;
		this.rows = ((n % this.columns == 0) ? (n / this.columns) : (n / this.columns + 1));
		this.rows = ((this.rows < 1) ? 1 : this.rows);
		final int scrollRange = this.rows * (this.cellSize + GameBoard.cellGap) - GameBoard.listHeight + n2;

		this.scroller17 = new ScrollBar(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight - n2, 0, 0, scrollRange, true);
	}

	/**
	 * With pointer support the first slot is selected, and buttons are built only if there are
	 * items. Without it nothing is selected and no buttons show.
	 */
	public final void resetTimer()
	{
		super.resetTimer();
		this.cmdItems.clear();
		this.prepare();

		if (GameScreen.canUsePointer())
		{
			this.selectedIndex = 0;

			if (this.shopItems.size() > 0)
			{
				this.releaseRefs(this.getInstance());
			}
		}
		else
		{
			this.selectedIndex = -1;
			this.releaseRefs((ObjectList) null);
			this.selectedItem = null;
		}

		this.rebuildScroller(this.shopItems.size(), this.scrollY);
	}

	public final void renderOverlay(final GraphicsWrapper g)
	{
		g.setClipRect(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight - this.scrollY);
		// Translating by the scroll offset lets items and frames be drawn at their unscrolled grid
		// coordinates.
		g.translate(0, -this.scroller17.offset);
		final int left = GameBoard.listX;
		final int top = GameBoard.listY;
		final int columns = this.columns;

		for (int i = 0; i < this.shopItems.size(); ++i)
		{
			final Item element;

			if ((element = (Item) this.shopItems.get(i)) != null)
			{
				// Item i sits at column i % columns and row i / columns, with cells cellSize plus
				// cellGap apart.
				element.drawItem(g, GameBoard.listX + GameBoard.cellGap + i % columns * (this.cellSize + GameBoard.cellGap), GameBoard.listY + GameBoard.cellGap + i / columns * (this.cellSize + GameBoard.cellGap), this.cellSize, true, true);
			}
		}

		for (int j = 0; j < this.rowCount; ++j)
		{
			for (int k = 0; k < this.cols; ++k)
			{
				final int cellX = left + GameBoard.cellGap + k * (this.cellSize + GameBoard.cellGap);
				final int cellY = top + GameBoard.cellGap + j * (this.cellSize + GameBoard.cellGap);
				// Slot frames are drawn after the items, over each of the rowCount by cols cells.
				g.drawRegion(HudRenderer.iconImages[4], 0, 0, this.cellSize, this.cellSize, 0, cellX, cellY, 0);
				if (this.dir == 1)
				{
					// In dir 1 the limit is maxHp3, or maxMp when sortMode is 4.
					int n21 = PlayerCharacter.maxHp3;

					if (this.sortMode == 4)
					{
						n21 = PlayerCharacter.maxMp;
					}

					// Mark slots beyond the available count
					if (k + j * this.cols >= n21)
					{
						g.drawRegion(HudRenderer.scrollIcon, 0, 0, 16, 16, 0, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);

						// The second marker image is loaded the first time it is needed and is
						// drawn from the next frame on.
						if (HudRenderer.arrowIcon == null || HudRenderer.arrowIcon.image == null)
						{
							HudRenderer.arrowIcon = HudRenderer.loadImage("/misc/", "item_bound");
						}
						else
						{
							g.drawImage(HudRenderer.arrowIcon, cellX + this.cellSize / 2, cellY + this.cellSize / 2, 3);
						}
					}
				}
			}
		}

		if (GameScreen3.isStateForCurrent((byte) 1))
		{
			final int selectedSlot;
			final int columns2 = this.columns;

			// cursorX and cursorY are kept for drawBubble and onStart.
			if ((selectedSlot = this.selectedIndex) >= 0)
			{
				this.cursorX = GameBoard.listX + GameBoard.cellGap + selectedSlot % columns2 * (this.cellSize + GameBoard.cellGap);
				this.cursorY = GameBoard.listY + GameBoard.cellGap + selectedSlot / columns2 * (this.cellSize + GameBoard.cellGap);
				g.drawImage(HudRenderer.tileIcon, this.cursorX, this.cursorY, 0);
			}
		}

		this.drawDetail(g, this.selectedItem, this.infoItems, GameBoard.detailX, GameBoard.detailY, 0);
		GameScreen.applyCameraClip(g);

		if (GameScreen3.isStateForCurrent((byte) 1))
		{
			GameBoard.drawBubble(g, this.selectedIndex, this.cursorX, this.cursorY, GameBoard.listY, GameBoard.listHeight - this.scrollY, this.cellSize, this.scroller17.offset);
		}

		if (this.filterMode == 4 || this.filterMode == 5)
		{
			ShopPanel2.sprites3.paint(g, GameBoard.listX + GameBoard.listWidth / 2, GameBoard.listY + GameBoard.listHeight - 5, 0, true, false);
		}

		super.renderOverlay(g);

		// Touch buttons are drawn only with a pointer, no open dialog and no pending sell prompt;
		// handleDrag checks only the sell prompts before they take clicks.
		if (GameScreen.pointerSupported && this.cmdItems != null && (GameScreen.isNoDialogOpen() && GameScreen.modalDialog.sellItems.size() <= 0))
		{
			for (int i2 = 0; i2 < this.cmdItems.size(); ++i2)
			{
				final MenuItem element2;
				(element2 = (MenuItem) this.cmdItems.get(i2)).render(g, element2.posX, element2.posY);
			}
		}
	}

	/**
	 * The detail pane is refreshed through handleIdle only while the grid is still; any scroll
	 * movement calls prepare instead.
	 */
	public void tick()
	{
		super.tick();
		final int offset = this.scroller17.offset;
		this.scroller17.update();

		if (this.scroller17.offset == offset && !this.scroller17.scrolling)
		{
			if (this.selectedItem != null)
			{
				this.handleIdle();
			}
		}
		else
		{
			this.prepare();
		}

		if (this.selectedItem != null)
		{
			this.updateCounter(this.selectedItem.listHeight, GameBoard.detailHeight - GameScreen.lineHeight - 5);
			this.updateBar(this.selectedItem);
		}

		if (this.shopItems.size() != this.lastCount)
		{
			this.rebuildScroller(this.shopItems.size(), this.scrollY);
			this.lastCount = this.shopItems.size();
		}
	}

	/**
	 * Keys act only while the grid has focus (state 1 of GameScreen3). Moves are bounded by
	 * columns and rows, not by the item count, so a downward move can land on an empty slot in a
	 * short last row. From selectedIndex -1, n is -1 and n2 is 0 in Java, so direction 2 returns
	 * focus, direction 0 moves to 0 and direction 1 does nothing.
	 */
	public final void handleInput()
	{
		super.handleInput();
		boolean b = false;

		if (GameScreen3.isStateForCurrent((byte) 1))
		{
			int n = this.selectedIndex % this.columns;
			final int n2 = this.selectedIndex / this.columns;

			if (GameScreen.isDirectionHeld(2))
			{
				if (n > 0)
				{
					--this.selectedIndex;
				}
				else
				{
					// At the first column, direction 2 hands focus back by setting the state to 0
					// instead of wrapping.
					GameScreen3.setStateForCurrent((byte) 0);
				}

				GameScreen.clearDirection(2);
				b = true;
			}

			else if (GameScreen.isDirectionHeld(0))
			{
				if (n < this.columns - 1)
				{
					++this.selectedIndex;
				}

				GameScreen.clearDirection(0);
				b = true;
			}

			else if (GameScreen.isDirectionHeld(1))
			{
				if (n2 > 0)
				{
					this.selectedIndex -= this.columns;
				}

				GameScreen.clearDirection(1);
				b = true;
			}

			else if (GameScreen.isDirectionHeld(3))
			{
				if (this.selectedIndex == -1)
				{
					this.selectedIndex = 0;
				}
				else if (n2 < this.rows - 1)
				{
					this.selectedIndex += this.columns;
				}

				GameScreen.clearDirection(3);
				b = true;
			}

			if (b)
			{
				// Key moves scroll the selection into view; touch selection in handleDrag passes
				// false.
				this.select(true);
			}
		}
	}

	public final void handleDrag()
	{
		// The scroller reacts to touches anywhere in the list's column, over the full screen
		// height.
		if (GameScreen.isPointInRect(GameBoard.listX, 0, GameBoard.listWidth, Config.screenHeight, 0))
		{
			this.scroller17.handleTouch();
		}

		if (GameScreen.hitTestSlotZero(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight - this.scrollY, 0))
		{
			int n;

			// The column comes from x and the row from y plus the scroll offset. With 30 px cells,
			// a 2 px gap and 5 columns, a touch 70 px right and 100 px down gives 2 + 3 * 5 = 17,
			// which is accepted only if it is below the item count.
			if ((n = (GameScreen.touchX[0] - GameBoard.listX) / (this.cellSize + GameBoard.cellGap) + (GameScreen.touchY[0] - GameBoard.listY + this.scroller17.offset) / (this.cellSize + GameBoard.cellGap) * this.columns) >= 0 && n < this.shopItems.size())
			{
				if (n != this.selectedIndex)
				{
					this.selectedIndex = n;
				}

				if (!GameScreen3.isStateForCurrent((byte) 1))
				{
					GameScreen3.setStateForCurrent((byte) 1);
				}

				this.select(false);
			}
		}

		if (GameScreen.modalDialog.sellItems.size() <= 0 && this.cmdItems != null)
		{
			for (int i = 0; i < this.cmdItems.size(); ++i)
			{
				((MenuItem) this.cmdItems.get(i)).checkClick();
			}
		}

		super.handleDrag();
	}

	public final void onStart()
	{
		super.onStart();

		if (this.selectedItem != null)
		{
			this.scrollTo(this.selectedItem.listHeight, 2);
		}

		this.clampPosition(this.cursorX + GameBoard.slotSize + GameBoard.slotSize / 2, this.cursorY + GameImage.scaledHeightOf(HudRenderer.tileIcon.image) - 5 + GameImage.scaledWidthOf(HudRenderer.iconImages[4].image) + this.cellSize / 2);
	}

	/**
	 * Returns null here, so every releaseRefs(getInstance()) call in this class leaves no command
	 * buttons unless a subclass overrides it.
	 */
	public ObjectList getInstance()
	{
		return null;
	}

	/**
	 * Clamps the selection to the last item; with no items it becomes -1, and select(true) then
	 * builds no buttons.
	 */
	public final void onExit()
	{
		super.onExit();

		if (this.selectedIndex >= this.shopItems.size())
		{
			this.selectedIndex = this.shopItems.size() - 1;
		}

		this.select(true);
	}

	/**
	 * Every selection change removes all kind 2 sell prompts through modalDialog.setMode(2) and
	 * then rebuilds the buttons. With b true the scroller moves so the selected row is the last
	 * visible one: row 6 with 30 px slots, a 2 px gap and 160 px visible gives 192 - 128 = 64.
	 */
	public void select(boolean b)
	{
		GameScreen.modalDialog.setMode((byte) 2);
		this.prepare();
		this.releaseRefs((ObjectList) null);

		if (b)
		{
			this.scroller17.scrollTo(this.selectedIndex / this.columns * (GameBoard.slotSize + GameBoard.cellGap) - (GameBoard.listHeight - this.scrollY - (GameBoard.slotSize + GameBoard.cellGap)));
		}

		if (this.selectedIndex >= 0)
		{
			this.releaseRefs(this.getInstance());
		}
	}

	/**
	 * Clears the soft-key buttons and touch commands, then rebuilds them from vec; null leaves
	 * none.
	 */
	public final void releaseRefs(final ObjectList vec)
	{
		this.centerButton = null;
		this.rightButton = null;
		this.leftButton = null;
		this.cmdItems.clear();

		if (vec == null)
		{
			return;
		}

		// Too many commands: show a single button instead
		if (vec.size() > GameBoard.debugMode)
		{
			// With a pointer the single moreButton is laid out and listed as a touch command;
			// without one it takes the center soft key.
			if (GameScreen.pointerSupported)
			{
				this.moreButton = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, this.moreButton, 1, GameBoard.debugMode, 1);
				this.cmdItems.add(this.moreButton);
			}
			else
			{
				this.centerButton = this.moreButton;
			}
		}
		else
		{
			// cmdItems now refers to vec itself, so the next clear() in releaseRefs or resetTimer
			// empties the caller's list too.
			this.cmdItems = vec;
			int i = 0;

			while (i < this.cmdItems.size())
			{
				final MenuItem element = (MenuItem) this.cmdItems.get(i);

				if (GameScreen.pointerSupported)
				{
					GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, element, i, GameBoard.debugMode, this.cmdItems.size());
				}

				else
				{
					// Without a pointer, only the first three commands map to the left, center and
					// right soft keys.
					if (i == 0)
					{
						this.leftButton = element;
					}

					if (i == 1)
					{
						this.centerButton = element;
					}

					if (i == 2)
					{
						this.rightButton = element;
					}
				}

				++i;
			}
		}
	}

	/**
	 * Dresses the preview in the player's current sprite ids when there is a player, then sets its
	 * hat to spriteId in either case.
	 */
	public static void applyPrices(int index, int spriteId)
	{
		if (GameScreen4.myPlayer != null)
		{
			ShopPanel2.sprites3.headSpriteId = GameScreen4.myPlayer.headSpriteId;
			ShopPanel2.sprites3.bodySpriteId = GameScreen4.myPlayer.bodySpriteId;
			ShopPanel2.sprites3.legSpriteId = GameScreen4.myPlayer.legSpriteId;
			ShopPanel2.sprites3.weaponSpriteId = GameScreen4.myPlayer.weaponSpriteId;
			ShopPanel2.sprites3.shieldSpriteId = GameScreen4.myPlayer.shieldSpriteId;
			ShopPanel2.sprites3.hatSpriteId = GameScreen4.myPlayer.hatSpriteId;
		}

		ShopPanel2.sprites3.hatSpriteId = (short) spriteId;
	}

	/**
	 * Copies the player's sprite ids the same way; an index other than -1 then replaces the
	 * sprites with the given array.
	 */
	public static void applyStats(int index, short[] sprites)
	{
		if (GameScreen4.myPlayer != null)
		{
			ShopPanel2.sprites3.headSpriteId = GameScreen4.myPlayer.headSpriteId;
			ShopPanel2.sprites3.bodySpriteId = GameScreen4.myPlayer.bodySpriteId;
			ShopPanel2.sprites3.legSpriteId = GameScreen4.myPlayer.legSpriteId;
			ShopPanel2.sprites3.weaponSpriteId = GameScreen4.myPlayer.weaponSpriteId;
			ShopPanel2.sprites3.shieldSpriteId = GameScreen4.myPlayer.shieldSpriteId;
			ShopPanel2.sprites3.hatSpriteId = GameScreen4.myPlayer.hatSpriteId;
		}

		if (index != -1)
		{
			ShopPanel2.sprites3.setSpritesArray(sprites);
		}
	}

	/**
	 * Action 1 opens the command list from getInstance in GameScreen.backupView; since getInstance
	 * returns null here, nothing opens in this class.
	 */
	public void onMove(int action, int param)
	{
		super.onMove(action, param);
		ObjectList selectedItem;

		switch (action)
		{
			case 1:
				if ((selectedItem = this.getInstance()) != null)
				{
					GameScreen.backupView.showList(selectedItem, 2, Constants.textOptions, true);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Drops the shared preview character; cinitclone creates it again.
	 */
	public static void clears()
	{
		ShopPanel2.sprites3 = null;
	}
}

/*
 * A popup tab that shows the items of PlayerCharacter.equipment in a slot grid (or
 * PlayerCharacter.fashion when compactMode is on), the player figure with four summary values
 * beside it, and a scrollable list of the attributes in Actor.bag. Focus moves between the grid
 * (state 1) and the list (state 2) by direction keys or touch, and moving left off the grid sets
 * state 0. Each change of the selected grid slot, kept in the inherited spacing field, goes
 * through refreshSelection and buildCommandList, which pick the item in that slot and hand its
 * command list to clearTargets to lay out buttons or soft-key widgets. Slot and label positions
 * live in static arrays filled by the constructor, so cinitclone must have run first, and
 * createButtons must run before clearTargets or onTap use toggleButton.
 */
package game7;

/**
 * The MyInfoTab class.
 */
public final class MyInfoTab extends PopupMenu {

	/**
	 * The cmdIds static member.
	 */
	private static byte[] cmdIds;

	/**
	 * The scrollBar member.
	 */
	private ScrollBar scrollBar;

	/**
	 * The selectedIndex2 member.
	 */
	private byte selectedIndex2;

	/**
	 * The selectedItem member.
	 */
	private Item selectedItem;

	/**
	 * The infoList member.
	 */
	private ItemList infoList = new ItemList("Tab_MyInfo vecInfoSS");

	/**
	 * The cmdList member.
	 */
	private ItemList cmdList = new ItemList("Tab_MyInfo vecCmd");

	/**
	 * The columns member.
	 */
	private byte columns;

	/**
	 * The rows member.
	 */
	private byte rows;

	/**
	 * The maxItems static member.
	 */
	public static byte maxItems;

	/**
	 * The maxItemsCompact static member.
	 */
	static public byte maxItemsCompact;

	/**
	 * The itemX member.
	 */
	private int itemX;

	/**
	 * The itemY member.
	 */
	private int itemY;

	/**
	 * The itemSize member.
	 */
	private int itemSize;

	/**
	 * The listWidth member.
	 */
	private int listWidth;

	/**
	 * The gridWidth member.
	 */
	private int gridWidth;

	/**
	 * The centerX member.
	 */
	private int centerX;

	/**
	 * The bottomY3 member.
	 */
	private int bottomY3;

	/**
	 * The topY member.
	 */
	private int topY;

	/**
	 * The itemPositions static member.
	 */
	static private int[][] itemPositions;

	/**
	 * The slotPositions static member.
	 */
	static private int[][] slotPositions;

	/**
	 * The cmdButton member.
	 */
	public MenuItem cmdButton;

	/**
	 * The infoButton member.
	 */
	public MenuItem infoButton;

	/**
	 * The toggleButton member.
	 */
	private MenuItem toggleButton;

	/**
	 * The compactMode member.
	 */
	private boolean compactMode = false;

	/**
	 * The flashActive member.
	 */
	private boolean flashActive = false;

	/**
	 * The flashTicks member.
	 */
	private byte flashTicks = 0;


	static {
		Static.regClass(14);
		// clears() nulls these tables again, so cinitclone has to be called afresh before the
		// class is used after a reset.
		MyInfoTab.cinitclone();
	}

	/**
	 * Initialize static class members
	 */
	public static void cinitclone() {
		// Four ids, shown as two rows of two value labels by drawSlots; the constructor sizes
		// numCmds and slotPositions from this length.
		MyInfoTab.cmdIds = new byte[] {(byte)15, (byte)16, (byte)17, (byte)18};
		// maxItems is the full grid size; maxItemsCompact limits which cells are drawn and
		// selectable in compactMode, while the grid layout and the sprite strip height still use
		// maxItems.
		MyInfoTab.maxItems = (byte)8;
		MyInfoTab.maxItemsCompact = (byte)5;
	}

	/**
	 * Constructor for the MyInfoTab class.
	 * 
	 * @param title the  title parameter.
	 */
	public MyInfoTab(String title) {
		this.flags = 2;
		this.title = title;
		this.selected = 1;
		// The cell size comes from the width of the frame sprite in Hud.sprites[4], which
		// drawSlotGrid also draws over each cell.
		this.itemSize = GameImage.tileWidthOf(Hud.sprites[4].image);
		// spacing doubles as the index of the selected grid slot, 0 being the top-left cell.
		this.spacing = 0;
		this.rows = PopupMenu.bottomMargin;
		// Columns are maxItems divided by rows, rounded up: with rows 3, 8 % 3 is not 0, so
		// columns = 8 / 3 + 1 = 3.
		this.columns = (byte)(MyInfoTab.maxItems % this.rows == 0 ? MyInfoTab.maxItems / this.rows : MyInfoTab.maxItems / this.rows + 1);
		// The positions are static and rebuilt by every construction, so all instances share the
		// latest layout. Cell i sits at column i % columns and row i / columns; with columns 2,
		// cell 5 is column 1, row 2.
		MyInfoTab.itemPositions = PointArrayFactory.newPairArray(MyInfoTab.maxItems, 2);
		for (int i = 0; i < MyInfoTab.itemPositions.length; ++i) {
			MyInfoTab.itemPositions[i][0] = PopupMenu.contentX + PopupMenu.gap + i % this.columns * (this.itemSize + PopupMenu.gap);
			MyInfoTab.itemPositions[i][1] = PopupMenu.contentY + PopupMenu.gap + i / this.columns * (this.itemSize + PopupMenu.gap);
		}
		int listSize;
		// The range is the list's pixel height minus the visible height plus gap: 10 entries,
		// fontSize 14, contentHeight 100 and gap 2 give 42, and it goes negative when the list
		// fits.
		int rangeY = (listSize = Actor.bag.size()) * MainCanvas.fontSize - PopupMenu.contentHeight + PopupMenu.gap;
		// On large screens the attribute list is drawn at the popup origin and on small screens in
		// the content area, so the scroll bar uses the same rectangle.
		if (!MainCanvas.smallScreen) {
			this.scrollBar = new ScrollBar(PopupMenu.popupX, PopupMenu.popupY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, rangeY, true);
		} else {
			this.scrollBar = new ScrollBar(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, rangeY, true);
		}
		// The grid takes columns * (itemSize + 3) pixels on the left; the rest, gridWidth, holds
		// the player figure and summary labels.
		this.listWidth = this.columns * (this.itemSize + 3);
		this.gridWidth = PopupMenu.contentWidth - this.listWidth;
		// Summary labels go two per row, so four ids need two rows, and topY puts those rows flush
		// with the content bottom.
		byte numCmds = (byte)(MyInfoTab.cmdIds.length % 2 == 0 ? MyInfoTab.cmdIds.length / 2 : MyInfoTab.cmdIds.length / 2 + 1);
		this.topY = PopupMenu.contentY + PopupMenu.contentHeight - numCmds * MainCanvas.fontSize;
		this.centerX = PopupMenu.contentX + this.listWidth + this.gridWidth / 2;
		// The player figure's baseline sits 5 pixels above the labels but never below the vertical
		// middle of the content.
		this.bottomY3 = this.topY - 5;
		if (this.bottomY3 > PopupMenu.contentY + PopupMenu.contentHeight / 2) {
			this.bottomY3 = PopupMenu.contentY + PopupMenu.contentHeight / 2;
		}
		// Each label goes a quarter of gridWidth left or right of centerX, less 3 pixels: with
		// centerX 100 and gridWidth 80, even entries sit at x 77 and odd ones at 117, one fontSize
		// lower per pair.
		MyInfoTab.slotPositions = PointArrayFactory.newPairArray(MyInfoTab.cmdIds.length, 2);
		for (int i = 0; i < MyInfoTab.slotPositions.length; ++i) {
			MyInfoTab.slotPositions[i][0] = this.centerX - this.gridWidth / 4 + i % 2 * (this.gridWidth / 2) - 3;
			MyInfoTab.slotPositions[i][1] = this.topY + i / 2 * MainCanvas.fontSize;
		}
	}

	/**
	 * The isCmdId static method.
	 * 
	 * @param id the  id parameter.
	 * @return the  value of the method.
	 */
	public static boolean isCmdId(int id) {
		// Linear search of the four command ids.
		for (int i = 0; i < MyInfoTab.cmdIds.length; ++i) {
			if (id == MyInfoTab.cmdIds[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The addCommands static method.
	 */
	public static void addCommands() {
		// Replaces all of Actor.itemDefs with one zero-valued ItemDef per command id, in cmdIds
		// order, so drawSlots has an entry for each label position.
		Actor.itemDefs.clear();
		for (int i = 0; i < MyInfoTab.cmdIds.length; ++i) {
			ItemDef newCmd = new ItemDef(MyInfoTab.cmdIds[i], (short)0, (short)0, (short)0);
			Actor.itemDefs.add(newCmd);
		}
	}

	/**
	 * The replaceCommand static method.
	 * 
	 * @param newCmd the  newCmd parameter.
	 */
	public static void replaceCommand(ItemDef newCmd) {
		// Entries matching newCmd by x are removed and newCmd is appended at the end, which
		// changes the order; calling getInstance afterwards restores ascending x, and drawSlots
		// places labels by that order.
		for (int i = 0; i < Actor.itemDefs.size(); ++i) {
			ItemDef oldCmd = (ItemDef) Actor.itemDefs.get(i);
			if (newCmd.x == oldCmd.x) {
				Actor.itemDefs.remove(oldCmd);
				Actor.itemDefs.add(newCmd);
			}
		}
	}

	/**
	 * Sorts the entries of Actor.itemDefs by their x value (selection sort).
	 */
	public static void getInstance() {
		// Selection sort: each pass finds the smallest x from i onward and swaps it into place.
		// For x values 17, 15, 16, pass 0 gives 15, 17, 16 and pass 1 gives 15, 16, 17. The set
		// calls take the object first and the index second.
		int count = Actor.itemDefs.size();
		int indexA;
		for (int i = 0; i < count - 1; ++i) {
			indexA = i;
			for (int j = i + 1; j < count; ++j) {
				ItemDef objB = (ItemDef) Actor.itemDefs.get(j);
				ItemDef objA = (ItemDef) Actor.itemDefs.get(indexA);
				if (objB.x < objA.x) {
					indexA = j;
				}
			}
			if (indexA != i) {
				final Object o = Actor.itemDefs.get(indexA);
				Actor.itemDefs.set(Actor.itemDefs.get(i), indexA);
				Actor.itemDefs.set(o, i);
			}
		}
	}

	/**
	 * The tick method.
	 */
	public final void tick() {
		// The offset is saved before input so a still scroll bar can be told apart; only when the
		// bar neither moved nor is moving is onSelectionChanged called for the selected item.
		int oldOffset = this.scrollBar.offset;
		this.scrollBar.handleInput();
		if (this.scrollBar.offset == oldOffset && !this.scrollBar.moving && this.selectedItem != null) {
			this.onSelectionChanged();
		}
		// Outside grid focus the commands are reset every tick to just the toggle button.
		if (!this.isState((byte)1)) {
			this.clearTargets(null);
		}
		// flashActive, set whenever the list selection changes, stays on for idleLimit ticks and
		// is then cleared along with its counter.
		if (this.flashActive) {
			++this.flashTicks;
			if (this.flashTicks >= PopupMenu.idleLimit) {
				this.flashActive = false;
				this.flashTicks = 0;
			}
		}
		// While a grid item is selected, its detail panel follows drags between infoHeight and the
		// popup height less one text line and 5 pixels.
		if (this.selectedItem != null && this.isState((byte)1)) {
			this.trackDrag(this.selectedItem.infoHeight, PopupMenu.popupHeight - MainCanvas.fontSize - 5);
			this.adjustWidth(this.selectedItem);
		}
		super.tick();
	}

	/**
	 * The handleMenuKey method.
	 */
	public final void handleMenuKey() {
		// Large screens navigate a grid and a list; small screens only the attribute list.
		if (!MainCanvas.smallScreen) {
			boolean changed = false;
			if (this.isState((byte)1)) {
				// With columns 2 and spacing 5, col is 1 and row is 2.
				int col = this.spacing % this.columns;
				int row = this.spacing / this.columns;
				// Direction 2 moves left, 0 right, 1 up and 3 down. Left from column 0 sets state
				// 0; right from the last column, or from the last slot, moves focus to the list
				// (state 2).
				if (MainCanvas.isDirectionHeld(2)) {
					if (col > 0) {
						--this.spacing;
					} else {
						this.setState((byte)0);
					}
					MainCanvas.clearDirection(2);
					changed = true;
				} else if (MainCanvas.isDirectionHeld(0)) {
					if (col < this.columns - 1 && this.spacing + 1 < MyInfoTab.maxItems) {
						++this.spacing;
					} else {
						this.setState((byte)2);
					}
					MainCanvas.clearDirection(0);
					changed = true;
				} else if (MainCanvas.isDirectionHeld(1)) {
					if (row > 0) {
						this.spacing -= this.columns;
					}
					MainCanvas.clearDirection(1);
					changed = true;
				} else if (MainCanvas.isDirectionHeld(3)) {
					// Up and down are bounded by the row count and by the number of real slots.
					if (row < this.rows - 1 && this.spacing + this.columns < MyInfoTab.maxItems) {
						this.spacing += this.columns;
					}
					MainCanvas.clearDirection(3);
					changed = true;
				}
				// Any handled direction reruns selection so the buttons match the new slot;
				// clearing the direction makes one press move only once.
				if (changed) {
					this.refreshSelection();
				}
			} else if (this.isState((byte)2)) {
				if (MainCanvas.isDirectionHeld(2)) {
					this.setState((byte)1);
					MainCanvas.clearDirection(2);
				}
				if (MainCanvas.isDirectionHeld(1)) {
					--this.selectedIndex2;
					// The list selection is clamped to 0 through bag.size() - 1; with an empty bag
					// the upper clamp leaves it at -1.
					if (this.selectedIndex2 < 0) {
						this.selectedIndex2 = 0;
					}
					// The offset centres the selected row: index 6, fontSize 14 and contentHeight
					// 100 give 84 - 50 = 34.
					this.scrollBar.setOffset(this.selectedIndex2 * MainCanvas.fontSize - PopupMenu.contentHeight / 2);
					this.flashActive = true;
					MainCanvas.clearDirection(1);
				} else if (MainCanvas.isDirectionHeld(3)) {
					++this.selectedIndex2;
					if (this.selectedIndex2 > Actor.bag.size() - 1) {
						this.selectedIndex2 = (byte)(Actor.bag.size() - 1);
					}
					this.scrollBar.setOffset(this.selectedIndex2 * MainCanvas.fontSize - PopupMenu.contentHeight / 2);
					this.flashActive = true;
					MainCanvas.clearDirection(3);
				}
			}
		} else {
			// Small screens have no grid, so left goes straight to state 0.
			if (MainCanvas.isDirectionHeld(2)) {
				this.setState((byte)0);
				MainCanvas.clearDirection(2);
			}
			if (MainCanvas.isDirectionHeld(1)) {
				--this.selectedIndex2;
				if (this.selectedIndex2 < 0) {
					this.selectedIndex2 = 0;
				}
				this.scrollBar.setOffset(this.selectedIndex2 * MainCanvas.fontSize - PopupMenu.contentHeight / 2);
				this.flashActive = true;
				MainCanvas.clearDirection(1);
			} else if (MainCanvas.isDirectionHeld(3)) {
				++this.selectedIndex2;
				if (this.selectedIndex2 > Actor.bag.size() - 1) {
					this.selectedIndex2 = (byte)(Actor.bag.size() - 1);
				}
				this.scrollBar.setOffset(this.selectedIndex2 * MainCanvas.fontSize - PopupMenu.contentHeight / 2);
				this.flashActive = true;
				MainCanvas.clearDirection(3);
			}
		}
		super.handleMenuKey();
	}

	/**
	 * The handleTouch method.
	 */
	public final void handleTouch() {
		if (!MainCanvas.smallScreen) {
			// A release inside the grid area selects the cell whose mapAreaSize square contains
			// it, but only below the active limit, so in compactMode cells 5 to 7 are ignored.
			if (MainCanvas.isReleasedInRect(PopupMenu.contentX, PopupMenu.contentY, this.listWidth, PopupMenu.contentHeight, 0) && MainCanvas.touchReleased[0]) {
				for (int i = 0; i < MyInfoTab.itemPositions.length; ++i) {
					if (MainCanvas.isReleasedInRect(MyInfoTab.itemPositions[i][0], MyInfoTab.itemPositions[i][1], PopupMenu.mapAreaSize, PopupMenu.mapAreaSize, 0)) {
						int newIndex = i;
						byte maxitems = MyInfoTab.maxItems;
						if (this.compactMode) {
							maxitems = MyInfoTab.maxItemsCompact;
						}
						if (newIndex >= 0 && newIndex < maxitems) {
							if (newIndex != this.spacing) {
								this.spacing = newIndex;
							}
							// Entering grid focus from elsewhere lays out buttons first;
							// refreshSelection then rebuilds them for the chosen slot.
							if (!this.isState((byte)1)) {
								this.setState((byte)1);
								this.clearTargets(this.buildCommandList());
							}
							this.refreshSelection();
						}
					}
				}
			}
			// A touch or drag right of the grid gives the list focus and drops the grid selection.
			if (MainCanvas.isTouchInRect(PopupMenu.contentX + this.listWidth, PopupMenu.contentY, PopupMenu.contentWidth - this.listWidth, PopupMenu.contentHeight, 0) && (MainCanvas.touchReleased[0] || MainCanvas.touchMoved[0]) && !this.isState((byte)2)) {
				this.setState((byte)2);
				this.selectedItem = null;
			}
			if (this.selectedItem == null && MainCanvas.isTouchInRect(PopupMenu.popupX, PopupMenu.popupY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0) && (MainCanvas.touchReleased[0] || MainCanvas.touchMoved[0])) {
				if (!this.isState((byte)2)) {
					this.setState((byte)2);
				}
				if (MainCanvas.touchReleased[0]) {
					// The row under the finger includes the scroll offset: touchY 150, popupY 100,
					// offset 34 and fontSize 14 give (150 - 100 + 34) / 14 = 6. Rows outside the
					// bag are ignored.
					int num = (MainCanvas.touchY[0] - PopupMenu.popupY + this.scrollBar.offset) / MainCanvas.fontSize;
					int size = Actor.bag.size();
					if (num >= 0 && num < size && this.selectedIndex2 != num) {
						this.selectedIndex2 = (byte)num;
					}
				}
				this.flashActive = true;
			}
			if (this.isState((byte)2)) {
				this.scrollBar.update();
			}
		} else {
			if (MainCanvas.isTouchInRect(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0) && (MainCanvas.touchReleased[0] || MainCanvas.touchMoved[0])) {
				if (!this.isState((byte)2)) {
					this.setState((byte)2);
				}
				if (MainCanvas.touchReleased[0]) {
					int num = (MainCanvas.touchY[0] - PopupMenu.contentY + this.scrollBar.offset) / MainCanvas.fontSize;
					int size = Actor.bag.size();
					if (num >= 0 && num < size && this.selectedIndex2 != num) {
						this.selectedIndex2 = (byte)num;
					}
				}
				this.flashActive = true;
			}
			if (this.isState((byte)2)) {
				this.scrollBar.update();
			}
		}
		// Every current button tests the touch itself.
		if (this.cmdList != null) {
			for (int i = 0; i < this.cmdList.size(); ++i) {
				MenuItem item = (MenuItem) this.cmdList.get(i);
				item.handleClick();
			}
		}
		super.handleTouch();
	}

	/**
	 * Draws the equipment slot grid: slot backgrounds, equipped items and slot frames.
	 * 
	 * @param g the  g parameter.
	 * @param x the  x parameter.
	 * @param y the  y parameter.
	 * @param cols the  cols parameter.
	 * @param rowCount the  rowCount parameter.
	 */
	private void drawSlotGrid(ScaledGraphics g, int x, int y, int cols, int rowCount) {
		// Without Hud.sprites[6] the tile width and height stay 0.
		int tileWidth = 0;
		int tileHeight = 0;
		if (Hud.sprites[6] != null) {
			tileWidth = GameImage.tileWidthOf(Hud.sprites[6].image);
			tileHeight = GameImage.tileHeightOf(Hud.sprites[6].image);
		}
		for (int r = 0; r < rowCount; ++r) {
			for (int c = 0; c < cols; ++c) {
				byte maxitems = MyInfoTab.maxItems;
				if (this.compactMode) {
					maxitems = MyInfoTab.maxItemsCompact;
				}
				// Cells at or beyond the active limit are skipped, so compactMode draws only cells
				// 0 to 4.
				if (r * cols + c < maxitems) {
					int itemX = x + PopupMenu.gap + c * (this.itemSize + PopupMenu.gap);
					int itemY = y + PopupMenu.gap + r * (this.itemSize + PopupMenu.gap);
					if (this.compactMode && r * cols + c >= 4) {
						// Each cell's background is one horizontal strip of a sheet cut into
						// maxItems strips: tileHeight 160 gives 20-pixel strips, so cell 5 reads
						// from y 100. In compactMode cells 4 and up read from Hud.sprites[21],
						// starting again at strip 0. The strip is drawn at the cell centre.
						g.drawRegion(Hud.sprites[21], 0, (r * cols + c - 4) * (tileHeight / MyInfoTab.maxItems), tileWidth, tileHeight / MyInfoTab.maxItems, 0, itemX + this.itemSize / 2, itemY + this.itemSize / 2, 3);
					} else {
						g.drawRegion(Hud.sprites[6], 0, (r * cols + c) * (tileHeight / MyInfoTab.maxItems), tileWidth, tileHeight / MyInfoTab.maxItems, 0, itemX + this.itemSize / 2, itemY + this.itemSize / 2, 3);
					}
				}
			}
		}
		// Items are drawn at the cell of their own slotIndex, not at list position j.
		for (int j = 0; j < MyInfoTab.itemPositions.length; ++j) {
			ItemList source = PlayerCharacter.equipment;
			if (this.compactMode) {
				source = PlayerCharacter.fashion;
			}
			Item item;
			if ((item = (Item) source.get(j)) != null) {
				item.draw(g, MyInfoTab.itemPositions[item.slotIndex][0], MyInfoTab.itemPositions[item.slotIndex][1], this.itemSize, true, true);
			}
		}
		// Frames are drawn last from each cell's top-left corner, so they sit over backgrounds and
		// items.
		for (int r = 0; r < rowCount; ++r) {
			for (int c = 0; c < cols; ++c) {
				byte maxitems = MyInfoTab.maxItems;
				if (this.compactMode) {
					maxitems = MyInfoTab.maxItemsCompact;
				}
				if (r * cols + c < maxitems) {
					int itemX = x + PopupMenu.gap + c * (this.itemSize + PopupMenu.gap);
					int itemY = y + PopupMenu.gap + r * (this.itemSize + PopupMenu.gap);
					g.drawRegion(Hud.sprites[4], 0, 0, GameImage.tileWidthOf(Hud.sprites[4].image), GameImage.tileHeightOf(Hud.sprites[4].image), 0, itemX, itemY, 0);
				}
			}
		}
	}

	/**
	 * The drawPanels method.
	 * 
	 * @param g the  g parameter.
	 */
	public final void drawPanels(ScaledGraphics g) {
		super.drawPanels(g);
		if (!MainCanvas.smallScreen) {
			// Two styled numbers are right-aligned along the top edge; the second is placed left
			// of the first by the first's text width, the x value of coinTileC and 10 pixels.
			String currStyle = "" + GameScreen.player.nameStyle;
			int styleX = PopupMenu.contentX + PopupMenu.contentWidth - 2;
			Hud.drawIconLabel(g, currStyle, Font.regular, Hud.coinTileC, 1, 0, styleX, PopupMenu.contentY + 2, 1, 2, null);
			String chatStyle = "" + GameScreen.player.chatStyle;
			styleX = styleX - Font.regular.stringWidth(currStyle) - Hud.coinTileC.x - 10;
			Hud.drawIconLabel(g, chatStyle, Font.regular, Hud.coinTileD, 1, 0, styleX, PopupMenu.contentY + 2, 1, 2, null);
		}
		// Pointer buttons are drawn only while the canvas is idle.
		if (MainCanvas.hasPointerEvents && this.cmdList != null && MainCanvas.isIdle()) {
			for (int i = 0; i < this.cmdList.size(); ++i) {
				MenuItem menuItem = (MenuItem)this.cmdList.get(i);
				menuItem.render(g, menuItem.posX, menuItem.posY);
			}
		}
		if (!MainCanvas.smallScreen) {
			if (Hud.coinTileB != null) {
				g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
				Hud.coinTileB.drawSprite(0, this.centerX, this.bottomY3 - 10, 0, 3, g);
				MainCanvas.applyCamera(g);
			}
			// The grid origin is the first cell's position moved 2 pixels up and left.
			this.drawSlotGrid(g, MyInfoTab.itemPositions[0][0] -2, MyInfoTab.itemPositions[0][1] -2, this.columns, this.rows);
			Hud.drawFrame(g, PopupMenu.popupX, PopupMenu.popupY, PopupMenu.popupWidth, PopupMenu.popupHeight, 1, PopupMenu.bottomMargin, PopupMenu.mapAreaSize + PopupMenu.gap, true);
			GameScreen.player.drawAt(g, this.centerX, this.bottomY3, 0, true, true);
			// The summary labels are clipped to the content area, starting 2 pixels below its top.
			g.setClip(PopupMenu.contentX, PopupMenu.contentY + 2, PopupMenu.contentWidth, PopupMenu.contentHeight - 2);
			MyInfoTab.drawSlots(g);
			MainCanvas.applyCamera(g);
			// spacing is -1 after resetDelay finds the canvas not ready, so no highlight is drawn
			// then.
			if (this.isState((byte)1) && this.spacing >= 0) {
				g.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
				this.itemX = MyInfoTab.itemPositions[this.spacing][0];
				this.itemY = MyInfoTab.itemPositions[this.spacing][1];
				g.drawImage(Hud.checkSprite, this.itemX, this.itemY, 0);
				PopupMenu.drawIcon(g, this.spacing, this.itemX, this.itemY, PopupMenu.contentY, PopupMenu.contentHeight, this.itemSize, 0);
				MainCanvas.applyCamera(g);
			}
			g.setClip(PopupMenu.popupX, PopupMenu.popupY + 2, PopupMenu.popupWidth, PopupMenu.contentHeight - 2);
			// The list is drawn shifted up by the scroll offset inside a clip matching the popup
			// area.
			g.translate(0, -this.scrollBar.offset);
			this.drawSlotList(g, PopupMenu.popupX + 2, PopupMenu.popupY + 2, PopupMenu.popupWidth - 1);
			if (this.selectedItem != null && this.isState((byte)1)) {
				this.drawDetailList(g, this.selectedItem, this.infoList, PopupMenu.popupX, PopupMenu.popupY, 0);
			}
			if (this.isState((byte)2)) {
				MainCanvas.applyCamera(g);
			}
		} else {
			// Small screens draw only the list, clipped inside the content area and shifted by the
			// scroll offset.
			g.setClip(PopupMenu.contentX + 1, PopupMenu.contentY + 2, PopupMenu.contentWidth - 2, PopupMenu.contentHeight - 4);
			g.translate(0, -this.scrollBar.offset);
			this.drawSlotList(g, PopupMenu.contentX + 2, PopupMenu.contentY + 2, PopupMenu.contentWidth - 1);
			MainCanvas.applyCamera(g);
		}
	}

	/**
	 * The drawSlots static method.
	 * 
	 * @param g the  g parameter.
	 */
	private static void drawSlots(ScaledGraphics g) {
		String valStr = null;
		// Labels are placed by list index, so Actor.itemDefs must have no more entries than
		// slotPositions (four); attr.x picks the format from Item.attrTypes, attr.y is the shown
		// value and i picks the icon frame.
		int count = Actor.itemDefs.size();
		ItemDef attr = null;
		for (int i = 0; i < count; ++i) {
			attr = (ItemDef) Actor.itemDefs.get(i);
			int labelX = MyInfoTab.slotPositions[i][0];
			int labelY = MyInfoTab.slotPositions[i][1];
			Font f = Hud.fontFor(0, 1);
			valStr = Item.formatValue(attr.y, Item.attrTypes[attr.x].format);
			Hud.drawIconLabel(g, valStr, f, Hud.medalTileA, 1, i, labelX + 2, labelY, 2, 2, null);
		}
	}

	/**
	 * The drawSlotList method.
	 * 
	 * @param g the  g parameter.
	 * @param x the  x parameter.
	 * @param y the  y parameter.
	 * @param rect the  rect parameter.
	 */
	private void drawSlotList(ScaledGraphics g, int x, int y, int rect) {
		try {
			// Without touch input a 1-pixel line under the selected row marks the list selection,
			// at y + (selectedIndex2 + 1) * fontSize.
			if (!MainCanvas.hasPointerEvents) {
				g.setColor(-8948105);
				g.fillRect(x -1, y + (this.selectedIndex2 + 1) * MainCanvas.fontSize, rect -1, 1);
			}
			String valStr = null;
			int count = Actor.bag.size();
			ItemDef attr = null;
			for (int i = 0; i < count; ++i) {
				attr = (ItemDef) Actor.bag.get(i);
				// Each entry's font comes from its d value; the label is drawn at x and the value
				// at the right edge, rect - 2 pixels further on.
				Font f = Hud.fontFor(0, attr.d);
				f.drawString(g, Item.attrTypes[attr.x].label, x, y + i * MainCanvas.fontSize, 0);
				valStr = Item.formatValue(attr.y, Item.attrTypes[attr.x].format);
				f.drawString(g, valStr, x + rect -2, y + i * MainCanvas.fontSize, 1);
			}
		} catch (Exception ex) {
			// Any exception ends the list for this frame and is only printed, so the remaining
			// rows are not drawn.
			ex.printStackTrace();
		}
	}

	/**
	 * The onTap method.
	 * 
	 * @param id the  id parameter.
	 * @param selVal the  selVal parameter.
	 */
	public final void onTap(int id, int selVal) {
		// Ids 2, 3 and 4 are those createButtons gives cmdButton, infoButton and toggleButton; 2
		// and 3 send the selected item's id narrowed to a byte, so they need a selected item.
		switch (id) {
		case 1:
			ItemList targetList;
			if ((targetList = this.buildCommandList()) != null) {
				MainCanvas.dialogs.showList(targetList, 2, Strings.listTitle, true);
			}
			break;
		case 2:
			PacketSender.getInstance().sendUnequipItem((byte)this.selectedItem.itemId);
			break;
		case 3:
			PacketSender.getInstance().sendUnequipFashion((byte)this.selectedItem.itemId);
			break;
		case 4:
			// Switching into compactMode clamps the slot to 4, the last compact cell; the toggle
			// text flips and refreshSelection rebuilds the buttons from the other item list.
			this.compactMode = !this.compactMode;
			if (this.compactMode) {
				this.toggleButton.text = Strings.cancelText;
				if (this.spacing > MyInfoTab.maxItemsCompact - 1) {
					this.spacing = MyInfoTab.maxItemsCompact - 1;
				}
			} else {
				this.toggleButton.text = Strings.infoText;
			}
			this.refreshSelection();
			break;
		default:
			break;
		}
		super.onTap(id, selVal);
	}

	/**
	 * The resetDelay method.
	 */
	public final void resetDelay() {
		// The title follows the player's name when one is set.
		if (GameScreen.player != null && !GameScreen.player.name.equals("")) {
			this.title = GameScreen.player.name;
		}
		super.resetDelay();
		this.cmdList.clear();
		// The bag may have changed size since construction, so the scroll range is recomputed.
		int listSize = Actor.bag.size();
		int rangeY = listSize * MainCanvas.fontSize - PopupMenu.contentHeight + PopupMenu.gap;
		this.scrollBar.setRange(rangeY);
		this.updateLayout();
		// When ready, selection restarts at slot 0 and buttons are built only if the active list
		// has items; otherwise cmdList stays empty. When not ready, spacing -1 means no slot is
		// selected.
		if (MainCanvas.isReady()) {
			this.spacing = 0;
			ItemList targetList = PlayerCharacter.equipment;
			if (this.compactMode) {
				targetList = PlayerCharacter.fashion;
			}
			if (targetList.size() > 0) {
				this.clearTargets(this.buildCommandList());
				return;
			}
		} else {
			this.spacing = -1;
			this.clearTargets(null);
			this.selectedItem = null;
		}
	}

	/**
	 * The buildCommandList method.
	 * 
	 * @return the  value of the method.
	 */
	private ItemList buildCommandList() {
		// Commands exist only with grid focus and a current screen.
		if (MainCanvas.currentScreen == null || !this.isState((byte)1)) {
			return null;
		}
		ItemList targetList = PlayerCharacter.equipment;
		if (this.compactMode) {
			targetList = PlayerCharacter.fashion;
		}
		if (targetList.size() <= 0) {
			this.selectedItem = null;
		}
		int count = targetList.size();
		// The first item whose slotIndex equals spacing becomes selectedItem: its detail panel is
		// scrolled to, infoList is rebuilt and the items of its type are returned as the command
		// list. If none matches, selectedItem ends as null and null is returned.
		for (int i = 0; i < count; ++i) {
			Item item = null;
			if ((item = (Item) targetList.get(i)) != null) {
				if (item.slotIndex == this.spacing) {
					this.selectedItem = item;
					this.scrollTo(this.selectedItem.infoHeight, 2);
					ItemList vecInfo = this.selectedItem.getSameTypeItems(this.selectedItem.itemType);
					this.infoList = Item.buildInfo(this.selectedItem);
					return vecInfo;
				}
				this.selectedItem = null;
			} else {
				this.selectedItem = null;
			}
		}
		return null;
	}

	/**
	 * The refreshSelection method.
	 */
	private void refreshSelection() {
		// Layout first, then the commands for the current slot.
		this.updateLayout();
		this.clearTargets(this.buildCommandList());
	}

	/**
	 * The clearTargets method.
	 * 
	 * @param vecCmd the  vecCmd parameter.
	 */
	public final void clearTargets(ItemList vecCmd) {
		// Widgets and cmdList are reset before rebuilding, so no button from the previous
		// selection survives.
		this.leftWidget = null;
		this.bottomWidget = null;
		this.cmdList.clear();
		// With no commands, only the toggle button is offered: placed on the panel for touch
		// input, otherwise as the bottom soft key.
		if (vecCmd == null) {
			if (MainCanvas.hasPointerEvents) {
				this.cmdList.add(this.toggleButton);
				for (int i = 0; i < this.cmdList.size(); ++i) {
					MenuItem cmd = (MenuItem) this.cmdList.get(i);
					if (MainCanvas.hasPointerEvents) {
						PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.popupWidth, cmd, i, PopupMenu.layoutMode, this.cmdList.size());
					} else {
						if (i == 0) {
							this.leftWidget = cmd;
						}
						if (i == 1) {
							this.bottomWidget = cmd;
						}
						if (i == 2) {
							this.rightWidget = cmd;
						}
					}
				}
				return;
			}
			this.bottomWidget = this.toggleButton;
		} else {
			// The toggle is always appended. If that gives more entries than layoutMode, only the
			// close button is shown, in slot 1 for touch or as the bottom soft key; otherwise the
			// passed list itself becomes cmdList, so the next clearTargets empties that same
			// object, and without touch entries 0 to 2 map to the left, bottom and right keys.
			vecCmd.add(this.toggleButton);
			if (vecCmd.size() > PopupMenu.layoutMode) {
				if (MainCanvas.hasPointerEvents) {
					this.closeButton = PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.popupWidth, this.closeButton, 1, PopupMenu.layoutMode, 1);
					this.cmdList.add(this.closeButton);
					return;
				}
				this.bottomWidget = this.closeButton;
			} else {
				this.cmdList = vecCmd;
				for (int i = 0; i < this.cmdList.size(); ++i) {
					MenuItem cmd = (MenuItem) this.cmdList.get(i);
					if (MainCanvas.hasPointerEvents) {
						PopupMenu.placeButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, PopupMenu.popupWidth, cmd, i, PopupMenu.layoutMode, this.cmdList.size());
					} else {
						if (i == 0) {
							this.leftWidget = cmd;
						}
						if (i == 1) {
							this.bottomWidget = cmd;
						}
						if (i == 2) {
							this.rightWidget = cmd;
						}
					}
				}
			}
		}
	}

	/**
	 * The onAfterShow method.
	 */
	public final void onAfterShow() {
		super.onAfterShow();
		// Scrolls back to the selected item's detail once the tab is shown.
		if (this.selectedItem != null) {
			this.scrollTo(this.selectedItem.infoHeight, 2);
		}
	}

	/**
	 * The createButtons method.
	 */
	public final void createButtons() {
		// These ids match the onTap cases.
		this.cmdButton = new MenuItem(Strings.cmdText, 2, this);
		this.infoButton = new MenuItem(Strings.cmdText, 3, this);
		this.toggleButton = new MenuItem(Strings.infoText, 4, this);
	}

	/**
	 * Static reset of class members.
	 */
	public static void clears() {
		// After this reset cinitclone must run again before isCmdId, addCommands, drawSlots or
		// construction, all of which read these tables.
		MyInfoTab.cmdIds = null;
		MyInfoTab.maxItems = (byte)0;
		MyInfoTab.maxItemsCompact = (byte)0;
		MyInfoTab.itemPositions = null;
		MyInfoTab.slotPositions = null;
	}

}

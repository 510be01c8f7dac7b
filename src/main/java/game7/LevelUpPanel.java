/*
 * Runs a scrollable popup for combining items. The player places inventory copies into six slots
 * arranged around a central result slot, a gauge shows the combined total, and a confirmation
 * starts an animation that ends with a result item in the centre. open() fills slot 0,
 * refreshStoneList() builds the item list from PlayerCharacter.inventory, and getInstance() sizes
 * the grid and scroll range. Keys and taps move either a slot cursor or a list cursor, chosen by
 * the inherited spacing field (0 = slots, 1 = list); refresh() then picks selectedItem and
 * rebuilds the command hints that onTap acts on. onItem() clears active6, which hands control to
 * the four-phase animation in tick() until it sets active6 again.
 */
package game7;

public final class LevelUpPanel extends PopupMenu
{
	/**
	 * Covers the whole content area. Its offset shifts all drawing in drawPanels, and
	 * handlePointer adds it back to the touch y before hit-testing the list.
	 */
	private ScrollBar scroll;

	/**
	 * Buttons currently shown. setSelection either clears it or replaces it with the list it is
	 * given.
	 */
	private ItemList commands = new ItemList("Tab_Clan_Home cmdList");

	/**
	 * columns comes from the inherited itemsPerRow; getInstance never lets rows drop below 2.
	 */
	private int columns;

	private int rows;

	private int spacing2;

	/**
	 * Width of the Hud.sprites[4] tile; every slot and list cell is a square of this size.
	 */
	private int cellSize;

	private int sectionGap;

	private int rowGap;

	private int listLeft;

	/**
	 * listTop is the y of the info label and gauge row; the first list row starts barHeight + gap
	 * + spacing2 below it.
	 */
	private int listTop;

	private int barHeight;

	/**
	 * Set by recalcPower, in steps of 20 from 0 to 100. It drives the gauge and decides whether
	 * case 2 of onTap opens the confirmation dialog.
	 */
	private int   totalPower = 0;

	private int   gaugeValue;

	private int   cursorX;

	private int   cursorY;

	/**
	 * slotCursor indexes slotPositions and listCursor indexes stoneItems; spacing decides which
	 * one is active.
	 */
	private int   slotCursor;

	private int   listCursor;

	/**
	 * Animation stage 0 to 3, advanced by tick only while active6 is false.
	 */
	private int   phase;

	/**
	 * The action passed to onItem, or -1. At animTick 45 it picks which effect is spawned on the
	 * result slot.
	 */
	private int   pendingType;

	/**
	 * Holds converted copies of inventory entries. Their quantities are lowered by the copies
	 * already placed in slots, so the inventory objects themselves are not counted down.
	 */
	private ItemList stoneItems = new ItemList("Tab_lvupStone vecItem");

	private Item selectedItem;

	/**
	 * False while the animation runs. handleKeys and handlePointer return at once, and the list
	 * items are not drawn.
	 */
	private boolean            active6 = true;

	/**
	 * True from phase 0 until phase 3 resets the slots; while it is set, drawPanels hides the slot
	 * icons so only the moving sprites show.
	 */
	private boolean            animating = false;

	/**
	 * Indexed by the stars of the slot 0 item to produce infoText.
	 */
	public static String[] gradeNames;

	private String   infoText = "";

	/**
	 * Seven [x, y] top-left corners in content coordinates. Slots 0-3 and 4-5 take list items, and
	 * slot 6 holds the result.
	 */
	private int[][] slotPositions;

	/**
	 * Same indices as slotPositions. tick and onTap set it to null for a moment so that
	 * refreshStoneList lists items without filtering.
	 */
	private Item[]   equipped;

	/**
	 * Created on first use. A disabled slot gets no connector lines in drawSlotFrames.
	 */
	private boolean[]   slotEnabled;

	/**
	 * Connector points from layoutPaths. pathSlot0 and pathSlot3 have 4 points; the others have 6,
	 * and only those are read at indices 4 and 5.
	 */
	private int[][] pathSlot0;

	private int[][] pathSlot1;

	private int[][] pathSlot2;

	private int[][] pathSlot3;

	private int[][] pathSlot4;

	private int[][] pathSlot5;

	/**
	 * SpriteEffects for the animation, rebuilt in phase 0 and emptied when phase 1 ends.
	 */
	private ItemList effects;

	/**
	 * Sequence of frame indices that drawPanels cycles through by effect age.
	 */
	private byte[]   pulseTable;

	private int             animTick;

	/**
	 * Result item handed to onItem; phase 3 places it in slot 6 and then drops the reference.
	 */
	private Item         pendingItem;

	public static MenuItem hintEquip;

	public static MenuItem hintWeaponSlot;

	public static MenuItem hintEmptySlot;

	public static MenuItem hintAccessorySlot;

	public static MenuItem hintArmorSlot;

	static
	{
		Static.regClass(32);
		cinitclone();
	}
	
	public LevelUpPanel(String title)
	{
		pulseTable = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1, 2, 2 };
		animTick = 0;

		this.locked = true;
		this.selected = 7;
		this.flags = 8;

		this.title = title;

		// Scroll range starts at 0 and is set by getInstance once the list size is known.
		this.scroll = new ScrollBar(contentX, contentY, contentWidth, contentHeight, 0, 0, 10, true);

		this.cellSize = GameImage.tileWidthOf( Hud.sprites[4].image);

		this.spacing2 = 4;
		this.sectionGap = 15;
		this.rowGap = 10;
		this.barHeight = 5;

		// Positions must exist before layoutPaths, which reads them.
		this.slotPositions = PointArrayFactory.newPairArray(7, 2);

		this.equipped = new Item[7];

		// Worked numbers with contentX 0, contentWidth 200, cellSize 24 and spacing2 4: i is the
		// centred x (200-24)/2 = 88, and j is the left edge of a four-cell row (200-112+4)/2 = 46.
		int i = contentX + (contentWidth - this.cellSize) / 2;

		int j = contentX + (contentWidth - 4 * (this.cellSize + this.spacing2) + this.spacing2) / 2;

		int k = contentY + 5;

		// Middle row for the result slot: one cell plus gap below the top row, then sectionGap.
		int l = k + (this.cellSize + gap) + this.sectionGap;

		// Bottom row: one cell plus gap below the middle row, then rowGap.
		int i1 = l + (this.cellSize + gap) + this.rowGap;

		// slots 0-3 on the top row, 4-5 on the bottom row, 6 (the result) in the middle
		for (int i2 = 0; i2 < this.slotPositions.length; i2++)
		{
			if (i2 < 4)
			{
				this.slotPositions[i2][0] = (j + i2 * (this.cellSize + this.spacing2));

				this.slotPositions[i2][1] = k;
			}
			else if (i2 < 6)
			{
				// Slots 4 and 5 reuse top-row columns 1 and 2 (i2-3), so with the numbers above
				// they sit at x 74 and 102.
				this.slotPositions[i2][0] = (j + (i2 - 3) * (this.cellSize + this.spacing2));

				this.slotPositions[i2][1] = i1;
			}
			else
			{
				this.slotPositions[i2][0] = i;

				this.slotPositions[i2][1] = l;
			}

		}

		// Paths are derived from slotPositions and cellSize, so this call must follow the loop.
		layoutPaths(-1);

		// Sizes the grid for the still-empty list. refresh(false) picks a selection without moving
		// the scroll.
		getInstance();
		refresh(false);
		
		this.active6 = true;

		this.animating = false;

		this.effects = new ItemList();

		this.pendingType = -1;

		this.infoText = "";
	}

	private void getInstance()
	{
		int i = this.stoneItems.size();
		this.columns = itemsPerRow;

		// Ceiling division: 9 items in 4 columns give 3 rows, and 8 give 2.
		this.rows = (i % this.columns == 0 ? i / this.columns : i / this.columns + 1);

		if (this.rows < 2)
		{
			this.rows = 2;
		}
		// Total height of the top margin, the three slot rows with their gaps, the gauge row, the
		// list rows and the bottom margin, minus the visible height; this becomes the scroll
		// range.
		int j = 5 + this.cellSize + this.sectionGap + this.cellSize + this.rowGap + this.cellSize + this.sectionGap + this.barHeight + gap + this.rows * (this.cellSize + gap) + 5 - contentHeight;

		this.scroll.setMaxOffset(j);

		this.listLeft = (contentX + 2);

		// Anchors the list grid to the bottom of the content area.
		this.listTop = (contentY + contentHeight - this.rows * (this.cellSize + gap) - gap - this.barHeight - this.spacing2);

		// If the bottom-anchored list would overlap the slot rows, listTop is moved to just below
		// the bottom slot row and its section gap.
		if (this.listTop < contentY + 5 + this.cellSize + this.sectionGap + this.cellSize + this.rowGap + this.cellSize + this.sectionGap + this.barHeight + gap)
		{
			this.listTop = (contentY + 5 + this.cellSize + this.sectionGap + this.cellSize + this.rowGap + this.cellSize + this.sectionGap);
		}
	}

	private void setSlotEnabled(int slot, boolean b)
	{
		if (this.slotEnabled == null)
		{
			// Created on first use, so any call, including the one in open(), works before the
			// array exists.
			this.slotEnabled = new boolean[7];
		}
		// Slot -1 sets every slot; indices of 7 or more are ignored.
		if (slot == -1)
		{
			for (int i = 0; i < this.slotEnabled.length; i++)
			{
				this.slotEnabled[i] = b;
			}
			return;
		}
		if (slot < this.slotEnabled.length)
		{
			this.slotEnabled[slot] = b;
		}
	}

	public final void open(Item item)
	{
		// Starts from empty slots, which also clears any result left in slot 6.
		this.equipped = new Item[7];

		setSlotEnabled(-1, true);

		setEquipped(0, item);

		// Must run after slot 0 is set, so that its copy is taken off the listed counts.
		refreshStoneList();

		recalcPower();

		this.active6 = true;

		this.animating = false;

		this.effects = new ItemList();

		this.pendingType = -1;

		layoutPaths(-1);


		// Puts focus in the list, and resets both cursors to their first entries.
		spacing = 1;

		this.slotCursor = 0;
		this.listCursor = 0;

		refresh(true);
	}

	private void refreshStoneList()
	{
		this.stoneItems.clear();

		for (int i = 0; i < PlayerCharacter.inventory.size(); i++)
		{
			Item item;

			if ((item = (Item)PlayerCharacter.inventory.get(i)) != null)
			{
				Item bag = new Item();

				bag = null;

				// Each entry is a new converted copy, and its quantity is copied from the
				// inventory entry.
				bag = Item.convertTo(item, (short)0);

				bag.quantity = item.quantity;

				// With no slot array, every item passing any of the three category tests is listed
				// at its full quantity.
				if (this.equipped == null)
				{
					if ((Potion.hasExtraData(bag.category)) || (Potion.isTimedType(bag.category)) || (Potion.isFirstType(bag.category)))
					{
						this.stoneItems.add(bag);
					}
				}
				else if ((Potion.isTimedType(bag.category)) || (Potion.isFirstType(bag.category)))
				{
					// These categories go into slots 4 and 5, so one is taken off the count for
					// each of those slots that holds the same group and tradable value.
					boolean flag = false;

					for (int j = 4; j < 6; j++)
					{
						if ((this.equipped[j] == null) || (bag.group != this.equipped[j].group))
						{
							continue;
						}
						if (item.tradable == this.equipped[j].tradable)
						{
							bag.quantity -= 1;
						}

						if (bag.quantity > 0)
						{
							flag = true;
						}
						else
							flag = false;
					}

					// An entry whose inventory quantity is above 0 is listed even when the slots
					// have used its count up. For example, 2 in the inventory with one copy in
					// slot 4 shows 1.
					if ((!flag) && (item.quantity > 0))
					{
						flag = true;
					}
					if (flag)
					{
						this.stoneItems.add(bag);
					}
				}
				else if (Potion.hasExtraData(bag.category))
				{
					// Items with extra data are checked only against slots 0-3. Such an item is
					// listed only if a placed copy matches it and some count is left over: 3 in
					// the inventory with one copy placed shows 2, and none placed leaves it out.
					boolean flag = false;

					for (int j = 0; j < 4; j++)
					{
						if ((this.equipped[j] == null) || (bag.group != this.equipped[j].group) || (item.tradable != this.equipped[j].tradable))
						{
							continue;
						}
						bag.quantity -= 1;
						if (bag.quantity > 0)
							flag = true;
						else {
							flag = false;
						}
					}

					if (flag)
					{
						this.stoneItems.add(bag);
					}
				}
			}
		}
		// The row count, scroll range and listTop all depend on the new list size.
		getInstance();
	}

	private void setEquipped(int slot, Item item)
	{
		if (item != null)
		{
			this.equipped[slot] = new Item();

			// Stores a converted copy, not the caller's object, and marks the slot enabled for
			// connector drawing.
			this.equipped[slot] = Item.convertTo(item, (short)1);
			setSlotEnabled(slot, true);
		}
		else
		{
			// An empty slot is disabled, so drawSlotFrames draws no lines for it.
			this.equipped[slot] = null;
			setSlotEnabled(slot, false);
		}
	}

	public final void tick()
	{
		super.tick();

		// Saved to tell whether the scroll moved during update(). If it moved, or a drag is under
		// way, the title is fully recalculated; otherwise it is only updated.
		int i = this.scroll.offset;

		this.scroll.update();

		if ((this.scroll.offset == i) && (!this.scroll.dragging))
		{
			if (this.selectedItem != null) {
				updateTitle();
			}
		}
		else
		{
			recalcTitle();
		}
		if (this.selectedItem != null)
		{
			drawHeaderText(this.selectedItem.grade, popupHeight - MainCanvas.bottomBarHeight - 5);

			setTitleIcon( this.selectedItem);
		}

		// gauge eases toward the total success rate
		this.gaugeValue = ((this.totalPower + this.gaugeValue) / 2);

		// Halving toward the target, then snapping when within 1. From 0 toward 80: 40, 60, 70,
		// 75, 77, 78, 79, then 80.
		if (MathUtil.abs(this.gaugeValue - this.totalPower) < 2) {
			this.gaugeValue = this.totalPower;
		}
		//ui animation
		if (!this.active6)
		{
			// Effect positions are given in screen terms, so the slot y is shifted by the scroll
			// offset that drawPanels applies through translate.
			int dx = 0;
			if (this.scroll != null) {
				dx = this.scroll.offset;
			}
			// Every seventh frame during phases 0 and 1, an effect is spawned at the centre of the
			// result slot.
			if ((this.phase < 2) && (MainCanvas.frameCounter % 7 == 0)) {
				addRect(122, MathUtil.randomInt(3), this.slotPositions[6][0] + this.cellSize / 2, this.slotPositions[6][1] - dx + this.cellSize / 2, 0, 0);
			}
			if (this.phase == 0)
			{
				this.effects = new ItemList();

				if (this.equipped != null)
				{
					// length - 1 leaves out the result slot, so one sprite is built for each
					// filled slot from 0 to 5.
					for (int j = 0; j < this.equipped.length - 1; j++)
					{
						if (this.equipped[j] != null)
						{
							SpriteEffect bag = new SpriteEffect();

							// gravity holds the source slot index; later stages use it to pick
							// that slot's path.
							bag.gravity = j;

							// Each sprite starts at the centre of its slot.
							bag.x = (this.slotPositions[j][0] + this.cellSize / 2);
							bag.y = (this.slotPositions[j][1] + this.cellSize / 2);

							bag.animation = new Sprite(27);

							// frameIndex and scale are used as the target x and y. The first
							// target is path point 0, at the slot edge that faces the centre.
							int[] fait = { this.pathSlot0[0][0], this.pathSlot0[0][1] };

							if (j == 1)
							{
								fait = new int[] { this.pathSlot1[0][0], this.pathSlot1[0][1] };
							}
							else if (j == 2)
							{
								fait = new int[] { this.pathSlot2[0][0], this.pathSlot2[0][1] };
							}
							else if (j == 3)
							{
								fait = new int[] { this.pathSlot3[0][0], this.pathSlot3[0][1] };
							}
							else if (j == 4)
							{
								fait = new int[] { this.pathSlot4[0][0], this.pathSlot4[0][1] };
							}
							else if (j == 5)
							{
								fait = new int[] { this.pathSlot5[0][0], this.pathSlot5[0][1] };
							}

							bag.frameIndex = fait [0];
							bag.scale = fait [1];

							bag.done = false;
							bag.visible = false;

							bag.kind = 0;

							// colorA is used as a start delay of 5 plus a random amount, and age
							// starts at a random value, so the sprites set off at staggered times.
							bag.colorA = (5 + MathUtil.randomInt(10));

							bag.age = MathUtil.randomInt(20);

							this.effects.add(bag);
							// Spawns an effect just below each source slot.
							addRect(62, 0, bag.x, bag.y + 15 - dx, 0, 0);
						}
					}
				}
				this.phase = 1;

				// Hides the slot icons while the sprites travel.
				this.animating = true;
			}
			else if (this.phase == 1)
			{
				// k starts at the sprite count and is lowered for each sprite that has finished.
				int k = this.effects.size();

				for (int j = 0; j < this.effects.size(); j++)
				{
					SpriteEffect bag;

					if ((bag = (SpriteEffect)this.effects.get(j)) != null)
					{
						bag.age += 1;

						// A sprite stays still until its age passes its delay.
						if (bag.age > bag.colorA)
						{
							// When it reaches its target, the sprite moves to its next stage: kind
							// 0 heads for point 1, and kind 1 heads for point 3.
							if ((bag.x == bag.frameIndex ) && (bag.y == bag.scale))
							{
								if (bag.kind == 0)
								{
									int[] fait = { this.pathSlot0[1][0], this.pathSlot0[1][1] };

									if (bag.gravity == 1)
									{
										fait = new int[] { this.pathSlot1[1][0], this.pathSlot1[1][1] };
									}
									else if (bag.gravity == 2)
									{
										fait = new int[] { this.pathSlot2[1][0], this.pathSlot2[1][1] };
									}
									else if (bag.gravity == 3)
									{
										fait = new int[] { this.pathSlot3[1][0], this.pathSlot3[1][1] };
									}
									else if (bag.gravity == 4)
									{
										fait = new int[] { this.pathSlot4[1][0], this.pathSlot4[1][1] };
									}
									else if (bag.gravity == 5)
									{
										fait = new int[] { this.pathSlot5[1][0], this.pathSlot5[1][1] };
									}

									bag.frameIndex = fait [0];
									bag.scale = fait [1];

									bag.kind = 1;
								}
								else if (bag.kind == 1)
								{
									// Only slots 0 and 3 end with done set, because their 4-point
									// paths finish at point 3 on the side of the result slot.
									int[] fait = { this.pathSlot0[3][0], this.pathSlot0[3][1] };

									bag.done = true;

									if (bag.gravity == 1)
									{
										fait = new int[] { this.pathSlot1[3][0], this.pathSlot1[3][1] };

										bag.done = false;
									}
									else if (bag.gravity == 2)
									{
										fait = new int[] { this.pathSlot2[3][0], this.pathSlot2[3][1] };

										bag.done = false;
									}
									else if (bag.gravity == 3)
									{
										fait = new int[] { this.pathSlot3[3][0], this.pathSlot3[3][1] };

										bag.done = true;
									}
									else if (bag.gravity == 4)
									{
										fait = new int[] { this.pathSlot4[3][0], this.pathSlot4[3][1] };

										bag.done = false;
									}
									else if (bag.gravity == 5)
									{
										fait = new int[] { this.pathSlot5[3][0], this.pathSlot5[3][1] };

										bag.done = false;
									}

									bag.frameIndex = fait [0];
									bag.scale = fait [1];

									bag.kind = 2;
								}
								else if (bag.kind == 2)
								{
									// A sprite that arrives with done set is finished. Marking it
									// visible stops it being drawn and counts it, and disabling
									// its slot removes that slot's connector lines.
									if ((!bag.visible) && (bag.done))
									{
										bag.visible = true;

										setSlotEnabled(bag.gravity, false);
									}
									// Slots 1, 2, 4 and 5 arrive here first with done false, so
									// they get one more leg to point 5 on the top or bottom edge
									// of the result slot; their next arrival finishes them.
									if (!bag.visible)
									{
										int ii = bag.frameIndex ;
										int jj = bag.scale;

										bag.done = true;
										if (bag.gravity == 1)
										{
									        ii = this.pathSlot1[5][0];
									        jj = this.pathSlot1[5][1];

										}
										else if (bag.gravity == 2)
										{
									        ii = this.pathSlot2[5][0];
									        jj = this.pathSlot2[5][1];

										}
										else if (bag.gravity == 4)
										{
									        ii = this.pathSlot4[5][0];
									        jj = this.pathSlot4[5][1];

										}
										else if (bag.gravity == 5)
										{
									        ii = this.pathSlot5[5][0];
									        jj = this.pathSlot5[5][1];

										}

										bag.frameIndex = ii ;
										bag.scale = jj;
									}
								}
							}
							else
							{
								int i1 = bag.frameIndex ;
								int j1 = bag.scale;

								// Moves one pixel per tick on each axis toward the target,
								// snapping once the distance is smaller than one step.
								int step = 1;
								int fray = 1;

								SpriteEffect bag1 = bag;

								int p12 = i1;
								int p22 = step;
								if (MathUtil.abs(bag1.x - p12) < MathUtil.abs(p22))
								{
									bag1.x = p12;
								}
								else
								{
									if (bag1.x > p12)
									{
										bag1.x -= MathUtil.abs(p22);
									}
									if (bag1.x < p12)
									{
										bag1.x += MathUtil.abs(p22);
									}
								}

								int p1 = j1;
								int p2 = fray;
								if (MathUtil.abs(bag1.y - p1) < MathUtil.abs(p2))
								{
									bag1.y = p1;
								}
								else
								{
									if (bag1.y > p1)
									{
										bag1.y -= MathUtil.abs(p2);
									}
									if (bag1.y < p1)
									{
										bag1.y += MathUtil.abs(p2);
									}
								}
							}

						}

						if (bag.visible)
						{
							k--;
						}
						// When every sprite has finished, clearing effects makes size() return 0,
						// which also ends this loop.
						if (k <= 0)
						{
							this.phase = 2;

							this.animTick = 0;

							this.effects.clear();
						}
					}
				}
			}
			else if (this.phase == 2)
			{
				this.animTick += 1;
				// For the first 25 ticks of phase 2, an effect is spawned on the result slot every
				// third frame. At tick 45 the effect chosen by pendingType plays, and at tick 50
				// phase 3 starts.
				if ((this.animTick <= 25) && (MainCanvas.frameCounter % 3 == 0)) {
					addRect(141, MathUtil.randomInt(3), this.slotPositions[6][0] + this.cellSize / 2, this.slotPositions[6][1] - dx + this.cellSize / 2, 0, 0);
				}
				if (this.animTick == 45)
				{
					if (this.pendingType == 0) {
						addRect(208, 0, this.slotPositions[6][0] + this.cellSize / 2, this.slotPositions[6][1] - dx + this.cellSize / 2 + 10, 0, 0);
					} else {
						addRect(207, 0, this.slotPositions[6][0] + this.cellSize / 2 - 5, this.slotPositions[6][1] - dx + this.cellSize / 2, 0, 0);
					}
				}
				if (this.animTick == 50)
				{
					this.phase = 3;

					this.animTick = 0;
				}
			}
			else if (this.phase == 3)
			{
				this.animTick += 1;
				if (this.animTick == 1)
				{
					// With equipped null, refreshStoneList lists every eligible item unfiltered,
					// because all placed copies were consumed into the result.
					this.equipped = null;

					refreshStoneList();

					this.equipped = new Item[7];

					setSlotEnabled(-1, true);

					// The result goes into slot 6 and all other slots are empty.
					setEquipped(6, this.pendingItem);
					this.pendingItem = null;

					layoutPaths(-1);

					this.effects = new ItemList();

					this.pendingType = -1;

					this.animating = false;
				}
				// After 20 more ticks, input and list drawing come back and the phase returns to 0
				// for the next run.
				if (this.animTick == 20)
				{
					refresh(true);

					this.active6 = true;

					this.phase = 0;
				}
			}
		}
		try
		{
			// infoText shows the grade name for the slot 0 item's stars. A missing table or an
			// out-of-range index falls to the catch and shows "0"; an empty slot 0 keeps the
			// previous text.
			if (this.equipped[0] == null)
			{
				return;
			}

			this.infoText = gradeNames[this.equipped[0].stars];
		}
		catch (Exception localException)
		{
			this.infoText = "0";
		}
	}

	public final void onShow()
	{
		super.onShow();

		commands.clear();

		// Rebuilds the command hints from the current selection before the title is laid out.
		setSelection(buildHints());

		recalcTitle();
	}

	public final void drawPanels(ScaledGraphics graphics)
	{
		super.drawPanels(graphics);

		// Everything drawn after this is clipped to the content area and moved up by the scroll
		// offset.
		graphics.setClip(contentX, contentY, contentWidth, contentHeight);

		graphics.translate(0, - this.scroll.offset);
		if (this.active6)
		{
			for (int i = 0; i < this.stoneItems.size(); i++)
			{
				Item item;

				if ((item = (Item)this.stoneItems.get(i)) != null)
				{
					// Item i is drawn at column i % columns and row i / columns: with 4 columns,
					// item 5 is at column 1, row 1.
					int i2 = contentX + gap;
					int j2 = this.listTop + this.barHeight + gap + this.spacing2;

					item.drawItem(graphics, 
							i2 + i % this.columns * (this.cellSize + gap), 
							j2 + i / this.columns * (this.cellSize + gap), 
							this.cellSize, true, true);
				}
			}

		}

		// Cell frames cover the full rows × columns grid, including cells with no item.
		for (int i1 = 0; i1 < this.rows; i1++)
		{
			for (int j1 = 0; j1 < this.columns; j1++)
			{
				int k1 = contentX + gap + j1 * (this.cellSize + gap);
				int i2 = this.listTop + this.barHeight + gap + this.spacing2 + i1 * (this.cellSize + gap);

				graphics.drawRegion(Hud.sprites[4], 0, 0, this.cellSize, this.cellSize, 0, k1, i2, 0);
			}

		}

		// Connector lines are drawn before the slot icons and frames, so they appear underneath.
		drawSlotFrames(graphics);

		for (int j = 0; j < this.slotPositions.length; j++)
		{
			int k = this.slotPositions[j][0];
			int j1 = this.slotPositions[j][1];

			if ((this.equipped != null) && (!this.animating) && (this.equipped[j] != null))
			{
				this.equipped[j].drawItem(graphics,  k,  j1, this.cellSize, true, true);
			}
			// An empty slot 4 or 5 shows half of the i_tab_lvup sprite, the lower half for slot 4
			// and the upper half for slot 5.
			if (((j == 4) || (j == 5)) && (this.equipped[j] == null))
			{
				int k1 = 1;
				if (j == 5) {
					k1 = 0;
				}
				GameImage triP = Hud.loadSprite("/interface/", "i_tab_lvup");

				if (triP != null)
				{
					 graphics.drawRegion(triP, 0, k1 * (GameImage.tileHeightOf( triP.image) / 2), GameImage.tileWidthOf( triP.image),
					 GameImage.tileHeightOf( triP.image) / 2, 0, k + this.cellSize / 2, j1 + this.cellSize / 2, 3);
				}
			}
			graphics.drawRegion(Hud.sprites[4], 0, 0, this.cellSize, this.cellSize, 0, k, j1, 0);
		}

		if (BaseScreen.isState((byte)1))
		{
			if (spacing == 0)
			{
				// The selection marker is drawn only in state 1. In slot mode it sits on the
				// current slot, and in list mode on the list cell.
				int s = this.slotCursor;
				if ((s >= 0) && (s <= this.slotPositions.length))
				{
					this.cursorX = this.slotPositions[s][0];

					this.cursorY = this.slotPositions[s][1];

					 graphics.drawImage( Hud.checkSprite, this.cursorX,  this.cursorY, 0);
				}

			}
			else if (spacing == 1)
			{
				int s = this.listCursor;

				int cols = this.columns;

				if (s >= 0)
				{
					int c = s % cols;
					int r = s / cols;

					// Also stores the cursor position, which refresh(true) and layoutTitle read.
					this.cursorX = (contentX + gap + c * (this.cellSize + gap));

					this.cursorY = (this.listTop + this.barHeight + gap + r * (this.cellSize + gap) + this.spacing2);

					 graphics.drawImage( Hud.checkSprite, this.cursorX,  this.cursorY, 0);
				}

			}

		}

//effect animation
		try
		{
			for (int i = 0; i < this.effects.size(); i++)
			{
				SpriteEffect bag;

				// Sprites are drawn only after their delay has passed and until they finish. The
				// frame comes from pulseTable indexed by age, so it cycles.
				if (((bag = (SpriteEffect)this.effects.get(i)) != null) && (!bag.visible) && (bag.age > bag.colorA) && (bag.animation != null))
				{
					bag.animation.drawFrameAt(this.pulseTable[(bag.age % this.pulseTable.length)], bag.x, bag.y, 0, 3,  graphics);
				}
			}
		}
		catch (Exception localException)
		{
		}
		Hud.drawIconLabel( graphics, this.infoText + "", Font.defaultFont, Hud.boxSideA, 1, 0, this.listLeft, this.listTop, 0, 0, null);

		// The gauge is a 50-pixel bar at the right end of the label row.
		int width = 50;

		int width2 = contentX + contentWidth - width - gap;
		int width3 = this.listTop + 1;

		graphics.setColor(-8948105);
		graphics.fillRect(width2, width3, width, this.barHeight);

		if (this.gaugeValue > 0)
		{
			// Filled width is the percentage of 50 pixels: a gaugeValue of 60 fills 30 pixels. The
			// fill colour changes at 30 and 60.
			int k2 = this.gaugeValue * width / 100;
			if (k2 <= 0) {
				k2 = 0;
			} else if (k2 > width) {
				k2 = width;
			}
			if (this.gaugeValue < 30)
			{
				graphics.setColor(-4592711);
			}
			else if (this.gaugeValue < 60)
			{
				graphics.setColor(-10298782);
			}
			else {
				graphics.setColor(-8329666);
			}

			graphics.fillRect(width2, width3, k2, this.barHeight);
		}

		super.drawIconBg(graphics, 0);

		super.drawPanelsIcon(graphics, this.selectedItem, null, popupX, popupY, 0);

		MainCanvas.applyCamera( graphics);

		if ((this.active6) && (BaseScreen.isState((byte)1)))
		{
			PopupMenu.drawIcon( graphics, spacing, this.cursorX, this.cursorY, contentY, contentHeight, this.cellSize, this.scroll.offset);
		}

		// Tap buttons are drawn only on pointer devices, when the canvas is idle and the session's
		// player list is empty.
		if ((MainCanvas.hasPointerEvents) && (this.commands != null) && (MainCanvas.isIdle()) && (MainCanvas.session.playerList.size() <= 0))
		{
			for (int idx = 0; idx < this.commands.size(); idx++)
			{
				MenuItem jj;
				(jj = (MenuItem)this.commands.get(idx)).draw(graphics, jj.posX, jj.posY);
			}

		}
	}

	private void drawSlotFrames(ScaledGraphics graphics)
	{
		try
		{
			// The line colour cycles through three bands every 20 frames: 0-6, 7-12 and 13-19.
			if (MainCanvas.frameCounter % 20 < 7)
			{
				graphics.setColor(-16399358);
			}
			else if (MainCanvas.frameCounter % 20 < 13)
			{
				graphics.setColor(-12002232);
			}
			else {
				graphics.setColor(-10298782);
			}
			// Once the sprites have finished (phase 2 and later), no connector lines are drawn.
			if (this.phase >= 2) {
				return;
			}
			// Slots 0 and 3 draw two segments, from point 0 to 1 and from point 2 to 3. The other
			// slots add a third segment from point 4 to 5.
			if ((this.equipped[0] != null) && (this.slotEnabled[0] != false))
			{
				int x1 = this.pathSlot0[0][0];
				int y1 = this.pathSlot0[0][1];
				int x2 = this.pathSlot0[1][0];
				int y2 = this.pathSlot0[1][1];

				int b1 = this.pathSlot0[2][0];
				int f1 = this.pathSlot0[2][1];

				int b2 = this.pathSlot0[3][0];
				int f2 = this.pathSlot0[3][1];

				graphics.drawLine(x1, y1, x2, y2);
				graphics.drawLine(b1, f1, b2, f2);
			}
			if ((this.equipped[1] != null) && (this.slotEnabled[1] != false))
			{
				int x1 = this.pathSlot1[0][0];
				int y1 = this.pathSlot1[0][1];
				int x2 = this.pathSlot1[1][0];
				int y2 = this.pathSlot1[1][1];

				int b1 = this.pathSlot1[2][0];
				int f1 = this.pathSlot1[2][1];

				int b2 = this.pathSlot1[3][0];
				int f2 = this.pathSlot1[3][1];

				int c1 = this.pathSlot1[4][0];
				int r1 = this.pathSlot1[4][1];

				int c2 = this.pathSlot1[5][0];
				int r2 = this.pathSlot1[5][1];

				graphics.drawLine(x1, y1, x2, y2);

				graphics.drawLine(b1, f1, b2, f2);


				graphics.drawLine(c1, r1, c2, r2);
			}
			if ((this.equipped[2] != null) && (this.slotEnabled[2] != false))
			{
				int x1 = this.pathSlot2[0][0];
				int y1 = this.pathSlot2[0][1];
				int x2 = this.pathSlot2[1][0];
				int y2 = this.pathSlot2[1][1];

				int b1 = this.pathSlot2[2][0];
				int f1 = this.pathSlot2[2][1];

				int b2 = this.pathSlot2[3][0];
				int f2 = this.pathSlot2[3][1];

				int c1 = this.pathSlot2[4][0];
				int r1 = this.pathSlot2[4][1];

				int c2 = this.pathSlot2[5][0];
				int r2 = this.pathSlot2[5][1];

				graphics.drawLine(x1, y1, x2, y2);

				graphics.drawLine(b1, f1, b2, f2);


				graphics.drawLine(c1, r1, c2, r2);
			}
			if ((this.equipped[3] != null) && (this.slotEnabled[3] != false))
			{
				int x1 = this.pathSlot3[0][0];
				int y1 = this.pathSlot3[0][1];
				int x2 = this.pathSlot3[1][0];
				int y2 = this.pathSlot3[1][1];

				int b1 = this.pathSlot3[2][0];
				int f1 = this.pathSlot3[2][1];

				int b2 = this.pathSlot3[3][0];
				int f2 = this.pathSlot3[3][1];

				graphics.drawLine(x1, y1, x2, y2);

				graphics.drawLine(b1, f1, b2, f2);
			}
			if ((this.equipped[4] != null) && (this.slotEnabled[4] != false))
			{
				int x1 = this.pathSlot4[0][0];
				int y1 = this.pathSlot4[0][1];
				int x2 = this.pathSlot4[1][0];
				int y2 = this.pathSlot4[1][1];

				int b1 = this.pathSlot4[2][0];
				int f1 = this.pathSlot4[2][1];

				int b2 = this.pathSlot4[3][0];
				int f2 = this.pathSlot4[3][1];

				int c1 = this.pathSlot4[4][0];
				int r1 = this.pathSlot4[4][1];

				int c2 = this.pathSlot4[5][0];
				int r2 = this.pathSlot4[5][1];

				graphics.drawLine(x1, y1, x2, y2);

				graphics.drawLine(b1, f1, b2, f2);


				graphics.drawLine(c1, r1, c2, r2);
			}
			// An early return handles the last slot; otherwise its lines are drawn as for slots 1,
			// 2 and 4.
			if ((this.equipped[5] == null) || (this.slotEnabled[5] == false)) {
				return;
			}

				int x1 = this.pathSlot5[0][0];
				int y1 = this.pathSlot5[0][1];
				int x2 = this.pathSlot5[1][0];
				int y2 = this.pathSlot5[1][1];

				int b1 = this.pathSlot5[2][0];
				int f1 = this.pathSlot5[2][1];

				int b2 = this.pathSlot5[3][0];
				int f2 = this.pathSlot5[3][1];

				int c1 = this.pathSlot5[4][0];
				int r1 = this.pathSlot5[4][1];

				int c2 = this.pathSlot5[5][0];
				int r2 = this.pathSlot5[5][1];

				graphics.drawLine(x1, y1, x2, y2);

				graphics.drawLine(b1, f1, b2, f2);


				graphics.drawLine(c1, r1, c2, r2);

				return;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	private void recalcPower()
	{
		this.totalPower = 0;

		// Gives every filled slot from 0 to 5 a bonus of 20. Only slots 0-4 add to the total, so
		// slot 5 never counts: slots 0, 1 and 4 filled give 60.
		for (int i = 0; i < this.equipped.length - 1; i++)
		{
			if (this.equipped[i] != null)
			{
				this.equipped[i].setBonus = 20;

				if (i < 4)
				{
					this.totalPower += this.equipped[i].setBonus;
				}
				else if (i == 4)
				{
					this.totalPower += this.equipped[i].setBonus;
				}
			}
		}
	}

	public final void handleKeys()
	{
		super.handleKeys();

		// Input is ignored during the animation.
		if (!this.active6) {
			return;
		}
		int redraw = 0;

		if (BaseScreen.isState((byte)1))
		{
			// Column and row are taken before any move and used for the list-mode limits.
			int col = this.listCursor % this.columns;
			int row = this.listCursor / this.columns;

			if (spacing == 0)
			{
				if (MainCanvas.isDirectionHeld(2))
				{
					// In slot mode, direction 2 steps back along the slot index but not from slots
					// 4 or 6. Stepping back from slot 0 sets slotCursor to -1 and switches the
					// screen state to 0.
					if ((this.slotCursor != 6) && (this.slotCursor != 4))
					{
						this.slotCursor -= 1;
						if (this.slotCursor < 0)
						{
							this.slotCursor = -1;

							BaseScreen.setState((byte)0);
						}
					}
					MainCanvas.clearDirection(2);
					redraw = 1;
				}
				else if (MainCanvas.isDirectionHeld(0))
				{
					// Direction 0 steps forward, except from the row ends at slots 3 and 5 and
					// from slot 6.
					if ((this.slotCursor != 6) && (this.slotCursor != 3) && (this.slotCursor != 5)) {
						this.slotCursor += 1;
					}
					MainCanvas.clearDirection(0);
					redraw = 1;
				}
				else if (MainCanvas.isDirectionHeld(1))
				{
					// Direction 1 goes from slots 4 and 5 to slot 6, and from slot 6 to slot 0.
					if ((this.slotCursor == 4) || (this.slotCursor == 5)) {
						this.slotCursor = 6;
					} else if (this.slotCursor == 6) {
						this.slotCursor = 0;
					}
					MainCanvas.clearDirection(1);
					redraw = 1;
				}
				else if (MainCanvas.isDirectionHeld(3))
				{
					// Direction 3 goes from the top row to slot 6, from slot 6 to slot 4, and from
					// slots 4 and 5 into the list at index 0.
					if (this.slotCursor < 4) {
						this.slotCursor = 6;
					} else if (this.slotCursor == 6) {
						this.slotCursor = 4;
					} else if ((this.slotCursor == 4) || (this.slotCursor == 5)) {
						spacing = 1;

						this.listCursor = 0;
					}
					MainCanvas.clearDirection(3);
					redraw = 1;
				}
			}
			else if (spacing == 1)
			{
				if (MainCanvas.isDirectionHeld(2))
				{
					// In the list, moving back from column 0 leaves the panel's focus, and moving
					// up from row 0 returns to slot 4.
					if (col > 0) {
						this.listCursor -= 1;
					} else {
						BaseScreen.setState((byte)0);
					}
					MainCanvas.clearDirection(2);
					redraw = 1;
				}
				else if (MainCanvas.isDirectionHeld(0))
				{
					if (col < this.columns - 1) {
						this.listCursor += 1;
					}
					MainCanvas.clearDirection(0);
					redraw = 1;
				}
				else if (MainCanvas.isDirectionHeld(1))
				{
					if (row > 0) {
						this.listCursor -= this.columns;
					} else {
						this.slotCursor = 4;

						spacing = 0;
					}
					MainCanvas.clearDirection(1);
					redraw = 1;
				}
				else if (MainCanvas.isDirectionHeld(3))
				{
					if (this.listCursor == -1) {
						this.listCursor = 0;
					} else if (row < this.rows - 1) {
						// Moving down stops at the last grid row; refresh brings listCursor back
						// into range if that cell has no item.
						this.listCursor += this.columns;
					}
					MainCanvas.clearDirection(3);

					redraw = 1;
				}
			}

			if (redraw != 0) {
				refresh(true);
			}
		}
	}

	public final void handlePointer()
	{
		super.handlePointer();

		if (!this.active6) {
			return;
		}
		// Steps the scroll before hit-testing, so a drag can move the list first.
		this.scroll.step();

		if ((MainCanvas.session.playerList.size() <= 0) && (this.commands != null))
		{
			for (int idx = 0; idx < this.commands.size(); idx++)
			{
				MenuItem item;

				(item = (MenuItem)this.commands.get(idx)).handleClick();
			}

		}

		int width = contentWidth;
		int height = contentHeight;
		if (MainCanvas.isReleasedInRect(contentX, contentY, width, height, 0))
		{
			for (int idx = 0; idx < this.slotPositions.length; idx++)
			{
				// Slot hit-tests use slotPositions without the scroll offset.
				if (MainCanvas.isPointInRect(this.slotPositions[idx][0], this.slotPositions[idx][1], this.cellSize, this.cellSize, 0))
				{
					spacing = 0;

					if (this.slotCursor != idx) {
						this.slotCursor = idx;
					}
					refresh(false);
					if (!BaseScreen.isState((byte)1))
					{
						BaseScreen.setState((byte)1);
					}
				}

			}


			// The list cell is taken from the touch point with the scroll added back. With
			// cellSize 24 and gap 2, a touch 60 pixels right of contentX is column 60/26 = 2.
			int c = (MainCanvas.touchX[0] - contentX) / (this.cellSize + gap);

			int r = (MainCanvas.touchY[0] - (this.listTop + this.barHeight + gap + this.spacing2) + this.scroll.offset) / (this.cellSize + gap);
			int n1 = r * this.columns + c;

			int n2 = this.stoneItems.size();
			// Taps outside the stored items change nothing in the list.
			if ((n1 >= 0) && (n1 < n2))
			{
				spacing = 1;

				if (this.listCursor != n1) {
					this.listCursor = n1;
				}
				refresh(false);
				if (!BaseScreen.isState((byte)1))
				{
					BaseScreen.setState((byte)1);
				}
			}
		}
	}

	private void refresh(boolean f)
	{
		MainCanvas.session.setState((byte)2);

		recalcTitle();

		setSelection( null);

		// With an empty list, focus is forced back to the slots.
		if (this.stoneItems.size() <= 0) {
			spacing = 0;
		}
		if (spacing == 0)
		{
			if ((this.slotCursor >= 0) && (this.slotCursor < this.equipped.length))
			{
				// In slot mode, selectedItem is whatever the slot holds, which may be null.
				this.selectedItem = this.equipped[this.slotCursor];
			}
			setSelection( buildHints());
		}
		else if (spacing == 1)
		{
			this.selectedItem = ((Item)this.stoneItems.get(this.listCursor));

			// If the entry at listCursor is null, the cursor moves to the last item and is kept at
			// least 0; the item is then fetched again.
			if (this.selectedItem == null)
			{
				this.listCursor = (this.stoneItems.size() - 1);
			}

			if (this.listCursor <= 0) {
				this.listCursor = 0;
			}
			this.selectedItem = ((Item)this.stoneItems.get(this.listCursor));

			setSelection( buildHints());
		}

		// Scrolls so that the cursor position saved by the last draw is brought into view.
		if (f) {
			this.scroll.setPosition(this.cursorY - contentHeight);
		}

	}

	private ItemList buildHints()
	{
		ItemList v = new ItemList();
		MenuItem hint;

		if (MainCanvas.currentScreen == null) {
			return v;
		}
		boolean enable = true;

		// On the result slot, no equip or place hint is offered.
		if ((spacing == 0) && (this.slotCursor == 6)) {
			enable = false;
		}
		if (enable)
		{
			if (this.selectedItem != null)
			{
				if (spacing == 0)
				{
					hint = hintEquip;

					v.add(hint);
				}
				else if (spacing == 1)
				{
					// The list item's category decides which hint is offered. Extra-data items
					// need a free slot among 0-3, timed items need slot 4 free, and the first type
					// needs slot 5 free.
					if (Potion.hasExtraData(this.selectedItem.category))
					{
						boolean f = false;

						for (int j = 0; j < 4; j++)
						{
							if (this.equipped[j] == null)
							{
								f = true;

								break;
							}
						}
						if (f == true)
						{
							hint = hintWeaponSlot;

							v.add(hint);
						}
					}
					else if (Potion.isTimedType(this.selectedItem.category))
					{
						if (this.equipped[4] == null)
						{
							hint = hintAccessorySlot;

							v.add(hint);
						}
					}
					else if (Potion.isFirstType(this.selectedItem.category))
					{
						if (this.equipped[5] == null)
						{
							hint = hintArmorSlot;

							v.add(hint);
						}
					}
				}
			}
			
			// Resets the inherited scroller to its first position whenever hints are rebuilt,
			// except when the slot cursor is on the result slot.
			ScrollBar item = scroller;

			item.position = 0;
		}
		// One hintEmptySlot is added if any slot from 0 to 5 is filled, whatever the cursor.
		for (int k = 0; k < this.equipped.length - 1; k++)
		{
			if (this.equipped[k] != null)
			{
				hint = hintEmptySlot;

				v.add(hint);

				break;
			}
		}
		return v;
	}

	public final void layoutTitle()
	{
		super.layoutTitle();

		if (this.selectedItem != null)
		{
			drawTitleStrip(this.selectedItem.grade, 2);
		}

		// The text is placed relative to the last cursor position, below the marker sprite.
		setTextPosition(this.cursorX + cornerSize + cornerSize / 2,
				this.cursorY + GameImage.tileHeightOf(  Hud.checkSprite.image) - 5 + GameImage.tileWidthOf(  Hud.sprites[4].image) + this.cellSize / 2);
	}

	public final void setSelection(ItemList selections)
	{
		firstButton = null;
		secondButton = null;

		this.commands.clear();

		if (selections == null) {
			return;
		}
		// If there are too many entries, only a single more button is shown: placed as a tap
		// button on pointer devices, or as the second soft button otherwise.
		if (selections.size() > maxCommands - 1)
		{
			if (MainCanvas.hasPointerEvents)
			{
				int index = -12;

				this.moreButton = placeButton(panelX, panelY, panelWidth, panelHeight, index, this.moreButton, 1, maxCommands - 1, 1);

				this.commands.add(this.moreButton);
			}
			else
			{
				this.secondButton = this.moreButton;
			}
		}
		else
		{
			// From here on, commands is the caller's list itself, so the next commands.clear()
			// also empties that list.
			this.commands = selections;

			for (int idx = 0; idx < this.commands.size(); idx++)
			{
				MenuItem mi = (MenuItem)this.commands.get(idx);
				int gg = 0;

				// The first entry is placed with mode 0 and the rest with mode 2. Without pointer
				// events, the first three entries become the soft buttons.
				if (idx > 0) {
					gg = 2;
				}
				if (MainCanvas.hasPointerEvents)
				{
					placeButton(panelX, panelY, panelWidth, panelHeight, -12, mi, gg, maxCommands - 1, this.commands.size());
				}
				else
				{
					if (idx == 0) {
						firstButton = mi;
					}
					if (idx == 1) {
						secondButton = mi;
					}
					if (idx == 2) {
						thirdButton = mi;
					}
				}
			}
		}
	}

	public final void onTap(int action, int itemID)
	{
		switch (action)
		{
		case 3:
			if ((this.equipped != null) && (this.selectedItem != null))
			{
				// Any result in slot 6 is cleared before and after the placement.
				setEquipped(6, null);

				int idx = 0;
				// The selected copy goes into the first empty slot from 0 to 3; if all four are
				// filled, nothing is placed.
				while (idx < 4)
				{
					if (this.equipped[idx] == null)
					{
						// Lowers the list copy's count before placing it. refreshStoneList then
						// recounts from the inventory and the slots, which supplies the shown
						// count.
						this.selectedItem.quantity -= 1;

						setEquipped(idx, this.selectedItem);

						if (this.selectedItem.quantity == 0)
						{
							this.stoneItems.remove(this.selectedItem);
						}
						refreshStoneList();

						recalcPower();
						refresh(false);
						break;
					}
					idx++;
				}
				
				setEquipped(6, null);

			}

			break;
		case 4:
			// Places into slot 4 only when it is empty. The list is not rebuilt here, so the shown
			// count comes from this decrement.
			if ((this.equipped != null) && (this.selectedItem != null) && (this.equipped[4] == null))
			{
				this.selectedItem.quantity -= 1;

				setEquipped(4, this.selectedItem);

				recalcPower();
				refresh(false);
			}

			break;
		case 5:
			if ((this.equipped == null) || (this.selectedItem == null)) {
				break;
			}
			// Clears the result slot, then fills slot 5 if it is empty.
			setEquipped(6, null);

			if (this.equipped[5] == null)
			{
				this.selectedItem.quantity -= 1;

				setEquipped(5, this.selectedItem);

				recalcPower();
				refresh(false);
			}

			break;
		case 6:
			if (this.equipped				
					!= null)
			{
				// In slot mode, removes the item in the slot under the cursor and gives one back
				// to the matching list entry (same group and tradable value).
				if ((this.selectedItem != null) && (spacing == 0) && (this.slotCursor >= 0))
				{
					if (this.equipped[this.slotCursor] != null)
					{
						// return the removed stone to its stack in the list
						for (int i = 0; i < this.stoneItems.size(); i++)
						{
							Item bag;

							if (((bag = (Item)this.stoneItems.get(i)) != null) && 
									(bag.group == this.equipped[this.slotCursor].group) && 
									(bag.tradable == this.equipped[this.slotCursor].tradable))
							{
								bag.quantity += 1;

								setEquipped(this.slotCursor, null);

								recalcPower();
								break;
							}
						}

						// The slot is cleared even when no list entry matched, and the list is
						// rebuilt from the inventory.
						setEquipped(this.slotCursor, null);

						refreshStoneList();
					}

					boolean isEmpty = true;
					for (int f = 0; f < 4; f++)
					{
						if (this.equipped[f] != null)
						{
							isEmpty = false;
						}
					}
					// When slots 0-3 are all empty, all seven slots are reset, including 4 and 5,
					// and the list is rebuilt unfiltered.
					if (isEmpty)
					{
						this.equipped = null;

						refreshStoneList();

						this.equipped = new Item[7];

						setSlotEnabled(-1, true);
					}

					recalcPower();
				}

				refresh(false);
			}

			break;
		case 1:
			// Shows the same hints as a menu.
			ItemList hint = buildHints();

			MainCanvas.menuHost.showMenuOptions( hint, 2, Strings.menuTitle, true);

			break;
		case 2:
			LevelUpPanel gg = this;
			// Needs a total above 0 and an item in slots 0-3 to name in the message. Slot 4 alone
			// gives 20 but no name, so no dialog opens.
			if (gg.totalPower > 0)
			{
				String ts = "";
				boolean end = false;

				for (int i = 0; i < 4; i++)
				{
					if (gg.equipped[i] != null)
					{
						ts = gg.equipped[i].name;

						break;
					}
				}
				if (!ts.equals(""))
				{
					// The yes or no label depends only on whether slot 5 is filled.
					if (gg.equipped[5] != null) {
						end = true;
					}
					String msg = Strings.levelLabel + 
							' ' + 
							ts + 
							' ' + 
							Strings.powerLabel + 
							' ' + 
							Strings.rateLabel + 
							' ' + 
							gg.totalPower + 
							"%, " + 
							(end ? Strings.yesLabel : Strings.noLabel) + 
							' ' + 
							Potion.pendingPotionName + 
							"?  ";

					ItemList vPon = new ItemList();
					// The dialog gets the items in slots 0-5 and a copy of the session's pending
					// list.
					for (int i = 0; i < gg.equipped.length - 1; i++)
					{
						if (gg.equipped[i] != null)
						{
							vPon.add(gg.equipped[i]);
						}
					}
					ItemList vAll = new ItemList();

					vAll.addAll(MainCanvas.session.pendingList);

					MainCanvas.showDialog( msg, vPon, vAll);
				}
			}
			break;
		default:
			break;
		}

		// The base handler runs after every action.
		super.onTap(action, itemID);
	}

	// connector line points leading from each stone slot to the center slot
	private void layoutPaths(int bevel) {
		// Slot 0 path: down from the bottom centre of its slot to the middle height of the result
		// slot, then across to the result slot's left edge.
		this.pathSlot0 = PointArrayFactory.newPairArray(4, 2);

		this.pathSlot0[0][0] = (this.slotPositions[0][0] + this.cellSize / 2);
		this.pathSlot0[0][1] = (this.slotPositions[0][1] + this.cellSize);

		this.pathSlot0[1][0] = (this.slotPositions[0][0] + this.cellSize / 2);
		this.pathSlot0[1][1] = (this.slotPositions[6][1] + this.cellSize / 2 + 1);

		this.pathSlot0[2][0] = (this.slotPositions[0][0] + this.cellSize / 2);
		this.pathSlot0[2][1] = (this.slotPositions[6][1] + this.cellSize / 2);

		this.pathSlot0[3][0] = this.slotPositions[6][0];
		this.pathSlot0[3][1] = (this.slotPositions[6][1] + this.cellSize / 2);

		this.pathSlot1 = PointArrayFactory.newPairArray(6, 2);

		// Slots 1 and 2: down half a sectionGap, across to the result slot's centre column, then
		// down to its top edge. The one-pixel offsets on some points are kept as given.
		this.pathSlot1[0][0] = (this.slotPositions[1][0] + this.cellSize / 2);
		this.pathSlot1[0][1] = (this.slotPositions[1][1] + this.cellSize);

		this.pathSlot1[1][0] = (this.slotPositions[1][0] + this.cellSize / 2);
		this.pathSlot1[1][1] = (this.slotPositions[1][1] + this.cellSize + this.sectionGap / 2);

		this.pathSlot1[2][0] = (this.slotPositions[1][0] + this.cellSize / 2);
		this.pathSlot1[2][1] = (this.slotPositions[1][1] + this.cellSize + this.sectionGap / 2 - 1);

		this.pathSlot1[3][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot1[3][1] = (this.slotPositions[1][1] + this.cellSize + this.sectionGap / 2 - 1);

		this.pathSlot1[4][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot1[4][1] = (this.slotPositions[1][1] + this.cellSize + this.sectionGap / 2);

		this.pathSlot1[5][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot1[5][1] = this.slotPositions[6][1];

		this.pathSlot2 = PointArrayFactory.newPairArray(6, 2);

		this.pathSlot2[0][0] = (this.slotPositions[2][0] + this.cellSize / 2);
		this.pathSlot2[0][1] = (this.slotPositions[2][1] + this.cellSize);

		this.pathSlot2[1][0] = (this.slotPositions[2][0] + this.cellSize / 2);
		this.pathSlot2[1][1] = (this.slotPositions[2][1] + this.cellSize + this.sectionGap / 2);

		this.pathSlot2[2][0] = (this.slotPositions[2][0] + this.cellSize / 2);
		this.pathSlot2[2][1] = (this.slotPositions[2][1] + this.cellSize + this.sectionGap / 2);

		this.pathSlot2[3][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot2[3][1] = (this.slotPositions[2][1] + this.cellSize + this.sectionGap / 2);

		this.pathSlot2[4][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot2[4][1] = (this.slotPositions[2][1] + this.cellSize + this.sectionGap / 2);

		this.pathSlot2[5][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot2[5][1] = this.slotPositions[6][1];

		this.pathSlot3 = PointArrayFactory.newPairArray(4, 2);

		this.pathSlot3[0][0] = (this.slotPositions[3][0] + this.cellSize / 2);
		this.pathSlot3[0][1] = (this.slotPositions[3][1] + this.cellSize);

		this.pathSlot3[1][0] = (this.slotPositions[3][0] + this.cellSize / 2);
		this.pathSlot3[1][1] = (this.slotPositions[6][1] + this.cellSize / 2);

		this.pathSlot3[2][0] = (this.slotPositions[3][0] + this.cellSize / 2);
		this.pathSlot3[2][1] = (this.slotPositions[6][1] + this.cellSize / 2);

		// Slot 3 mirrors slot 0 but ends at the result slot's right edge.
		this.pathSlot3[3][0] = (this.slotPositions[6][0] + this.cellSize);
		this.pathSlot3[3][1] = (this.slotPositions[6][1] + this.cellSize / 2);

		this.pathSlot4 = PointArrayFactory.newPairArray(6, 2);

		// Slots 4 and 5 start at the top centre of their slot, go up half a rowGap, across to the
		// centre column, and up to the result slot's bottom edge.
		this.pathSlot4[0][0] = (this.slotPositions[4][0] + this.cellSize / 2);
		this.pathSlot4[0][1] = this.slotPositions[4][1];

		this.pathSlot4[1][0] = (this.slotPositions[4][0] + this.cellSize / 2);
		this.pathSlot4[1][1] = (this.slotPositions[4][1] - this.rowGap / 2);

		this.pathSlot4[2][0] = (this.slotPositions[4][0] + this.cellSize / 2);
		this.pathSlot4[2][1] = (this.slotPositions[4][1] - this.rowGap / 2);

		this.pathSlot4[3][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot4[3][1] = (this.slotPositions[4][1] - this.rowGap / 2);

		this.pathSlot4[4][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot4[4][1] = (this.slotPositions[4][1] - this.rowGap / 2);

		this.pathSlot4[5][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot4[5][1] = (this.slotPositions[6][1] + this.cellSize);

		this.pathSlot5 = PointArrayFactory.newPairArray(6, 2);

		this.pathSlot5[0][0] = (this.slotPositions[5][0] + this.cellSize / 2);
		this.pathSlot5[0][1] = this.slotPositions[5][1];

		this.pathSlot5[1][0] = (this.slotPositions[5][0] + this.cellSize / 2);
		this.pathSlot5[1][1] = (this.slotPositions[5][1] - this.rowGap / 2);

		this.pathSlot5[2][0] = (this.slotPositions[5][0] + this.cellSize / 2);
		this.pathSlot5[2][1] = (this.slotPositions[5][1] - this.rowGap / 2 + 1);

		this.pathSlot5[3][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot5[3][1] = (this.slotPositions[5][1] - this.rowGap / 2 + 1);

		this.pathSlot5[4][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot5[4][1] = (this.slotPositions[5][1] - this.rowGap / 2);

		this.pathSlot5[5][0] = (this.slotPositions[6][0] + this.cellSize / 2);
		this.pathSlot5[5][1] = (this.slotPositions[6][1] + this.cellSize);
	}

	public final void onItem(int action, Item item)
	{
		// Every action takes the same path. It is recorded for the effect at tick 45, the cursor
		// is moved to the result slot, and active6 is cleared so tick starts the animation at
		// phase 0.
		this.pendingType = action;

		switch (action)
		{
		default:
			LevelUpPanel exchPanel = this;

			spacing = 0;

			exchPanel.slotCursor = 6;

			exchPanel.cursorX = exchPanel.slotPositions[exchPanel.slotCursor][0];

			exchPanel.cursorY = exchPanel.slotPositions[exchPanel.slotCursor][1];

			exchPanel.selectedItem = null;

			// Runs while active6 is still true, so the hints and scroll update before input is
			// blocked.
			exchPanel.refresh(true);

			exchPanel.active6 = false;

			exchPanel.phase = 0;

			exchPanel.animTick = 0;

			// Held until phase 3 places it in slot 6.
			this.pendingItem = item;

			return;
		}

	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Clears the shared hint items and grade table. After this, tick's lookup goes through the
		// catch and shows "0".
		hintEquip = null;
		hintWeaponSlot = null;
		hintEmptySlot = null;
		hintAccessorySlot = null;
		hintArmorSlot = null;

		gradeNames = null;
	}

}

/*
 * Runs an upgrade panel in which items from Player.inventory are placed into slots 0-3, 4 and 5,
 * while slot 6 shows the result. rebuildItemList turns the inventory into a grid of item copies,
 * with counts reduced by what the slots already hold. onPressed moves items between the grid and
 * the slots, and recalcChance turns the filled slots into a percentage. handleInput and
 * handleClicks move focus (extraOffset 0 for slots, 1 for the grid), and reloadSelection then
 * refreshes selectedItem and the buttons through buildCommands and release. After onItem, update
 * blocks input and runs a four-phase particle animation along the tracks built by buildSlotTracks,
 * then puts the result item in slot 6.
 */
package game4;

public final class LvupStoneTab extends PlayerListPanel {
	/**
	 * Scrolls the content area vertically; render subtracts its offset from every y, and
	 * handleClicks adds it back to touch y.
	 */
	private ScrollMotion scroller;
	/**
	 * Buttons currently shown; release may replace this reference with the list it is given, so it
	 * does not always stay the named list created here.
	 */
	private ObjectList commandList = new ObjectList("Tab_Clan_Home cmdList");

	/**
	 * Static menu items that buildCommands offers depending on focus and slot state; clears sets
	 * them all to null.
	 */
	public static MenuItem slotFilledIcon;
	public static MenuItem weaponSlotIcon;
	public static MenuItem selectHintIcon;
	public static MenuItem armorSlotIcon;
	public static MenuItem accessorySlotIcon;
	
	/**
	 * Grid size of the item list; rows is ceiling(items / columns) but never below 2, so the empty
	 * grid still draws two rows of frames.
	 */
	private int columns;
	private int rows;
	private int cellGap;
	/**
	 * Side of a square cell, taken from the width of HudRenderer.images[4]; slots and grid cells
	 * share it.
	 */
	private int cellSize;
	/**
	 * trackHeight is the vertical gap below the top slot row, stubHeight the gap above the bottom
	 * row; the tracks run through these gaps.
	 */
	private int trackHeight;
	private int stubHeight;
	private int textX;
	/**
	 * Top of the header row that holds infoText and the progress bar; the item grid begins
	 * headerGap + padding + cellGap below it.
	 */
	private int gridY;
	private int headerGap;
	/**
	 * successChance is the target percentage from recalcChance; progress is the displayed value
	 * that update eases toward it.
	 */
	private int successChance = 0;
	private int progress;
	/**
	 * Written by render (and by onItem) and read by reloadSelection, onActivate and drawSlotInfo,
	 * so readers see the position from the last frame drawn.
	 */
	private int cursorX;
	private int cursorY;

	/**
	 * Focused slot 0-6 while extraOffset is 0; set to -1 when left-stepping past slot 0 leaves the
	 * panel.
	 */
	private int buttonIndex;
	private int itemIndex;
	/**
	 * Animation phase 0-3; update only advances it while active3 is false.
	 */
	private int phase;
	/**
	 * Set by onItem; at phase 2 the value 0 selects one final effect and any other value the
	 * other; -1 while idle.
	 */
	private int pendingEffect;
	/**
	 * Grid entries, each a copy built from an inventory item with its count reduced by matching
	 * slots.
	 */
	private ObjectList itemList = new ObjectList("Tab_lvupStone vecItem");
	private Item selectedItem;
	/**
	 * True while the panel takes input and draws the item grid; false from onItem until phase 3
	 * finishes.
	 */
	private boolean active3;
	/**
	 * True from phase 0 until the first frame of phase 3; render hides slot icons meanwhile so the
	 * particles stand in for them.
	 */
	private boolean animating;
	public static String[] itemNames;
	private String infoText;
	
	/**
	 * Seven [x, y] top-left corners in unscrolled content coordinates: 0-3 top row, 4-5 bottom
	 * row, 6 centred between them.
	 */
	private int[][] slotPositions;
	/**
	 * Seven slots; onPressed fills 0-3 with isKindFourteen items, 4 with isKindTwentyNine and 5
	 * with isKindThirty, and slot 6 holds the result. rebuildItemList is briefly called with this
	 * set to null.
	 */
	private Item[] equippedItems;
	/**
	 * Per-slot flag that drawTracks checks; phase 1 clears a slot's flag when its particle
	 * arrives, which hides that track.
	 */
	private boolean[] slotVisible;
	/**
	 * Point lists from buildSlotTracks; slots 0 and 3 have 4 points and the others 6, and each
	 * pair of points (0-1, 2-3, 4-5) is one drawn segment.
	 */
	private int[][] slot0Track;
	private int[][] slot1Track;
	private int[][] slot2Track;
	private int[][] slot3Track;
	private int[][] slot4Track;
	private int[][] slot5Track;
	
	private ObjectList particles;
	/**
	 * Sprite frame indices; render picks frameSequence[age % 10] for each particle.
	 */
	private byte[] frameSequence;
	private int phaseTimer;
	/**
	 * Result item handed to onItem; phase 3 puts it into slot 6 and clears this field.
	 */
	private Item pendingItem;

	static {
		Static.regClass(32);
		cinitclone();
	}
	
	/**
	 * Builds the fixed layout first, then the list-dependent parts; itemList is still empty here,
	 * so rows becomes 2 and reloadSelection falls back to slot focus.
	 */
	public LvupStoneTab(final String playerName) {
		this.frameSequence = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1, 2, 2 };
		this.phaseTimer = 0;
		this.infoText = "";
		this.visible = true;
		this.rank = 7;
		this.mode = 8;
		this.playerName = playerName;
		this.scroller = new ScrollMotion(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0, 0, 10, true);
		this.cellSize = GameImage.scaledWidth(HudRenderer.images[4].image);
		this.cellGap = 4;
		this.trackHeight = 15;
		this.stubHeight = 10;
		this.headerGap = 5;
		this.slotPositions = ArrayUtil.newGrid(7, 2);
		this.equippedItems=new Item[7];
		// n centres one cell (slot 6); n2 is the left edge of a centred four-cell row, e.g. width
		// 200, cell 32, gap 4 gives (200 - 144 + 4) / 2 = 30.
		int n = PlayerListPanel.contentX + (PlayerListPanel.contentWidth - this.cellSize) / 2;
		int n2 = PlayerListPanel.contentX + (PlayerListPanel.contentWidth - 4 * (this.cellSize + this.cellGap) + this.cellGap) / 2;
		// Row tops: n3 for the top row, n4 one cell, padding and trackHeight lower for slot 6, n5
		// a further cell, padding and stubHeight lower for the bottom row.
		int n3 = PlayerListPanel.contentY + 5;
		int n4 = n3 + this.cellSize + PlayerListPanel.padding + this.trackHeight;
		int n5 = n4 + this.cellSize + PlayerListPanel.padding + this.stubHeight;
		for (int i = 0; i < this.slotPositions.length; ++i) {
			if (i < 4) {
				this.slotPositions[i][0] = n2 + i * (this.cellSize + this.cellGap);
				this.slotPositions[i][1] = n3;
			}
			else if (i < 6) {
				// Using i - 3 puts slots 4 and 5 under the second and third columns of the top
				// row.
				this.slotPositions[i][0] = n2 + (i - 3) * (this.cellSize + this.cellGap);
				this.slotPositions[i][1] = n5;
			}
			else {
				this.slotPositions[i][0] = n;
				this.slotPositions[i][1] = n4;
			}
		}
		// Tracks are computed from slotPositions, so this call must follow the loop above.
		this.buildSlotTracks(-1);
		getInstance();
		reloadSelection(false);
		this.active3 = true;
		this.animating = false;
		this.particles = new ObjectList();
		this.pendingEffect = -1;
		this.infoText = "";
	}


	/**
	 * Recomputes rows, the scroll limit and gridY from itemList's size; every change to itemList
	 * is followed by a call here.
	 */
	private void getInstance() {
		int n = this.itemList.size();
		this.columns = PlayerListPanel.itemsPerRow;
		// Rounds up, e.g. 5 items at 4 per row give 1 row plus 1 for the remainder = 2.
		this.rows = n / this.columns;
		if (n % this.columns != 0) {
			++this.rows;
		}
		if (this.rows < 2) {
			this.rows = 2;
		}
		// Total content height: top margin 5, three slot rows with their gaps, the header, the
		// grid rows and a bottom margin 5, minus the visible height, which gives the furthest the
		// scroller may move.
		int n2 = 5 + this.cellSize + this.trackHeight + this.cellSize + this.stubHeight + this.cellSize + this.trackHeight + this.headerGap + PlayerListPanel.padding + this.rows * (this.cellSize + PlayerListPanel.padding) + 5 - PlayerListPanel.contentHeight;
		this.scroller.setMaxOffset(n2);
		this.textX = PlayerListPanel.contentX + 2;
		// First places the header so that the grid ends at the bottom of the visible area.
		this.gridY = PlayerListPanel.contentY + PlayerListPanel.contentHeight - this.rows * (this.cellSize + PlayerListPanel.padding) - PlayerListPanel.padding - this.headerGap - this.cellGap;
		// If that would reach up into the slot area, the header is pushed down to sit right below
		// the three slot rows and their gaps instead.
		if (this.gridY < PlayerListPanel.contentY + 5 + this.cellSize + this.trackHeight + this.cellSize + this.stubHeight + this.cellSize + this.trackHeight + this.headerGap + PlayerListPanel.padding) {
			this.gridY = PlayerListPanel.contentY + 5 + this.cellSize + this.trackHeight + this.cellSize + this.stubHeight + this.cellSize + this.trackHeight;
		}
	}
	
	/**
	 * Creates the seven flags on first use; n == -1 sets every flag, and an n at or past 7 is
	 * ignored.
	 */
	private void setSlotVisible(final int n, final boolean b) {
		if (this.slotVisible == null) {
			this.slotVisible = new boolean[7];
		}
		if (n == -1) {
			for (int i = 0; i < this.slotVisible.length; ++i) {
				this.slotVisible[i] = b;
			}
		}
		else if (n < this.slotVisible.length) {
			this.slotVisible[n] = b;
		}
	}
	
	/**
	 * Starts a fresh selection with equip in slot 0, lists what can join it, and moves focus to
	 * the first grid cell.
	 */
	public final void startUpgrade(final Item equip) {
		this.equippedItems = new Item[7];
		this.setSlotVisible(-1, true);
		setEquipped(0, equip);
		this.rebuildItemList();
		this.recalcChance();
		this.active3 = true;
		this.animating = false;
		this.particles = new ObjectList();
		this.pendingEffect = -1;
		this.buildSlotTracks(-1);
		this.extraOffset = 1;
		this.itemIndex = 0;
		this.buttonIndex = 0;
		this.reloadSelection(true);
	}
	
	/**
	 * Rebuilds itemList from Player.inventory, filtering by item kind and subtracting what the
	 * slots already hold, then refreshes the layout through getInstance.
	 */
	private void rebuildItemList() {
		this.itemList.clear();
		for (int i = 0; i < Player.inventory.size(); ++i) {
			final Item item;
			if ((item = (Item)Player.inventory.get(i)) != null) {
				
				Item equip1 = new Item();
				Item equip2 = null;
				(equip2 = Item.copyAs(equip1 = item,(short)0)).amount = equip1.amount;
				// A null slot array means no selection exists, so every isKindFourteen,
				// isKindTwentyNine or isKindThirty item is listed with its full count; phase 3 and
				// onPressed case 6 rely on this.
				if (this.equippedItems == null) {
					if (Potion.isKindFourteen(equip2.category) || Potion.isKindTwentyNine(equip2.category) || Potion.isKindThirty(equip2.category)) {
						this.itemList.add(equip2);
					}
				}
				else {
					if (Potion.isKindTwentyNine(equip2.category) || Potion.isKindThirty(equip2.category)) {
						boolean b = false;
						// Only slots 4 and 5 count here; each slot holding the same itemId lowers
						// the count when its identified flag also matches.
						for (int j = 4; j < 6; ++j) {
							if (this.equippedItems[j] != null && equip2.itemId == this.equippedItems[j].itemId) {
								if (equip1.identified == this.equippedItems[j].identified) {
									--equip2.amount;
								}
								b = (equip2.amount > 0);
							}
						}
						// After the slot check, any entry whose inventory amount is positive is
						// listed, showing the count left after the subtraction.
						if (!b && equip1.amount>0) {
							b=true;
						}
						if (b) {
							this.itemList.add(equip2);
						}
					}
					else if (Potion.isKindFourteen(equip2.category)) {
						// An isKindFourteen item is listed only if a slot 0-3 holds the same
						// itemId and identified flag and copies remain, e.g. amount 3 with two
						// matching slots lists 1, and with three slots it is not listed.
						boolean b2 = false;
						for (int k = 0; k < 4; ++k) {
							if (this.equippedItems[k] != null && equip2.itemId == this.equippedItems[k].itemId && equip1.identified == this.equippedItems[k].identified) {
								--equip2.amount;
								b2 = (equip2.amount > 0);
							}
						}
						if (b2) {
							this.itemList.add(equip2);
						}
					}
				}
			}
		}
		this.getInstance();
	}
	
	/**
	 * Stores the copy returned by Item.copyAs with 1 and shows the slot's track; null empties the
	 * slot and hides it.
	 */
	private void setEquipped(final int n, final Item equip) {
		if (equip != null) {
			this.equippedItems[n] = new Item();
			this.equippedItems[n] = Item.copyAs(equip,(short)1);
			this.setSlotVisible(n, true);
		}
		else {
			this.equippedItems[n] = null;
			this.setSlotVisible(n, false);
		}
	}

	/**
	 * Per-frame logic: scrolling and tooltip, the progress bar easing, the animation state machine
	 * once onItem has cleared active3, and finally infoText.
	 */
	public final void update() {
		super.update();
		final int offset = this.scroller.offset;
		this.scroller.animate();
		// The tooltip is hidden while the list moves and rebuilt once it has stopped.
		if (this.scroller.offset != offset || this.scroller.active) {
			this.resetTooltip();
		}
		else if (this.selectedItem != null) {
			this.drawTooltipBase();
		}
		if (this.selectedItem != null) {
			this.showItemDetail(this.selectedItem.iconId, PlayerListPanel.screenHeight - GameCanvas.lineHeight - 5);
			this.updateCostTracking(this.selectedItem);
		}
		// Halves the gap each frame and snaps when within 2, e.g. target 60 from 0: 30, 45, 52,
		// 56, 58, then 59 snaps to 60.
		this.progress = (this.successChance+this.progress)/2;
		if(MathUtil.abs(this.progress - this.successChance)<2){
			this.progress = this.successChance;
		}		
		// Upgrade animation: 0 spawns particles, 1 moves them along the tracks, 2 plays the result, 3 resets the slots
		if (!this.active3) {
			// Effects use screen coordinates, so the scroll offset is subtracted from the
			// content-space slot positions.
			int n = 0;
			if (this.scroller != null) {
				n = this.scroller.offset;
			}
			// Ambient effect on slot 6 every seventh frame during phases 0 and 1.
			if (this.phase < 2 && GameCanvas.frameCounter % 7 == 0) {
				this.setEffect(122, MathUtil.randomInt(3), this.slotPositions[6][0] + this.cellSize / 2, this.slotPositions[6][1] - n + this.cellSize / 2, 0, 0);
			}
			if (this.phase == 0) {
				this.particles = new ObjectList();
				if (this.equippedItems != null) {
					// length - 1 skips slot 6, so only input slots 0-5 send a particle.
					for (int i = 0; i < this.equippedItems.length - 1; ++i) {
						if (this.equippedItems[i] != null) {
							Particle particle;
							(particle = new Particle()).depth = i;
							particle.posX = this.slotPositions[i][0] + this.cellSize / 2;
							particle.posY = this.slotPositions[i][1] + this.cellSize / 2;
							particle.weapon = new FrameSprite(27);
							// Starts from slot 0's values and overrides them for other slots;
							// lifeMax and angle hold the particle's current target x and y.
							int n2 = this.slot0Track[0][0];
							int n3 = this.slot0Track[0][1];
							if (i == 1) {
								n2 = this.slot1Track[0][0];
								n3 = this.slot1Track[0][1];
							}
							else if (i == 2) {
								n2 = this.slot2Track[0][0];
								n3 = this.slot2Track[0][1];
							}
							else if (i == 3) {
								n2 = this.slot3Track[0][0];
								n3 = this.slot3Track[0][1];
							}
							else if (i == 4) {
								n2 = this.slot4Track[0][0];
								n3 = this.slot4Track[0][1];
							}
							else if (i == 5) {
								n2 = this.slot5Track[0][0];
								n3 = this.slot5Track[0][1];
							}
							particle.lifeMax = n2;
							particle.angle = n3;
							particle.flipped = false;
							particle.visible = false;
							particle.kind = 0;
							// tint is a start delay and age starts at a random value, so particles
							// leave their slots at staggered times.
							particle.tint = 5 + MathUtil.randomInt(10);
							particle.age = MathUtil.randomInt(20);
							this.particles.add(particle);
							this.setEffect(62, 0, particle.posX, particle.posY + 15 - n, 0, 0);
						}
					}
				}
				this.phase = 1;
				this.animating = true;
			}
			else if (this.phase == 1) {
				// size counts particles not yet finished; it starts from the full count on each
				// frame, and reaching 0 ends the phase.
				int size = this.particles.size();
				for (int j = 0; j < this.particles.size(); ++j) {
					final Particle particle2;
					if ((particle2 = (Particle)this.particles.get(j)) != null) {
						++particle2.age;
						// A particle stays still until its age passes its delay.
						if (particle2.age > particle2.tint) {
							if (particle2.posX == particle2.lifeMax && particle2.posY == particle2.angle) {
								// On reaching a target it moves to the next waypoint: track[0],
								// then [1], then [3], then [5]; points [2] and [4] only start
								// drawn segments.
								if (particle2.kind == 0) {
									int n4 = this.slot0Track[1][0];
									int n5 = this.slot0Track[1][1];
									if (particle2.depth == 1) {
										n4 = this.slot1Track[1][0];
										n5 = this.slot1Track[1][1];
									}
									else if (particle2.depth == 2) {
										n4 = this.slot2Track[1][0];
										n5 = this.slot2Track[1][1];
									}
									else if (particle2.depth == 3) {
										n4 = this.slot3Track[1][0];
										n5 = this.slot3Track[1][1];
									}
									else if (particle2.depth == 4) {
										n4 = this.slot4Track[1][0];
										n5 = this.slot4Track[1][1];
									}
									else if (particle2.depth == 5) {
										n4 = this.slot5Track[1][0];
										n5 = this.slot5Track[1][1];
									}
									particle2.lifeMax = n4;
									particle2.angle = n5;
									particle2.kind = 1;
								}
								else if (particle2.kind == 1) {
									// flipped marks a path that ends at track[3]: true for slots 0
									// and 3, whose tracks have only 4 points, and false for the
									// others, which go on to [5].
									int n6 = this.slot0Track[3][0];
									int n7 = this.slot0Track[3][1];
									particle2.flipped = true;
									if (particle2.depth == 1) {
										n6 = this.slot1Track[3][0];
										n7 = this.slot1Track[3][1];
										particle2.flipped = false;
									}
									else if (particle2.depth == 2) {
										n6 = this.slot2Track[3][0];
										n7 = this.slot2Track[3][1];
										particle2.flipped = false;
									}
									else if (particle2.depth == 3) {
										n6 = this.slot3Track[3][0];
										n7 = this.slot3Track[3][1];
										particle2.flipped = true;
									}
									else if (particle2.depth == 4) {
										n6 = this.slot4Track[3][0];
										n7 = this.slot4Track[3][1];
										particle2.flipped = false;
									}
									else if (particle2.depth == 5) {
										n6 = this.slot5Track[3][0];
										n7 = this.slot5Track[3][1];
										particle2.flipped = false;
									}
									particle2.lifeMax = n6;
									particle2.angle = n7;
									particle2.kind = 2;
								}
								else if (particle2.kind == 2) {
									// Arrival at the final point marks the particle finished
									// (visible) and hides its slot's track.
									if (!particle2.visible && particle2.flipped) {
										particle2.visible = true;
										this.setSlotVisible(particle2.depth, false);
									}
									// Slots 1, 2, 4 and 5 get track[5] as the next target, with
									// flipped set so the following arrival finishes them.
									if (!particle2.visible) {
										int n8 = particle2.lifeMax;
										int n9 = particle2.angle;
										particle2.flipped = true;
										if (particle2.depth == 1) {
											n8 = this.slot1Track[5][0];
											n9 = this.slot1Track[5][1];
										}
										else if (particle2.depth == 2) {
											n8 = this.slot2Track[5][0];
											n9 = this.slot2Track[5][1];
										}
										else if (particle2.depth == 4) {
											n8 = this.slot4Track[5][0];
											n9 = this.slot4Track[5][1];
										}
										else if (particle2.depth == 5) {
											n8 = this.slot5Track[5][0];
											n9 = this.slot5Track[5][1];
										}
										particle2.lifeMax = n8;
										particle2.angle = n9;
									}
								}
							}
							else {
								// Moves one pixel per axis per frame and snaps an axis once it
								// matches, e.g. (10,10) toward (13,11) goes (11,11), (12,11),
								// (13,11).
								final int lifeMax = particle2.lifeMax;
								final Particle particle3 = particle2;
								final int angle = particle2.angle;
								final Particle particle4 = particle3;
								final int n10 = lifeMax;
								final int n11 = 1;
								final Particle particle5 = particle4;
								final int n12 = angle;
								final int n13 = 1;
								if (MathUtil.abs(particle4.posX - n10) < MathUtil.abs(n11)) {
									particle5.posX = n10;
								}
								else {
									if (particle3.posX > lifeMax) {
										particle3.posX -= MathUtil.abs(1);
									}
									if (particle3.posX < lifeMax) {
										particle3.posX += MathUtil.abs(1);
									}
								}
								if (MathUtil.abs(particle5.posY - n12) < MathUtil.abs(n13)) {
									particle5.posY = n12;
								}
								else {
									if (particle3.posY > angle) {
										particle3.posY -= MathUtil.abs(1);
									}
									if (particle3.posY < angle) {
										particle3.posY += MathUtil.abs(1);
									}
								}
							}
						}
						if (particle2.visible) {
							--size;
						}
						// When every particle is finished, the phase moves to 2 and the list is
						// emptied, so render stops drawing them.
						if (size <= 0) {
							this.phase = 2;
							this.phaseTimer = 0;
							this.particles.clear();
						}
					}
				}
			}
			else if (this.phase == 2) {
				++this.phaseTimer;
				// Burst of effects on slot 6 every third frame during the first 25 frames.
				if (this.phaseTimer <= 25 && GameCanvas.frameCounter % 3 == 0) {
					this.setEffect(141, MathUtil.randomInt(3), this.slotPositions[6][0] + this.cellSize / 2, this.slotPositions[6][1] - n + this.cellSize / 2, 0, 0);
				}
				// Frame 45 plays the final effect chosen by pendingEffect; frame 50 moves to phase
				// 3.
				if (this.phaseTimer == 45) {
					if (this.pendingEffect == 0) {
						this.setEffect(208, 0, this.slotPositions[6][0] + this.cellSize / 2, this.slotPositions[6][1] - n + this.cellSize / 2 + 10, 0, 0);
					}
					else {
						this.setEffect(207, 0, this.slotPositions[6][0] + this.cellSize / 2 - 5, this.slotPositions[6][1] - n + this.cellSize / 2, 0, 0);
					}
				}
				if (this.phaseTimer == 50) {
					this.phase = 3;
					this.phaseTimer = 0;
				}
			}
			else if (this.phase == 3) {
				++this.phaseTimer;
				// First frame of phase 3: with the slots null, rebuildItemList lists all kinds
				// again, then the slots start empty with the result in slot 6.
				if (this.phaseTimer == 1) {
					this.equippedItems = null;
					this.rebuildItemList();
					this.equippedItems = new Item[7];
					this.setSlotVisible(-1, true);
					this.setEquipped(6, this.pendingItem);
					this.pendingItem = null;
					this.buildSlotTracks(-1);
					this.particles = new ObjectList();
					this.pendingEffect = -1;
					this.animating = false;
				}
				// Twenty frames later input returns, with focus still on slot 6 as set by onItem.
				if (this.phaseTimer == 20) {
					this.reloadSelection(true);
					this.active3 = true;
					this.phase = 0;
				}
			}
		}
		// Header text is itemNames indexed by slot 0's effect; if slot 0 is empty the old text
		// stays, and any exception (no table, index out of range) shows "0".
		try {
			if (this.equippedItems[0] == null) {
				return;
			}
			this.infoText = LvupStoneTab.itemNames[this.equippedItems[0].effect];
		}
		catch (Exception ex) {
			this.infoText = "0";
		}
	}
	
	/**
	 * Rebuilds the command buttons after the base reset and clears the tooltip.
	 */
	public final void reset() {
		super.reset();
		this.commandList.clear();
		this.release(this.buildCommands());
		this.resetTooltip();
	}
		
	/**
	 * Draws in content coordinates shifted by the scroll offset: grid, tracks, slots, cursor,
	 * particles, header and bar, then the screen-space slot info and buttons.
	 */
	public final void render(final Graphics2 graphics) {
		super.render(graphics);
		graphics.setClip(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight);
		graphics.translate(0, -this.scroller.offset);
		// Grid items are hidden during the animation, but the empty frames below are always drawn.
		if (this.active3) {
			for (int i = 0; i < this.itemList.size(); ++i) {
				final Item item;
				if ((item = (Item)this.itemList.get(i)) != null) {
					// Cell i is at column i % columns and row i / columns, e.g. i = 5 with 4
					// columns gives column 1, row 1.
					item.drawItem(graphics, PlayerListPanel.contentX + PlayerListPanel.padding + i % this.columns * (this.cellSize + PlayerListPanel.padding), this.gridY + this.headerGap + PlayerListPanel.padding + this.cellGap + i / this.columns * (this.cellSize + PlayerListPanel.padding), this.cellSize, true, true);
				}
			}
		}
		for (int j = 0; j < this.rows; ++j) {
			for (int k = 0; k < this.columns; ++k) {
				final int x = PlayerListPanel.contentX + PlayerListPanel.padding + k * (this.cellSize + PlayerListPanel.padding);
				final int y = this.gridY + this.headerGap + PlayerListPanel.padding + this.cellGap + j * (this.cellSize + PlayerListPanel.padding);
				graphics.drawRegion(HudRenderer.images[4], 0, 0, this.cellSize, this.cellSize, 0, x, y, 0);
			}
		}
		// Tracks are drawn before the slot frames so that the frames sit on top of the line ends.
		this.drawTracks(graphics);
		for (int l = 0; l < this.slotPositions.length; ++l) {
			final int n5 = this.slotPositions[l][0];
			final int n6 = this.slotPositions[l][1];
			if (this.equippedItems != null && !this.animating && this.equippedItems[l] != null) {
				this.equippedItems[l].drawItem(graphics, n5, n6, this.cellSize, true, true);
			}
			// An empty slot 4 or 5 shows one half of the i_tab_lvup image: the lower half for slot
			// 4 and the upper half for slot 5.
			if ((l == 4 || l == 5) && this.equippedItems[l] == null) {
				int n7 = 1;
				if (l == 5) {
					n7 = 0;
				}
				final GameImage loadImage;
				if ((loadImage = HudRenderer.loadImage("/interface/", "i_tab_lvup")) != null) {
					graphics.drawRegion(loadImage, 0, n7 * (GameImage.scaledHeight(loadImage.image) / 2), GameImage.scaledWidth(loadImage.image), GameImage.scaledHeight(loadImage.image) / 2, 0, n5 + this.cellSize / 2, n6 + this.cellSize / 2, 3);
				}
			}
			graphics.drawRegion(HudRenderer.images[4], 0, 0, this.cellSize, this.cellSize, 0, n5, n6, 0);
		}
		// The cursor is drawn only in state 1; its position is kept for reloadSelection,
		// onActivate and drawSlotInfo.
		if (MainScreen.matchesState((byte)1)) {
			if (this.extraOffset == 0) {
				final int[][] array = this.slotPositions;
				final int n2 = this.buttonIndex;
				final Graphics2 graphics2 = graphics;
				if (n2 >= 0 && n2 <= array.length) {
					this.cursorX = array[n2][0];
					this.cursorY = array[n2][1];
					graphics2.drawImage(HudRenderer.cursorImage, this.cursorX, this.cursorY, 0);
				}
			}
			else if (this.extraOffset == 1) {
				final int n = this.itemIndex;
				final int n8 = this.columns;
				final Graphics2 graphics3 = graphics;
				if (n >= 0) {
					final int n9 = n % n8;
					final int n10 = n / n8;
					this.cursorX = PlayerListPanel.contentX + PlayerListPanel.padding + n9 * (this.cellSize + PlayerListPanel.padding);
					// Same formula as a grid cell's y, so the cursor lands exactly on cell
					// itemIndex.
					this.cursorY = this.headerGap + this.gridY + PlayerListPanel.padding + n10 * (this.cellSize + PlayerListPanel.padding) + this.cellGap;
					graphics3.drawImage(HudRenderer.cursorImage, this.cursorX, this.cursorY, 0);
				}
			}
		}
		final Graphics2 graphics4 = graphics;
		try {
			// Particles are drawn only after their delay and before they finish; exceptions here
			// are ignored so a frame is never cut short.
			for (int n11 = 0; n11 < this.particles.size(); ++n11) {
				Particle particle;
				if ((particle = (Particle)this.particles.get(n11)) != null && !particle.visible && particle.age > particle.tint && particle.weapon != null) {
					particle.weapon.drawFrameFromStart(this.frameSequence[particle.age % this.frameSequence.length], particle.posX, particle.posY, 0, 3, graphics4);
				}
			}
		}
		catch (Exception ex) {}
		final Graphics2 graphics5 = graphics;
		HudRenderer.drawTextWithIcon(graphics5, new StringBuffer().append(this.infoText).toString(), Fonts.textFont, HudRenderer.checkSprite, 1, 0, this.textX, this.gridY, 0, 0, null);
		final int n12 = 0;
		final int n13 = 50;
		// The bar is 50 pixels wide and headerGap tall, flush with the right of the header row.
		final int n14 = PlayerListPanel.contentX + PlayerListPanel.contentWidth - n13 - PlayerListPanel.padding;
		final int n15 = this.gridY + 1;
		graphics5.setColor(-8948105);
		graphics5.fillRect(n14, n15, n13, this.headerGap);
		if (this.progress > 0) {
			int n16;
			// Fill width is progress * 50 / 100, kept within 0..50, e.g. progress 40 gives 20
			// pixels.
			if ((n16 = this.progress * n13 / 100) <= n12) {
				n16 = n12;
			}
			else if (n16 > n13) {
				n16 = n13;
			}
			// Fill colour changes at the 30 and 60 thresholds.
			if (this.progress < 30) {
				graphics5.setColor(-4592711);
			}
			else if (this.progress < 60) {
				graphics5.setColor(-10298782);
			}
			else {
				graphics5.setColor(-8329666);
			}
			graphics5.fillRect(n14, n15, n16, this.headerGap);
		}
		this.drawEntries(graphics, 0);
		this.drawTooltip(graphics, this.selectedItem, (Item)null, PlayerListPanel.posX, PlayerListPanel.posY, 0);
		// Drawing after this uses screen coordinates rather than the scrolled content.
		GameCanvas.resetCamera(graphics);
		if (this.active3 && MainScreen.matchesState((byte)1)) {
			PlayerListPanel.drawSlotInfo(graphics, this.extraOffset, this.cursorX, this.cursorY, PlayerListPanel.contentY, PlayerListPanel.contentHeight, this.cellSize, this.scroller.offset);
		}
		// Buttons are drawn only with pointer input, an idle canvas and no pending messages.
		if (!GameCanvas.hasPointerEvents || this.commandList == null) {
			return;
		}
		if (!GameCanvas.isIdle() || GameCanvas.pendingMessage.pendingList.size() > 0) {
			return;
		}
		for (int n17 = 0; n17 < this.commandList.size(); ++n17) {
			final MenuItem menuItem;
			(menuItem = (MenuItem)this.commandList.get(n17)).drawTextAligned(graphics, menuItem.posX, menuItem.posY);
		}
	}
	
	/**
	 * Draws each filled, visible slot's track as thick lines whose colour cycles with a 20-frame
	 * period: frames 0-6, 7-12 and 13-19 of each cycle use three colours.
	 */
	private void drawTracks(final Graphics2 graphics) {
		try {
			if (GameCanvas.frameCounter % 20 < 7) {
				graphics.setColor(-16399358);
			}
			else if (GameCanvas.frameCounter % 20 < 13) {
				graphics.setColor(-12002232);
			}
			else {
				graphics.setColor(-10298782);
			}
			// From phase 2 on no tracks are drawn; the colour above has already been set.
			if (this.phase >= 2) {
				return;
			}
			// Slots 0 and 3 use two segments, down from the slot and then across to slot 6's side;
			// the other slots use three.
			if (this.equippedItems[0] != null && this.slotVisible[0]) {
				final int n = this.slot0Track[0][0];
				final int n2 = this.slot0Track[0][1];
				final int n3 = this.slot0Track[1][0];
				final int n4 = this.slot0Track[1][1];
				final int n5 = this.slot0Track[2][0];
				final int n6 = this.slot0Track[2][1];
				final int n7 = this.slot0Track[3][0];
				final int n8 = this.slot0Track[3][1];
				graphics.drawThickLine(n, n2, n3, n4);
				graphics.drawThickLine(n5, n6, n7, n8);
			}
			if (this.equippedItems[1] != null && this.slotVisible[1]) {
				final int n9 = this.slot1Track[0][0];
				final int n10 = this.slot1Track[0][1];
				final int n11 = this.slot1Track[1][0];
				final int n12 = this.slot1Track[1][1];
				final int n13 = this.slot1Track[2][0];
				final int n14 = this.slot1Track[2][1];
				final int n15 = this.slot1Track[3][0];
				final int n16 = this.slot1Track[3][1];
				final int n17 = this.slot1Track[4][0];
				final int n18 = this.slot1Track[4][1];
				final int n19 = this.slot1Track[5][0];
				final int n20 = this.slot1Track[5][1];
				graphics.drawThickLine(n9, n10, n11, n12);
				graphics.drawThickLine(n13, n14, n15, n16);
				graphics.drawThickLine(n17, n18, n19, n20);
			}
			if (this.equippedItems[2] != null && this.slotVisible[2]) {
				final int n21 = this.slot2Track[0][0];
				final int n22 = this.slot2Track[0][1];
				final int n23 = this.slot2Track[1][0];
				final int n24 = this.slot2Track[1][1];
				final int n25 = this.slot2Track[2][0];
				final int n26 = this.slot2Track[2][1];
				final int n27 = this.slot2Track[3][0];
				final int n28 = this.slot2Track[3][1];
				final int n29 = this.slot2Track[4][0];
				final int n30 = this.slot2Track[4][1];
				final int n31 = this.slot2Track[5][0];
				final int n32 = this.slot2Track[5][1];
				graphics.drawThickLine(n21, n22, n23, n24);
				graphics.drawThickLine(n25, n26, n27, n28);
				graphics.drawThickLine(n29, n30, n31, n32);
			}
			if (this.equippedItems[3] != null && this.slotVisible[3]) {
				final int n33 = this.slot3Track[0][0];
				final int n34 = this.slot3Track[0][1];
				final int n35 = this.slot3Track[1][0];
				final int n36 = this.slot3Track[1][1];
				final int n37 = this.slot3Track[2][0];
				final int n38 = this.slot3Track[2][1];
				final int n39 = this.slot3Track[3][0];
				final int n40 = this.slot3Track[3][1];
				graphics.drawThickLine(n33, n34, n35, n36);
				graphics.drawThickLine(n37, n38, n39, n40);
			}
			if (this.equippedItems[4] != null && this.slotVisible[4]) {
				final int n41 = this.slot4Track[0][0];
				final int n42 = this.slot4Track[0][1];
				final int n43 = this.slot4Track[1][0];
				final int n44 = this.slot4Track[1][1];
				final int n45 = this.slot4Track[2][0];
				final int n46 = this.slot4Track[2][1];
				final int n47 = this.slot4Track[3][0];
				final int n48 = this.slot4Track[3][1];
				final int n49 = this.slot4Track[4][0];
				final int n50 = this.slot4Track[4][1];
				final int n51 = this.slot4Track[5][0];
				final int n52 = this.slot4Track[5][1];
				graphics.drawThickLine(n41, n42, n43, n44);
				graphics.drawThickLine(n45, n46, n47, n48);
				graphics.drawThickLine(n49, n50, n51, n52);
			}
			if (this.equippedItems[5] != null && this.slotVisible[5]) {
				final int n53 = this.slot5Track[0][0];
				final int n54 = this.slot5Track[0][1];
				final int n55 = this.slot5Track[1][0];
				final int n56 = this.slot5Track[1][1];
				final int n57 = this.slot5Track[2][0];
				final int n58 = this.slot5Track[2][1];
				final int n59 = this.slot5Track[3][0];
				final int n60 = this.slot5Track[3][1];
				final int n61 = this.slot5Track[4][0];
				final int n62 = this.slot5Track[4][1];
				final int n63 = this.slot5Track[5][0];
				final int n64 = this.slot5Track[5][1];
				graphics.drawThickLine(n53, n54, n55, n56);
				graphics.drawThickLine(n57, n58, n59, n60);
				graphics.drawThickLine(n61, n62, n63, n64);
			}
		}
		catch (Exception ex) {ex.printStackTrace();}
	}
	
	/**
	 * Each filled slot 0-5 gets bonusCount set to 20, and slots 0-4 add it to the chance while
	 * slot 5 adds nothing, e.g. two top slots plus slot 4 give 60.
	 */
	private void recalcChance() {
		this.successChance = 0;
		for (int i = 0; i < this.equippedItems.length-1; ++i) {
			if (this.equippedItems[i] != null) {
				this.equippedItems[i].bonusCount = 20;
				if (i < 4) {
					this.successChance += this.equippedItems[i].bonusCount;
				}
				else if (i == 4) {
					this.successChance += this.equippedItems[i].bonusCount;
				}
			}
		}
	}
	
	/**
	 * Keyboard navigation in state 1, ignored during the animation; each handled direction is
	 * released and ends in reloadSelection with scrolling.
	 */
	public final void handleInput() {
		super.handleInput();
		if (!this.active3) {
			return;
		}
		boolean b = false;
		if (MainScreen.matchesState((byte)1)) {
			// Column and row of itemIndex, taken before any move.
			final int n = this.itemIndex % this.columns;
			final int n2 = this.itemIndex / this.columns;
			if (this.extraOffset == 0) {
				// Direction 2 steps back through the slots, blocked at 6 and 4; going below 0 sets
				// -1 and leaves the panel.
				if (GameCanvas.isDirectionPressed(2)) {
					if (this.buttonIndex != 6 && this.buttonIndex != 4) {
						--this.buttonIndex;
						if (this.buttonIndex < 0) {
							this.buttonIndex = -1;
							MainScreen.setAllState((byte)0);
						}
					}
					GameCanvas.releaseDirection(2);
					b = true;
				}
				else if (GameCanvas.isDirectionPressed(0)) {
					if (this.buttonIndex != 6 && this.buttonIndex != 3 && this.buttonIndex != 5) {
						++this.buttonIndex;
					}
					GameCanvas.releaseDirection(0);
					b = true;
				}
				else if (GameCanvas.isDirectionPressed(1)) {
					if (this.buttonIndex == 4 || this.buttonIndex == 5) {
						this.buttonIndex = 6;
					}
					else if (this.buttonIndex == 6) {
						this.buttonIndex = 0;
					}
					GameCanvas.releaseDirection(1);
					b = true;
				}
				else if (GameCanvas.isDirectionPressed(3)) {
					if (this.buttonIndex < 4) {
						this.buttonIndex = 6;
					}
					else if (this.buttonIndex == 6) {
						this.buttonIndex = 4;
					}
					else if (this.buttonIndex == 4 || this.buttonIndex == 5) {
						this.extraOffset = 1;
						this.itemIndex = 0;
					}
					GameCanvas.releaseDirection(3);
					b = true;
				}
			}
			else if (this.extraOffset == 1) {
				// In the grid, direction 2 moves left or, from column 0, leaves the panel.
				if (GameCanvas.isDirectionPressed(2)) {
					if (n > 0) {
						--this.itemIndex;
					}
					else {
						MainScreen.setAllState((byte)0);
					}
					GameCanvas.releaseDirection(2);
					b = true;
				}
				else if (GameCanvas.isDirectionPressed(0)) {
					// Moving right is checked only against the column count; reloadSelection
					// clamps an index past the last item.
					if (n < this.columns - 1) {
						++this.itemIndex;
					}
					GameCanvas.releaseDirection(0);
					b = true;
				}
				else if (GameCanvas.isDirectionPressed(1)) {
					// Up moves one row, or from the first row returns focus to slot 4.
					if (n2 > 0) {
						this.itemIndex -= this.columns;
					}
					else {
						this.buttonIndex = 4;
						this.extraOffset = 0;
					}
					GameCanvas.releaseDirection(1);
					b = true;
				}
				else if (GameCanvas.isDirectionPressed(3)) {
					if (this.itemIndex == -1) {
						this.itemIndex = 0;
					}
					else if (n2 < this.rows - 1) {
						this.itemIndex += this.columns;
					}
					GameCanvas.releaseDirection(3);
					b = true;
				}
			}
			if (b) {
				this.reloadSelection(true);
				return;
			}
		}
	}
	
	/**
	 * Touch handling, ignored during the animation: buttons first, then taps inside the content
	 * area on slots or grid cells.
	 */
	public final void handleClicks() {
		super.handleClicks();
		if (!this.active3) {
			return;
		}
		this.scroller.update();
		if (GameCanvas.pendingMessage.pendingList.size() <= 0 && this.commandList != null) {
			for (int i = 0; i < this.commandList.size(); ++i) {
				final MenuItem menuItem;
				(menuItem = (MenuItem)this.commandList.get(i)).handleClick();
			}
		}
		if (!GameCanvas.isInsideRect(PlayerListPanel.contentX, PlayerListPanel.contentY, PlayerListPanel.contentWidth, PlayerListPanel.contentHeight, 0)) {
			return;
		}
		for (int j = 0; j < this.slotPositions.length; ++j) {
			// A tapped slot takes focus without scrolling and switches MainScreen to state 1.
			if (GameCanvas.isTapZone0(this.slotPositions[j][0], this.slotPositions[j][1], this.cellSize, this.cellSize, 0)) {
				this.extraOffset = 0;
				if (this.buttonIndex != j) {
					this.buttonIndex = j;
				}
				this.reloadSelection(false);
				if (!MainScreen.matchesState((byte)1)) {
					MainScreen.setAllState((byte)1);
				}
			}
		}
		// Taps above the grid's first row (in scrolled content y) stop here.
		if (GameCanvas.touchY[0] + this.scroller.offset < this.gridY + this.headerGap + PlayerListPanel.padding + this.cellGap) {
			return;
		}
		final int n;
		// Cell index from the touch point, e.g. cell 32 and padding 4 give a 36-pixel step, so x
		// 80 and y 40 past the grid origin give column 2, row 1, index 2 + 1 * 4 = 6; it must be
		// below itemList's size.
		if ((n = (GameCanvas.touchX[0] - PlayerListPanel.contentX) / (this.cellSize + PlayerListPanel.padding) + (GameCanvas.touchY[0] - (this.gridY + this.headerGap + PlayerListPanel.padding + this.cellGap) + this.scroller.offset) / (this.cellSize + PlayerListPanel.padding) * this.columns) < 0 || n >= this.itemList.size()) {
			return;
		}
		this.extraOffset = 1;
		if (this.itemIndex != n) {
			this.itemIndex = n;
		}
		this.reloadSelection(false);
		if (!MainScreen.matchesState((byte)1)) {
			MainScreen.setAllState((byte)1);
		}
	}
	
	/**
	 * Rebuilds selectedItem and the buttons from the current focus; with b true it also scrolls to
	 * the cursor.
	 */
	private void reloadSelection(final boolean b) {
		GameCanvas.pendingMessage.setNoneDirection((byte)2);
		this.resetTooltip();
		this.release(null);
		// An empty grid forces slot focus.
		if (this.itemList.size() <= 0) {
			this.extraOffset = 0;
		}
		if (this.extraOffset == 0) {
			// An out-of-range buttonIndex such as -1 leaves selectedItem unchanged.
			if (this.buttonIndex >= 0 && this.buttonIndex < this.equippedItems.length) {
				this.selectedItem = this.equippedItems[this.buttonIndex];
			}
			this.release(this.buildCommands());
		}
		else if (this.extraOffset == 1) {
			// Clamps itemIndex: if there is no item at that index it jumps to the last one, and
			// any value at or below 0 becomes 0.
			this.selectedItem = (Item)this.itemList.get(this.itemIndex);
			if (this.selectedItem == null) {
				this.itemIndex = this.itemList.size() - 1;
			}
			if (this.itemIndex <= 0) {
				this.itemIndex = 0;
			}
			this.selectedItem = (Item)this.itemList.get(this.itemIndex);
			this.release(this.buildCommands());
		}
		if (b) {
			// Scrolls by cursorY - contentHeight, using cursorY from the last render.
			this.scroller.setOffset(this.cursorY - PlayerListPanel.contentHeight);
		}
	}
	
	/**
	 * Buttons for the current focus, plus slotFilledIcon when any input slot is filled; empty when
	 * there is no current screen.
	 */
	private ObjectList buildCommands() {
		final ObjectList list = new ObjectList();
		if (GameCanvas.currentScreen == null) {
			return list;
		}
		boolean b = true;
		// Focus on slot 6 in slot mode gets no selection buttons.
		if (this.extraOffset == 0 && this.buttonIndex == 6) {
			b = false;
		}
		if (b) {
			if (this.selectedItem != null) {
				if (this.extraOffset == 0) {
					list.add(LvupStoneTab.selectHintIcon);
				}
				else if (this.extraOffset == 1) {
					// A grid item gets the button for its slot group only if a slot in that group
					// is free: any of 0-3, slot 4 or slot 5.
					if (Potion.isKindFourteen(this.selectedItem.category)) {
						boolean b2 = false;
						for (int i = 0; i < 4; ++i) {
							if (this.equippedItems[i] == null) {
								b2 = true;
								break;
							}
						}
						if (b2) {
							list.add(LvupStoneTab.weaponSlotIcon);
						}
					}
					else if (Potion.isKindTwentyNine(this.selectedItem.category)) {
						if (this.equippedItems[4] == null) {
							list.add(LvupStoneTab.armorSlotIcon);
						}
					}
					else if (Potion.isKindThirty(this.selectedItem.category) && this.equippedItems[5] == null) {
						list.add(LvupStoneTab.accessorySlotIcon);
					}
				}
			}
			this.scrollBar.targetOffset = 0;
		}
		// slotFilledIcon is added at most once, as soon as a filled slot 0-5 is found.
		for (int j = 0; j < this.equippedItems.length-1; ++j) {
			if (this.equippedItems[j] != null) {
				list.add(LvupStoneTab.slotFilledIcon);
				return list;
			}
		}
		return list;
	}
	
	/**
	 * Scrolls to the selected item's row and places the tooltip just right of and below the
	 * cursor.
	 */
	public final void onActivate() {
		super.onActivate();
		if (this.selectedItem != null) {
			this.scrollToRow(this.selectedItem.iconId, 2);
		}
		this.setPosition(this.cursorX + PlayerListPanel.tooltipOffset + PlayerListPanel.tooltipOffset / 2, this.cursorY + GameImage.scaledHeight(HudRenderer.cursorImage.image) - 5 + GameImage.scaledWidth(HudRenderer.images[4].image) + this.cellSize / 2);
	}
	
	/**
	 * Lays out the given buttons: with pointer input as on-screen buttons, otherwise as soft keys;
	 * null only clears them.
	 */
	public final void release(final ObjectList list) {
		PlayerListPanel.cancelButton = (PlayerListPanel.secondButton = null);
		this.commandList.clear();
		if (list == null) {
			return;
		}
		// More than layoutMode - 1 entries collapse into one "more" button.
		if (list.size() > PlayerListPanel.layoutMode - 1) {
			if (GameCanvas.hasPointerEvents) {
				PlayerListPanel.moreButton = PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, -12, PlayerListPanel.moreButton, 1, PlayerListPanel.layoutMode - 1, 1);
				this.commandList.add(PlayerListPanel.moreButton);
			}
			else {
				PlayerListPanel.secondButton = PlayerListPanel.moreButton;
			}
		}
		else {
			// The given list itself becomes commandList, so a later clear() here also empties that
			// list.
			this.commandList = list;
			for (int i = 0; i < this.commandList.size(); ++i) {
				final MenuItem menuItem = (MenuItem)this.commandList.get(i);
				int n = 0;
				// The first button gets layout slot 0 and the rest slot 2.
				if (i > 0) {
					n = 2;
				}
				if (GameCanvas.hasPointerEvents) {
					PlayerListPanel.layoutButton(PlayerListPanel.panelX, PlayerListPanel.panelY, PlayerListPanel.panelWidth, PlayerListPanel.panelHeight, -12, menuItem, n, PlayerListPanel.layoutMode - 1, this.commandList.size());
				}
				else {
					// Without pointer input, entries 0, 1 and 2 become cancelButton, secondButton
					// and firstButton.
					if (i == 0) {
						PlayerListPanel.cancelButton = menuItem;
					}
					if (i == 1) {
						PlayerListPanel.secondButton = menuItem;
					}
					if (i == 2) {
						PlayerListPanel.firstButton = menuItem;
					}
				}
			}
		}
	}
		
	/**
	 * Runs the action with code n, then passes it to the base class.
	 */
	public final void onPressed(final int n, final int n2) {
		final ObjectList buildCommands;
		switch (n) {
		case 1: {
			buildCommands = this.buildCommands();
			GameCanvas.secondaryPanel.showMenu(buildCommands, 2, Strings.optionsTitle, true);
			break;
		}
		case 2: {
			// A confirmation is shown only when the chance is positive and a slot 0-3 holds an
			// item; the first such item's name goes in the message.
			if (this.successChance > 0) {
				String s = "";
				boolean b = false;
				for (int i = 0; i < 4; ++i) {
					if (this.equippedItems[i] != null) {
						s = this.equippedItems[i].name;
						break;
					}
				}
				if (!s.equals("")) {
					if (this.equippedItems[5] != null) {
						b = true;
					}
					// Message is prefix, item name, joiner, rate label, chance with "%, ", the
					// slot 5 text, and the suffix with "?".
					final String message = new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(" ").append(s).append(" ")
							.append(Strings.confirmJoiner).append(" ").append(Strings.successRateLabel).append(" ").append(this.successChance).append("%, ")
							.append(b ? Strings.slot5FilledText : Strings.slot5EmptyText).append(" ").append(Potion.confirmSuffix).append("?  ").toString();
					final ObjectList items = new ObjectList();
					// The dialog lists the items in slots 0-5; the second list holds
					// pendingMessage.entries as one element.
					for (int j = 0; j < this.equippedItems.length - 1; ++j) {
						if (this.equippedItems[j] != null) {
							items.add(this.equippedItems[j]);
						}
					}
					final ObjectList list;
					(list = new ObjectList()).add(GameCanvas.pendingMessage.entries);
					GameCanvas.showTwoListDialog(message, items, list);
				}
			}
			break;
		}
		// Puts the selected grid item into an empty slot 4 and lowers that entry's count by one.
		case 4: {
			if (this.equippedItems != null && this.selectedItem != null) {
				if (this.equippedItems[4] == null) {
					--this.selectedItem.amount;
					this.setEquipped(4, this.selectedItem);
					this.recalcChance();
					this.reloadSelection(false);
				}
			}
			break;
		}
		// Clears a shown result from slot 6 first, then fills an empty slot 5 the same way.
		case 5: {
			if (this.equippedItems != null && this.selectedItem != null) {
				this.setEquipped(6, null);
				if (this.equippedItems[5] == null) {
					--this.selectedItem.amount;
					this.setEquipped(5, this.selectedItem);
					this.recalcChance();
					this.reloadSelection(false);
				}
			}
			break;
		}
		// Clears slot 6, then puts the selected item into the first empty slot 0-3;
		// rebuildItemList then recomputes all counts from the inventory and the slots.
		case 3: {
			if (this.equippedItems != null && this.selectedItem != null) {
				this.setEquipped(6, null);
				for (int j = 0; j < 4; ++j) {
					if (this.equippedItems[j] == null) {
						--this.selectedItem.amount;
						this.setEquipped(j, this.selectedItem);
						if (this.selectedItem.amount == 0) {
							this.itemList.remove(this.selectedItem);
						}
						this.rebuildItemList();
						this.recalcChance();
						this.reloadSelection(false);
						break;
					}
				}
				this.setEquipped(6, null);
			}
			break;
		}
		// Removes the item in the focused slot and returns it to the grid.
		case 6: {
			if (this.equippedItems != null) {
				if (this.selectedItem != null && this.extraOffset == 0) {
					boolean b3 = false;
					if (this.equippedItems[this.buttonIndex] != null) {
						for (int k = 0; k < this.itemList.size(); ++k) {
							Item item;
							// Gives one back to the matching grid entry before emptying the slot.
							if ((item = (Item)this.itemList.get(k)) != null && item.itemId == this.equippedItems[this.buttonIndex].itemId && item.identified == this.equippedItems[this.buttonIndex].identified) {
								++item.amount;
								this.setEquipped(this.buttonIndex, null);
								this.recalcChance();
								break;
							}
						}
						// The slot is emptied even without a match, and the list is rebuilt from
						// the inventory.
						this.setEquipped(this.buttonIndex, null);
						this.rebuildItemList();
					}
					// With slots 0-3 all empty the whole selection resets: the list shows every
					// kind again and slots 4 and 5 are emptied too.
					b3 = true;
					for (int l = 0; l < 4; ++l) {
						if (this.equippedItems[l] != null) {
							b3 = false;
							break;
						}
					}
					if (b3) {
						this.equippedItems = null;
						this.rebuildItemList();
						this.equippedItems = new Item[7];
						this.setSlotVisible(-1, true);
					}
				}
				this.recalcChance();
				this.reloadSelection(false);
				break;
			}
			break;
		}
		}
		super.onPressed(n, n2);
	}
	
	/**
	 * Builds the line paths from each input slot to slot 6; it reads slotPositions, cellSize,
	 * trackHeight and stubHeight, so those must be set first.
	 */
	private void buildSlotTracks(final int n) {
		this.slot0Track = ArrayUtil.newGrid(4, 2);
		// Slot 0: down from its bottom centre to slot 6's mid-height, then across to slot 6's left
		// edge; point 1 sits one pixel below point 2.
		this.slot0Track[0][0] = this.slotPositions[0][0] + this.cellSize / 2;
		this.slot0Track[0][1] = this.slotPositions[0][1] + this.cellSize;
		this.slot0Track[1][0] = this.slotPositions[0][0] + this.cellSize / 2;
		this.slot0Track[1][1] = this.slotPositions[6][1] + this.cellSize / 2 + 1;
		this.slot0Track[2][0] = this.slotPositions[0][0] + this.cellSize / 2;
		this.slot0Track[2][1] = this.slotPositions[6][1] + this.cellSize / 2;
		this.slot0Track[3][0] = this.slotPositions[6][0];
		this.slot0Track[3][1] = this.slotPositions[6][1] + this.cellSize / 2;
		this.slot1Track = ArrayUtil.newGrid(6, 2);
		// Slot 1: down half of trackHeight (7 for 15), across to slot 6's centre x, then down to
		// slot 6's top.
		this.slot1Track[0][0] = this.slotPositions[1][0] + this.cellSize / 2;
		this.slot1Track[0][1] = this.slotPositions[1][1] + this.cellSize;
		this.slot1Track[1][0] = this.slotPositions[1][0] + this.cellSize / 2;
		this.slot1Track[1][1] = this.slotPositions[1][1] + this.cellSize + this.trackHeight / 2;
		this.slot1Track[2][0] = this.slotPositions[1][0] + this.cellSize / 2;
		this.slot1Track[2][1] = this.slotPositions[1][1] + this.cellSize + this.trackHeight / 2 - 1;
		this.slot1Track[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot1Track[3][1] = this.slotPositions[1][1] + this.cellSize + this.trackHeight / 2 - 1;
		this.slot1Track[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot1Track[4][1] = this.slotPositions[1][1] + this.cellSize + this.trackHeight / 2;
		this.slot1Track[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot1Track[5][1] = this.slotPositions[6][1];
		this.slot2Track = ArrayUtil.newGrid(6, 2);
		this.slot2Track[0][0] = this.slotPositions[2][0] + this.cellSize / 2;
		this.slot2Track[0][1] = this.slotPositions[2][1] + this.cellSize;
		this.slot2Track[1][0] = this.slotPositions[2][0] + this.cellSize / 2;
		this.slot2Track[1][1] = this.slotPositions[2][1] + this.cellSize + this.trackHeight / 2;
		this.slot2Track[2][0] = this.slotPositions[2][0] + this.cellSize / 2;
		this.slot2Track[2][1] = this.slotPositions[2][1] + this.cellSize + this.trackHeight / 2;
		this.slot2Track[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot2Track[3][1] = this.slotPositions[2][1] + this.cellSize + this.trackHeight / 2;
		this.slot2Track[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot2Track[4][1] = this.slotPositions[2][1] + this.cellSize + this.trackHeight / 2;
		this.slot2Track[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot2Track[5][1] = this.slotPositions[6][1];
		this.slot3Track = ArrayUtil.newGrid(4, 2);
		// Slot 3 mirrors slot 0 and ends at slot 6's right edge.
		this.slot3Track[0][0] = this.slotPositions[3][0] + this.cellSize / 2;
		this.slot3Track[0][1] = this.slotPositions[3][1] + this.cellSize;
		this.slot3Track[1][0] = this.slotPositions[3][0] + this.cellSize / 2;
		this.slot3Track[1][1] = this.slotPositions[6][1] + this.cellSize / 2;
		this.slot3Track[2][0] = this.slotPositions[3][0] + this.cellSize / 2;
		this.slot3Track[2][1] = this.slotPositions[6][1] + this.cellSize / 2;
		this.slot3Track[3][0] = this.slotPositions[6][0] + this.cellSize;
		this.slot3Track[3][1] = this.slotPositions[6][1] + this.cellSize / 2;
		this.slot4Track = ArrayUtil.newGrid(6, 2);
		// Slot 4: up from its top by half of stubHeight (5 for 10), across to slot 6's centre x,
		// then up to slot 6's bottom.
		this.slot4Track[0][0] = this.slotPositions[4][0] + this.cellSize / 2;
		this.slot4Track[0][1] = this.slotPositions[4][1];
		this.slot4Track[1][0] = this.slotPositions[4][0] + this.cellSize / 2;
		this.slot4Track[1][1] = this.slotPositions[4][1] - this.stubHeight / 2;
		this.slot4Track[2][0] = this.slotPositions[4][0] + this.cellSize / 2;
		this.slot4Track[2][1] = this.slotPositions[4][1] - this.stubHeight / 2;
		this.slot4Track[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot4Track[3][1] = this.slotPositions[4][1] - this.stubHeight / 2;
		this.slot4Track[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot4Track[4][1] = this.slotPositions[4][1] - this.stubHeight / 2;
		this.slot4Track[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot4Track[5][1] = this.slotPositions[6][1] + this.cellSize;
		this.slot5Track = ArrayUtil.newGrid(6, 2);
		// Slot 5 follows the same route as slot 4, with its middle segment one pixel lower.
		this.slot5Track[0][0] = this.slotPositions[5][0] + this.cellSize / 2;
		this.slot5Track[0][1] = this.slotPositions[5][1];
		this.slot5Track[1][0] = this.slotPositions[5][0] + this.cellSize / 2;
		this.slot5Track[1][1] = this.slotPositions[5][1] - this.stubHeight / 2;
		this.slot5Track[2][0] = this.slotPositions[5][0] + this.cellSize / 2;
		this.slot5Track[2][1] = this.slotPositions[5][1] - this.stubHeight / 2 + 1;
		this.slot5Track[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot5Track[3][1] = this.slotPositions[5][1] - this.stubHeight / 2 + 1;
		this.slot5Track[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot5Track[4][1] = this.slotPositions[5][1] - this.stubHeight / 2;
		this.slot5Track[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
		this.slot5Track[5][1] = this.slotPositions[6][1] + this.cellSize;
	}
	
	/**
	 * Receives the result: n picks the final effect and pendingItem fills slot 6 later; focus
	 * moves to slot 6, input stops and the animation restarts at phase 0.
	 */
	public final void onItem(final int n, final Item pendingItem) {
		this.pendingEffect = n;
		this.extraOffset = 0;
		this.buttonIndex = 6;
		this.cursorX = this.slotPositions[this.buttonIndex][0];
		this.cursorY = this.slotPositions[this.buttonIndex][1];
		this.selectedItem = null;
		this.reloadSelection(true);
		this.active3 = false;
		this.phase = 0;
		this.phaseTimer = 0;
		this.pendingItem = pendingItem;
	}

	public static void cinitclone() {}
	
	/**
	 * Drops the static menu items and the name table.
	 */
	public static void clears() {
		LvupStoneTab.slotFilledIcon = null;
		LvupStoneTab.weaponSlotIcon = null;
		LvupStoneTab.selectHintIcon = null;
		LvupStoneTab.armorSlotIcon = null;
		LvupStoneTab.accessorySlotIcon = null;
		LvupStoneTab.itemNames = null;
	}
}

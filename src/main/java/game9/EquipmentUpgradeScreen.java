/*
 * Lobby panel where items are placed into six slots around a central seventh slot, a percentage
 * bar shows their summed value, and a scrollable grid lists the inventory items that can still be
 * placed. open() resets the slots and puts the given item in slot 0. Key, touch and command
 * handlers then move items between the grid and the slots, and most changes run rebuildStoneList,
 * recalcPower and refresh to rebuild the list, the bar target and the action buttons. onItemChange
 * locks input and starts a four-phase animation in tick() in which particles travel along
 * precomputed guide lines into the central slot; afterwards the slots are emptied and the passed
 * item is shown in the centre. The inherited tick field selects the focus, 0 for the slot area and
 * 1 for the grid, and render, handleUseKey, handleInput, refresh and buildHintList all branch on
 * it.
 */
package game9;

public final class EquipmentUpgradeScreen extends LobbyPanel {
	
	/**
	 * Buttons laid out for this panel. clearRefs either fills it with a back button or replaces it
	 * with the hint list it is given, and render and handleInput draw and click-test every entry.
	 */
	private ObjectList commandList = new ObjectList("Tab_Clan_Home cmdList");
	
	private ScrollPhysics scrollBar8;
	/**
	 * Shared button instances that buildHintList chooses from; clears() nulls them along with
	 * itemNames.
	 */
	public static TimedButton hintFill;
	public static TimedButton hintWeaponSlot;
	public static TimedButton hintBackSlot;
	public static TimedButton hintSubSlot;
	public static TimedButton hintArmorSlot;
	/**
	 * Grid shape for stoneItems: columns comes from maxColumns in getInstance, and rows5 is the
	 * stone count divided by columns rounded up, never below 2.
	 */
	private int columns;
	private int rows5;
	private int slotGap;
	private int slotSize;
	private int rowGapTop;
	private int rowGapBottom;
	/**
	 * Top-left of the band holding the info text and the bar; the stone grid starts barHeight +
	 * gap + slotGap below originY.
	 */
	private int originX;
	private int originY;
	private int barHeight;
	/**
	 * Target value of the bar, set by recalcPower; barValue eases toward it each tick and is the
	 * value render draws.
	 */
	private int totalPower;
	private int barValue;
	/**
	 * Top-left of the highlighted cell in unscrolled content coordinates, written by render and
	 * onItemChange and read by refresh, onIdle and drawMarker.
	 */
	private int cursorX;
	private int cursorY;
	/**
	 * Index into slotPositions while the focus is 0; it becomes -1 when the focus moves left off
	 * slot 0.
	 */
	private int selectedSlot;
	private int selectedStone;
	// 0: spawn particles, 1: move particles along the guide lines, 2: result effect, 3: reset
	private int animPhase;
	/**
	 * Result code passed to onItemChange, otherwise -1; at animTimer 45 a value of 0 picks effect
	 * 208 and any other value picks 207.
	 */
	private int openedSlot;
	/**
	 * Built by rebuildStoneList from the inventory: each entry is a clone whose quantity is
	 * lowered for every slotted item of the same type.
	 */
	private ObjectList stoneItems;
	/**
	 * Item under the cursor, taken from a slot or from the grid; when it is null, hover tracking
	 * and idle handling are skipped.
	 */
	private Item selectedItem;
	/**
	 * False while the animation plays; this blocks key and touch handling and hides the grid
	 * stones and the marker.
	 */
	private boolean active;
	/**
	 * Set in animation phase 0 and cleared in phase 3; while it is set, render skips the slotted
	 * items so that only the particles show.
	 */
	private boolean redrawPending;
	public static String[] itemNames;
	private String infoText;
	/**
	 * Top-left x,y of the seven slots: 0-3 in the top row, 6 centred in the middle row, 4 and 5 in
	 * the bottom row.
	 */
	private int[][] slotPositions;
	/**
	 * Slot contents, parallel to slotPositions. Entries 0-5 hold the placed items and entry 6
	 * holds the item shown after the animation.
	 */
	private Item[] equipped;
	/**
	 * Per-slot guide-line flag. A line is drawn only when its slot is both filled and enabled, and
	 * the animation clears the flag as that slot's particle arrives.
	 */
	private boolean[] slotEnabled;
	/**
	 * Path points from slot N to slot 6, read in pairs as segments [0]-[1], [2]-[3] and, for slots
	 * 1, 2, 4 and 5, [4]-[5]. The particles use the same points as waypoints.
	 */
	private int[][] guideLines0;
	private int[][] guideLines1;
	private int[][] guideLines2;
	private int[][] guideLines3;
	private int[][] guideLines4;
	private int[][] guideLines5;
	/**
	 * One Actor per filled slot during animation phases 0 and 1.
	 */
	private ObjectList animations;
	/**
	 * Frame sequence indexed by actor age modulo 10, so each particle cycles through frames
	 * 0,0,1,1,2,2,1,1,2,2.
	 */
	private byte[] bobFrames;
	private int animTimer;
	/**
	 * Item passed to onItemChange, held until phase 3 puts it into slot 6.
	 */
	private Item pendingItem;
	
	static {
		Static.regClass(32);
		cinitclone();
	}
	
	public EquipmentUpgradeScreen(String name) {
		totalPower = 0;
		stoneItems = new ObjectList("Tab_lvupStone vecItem");
		active = true;
		redrawPending = false;
		infoText = "";
		bobFrames = new byte[] {0, 0, 1, 1, 2, 2, 1, 1, 2, 2};
		animTimer = 0;
		isOpen = true;
		iconIndex = 7;
		level = 8;
		this.name = name;
		// Scroll view over the whole content area; getInstance sets its range later.
		scrollBar8 = new ScrollPhysics(contentX, contentY, contentWidth, contentHeight, 0, 0, 10, true);
		// Slot size comes from the width of uiImages[4], the same frame image that render draws
		// over every slot and every grid cell.
		slotSize = GameImage.tilesWideOf(GameOverlay.uiImages[4].image);
		slotGap = 4;
		rowGapTop = 15;
		rowGapBottom = 10;
		barHeight = 5;
		slotPositions = ArrayFactory.newIntPairs(7, 2);
		equipped = new Item[7];
		int centerX = contentX + (contentWidth - slotSize) / 2;
		// The top row is four slots with slotGap between them, so its width is
		// 4*(slotSize+slotGap)-slotGap. With slotSize 24 that is 108, and leftX centres that span
		// in contentWidth.
		int leftX = contentX + (contentWidth - 4 * (slotSize + slotGap) + slotGap) / 2;
		int y = contentY + 5;
		// The middle row sits one slot plus the inherited gap plus rowGapTop below the top row,
		// and the bottom row sits a further slot, gap and rowGapBottom lower.
		int row1 = y + (slotSize + gap) + rowGapTop;
		int row2 = row1 + (slotSize + gap) + rowGapBottom;
		for (int slot = 0; slot < slotPositions.length; ++slot) {
			if (slot < 4) {
				slotPositions[slot][0] = leftX + slot * (slotSize + slotGap);
				slotPositions[slot][1] = y;
			} else if (slot < 6) {
				// Slots 4 and 5 reuse top-row columns 1 and 2 (slot - 3), so each sits directly
				// below slot 1 or slot 2.
				slotPositions[slot][0] = leftX + (slot - 3) * (slotSize + slotGap);
				slotPositions[slot][1] = row2;
			} else {
				slotPositions[slot][0] = centerX;
				slotPositions[slot][1] = row1;
			}
		}
		// The guide points are derived from slotPositions, so they can only be built after the
		// loop above.
		buildGuideLines(-1);
		// stoneItems is still empty here, so the grid gets the minimum of 2 rows.
		getInstance();
		refresh(false);
		active = true;
		redrawPending = false;
		animations = new ObjectList();
		openedSlot = -1;
		infoText = "";
	}
	
	/**
	 * Recomputes the grid rows, the scroll range and originY from the current stone count;
	 * rebuildStoneList calls it after every rebuild. For example, 7 stones in 5 columns give 2
	 * rows and 12 stones give 3.
	 */
	private void getInstance() {
		int count = stoneItems.size();
		columns = maxColumns;
		rows5 = count % columns == 0 ? count / columns : count / columns + 1;
		if (rows5 < 2) {
			rows5 = 2;
		}
		// Content height adds the top margin 5, three slot rows with their gaps, the bar, the grid
		// and a bottom margin of 5. With slotSize 24, gap 2 and 2 rows that is 181, so the scroll
		// range is 181 minus contentHeight.
		int top = 5 + slotSize + rowGapTop;
		int contentSize = top + slotSize + rowGapBottom;
		contentSize += slotSize + rowGapTop;
		contentSize += barHeight;
		contentSize += gap + rows5 * (slotSize + gap);
		contentSize += 5;
		int maxScroll = contentSize - contentHeight;
		scrollBar8.setMaxPos(maxScroll);
		originX = contentX + 2;
		// originY is first placed so that the bar and the grid end at the bottom of the view. If
		// that would overlap the three slot rows, it is pinned just below them and the content
		// scrolls instead.
		originY = contentY + contentHeight - rows5 * (slotSize + gap) - gap - barHeight - slotGap;
		if (originY < contentY + 5 + slotSize + rowGapTop + slotSize + rowGapBottom + slotSize + rowGapTop + barHeight + gap) {
			originY = contentY + 5 + slotSize + rowGapTop + slotSize + rowGapBottom + slotSize + rowGapTop;
		}
	}
	
	/**
	 * Slot -1 sets every flag and indexes at or above 7 are ignored; the array is created on the
	 * first call.
	 */
	private void setSlotEnabled(int slot, boolean enabled) {
		if (slotEnabled == null) {
			slotEnabled = new boolean[7];
		}
		
		if (slot == -1) {
			for (int index = 0; index < slotEnabled.length; ++index) {
				slotEnabled[index] = enabled;
			}
		} else if (slot < slotEnabled.length) {
			slotEnabled[slot] = enabled;
		}
		
	}
	
	/**
	 * Starts a new session: seven empty slots with every flag enabled, the given item in slot 0,
	 * and the list rebuilt so its counts exclude that slotted item.
	 */
	public final void open(Item item) {
		equipped = new Item[7];
		setSlotEnabled(-1, true);
		setEquipSlot(0, item);
		rebuildStoneList();
		recalcPower();
		active = true;
		redrawPending = false;
		animations = new ObjectList();
		openedSlot = -1;
		buildGuideLines(-1);
		// The focus starts on the grid at stone 0; refresh falls back to slot focus when the list
		// is empty.
		tick = 1;
		selectedSlot = 0;
		selectedStone = 0;
		refresh(true);
	}
	
	/**
	 * Clones each inventory item with its quantity and keeps only three kinds (hasExtraField,
	 * isKindD, isKindE). With equipped null every item of those kinds is listed at its full count.
	 */
	private void rebuildStoneList() {
		stoneItems.clear();
		
		for (int index = 0; index < PlayerCharacter.inventoryList.size(); ++index) {
			Item original;
			if ((original = (Item) PlayerCharacter.inventoryList.get(index)) != null) {
				new Item();
				Item copy;
				(copy = Item.cloneItemWithQuantity(original, (short) 0)).quantity = original.quantity;
				if (equipped == null) {
					if (Potion.hasExtraField(copy.shopType) || Potion.isKindD(copy.shopType) || Potion.isKindE(copy.shopType)) {
						stoneItems.add(copy);
					}
				} else {
					boolean available;
					int slot;
					// Kinds D and E belong in slots 4 and 5. One is subtracted for each matching
					// slot that has the same unbound flag; a type match with a different flag
					// still sets available but subtracts nothing.
					if (Potion.isKindD(copy.shopType) || Potion.isKindE(copy.shopType)) {
						available = false;
						
						for (slot = 4; slot < 6; ++slot) {
							if (equipped[slot] != null && copy.typeId == equipped[slot].typeId) {
								if (original.unbound == equipped[slot].unbound) {
									--copy.quantity;
								}
								
								available = copy.quantity > 0;
							}
						}
						
						// An item with a positive inventory quantity is listed even when the
						// subtraction leaves its clone at zero.
						if (!available && original.quantity > 0) {
							available = true;
						}
						
						if (available) {
							stoneItems.add(copy);
						}
					} else if (Potion.hasExtraField(copy.shopType)) {
						available = false;
						
						for (slot = 0; slot < 4; ++slot) {
							if (equipped[slot] != null && copy.typeId == equipped[slot].typeId && original.unbound == equipped[slot].unbound) {
								--copy.quantity;
								available = copy.quantity > 0;
							}
						}
						
						if (available) {
							stoneItems.add(copy);
						}
					}
				}
			}
		}
		
		// The row count and scroll range depend on the new list size.
		getInstance();
	}
	
	/**
	 * Stores what cloneItemWithQuantity returns for quantity 1 rather than the passed item, and
	 * ties the slot's guide-line flag to whether the slot is filled.
	 */
	private void setEquipSlot(int slot, Item item) {
		if (item != null) {
			equipped[slot] = new Item();
			equipped[slot] = Item.cloneItemWithQuantity(item, (short) 1);
			setSlotEnabled(slot, true);
		} else {
			equipped[slot] = null;
			setSlotEnabled(slot, false);
		}
		
	}
	
	public final void tick() {
		super.tick();
		// Any scroll movement or a held drag calls reset() every frame; idleTick runs only when
		// the list is still and an item is selected.
		int previousPos = scrollBar8.currentPos;
		scrollBar8.applyMomentum();
		if (scrollBar8.currentPos == previousPos && !scrollBar8.engaged) {
			if (selectedItem != null) {
				idleTick();
			}
		} else {
			reset();
		}
		
		if (selectedItem != null) {
			trackClick(selectedItem.panelHeight, innerHeight - GameCanvas.lineHeight - 5);
			trackHover(selectedItem);
		}
		
		// Halves the distance to the target each tick and snaps once within 1. Going from 0 to 100
		// gives 50, 75, 87, 93, 96, 98, 99 and then 100.
		barValue = (totalPower + barValue) / 2;
		if (MathUtil.abs(barValue - totalPower) < 2) {
			barValue = totalPower;
		}
		
		// The animation runs only while active is false, which onItemChange sets and phase 3
		// clears again after 20 ticks.
		if (!active) {
			int scroll = 0;
			if (scrollBar8 != null) {
				scroll = scrollBar8.currentPos;
			}
			
			// Ambient effect 122 at the centre of slot 6 on every seventh frame during phases 0
			// and 1; the y coordinate subtracts the current scroll offset.
			if (animPhase < 2 && GameCanvas.frameCounter % 7 == 0) {
				int frame = MathUtil.randomInt(3);
				addChild(122, frame, slotPositions[6][0] + slotSize / 2, slotPositions[6][1] - scroll + slotSize / 2, 0, 0);
			}
			
			int targetX;
			int targetY;
			// Phase 0 creates one Actor per filled slot 0-5, starting at the slot centre and
			// targeting waypoint 0. Reused fields: depth is the slot, minX/maxX are the target
			// x/y, kind is the leg, spriteIndex is a start delay of 5 plus randomInt(10), and age
			// is a counter starting at randomInt(20). A hidden actor finishes on its next arrival,
			// and visible marks it finished.
			if (animPhase == 0) {
				animations = new ObjectList();
				if (equipped != null) {
					for (int slot = 0; slot < equipped.length - 1; ++slot) {
						if (equipped[slot] != null) {
							Actor actor;
							(actor = new Actor()).depth = slot;
							actor.x = slotPositions[slot][0] + slotSize / 2;
							actor.y = slotPositions[slot][1] + slotSize / 2;
							actor.owner = new SpriteFrames(27);
							targetX = guideLines0[0][0];
							targetY = guideLines0[0][1];
							if (slot == 1) {
								targetX = guideLines1[0][0];
								targetY = guideLines1[0][1];
							} else if (slot == 2) {
								targetX = guideLines2[0][0];
								targetY = guideLines2[0][1];
							} else if (slot == 3) {
								targetX = guideLines3[0][0];
								targetY = guideLines3[0][1];
							} else if (slot == 4) {
								targetX = guideLines4[0][0];
								targetY = guideLines4[0][1];
							} else if (slot == 5) {
								targetX = guideLines5[0][0];
								targetY = guideLines5[0][1];
							}
							
							actor.minX = targetX;
							actor.maxX = targetY;
							actor.hidden = false;
							actor.visible = false;
							actor.kind = 0;
							actor.spriteIndex = 5 + MathUtil.randomInt(10);
							actor.age = MathUtil.randomInt(20);
							animations.add(actor);
							// Effect 62 is spawned 15 pixels below each particle's start point.
							addChild(62, 0, actor.x, actor.y + 15 - scroll, 0, 0);
						}
					}
				}
				
				animPhase = 1;
				// From here on render stops drawing the slotted items, so only the particles
				// represent them.
				redrawPending = true;
			} else if (animPhase == 1) {
				// remaining counts the actors that have not finished. When it reaches zero, phase
				// 2 starts and the list is emptied, which ends this loop.
				int remaining = animations.size();
				
				for (int index = 0; index < animations.size(); ++index) {
					Actor actor;
					if ((actor = (Actor) animations.get(index)) != null) {
						++actor.age;
						// Each actor waits until its age passes its delay, then either picks its
						// next waypoint on arrival or steps toward the current one.
						if (actor.age > actor.spriteIndex) {
							if (actor.x == actor.minX && actor.y == actor.maxX) {
								// Leg 0 has reached waypoint 0 at the slot edge, so the next
								// target is waypoint 1. Waypoint 2 lies at or within one pixel of
								// waypoint 1, so it is skipped.
								if (actor.kind == 0) {
									targetX = guideLines0[1][0];
									targetY = guideLines0[1][1];
									if (actor.depth == 1) {
										targetX = guideLines1[1][0];
										targetY = guideLines1[1][1];
									} else if (actor.depth == 2) {
										targetX = guideLines2[1][0];
										targetY = guideLines2[1][1];
									} else if (actor.depth == 3) {
										targetX = guideLines3[1][0];
										targetY = guideLines3[1][1];
									} else if (actor.depth == 4) {
										targetX = guideLines4[1][0];
										targetY = guideLines4[1][1];
									} else if (actor.depth == 5) {
										targetX = guideLines5[1][0];
										targetY = guideLines5[1][1];
									}
									
									actor.minX = targetX;
									actor.maxX = targetY;
									actor.kind = 1;
								} else if (actor.kind == 1) {
									targetX = guideLines0[3][0];
									targetY = guideLines0[3][1];
									actor.hidden = true;
									if (actor.depth == 1) {
										targetX = guideLines1[3][0];
										targetY = guideLines1[3][1];
										actor.hidden = false;
									} else if (actor.depth == 2) {
										targetX = guideLines2[3][0];
										targetY = guideLines2[3][1];
										actor.hidden = false;
									} else if (actor.depth == 3) {
										targetX = guideLines3[3][0];
										targetY = guideLines3[3][1];
										actor.hidden = true;
									} else if (actor.depth == 4) {
										targetX = guideLines4[3][0];
										targetY = guideLines4[3][1];
										actor.hidden = false;
									} else if (actor.depth == 5) {
										targetX = guideLines5[3][0];
										targetY = guideLines5[3][1];
										actor.hidden = false;
									}
									
									actor.minX = targetX;
									actor.maxX = targetY;
									actor.kind = 2;
								} else if (actor.kind == 2) {
									// A hidden actor that arrives is finished: it is marked
									// visible, stops being drawn, and its slot's guide line is
									// switched off.
									if (!actor.visible && actor.hidden) {
										actor.visible = true;
										setSlotEnabled(actor.depth, false);
									}
									
									// Any other actor receives its last waypoint 5, and hidden is
									// set so that its next arrival finishes it.
									if (!actor.visible) {
										targetX = actor.minX;
										targetY = actor.maxX;
										actor.hidden = true;
										if (actor.depth == 1) {
											targetX = guideLines1[5][0];
											targetY = guideLines1[5][1];
										} else if (actor.depth == 2) {
											targetX = guideLines2[5][0];
											targetY = guideLines2[5][1];
										} else if (actor.depth == 4) {
											targetX = guideLines4[5][0];
											targetY = guideLines4[5][1];
										} else if (actor.depth == 5) {
											targetX = guideLines5[5][0];
											targetY = guideLines5[5][1];
										}
										
										actor.minX = targetX;
										actor.maxX = targetY;
									}
								}
							} else {
								// step one pixel towards the current target
								int destX = actor.minX;
								// Moves one pixel per axis per tick, so both axes close at once
								// and a 30-pixel leg takes 30 ticks. The comparison with abs(1) is
								// true only at distance 0.
								int destY = actor.maxX;
								if (MathUtil.abs(actor.x - destX) < MathUtil.abs(1)) {
									actor.x = destX;
								} else {
									if (actor.x > destX) {
										actor.x -= MathUtil.abs(1);
									}
									
									if (actor.x < destX) {
										actor.x += MathUtil.abs(1);
									}
								}
								
								if (MathUtil.abs(actor.y - destY) < MathUtil.abs(1)) {
									actor.y = destY;
								} else {
									if (actor.y > destY) {
										actor.y -= MathUtil.abs(1);
									}
									
									if (actor.y < destY) {
										actor.y += MathUtil.abs(1);
									}
								}
							}
						}
						
						if (actor.visible) {
							--remaining;
						}
						
						if (remaining <= 0) {
							animPhase = 2;
							animTimer = 0;
							animations.clear();
						}
					}
				}
			} else if (animPhase == 2) {
				// Fixed 50-tick result effect: effect 141 on every third frame for the first 25
				// ticks, one effect at tick 45 chosen by openedSlot, then phase 3.
				++animTimer;
				if (animTimer <= 25 && GameCanvas.frameCounter % 3 == 0) {
					int frame = MathUtil.randomInt(3);
					addChild(141, frame, slotPositions[6][0] + slotSize / 2, slotPositions[6][1] - scroll + slotSize / 2, 0, 0);
				}
				
				if (animTimer == 45) {
					if (openedSlot == 0) {
						addChild(208, 0, slotPositions[6][0] + slotSize / 2, slotPositions[6][1] - scroll + slotSize / 2 + 10, 0, 0);
					} else {
						addChild(207, 0, slotPositions[6][0] + slotSize / 2 - 5, slotPositions[6][1] - scroll + slotSize / 2, 0, 0);
					}
				}
				
				if (animTimer == 50) {
					animPhase = 3;
					animTimer = 0;
				}
			} else if (animPhase == 3) {
				// At tick 1 the list is rebuilt with equipped null, so every candidate is listed
				// at its full count. The slots are then recreated empty except slot 6, which
				// receives pendingItem. At tick 20 input is enabled again and the phase returns to
				// 0 for the next run.
				++animTimer;
				if (animTimer == 1) {
					equipped = null;
					rebuildStoneList();
					equipped = new Item[7];
					setSlotEnabled(-1, true);
					setEquipSlot(6, pendingItem);
					pendingItem = null;
					buildGuideLines(-1);
					animations = new ObjectList();
					openedSlot = -1;
					redrawPending = false;
				}
				
				if (animTimer == 20) {
					refresh(true);
					active = true;
					animPhase = 0;
				}
			}
		}
		
		// Shows the name of the slot 0 item. An empty slot 0 keeps the previous text, and any
		// exception, for example when itemNames is null after clears(), shows "0".
		try {
			if (equipped[0] == null) {
				return;
			}
			
			infoText = itemNames[equipped[0].nameIndex];
		} catch (Exception e) {
			infoText = "0";
		}
		
	}
	
	/**
	 * After the base reset, the buttons are rebuilt from the current hints.
	 */
	public final void resetState() {
		super.resetState();
		commandList.clear();
		clearRefs(buildHintList());
		reset();
	}
	
	public final void render(ScaledGraphics g) {
		super.render(g);
		// Everything up to the children is drawn in content coordinates; the clip and the
		// translate apply the scroll offset.
		g.setClipRect(contentX, contentY, contentWidth, contentHeight);
		g.translate(0, -scrollBar8.currentPos);
		// Stones are hidden while the animation plays. Each stone is drawn before the frames so
		// that the frame overlays it; index 7 with 5 columns lands in column 2, row 1.
		if (active) {
			for (int index = 0; index < stoneItems.size(); ++index) {
				Item stone;
				if ((stone = (Item) stoneItems.get(index)) != null) {
					int gridX = contentX + gap;
					int gridY = originY + barHeight + gap + slotGap;
					stone.draw(g, gridX + index % columns * (slotSize + gap), gridY + index / columns * (slotSize + gap), slotSize, true, true);
				}
			}
		}
		
		// The frame grid always fills rows5 by columns cells, so empty cells show frames too.
		for (int row = 0; row < rows5; ++row) {
			for (int column = 0; column < columns; ++column) {
				int cellX = contentX + gap + column * (slotSize + gap);
				int cellY = originY + barHeight + gap + slotGap + row * (slotSize + gap);
				g.drawRegion(GameOverlay.uiImages[4], 0, 0, slotSize, slotSize, 0, cellX, cellY, 0);
			}
		}
		
		drawSlotLines(g);
		for (int slot = 0; slot < slotPositions.length; ++slot) {
			int slotX = slotPositions[slot][0];
			int slotY = slotPositions[slot][1];
			if (equipped != null && !redrawPending && equipped[slot] != null) {
				equipped[slot].draw(g, slotX, slotY, slotSize, true, true);
			}
			
			// Empty slots 4 and 5 show half of the i_tab_lvup image at the slot centre: slot 4
			// uses the lower half and slot 5 the upper half.
			if ((slot == 4 || slot == 5) && equipped[slot] == null) {
				int half = 1;
				if (slot == 5) {
					half = 0;
				}
				
				GameImage placeholder;
				if ((placeholder = GameOverlay.loadImage("/interface/", "i_tab_lvup")) != null) {
					g.drawRegion(placeholder, 0, half * (GameImage.tilesHighOf(placeholder.image) / 2), GameImage.tilesWideOf(placeholder.image), GameImage.tilesHighOf(placeholder.image) / 2, 0, slotX + slotSize / 2, slotY + slotSize / 2, 3);
				}
			}
			
			g.drawRegion(GameOverlay.uiImages[4], 0, 0, slotSize, slotSize, 0, slotX, slotY, 0);
		}
		
		// The cursor is drawn only while state 1 is set on BaseScreen2. Its position is saved to
		// cursorX/cursorY for refresh, onIdle and drawMarker.
		if (BaseScreen2.isStateOnScreens((byte) 1)) {
			if (tick == 0) {
				int slot = selectedSlot;
				if (slot >= 0 && slot <= slotPositions.length) {
					cursorX = slotPositions[slot][0];
					cursorY = slotPositions[slot][1];
					g.drawImage(GameOverlay.iconImage, cursorX, cursorY, 0);
				}
			} else if (tick == 1) {
				int stone = selectedStone;
				if (stone >= 0) {
					int column = stone % columns;
					int row = stone / columns;
					cursorX = contentX + gap + column * (slotSize + gap);
					cursorY = originY + barHeight + gap + row * (slotSize + gap) + slotGap;
					g.drawImage(GameOverlay.iconImage, cursorX, cursorY, 0);
				}
			}
		}
		
		// Particles are drawn only after their start delay and until they finish, with the frame
		// picked from bobFrames by age. Exceptions here are swallowed.
		try {
			for (int index = 0; index < animations.size(); ++index) {
				Actor actor;
				if ((actor = (Actor) animations.get(index)) != null && !actor.visible && actor.age > actor.spriteIndex && actor.owner != null) {
					int frame = bobFrames[actor.age % bobFrames.length];
					actor.owner.drawFrameFromStart(frame, actor.x, actor.y, 0, 3, g);
				}
			}
		} catch (Exception e) {
		}
		
		GameOverlay.drawSpriteWithText(g, "" + infoText, Font.bodyFont, GameOverlay.spriteC, 1, 0, originX, originY, 0, 0, null);
		// The bar is 50 pixels wide and right-aligned. barValue maps to its width at half scale,
		// so 100 fills it and 46 gives 23 pixels; the colour changes at 30 and at 60.
		int barX = contentX + contentWidth - 50 - gap;
		int barY = originY + 1;
		g.setColor(-8948105);
		g.fillRect(barX, barY, 50, barHeight);
		if (barValue > 0) {
			int fillWidth = barValue * 50 / 100;
			if (fillWidth <= 0) {
				fillWidth = 0;
			} else if (fillWidth > 50) {
				fillWidth = 50;
			}
			
			if (barValue < 30) {
				g.setColor(-4592711);
			} else if (barValue < 60) {
				g.setColor(-10298782);
			} else {
				g.setColor(-8329666);
			}
			
			g.fillRect(barX, barY, fillWidth, barHeight);
		}
		
		drawChildren(g, 0);
		drawItemInfo(g, selectedItem, null, innerX, innerY, 0);
		GameCanvas.drawOverlay(g);
		if (active && BaseScreen2.isStateOnScreens((byte) 1)) {
			drawMarker(g, tick, cursorX, cursorY, contentY, contentHeight, slotSize, scrollBar8.currentPos);
		}
		
		// Touch buttons are drawn only with pointer support, no open dialog and no queued message.
		if (GameCanvas.hasPointerEvents && commandList != null && GameCanvas.isNoDialogOpen() && GameCanvas.messageDialog.messages.size() <= 0) {
			for (int index = 0; index < commandList.size(); ++index) {
				TimedButton button;
				(button = (TimedButton) commandList.get(index)).updateAndDraw(g, button.posX, button.posY);
			}
		}
		
	}
	
	/**
	 * The colour cycles every 20 frames, using one colour for frames 0-6, one for 7-12 and one for
	 * 13-19 of each cycle. From animation phase 2 on, no lines are drawn. Each filled, enabled
	 * slot draws its guide points as separate segments.
	 */
	private void drawSlotLines(ScaledGraphics g) {
		try {
			if (GameCanvas.frameCounter % 20 < 7) {
				g.setColor(-16399358);
			} else if (GameCanvas.frameCounter % 20 < 13) {
				g.setColor(-12002232);
			} else {
				g.setColor(-10298782);
			}
			
			if (animPhase >= 2) {
				return;
			}
			
			int x0;
			int y0;
			int x1;
			int y1;
			int x2;
			int y2;
			int x3;
			int y3;
			int x4;
			int y4;
			int x5;
			int y5;
			// Slot 0 runs down from its bottom edge to the middle height of slot 6 and then across
			// to slot 6's left edge; slot 3 does the same toward the right edge.
			if (equipped[0] != null && slotEnabled[0]) {
				x0 = guideLines0[0][0];
				y0 = guideLines0[0][1];
				x1 = guideLines0[1][0];
				y1 = guideLines0[1][1];
				x2 = guideLines0[2][0];
				y2 = guideLines0[2][1];
				x3 = guideLines0[3][0];
				y3 = guideLines0[3][1];
				g.drawLines(x0, y0, x1, y1);
				g.drawLines(x2, y2, x3, y3);
			}
			
			// Slots 1 and 2 drop by half of rowGapTop, cross to slot 6's centre column and drop
			// onto its top edge.
			if (equipped[1] != null && slotEnabled[1]) {
				x0 = guideLines1[0][0];
				y0 = guideLines1[0][1];
				x1 = guideLines1[1][0];
				y1 = guideLines1[1][1];
				x2 = guideLines1[2][0];
				y2 = guideLines1[2][1];
				x3 = guideLines1[3][0];
				y3 = guideLines1[3][1];
				x4 = guideLines1[4][0];
				y4 = guideLines1[4][1];
				x5 = guideLines1[5][0];
				y5 = guideLines1[5][1];
				g.drawLines(x0, y0, x1, y1);
				g.drawLines(x2, y2, x3, y3);
				g.drawLines(x4, y4, x5, y5);
			}
			
			if (equipped[2] != null && slotEnabled[2]) {
				x0 = guideLines2[0][0];
				y0 = guideLines2[0][1];
				x1 = guideLines2[1][0];
				y1 = guideLines2[1][1];
				x2 = guideLines2[2][0];
				y2 = guideLines2[2][1];
				x3 = guideLines2[3][0];
				y3 = guideLines2[3][1];
				x4 = guideLines2[4][0];
				y4 = guideLines2[4][1];
				x5 = guideLines2[5][0];
				y5 = guideLines2[5][1];
				g.drawLines(x0, y0, x1, y1);
				g.drawLines(x2, y2, x3, y3);
				g.drawLines(x4, y4, x5, y5);
			}
			
			if (equipped[3] != null && slotEnabled[3]) {
				x0 = guideLines3[0][0];
				y0 = guideLines3[0][1];
				x1 = guideLines3[1][0];
				y1 = guideLines3[1][1];
				x2 = guideLines3[2][0];
				y2 = guideLines3[2][1];
				x3 = guideLines3[3][0];
				y3 = guideLines3[3][1];
				g.drawLines(x0, y0, x1, y1);
				g.drawLines(x2, y2, x3, y3);
			}
			
			// Slots 4 and 5 rise by half of rowGapBottom, cross to slot 6's centre column and rise
			// to its bottom edge.
			if (equipped[4] != null && slotEnabled[4]) {
				x0 = guideLines4[0][0];
				y0 = guideLines4[0][1];
				x1 = guideLines4[1][0];
				y1 = guideLines4[1][1];
				x2 = guideLines4[2][0];
				y2 = guideLines4[2][1];
				x3 = guideLines4[3][0];
				y3 = guideLines4[3][1];
				x4 = guideLines4[4][0];
				y4 = guideLines4[4][1];
				x5 = guideLines4[5][0];
				y5 = guideLines4[5][1];
				g.drawLines(x0, y0, x1, y1);
				g.drawLines(x2, y2, x3, y3);
				g.drawLines(x4, y4, x5, y5);
			}
			
			if (equipped[5] != null && slotEnabled[5]) {
				x0 = guideLines5[0][0];
				y0 = guideLines5[0][1];
				x1 = guideLines5[1][0];
				y1 = guideLines5[1][1];
				x2 = guideLines5[2][0];
				y2 = guideLines5[2][1];
				x3 = guideLines5[3][0];
				y3 = guideLines5[3][1];
				x4 = guideLines5[4][0];
				y4 = guideLines5[4][1];
				x5 = guideLines5[5][0];
				y5 = guideLines5[5][1];
				g.drawLines(x0, y0, x1, y1);
				g.drawLines(x2, y2, x3, y3);
				g.drawLines(x4, y4, x5, y5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Each filled slot 0-5 gets a bonus of 20. Slots 0-4 add it to totalPower and slot 5 does not,
	 * and slot 6 is outside the loop. Four top stones plus slot 4 give 100, the bar's full width.
	 */
	private void recalcPower() {
		totalPower = 0;
		
		for (int slot = 0; slot < equipped.length - 1; ++slot) {
			if (equipped[slot] != null) {
				equipped[slot].bonus = 20;
				if (slot < 4) {
					totalPower += equipped[slot].bonus;
				} else if (slot == 4) {
					totalPower += equipped[slot].bonus;
				}
			}
		}
		
	}
	
	/**
	 * Keys 2 and 0 move left and right, and keys 1 and 3 move up and down; the grid branch shows
	 * this by stepping one column or one row of columns.
	 */
	public final void handleUseKey() {
		super.handleUseKey();
		if (!active) {
			return;
		}
		
		boolean moved = false;
		if (BaseScreen2.isStateOnScreens((byte) 1)) {
			int column = selectedStone % columns;
			int row = selectedStone / columns;
			if (tick == 0) {
				// Among the slots, left stops at 4 and 6, and leaving slot 0 clears focus state 1.
				// Right stops at 3, 5 and 6.
				if (GameCanvas.isKeyPressed(2)) {
					if (selectedSlot != 6 && selectedSlot != 4) {
						--selectedSlot;
						if (selectedSlot < 0) {
							selectedSlot = -1;
							BaseScreen2.setStateOnScreens((byte) 0);
						}
					}
					
					GameCanvas.consumeKey(2);
					moved = true;
				} else if (GameCanvas.isKeyPressed(0)) {
					if (selectedSlot != 6 && selectedSlot != 3 && selectedSlot != 5) {
						++selectedSlot;
					}
					
					GameCanvas.consumeKey(0);
					moved = true;
				} else if (GameCanvas.isKeyPressed(1)) {
					if (selectedSlot != 4 && selectedSlot != 5) {
						if (selectedSlot == 6) {
							selectedSlot = 0;
						}
					} else {
						selectedSlot = 6;
					}
					
					GameCanvas.consumeKey(1);
					moved = true;
				} else if (GameCanvas.isKeyPressed(3)) {
					if (selectedSlot < 4) {
						selectedSlot = 6;
					} else if (selectedSlot == 6) {
						selectedSlot = 4;
					} else if (selectedSlot == 4 || selectedSlot == 5) {
						tick = 1;
						selectedStone = 0;
					}
					
					GameCanvas.consumeKey(3);
					moved = true;
				}
			} else if (tick == 1) {
				if (GameCanvas.isKeyPressed(2)) {
					if (column > 0) {
						--selectedStone;
					} else {
						BaseScreen2.setStateOnScreens((byte) 0);
					}
					
					GameCanvas.consumeKey(2);
					moved = true;
				} else if (GameCanvas.isKeyPressed(0)) {
					if (column < columns - 1) {
						++selectedStone;
					}
					
					GameCanvas.consumeKey(0);
					moved = true;
				} else if (GameCanvas.isKeyPressed(1)) {
					if (row > 0) {
						selectedStone -= columns;
					} else {
						selectedSlot = 4;
						tick = 0;
					}
					
					GameCanvas.consumeKey(1);
					moved = true;
				} else if (GameCanvas.isKeyPressed(3)) {
					if (selectedStone == -1) {
						selectedStone = 0;
					} else if (row < rows5 - 1) {
						selectedStone += columns;
					}
					
					GameCanvas.consumeKey(3);
					moved = true;
				}
			}
			
			// refresh(true) scrolls using cursorY as last drawn by render.
			if (moved) {
				refresh(true);
			}
		}
		
	}
	
	public final void handleInput() {
		super.handleInput();
		if (!active) {
			return;
		}
		
		scrollBar8.update();
		if (GameCanvas.messageDialog.messages.size() <= 0 && commandList != null) {
			for (int index = 0; index < commandList.size(); ++index) {
				TimedButton button;
				(button = (TimedButton) commandList.get(index)).checkClick();
			}
		}
		
		if (GameCanvas.isTouchInRect(contentX, contentY, contentWidth, contentHeight, 0)) {
			// A touch released on a slot, converted to screen space by subtracting the scroll
			// offset, moves the focus to that slot and sets state 1.
			for (int slot = 0; slot < slotPositions.length; ++slot) {
				if (GameCanvas.isTouchReleasedInRect(slotPositions[slot][0], slotPositions[slot][1] - scrollBar8.currentPos, slotSize, slotSize, 0)) {
					tick = 0;
					if (selectedSlot != slot) {
						selectedSlot = slot;
					}
					
					refresh(false);
					if (!BaseScreen2.isStateOnScreens((byte) 1)) {
						BaseScreen2.setStateOnScreens((byte) 1);
					}
				}
			}
			
			// The column is the x offset divided by the cell pitch, and the row is the scrolled y
			// offset from the grid top divided by the same pitch. With pitch 26, 5 columns, x
			// offset 60 and y offset 30, the cell is 2 + 1*5 = 7; only cells below the stone count
			// select a stone.
			int cell = (GameCanvas.touchX[0] - contentX) / (slotSize + gap) + (GameCanvas.touchY[0] - (originY + barHeight + gap + slotGap) + scrollBar8.currentPos) / (slotSize + gap) * columns;
			int count = stoneItems.size();
			if (cell >= 0 && cell < count) {
				tick = 1;
				if (selectedStone != cell) {
					selectedStone = cell;
				}
				
				refresh(false);
				if (!BaseScreen2.isStateOnScreens((byte) 1)) {
					BaseScreen2.setStateOnScreens((byte) 1);
				}
			}
		}
		
	}
	
	/**
	 * Resets the dialog mode and the base state and empties the buttons. It then forces slot focus
	 * when there are no stones, picks selectedItem for the focus and rebuilds the buttons; with
	 * scrollToCursor it targets cursorY minus the view height.
	 */
	private void refresh(boolean scrollToCursor) {
		GameCanvas.messageDialog.setMode((byte) 2);
		reset();
		clearRefs(null);
		if (stoneItems.size() <= 0) {
			tick = 0;
		}
		
		if (tick == 0) {
			if (selectedSlot >= 0 && selectedSlot < equipped.length) {
				selectedItem = equipped[selectedSlot];
			}
			
			clearRefs(buildHintList());
		} else if (tick == 1) {
			// If get yields null for this index, the selection moves to the last stone, and then
			// negative indexes clamp to 0; with 3 stones, index 5 becomes 2.
			selectedItem = (Item) stoneItems.get(selectedStone);
			if (selectedItem == null) {
				selectedStone = stoneItems.size() - 1;
			}
			
			if (selectedStone <= 0) {
				selectedStone = 0;
			}
			
			selectedItem = (Item) stoneItems.get(selectedStone);
			clearRefs(buildHintList());
		}
		
		if (scrollToCursor) {
			scrollBar8.setTargetPos(cursorY - contentHeight);
		}
		
	}
	
	/**
	 * Order matters, because clearRefs styles the first button differently and maps indexes 0-2 to
	 * primary, secondary and tertiary. Focus on slot 6 gets no action button, and slot focus on an
	 * item adds hintBackSlot. Grid focus adds the button for the item's kind only when the target
	 * slot is free. hintFill is added last whenever any of slots 0-5 is filled.
	 */
	private ObjectList buildHintList() {
		ObjectList hints = new ObjectList();
		if (GameCanvas.currentScreen == null) {
			return hints;
		} else {
			boolean showActions = true;
			if (tick == 0 && selectedSlot == 6) {
				showActions = false;
			}
			
			if (showActions) {
				if (selectedItem != null) {
					if (tick == 0) {
						hints.add(hintBackSlot);
					} else {
						if (tick == 1) {
							int hasEmptySlot;
							if (!Potion.hasExtraField(selectedItem.shopType)) {
								if (Potion.isKindD(selectedItem.shopType)) {
									if (equipped[4] == null) {
										hints.add(hintSubSlot);
									}
								} else if (Potion.isKindE(selectedItem.shopType) && equipped[5] == null) {
									hints.add(hintArmorSlot);
								}
							} else {
								hasEmptySlot = 0;
								
								for (int slot = 0; slot < 4; ++slot) {
									if (equipped[slot] == null) {
										hasEmptySlot = 1;
										break;
									}
								}
								
								if (hasEmptySlot == 1) {
									hints.add(hintWeaponSlot);
								}
							}
						}
						
					}
				}
				
				listView.targetPos = 0;
			}
			
			for (int slot = 0; slot < equipped.length - 1; ++slot) {
				if (equipped[slot] != null) {
					hints.add(hintFill);
					break;
				}
			}
			
			return hints;
		}
	}
	
	/**
	 * After the base idle step, scrolls to the selected item's panel row and moves to a point
	 * right of and below the cursor, offset by the cell width and the icon and frame sizes.
	 */
	public final void onIdle() {
		super.onIdle();
		if (selectedItem != null) {
			scrollToRow(selectedItem.panelHeight, 2);
		}
		
		moveTo(cursorX + cellWidth + cellWidth / 2, cursorY + GameImage.tilesHighOf(GameOverlay.iconImage.image) - 5 + GameImage.tilesWideOf(GameOverlay.uiImages[4].image) + slotSize / 2);
	}
	
	/**
	 * A null list only clears. A list longer than layoutMode - 1 is replaced by a single back
	 * button, laid out for touch or used as the secondary softkey. Otherwise the given list
	 * becomes commandList itself, so a later clear here empties that same list.
	 */
	public final void clearRefs(ObjectList buttons) {
		primaryButton = null;
		secondaryButton = null;
		commandList.clear();
		if (buttons == null) {
			return;
		} else {
			if (buttons.size() > layoutMode - 1) {
				if (GameCanvas.hasPointerEvents) {
					backButton = layoutButton(panelX, panelY, panelWidth, panelHeight, -12, backButton, 1, layoutMode - 1, 1);
					commandList.add(backButton);
				} else {
					secondaryButton = backButton;
				}
				
				return;
			}
			
			commandList = buttons;
			
			for (int index = 0; index < commandList.size(); ++index) {
				TimedButton button = (TimedButton) commandList.get(index);
				int style = 0;
				// The first button gets style 0 and every later one gets style 2.
				if (index > 0) {
					style = 2;
				}
				
				if (GameCanvas.hasPointerEvents) {
					layoutButton(panelX, panelY, panelWidth, panelHeight, -12, button, style, layoutMode - 1, commandList.size());
				} else {
					if (index == 0) {
						primaryButton = button;
					}
					
					if (index == 1) {
						secondaryButton = button;
					}
					
					if (index == 2) {
						tertiaryButton = button;
					}
				}
			}
			
		}
	}
	
	/**
	 * Commands 3, 4 and 5 place the selected stone into the first free slot among 0-3, into slot 4
	 * and into slot 5. Command 6 takes back the selected slot's item, 2 asks for confirmation and
	 * 1 opens the hint dialog. The base handler runs afterwards for every command.
	 */
	public final void onPointerPress(int command, int arg) {
		switch (command) {
		case 1:
			ObjectList hints = buildHintList();
			GameCanvas.objectCache.openDialog(hints, 2, Strings.labelTitle, true);
			break;
		case 2:
			// Confirmation needs a positive total and a filled slot among 0-3, whose displayName
			// names the stone in the message. The message shows totalPower as a percent and yes or
			// no for slot 5, and the dialog receives every filled slot 0-5.
			if (totalPower > 0) {
				String stoneName = "";
				boolean extraSlotFilled = false;
				
				for (int slot = 0; slot < 4; ++slot) {
					if (equipped[slot] != null) {
						stoneName = equipped[slot].displayName;
						break;
					}
				}
				
				if (!stoneName.equals("")) {
					if (equipped[5] != null) {
						extraSlotFilled = true;
					}
					
					String message = String.valueOf(Strings.labelEquip) + " " + stoneName + " " + Strings.labelCost + " " + Strings.labelRate + " " + totalPower + "%, " + (extraSlotFilled ? Strings.labelYes : Strings.labelNo) + " " + Potion.lastPotionName + "?  ";
					ObjectList items = new ObjectList();
					
					for (int slot = 0; slot < equipped.length - 1; ++slot) {
						if (equipped[slot] != null) {
							items.add(equipped[slot]);
						}
					}
					
					ObjectList dialogItems;
					(dialogItems = new ObjectList()).add(GameCanvas.messageDialog.dialogItems);
					GameCanvas.showConfirmDialog(message, items, dialogItems);
				}
			}
			break;
		case 3:
			if (equipped != null && selectedItem != null) {
				// Slot 6 is cleared, so the previous result disappears when a new placement
				// starts; if slots 0-3 are all full, nothing else happens.
				setEquipSlot(6, null);
				
				for (int slot = 0; slot < 4; ++slot) {
					if (equipped[slot] == null) {
						// The list entry's count drops first and the slot gets a count-1 clone.
						// rebuildStoneList then recomputes every count from the inventory, so the
						// removal above holds only until that rebuild.
						--selectedItem.quantity;
						setEquipSlot(slot, selectedItem);
						if (selectedItem.quantity == 0) {
							stoneItems.remove(selectedItem);
						}
						
						rebuildStoneList();
						recalcPower();
						refresh(false);
						break;
					}
				}
				
				setEquipSlot(6, null);
			}
			break;
		case 4:
			// Placing into slot 4 keeps slot 6 and does not rebuild the list, so the lowered count
			// on the list entry stands until the next rebuild.
			if (equipped != null && selectedItem != null && equipped[4] == null) {
				--selectedItem.quantity;
				setEquipSlot(4, selectedItem);
				recalcPower();
				refresh(false);
			}
			break;
		case 5:
			if (equipped != null && selectedItem != null) {
				setEquipSlot(6, null);
				if (equipped[5] == null) {
					--selectedItem.quantity;
					setEquipSlot(5, selectedItem);
					recalcPower();
					refresh(false);
				}
			}
			break;
		case 6:
			if (equipped != null) {
				if (selectedItem != null && tick == 0 && selectedSlot >= 0) {
					if (equipped[selectedSlot] != null) {
						// A matching list entry gets its count back; then the slot is cleared and
						// the list is rebuilt from the inventory either way.
						for (int index = 0; index < stoneItems.size(); ++index) {
							Item stone;
							if ((stone = (Item) stoneItems.get(index)) != null && stone.typeId == equipped[selectedSlot].typeId && stone.unbound == equipped[selectedSlot].unbound) {
								++stone.quantity;
								setEquipSlot(selectedSlot, null);
								recalcPower();
								break;
							}
						}
						
						setEquipSlot(selectedSlot, null);
						rebuildStoneList();
					}
					
					boolean allEmpty = true;
					
					for (int slot = 0; slot < 4; ++slot) {
						if (equipped[slot] != null) {
							allEmpty = false;
						}
					}
					
					// When slots 0-3 end up empty, everything resets: the list is rebuilt with
					// equipped null, listing all candidates at full count, and the new array drops
					// slots 4-6 as well.
					if (allEmpty) {
						equipped = null;
						rebuildStoneList();
						equipped = new Item[7];
						setSlotEnabled(-1, true);
					}
				}
				
				refresh(false);
			}
			break;
		default:
			break;
		}
		
		super.onPointerPress(command, arg);
	}
	
	// Connector line points from each slot to the center slot (6)
	private void buildGuideLines(int mode) {
		// Slots 0 and 3 get four points and the others get six, matching both the segments
		// drawSlotLines draws and the waypoints the particles follow.
		guideLines0 = ArrayFactory.newIntPairs(4, 2);
		guideLines0[0][0] = slotPositions[0][0] + slotSize / 2;
		guideLines0[0][1] = slotPositions[0][1] + slotSize;
		guideLines0[1][0] = slotPositions[0][0] + slotSize / 2;
		guideLines0[1][1] = slotPositions[6][1] + slotSize / 2 + 1;
		guideLines0[2][0] = slotPositions[0][0] + slotSize / 2;
		guideLines0[2][1] = slotPositions[6][1] + slotSize / 2;
		guideLines0[3][0] = slotPositions[6][0];
		guideLines0[3][1] = slotPositions[6][1] + slotSize / 2;
		guideLines1 = ArrayFactory.newIntPairs(6, 2);
		guideLines1[0][0] = slotPositions[1][0] + slotSize / 2;
		guideLines1[0][1] = slotPositions[1][1] + slotSize;
		guideLines1[1][0] = slotPositions[1][0] + slotSize / 2;
		guideLines1[1][1] = slotPositions[1][1] + slotSize + rowGapTop / 2;
		guideLines1[2][0] = slotPositions[1][0] + slotSize / 2;
		guideLines1[2][1] = slotPositions[1][1] + slotSize + rowGapTop / 2 - 1;
		guideLines1[3][0] = slotPositions[6][0] + slotSize / 2;
		guideLines1[3][1] = slotPositions[1][1] + slotSize + rowGapTop / 2 - 1;
		guideLines1[4][0] = slotPositions[6][0] + slotSize / 2;
		guideLines1[4][1] = slotPositions[1][1] + slotSize + rowGapTop / 2;
		guideLines1[5][0] = slotPositions[6][0] + slotSize / 2;
		guideLines1[5][1] = slotPositions[6][1];
		guideLines2 = ArrayFactory.newIntPairs(6, 2);
		guideLines2[0][0] = slotPositions[2][0] + slotSize / 2;
		guideLines2[0][1] = slotPositions[2][1] + slotSize;
		guideLines2[1][0] = slotPositions[2][0] + slotSize / 2;
		guideLines2[1][1] = slotPositions[2][1] + slotSize + rowGapTop / 2;
		guideLines2[2][0] = slotPositions[2][0] + slotSize / 2;
		guideLines2[2][1] = slotPositions[2][1] + slotSize + rowGapTop / 2;
		guideLines2[3][0] = slotPositions[6][0] + slotSize / 2;
		guideLines2[3][1] = slotPositions[2][1] + slotSize + rowGapTop / 2;
		guideLines2[4][0] = slotPositions[6][0] + slotSize / 2;
		guideLines2[4][1] = slotPositions[2][1] + slotSize + rowGapTop / 2;
		guideLines2[5][0] = slotPositions[6][0] + slotSize / 2;
		guideLines2[5][1] = slotPositions[6][1];
		guideLines3 = ArrayFactory.newIntPairs(4, 2);
		guideLines3[0][0] = slotPositions[3][0] + slotSize / 2;
		guideLines3[0][1] = slotPositions[3][1] + slotSize;
		guideLines3[1][0] = slotPositions[3][0] + slotSize / 2;
		guideLines3[1][1] = slotPositions[6][1] + slotSize / 2;
		guideLines3[2][0] = slotPositions[3][0] + slotSize / 2;
		guideLines3[2][1] = slotPositions[6][1] + slotSize / 2;
		guideLines3[3][0] = slotPositions[6][0] + slotSize;
		guideLines3[3][1] = slotPositions[6][1] + slotSize / 2;
		// Bottom-row paths start at the slot's top edge and end at slot 6's bottom edge.
		guideLines4 = ArrayFactory.newIntPairs(6, 2);
		guideLines4[0][0] = slotPositions[4][0] + slotSize / 2;
		guideLines4[0][1] = slotPositions[4][1];
		guideLines4[1][0] = slotPositions[4][0] + slotSize / 2;
		guideLines4[1][1] = slotPositions[4][1] - rowGapBottom / 2;
		guideLines4[2][0] = slotPositions[4][0] + slotSize / 2;
		guideLines4[2][1] = slotPositions[4][1] - rowGapBottom / 2;
		guideLines4[3][0] = slotPositions[6][0] + slotSize / 2;
		guideLines4[3][1] = slotPositions[4][1] - rowGapBottom / 2;
		guideLines4[4][0] = slotPositions[6][0] + slotSize / 2;
		guideLines4[4][1] = slotPositions[4][1] - rowGapBottom / 2;
		guideLines4[5][0] = slotPositions[6][0] + slotSize / 2;
		guideLines4[5][1] = slotPositions[6][1] + slotSize;
		guideLines5 = ArrayFactory.newIntPairs(6, 2);
		guideLines5[0][0] = slotPositions[5][0] + slotSize / 2;
		guideLines5[0][1] = slotPositions[5][1];
		guideLines5[1][0] = slotPositions[5][0] + slotSize / 2;
		guideLines5[1][1] = slotPositions[5][1] - rowGapBottom / 2;
		guideLines5[2][0] = slotPositions[5][0] + slotSize / 2;
		guideLines5[2][1] = slotPositions[5][1] - rowGapBottom / 2 + 1;
		guideLines5[3][0] = slotPositions[6][0] + slotSize / 2;
		guideLines5[3][1] = slotPositions[5][1] - rowGapBottom / 2 + 1;
		guideLines5[4][0] = slotPositions[6][0] + slotSize / 2;
		guideLines5[4][1] = slotPositions[5][1] - rowGapBottom / 2;
		guideLines5[5][0] = slotPositions[6][0] + slotSize / 2;
		guideLines5[5][1] = slotPositions[6][1] + slotSize;
	}
	
	/**
	 * Focus and cursor jump to slot 6, and refresh selects that slot's content, scrolls there and
	 * rebuilds the buttons, which for slot 6 can only be hintFill. Input is then disabled and
	 * phase 0 runs on the next tick, while the item waits for phase 3.
	 */
	public final void onItemChange(int result, Item item) {
		openedSlot = result;
		tick = 0;
		selectedSlot = 6;
		cursorX = slotPositions[selectedSlot][0];
		cursorY = slotPositions[selectedSlot][1];
		selectedItem = null;
		refresh(true);
		active = false;
		animPhase = 0;
		animTimer = 0;
		pendingItem = item;
	}
	
	public static void cinitclone() {
	}
	
	/**
	 * Nulls the shared buttons and the names table; until itemNames is set again, tick shows "0".
	 */
	public static void clears() {
		hintFill = null;
		hintWeaponSlot = null;
		hintBackSlot = null;
		hintSubSlot = null;
		hintArmorSlot = null;
		itemNames = null;
	}
	
}

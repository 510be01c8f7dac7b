/*
 * Runs a popup panel where the player moves item copies from a scrollable grid into six input
 * slots that feed one central result slot, and watches an animation when an upgrade result
 * arrives. The constructor fixes the slot coordinates, layoutSlots turns them into connector
 * polylines, and getInstance sizes the grid and the scroll range from itemList. Each action in
 * onHover changes equipped, then calls computeTotalPercent for the progress bar and refresh for
 * the selection and the command buttons. Calling onSelect sets ready to false, which blocks input
 * while tick steps animState from 0 to 3 and back to 0. render reads all of this state each frame,
 * and sizeHint chooses whether buttonIndex (slots) or gridIndex (grid) drives the cursor.
 */
package game6;

public final class StoneUpgradePanel extends PopupMenu
{
    /**
     * Vertical scroll for the whole content area. render subtracts its offset through translate,
     * and the touch test on the grid adds it back.
     */
    private ScrollBar scroll;
    /**
     * Command buttons that are drawn and clicked in pointer mode. release either adopts the list
     * it is given as this field or refills it with the close button alone.
     */
    private VectorList cmdList;

    /**
     * Copied from PopupMenu.gridColumns in getInstance. Grid index i sits in column i % columns
     * and row i / columns, so index 7 with 5 columns is column 2, row 1.
     */
    private int columns;
    /**
     * Number of grid rows. It is never below 2, so an empty grid still draws two rows of frames.
     */
    private int rows;
    /**
     * Horizontal gap between neighbouring slots. It is also added to the top offset of every grid
     * cell.
     */
    private int slotGap;
    /**
     * Width and height of every slot and grid cell, taken from the width of frame image 4.
     */
    private int slotSize;
    /**
     * Vertical space under the top slot row. The connectors of slots 1 and 2 run across at half of
     * this height.
     */
    private int infoHeight;
    /**
     * Vertical space above the bottom slot row. The connectors of slots 4 and 5 run across at half
     * of this height.
     */
    private int arrowHeight;
    /**
     * Left edge of the info label. The label is drawn at (gridX, gridY), and the progress bar sits
     * at gridY + 1.
     */
    private int gridX;
    /**
     * Top of the grid block. The cells start barGap + rowGap + slotGap below it.
     */
    private int gridY;
    /**
     * Height of the progress bar in pixels. It is also one of the spacings that getInstance and
     * render add above the grid cells.
     */
    private int barGap;
    /**
     * Sum of 20 for each filled slot among 0 to 4, so it ranges from 0 to 100. Slot 5 never adds
     * to it.
     */
    private int totalPercent;
    private int progress; // Eases toward totalPercent and fills the progress bar
    /**
     * Top-left corner of the cursor cell in content coordinates, written by render and onSelect.
     * refresh reads it to scroll, and onDismiss reads it to place the popup.
     */
    private int highlightX;
    private int highlightY;
    private int buttonIndex; // Selected slot (0..6)
    private int gridIndex; // Selected cell of the item grid
    private int animState; // 0=start, 1=effects moving to the result slot, 2=result effect, 3=reset
    private int resultType; // 0=success, other values show the failure effect, -1=none
    /**
     * Sprite frame indices for the moving effects. render picks entry frame % 10, so the sprite
     * cycles through frames 0, 1 and 2 in a fixed order.
     */
    private byte[] frameTable;

    /**
     * Grid contents: copies of inventory items whose counts are reduced for matches already placed
     * in the slots. It is rebuilt only by rebuildItemList.
     */
    private VectorList itemList;
    /**
     * Item under the cursor. In grid mode it is the same object as the itemList entry, so a count
     * change made through it shows in the grid.
     */
    private Item selectedItem;
    private boolean rebuildFlag;
    /**
     * Set to null only for a moment, while rebuildItemList runs in its full-inventory mode. Each
     * such place creates a new 7-entry array right after.
     */
    private Item[] equipped; // Slots 0-5 take the inputs, slot 6 shows the result
    /**
     * Top-left x and y of each of the 7 slots in content coordinates, filled once in the
     * constructor.
     */
    private int[][] slotPositions;
    /**
     * Created on first use by setSlot. A false entry hides the connector line of that slot, and
     * the animation clears entries one by one as each effect finishes.
     */
    private boolean[] slotActive;

    /**
     * Polyline points from input slot 0 to the result slot, rebuilt by layoutSlots. Connectors 0
     * and 3 have 4 points, the others have 6, and drawSlotEffects draws the point pairs (0,1),
     * (2,3) and, where present, (4,5).
     */
    private int[][] connector0;
    private int[][] connector1;
    private int[][] connector2;
    private int[][] connector3;
    private int[][] connector4;
    private int[][] connector5;

    /**
     * Shared command buttons that buildDisplayList adds to its lists. clears sets them to null.
     */
    public static MenuButton hintSlot;
    public static MenuButton hintWeapon;
    public static MenuButton hintTab;
    public static MenuButton hintAccessory;
    public static MenuButton hintArmor;

    /**
     * PointEffect objects for the upgrade animation, one per filled input slot. It is rebuilt in
     * animation state 0 and cleared when all of them are done.
     */
    private VectorList effectList;
    
    /**
     * Label texts indexed by the bonus field of the item in slot 0. The label falls back to "0"
     * when the lookup throws.
     */
    public static String[] itemNames;
    /**
     * Text drawn at the top left of the grid. tick refreshes it from slot 0 each frame.
     */
    private String infoText;

	private boolean ready; // False while the upgrade animation runs
	private boolean busy; // True while the slot items are hidden by the animation

	/**
	 * Tick counter inside animation states 2 and 3. It is reset to 0 on entering each of them.
	 */
	private int animTick;
	private Item pendingItem; // Item shown in the result slot once the animation ends

    static {
    	// Runs when the class loads. initClones has an empty body, so this block has no further
    	// effect here.
    	Static.regClass(32);
    	initClones();
    }
    
    /**
     * Builds the fixed layout. Slot coordinates come first because layoutSlots and getInstance
     * both read slotPositions, and refresh needs the grid sizes that getInstance sets.
     */
    public StoneUpgradePanel(final String s) {
		// Cycle of sprite frames used by render for the moving effects.
		this.frameTable = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1, 2, 2 };
    	this.itemList = new VectorList("Tab_lvupStone vecItem");
		this.ready = true;
		this.busy = false;
		this.infoText = "";
		this.animTick = 0;
		this.cmdList = new VectorList("Tab_Clan_Home cmdList");
		this.visible = true;
		this.iconId = 7;
		this.style = 8;
		this.title = s;
		// Scroll bar:
		this.scroll = new ScrollBar(this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0, 0, 10, true);
		// Calculates the slot size based on the size of the image (slot)
		this.slotSize = ResourceImage.tilesWide(HudRenderer.frameImages[4].image);
		this.slotGap = 4;
		this.infoHeight = 15;
		this.arrowHeight = 10;
		// Progress bar height:
		this.barGap = 5;
		// X and Y coordinates of each of the 7 slots:
		this.slotPositions = GridFactory.create(7, 2);
		// Item placed in each slot:
		this.equipped = new Item[7];
		// Calculates the X and Y coordinates of each slot: (0 to 3 on the top row, 4 and 5 on the bottom row, 6 in the middle):
		final int n2 = this.contentX + (this.contentWidth - this.slotSize) / 2;
		// Left x of the four-slot top row, centred in the content area. The row is
		// 4*(slotSize+slotGap) - slotGap wide. Example: width 200, slot 24, gap 4 gives 108, so
		// the row starts at contentX + 46.
		final int n3 = this.contentX + (this.contentWidth - 4 * (this.slotSize + this.slotGap) + this.slotGap) / 2;
		// The top row starts 5 px below the content top. getInstance uses the same 5 px margin.
		final int n4 = this.contentY + 5;
		final int n5 = this.slotSize + rowGap;
		// Example with contentY 0, slot 24 and rowGap 4: n5 = 28, so the result slot is at y = 5 +
		// 28 + 15 = 48.
		final int n6 = n4 + n5 + this.infoHeight;
		// Continuing the example, the bottom row is at y = 48 + 28 + 10 = 86.
		final int n7 = n6 + (this.slotSize + rowGap) + this.arrowHeight;
		for (int i = 0; i < this.slotPositions.length; ++i) {
			// Slots 0, 1, 2 and 3:
			if (i < 4) {
				this.slotPositions[i][0] = n3 + i * (this.slotSize + this.slotGap);
				this.slotPositions[i][1] = n4;
			// Slots 4 and 5:
			} else if (i < 6) {
				// Slots 4 and 5 take top-row columns 1 and 2 (i - 3), so they sit under slots 1
				// and 2.
				this.slotPositions[i][0] = n3 + (i - 3) * (this.slotSize + this.slotGap);
				this.slotPositions[i][1] = n7;
			// Slot 6:
			} else {
				// Slot 6 is centred horizontally, using n2, between the two rows.
				this.slotPositions[i][0] = n2;
				this.slotPositions[i][1] = n6;
			}
		}
		// Must come after slotPositions is filled, because every connector point is derived from
		// it.
		this.layoutSlots(-1);
		// Calculates the rows, the scroll height and the grid position:
    	this.getInstance();
    	// The grid is still empty here, so refresh forces the cursor onto the slots.
    	this.refresh(false);
    	// Marks that the interface is initialized:
		this.ready = true;
		// Marks that the interface is not busy:
		this.busy = false;
    	// Created after refresh, so this empty list is the one the first animation starts from.
    	this.effectList = new VectorList();
    	// No result yet:
    	this.resultType = -1;
    	this.infoText = "";
    }

    // Calculates the rows of the item grid, the scroll height and the position of the grid and the progress bar:
    private void getInstance() {
        // Rows are the ceiling of items divided by columns, for example 7 items in 5 columns gives
        // 2 rows.
        final int v = this.itemList.size();
        this.columns = PopupMenu.gridColumns;
        // Rows:
        this.rows = ((v % this.columns == 0) ? (v / this.columns) : (v / this.columns + 1));
        if (this.rows < 2) {
            this.rows = 2;
        }
        
        // Scroll range: the full content height minus the visible height. Example with slot 24,
        // infoHeight 15, arrowHeight 10, barGap 5, rowGap 4, 2 rows and contentHeight 150: 187 -
        // 150 = 37.
        final int n = 5 + this.slotSize + this.infoHeight + this.slotSize + this.arrowHeight + this.slotSize + this.infoHeight + this.barGap + rowGap + this.rows * (this.slotSize + rowGap) + 5 - this.contentHeight;
        // Vertical scrolling:
        this.scroll.setContentHeight(n);
        this.gridX = this.contentX + 2;
        // Places the grid so its bottom touches the content bottom. Example with contentY 0 and
        // height 150: 150 - 56 - 4 - 5 - 4 = 81.
        this.gridY = this.contentY + this.contentHeight - this.rows * (this.slotSize + rowGap) - rowGap - this.barGap - this.slotGap;
        // n18 is the bottom of the slot block. With the same numbers it is 5+24+15+24+10+24+15 =
        // 117.
        final int n18 = this.contentY + 5 + this.slotSize + this.infoHeight + this.slotSize + this.arrowHeight + this.slotSize + this.infoHeight;
        
		// When the bottom-anchored grid would overlap the slot block (81 < 126 in the example),
		// the grid starts right under the slots and the extra height is reached by scrolling.
		if (this.gridY < n18 + this.barGap + rowGap) {
			this.gridY = n18;
		}
    }

    // Marks a slot as active or not:
    private void setSlot(final int n, final boolean b) {
        // If there is no active slot list, instantiate it:
        if (this.slotActive == null) {
            // Created lazily, so setSlot may be the first code to touch slotActive.
            this.slotActive = new boolean[7];
        }
        // n == -1 sets every slot, otherwise only slot n:
        if (n == -1) {
            for (int i = 0; i < this.slotActive.length; ++i) {
                this.slotActive[i] = b;
            }
        } else if (n < this.slotActive.length) {
            this.slotActive[n] = b;
        }
    }

    // Opens the panel:
    public final void open(Item item) {
        // Instantiating an array to store an item for each slot:
        this.equipped = new Item[7];
        // Marks all slots as active:
        this.setSlot(-1, true);
        // Puts the given item into slot 0:
		this.equipSlot(0, item);
		// Rebuilds the item grid:
        rebuildItemList();
        // Calculates the total percent:
        this.computeTotalPercent();
        this.ready = true;
        this.busy = false;
        this.effectList = new VectorList();
        this.resultType = -1;
        this.layoutSlots(-1);
        // Puts the cursor on the item grid.
        this.sizeHint = 1;
        this.buttonIndex = 0;
        this.gridIndex = 0;
        this.refresh(true);
    }

    // Rebuilds the item grid from the inventory, leaving out the copies already placed in the slots:
    private void rebuildItemList() {
        int i = 0;
        this.itemList.clear();
        while (i < Player.inventory.size()) {
            // Null inventory entries are skipped.
            final Item item = (Item) Player.inventory.get(i);
            if (item != null) {
                final Item alloc = new Item();
                final Item copyItem = Item.copyItem(item, (short)0);
                // The count is taken from the inventory entry and is then reduced only on this
                // copy.
                copyItem.count = item.count;
                
                if (this.equipped == null) {
                    // Full-inventory mode: items of the extra-field, rare or timed types are
                    // listed unchanged.
                    if ((Potion.hasExtraField(copyItem.slot) || Potion.isRareType(copyItem.slot) || Potion.isTimedType(copyItem.slot))) {
                        this.itemList.add(copyItem);
                    }
                } else {
                    // Items that are neither rare nor timed belong to slots 0 to 3. Only those
                    // with the extra field are considered.
                    if (!Potion.isRareType(copyItem.slot) && !Potion.isTimedType(copyItem.slot)) {
                        if (Potion.hasExtraField(copyItem.slot)) {
                            boolean once = false;
                            // Subtracts one per slot among 0 to 3 that holds the same typeId and
                            // known value. The last match decides, so the item is listed only if
                            // it matched at least once and some copies remain. Example: count 2,
                            // two matching slots, result 0, not listed.
                            for (int i2 = 0; i2 < 4; ++i2) {
                                if (this.equipped[i2] != null && copyItem.typeId == this.equipped[i2].typeId && item.known == this.equipped[i2].known) {
                                    --copyItem.count;
                                    if (copyItem.count > 0) {
                                        once = true;
                                    } else {
                                    	once = false;
                                    }
                                }
                            }
                            // Items of this kind with no match in slots 0 to 3 are left out here.
                            if (once) {
                                this.itemList.add(copyItem);
                            }
                        }
                    } else {
                        boolean b = false;
                        // Rare or timed items match against slots 4 and 5. A match always decides
                        // b, but one is subtracted only when known also agrees.
                        for (int i2 = 4; i2 < 6; ++i2) {
                            if (this.equipped[i2] != null && copyItem.typeId == this.equipped[i2].typeId) {
                                if (item.known == this.equipped[i2].known) {
                                    --copyItem.count;
                                }
                                if (copyItem.count > 0) {
                                    b = true;
                                } else {
                                	b = false;
                                }
                            }
                        }
                        // Any item whose inventory count is positive is listed, even if the
                        // subtraction brought the copy's own count down to zero.
                        if (!b && item.count > 0) {
                        	b = true;
                        }
                        if (b) {
                            this.itemList.add(copyItem);
                        }
                    }
                }
            }
            ++i;
        }
        // The list size may have changed, so the rows, scroll range and grid position are
        // recomputed.
        this.getInstance();
    }

    // Puts a copy of the item into slot n (slot 6 is the result slot), or empties it when the item is null:
    private void equipSlot(final int n, final Item item) {
        if (item != null) {
            this.equipped[n] = new Item();
            this.equipped[n] = Item.copyItem(item, (short)1);
            this.setSlot(n, true);
        } else {
            this.equipped[n] = null;
            this.setSlot(n, false);
        }
    }

    /**
     * Runs every frame. It handles scrolling, item details and the progress easing, then steps the
     * upgrade animation while ready is false, and finally refreshes the info label.
     */
    public final void tick() {
    	int i = 0;
        super.tick();
    	// Scrolls the panel when necessary:
        final int offset = this.scroll.offset;
        this.scroll.update();
        
        // Any change or motion of the scroll re-runs init. Otherwise the description of the
        // selected item is updated.
        if(this.scroll.offset != offset || this.scroll.moving){
        	this.init();
        } else if (this.selectedItem != null) {
        	this.updateDescription();
        }

        // Shows the details of the selected item:
        if (this.selectedItem != null) {
            this.showDetails(this.selectedItem.messageHeight, Light_nodeSize - GameCanvas.lineHeight - 5);
            this.setDetailItem(this.selectedItem);
        }

        // The progress eases toward the total percent:
        this.progress = (this.totalPercent + this.progress) / 2;
        if (MathUtil.abs(this.progress - this.totalPercent) < 2) {
            this.progress = this.totalPercent;
        }

        if (!this.ready) {
            if (this.scroll != null) {
                // Effects created through addItem use screen coordinates, so the scroll offset is
                // subtracted from their y. PointEffect positions stay in content coordinates
                // because render draws them inside the translated graphics.
                i = this.scroll.offset;
            }
            // In states 0 and 1, one effect is added every 7th frame at the centre of the result
            // slot.
            if (this.animState < 2 && GameCanvas.frameCount % 7 == 0) {
                this.addItem(122, MathUtil.random(3), this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - i + this.slotSize / 2, 0, 0);
            }

            // State 0 creates one moving effect per filled input slot. It starts at the slot
            // centre and first heads for point 0 of that slot's connector, which is connector0 by
            // default.
            if (this.animState == 0) {
                this.effectList = new VectorList();
                if (this.equipped != null) {
                    for (int j = 0; j < this.equipped.length - 1; ++j) {
                    	// Starts an effect on each filled slot:
                        if (this.equipped[j] != null) {
                            final PointEffect element = new PointEffect();
                            element.slotIndex = j;
                            element.x = this.slotPositions[j][0] + this.slotSize / 2;
                            element.y = this.slotPositions[j][1] + this.slotSize / 2;
                            element.sprite = new SpriteAnimation(27);
                            int n2 = this.connector0[0][0];
                            int n3 = this.connector0[0][1];
                            if (j == 1) {
                                n2 = this.connector1[0][0];
                                n3 = this.connector1[0][1];
                            } else if (j == 2) {
                                n2 = this.connector2[0][0];
                                n3 = this.connector2[0][1];
                            } else if (j == 3) {
                                n2 = this.connector3[0][0];
                                n3 = this.connector3[0][1];
                            } else if (j == 4) {
                                n2 = this.connector4[0][0];
                                n3 = this.connector4[0][1];
                            } else if (j == 5) {
                                n2 = this.connector5[0][0];
                                n3 = this.connector5[0][1];
                            }
                            element.targetX = n2;
                            element.targetY = n3;
                            element.flipped = false;
                            element.done = false;
                            element.kind = 0;
                            // Movement begins only once frame passes startFrame (5 to 14). Because
                            // frame itself starts at a random value, some effects start moving at
                            // once and others wait.
                            element.startFrame = 5 + MathUtil.random(10);
                            element.frame = MathUtil.random(20);
                            this.effectList.add(element);
                            this.addItem(62, 0, element.x, element.y + 15 - i, 0, 0);
                        }
                    }
                }
                this.animState = 1;
                // Hides the slot items in render while the effects travel.
                this.busy = true;
            } else if (this.animState == 1) {
                // n4 starts at the list size each tick and drops once for each done effect. State
                // 2 begins only when every effect is done in the same pass.
                int n4 = this.effectList.size();
                for (int k = 0; k < this.effectList.size(); ++k) {
                    final PointEffect pointEffect = (PointEffect) this.effectList.get(k);
                    if (pointEffect != null) {
                        ++pointEffect.frame;
                        if (pointEffect.frame > pointEffect.startFrame) {
                            // On reaching a target, the kind field selects the next leg: kind 0
                            // goes to connector point 1, kind 1 goes to point 3, and kind 2 either
                            // finishes or goes to point 5.
                            if (pointEffect.x == pointEffect.targetX && pointEffect.y == pointEffect.targetY) {
                                if (pointEffect.kind == 0) {
                                    int n5 = this.connector0[1][0];
                                    int n6 = this.connector0[1][1];
                                    if (pointEffect.slotIndex == 1) {
                                        n5 = this.connector1[1][0];
                                        n6 = this.connector1[1][1];
                                    } else if (pointEffect.slotIndex == 2) {
                                        n5 = this.connector2[1][0];
                                        n6 = this.connector2[1][1];
                                    } else if (pointEffect.slotIndex == 3) {
                                        n5 = this.connector3[1][0];
                                        n6 = this.connector3[1][1];
                                    } else if (pointEffect.slotIndex == 4) {
                                        n5 = this.connector4[1][0];
                                        n6 = this.connector4[1][1];
                                    } else if (pointEffect.slotIndex == 5) {
                                        n5 = this.connector5[1][0];
                                        n6 = this.connector5[1][1];
                                    }
                                    pointEffect.targetX = n5;
                                    pointEffect.targetY = n6;
                                    pointEffect.kind = 1;
                                } else {
                                    if (pointEffect.kind != 1) {
                                        if (pointEffect.kind == 2) {
                                            if (!pointEffect.done && pointEffect.flipped) {
                                                pointEffect.done = true;
                                                this.setSlot(pointEffect.slotIndex, false);
                                            }
                                            if (!pointEffect.done) {
                                                int n5 = pointEffect.targetX;
                                                int n6 = pointEffect.targetY;
                                                pointEffect.flipped = true;
                                                if (pointEffect.slotIndex == 1) {
                                                    n5 = this.connector1[5][0];
                                                    n6 = this.connector1[5][1];
                                                } else if (pointEffect.slotIndex == 2) {
                                                    n5 = this.connector2[5][0];
                                                    n6 = this.connector2[5][1];
                                                } else if (pointEffect.slotIndex == 4) {
                                                    n5 = this.connector4[5][0];
                                                    n6 = this.connector4[5][1];
                                                } else if (pointEffect.slotIndex == 5) {
                                                    n5 = this.connector5[5][0];
                                                    n6 = this.connector5[5][1];
                                                }
                                                pointEffect.targetX = n5;
                                                pointEffect.targetY = n6;
                                            }
                                        }
                                    } else {
                                        int n5 = this.connector0[3][0];
                                        int n6 = this.connector0[3][1];
                                        // flipped marks the last leg. Slots 0 and 3 have only 4
                                        // connector points, so flipped is set to true here and
                                        // their effects finish when they reach point 3.
                                        pointEffect.flipped = true;
                                        if (pointEffect.slotIndex == 1) {
                                            n5 = this.connector1[3][0];
                                            n6 = this.connector1[3][1];
                                            pointEffect.flipped = false;
                                        } else if (pointEffect.slotIndex == 2) {
                                            n5 = this.connector2[3][0];
                                            n6 = this.connector2[3][1];
                                            pointEffect.flipped = false;
                                        } else if (pointEffect.slotIndex == 3) {
                                            n5 = this.connector3[3][0];
                                            n6 = this.connector3[3][1];
                                            pointEffect.flipped = true;
                                        } else if (pointEffect.slotIndex == 4) {
                                            n5 = this.connector4[3][0];
                                            n6 = this.connector4[3][1];
                                            pointEffect.flipped = false;
                                        } else if (pointEffect.slotIndex == 5) {
                                            n5 = this.connector5[3][0];
                                            n6 = this.connector5[3][1];
                                            pointEffect.flipped = false;
                                        }
                                        pointEffect.targetX = n5;
                                        pointEffect.targetY = n6;
                                        pointEffect.kind = 2;
                                    }
                                }
                            } else {
                                // Moves one pixel per tick on each axis toward the target, so
                                // diagonal steps happen only while both axes still differ. A
                                // distance of 0 on an axis means no move on that axis.
                                int n5 = pointEffect.targetX;
                                int n6 = pointEffect.targetY;
                                final int n7 = n5;
                                n5 = 1;
                                final int n8 = 1;
                                if (MathUtil.abs(pointEffect.x - n7) < MathUtil.abs(n5)) {
                                    pointEffect.x = n7;
                                } else {
                                    if (pointEffect.x > n7) {
                                        pointEffect.x -= MathUtil.abs(n5);
                                    }
                                    if (pointEffect.x < n7) {
                                        pointEffect.x += MathUtil.abs(n5);
                                    }
                                }
                                if (MathUtil.abs(pointEffect.y - n6) < MathUtil.abs(n8)) {
                                    pointEffect.y = n6;
                                } else {
                                    if (pointEffect.y > n6) {
                                        pointEffect.y -= MathUtil.abs(n8);
                                    }
                                    if (pointEffect.y < n6) {
                                        pointEffect.y += MathUtil.abs(n8);
                                    }
                                }
                            }
                        }
                        if(pointEffect.done)
                        	--n4;
                        if(n4 <= 0){
			                this.animState = 2;
			                this.animTick = 0;
			                // The cleared list ends the loop at once, because the loop condition
			                // reads its size again.
			                this.effectList.clear();
			            }
                    }
                }
            } else if (this.animState == 2) {
                // State 2 lasts 50 ticks. Rising effects appear on every 3rd frame during the
                // first 25 ticks, and the result effect appears at tick 45.
                ++this.animTick;
                if (this.animTick <= 25 && GameCanvas.frameCount % 3 == 0) {
                    this.addItem(141, MathUtil.random(3), this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - i + this.slotSize / 2, 0, 0);
                }
                if (this.animTick == 45) {
                    // resultType 0 gets one effect, and every other value gets the other effect,
                    // placed 5 px to the left.
                    if (this.resultType == 0) {
                        this.addItem(208, 0, this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - i + this.slotSize / 2 + 10, 0, 0);
                    } else {
                        this.addItem(207, 0, this.slotPositions[6][0] + this.slotSize / 2 - 5, this.slotPositions[6][1] - i + this.slotSize / 2, 0, 0);
                    }
                }
                if (this.animTick == 50) {
                    this.animState = 3;
                    this.animTick = 0;
                }
            } else if (this.animState == 3) {
                ++this.animTick;
                // Tick 1 of state 3 resets the session: the grid is rebuilt from the full
                // inventory, all input slots are emptied and made active, and only the pending
                // item is shown in slot 6.
                if (this.animTick == 1) {
                    // Setting this to null selects the full-inventory mode of rebuildItemList.
                    this.equipped = null;
                    this.rebuildItemList();
                    this.equipped = new Item[7];
                    this.setSlot(-1, true);
                    this.equipSlot(6, this.pendingItem);
                    this.pendingItem = null;
                    this.layoutSlots(-1);
                    this.effectList = new VectorList();
                    this.resultType = -1;
                    this.busy = false;
                }
                // Input is blocked for 20 more ticks, then ready is set again and animState
                // returns to 0.
                if (this.animTick == 20) {
                    this.refresh(true);
                    this.ready = true;
                    this.animState = 0;
                }
            }
        }
        
        /**
         * Updates the label from the item in slot 0.
         */
		try {
			// With slot 0 empty the label keeps its previous text.
			if(equipped[0] == null)
				return;
			infoText = itemNames[equipped[0].bonus];
		} catch (final Exception exception) {
			// Any exception, for example a null itemNames or a bonus outside the array, shows "0".
			infoText = "0";
		}

    }

    // Rebuilds the command buttons:
    public final void resetTimer() {
        super.resetTimer();
        this.cmdList.clear();
        this.release(this.buildDisplayList());
        this.init();
    }

    /**
     * Draws in content coordinates after the translate, covering the grid, the slots, the
     * connector lines, the cursor cell, the effects, the label and the progress bar. The cursor
     * and the pointer buttons are drawn after applyCamera.
     */
    public final void render(final ScaledGraphics graphics) {
        super.render(graphics);
        graphics.setClip(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        // Applying scroll move to menu:
        graphics.translate(0, -this.scroll.offset);
        
        // Items of the grid:
        if (this.ready) {
            // Grid items are hidden while the animation runs, but their frames are still drawn.
            for (int i = 0; i < this.itemList.size(); ++i) {
                final Item item = (Item) this.itemList.get(i);
                if (item != null) {
                    // Cell position: x = contentX + rowGap + column*(slotSize+rowGap), and y adds
                    // row*(slotSize+rowGap) below gridY + barGap + rowGap + slotGap.
                    item.draw(graphics, this.contentX + rowGap + i % this.columns * (this.slotSize + rowGap), this.gridY + this.barGap + rowGap + this.slotGap + i / this.columns * (this.slotSize + rowGap), this.slotSize, true, true);
                }
            }
        }
        // Frames are drawn for every cell of rows*columns, even where no item is placed.
        for (int j = 0; j < this.rows; ++j) {
            for (int k = 0; k < this.columns; ++k) {
                graphics.drawImageRegion(HudRenderer.frameImages[4], 0, 0, this.slotSize, this.slotSize, 0, this.contentX + rowGap + k * (this.slotSize + rowGap), this.gridY + this.barGap + rowGap + this.slotGap + j * (this.slotSize + rowGap), 0);
            }
        }
        // Lines from the filled slots to the result slot:
        this.drawSlotEffects(graphics);
        // Items and frames of the slots:
        for (int i = 0; i < this.slotPositions.length; ++i) {
            final int x = this.slotPositions[i][0];
            final int y = this.slotPositions[i][1];
            // Slot items are skipped while busy, because the moving effects stand in for them.
            if (this.equipped != null && !this.busy && this.equipped[i] != null) {
                this.equipped[i].draw(graphics, x, y, this.slotSize, true, true);
            }
            if ((i == 4 || i == 5) && this.equipped[i] == null) {
                // An empty slot 4 shows the lower half of the i_tab_lvup image and an empty slot 5
                // the upper half, centred in the slot.
                final int n3 = (i == 5) ? 0 : 1;
                final ResourceImage loadImage;
                if ((loadImage = HudRenderer.loadImage("/interface/", "i_tab_lvup")) != null) {
                    graphics.drawImageRegion(loadImage, 0, n3 * (ResourceImage.tilesHigh(loadImage.image) / 2), ResourceImage.tilesWide(loadImage.image), ResourceImage.tilesHigh(loadImage.image) / 2, 0, x + this.slotSize / 2, y + this.slotSize / 2, 3);
                }
            }
            graphics.drawImageRegion(HudRenderer.frameImages[4], 0, 0, this.slotSize, this.slotSize, 0, x, y, 0);
        }
        /* =================================================================================================================== */        
        if (MenuScreen2.isState((byte)1)) {
            // Slot mode highlights the slot at buttonIndex. After the cursor leaves past slot 0,
            // buttonIndex is -1 and nothing is drawn.
            if (sizeHint == 0) {
                final int n = this.buttonIndex;
                if (n >= 0 && n <= this.slotPositions.length) {
                    this.highlightX = this.slotPositions[n][0];
                    this.highlightY = this.slotPositions[n][1];
                    graphics.drawImage(HudRenderer.buttonPressed, this.highlightX, this.highlightY, 0);
                }
            } else if (sizeHint == 1) {
                if (this.gridIndex >= 0) {
                    // Same cell formula as the grid drawing, with slotGap added last.
                    this.highlightX = this.contentX + rowGap + this.gridIndex % this.columns * (this.slotSize + rowGap);
                    this.highlightY = this.gridY + this.barGap + rowGap + this.gridIndex / this.columns * (this.slotSize + rowGap) + this.slotGap;
                    graphics.drawImage(HudRenderer.buttonPressed, this.highlightX, this.highlightY, 0);
                }
            }
        }

		try {
			for (int l = 0; l < this.effectList.size(); ++l) {
				final PointEffect pointEffect = (PointEffect) this.effectList.get(l);
				// Only effects that are moving and not yet done are drawn. Any exception while
				// drawing them is caught and ignored.
				if (pointEffect != null && !pointEffect.done && pointEffect.frame > pointEffect.startFrame && pointEffect.sprite != null) {
					pointEffect.sprite.drawFrame(this.frameTable[pointEffect.frame % this.frameTable.length], pointEffect.x, pointEffect.y, 0, 3, graphics);
				}
			}
		} catch (final Exception ex) {}
        // Draws the label above the grid:
        HudRenderer.drawIconLabel(graphics, new StringBuffer().append(this.infoText).toString(), Font.plain, HudRenderer.arrowTiles, 1, 0, this.gridX, this.gridY, 0, 0, null);
        // The progress bar is 50 px wide and right-aligned in the content area, level with the
        // label.
        final int n2 = this.contentX + this.contentWidth - 50 - rowGap;
        final int n3 = this.gridY + 1;
        // Progress bar:
		graphics.setColor(-8948105);
		graphics.fillRect(n2, n3, 50, this.barGap);
        if (this.progress > 0) {
            // Converts the percentage into pixels. Example: progress 60 gives 30 px, and the
            // result is kept between 0 and 50.
            int n4 = this.progress * 50 / 100;
            if (n4 <= 0) {
            	n4 = 0;
			} else if (n4 > 50) {
				n4 = 50;
			}
            // The fill colour changes at the thresholds 30 and 60.
            if (this.progress < 30) {
            	graphics.setColor(-4592711);
			} else if (this.progress < 60) {
				graphics.setColor(-10298782);
			} else {
				graphics.setColor(-8329666);
			}
            graphics.fillRect(n2, n3, n4, this.barGap);
        }
        this.visibleNoop(graphics, 0);
        /*
         * Details of the selected item
         */
        this.drawNodeDetails(graphics, this.selectedItem, null, this.itemX, this.itemY, 0);
        GameCanvas.applyCamera(graphics);
        
        /*
         * == Draws the cursor on the selected item ================================================================================================================================
         */
        if (this.ready && MenuScreen2.isState((byte)1)) {
        	this.drawCursor(graphics, this.sizeHint, this.highlightX, this.highlightY, this.contentY, this.contentHeight, this.slotSize, this.scroll.offset);
        }
        
        // Pointer buttons are drawn only with pointer input, when no other screen is active and
        // the current message has no menu items.
        if (!GameCanvas.pointerEnabled || this.cmdList == null || !GameCanvas.isNoScreenActive() || GameCanvas.currentMessage.menuItems.size() > 0) {
        	return;
        }
        for (int n5 = 0; n5 < this.cmdList.size(); ++n5) {
            final MenuButton menuButton = (MenuButton) this.cmdList.get(n5);
            menuButton.updateAndDraw(graphics, menuButton.posX, menuButton.posY);
        }
    }

    /**
     * Draws the connector lines of the filled and active input slots in one colour that cycles
     * over a 20-frame period: frames 0 to 6, 7 to 12 and 13 to 19 each use a different colour. The
     * lines disappear from animation state 2 on.
     */
    private void drawSlotEffects(final ScaledGraphics graphics) {
        try {
			if (GameCanvas.frameCount % 20 < 7) {
				graphics.setColor(-16399358);
			} else {
				if (GameCanvas.frameCount % 20 < 13) {
					graphics.setColor(-12002232);
				} else {
					graphics.setColor(-10298782);
				}
			}
            // The colour is set before this return, so it stays set on the graphics even when no
            // line is drawn.
            if (this.animState >= 2) {
            	return;
            }
            // Each connector is drawn as separate segments between consecutive point pairs.
            // Neighbouring points of two segments differ by at most one pixel, so the segments
            // join up.
            if (this.equipped[0] != null && this.slotActive[0]) {
                final int n = this.connector0[0][0];
                final int n2 = this.connector0[0][1];
                final int n3 = this.connector0[1][0];
                final int n4 = this.connector0[1][1];
                final int n5 = this.connector0[2][0];
                final int n6 = this.connector0[2][1];
                final int n7 = this.connector0[3][0];
                final int n8 = this.connector0[3][1];
                graphics.drawThickLine(n, n2, n3, n4);
                graphics.drawThickLine(n5, n6, n7, n8);
            }
            if (this.equipped[1] != null && this.slotActive[1]) {
                final int n2 = this.connector1[0][0];
                final int n = this.connector1[0][1];
                final int n3 = this.connector1[1][0];
                final int n9 = this.connector1[1][1];
                final int n4 = this.connector1[2][0];
                final int n10 = this.connector1[2][1];
                final int n5 = this.connector1[3][0];
                final int n11 = this.connector1[3][1];
                final int n6 = this.connector1[4][0];
                final int n12 = this.connector1[4][1];
                final int n7 = this.connector1[5][0];
                final int n13 = this.connector1[5][1];
                graphics.drawThickLine(n2, n, n3, n9);
                graphics.drawThickLine(n4, n10, n5, n11);
                graphics.drawThickLine(n6, n12, n7, n13);
            }
            if (this.equipped[2] != null && this.slotActive[2]) {
                final int n4 = this.connector2[0][0];
                final int n14 = this.connector2[0][1];
                final int n2 = this.connector2[1][0];
                final int n15 = this.connector2[1][1];
                final int n5 = this.connector2[2][0];
                final int n16 = this.connector2[2][1];
                final int n6 = this.connector2[3][0];
                final int n17 = this.connector2[3][1];
                final int n7 = this.connector2[4][0];
                final int n18 = this.connector2[4][1];
                final int n19 = this.connector2[5][0];
                final int n20 = this.connector2[5][1];
                graphics.drawThickLine(n4, n14, n2, n15);
                graphics.drawThickLine(n5, n16, n6, n17);
                graphics.drawThickLine(n7, n18, n19, n20);
            }
            if (this.equipped[3] != null && this.slotActive[3]) {
                final int n4 = this.connector3[0][0];
                final int n14 = this.connector3[0][1];
                final int n2 = this.connector3[1][0];
                final int n15 = this.connector3[1][1];
                final int n5 = this.connector3[2][0];
                final int n16 = this.connector3[2][1];
                final int n6 = this.connector3[3][0];
                final int n17 = this.connector3[3][1];
                graphics.drawThickLine(n4, n14, n2, n15);
                graphics.drawThickLine(n5, n16, n6, n17);
            }
            if (this.equipped[4] != null && this.slotActive[4]) {
                final int n2 = this.connector4[0][0];
                final int n = this.connector4[0][1];
                final int n3 = this.connector4[1][0];
                final int n9 = this.connector4[1][1];
                final int n4 = this.connector4[2][0];
                final int n10 = this.connector4[2][1];
                final int n5 = this.connector4[3][0];
                final int n11 = this.connector4[3][1];
                final int n6 = this.connector4[4][0];
                final int n12 = this.connector4[4][1];
                final int n7 = this.connector4[5][0];
                final int n13 = this.connector4[5][1];
                graphics.drawThickLine(n2, n, n3, n9);
                graphics.drawThickLine(n4, n10, n5, n11);
                graphics.drawThickLine(n6, n12, n7, n13);
            }
            if (this.equipped[5] != null && this.slotActive[5]) {
                final int n2 = this.connector5[0][0];
                final int n21 = this.connector5[0][1];
                final int n3 = this.connector5[1][0];
                final int n22 = this.connector5[1][1];
                final int n4 = this.connector5[2][0];
                final int n23 = this.connector5[2][1];
                final int n5 = this.connector5[3][0];
                final int n24 = this.connector5[3][1];
                final int n6 = this.connector5[4][0];
                final int n25 = this.connector5[4][1];
                final int n7 = this.connector5[5][0];
                final int n26 = this.connector5[5][1];
                graphics.drawThickLine(n2, n21, n3, n22);
                graphics.drawThickLine(n4, n23, n5, n24);
                graphics.drawThickLine(n6, n25, n7, n26);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    // Calculates the overall percentage that fills the progress bar:
    private void computeTotalPercent() {
        // Each filled slot among 0 to 4 adds 20. Example: slots 0, 1 and 4 filled give 60, and
        // filling slot 5 as well still gives 60.
        this.totalPercent = 0;
        // For each slot except the result slot:
        for (int i = 0; i < this.equipped.length - 1; ++i) {
        	// If there is an item in this slot:
            if (this.equipped[i] != null) {
            	// Every item counts 20%:
				this.equipped[i].charges = 20;
				// Slots 0, 1, 2 and 3:
				if (i < 4) {
					this.totalPercent += this.equipped[i].charges;
				}
				// Slot 4:
				else if (i == 4) {
					this.totalPercent += this.equipped[i].charges;
				}
            }
        }
    }

    // Key navigation between the slots and the item grid:
    public final void handleAction() {
        // Moves the cursor with held directions. Each handled direction is cleared so it acts
        // once, and a handled direction ends in refresh(true) so the view follows the cursor.
        // Nothing happens while the animation runs.
        super.handleAction();
        if (!this.ready) {
            return;
        }
        boolean b = false;

        if (MenuScreen2.isState((byte)1)) {
            // Column and row of the current item in the window:
            final int currColumn = this.gridIndex % this.columns;
            final int currRow = this.gridIndex / this.columns;
			// Cursor on the slots:
            if (sizeHint == 0) {
            	// Direction 2 lowers buttonIndex, except on slots 6 and 4. Going below 0 leaves
            	// buttonIndex at -1 and sets the menu screen state to 0.
            	if (GameCanvas.isDirectionHeld(2)) {
                    if (buttonIndex != 6 && buttonIndex != 4) {
                        --this.buttonIndex;
                        if (this.buttonIndex < 0) {
                            this.buttonIndex = -1;
                            MenuScreen2.setState((byte)0);
                        }
                    }
                    GameCanvas.clearDirection(2);
                    b = true;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    // Direction 0 raises buttonIndex, except on slots 6, 3 and 5, so it moves 0 to
                    // 3 along the top row and 4 to 5 along the bottom row.
                    if (buttonIndex != 6 && buttonIndex != 3 && buttonIndex != 5) {
                    	++this.buttonIndex;
                    }
                    GameCanvas.clearDirection(0);
                    b = true;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    // Direction 1 goes from slot 4 or 5 up to the result slot 6, and from slot 6
                    // to slot 0. It does nothing on slots 0 to 3.
                    if (buttonIndex != 4 && buttonIndex != 5) {
                        if (buttonIndex == 6) {
                            this.buttonIndex = 0;
                        }
                    } else {
                        this.buttonIndex = 6;
                    }
                    GameCanvas.clearDirection(1);
                    b = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    // Direction 3 goes from any top slot to slot 6, from slot 6 to slot 4, and
                    // from slot 4 or 5 into the first grid cell.
                    if (this.buttonIndex < 4) {
                        this.buttonIndex = 6;
                    } else if (this.buttonIndex == 6) {
                        this.buttonIndex = 4;
                    } else if (this.buttonIndex == 4 || this.buttonIndex == 5) {
                        this.sizeHint = 1;
                        this.gridIndex = 0;
                    }
                    GameCanvas.clearDirection(3);
                    b = true;
                }
			// Cursor on the item grid:
            } else if (sizeHint == 1) {
                if (GameCanvas.isDirectionHeld(2)) {
                    // In the grid, direction 2 at column 0 sets the menu screen state to 0 and
                    // leaves gridIndex unchanged.
                    if (currColumn > 0) {
                    	--this.gridIndex;
                    } else {                    	
                        MenuScreen2.setState((byte)0);
                    }
                    GameCanvas.clearDirection(2);
                    b = true;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    // Direction 0 stops at the last column. It can land on a cell with no item,
                    // and refresh then moves the index to the last item.
                    if (currColumn < this.columns - 1) {
                    	++this.gridIndex;
                    }
                    GameCanvas.clearDirection(0);
                    b = true;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    // Direction 1 in the top grid row returns to slot 4.
                    if (currRow > 0) {
                    	this.gridIndex -= this.columns;
                    } else {
                        this.buttonIndex = 4;
                        this.sizeHint = 0;
                    }
                    GameCanvas.clearDirection(1);
                    b = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    // Direction 3 stops at the last row, counted from rows, which is at least 2.
                    if (this.gridIndex == -1) {
                        this.gridIndex = 0;
                    } else if (currRow < this.rows - 1) {
                    	this.gridIndex += this.columns;
                    }
                    GameCanvas.clearDirection(3);
                    b = true;
                }
            }
            if (b) {
                this.refresh(true);
            }
        }
    }

    // Touch handling:
    public final void updateButtons() {
        // Handles touch while the animation is not running. It forwards the touch to the scroll
        // bar and the command buttons, then selects the touched slot or grid cell and sets the
        // menu screen state to 1.
        super.updateButtons();
        if (!this.ready) {
        	return;
        }
        
        this.scroll.handleTouch();
        
        // Command buttons react only while the current message shows no menu items.
        if (GameCanvas.currentMessage.menuItems.size() <= 0) {
            if (this.cmdList != null) {
                for (int n = 0; n < this.cmdList.size(); ++n) {
                    ((MenuButton) this.cmdList.get(n)).checkClick();
                }
            }
        }
		if (GameCanvas.isFirstTouchInside(this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0)) {
			// Check which slot is pressed:
			for (int n = 0; n < this.slotPositions.length; ++n) {
				// The slot test uses slotPositions without the scroll offset.
				if (GameCanvas.isPointInRect(this.slotPositions[n][0], this.slotPositions[n][1], this.slotSize, this.slotSize, 0)) {
					this.sizeHint = 0;
					if (this.buttonIndex != n) {
						this.buttonIndex = n;
					}
					this.refresh(false);
					if (!MenuScreen2.isState((byte)1)) {
						MenuScreen2.setState((byte)1);
					}
				}
			}
			
			// Grid cell under the touch:
			final int n2 = (GameCanvas.touchX[0] - this.contentX) / (this.slotSize + rowGap) + (GameCanvas.touchY[0] - (this.gridY + this.barGap + rowGap + this.slotGap) + this.scroll.offset) / (this.slotSize + rowGap) * this.columns;
			final int size = this.itemList.size();
			
			// If the touched cell holds an item:
			if (n2 >= 0 && n2 < size) {
				sizeHint = 1;
				if (this.gridIndex != n2) {
					this.gridIndex = n2;
				}
				this.refresh(false);
				if (!MenuScreen2.isState((byte)1)) {
					MenuScreen2.setState((byte)1);
					return;
				}
			}
		}
    }

    // Updates the selected item and the command buttons, and scrolls to the cursor when asked:
    private void refresh(final boolean b) {
        GameCanvas.currentMessage.setState((byte)2);
        this.init();
        this.release(null);
        // With an empty grid only the slots can be selected:
        if (this.itemList.size() <= 0) {
            // An empty grid forces slot mode, so gridIndex is never used to read an empty list.
            this.sizeHint = 0;
        }
        if (this.sizeHint == 0) {
            // Updates the current item pointer:
            if (this.buttonIndex >= 0 && this.buttonIndex < this.equipped.length) {
                this.selectedItem = this.equipped[this.buttonIndex];
            }
            this.release(this.buildDisplayList());
        } else if (this.sizeHint == 1) {
            // When the cell at gridIndex has no item, the index falls back to the last item. The
            // second check keeps it at 0 or more.
            this.selectedItem = (Item) this.itemList.get(this.gridIndex);
            // Keeps the index inside the grid:
			if (this.selectedItem == null) {
				this.gridIndex = this.itemList.size() - 1;
			}
			if (this.gridIndex <= 0) {
				this.gridIndex = 0;
			}
            this.selectedItem = (Item) this.itemList.get(this.gridIndex);
            this.release(this.buildDisplayList());
        }
        if (b) {
            // The scroll target uses the highlight position from the previous frame, so it lags
            // one render behind a cursor move.
            this.scroll.scrollTo(this.highlightY - this.contentHeight);
        }
    }

    // Creates the list of buttons for the right panel:
    private VectorList buildDisplayList() {
        final VectorList buttons = new VectorList();
        if (GameCanvas.currentScreen != null) {
            boolean b2 = true;
            // No item buttons on the result slot:
            if (this.sizeHint == 0 && this.buttonIndex == 6) {
                b2 = false;
            }
			if (b2) {
				if (selectedItem != null) {
					// If a slot is selected:
					if (this.sizeHint == 0) {
						buttons.add(StoneUpgradePanel.hintTab);
					// Otherwise, the item grid is selected:
					} else if (this.sizeHint == 1) {
						// Extra-field items target slots 0 to 3, rare items slot 4 and timed items
						// slot 5. Each button appears only while its target slot has room.
						if (Potion.hasExtraField(this.selectedItem.slot)) {
							boolean b3 = false;
							for (int i = 0; i < 4; ++i) {
								if (this.equipped[i] == null) {
									b3 = true;
									break;
								}
							}
							if (b3) {
								buttons.add(StoneUpgradePanel.hintWeapon);
							}
						} else {
							if (Potion.isRareType(this.selectedItem.slot)) {
								if (this.equipped[4] == null) {
									buttons.add(StoneUpgradePanel.hintAccessory);
								}
							} else {
								if (Potion.isTimedType(this.selectedItem.slot)) {
									if (this.equipped[5] == null) {
										buttons.add(StoneUpgradePanel.hintArmor);
									}
								}
							}
						}
					}
				}
				final ScrollBar scrollPane = this.scrollPane;
				// The inherited scrollPane is reset to its first position whenever item buttons
				// are considered.
				scrollPane.position = 0;
			}

			boolean b4 = false;
			for (int j = 0; j < this.equipped.length - 1; ++j) {
				if (this.equipped[j] != null) {
					b4 = true;
					break;
				}
			}
			if (b4) {
				buttons.add(StoneUpgradePanel.hintSlot);
			}
		}
        return buttons;
    }

	/**
	 * Scrolls the details to the selected item, then places the popup next to the cursor cell.
	 */
	public final void onDismiss() {
		super.onDismiss();
		if (selectedItem != null) {
			this.scrollTo(this.selectedItem.messageHeight, 2);
		}
		this.setPosition(this.highlightX + PopupMenu.tileSize + PopupMenu.tileSize / 2, this.highlightY + ResourceImage.tilesHigh(HudRenderer.buttonPressed.image) - 5 + ResourceImage.tilesWide(HudRenderer.frameImages[4].image) + this.slotSize / 2);
    }

	// Lays out the command buttons (or keeps them for the soft keys without a pointer):
	public final void release(final VectorList list) {
		int n = 0;
		this.firstButton = null;
		this.secondButton = null;
        this.cmdList.clear();
        if (list == null) {
        	return;
        }
		if (list.size() > maxButtons - 1) {
			if (GameCanvas.pointerEnabled) {
				// With pointer input only the close button is laid out. Without it, the close
				// button is put on the second soft key.
				this.closeButton = PopupMenu.layoutButton(this.panelX, this.panelY, this.panelWidth, this.panelHeight, -12, this.closeButton, 1, maxButtons - 1, 1);
				this.cmdList.add(this.closeButton);
			} else {
				this.secondButton = this.closeButton;
			}
		} else {
			this.cmdList = list;
            int i = 0;
            while (i < this.cmdList.size()) {
                final MenuButton menuButton = (MenuButton) this.cmdList.get(i);
                n = 0;
                // The first button is laid out with style 0 and later ones with style 2. Without
                // pointer input the first three buttons go to the soft keys instead.
                if (i > 0) {
                    n = 2;
                }
                if (GameCanvas.pointerEnabled) {
                    PopupMenu.layoutButton(this.panelX, this.panelY, this.panelWidth, this.panelHeight, -12, menuButton, n, maxButtons - 1, this.cmdList.size());
                } else {
                    if (i == 0) {
                        this.firstButton = menuButton;
                    }
                    if (i == 1) {
                        this.secondButton = menuButton;
                    }
                    if (i == 2) {
                        this.thirdButton = menuButton;
                    }
                }
				++i;
            }
        }
    }

	// When a button is selected:
    public final void onHover(final int n, final int n2) {
        switch (n) {
			// Shows the command list:
			case 1: {
				final VectorList buildDisplayList = this.buildDisplayList();
				GameCanvas.previousMenu.showList(buildDisplayList, 2, Strings.stoneTitle, true);
				break;
			}
			// Confirmation dialog for the upgrade:
			case 2: {
				// Needs a positive percentage and at least one item in slots 0 to 3. With only
				// slot 4 filled, the name stays empty and no dialog opens.
				if (this.totalPercent > 0) {
					String s = "";
					int n3 = 0;
					for (int i = 0; i < 4; ++i) {
						if (this.equipped[i] != null) {
							s = this.equipped[i].name;
							break;
						}
					}
					if (!s.equals("")) {
						if (this.equipped[5] != null) {
							n3 = 1;
						}
						// Example: one item in slot 0, another in slot 1 and one in slot 5 give a
						// question about the slot-0 item at 40%, with the yes label.
						final String string = new StringBuffer(String.valueOf(Strings.stoneLabel)).append(" ").append(s).append(" ").append(Strings.percentLabel).append(" ").append(Strings.rankLabel).append(" ").append(this.totalPercent).append("%, ").append((n3 != 0) ? Strings.yesLabel : Strings.noLabel).append(" ").append(Potion.firstSpecialName).append("?  ").toString();
						final VectorList itemList = new VectorList();
						// The dialog lists every filled input slot from 0 to 5.
						for (int j = 0; j < this.equipped.length - 1; ++j) {
							if (this.equipped[j] != null) {
								itemList.add(this.equipped[j]);
							}
						}
						final VectorList dialogButtons = new VectorList();
						dialogButtons.add(GameCanvas.currentMessage.options);
						GameCanvas.showTwoPanelDialog(string, itemList, dialogButtons);
					}
				}
				break;
			}
			// Puts the selected item into the first free slot of 0 to 3:
			case 3: {
				if (this.equipped == null) {
					break;
				}
				if (this.selectedItem == null) {
					break;
				}
				// Clears the result slot, then decrements the grid count before copying the item
				// into the first free slot among 0 to 3. When all four are taken, only the result
				// slot is cleared.
				this.equipSlot(6, null);
				for (int k = 0; k < 4; ++k) {
					if (this.equipped[k] == null) {
						final Item selectedItem = this.selectedItem;
						--selectedItem.count;
						this.equipSlot(k, this.selectedItem);
						// The entry is removed at zero, but rebuildItemList then rebuilds the grid
						// from the inventory anyway.
						if (this.selectedItem.count == 0) {
							this.itemList.remove(this.selectedItem);
						}
						this.rebuildItemList();
						this.computeTotalPercent();
						this.refresh(false);
						break;
					}
				}
				this.equipSlot(6, null);
				break;
			}
			case 4: {
				if (this.equipped == null) {
					break;
				}
				if (this.selectedItem == null) {
					break;
				}
				// Fills slot 4 only when it is empty. This path neither clears the result slot nor
				// rebuilds the grid.
				if (this.equipped[4] == null) {
					final Item selectedItem2 = this.selectedItem;
					--selectedItem2.count;
					this.equipSlot(4, this.selectedItem);
					this.computeTotalPercent();
					this.refresh(false);
					break;
				}
				break;
			}
			case 5: {
				if (this.equipped == null) {
					break;
				}
				if (this.selectedItem == null) {
					break;
				}
				// Clears the result slot before trying slot 5. Slot 5 does not change the
				// percentage.
				this.equipSlot(6, null);
				if (this.equipped[5] == null) {
					final Item selectedItem3 = this.selectedItem;
					--selectedItem3.count;
					this.equipSlot(5, this.selectedItem);
					this.computeTotalPercent();
					this.refresh(false);
				}
				break;
			}
			// Takes the item out of the selected slot:
			case 6: {
				if (this.equipped == null) {
					break;
				}
				// Only a slot cursor on a filled slot removes anything. One copy goes back to a
				// matching grid entry first, but rebuildItemList then recomputes all grid counts
				// from the inventory.
				if (this.selectedItem != null && this.sizeHint == 0) {
					if (this.equipped[this.buttonIndex] != null) {
						for (int l = 0; l < this.itemList.size(); ++l) {
							final Item gridItem = (Item) this.itemList.get(l);
							if (gridItem != null && gridItem.typeId == this.equipped[this.buttonIndex].typeId && gridItem.known == this.equipped[this.buttonIndex].known) {
								final Item item = (Item) this.itemList.get(l);
								++item.count;
								this.equipSlot(this.buttonIndex, null);
								this.computeTotalPercent();
								break;
							}
						}
						this.equipSlot(this.buttonIndex, null);
						this.computeTotalPercent();
						this.rebuildItemList();
					}
					boolean b2 = true;
					for (int n3 = 0; n3 < 4; ++n3) {
						if (this.equipped[n3] != null) {
							b2 = false;
						}
					}
					// When slots 0 to 3 all end up empty, the grid returns to full-inventory mode
					// and a fresh array also empties slots 4, 5 and 6.
					if (b2) {
						this.equipped = null;
						this.rebuildItemList();
						this.equipped = new Item[7];
						this.setSlot(-1, true);
					}
				}
				this.refresh(false);
				break;
			}
			default:
				break;
		}
        super.onHover(n, n2);
    }

    // Calculates the points of the lines from each slot to the result slot:
    private void layoutSlots(final int n) {
    	this.connector0 = GridFactory.create(4, 2);
		this.connector0[0][0] = this.slotPositions[0][0] + this.slotSize / 2;
    	this.connector0[0][1] = this.slotPositions[0][1] + this.slotSize;
        this.connector0[1][0] = this.slotPositions[0][0] + this.slotSize / 2;
        this.connector0[1][1] = this.slotPositions[6][1] + this.slotSize / 2 + 1;
        this.connector0[2][0] = this.slotPositions[0][0] + this.slotSize / 2;
        this.connector0[2][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.connector0[3][0] = this.slotPositions[6][0];
        this.connector0[3][1] = this.slotPositions[6][1] + this.slotSize / 2;
        
        this.connector1 = GridFactory.create(6, 2);
		this.connector1[0][0] = this.slotPositions[1][0] + this.slotSize / 2;
    	this.connector1[0][1] = this.slotPositions[1][1] + this.slotSize;
        this.connector1[1][0] = this.slotPositions[1][0] + this.slotSize / 2;
        this.connector1[1][1] = this.slotPositions[1][1] + this.slotSize + this.infoHeight / 2;
        this.connector1[2][0] = this.slotPositions[1][0] + this.slotSize / 2;
        this.connector1[2][1] = this.slotPositions[1][1] + this.slotSize + this.infoHeight / 2 - 1;
        this.connector1[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector1[3][1] = this.slotPositions[1][1] + this.slotSize + this.infoHeight / 2 - 1;
        this.connector1[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector1[4][1] = this.slotPositions[1][1] + this.slotSize + this.infoHeight / 2;
        this.connector1[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector1[5][1] = this.slotPositions[6][1];
        
    	this.connector2 = GridFactory.create(6, 2);
		this.connector2[0][0] = this.slotPositions[2][0] + this.slotSize / 2;
    	this.connector2[0][1] = this.slotPositions[2][1] + this.slotSize;
        this.connector2[1][0] = this.slotPositions[2][0] + this.slotSize / 2;
        this.connector2[1][1] = this.slotPositions[2][1] + this.slotSize + this.infoHeight / 2;
        this.connector2[2][0] = this.slotPositions[2][0] + this.slotSize / 2;
        this.connector2[2][1] = this.slotPositions[2][1] + this.slotSize + this.infoHeight / 2;
        this.connector2[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector2[3][1] = this.slotPositions[2][1] + this.slotSize + this.infoHeight / 2;
        this.connector2[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector2[4][1] = this.slotPositions[2][1] + this.slotSize + this.infoHeight / 2;
        this.connector2[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector2[5][1] = this.slotPositions[6][1];
        
    	this.connector3 = GridFactory.create(4, 2);
		this.connector3[0][0] = this.slotPositions[3][0] + this.slotSize / 2;
    	this.connector3[0][1] = this.slotPositions[3][1] + this.slotSize;
        this.connector3[1][0] = this.slotPositions[3][0] + this.slotSize / 2;
        this.connector3[1][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.connector3[2][0] = this.slotPositions[3][0] + this.slotSize / 2;
        this.connector3[2][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.connector3[3][0] = this.slotPositions[6][0] + this.slotSize;
        this.connector3[3][1] = this.slotPositions[6][1] + this.slotSize / 2;

    	this.connector4 = GridFactory.create(6, 2);
		this.connector4[0][0] = this.slotPositions[4][0] + this.slotSize / 2;
    	this.connector4[0][1] = this.slotPositions[4][1];
        this.connector4[1][0] = this.slotPositions[4][0] + this.slotSize / 2;
        this.connector4[1][1] = this.slotPositions[4][1] - this.arrowHeight / 2;
        this.connector4[2][0] = this.slotPositions[4][0] + this.slotSize / 2;
        this.connector4[2][1] = this.slotPositions[4][1] - this.arrowHeight / 2;
        this.connector4[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector4[3][1] = this.slotPositions[4][1] - this.arrowHeight / 2;
        this.connector4[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector4[4][1] = this.slotPositions[4][1] - this.arrowHeight / 2;
        this.connector4[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector4[5][1] = this.slotPositions[6][1] + this.slotSize;

    	this.connector5 = GridFactory.create(6, 2);
		this.connector5[0][0] = this.slotPositions[5][0] + this.slotSize / 2;
    	this.connector5[0][1] = this.slotPositions[5][1];
        this.connector5[1][0] = this.slotPositions[5][0] + this.slotSize / 2;
        this.connector5[1][1] = this.slotPositions[5][1] - this.arrowHeight / 2;
        this.connector5[2][0] = this.slotPositions[5][0] + this.slotSize / 2;
        this.connector5[2][1] = this.slotPositions[5][1] - this.arrowHeight / 2 + 1;
        this.connector5[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector5[3][1] = this.slotPositions[5][1] - this.arrowHeight / 2 + 1;
        this.connector5[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector5[4][1] = this.slotPositions[5][1] - this.arrowHeight / 2;
        this.connector5[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.connector5[5][1] = this.slotPositions[6][1] + this.slotSize;
    }

	// Starts the upgrade animation with the given result and the item to show afterwards:
	public final void onSelect(final int n, final Item pendingItem) {
		this.resultType = n;
		this.sizeHint = 0;
		this.buttonIndex = 6;
		this.highlightX = this.slotPositions[this.buttonIndex][0];
		this.highlightY = this.slotPositions[this.buttonIndex][1];
		this.selectedItem = null;
		// Runs before ready is cleared, so the buttons are rebuilt for the result slot, which has
		// no item button.
		this.refresh(true);
		this.ready = false;
		this.animState = 0;
		this.animTick = 0;
		this.pendingItem = pendingItem;
	}

    /**
     * Has an empty body and is called only from the static initializer.
     */
    public static void initClones() {

    }

    /**
     * Sets all shared hint buttons and the label names to null. After this, the info label falls
     * back to "0" until itemNames is assigned again.
     */
    public static void clears() {
    	hintSlot = null;
    	hintWeapon = null;
    	hintTab = null;
    	hintAccessory = null;
    	hintArmor = null;
    	itemNames = null;
    }
}

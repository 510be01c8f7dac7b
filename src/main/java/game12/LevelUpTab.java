/*
 * Runs a seven-slot upgrade panel: items from the character inventory are placed into six feeder
 * slots, their combined rate is shown as a bar, and on a result an animation carries sparks along
 * connector lines into the centre slot, where the returned item then appears. open() seeds slot 0,
 * rebuildItems() derives the pickable grid from the inventory minus what already sits in slots,
 * and recountCost() turns filled slots into costSum, which tick() eases into the drawn progress
 * value. handleAction() and handleClicks() move a cursor between the slot area (mode 0 in
 * super.unusedInt) and the item grid (mode 1), and each move ends in refreshSelection(), which
 * rebuilds the command buttons through buildHints() and clearReferences(). onMove() places or
 * removes items and raises the confirmation popup. onItemChanged() clears ready and starts the
 * four-phase animation in tick(), and most input handlers return early until the animation sets
 * ready again.
 */
package game12;

/**
 * The slot indices are fixed throughout: 0 to 3 form the top row, 4 and 5 the bottom row, and 6 is
 * the centre slot that receives the result.
 */
public final class LevelUpTab extends ListMenu {
    /**
     * Vertical scroll for the whole content area; its position is subtracted from y when drawing
     * and added back when mapping taps.
     */
    private ScrollBar itemScroller;
    /**
     * Buttons currently laid out for pointer input; clearReferences() replaces this reference with
     * the list built by buildHints().
     */
    private ItemList cmdList = new ItemList("Tab_Clan_Home cmdList");
    // buttons
    public static Button slotIcon;
    public static Button weaponHint;
    public static Button pieceHint;
    public static Button accessoryHint;
    public static Button ringHint;
    // ui layout
    private int columns, rows;
    private int rowGap, slotSize, sectionGap, bottomGap;
    private int listX, listY, headerHeight;
    /**
     * costSum is the target rate in percent, progress is the animated bar value that tick() moves
     * toward it, and cursorSlot and cursorItem are the cursor indices for slot mode and grid mode.
     */
    private int costSum = 0,
    	progress, cursorX, cursorY, cursorSlot, cursorItem,
    	phase, lastAction;

    /**
     * Grid entries are copies of inventory items whose amount already has the slotted copies
     * subtracted, so they can be edited without touching the inventory objects.
     */
    private ItemList stoneItems = new ItemList("Tab_lvupStone vecItem");
    private Item selectedItem;
    /**
     * ready gates input, item drawing and the animation; fxPlayed hides the slot items from the
     * point sparks are spawned until the slots are reset.
     */
    private boolean ready = true, fxPlayed = false;

    // names
    public static String[] itemNames;
    private String statusText = "";

    /**
     * Top-left x and y of each of the seven slots, fixed in the constructor.
     */
    private int[][] slotPos;
    /**
     * Per-slot flag that decides whether the connector line of that slot is drawn; a spark
     * reaching the end of its path clears it.
     */
    private boolean[] slotVisible;
    private Item[] slots;
    /**
     * Connector polylines from slots 0 to 5 into slot 6, rebuilt by buildLines(); each point is an
     * {x, y} pair and the sparks travel through the same points.
     */
    private int[][] lineSetA, lineSetB, lineSetC;
    private int[][] lineSetD, lineSetE, lineSetF;
    /**
     * Sparks of the running animation; each Sprite reuses maxHp and attack as its current target x
     * and y, kind as the index of the leg it is on, bonus as its source slot, stamina as a start
     * delay and age as a frame counter.
     */
    private ItemList effects;
    private int animStep;
    /**
     * Item handed to onItemChanged(); held until phase 3 places it in slot 6.
     */
    private Item pendingItem;
    /**
     * Frame sequence for each spark's effect, indexed by age modulo its length of 10.
     */
    private byte[] animFrames = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1, 2, 2 };

    static {
        Static.regClass(32);
        cinitclone();
    }

    /**
     * Builds the fixed layout: four slots in a row at the top, the centre slot below it, and two
     * slots below that under the middle two of the top row.
     */
    public LevelUpTab(String name) {
        this.animStep = 0;
        this.flagged = true;
        super.itemIcon = 7;
        super.spare = 8;
        super.label = name;
        this.itemScroller = new ScrollBar(super.contentX, super.contentY, super.contentWidth, super.contentHeight, 0, 0, 10, true);
        // All slot and grid cell sizes come from the width of the slot frame image, so the layout
        // scales with that image.
        this.slotSize = GameImage.getScaledWidth(Sidebar.images[4].image);
        this.rowGap = 4;
        this.sectionGap = 15;
        this.bottomGap = 10;
        this.headerHeight = 5;
        this.slotPos = ArrayUtils.newSlotArray(7, 2);
        this.slots = new Item[7];
        // Width of four slots and their three gaps; with slotSize 20 and rowGap 4 this is 4 * 24 -
        // 4 = 92.
        final int blockWidth = 4 * (this.slotSize + this.rowGap) - this.rowGap;
        // leftX centres one slot for slot 6 and startX centres the four-slot row; with contentX 0
        // and contentWidth 120 they are 50 and 14.
        final int leftX = super.contentX + (super.contentWidth - this.slotSize) / 2;
        final int startX = super.contentX + (super.contentWidth - blockWidth) / 2;
        final int topY = super.contentY + 5;
        // Each band sits one slot plus ListMenu.cellSpacing below the previous one, with
        // sectionGap (15) above the centre slot and bottomGap (10) above the bottom row.
        final int midY = topY + (this.slotSize + ListMenu.cellSpacing) + this.sectionGap;
        final int bottomY = midY + (this.slotSize + ListMenu.cellSpacing) + this.bottomGap;
        for (int j = 0; j < this.slotPos.length; j++) {
            if (j < 4) {
                this.slotPos[j][0] = startX + j * (this.slotSize + this.rowGap);
                this.slotPos[j][1] = topY;
            } else if (j < 6) {
                // Using j - 3 puts slot 4 in column 1 and slot 5 in column 2 of the top row; with
                // the numbers above they land at x 38 and 62 on either side of slot 6 at x 50.
                this.slotPos[j][0] = startX + (j - 3) * (this.slotSize + this.rowGap);
                this.slotPos[j][1] = bottomY;
            } else {
                this.slotPos[j][0] = leftX;
                this.slotPos[j][1] = midY;
            }
        }
        // Lines depend on slotPos, so they are built only after the positions are set, and before
        // refreshSelection() which may need the layout.
        this.buildLines(-1);
        this.layoutItems();
        this.refreshSelection(false);
        this.ready = true;
        this.fxPlayed = false;
        this.effects = new ItemList();
        this.lastAction = -1;
        this.statusText = "";
    }

    /**
     * Sizes the grid from the current number of listed items and fixes the scroll length and the y
     * of the status row.
     */
    private void layoutItems() {
        final int itemCount = this.stoneItems.size();
        this.columns = ListMenu.itemsPerRow;
        // Ceiling division: 7 items at 5 per row give 2 rows, 11 give 3; fewer than two rows is
        // raised to 2, and an empty list also gives 2.
        this.rows = ((itemCount % this.columns == 0) ? (itemCount / this.columns) : (itemCount / this.columns + 1));
        if (this.rows < 2) {
            this.rows = 2;
        }
        // Total content height is the three slot bands, the header strip and the grid rows plus a
        // 5 pixel margin at top and bottom; the scroll length is whatever exceeds the visible
        // height and can be zero or negative when everything fits.
        final int height = 5 + this.slotSize + this.sectionGap + this.slotSize + this.bottomGap + this.slotSize + this.sectionGap + this.headerHeight + ListMenu.cellSpacing + this.rows * (this.slotSize + ListMenu.cellSpacing) + 5;
        this.itemScroller.setLength(height - super.contentHeight);
        this.listX = super.contentX + 2;
        // The status row is anchored so the grid ends at the bottom of the visible area.
        this.listY = super.contentY + super.contentHeight - this.rows * (this.slotSize + ListMenu.cellSpacing) - ListMenu.cellSpacing - this.headerHeight - this.rowGap;
        final int minListY = super.contentY + 5 + this.slotSize + this.sectionGap + this.slotSize + this.bottomGap + this.slotSize + this.sectionGap + this.headerHeight + ListMenu.cellSpacing;
        // If bottom anchoring would push the status row up into the slot bands, it is placed
        // directly below them instead, so the grid then extends past the bottom and is reached by
        // scrolling.
        if (this.listY < minListY) {
            this.listY = super.contentY + 5 + this.slotSize + this.sectionGap + this.slotSize + this.bottomGap + this.slotSize + this.sectionGap;
        }
    }

    /**
     * Index -1 sets every slot; any other index at or beyond 7 is ignored. The array is allocated
     * on first use.
     */
    private void setSlotVisible(final int index, final boolean visible) {
        if (this.slotVisible == null) {
            this.slotVisible = new boolean[7];
        }
        if (index == -1) {
            for (int j = 0; j < this.slotVisible.length; ++j) {
                this.slotVisible[j] = visible;
            }
        } else if (index < this.slotVisible.length) {
            this.slotVisible[index] = visible;
        }
    }

    /**
     * Starts a fresh session with the given item in slot 0 and the cursor on the first grid entry;
     * the slots must be set before rebuildItems() so the slotted copy is subtracted from the grid.
     */
    public final void open(final Item item) {
        this.slots = new Item[7];
        this.setSlotVisible(-1, true);
        this.setSlot(0, item);
        this.rebuildItems();
        this.recountCost();
        this.ready = true;
        this.fxPlayed = false;
        this.effects = new ItemList();
        this.lastAction = -1;
        this.buildLines(-1);
        // Mode 1 puts the cursor in the item grid rather than the slot area.
        super.unusedInt = 1;
        this.cursorItem = (this.cursorSlot = 0);
        this.refreshSelection(true);
    }

    /**
     * Rebuilds the grid from PlayerCharacter.inventory. While slots is null (set that way on
     * purpose by the animation reset and by removing the last top-row item) every item of the
     * three accepted categories is listed at full amount.
     */
    private void rebuildItems() {
        this.stoneItems.clear();
        for (int i = 0; i < PlayerCharacter.inventory.size(); ++i) {
            final Item item = (Item) PlayerCharacter.inventory.get(i);
            if (item != null) {
                final Item item2 = new Item();
                // A copy is listed so that the amount decrements below change only the grid entry;
                // the inventory amount stays as it was.
                final Item copyAs = Item.copyAs(item, (short) 0);
                copyAs.amount = item.amount;
                if (this.slots == null) {
                    if (Potion.isEquipType(copyAs.category) || Potion.isTypeTwentyNine(copyAs.category) || Potion.isTypeThirty(copyAs.category)) {
                        this.stoneItems.add(copyAs);
                    }
                } else if (Potion.isTypeTwentyNine(copyAs.category) || Potion.isTypeThirty(copyAs.category)) {
                    boolean show = false;
                    for (int j = 4; j < 6; ++j) {
                        if (this.slots[j] != null && copyAs.itemId == this.slots[j].itemId) {
                            if (item.hidden == this.slots[j].hidden) {
                                --copyAs.amount;
                            }
                            if (copyAs.amount > 0) {
                                show = true;
                            } else {
                                show = false;
                            }
                        }
                    }
                    // An item whose slotted copy used up its count is still listed while its
                    // inventory amount is positive; with amount 1 and one copy in slot 4, the
                    // shown amount becomes 0 but the entry remains.
                    if (!show && item.amount > 0) {
                        show = true;
                    }
                    if (show) {
                        this.stoneItems.add(copyAs);
                    }
                } else if (Potion.isEquipType(copyAs.category)) {
                    boolean show = false;
                    for (int k = 0; k < 4; ++k) {
                        if (this.slots[k] != null && copyAs.itemId == this.slots[k].itemId && item.hidden == this.slots[k].hidden) {
                            --copyAs.amount;
                            if (copyAs.amount > 0) {
                                show = true;
                            } else {
                                show = false;
                            }
                        }
                    }
                    if (show) {
                        this.stoneItems.add(copyAs);
                    }
                }
            }
        }
        // Item count may have changed, so rows, scroll length and status row position are
        // recomputed every time.
        this.layoutItems();
    }

    /**
     * A non-null item is stored as its copyAs(item, 1) form and marked visible; null empties the
     * slot and hides its line.
     */
    private void setSlot(final int index, final Item item) {
        if (item != null) {
            this.slots[index] = new Item();
            this.slots[index] = Item.copyAs(item, (short) 1);
            this.setSlotVisible(index, true);
        } else {
            this.slots[index] = null;
            this.setSlotVisible(index, false);
        }
    }

    /**
     * Per-frame update: keeps the selection detail in view, eases the rate bar, advances the
     * upgrade animation when it runs, and refreshes the status label.
     */
    public final void tick() {
        super.tick();
        final int position = this.itemScroller.position;
        this.itemScroller.update();
        // Any scroll movement or drag resets the selection state; idle handling runs only while
        // nothing is scrolling.
        if (this.itemScroller.position != position || this.itemScroller.dragging) {
            this.resetState();
        } else if (this.selectedItem != null) {
            this.tickIdle();
        }
        if (this.selectedItem != null) {
            this.tickScroll(this.selectedItem.lineHeight, super.innerHeight - GameCanvas.lineHeight - 5);
            this.checkOverflow(this.selectedItem);
        }
        // Moves the bar halfway to costSum each frame and snaps once the gap is under 2. From 0
        // toward 40: 20, 30, 35, 37, 38, 39, then 40 on the step where the gap drops to 1.
        this.progress = (this.costSum + this.progress) / 2;
        if (MathUtil.abs(this.progress - this.costSum) < 2) {
            this.progress = this.costSum;
        }
        // level-up animation: 0 spawn sparks, 1 move them to the centre slot, 2 show the result, 3 reset the slots
        if (!this.ready) {
            // Effects are positioned in content coordinates, so the scroll offset is subtracted
            // for widgets that are drawn outside the translated graphics.
            int scrollOffset = 0;
            if (this.itemScroller != null) {
                scrollOffset = this.itemScroller.position;
            }
            // During phases 0 and 1 a random widget of kind 122 appears over slot 6 on every
            // seventh frame.
            if (this.phase < 2 && GameCanvas.frameCount % 7 == 0) {
                super.addWidget(122, MathUtil.random(3), this.slotPos[6][0] + this.slotSize / 2, this.slotPos[6][1] - scrollOffset + this.slotSize / 2, 0, 0);
            }
            // Phase 0 runs once: one spark per filled slot among 0 to 5, starting at the slot
            // centre and first heading to the start point of that slot's line.
            if (this.phase == 0) {
                this.effects = new ItemList();
                if (this.slots != null) {
                    for (int i = 0; i < this.slots.length - 1; ++i) {
                        if (this.slots[i] != null) {
                            final Sprite sprite = new Sprite();
                            sprite.bonus = i;
                            sprite.x = this.slotPos[i][0] + this.slotSize / 2;
                            sprite.y = this.slotPos[i][1] + this.slotSize / 2;
                            // FrameSprite 27 supplies the frames drawn for this spark in render().
                            sprite.effect = new FrameSprite(27);
                            // lineSetA is the default, so slot 0 (and any index not matched below)
                            // uses it.
                            int targetX = this.lineSetA[0][0];
                            int targetY = this.lineSetA[0][1];
                            if (i == 1) {
                                targetX = this.lineSetB[0][0];
                                targetY = this.lineSetB[0][1];
                            } else if (i == 2) {
                                targetX = this.lineSetC[0][0];
                                targetY = this.lineSetC[0][1];
                            } else if (i == 3) {
                                targetX = this.lineSetD[0][0];
                                targetY = this.lineSetD[0][1];
                            } else if (i == 4) {
                                targetX = this.lineSetE[0][0];
                                targetY = this.lineSetE[0][1];
                            } else if (i == 5) {
                                targetX = this.lineSetF[0][0];
                                targetY = this.lineSetF[0][1];
                            }
                            sprite.maxHp = targetX;
                            sprite.attack = targetY;
                            // Each spark starts on leg 0, neither active nor finished, with a
                            // random delay of 5 to 14 frames before it moves and a random starting
                            // age of 0 to 19, so they do not move in step.
                            sprite.active = false;
                            sprite.visible = false;
                            sprite.kind = 0;
                            sprite.stamina = 5 + MathUtil.random(10);
                            sprite.age = MathUtil.random(20);
                            this.effects.add(sprite);
                            super.addWidget(62, 0, sprite.x, sprite.y + 15 - scrollOffset, 0, 0);
                        }
                    }
                }
                this.phase = 1;
                // From here on render() stops drawing slot contents, so only the sparks and lines
                // remain visible.
                this.fxPlayed = true;
            } else if (this.phase == 1) {
                // count starts at the number of sparks and loses one for each finished spark seen
                // in this pass, so the phase only advances in a frame where every spark is
                // finished.
                int count = this.effects.size();
                for (int j = 0; j < this.effects.size(); ++j) {
                    final Sprite sprite = (Sprite) this.effects.get(j);
                    if (sprite != null) {
                        ++sprite.age;
                        // A spark waits until its age passes its delay; then on each frame it
                        // either takes the next leg on arrival or steps toward its target.
                        if (sprite.age > sprite.stamina) {
                            if (sprite.x == sprite.maxHp && sprite.y == sprite.attack) {
                                // Leg 0 ends at the slot's line start; the next target is point 1,
                                // the first corner.
                                if (sprite.kind == 0) {
                                    int maxHp = this.lineSetA[1][0];
                                    int attack = this.lineSetA[1][1];
                                    if (sprite.bonus == 1) {
                                        maxHp = this.lineSetB[1][0];
                                        attack = this.lineSetB[1][1];
                                    } else if (sprite.bonus == 2) {
                                        maxHp = this.lineSetC[1][0];
                                        attack = this.lineSetC[1][1];
                                    } else if (sprite.bonus == 3) {
                                        maxHp = this.lineSetD[1][0];
                                        attack = this.lineSetD[1][1];
                                    } else if (sprite.bonus == 4) {
                                        maxHp = this.lineSetE[1][0];
                                        attack = this.lineSetE[1][1];
                                    } else if (sprite.bonus == 5) {
                                        maxHp = this.lineSetF[1][0];
                                        attack = this.lineSetF[1][1];
                                    }
                                    sprite.maxHp = maxHp;
                                    sprite.attack = attack;
                                    sprite.kind = 1;
                                } else if (sprite.kind == 1) {
                                    int maxHp = this.lineSetA[3][0];
                                    int attack = this.lineSetA[3][1];
                                    sprite.active = true;
                                    if (sprite.bonus == 1) {
                                        maxHp = this.lineSetB[3][0];
                                        attack = this.lineSetB[3][1];
                                        sprite.active = false;
                                    } else if (sprite.bonus == 2) {
                                        maxHp = this.lineSetC[3][0];
                                        attack = this.lineSetC[3][1];
                                        sprite.active = false;
                                    } else if (sprite.bonus == 3) {
                                        maxHp = this.lineSetD[3][0];
                                        attack = this.lineSetD[3][1];
                                        sprite.active = true;
                                    } else if (sprite.bonus == 4) {
                                        maxHp = this.lineSetE[3][0];
                                        attack = this.lineSetE[3][1];
                                        sprite.active = false;
                                    } else if (sprite.bonus == 5) {
                                        maxHp = this.lineSetF[3][0];
                                        attack = this.lineSetF[3][1];
                                        sprite.active = false;
                                    }
                                    sprite.maxHp = maxHp;
                                    sprite.attack = attack;
                                    sprite.kind = 2;
                                } else if (sprite.kind == 2) {
                                    if (!sprite.visible && sprite.active) {
                                        sprite.visible = true;
                                        this.setSlotVisible(sprite.bonus, false);
                                    }
                                    // For slots 0 and 3 the target is left as it is, so a spark in
                                    // this state finishes on its next arrival.
                                    if (!sprite.visible) {
                                        int maxHp = sprite.maxHp;
                                        int attack = sprite.attack;
                                        sprite.active = true;
                                        if (sprite.bonus == 1) {
                                            maxHp = this.lineSetB[5][0];
                                            attack = this.lineSetB[5][1];
                                        } else if (sprite.bonus == 2) {
                                            maxHp = this.lineSetC[5][0];
                                            attack = this.lineSetC[5][1];
                                        } else if (sprite.bonus == 4) {
                                            maxHp = this.lineSetE[5][0];
                                            attack = this.lineSetE[5][1];
                                        } else if (sprite.bonus == 5) {
                                            maxHp = this.lineSetF[5][0];
                                            attack = this.lineSetF[5][1];
                                        }
                                        sprite.maxHp = maxHp;
                                        sprite.attack = attack;
                                    }
                                }
                            } else {
                                // Movement is one pixel per frame on each axis, so diagonal legs
                                // move both coordinates at once and a leg of 30 pixels takes 30
                                // frames.
                                final int targetX = sprite.maxHp;
                                final int targetY = sprite.attack;
                                final int stepX = 1;
                                final int stepY = 1;
                                if (MathUtil.abs(sprite.x - targetX) < MathUtil.abs(stepX)) {
                                    sprite.x = targetX;
                                } else {
                                    if (sprite.x > targetX) {
                                        sprite.x -= MathUtil.abs(stepX);
                                    }
                                    if (sprite.x < targetX) {
                                        sprite.x += MathUtil.abs(stepX);
                                    }
                                }
                                if (MathUtil.abs(sprite.y - targetY) < MathUtil.abs(stepY)) {
                                    sprite.y = targetY;
                                } else {
                                    if (sprite.y > targetY) {
                                        sprite.y -= MathUtil.abs(stepY);
                                    }
                                    if (sprite.y < targetY) {
                                        sprite.y += MathUtil.abs(stepY);
                                    }
                                }
                            }
                        }
                        if (sprite.visible) {
                            --count;
                        }
                        // Clearing effects ends this loop because its bound is re-read, and stops
                        // render() from drawing sparks during phase 2.
                        if (count <= 0) {
                            this.phase = 2;
                            this.animStep = 0;
                            this.effects.clear();
                        }
                    }
                }
            } else if (this.phase == 2) {
                // Phase 2 lasts 50 frames: result widgets of kind 141 until frame 25, one widget
                // at frame 45 chosen by the result, then the move to phase 3.
                ++this.animStep;
                if (this.animStep <= 25 && GameCanvas.frameCount % 3 == 0) {
                    super.addWidget(141, MathUtil.random(3), this.slotPos[6][0] + this.slotSize / 2, this.slotPos[6][1] - scrollOffset + this.slotSize / 2, 0, 0);
                }
                if (this.animStep == 45) {
                    // A lastAction of 0 selects widget 208, any other value widget 207, drawn 5
                    // pixels to the left of the slot 6 centre.
                    if (this.lastAction == 0) {
                        super.addWidget(208, 0, this.slotPos[6][0] + this.slotSize / 2, this.slotPos[6][1] - scrollOffset + this.slotSize / 2 + 10, 0, 0);
                    } else {
                        super.addWidget(207, 0, this.slotPos[6][0] + this.slotSize / 2 - 5, this.slotPos[6][1] - scrollOffset + this.slotSize / 2, 0, 0);
                    }
                }
                if (this.animStep == 50) {
                    this.phase = 3;
                    this.animStep = 0;
                }
            } else if (this.phase == 3) {
                ++this.animStep;
                // First frame of phase 3: slots is nulled so rebuildItems() lists the whole
                // inventory at full amount, then an empty set of slots is created with the pending
                // item in slot 6 and the lines and effect list rebuilt.
                if (this.animStep == 1) {
                    this.slots = null;
                    this.rebuildItems();
                    this.slots = new Item[7];
                    this.setSlotVisible(-1, true);
                    this.setSlot(6, this.pendingItem);
                    this.pendingItem = null;
                    this.buildLines(-1);
                    this.effects = new ItemList();
                    this.lastAction = -1;
                    this.fxPlayed = false;
                }
                // Input stays blocked for 20 frames of phase 3 before selection is refreshed and
                // ready is set again; phase returns to 0 for the next run.
                if (this.animStep == 20) {
                    this.refreshSelection(true);
                    this.ready = true;
                    this.phase = 0;
                }
            }
        }
        try {
            // When slot 0 is empty the previous label stays on screen.
            if (this.slots[0] == null) { return; }
            // Any failure in the lookup, such as itemNames being null or enchant out of its range,
            // shows "0" instead.
            this.statusText = LevelUpTab.itemNames[this.slots[0].enchant];
        } catch (Exception ex) {
            this.statusText = "0";
        }
    }
    
    /**
     * Clears the current buttons, rebuilds them from the current selection and resets the
     * selection state.
     */
    public final void resetTimer() {
        super.resetTimer();
        this.cmdList.clear();
        this.clearReferences(this.buildHints());
        this.resetState();
    }

    /**
     * Draws the level-up window.
     */
    public final void render(final ScaledGraphics g) {
        // Everything up to the camera call is drawn with the clip set to the content area and
        // shifted up by the scroll position.
        super.render(g);
        g.setClip(super.contentX, super.contentY, super.contentWidth, super.contentHeight);
        g.translate(0, -this.itemScroller.position);
        // Grid items are hidden while the animation runs; the empty cell frames below are still
        // drawn.
        if (this.ready) {
            for (int i = 0; i < this.stoneItems.size(); ++i) {
                final Item item;
                if ((item = (Item) this.stoneItems.get(i)) != null) {
                    final int x = super.contentX + ListMenu.cellSpacing;
                    // Grid cell positions: column i % columns and row i / columns, each cell
                    // slotSize + ListMenu.cellSpacing apart, starting below the status row and
                    // header.
                    final int y = this.listY + this.headerHeight + ListMenu.cellSpacing + this.rowGap;
                    item.drawItem(g, x + i % this.columns * (this.slotSize + ListMenu.cellSpacing), y + i / this.columns * (this.slotSize + ListMenu.cellSpacing), this.slotSize, true, true);
                }
            }
        }
        // Cell frames are drawn for rows * columns cells, so empty cells beyond the item count
        // still show a frame.
        for (int j = 0; j < this.rows; ++j) {
            for (int k = 0; k < this.columns; ++k) {
                final int x = super.contentX + ListMenu.cellSpacing + k * (this.slotSize + ListMenu.cellSpacing);
                final int y = this.listY + this.headerHeight + ListMenu.cellSpacing + this.rowGap + j * (this.slotSize + ListMenu.cellSpacing);
                g.drawRegion(Sidebar.images[4], 0, 0, this.slotSize, this.slotSize, 0, x, y, 0);
            }
        }
        this.drawSlotLines(g);
        for (int m = 0; m < this.slotPos.length; ++m) {
            final int x = this.slotPos[m][0];
            final int y = this.slotPos[m][1];
            // Slot contents are hidden from spark spawning until the phase 3 reset, which is when
            // the spark images take their place.
            if (this.slots != null && !this.fxPlayed && this.slots[m] != null) {
                this.slots[m].drawItem(g, x, y, this.slotSize, true, true);
            }
            // An empty slot 4 or 5 shows a placeholder from the i_tab_lvup image, whose two halves
            // are stacked vertically: slot 4 takes the lower half and slot 5 the upper half,
            // centred in the slot.
            if ((m == 4 || m == 5) && this.slots[m] == null) {
                int frame = 1;
                if (m == 5) {
                    frame = 0;
                }
                GameImage loadImage;
                if ((loadImage = Sidebar.loadImage("/interface/", "i_tab_lvup")) != null) {
                    g.drawRegion(loadImage, 0, frame * (GameImage.getScaledHeight(loadImage.image) / 2), GameImage.getScaledWidth(loadImage.image), GameImage.getScaledHeight(loadImage.image) / 2, 0, x + this.slotSize / 2, y + this.slotSize / 2, 3);
                }
            }
            // The frame is drawn last so it lies over the item or placeholder.
            g.drawRegion(Sidebar.images[4], 0, 0, this.slotSize, this.slotSize, 0, x, y, 0);
        }
        // The cursor is drawn only in state 1 of MainScreen; cursorX and cursorY are also written
        // here, and the marker, the scroll target and onActivate() read them later.
        if (MainScreen.isStateCurrent((byte) 1)) {
            if (super.unusedInt == 0) {
                final int slot = this.cursorSlot;
                if (slot >= 0 && slot <= this.slotPos.length) {
                    this.cursorX = this.slotPos[slot][0];
                    this.cursorY = this.slotPos[slot][1];
                    g.drawImage(Sidebar.cursorImage, this.cursorX, this.cursorY, 0);
                }
            } else if (super.unusedInt == 1) {
                final int index = this.cursorItem;
                if (index >= 0) {
                    final int column = index % this.columns;
                    final int row = index / this.columns;
                    this.cursorX = super.contentX + ListMenu.cellSpacing + column * (this.slotSize + ListMenu.cellSpacing);
                    this.cursorY = this.listY + this.headerHeight + ListMenu.cellSpacing + row * (this.slotSize + ListMenu.cellSpacing) + this.rowGap;
                    g.drawImage(Sidebar.cursorImage, this.cursorX, this.cursorY, 0);
                }
            }
        }
        // Sparks are drawn only after their start delay and until they are finished; any exception
        // here just skips the rest of the spark drawing for this frame.
        try {
            for (int i = 0; i < this.effects.size(); ++i) {
                final Sprite sprite;
                if ((sprite = (Sprite) this.effects.get(i)) != null && !sprite.visible && sprite.age > sprite.stamina && sprite.effect != null) {
                    sprite.effect.drawFrameFromStart(this.animFrames[sprite.age % this.animFrames.length], sprite.x, sprite.y, 0, 3, g);
                }
            }
        } catch (Exception ex) {}
        Sidebar.drawIconLabel(g, new StringBuffer().append(this.statusText).toString(), Fonts.textFont, Sidebar.panelTile3, 1, 0, this.listX, this.listY, 0, 0, null);
        // The rate bar is 50 pixels wide and headerHeight tall at the right end of the status row;
        // a grey background shows when the rate is zero.
        final int barX = super.contentX + super.contentWidth - 50 - ListMenu.cellSpacing;
        final int barY = this.listY + 1;
        g.setColor(-8948105);
        g.fillRect(barX, barY, 50, this.headerHeight);
        if (this.progress > 0) {
            int fill;
            // Fill is half the percentage, clamped to 0..50; a rate of 40 fills 20 pixels in the
            // middle colour, and 100 or more fills all 50.
            if ((fill = this.progress * 50 / 100) <= 0) {
                fill = 0;
            } else if (fill > 50) {
                fill = 50;
            }
            // Three colour bands: below 30, from 30 to 59, and 60 and up.
            if (this.progress < 30) {
                g.setColor(-4592711);
            } else if (this.progress < 60) {
                g.setColor(-10298782);
            } else {
                g.setColor(-8329666);
            }
            g.fillRect(barX, barY, fill, this.headerHeight);
        }
        this.drawWidgets(g, 0);
        this.drawSlotDetail(g, this.selectedItem, null, super.innerX, super.innerY, 0);
        // After applyCamera the scroll translation no longer applies, so the marker is passed the
        // scroll position to place itself.
        GameCanvas.applyCamera(g);
        if (this.ready && MainScreen.isStateCurrent((byte) 1)) {
            this.drawMarker(g, super.unusedInt, this.cursorX, this.cursorY, super.contentY, super.contentHeight, this.slotSize, this.itemScroller.position);
        }
        // Pointer buttons are drawn only when no overlay or message is open, matching the
        // condition under which handleClicks() ticks them.
        if (GameCanvas.pointerEnabled && this.cmdList != null && GameCanvas.noOverlayOpen() && GameCanvas.messageBox.messageList.size() <= 0) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final Button button = (Button) this.cmdList.get(i);
                button.draw(g, button.posX, button.posY);
            }
        }
    }


    /**
     * Draws each filled, visible slot's connector in a colour that cycles every 20 frames: frames
     * 0 to 6, 7 to 12 and 13 to 19 of each cycle take the three colours.
     */
    private void drawSlotLines(final ScaledGraphics g) {
        try {
            if (GameCanvas.frameCount % 20 < 7) {
                g.setColor(-16399358);
            } else if (GameCanvas.frameCount % 20 < 13) {
                g.setColor(-12002232);
            } else {
                g.setColor(-10298782);
            }
            // Lines are hidden from phase 2 on; the colour is still set before returning.
            if (phase >= 2) { return; }
            // Four-point sets are drawn as segments 0-1 and 2-3, six-point sets as 0-1, 2-3 and
            // 4-5; the paired points differ by at most one pixel so the segments join at the
            // corners.
            if (this.slots[0] != null && this.slotVisible[0] ) {
                final int x1 = lineSetA[0][0], y1 = lineSetA[0][1];
                final int x2 = lineSetA[1][0], y2 = lineSetA[1][1];
                final int x3 = lineSetA[2][0], y3 = lineSetA[2][1];
                final int x4 = lineSetA[3][0], y4 = lineSetA[3][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
            }
            if (this.slots[1] != null && this.slotVisible[1] ) {
            	final int x1 = lineSetB[0][0], y1 = lineSetB[0][1];
                final int x2 = lineSetB[1][0], y2 = lineSetB[1][1];
                final int x3 = lineSetB[2][0], y3 = lineSetB[2][1];
                final int x4 = lineSetB[3][0], y4 = lineSetB[3][1];
                final int x5 = lineSetB[4][0], y5 = lineSetB[4][1];
                final int x6 = lineSetB[5][0], y6 = lineSetB[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
            if (this.slots[2] != null && this.slotVisible[2] ) {
            	final int x1 = lineSetC[0][0], y1 = lineSetC[0][1];
                final int x2 = lineSetC[1][0], y2 = lineSetC[1][1];
                final int x3 = lineSetC[2][0], y3 = lineSetC[2][1];
                final int x4 = lineSetC[3][0], y4 = lineSetC[3][1];
                final int x5 = lineSetC[4][0], y5 = lineSetC[4][1];
                final int x6 = lineSetC[5][0], y6 = lineSetC[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
            if (this.slots[3] != null && this.slotVisible[3] ) {
            	final int x1 = lineSetD[0][0], y1 = lineSetD[0][1];
                final int x2 = lineSetD[1][0], y2 = lineSetD[1][1];
                final int x3 = lineSetD[2][0], y3 = lineSetD[2][1];
                final int x4 = lineSetD[3][0], y4 = lineSetD[3][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
            }
            if (this.slots[4] != null && this.slotVisible[4] ) {
            	final int x1 = lineSetE[0][0], y1 = lineSetE[0][1];
                final int x2 = lineSetE[1][0], y2 = lineSetE[1][1];
                final int x3 = lineSetE[2][0], y3 = lineSetE[2][1];
                final int x4 = lineSetE[3][0], y4 = lineSetE[3][1];
                final int x5 = lineSetE[4][0], y5 = lineSetE[4][1];
                final int x6 = lineSetE[5][0], y6 = lineSetE[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
            if (this.slots[5] != null && this.slotVisible[5] ) {
            	final int x1 = lineSetF[0][0], y1 = lineSetF[0][1];
                final int x2 = lineSetF[1][0], y2 = lineSetF[1][1];
                final int x3 = lineSetF[2][0], y3 = lineSetF[2][1];
                final int x4 = lineSetF[3][0], y4 = lineSetF[3][1];
                final int x5 = lineSetF[4][0], y5 = lineSetF[4][1];
                final int x6 = lineSetF[5][0], y6 = lineSetF[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each filled slot among 0 to 5 has its bonus set to 20; slots 0 to 4 add that to costSum,
     * slot 5 adds nothing, and slot 6 is skipped. Two top-row items plus slot 4 give 60.
     */
    private void recountCost() {
        this.costSum = 0;
        for (int i = 0; i < this.slots.length - 1; ++i) {
            if (this.slots[i] != null) {
                this.slots[i].bonus = 20;
                if (i < 4) {
                    this.costSum += this.slots[i].bonus;
                } else if (i == 4) {
                    this.costSum += this.slots[i].bonus;
                }
            }
        }
    }

    /**
     * Keyboard navigation; it runs only when ready and in state 1 of MainScreen, and any move
     * refreshes the selection and scrolls to the cursor.
     */
    public final void handleAction() {
        super.handleAction();
        if (!this.ready) { return; }
        boolean moved = false;
        if (MainScreen.isStateCurrent((byte) 1)) {
            // Column and row of the grid cursor are taken before any move, so the edge checks
            // below use the old position.
            final int column = this.cursorItem % this.columns;
            final int row = this.cursorItem / this.columns;
            if (super.unusedInt == 0) {
                // In slot mode direction 2 steps to the lower index except from slots 4 and 6;
                // stepping below slot 0 leaves cursorSlot at -1 and hands focus away by setting
                // state 0.
                if (GameCanvas.isDirectionHeld(2)) {
                    if (this.cursorSlot != 6 && this.cursorSlot != 4) {
                        --this.cursorSlot;
                        if (this.cursorSlot < 0) {
                            this.cursorSlot = -1;
                            MainScreen.setStateIfCurrent((byte) 0);
                        }
                    }
                    GameCanvas.clearDirection(2);
                    moved = true;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    // Direction 0 steps to the next index except from the last slot of a row (3
                    // and 5) and from 6, so it moves 0 to 3 along the top and 4 to 5 along the
                    // bottom.
                    if (this.cursorSlot != 6 && this.cursorSlot != 3 && this.cursorSlot != 5) {
                        ++this.cursorSlot;
                    }
                    GameCanvas.clearDirection(0);
                    moved = true;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    // Direction 1 goes from the bottom row to slot 6 and from slot 6 to slot 0.
                    if (this.cursorSlot == 4 || this.cursorSlot == 5) {
                        this.cursorSlot = 6;
                    } else if (this.cursorSlot == 6) {
                        this.cursorSlot = 0;
                    }
                    GameCanvas.clearDirection(1);
                    moved = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    // Direction 3 goes from the top row to slot 6, from slot 6 to slot 4, and from
                    // the bottom row into the grid at its first entry.
                    if (this.cursorSlot < 4) {
                        this.cursorSlot = 6;
                    } else if (this.cursorSlot == 6) {
                        this.cursorSlot = 4;
                    } else if (this.cursorSlot == 4 || this.cursorSlot == 5) {
                        super.unusedInt = 1;
                        this.cursorItem = 0;
                    }
                    GameCanvas.clearDirection(3);
                    moved = true;
                }
            } else if (super.unusedInt == 1) {
                // In grid mode direction 2 at column 0 hands focus away instead of wrapping.
                if (GameCanvas.isDirectionHeld(2)) {
                    if (column > 0) {
                        --this.cursorItem;
                    } else {
                        MainScreen.setStateIfCurrent((byte) 0);
                    }
                    GameCanvas.clearDirection(2);
                    moved = true;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    if (column < this.columns - 1) {
                        ++this.cursorItem;
                    }
                    GameCanvas.clearDirection(0);
                    moved = true;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    // Direction 1 from the top grid row returns to slot 4 in slot mode.
                    if (row > 0) {
                        this.cursorItem -= this.columns;
                    } else {
                        this.cursorSlot = 4;
                        super.unusedInt = 0;
                    }
                    GameCanvas.clearDirection(1);
                    moved = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    // Direction 3 moves down while rows remain; the new index may point past the
                    // last item, in which case refreshSelection() moves it back when its lookup
                    // gives null.
                    if (this.cursorItem == -1) {
                        this.cursorItem = 0;
                    } else if (row < this.rows - 1) {
                        this.cursorItem += this.columns;
                    }
                    GameCanvas.clearDirection(3);
                    moved = true;
                }
            }
            if (moved) { this.refreshSelection(true); }
        }
    }

    /**
     * Pointer input: ticks the buttons when no message is showing, then maps a tap in the content
     * area to a slot or a grid cell.
     */
    public final void handleClicks() {
        super.handleClicks();
        if (!this.ready) { return; }
        this.itemScroller.handleInput();
        if (GameCanvas.messageBox.messageList.size() <= 0 && this.cmdList != null) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final Button button = (Button) this.cmdList.get(i);
                button.tick();
            }
        }
        if (GameCanvas.isTapInRect(super.contentX, super.contentY, super.contentWidth, super.contentHeight, 0)) {
            // A tapped slot switches to slot mode; the selection is refreshed without scrolling
            // and state 1 of MainScreen is set if it is not already current.
            for (int j = 0; j < this.slotPos.length; ++j) {
                if (GameCanvas.isPointInRect(this.slotPos[j][0], this.slotPos[j][1], this.slotSize, this.slotSize, 0)) {
                    super.unusedInt = 0;
                    if (this.cursorSlot != j) {
                        this.cursorSlot = j;
                    }
                    this.refreshSelection(false);
                    if (!MainScreen.isStateCurrent((byte) 1)) {
                        MainScreen.setStateIfCurrent((byte) 1);
                    }
                }
            }
            // Cell index is tap column plus tap row times columns, with the scroll position added
            // back to y. With cells 24 apart and 5 columns, a tap 50 pixels right and 30 pixels
            // down into the grid gives column 2, row 1 and index 7.
            final int index = ((GameCanvas.touchX[0] - super.contentX) / (this.slotSize + ListMenu.cellSpacing) + (GameCanvas.touchY[0] - (this.listY + this.headerHeight + ListMenu.cellSpacing + this.rowGap) + this.itemScroller.position) / (this.slotSize + ListMenu.cellSpacing) * this.columns);
            final int size = this.stoneItems.size();
            // Only indices of listed items are taken, so taps on empty cells or outside the grid
            // leave the grid cursor unchanged.
            if (index >= 0 && index < size) {
                super.unusedInt = 1;
                if (this.cursorItem != index) {
                    this.cursorItem = index;
                }
                this.refreshSelection(false);
                if (!MainScreen.isStateCurrent((byte) 1)) {
                    MainScreen.setStateIfCurrent((byte) 1);
                }
            }
        }
    }

    /**
     * Rebuilds the selection after any cursor or slot change: clears the detail state and buttons,
     * picks the selected item for the current mode and rebuilds the buttons; scroll also brings
     * the cursor into view.
     */
    private void refreshSelection(final boolean scroll) {
        GameCanvas.messageBox.close((byte) 2);
        this.resetState();
        this.clearReferences((ItemList) null);
        // With an empty grid there is nothing to pick, so the cursor is forced into slot mode.
        if (this.stoneItems.size() <= 0) {
            super.unusedInt = 0;
        }
        if (super.unusedInt == 0) {
            if (this.cursorSlot >= 0) {
                if (this.cursorSlot < this.slots.length) {
                    // A negative cursorSlot (after focus was handed away) leaves the previous
                    // selection; an empty slot selects null.
                    this.selectedItem = this.slots[this.cursorSlot];
                }
            }
            this.clearReferences(this.buildHints());
        } else if (super.unusedInt == 1) {
            // If the index gives no item it is moved to the last entry, then raised to at least 0,
            // and the item is looked up again at that index.
            this.selectedItem = (Item) this.stoneItems.get(this.cursorItem);
            if (this.selectedItem == null) {
                this.cursorItem = this.stoneItems.size() - 1;
            }
            if (this.cursorItem <= 0) {
                this.cursorItem = 0;
            }
            this.selectedItem = (Item) this.stoneItems.get(this.cursorItem);
            this.clearReferences(this.buildHints());
        }
        if (scroll) {
            // Scroll target is cursorY less the visible height, using the cursor position from the
            // last render.
            this.itemScroller.scrollTo(this.cursorY - super.contentHeight);
        }
    }

    /**
     * Collects the command buttons offered for the current selection: slot mode offers pieceHint
     * for an occupied slot other than 6, and grid mode offers the hint for the selected category
     * only when a matching slot is free. slotIcon is added once if any of slots 0 to 5 is filled.
     */
    private ItemList buildHints() {
        final ItemList list = new ItemList();
        if (GameCanvas.activeScreen != null) {
            boolean showItemHints = true;
            // The centre slot holds the result, so no place or remove hint is offered there.
            if (super.unusedInt == 0 && this.cursorSlot == 6) { showItemHints = false; }
            if (showItemHints) {
                if (this.selectedItem != null) {
                    if (super.unusedInt == 0) {
                        list.add(LevelUpTab.pieceHint);
                    } else if (super.unusedInt == 1) {
                        if (Potion.isEquipType(this.selectedItem.category)) {
                            boolean hasFreeSlot = false;
                            // Equip items need any free slot among 0 to 3; categories 29 and 30
                            // each need their single slot, 4 and 5.
                            for (int i = 0; i < 4; ++i) {
                                if (this.slots[i] == null) {
                                    hasFreeSlot = true;
                                    break;
                                }
                            }
                            if (hasFreeSlot == true) {
                                list.add(LevelUpTab.weaponHint);
                            }
                        } else if (Potion.isTypeTwentyNine(this.selectedItem.category)) {
                            if (this.slots[4] == null) {
                                list.add(LevelUpTab.accessoryHint);
                            }
                        } else if (Potion.isTypeThirty(this.selectedItem.category) && this.slots[5] == null) {
                            list.add(LevelUpTab.ringHint);
                        }
                    }
                }
                // Any momentum in the detail scroller is stopped when hints are rebuilt.
                this.scroller.velocity = 0;
            }

            for (int j = 0; j < this.slots.length - 1; ++j) {
                if (this.slots[j] != null) {
                    list.add(LevelUpTab.slotIcon);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * On activation, scrolls the detail view to the selection and places the hint below the last
     * drawn cursor position.
     */
    public final void onActivate() {
        super.onActivate();

        if (this.selectedItem != null) {
            this.scrollTo(this.selectedItem.lineHeight, 2);
        }
        drawHint(this.cursorX + ListMenu.markerOffset + ListMenu.markerOffset / 2, this.cursorY + GameImage.getScaledHeight(Sidebar.cursorImage.image) - 5 + GameImage.getScaledWidth(Sidebar.images[4].image) + this.slotSize / 2);
    }

    /**
     * Resets the soft-key and pointer buttons, then installs the given list as the command
     * buttons; null leaves none.
     */
    public final void clearReferences(final ItemList list) {
        final LevelUpTab levelUpTab = this;
        levelUpTab.firstButton = null;
        levelUpTab.secondButton = null;
        levelUpTab.cmdList.clear();
        if (list == null) return;
        // A list with more entries than innerWidth - 1 is replaced by just the close button, laid
        // out for pointer input or set as the second soft key.
        if (list.size() > levelUpTab.innerWidth - 1) {
            if (GameCanvas.pointerEnabled) {
                closeButton = levelUpTab.layoutButton(levelUpTab.panelX, levelUpTab.panelY, levelUpTab.panelWidth, levelUpTab.panelHeight, -12, closeButton, 1, levelUpTab.innerWidth - 1, 1);
                levelUpTab.cmdList.add(closeButton);
            } else {
                levelUpTab.secondButton = closeButton;
            }
            return;
        }
        // The list object itself becomes cmdList, so handleClicks() and render() work on this same
        // list until the next call.
        levelUpTab.cmdList = list;
        for (int i = 0; i < levelUpTab.cmdList.size(); ++i) {
            final Button button = (Button) levelUpTab.cmdList.get(i);
            int offset = 0;
            // The first button uses offset 0 and later ones offset 2 when laid out for pointer
            // input; without a pointer the first three entries become the three soft keys and any
            // others are not assigned.
            if (i > 0) {
                offset = 2;
            }
            if (GameCanvas.pointerEnabled) {
                levelUpTab.layoutButton(levelUpTab.panelX, levelUpTab.panelY, levelUpTab.panelWidth, levelUpTab.panelHeight, -12, button, offset, levelUpTab.innerWidth - 1, levelUpTab.cmdList.size());
            } else {
                if (i == 0) { levelUpTab.firstButton = button; }
                if (i == 1) { levelUpTab.secondButton = button; }
                if (i == 2) { levelUpTab.thirdButton = button; }
            }
        }
    }

    /**
     * Runs a command chosen from the menu or buttons, then always passes it on to the superclass.
     */
    public final void onMove(final int command, final int value) {
        switch (command) {
            case 1: {
                // Command 1 opens the alternate tab menu with the same buttons buildHints()
                // offers.
                final ItemList hints = this.buildHints();
                GameCanvas.tabMenuAlt.open(hints, 2, Texts.commandsTitle, true);
                break;
            }
            case 2: {
                // Command 2 asks for confirmation only when the rate is above zero and some
                // top-row slot is filled; the message names the first filled top-row item, the
                // rate in percent and whether slot 5 is filled.
                if (this.costSum > 0) {
                    String itemName = "";
                    int hasExtra = 0;
                    for (int i = 0; i < 4; ++i) {
                        if (this.slots[i] != null) {
                            itemName = this.slots[i].name;
                            break;
                        }
                    }
                    if (!itemName.equals("")) {
                        if (this.slots[5] != null) { hasExtra = 1; }
                        final String message = new StringBuffer().append(String.valueOf(Texts.confirmUpgrade)).append(" ").append(itemName).append(" ").append(Texts.confirmJoin).append(" ").append(Texts.confirmRate).append(" ").append(this.costSum).append("%, ").append((hasExtra != 0) ? Texts.confirmWithExtra : Texts.confirmWithoutExtra).append(" ").append(Potion.firstPotionName).append("?  ").toString();
                        final ItemList list = new ItemList();
                        // Items in slots 0 to 5 are passed with the popup; slot 6 is left out.
                        for (int j = 0; j < this.slots.length - 1; ++j) {
                            if (this.slots[j] != null) { list.add(this.slots[j]); }
                        }
                        final ItemList list2 = new ItemList();
                        list2.add(GameCanvas.messageBox.entries);
                        GameCanvas.showConfirmPopup(message, list, list2);
                    }
                    break;
                }
                break;
            }
            case 3: {
                // Command 3 clears slot 6, then puts the selected grid item into the first empty
                // top-row slot, taking one from the grid entry; the entry is dropped when none
                // remain, and the grid, the rate and the buttons are then refreshed.
                if (this.slots != null && this.selectedItem != null) {
                    this.setSlot(6, null);
                    for (int k = 0; k < 4; ++k) {
                        if (this.slots[k] == null) {
                            --this.selectedItem.amount;
                            this.setSlot(k, this.selectedItem);
                            // The decrement above comes before setSlot(), so the slotted copy is
                            // made from the reduced amount.
                            if (this.selectedItem.amount == 0) { this.stoneItems.remove(this.selectedItem); }
                            this.rebuildItems();
                            this.recountCost();
                            this.refreshSelection(false);
                            break;
                        }
                    }
                    this.setSlot(6, null);
                    break;
                }
                break;
            }
            case 4: {
                // Command 4 fills slot 4 only when it is empty. The grid is not rebuilt here, so
                // only the one decrement on the grid entry changes what is shown.
                if (this.slots != null && this.selectedItem != null && this.slots[4] == null) {
                    --this.selectedItem.amount;
                    this.setSlot(4, this.selectedItem);
                    this.recountCost();
                    this.refreshSelection(false);
                    break;
                }
                break;
            }
            case 5: {
                // Command 5 clears slot 6 and then fills slot 5 when it is empty, taking one from
                // the grid entry like command 4.
                if (this.slots != null && this.selectedItem != null) {
                    this.setSlot(6, null);
                    if (this.slots[5] == null) {
                        --this.selectedItem.amount;
                        this.setSlot(5, this.selectedItem);
                        this.recountCost();
                        this.refreshSelection(false);
                        break;
                    }
                    break;
                }
                break;
            }
            case 6: {
                if (this.slots != null) {
                    // Command 6 removes the item under the slot cursor in slot mode, returning one
                    // to the matching grid entry when the grid lists it, then clears the slot and
                    // rebuilds the grid.
                    if (this.selectedItem != null && super.unusedInt == 0) {
                        if (this.slots[this.cursorSlot] != null) {
                            for (int l = 0; l < this.stoneItems.size(); ++l) {
                                final Item item;
                                if ((item = (Item) this.stoneItems.get(l)) != null && item.itemId == this.slots[this.cursorSlot].itemId && item.hidden == this.slots[this.cursorSlot].hidden) {
                                    ++item.amount;
                                    this.setSlot(this.cursorSlot, null);
                                    this.recountCost();
                                    break;
                                }
                            }
                            this.setSlot(this.cursorSlot, null);
                            this.rebuildItems();
                        }
                        boolean allEmpty = true;
                        for (int slot = 0; slot < 4; ++slot) {
                            if (this.slots[slot] != null) {
                                allEmpty = false;
                            }
                        }
                        // Once slots 0 to 3 are all empty the grid is rebuilt from the full
                        // inventory and the slot array replaced, which also empties slots 4, 5 and
                        // 6.
                        if (allEmpty) {
                            this.slots = null;
                            this.rebuildItems();
                            this.slots = new Item[7];
                            this.setSlotVisible(-1, true);
                        }
                    }
                    // The rate and buttons are recomputed for every command 6, including when
                    // nothing was removed.
                    this.recountCost();
                    this.refreshSelection(false);
                    break;
                }
                break;
            }
            default:
                break;
        }
        super.onMove(command, value);
    }

    /**
     * Builds the six connector polylines into slot 6. Sets A and D run from the bottom of slots 0
     * and 3 down to the middle height of slot 6 and then across to its left and right edges; B and
     * C drop half of sectionGap below slots 1 and 2, run across to the centre column of slot 6 and
     * then down to its top; E and F rise half of bottomGap above slots 4 and 5, run across and
     * then up to the bottom of slot 6.
     */
    private void buildLines(final int slotIndex) {
        this.lineSetA = ArrayUtils.newSlotArray(4, 2);
        this.lineSetA[0][0] = this.slotPos[0][0] + this.slotSize / 2;
        this.lineSetA[0][1] = this.slotPos[0][1] + this.slotSize;
        this.lineSetA[1][0] = this.slotPos[0][0] + this.slotSize / 2;
        // Corner points of a set differ by one pixel in places so that the two thick segments
        // overlap and leave no gap at the corner.
        this.lineSetA[1][1] = this.slotPos[6][1] + this.slotSize / 2 + 1;
        this.lineSetA[2][0] = this.slotPos[0][0] + this.slotSize / 2;
        this.lineSetA[2][1] = this.slotPos[6][1] + this.slotSize / 2;
        this.lineSetA[3][0] = this.slotPos[6][0];
        this.lineSetA[3][1] = this.slotPos[6][1] + this.slotSize / 2;
        this.lineSetB = ArrayUtils.newSlotArray(6, 2);
        this.lineSetB[0][0] = this.slotPos[1][0] + this.slotSize / 2;
        this.lineSetB[0][1] = this.slotPos[1][1] + this.slotSize;
        this.lineSetB[1][0] = this.slotPos[1][0] + this.slotSize / 2;
        this.lineSetB[1][1] = this.slotPos[1][1] + this.slotSize + this.sectionGap / 2;
        this.lineSetB[2][0] = this.slotPos[1][0] + this.slotSize / 2;
        this.lineSetB[2][1] = this.slotPos[1][1] + this.slotSize + this.sectionGap / 2 - 1;
        this.lineSetB[3][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetB[3][1] = this.slotPos[1][1] + this.slotSize + this.sectionGap / 2 - 1;
        this.lineSetB[4][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetB[4][1] = this.slotPos[1][1] + this.slotSize + this.sectionGap / 2;
        this.lineSetB[5][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetB[5][1] = this.slotPos[6][1];
        this.lineSetC = ArrayUtils.newSlotArray(6, 2);
        this.lineSetC[0][0] = this.slotPos[2][0] + this.slotSize / 2;
        this.lineSetC[0][1] = this.slotPos[2][1] + this.slotSize;
        this.lineSetC[1][0] = this.slotPos[2][0] + this.slotSize / 2;
        this.lineSetC[1][1] = this.slotPos[2][1] + this.slotSize + this.sectionGap / 2;
        this.lineSetC[2][0] = this.slotPos[2][0] + this.slotSize / 2;
        this.lineSetC[2][1] = this.slotPos[2][1] + this.slotSize + this.sectionGap / 2;
        this.lineSetC[3][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetC[3][1] = this.slotPos[2][1] + this.slotSize + this.sectionGap / 2;
        this.lineSetC[4][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetC[4][1] = this.slotPos[2][1] + this.slotSize + this.sectionGap / 2;
        this.lineSetC[5][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetC[5][1] = this.slotPos[6][1];
        this.lineSetD = ArrayUtils.newSlotArray(4, 2);
        this.lineSetD[0][0] = this.slotPos[3][0] + this.slotSize / 2;
        this.lineSetD[0][1] = this.slotPos[3][1] + this.slotSize;
        this.lineSetD[1][0] = this.slotPos[3][0] + this.slotSize / 2;
        this.lineSetD[1][1] = this.slotPos[6][1] + this.slotSize / 2;
        this.lineSetD[2][0] = this.slotPos[3][0] + this.slotSize / 2;
        this.lineSetD[2][1] = this.slotPos[6][1] + this.slotSize / 2;
        this.lineSetD[3][0] = this.slotPos[6][0] + this.slotSize;
        this.lineSetD[3][1] = this.slotPos[6][1] + this.slotSize / 2;
        this.lineSetE = ArrayUtils.newSlotArray(6, 2);
        this.lineSetE[0][0] = this.slotPos[4][0] + this.slotSize / 2;
        this.lineSetE[0][1] = this.slotPos[4][1];
        this.lineSetE[1][0] = this.slotPos[4][0] + this.slotSize / 2;
        this.lineSetE[1][1] = this.slotPos[4][1] - this.bottomGap / 2;
        this.lineSetE[2][0] = this.slotPos[4][0] + this.slotSize / 2;
        this.lineSetE[2][1] = this.slotPos[4][1] - this.bottomGap / 2;
        this.lineSetE[3][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetE[3][1] = this.slotPos[4][1] - this.bottomGap / 2;
        this.lineSetE[4][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetE[4][1] = this.slotPos[4][1] - this.bottomGap / 2;
        this.lineSetE[5][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetE[5][1] = this.slotPos[6][1] + this.slotSize;
        this.lineSetF = ArrayUtils.newSlotArray(6, 2);
        this.lineSetF[0][0] = this.slotPos[5][0] + this.slotSize / 2;
        this.lineSetF[0][1] = this.slotPos[5][1];
        this.lineSetF[1][0] = this.slotPos[5][0] + this.slotSize / 2;
        this.lineSetF[1][1] = this.slotPos[5][1] - this.bottomGap / 2;
        this.lineSetF[2][0] = this.slotPos[5][0] + this.slotSize / 2;
        this.lineSetF[2][1] = this.slotPos[5][1] - this.bottomGap / 2 + 1;
        this.lineSetF[3][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetF[3][1] = this.slotPos[5][1] - this.bottomGap / 2 + 1;
        this.lineSetF[4][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetF[4][1] = this.slotPos[5][1] - this.bottomGap / 2;
        this.lineSetF[5][0] = this.slotPos[6][0] + this.slotSize / 2;
        this.lineSetF[5][1] = this.slotPos[6][1] + this.slotSize;
    }

    /**
     * Receives the result of the confirmed action: the result code picks the widget shown in phase
     * 2, and the item is kept for slot 6 until phase 3.
     */
    public final void onItemChanged(final int result, final Item item) {
        this.lastAction = result;
        super.unusedInt = 0;
        // The cursor is moved to slot 6 and the selection cleared before refreshSelection() so the
        // buttons reflect the centre slot, which offers no place or remove hint.
        this.cursorSlot = 6;
        this.cursorX = this.slotPos[this.cursorSlot][0];
        this.cursorY = this.slotPos[this.cursorSlot][1];
        this.selectedItem = null;
        this.refreshSelection(true);
        // Clearing ready after the refresh blocks input from here until the end of phase 3, and
        // starts phase 0 on the next tick.
        this.ready = false;
        this.phase = 0;
        this.animStep = 0;
        this.pendingItem = item;
    }

    public static void cinitclone() {}

	/**
	 * Releases the shared static buttons and the names table.
	 */
	public static void clears() {
		LevelUpTab.slotIcon = null;
		LevelUpTab.weaponHint = null;
		LevelUpTab.pieceHint = null;
		LevelUpTab.accessoryHint = null;
		LevelUpTab.ringHint = null;
		LevelUpTab.itemNames = null;
	}
}

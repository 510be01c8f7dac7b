/*
 * Runs a tab where the player places inventory items into six input slots around a central result
 * slot. A bar and a confirmation prompt show the summed rate of the placed items. `open` seeds
 * slot 0 and filters the item grid below. Commands from `onMove` move items between grid and
 * slots, and each move recomputes the total. `onBind` delivers an outcome and makes the tab
 * inactive, and `update` then plays a four-stage animation along link paths before resetting with
 * the received item in slot 6. `renderOverlay` draws from the same shared fields and records the
 * cursor position that `refresh` and `layoutPopup` read back.
 */
package unnamed;

/**
 * Inherits mode, dir, level, title and the button fields from GameBoard. Mode 0 puts focus on the
 * seven slots and mode 1 on the item grid below them.
 */
public final class LevelUpStoneTab extends GameBoard {

    /**
     * Scrolls the list area. Its content height is the overflow computed in `computeLayout`, and
     * its offset shifts all drawing and pointer hit tests.
     */
    private Scroller scrollBar;

    /**
     * Holds the commands drawn and given pointer input on touch screens. `releaseRefs` either
     * replaces it with the hint list or fills it with the overflow button.
     */
    private ObjectList cmdList = new ObjectList("Tab_Clan_Home cmdList");

    /**
     * Static commands are assigned outside this class and nulled by `clears()`. This one is
     * appended last by `buildHintList` whenever any of slots 0-5 holds an item.
     */
    public static Command unequipButton;

    /**
     * Offered for a group-four grid item while at least one of slots 0-3 is free.
     */
    public static Command weaponButton;

    /**
     * Offered in mode 0 whenever a slot holds the selected item and the result slot is not
     * focused.
     */
    public static Command equipButton;

    /**
     * Offered for a group-five grid item while slot 4 is empty.
     */
    public static Command accessoryButton;

    /**
     * Offered for a group-six grid item while slot 5 is empty.
     */
    public static Command armorButton;

    /**
     * Grid columns, copied from `GameBoard.slotsPerRow` on each layout pass.
     */
    private int columnCount;

    /**
     * Grid rows: enough to hold every listed item, but never fewer than 2.
     */
    private int rowCount;

    /**
     * Horizontal gap between slots in the top and bottom rows. It is also the extra offset between
     * the header strip and the first grid row.
     */
    private int slotGap;

    /**
     * Side of a square slot, taken from the width of frame image 4 so the frame drawn over each
     * slot matches it.
     */
    private int slotSize;

    /**
     * Vertical space between the top row and the result slot. Link paths from slots 1 and 2 turn
     * at half of it.
     */
    private int sectionGap;

    /**
     * Vertical space between the result slot and the bottom row. Link paths from slots 4 and 5
     * turn at half of it.
     */
    private int sectionSpacing;

    private int titleX;

    /**
     * Y of the header strip above the grid, where `infoText` and the rate bar are drawn. Grid rows
     * start `barHeight + cellGap + slotGap` below it.
     */
    private int listY3;

    private int barHeight;

    /**
     * Sum of slot rates from `recalcPower`, from 0 to 100. It is shown in the confirmation text as
     * a percentage and is the target of the bar.
     */
    private int totalPower = 0;

    /**
     * Value the bar actually shows, eased towards `totalPower` on each update.
     */
    private int progress;

    /**
     * Cursor position written by `renderOverlay` and `onBind`. `refresh` reads it for scrolling,
     * and `layoutPopup` and `drawBubble` read it for placement.
     */
    private int cursorX;

    private int cursorY;

    /**
     * Focused slot in mode 0: 0-3 is the top row, 4-5 the bottom row and 6 the result slot. It is
     * -1 after focus has stepped out of the tab.
     */
    private int menuIndex;

    /**
     * Index into `itemList` of the focused grid cell in mode 1.
     */
    private int itemIndex;

    /**
     * Stage of the result animation, run only while `active` is false.
     */
    private int animState;

    /**
     * Outcome passed to `onBind`. A value of 0 picks one finishing effect and any other value the
     * other; -1 marks that no outcome is pending.
     */
    private int resultKind;

    /**
     * Copies of inventory items that may be placed now, rebuilt by `refreshSlots`. The grid cursor
     * and pointer index into it.
     */
    private ObjectList itemList = new ObjectList("Tab_lvupStone vecItem");

    /**
     * Item whose info popup and hints are shown. It comes from `slots` in mode 0 and from
     * `itemList` in mode 1.
     */
    private Item selectedItem;

    /**
     * False from `onBind` until the animation's reset stage ends. While false, key and pointer
     * input is ignored and grid items are not drawn.
     */
    private boolean active = true;

    /**
     * True from the start of the animation until its reset frame. While true, the items inside the
     * seven slots are not drawn, so only the effects show.
     */
    private boolean busy = false;

    /**
     * Names looked up by the effect value of the item in slot 0 to fill `infoText`.
     */
    public static String[] itemNames;

    /**
     * Header text drawn at the left of the header strip, refreshed each update from slot 0.
     */
    private String infoText = "";

    /**
     * Top-left corner of each of the seven slots as {x, y}, fixed by the constructor.
     */
    private int[][] slotPositions;

    /**
     * Seven slot contents: 0-5 are inputs and 6 holds the received result. A null array stands for
     * an empty selection when `refreshSlots` builds the grid.
     */
    private Item[] slots;

    /**
     * Per-slot flag that keeps the slot's link lines drawn; it is cleared when that slot's effect
     * finishes its path.
     */
    private boolean[] slotVisible;

    /**
     * Path from slot 0 to the result slot. It is drawn as segments [0]-[1] and [2]-[3], and its
     * effect visits points 0, 1 and 3.
     */
    private int[][] weaponPoints;

    /**
     * Path from slot 1, six points drawn as three segments; its effect visits points 0, 1, 3 and
     * 5.
     */
    private int[][] helmPoints;

    /**
     * Path from slot 2, laid out like the one from slot 1 but starting under slot 2.
     */
    private int[][] chestPoints;

    /**
     * Path from slot 3, four points like the one from slot 0 but ending at the result slot's right
     * edge.
     */
    private int[][] legPoints;

    /**
     * Path from slot 4, rising from the bottom row to the result slot's bottom edge.
     */
    private int[][] bootPoints;

    /**
     * Path from slot 5, rising like the one from slot 4 but starting above slot 5.
     */
    private int[][] ringPoints;

    /**
     * Moving `SpriteEffect`s of the animation, one per filled input slot. It is drawn by
     * `renderOverlay` and advanced by `update`.
     */
    private ObjectList effectList;

    /**
     * Sprite frame for each tick of a moving effect, indexed by `ticks` modulo its length of 10.
     */
    private byte[] frameTable;

    /**
     * Counts frames inside animation stages 2 and 3, and is reset at each change of stage.
     */
    private int frameCounter;

    /**
     * Item received through `onBind`, held until the reset stage places it in slot 6.
     */
    private Item pendingItem;

    /**
     * Builds the fixed slot layout and link paths once. The item list is still empty at this
     * point, so `refresh` leaves the tab in mode 0 with nothing selected.
     */
    public LevelUpStoneTab(final String s) {
        this.frameTable = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1, 2, 2 };
        this.frameCounter = 0;
        super.topBarVisible = true;
        super.level = 7;
        super.dir = 8;
        super.title = s;
        // Covers exactly the list area; `computeLayout` then sets its content height.
        this.scrollBar = new Scroller(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0, 0, 10, true);
        this.slotSize = GameImage.getWidth(Resources.frameImages[4].image);
        this.slotGap = 4;
        this.sectionGap = 15;
        this.sectionSpacing = 10;
        this.barHeight = 5;
        this.slotPositions = PointArrayFactory.newPairArray(7, 2);
        this.slots = new Item[7];
        // slots 0-3 form the top row, 4-5 the bottom row, 6 is the result slot in the middle
        final int centerX = GameBoard.listX + (GameBoard.listWidth - this.slotSize) / 2;
        // Left x that centres four slots with three gaps between them. With listWidth 200,
        // slotSize 30 and slotGap 4, the row is 4*34-4 = 132 wide, so it starts at listX + 34.
        final int rowX = GameBoard.listX + (GameBoard.listWidth - 4 * (this.slotSize + this.slotGap) + this.slotGap) / 2;
        final int topY = GameBoard.listY + 5;
        // The result row lies one slot plus cellGap below the top row, and then `sectionGap`
        // further down; the bottom row follows in the same way with `sectionSpacing`.
        final int middleY = topY + (this.slotSize + GameBoard.cellGap) + this.sectionGap;
        final int bottomY = middleY + (this.slotSize + GameBoard.cellGap) + this.sectionSpacing;
        for (int i = 0; i < this.slotPositions.length; ++i) {
            if (i < 4) {
                this.slotPositions[i][0] = rowX + i * (this.slotSize + this.slotGap);
                this.slotPositions[i][1] = topY;
            }
            else if (i < 6) {
                // Bottom slots reuse columns 1 and 2 of the top row through `i - 3`, so slots 4
                // and 5 sit directly under slots 1 and 2.
                this.slotPositions[i][0] = rowX + (i - 3) * (this.slotSize + this.slotGap);
                this.slotPositions[i][1] = bottomY;
            }
            else {
                this.slotPositions[i][0] = centerX;
                this.slotPositions[i][1] = middleY;
            }
        }
        // Path points are derived from `slotPositions`, so they can only be computed after the
        // loop has filled it.
        this.setSlotPoints(-1);
        // Layout must exist before `refresh`, because the grid row count and header position
        // depend on it.
        this.computeLayout();
        this.refresh(false);
        this.active = true;
        this.busy = false;
        this.effectList = new ObjectList();
        this.resultKind = -1;
        this.infoText = "";
    }

    /**
     * Derives the grid rows, scroll range and header y from the item count. It has to run again
     * every time `itemList` changes size.
     */
    private void computeLayout() {
        final int count = this.itemList.size();
        this.columnCount = GameBoard.slotsPerRow;
        // Ceiling division: 9 items in 4 columns gives 2 with remainder 1, so 3 rows.
        this.rowCount = ((count % this.columnCount == 0) ? (count / this.columnCount) : (count / this.columnCount + 1));
        if (this.rowCount < 2) {
            this.rowCount = 2;
        }
        // Content height adds the top margin, the three slot bands with their gaps, the header
        // bar, the grid rows and a bottom margin. Subtracting listHeight leaves the overflow
        // handed to the scroller.
        final int height = 5 + this.slotSize + this.sectionGap + this.slotSize + this.sectionSpacing + this.slotSize + this.sectionGap + this.barHeight + GameBoard.cellGap + this.rowCount * (this.slotSize + GameBoard.cellGap) + 5 - GameBoard.listHeight;
        this.scrollBar.setHeight(height);
        this.titleX = GameBoard.listX + 2;
        // Anchors the header so the grid ends near the bottom of the list area.
        this.listY3 = GameBoard.listY + GameBoard.listHeight - this.rowCount * (this.slotSize + GameBoard.cellGap) - GameBoard.cellGap - this.barHeight - this.slotGap;
        // When the anchored header would overlap the three slot bands, it is placed just below the
        // bottom band instead. The grid then reaches past listHeight and depends on scrolling.
        if (this.listY3 < GameBoard.listY + 5 + this.slotSize + this.sectionGap + this.slotSize + this.sectionSpacing + this.slotSize + this.sectionGap + this.barHeight + GameBoard.cellGap) {
            this.listY3 = GameBoard.listY + 5 + this.slotSize + this.sectionGap + this.slotSize + this.sectionSpacing + this.slotSize + this.sectionGap;
        }
    }

    /**
     * Sets one slot's link visibility, or all seven slots when index is -1. An index of 7 or more
     * is ignored. The array is created lazily, with every entry false.
     */
    private void setSlotActive(final int index, final boolean visible) {
        if (this.slotVisible == null) {
            this.slotVisible = new boolean[7];
        }
        if (index == -1) {
            for (int i = 0; i < this.slotVisible.length; ++i) {
                this.slotVisible[i] = visible;
            }
            return;
        }
        if (index < this.slotVisible.length) {
            this.slotVisible[index] = visible;
        }
    }

    /**
     * Starts a fresh session with the given item in slot 0. Because `slots` is non-null here,
     * `refreshSlots` lists only group-four items matching slot 0, plus the group-five and
     * group-six items. Focus then goes to the first grid cell.
     */
    public final void open(final Item item) {
        this.slots = new Item[7];
        this.setSlotActive(-1, true);
        this.setSlot(0, item);
        this.refreshSlots();
        // With only slot 0 filled, the total becomes 20.
        this.recalcPower();
        this.active = true;
        this.busy = false;
        this.effectList = new ObjectList();
        this.resultKind = -1;
        this.setSlotPoints(-1);
        super.mode = 1;
        this.menuIndex = 0;
        this.itemIndex = 0;
        this.refresh(true);
    }

    /**
     * Rebuilds `itemList` from `PlayerData.inventoryList` as copies whose quantities are reduced
     * by what already sits in the slots. A null `slots` array means nothing is placed, and every
     * item of groups four, five and six is listed. Callers null `slots` briefly to get that full
     * list.
     */
    private void refreshSlots() {
        this.itemList.clear();
        for (int i = 0; i < PlayerData.inventoryList.size(); ++i) {
            final Item item;
            if ((item = (Item)PlayerData.inventoryList.get(i)) != null) {
                new Item();
                // The decrements below apply only to the copy; the inventory entry's own quantity
                // is only read.
                Item copy;
                (copy = Item.copyItem(item, (short)0)).quantity = item.quantity;
                if (this.slots == null) {
                    if (ItemTypes.isPotionGroupFour(copy.type) || ItemTypes.isPotionGroupFive(copy.type) || ItemTypes.isPotionGroupSix(copy.type)) {
                        this.itemList.add(copy);
                    }
                }
                else if (ItemTypes.isPotionGroupFive(copy.type) || ItemTypes.isPotionGroupSix(copy.type)) {
                    // For groups five and six, a same-template item in slot 4 or 5 reduces the
                    // copy's count only when the grades also match.
                    boolean available = false;
                    for (int j = 4; j < 6; ++j) {
                        if (this.slots[j] != null && copy.templateId == this.slots[j].templateId) {
                            if (item.grade == this.slots[j].grade) {
                                --copy.quantity;
                            }
                            available = (copy.quantity > 0);
                        }
                    }
                    // The fallback on the inventory quantity means a group-five or group-six item
                    // stays listed whenever its inventory quantity is positive, even when the
                    // slots already account for all of it.
                    if (!available && item.quantity > 0) {
                        available = true;
                    }
                    if (available) {
                        this.itemList.add(copy);
                    }
                }
                else if (ItemTypes.isPotionGroupFour(copy.type)) {
                    // A group-four item is listed only when it matches a top-row slot by template
                    // and grade and some quantity is left. Example: quantity 3 with two matching
                    // slots leaves 1 and is listed, while quantity 2 leaves 0 and is not.
                    boolean available = false;
                    for (int k = 0; k < 4; ++k) {
                        if (this.slots[k] != null && copy.templateId == this.slots[k].templateId && item.grade == this.slots[k].grade) {
                            --copy.quantity;
                            available = (copy.quantity > 0);
                        }
                    }
                    if (available) {
                        this.itemList.add(copy);
                    }
                }
            }
        }
        // The item count may have changed, so the grid size and scroll range are recomputed.
        this.computeLayout();
    }

    /**
     * Stores a copy of the item in a slot and shows its link lines, or clears the slot and hides
     * them when the item is null.
     */
    private void setSlot(final int index, final Item item) {
        if (item != null) {
            this.slots[index] = new Item();
            this.slots[index] = Item.copyItem(item, (short)1);
            this.setSlotActive(index, true);
            return;
        }
        this.slots[index] = null;
        this.setSlotActive(index, false);
    }

    /**
     * Per-frame logic: keeps the info popup in step with scrolling, eases the bar, runs the result
     * animation while inactive and reloads `infoText` from slot 0.
     */
    public final void update() {
        super.update();
        final int oldOffset = this.scrollBar.offset;
        this.scrollBar.update();
        // The popup is hidden while the list scrolls or is dragged, and updated again once the
        // scroller rests.
        if (this.scrollBar.offset == oldOffset && !this.scrollBar.dragging) {
            if (this.selectedItem != null) {
                this.updateItemInfo();
            }
        }
        else {
            this.hideItemInfo();
        }
        if (this.selectedItem != null) {
            this.setInfoBounds(this.selectedItem.listHeight, GameBoard.popupHeight - GameCanvas.softKeyHeight - 5);
            this.showItemInfo(this.selectedItem);
        }
        // ease the shown rate towards the real one
        this.progress = (this.totalPower + this.progress) / 2;
        // Halving the gap each frame, a bar heading from 0 to 60 shows 30, 45, 52, 56 and 58. The
        // next step lands on 59, which is within 2 and snaps to 60.
        if (MathUtil.abs(this.progress - this.totalPower) < 2) {
            this.progress = this.totalPower;
        }
        // Reached only after `onBind` has set `active` to false.
        if (!this.active) {
            int scroll = 0;
            if (this.scrollBar != null) {
                scroll = this.scrollBar.offset;
            }
            // While effects travel, a random variant of effect 122 pops at the result slot centre
            // every seventh tick, corrected for scroll.
            if (this.animState < 2 && GameCanvas.tick % 7 == 0) {
                this.spawnEffect(122, MathUtil.random(3), this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - scroll + this.slotSize / 2, 0, 0);
            }
            // 0: start the effects, 1: move them along the lines, 2: show the result, 3: reset the slots
            if (this.animState == 0) {
                // Stage 0 creates one effect per filled input slot. Each starts at its slot's
                // centre and heads first to point 0 of that slot's path. A random delay and
                // starting tick stagger the effects.
                this.effectList = new ObjectList();
                if (this.slots != null) {
                    for (int i = 0; i < this.slots.length - 1; ++i) {
                        if (this.slots[i] != null) {
                            final SpriteEffect effect;
                            (effect = new SpriteEffect()).slot = i;
                            effect.x = this.slotPositions[i][0] + this.slotSize / 2;
                            effect.y = this.slotPositions[i][1] + this.slotSize / 2;
                            effect.sprite = new AnimatedSprite(27);
                            int targetX = this.weaponPoints[0][0];
                            int targetY = this.weaponPoints[0][1];
                            if (i == 1) {
                                targetX = this.helmPoints[0][0];
                                targetY = this.helmPoints[0][1];
                            }
                            else if (i == 2) {
                                targetX = this.chestPoints[0][0];
                                targetY = this.chestPoints[0][1];
                            }
                            else if (i == 3) {
                                targetX = this.legPoints[0][0];
                                targetY = this.legPoints[0][1];
                            }
                            else if (i == 4) {
                                targetX = this.bootPoints[0][0];
                                targetY = this.bootPoints[0][1];
                            }
                            else if (i == 5) {
                                targetX = this.ringPoints[0][0];
                                targetY = this.ringPoints[0][1];
                            }
                            effect.targetX = targetX;
                            effect.targetY = targetY;
                            effect.finalLeg = false;
                            effect.finished = false;
                            effect.stage = 0;
                            effect.delay = 5 + MathUtil.random(10);
                            effect.ticks = MathUtil.random(20);
                            this.effectList.add(effect);
                            this.spawnEffect(62, 0, effect.x, effect.y + 15 - scroll, 0, 0);
                        }
                    }
                }
                this.animState = 1;
                // Setting `busy` hides the slot items, so only the effects are visible from here
                // on.
                this.busy = true;
            }
            else if (this.animState == 1) {
                // `remaining` starts at the list size and drops once for each effect already
                // finished in this pass. The stage therefore ends in the pass where every effect
                // is finished: with three effects, the third finished one brings it to 0.
                int remaining = this.effectList.size();
                for (int j = 0; j < this.effectList.size(); ++j) {
                    final SpriteEffect effect;
                    if ((effect = (SpriteEffect)this.effectList.get(j)) != null) {
                        ++effect.ticks;
                        if (effect.ticks > effect.delay) {
                            if (effect.x == effect.targetX && effect.y == effect.targetY) {
                                // An effect arriving at a waypoint in stage 0 is sent on to point
                                // 1 of its slot's path.
                                if (effect.stage == 0) {
                                    int targetX = this.weaponPoints[1][0];
                                    int targetY = this.weaponPoints[1][1];
                                    if (effect.slot == 1) {
                                        targetX = this.helmPoints[1][0];
                                        targetY = this.helmPoints[1][1];
                                    }
                                    else if (effect.slot == 2) {
                                        targetX = this.chestPoints[1][0];
                                        targetY = this.chestPoints[1][1];
                                    }
                                    else if (effect.slot == 3) {
                                        targetX = this.legPoints[1][0];
                                        targetY = this.legPoints[1][1];
                                    }
                                    else if (effect.slot == 4) {
                                        targetX = this.bootPoints[1][0];
                                        targetY = this.bootPoints[1][1];
                                    }
                                    else if (effect.slot == 5) {
                                        targetX = this.ringPoints[1][0];
                                        targetY = this.ringPoints[1][1];
                                    }
                                    effect.targetX = targetX;
                                    effect.targetY = targetY;
                                    effect.stage = 1;
                                }
                                else if (effect.stage == 1) {
                                    // Stage 1 sends the effect to point 3. Slots 0 and 3 end there
                                    // with `finalLeg` true, while the other slots continue.
                                    int targetX = this.weaponPoints[3][0];
                                    int targetY = this.weaponPoints[3][1];
                                    effect.finalLeg = true;
                                    if (effect.slot == 1) {
                                        targetX = this.helmPoints[3][0];
                                        targetY = this.helmPoints[3][1];
                                        effect.finalLeg = false;
                                    }
                                    else if (effect.slot == 2) {
                                        targetX = this.chestPoints[3][0];
                                        targetY = this.chestPoints[3][1];
                                        effect.finalLeg = false;
                                    }
                                    else if (effect.slot == 3) {
                                        targetX = this.legPoints[3][0];
                                        targetY = this.legPoints[3][1];
                                        effect.finalLeg = true;
                                    }
                                    else if (effect.slot == 4) {
                                        targetX = this.bootPoints[3][0];
                                        targetY = this.bootPoints[3][1];
                                        effect.finalLeg = false;
                                    }
                                    else if (effect.slot == 5) {
                                        targetX = this.ringPoints[3][0];
                                        targetY = this.ringPoints[3][1];
                                        effect.finalLeg = false;
                                    }
                                    effect.targetX = targetX;
                                    effect.targetY = targetY;
                                    effect.stage = 2;
                                }
                                else if (effect.stage == 2) {
                                    // In stage 2, an effect marked `finalLeg` finishes on arrival
                                    // and its slot's lines vanish. Otherwise it is sent on to
                                    // point 5 with `finalLeg` set, so it finishes on its next
                                    // arrival.
                                    if (!effect.finished && effect.finalLeg) {
                                        effect.finished = true;
                                        this.setSlotActive(effect.slot, false);
                                    }
                                    if (!effect.finished) {
                                        int targetX = effect.targetX;
                                        int targetY = effect.targetY;
                                        effect.finalLeg = true;
                                        if (effect.slot == 1) {
                                            targetX = this.helmPoints[5][0];
                                            targetY = this.helmPoints[5][1];
                                        }
                                        else if (effect.slot == 2) {
                                            targetX = this.chestPoints[5][0];
                                            targetY = this.chestPoints[5][1];
                                        }
                                        else if (effect.slot == 4) {
                                            targetX = this.bootPoints[5][0];
                                            targetY = this.bootPoints[5][1];
                                        }
                                        else if (effect.slot == 5) {
                                            targetX = this.ringPoints[5][0];
                                            targetY = this.ringPoints[5][1];
                                        }
                                        effect.targetX = targetX;
                                        effect.targetY = targetY;
                                    }
                                }
                            }
                            else {
                                // Between waypoints, each axis moves by `MathUtil.abs(1)` per tick
                                // and snaps to the target when the distance is below that step.
                                // This traces the axis-aligned path segments exactly.
                                final int targetX = effect.targetX;
                                final int targetY = effect.targetY;
                                if (MathUtil.abs(effect.x - targetX) < MathUtil.abs(1)) {
                                    effect.x = targetX;
                                }
                                else {
                                    if (effect.x > targetX) {
                                        effect.x -= MathUtil.abs(1);
                                    }
                                    if (effect.x < targetX) {
                                        effect.x += MathUtil.abs(1);
                                    }
                                }
                                if (MathUtil.abs(effect.y - targetY) < MathUtil.abs(1)) {
                                    effect.y = targetY;
                                }
                                else {
                                    if (effect.y > targetY) {
                                        effect.y -= MathUtil.abs(1);
                                    }
                                    if (effect.y < targetY) {
                                        effect.y += MathUtil.abs(1);
                                    }
                                }
                            }
                        }
                        if (effect.finished) {
                            --remaining;
                        }
                        // Clearing the list inside the loop also ends the loop, because the size
                        // is then 0.
                        if (remaining <= 0) {
                            this.animState = 2;
                            this.frameCounter = 0;
                            this.effectList.clear();
                        }
                    }
                }
            }
            else if (this.animState == 2) {
                // Result stage, timed by `frameCounter`: sparkles on every third tick for the
                // first 25 frames, then the outcome effect chosen by `resultKind` at frame 45,
                // then the reset stage at frame 50.
                ++this.frameCounter;
                if (this.frameCounter <= 25 && GameCanvas.tick % 3 == 0) {
                    this.spawnEffect(141, MathUtil.random(3), this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - scroll + this.slotSize / 2, 0, 0);
                }
                if (this.frameCounter == 45) {
                    if (this.resultKind == 0) {
                        this.spawnEffect(208, 0, this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - scroll + this.slotSize / 2 + 10, 0, 0);
                    }
                    else {
                        this.spawnEffect(207, 0, this.slotPositions[6][0] + this.slotSize / 2 - 5, this.slotPositions[6][1] - scroll + this.slotSize / 2, 0, 0);
                    }
                }
                if (this.frameCounter == 50) {
                    this.animState = 3;
                    this.frameCounter = 0;
                }
            }
            else if (this.animState == 3) {
                ++this.frameCounter;
                // On frame 1 of the reset, `slots` is briefly null so `refreshSlots` lists every
                // eligible item. A new slot array is then made, holding only the received item in
                // the result slot.
                if (this.frameCounter == 1) {
                    this.slots = null;
                    this.refreshSlots();
                    this.slots = new Item[7];
                    this.setSlotActive(-1, true);
                    this.setSlot(6, this.pendingItem);
                    this.pendingItem = null;
                    this.setSlotPoints(-1);
                    this.effectList = new ObjectList();
                    this.resultKind = -1;
                    this.busy = false;
                }
                // Frame 20 re-enables input and grid drawing, and leaves `animState` at 0 ready
                // for the next `onBind`.
                if (this.frameCounter == 20) {
                    this.refresh(true);
                    this.active = true;
                    this.animState = 0;
                }
            }
        }
        // When slot 0 is empty, the previous text is kept. A failed lookup, for instance after
        // `clears()` nulled `itemNames` or an effect value out of range, shows "0".
        try {
            if (this.slots[0] == null) {
                return;
            }
            this.infoText = LevelUpStoneTab.itemNames[this.slots[0].effect];
        }
        catch (Exception ex) {
            this.infoText = "0";
        }
    }

    /**
     * Showing the tab rebuilds the commands from the current hints and closes any open item info.
     */
    public final void show() {
        super.show();
        this.cmdList.clear();
        this.releaseRefs(this.buildHintList());
        this.hideItemInfo();
    }

    public final void renderOverlay(final GameGraphics g) {
        super.renderOverlay(g);
        g.setClip(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight);
        g.translate(0, -this.scrollBar.offset);
        // Grid contents are hidden during the animation, while the empty cell frames below are
        // always drawn.
        if (this.active) {
            for (int i = 0; i < this.itemList.size(); ++i) {
                final Item item;
                if ((item = (Item)this.itemList.get(i)) != null) {
                    final int left = GameBoard.listX + GameBoard.cellGap;
                    // Item i sits at column `i % columnCount` and row `i / columnCount`; with 5
                    // columns, item 7 lands in column 2 of row 1.
                    final int top = this.listY3 + this.barHeight + GameBoard.cellGap + this.slotGap;
                    item.paint(g, left + i % this.columnCount * (this.slotSize + GameBoard.cellGap), top + i / this.columnCount * (this.slotSize + GameBoard.cellGap), this.slotSize, true, true);
                }
            }
        }
        for (int j = 0; j < this.rowCount; ++j) {
            for (int k = 0; k < this.columnCount; ++k) {
                final int cellX = GameBoard.listX + GameBoard.cellGap + k * (this.slotSize + GameBoard.cellGap);
                final int cellY = this.listY3 + this.barHeight + GameBoard.cellGap + this.slotGap + j * (this.slotSize + GameBoard.cellGap);
                g.drawRegion(Resources.frameImages[4], 0, 0, this.slotSize, this.slotSize, 0, cellX, cellY, 0);
            }
        }
        this.drawLinkLines(g);
        for (int l = 0; l < this.slotPositions.length; ++l) {
            final int slotX = this.slotPositions[l][0];
            final int slotY = this.slotPositions[l][1];
            // Slot items are skipped while `busy`, so the animation shows only the effects.
            if (this.slots != null && !this.busy && this.slots[l] != null) {
                this.slots[l].paint(g, slotX, slotY, this.slotSize, true, true);
            }
            // An empty bottom slot shows half of the `i_tab_lvup` image as a hint: slot 4 the
            // lower half (frame 1), slot 5 the upper half (frame 0).
            if ((l == 4 || l == 5) && this.slots[l] == null) {
                int frame = 1;
                if (l == 5) {
                    frame = 0;
                }
                final GameImage hint;
                if ((hint = Resources.loadImage("/interface/", "i_tab_lvup")) != null) {
                    g.drawRegion(hint, 0, frame * (GameImage.getHeight(hint.image) / 2), GameImage.getWidth(hint.image), GameImage.getHeight(hint.image) / 2, 0, slotX + this.slotSize / 2, slotY + this.slotSize / 2, 3);
                }
            }
            g.drawRegion(Resources.frameImages[4], 0, 0, this.slotSize, this.slotSize, 0, slotX, slotY, 0);
        }
        // The cursor is drawn only while focus group 1 is active. The position drawn is stored for
        // `refresh`, `layoutPopup` and the bubble.
        if (FocusManager.isActive((byte) 1)) {
            if (super.mode == 0) {
                final int index = this.menuIndex;
                if (index >= 0 && index <= this.slotPositions.length) {
                    this.cursorX = this.slotPositions[index][0];
                    this.cursorY = this.slotPositions[index][1];
                    g.drawImage(Resources.cursorImage, this.cursorX, this.cursorY, 0);
                }
            }
            else if (super.mode == 1) {
                final int index = this.itemIndex;
                if (index >= 0) {
                    final int column = index % this.columnCount;
                    final int row = index / this.columnCount;
                    this.cursorX = GameBoard.listX + GameBoard.cellGap + column * (this.slotSize + GameBoard.cellGap);
                    this.cursorY = this.listY3 + this.barHeight + GameBoard.cellGap + row * (this.slotSize + GameBoard.cellGap) + this.slotGap;
                    g.drawImage(Resources.cursorImage, this.cursorX, this.cursorY, 0);
                }
            }
        }
        try {
            for (int m = 0; m < this.effectList.size(); ++m) {
                final SpriteEffect effect;
                if ((effect = (SpriteEffect)this.effectList.get(m)) != null && !effect.finished && effect.ticks > effect.delay && effect.sprite != null) {
                    // The frame comes from `frameTable` by tick count: 23 ticks gives index 3,
                    // which is frame 1.
                    effect.sprite.paint(this.frameTable[effect.ticks % this.frameTable.length], effect.x, effect.y, 0, 3, g);
                }
            }
        }
        catch (Exception ex) {
        }
        Resources.drawText(g, new StringBuffer().append(this.infoText).toString(), FontSet.normal, Resources.textColor, 1, 0, this.titleX, this.listY3, 0, 0, null);
        // success rate bar
        final int barX = GameBoard.listX + GameBoard.listWidth - 50 - GameBoard.cellGap;
        final int barY = this.listY3 + 1;
        g.setColor(-8948105);
        g.fillRect(barX, barY, 50, this.barHeight);
        // The bar is 50 pixels wide and right-aligned in the header strip. The filled part is
        // drawn only for a positive value.
        if (this.progress > 0) {
            int width;
            // The value is a percentage of the 50-pixel width, clamped to it: 60 gives 30 pixels,
            // and anything over 100 stays at 50.
            if ((width = this.progress * 50 / 100) <= 0) {
                width = 0;
            }
            else if (width > 50) {
                width = 50;
            }
            // The fill colour changes at values 30 and 60.
            if (this.progress < 30) {
                g.setColor(-4592711);
            }
            else if (this.progress < 60) {
                g.setColor(-10298782);
            }
            else {
                g.setColor(-8329666);
            }
            g.fillRect(barX, barY, width, this.barHeight);
        }
        super.paintCommands(g, 0);
        super.paintItemInfo(g, this.selectedItem, null, GameBoard.popupX, GameBoard.popupY, 0);
        GameCanvas.paintOverlay(g);
        // The item bubble follows the cursor only while input is accepted and focus group 1 is
        // active.
        if (this.active && FocusManager.isActive((byte) 1)) {
            GameBoard.drawBubble(g, super.mode, this.cursorX, this.cursorY, GameBoard.listY, GameBoard.listHeight, this.slotSize, this.scrollBar.offset);
        }
        // Touch commands are drawn only when a pointer exists and no dialog is queued.
        if (GameCanvas.touchEnabled && this.cmdList != null && GameCanvas.hasPointer() && GameCanvas.dialog.queue.size() <= 0) {
            for (int n = 0; n < this.cmdList.size(); ++n) {
                final Command command;
                (command = (Command) this.cmdList.get(n)).paint(g, command.x, command.y);
            }
        }
    }

    /**
     * Draws each filled, still-visible input slot's path to the result slot. The colour cycles
     * through three values over every 20 ticks (0-6, 7-12, 13-19). From the result stage on
     * nothing is drawn, although the colour is still set. Paths vanish one at a time as effects
     * finish and `setSlotActive` hides their slots.
     */
    private void drawLinkLines(final GameGraphics g) {
        try {
            if (GameCanvas.tick % 20 < 7) {
                g.setColor(-16399358);
            }
            else if (GameCanvas.tick % 20 < 13) {
                g.setColor(-12002232);
            }
            else {
                g.setColor(-10298782);
            }
            if (this.animState >= 2) {
                return;
            }
            // A slot's lines need both an item in it and its visibility flag.
            if (this.slots[0] != null && this.slotVisible[0]) {
                g.drawLine(this.weaponPoints[0][0], this.weaponPoints[0][1], this.weaponPoints[1][0], this.weaponPoints[1][1]);
                g.drawLine(this.weaponPoints[2][0], this.weaponPoints[2][1], this.weaponPoints[3][0], this.weaponPoints[3][1]);
            }
            if (this.slots[1] != null && this.slotVisible[1]) {
                g.drawLine(this.helmPoints[0][0], this.helmPoints[0][1], this.helmPoints[1][0], this.helmPoints[1][1]);
                g.drawLine(this.helmPoints[2][0], this.helmPoints[2][1], this.helmPoints[3][0], this.helmPoints[3][1]);
                g.drawLine(this.helmPoints[4][0], this.helmPoints[4][1], this.helmPoints[5][0], this.helmPoints[5][1]);
            }
            if (this.slots[2] != null && this.slotVisible[2]) {
                g.drawLine(this.chestPoints[0][0], this.chestPoints[0][1], this.chestPoints[1][0], this.chestPoints[1][1]);
                g.drawLine(this.chestPoints[2][0], this.chestPoints[2][1], this.chestPoints[3][0], this.chestPoints[3][1]);
                g.drawLine(this.chestPoints[4][0], this.chestPoints[4][1], this.chestPoints[5][0], this.chestPoints[5][1]);
            }
            if (this.slots[3] != null && this.slotVisible[3]) {
                g.drawLine(this.legPoints[0][0], this.legPoints[0][1], this.legPoints[1][0], this.legPoints[1][1]);
                g.drawLine(this.legPoints[2][0], this.legPoints[2][1], this.legPoints[3][0], this.legPoints[3][1]);
            }
            if (this.slots[4] != null && this.slotVisible[4]) {
                g.drawLine(this.bootPoints[0][0], this.bootPoints[0][1], this.bootPoints[1][0], this.bootPoints[1][1]);
                g.drawLine(this.bootPoints[2][0], this.bootPoints[2][1], this.bootPoints[3][0], this.bootPoints[3][1]);
                g.drawLine(this.bootPoints[4][0], this.bootPoints[4][1], this.bootPoints[5][0], this.bootPoints[5][1]);
            }
            if (this.slots[5] != null && this.slotVisible[5]) {
                g.drawLine(this.ringPoints[0][0], this.ringPoints[0][1], this.ringPoints[1][0], this.ringPoints[1][1]);
                g.drawLine(this.ringPoints[2][0], this.ringPoints[2][1], this.ringPoints[3][0], this.ringPoints[3][1]);
                g.drawLine(this.ringPoints[4][0], this.ringPoints[4][1], this.ringPoints[5][0], this.ringPoints[5][1]);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives every filled input slot a rate of 20 and sums the rates of slots 0-4. Slot 5 gets a
     * rate but adds nothing, and the loop bound skips result slot 6. Slots 0, 1 and 4 filled give
     * 60, and all of 0-4 filled give 100.
     */
    private void recalcPower() {
        this.totalPower = 0;
        for (int i = 0; i < this.slots.length - 1; ++i) {
            if (this.slots[i] != null) {
                this.slots[i].rate = 20;
                if (i < 4) {
                    this.totalPower += this.slots[i].rate;
                }
                else if (i == 4) {
                    this.totalPower += this.slots[i].rate;
                }
            }
        }
    }

    /**
     * Keyboard navigation while active. Each handled key is released so it acts only once, and any
     * move refreshes the selection, hints and scroll.
     */
    public final void handleKeys() {
        super.handleKeys();
        if (!this.active) {
            return;
        }
        boolean moved = false;
        if (FocusManager.isActive((byte) 1)) {
            final int column = this.itemIndex % this.columnCount;
            final int row = this.itemIndex / this.columnCount;
            if (super.mode == 0) {
                // In mode 0, key 2 steps back along a row, from 1-3 or 5 to the previous index.
                // From slot 0 it leaves the tab (menuIndex -1, focus group 0). Slots 4 and 6 do
                // not move.
                if (GameCanvas.isKeyPressed(2)) {
                    if (this.menuIndex != 6 && this.menuIndex != 4) {
                        if (--this.menuIndex < 0) {
                            this.menuIndex = -1;
                            FocusManager.setActive((byte) 0);
                        }
                    }
                    GameCanvas.releaseKey(2);
                    moved = true;
                }
                else if (GameCanvas.isKeyPressed(0)) {
                    // Key 0 steps forward, except from the row ends 3 and 5 and from the result
                    // slot.
                    if (this.menuIndex != 6 && this.menuIndex != 3 && this.menuIndex != 5) {
                        ++this.menuIndex;
                    }
                    GameCanvas.releaseKey(0);
                    moved = true;
                }
                else if (GameCanvas.isKeyPressed(1)) {
                    // Key 1: the bottom slots go to the result slot, the result slot goes to slot
                    // 0, and top-row slots stay where they are.
                    if (this.menuIndex == 4 || this.menuIndex == 5) {
                        this.menuIndex = 6;
                    }
                    else if (this.menuIndex == 6) {
                        this.menuIndex = 0;
                    }
                    GameCanvas.releaseKey(1);
                    moved = true;
                }
                else if (GameCanvas.isKeyPressed(3)) {
                    // Key 3: the top row goes down to the result slot, the result slot goes to
                    // slot 4, and the bottom slots pass focus into the grid at item 0.
                    if (this.menuIndex < 4) {
                        this.menuIndex = 6;
                    }
                    else if (this.menuIndex == 6) {
                        this.menuIndex = 4;
                    }
                    else if (this.menuIndex == 4 || this.menuIndex == 5) {
                        super.mode = 1;
                        this.itemIndex = 0;
                    }
                    GameCanvas.releaseKey(3);
                    moved = true;
                }
            }
            else if (super.mode == 1) {
                // Mode 1 moves within the grid. Stepping back from column 0 leaves the tab, and
                // going up from row 0 returns to slot 4 in mode 0.
                if (GameCanvas.isKeyPressed(2)) {
                    if (column > 0) {
                        --this.itemIndex;
                    }
                    else {
                        FocusManager.setActive((byte) 0);
                    }
                    GameCanvas.releaseKey(2);
                    moved = true;
                }
                else if (GameCanvas.isKeyPressed(0)) {
                    if (column < this.columnCount - 1) {
                        ++this.itemIndex;
                    }
                    GameCanvas.releaseKey(0);
                    moved = true;
                }
                else if (GameCanvas.isKeyPressed(1)) {
                    if (row > 0) {
                        this.itemIndex -= this.columnCount;
                    }
                    else {
                        this.menuIndex = 4;
                        super.mode = 0;
                    }
                    GameCanvas.releaseKey(1);
                    moved = true;
                }
                else if (GameCanvas.isKeyPressed(3)) {
                    // Going down may reach a cell without an item; `refresh` then moves the index
                    // to the last item.
                    if (this.itemIndex == -1) {
                        this.itemIndex = 0;
                    }
                    else if (row < this.rowCount - 1) {
                        this.itemIndex += this.columnCount;
                    }
                    GameCanvas.releaseKey(3);
                    moved = true;
                }
            }
            if (moved) {
                this.refresh(true);
            }
        }
    }

    /**
     * Pointer input while active: the scroller and touch commands come first. A press on a slot
     * selects it in mode 0, and a tap inside the grid selects an item in mode 1; both claim focus
     * group 1.
     */
    public final void handlePointer() {
        super.handlePointer();
        if (!this.active) {
            return;
        }
        this.scrollBar.handlePointer();
        if (GameCanvas.dialog.queue.size() <= 0 && this.cmdList != null) {
            for (int i = 0; i < this.cmdList.size(); ++i) {
                final Command command;
                (command = (Command)this.cmdList.get(i)).handlePointer();
            }
        }
        if (GameCanvas.isPointerIn(GameBoard.listX, GameBoard.listY, GameBoard.listWidth, GameBoard.listHeight, 0)) {
            for (int j = 0; j < this.slotPositions.length; ++j) {
                if (GameCanvas.isPointerPressedIn(this.slotPositions[j][0], this.slotPositions[j][1], this.slotSize, this.slotSize, 0)) {
                    super.mode = 0;
                    if (this.menuIndex != j) {
                        this.menuIndex = j;
                    }
                    this.refresh(false);
                    if (!FocusManager.isActive((byte) 1)) {
                        FocusManager.setActive((byte) 1);
                    }
                }
            }
            // item grid cell under the pointer
            final int index = (GameCanvas.pointerX[0] - GameBoard.listX) / (this.slotSize + GameBoard.cellGap) + (GameCanvas.pointerY[0] - (this.listY3 + this.barHeight + GameBoard.cellGap + this.slotGap) + this.scrollBar.offset) / (this.slotSize + GameBoard.cellGap) * this.columnCount;
            final int size = this.itemList.size();
            // Indexes outside the item count are ignored, so the mode chosen by a slot press
            // stays.
            if (index >= 0 && index < size) {
                super.mode = 1;
                if (this.itemIndex != index) {
                    this.itemIndex = index;
                }
                this.refresh(false);
                if (!FocusManager.isActive((byte) 1)) {
                    FocusManager.setActive((byte) 1);
                }
            }
        }
    }

    /**
     * Recomputes `selectedItem` and the command hints from the mode and cursor indexes. An empty
     * grid forces mode 0. In mode 1, a null lookup moves the index to the last item, and a
     * non-positive index is raised to 0.
     */
    private void refresh(final boolean scroll) {
        GameCanvas.dialog.setMode((byte) 2);
        this.hideItemInfo();
        this.releaseRefs((ObjectList)null);
        if (this.itemList.size() <= 0) {
            super.mode = 0;
        }
        if (super.mode == 0) {
            // With menuIndex -1, the previous selection is kept.
            if (this.menuIndex >= 0 && this.menuIndex < this.slots.length) {
                this.selectedItem = this.slots[this.menuIndex];
            }
            this.releaseRefs(this.buildHintList());
        }
        else if (super.mode == 1) {
            this.selectedItem = (Item)this.itemList.get(this.itemIndex);
            if (this.selectedItem == null) {
                this.itemIndex = this.itemList.size() - 1;
            }
            if (this.itemIndex <= 0) {
                this.itemIndex = 0;
            }
            this.selectedItem = (Item)this.itemList.get(this.itemIndex);
            this.releaseRefs(this.buildHintList());
        }
        if (scroll) {
            // Scrolls using the cursorY from the last render or from `onBind`.
            this.scrollBar.scrollTo(this.cursorY - GameBoard.listHeight);
        }
    }

    /**
     * Returns the commands for the current focus: one action button for the selected slot or grid
     * item when one applies, then `unequipButton` if any input slot is filled. Without a player
     * the list is empty.
     */
    private ObjectList buildHintList() {
        final ObjectList list = new ObjectList();
        if (GameCanvas.player != null) {
            boolean showActions = true;
            // Focus on the result slot offers no action button.
            if (super.mode == 0 && this.menuIndex == 6) {
                showActions = false;
            }
            if (showActions) {
                if (this.selectedItem != null) {
                    if (super.mode == 0) {
                        list.add(LevelUpStoneTab.equipButton);
                    }
                    else if (super.mode == 1) {
                        // Each grid item type gets its button only while the slot group it would
                        // go into has room.
                        if (ItemTypes.isPotionGroupFour(this.selectedItem.type)) {
                            boolean hasFreeSlot = false;
                            for (int i = 0; i < 4; ++i) {
                                if (this.slots[i] == null) {
                                    hasFreeSlot = true;
                                    break;
                                }
                            }
                            if (hasFreeSlot) {
                                list.add(LevelUpStoneTab.weaponButton);
                            }
                        }
                        else if (ItemTypes.isPotionGroupFive(this.selectedItem.type)) {
                            if (this.slots[4] == null) {
                                list.add(LevelUpStoneTab.accessoryButton);
                            }
                        }
                        else if (ItemTypes.isPotionGroupSix(this.selectedItem.type) && this.slots[5] == null) {
                            list.add(LevelUpStoneTab.armorButton);
                        }
                    }
                }
                // Resets the command menu to its first entry whenever action hints are built.
                super.menuScroller.index = 0;
            }
            // Only one `unequipButton` entry is added, however many slots are filled.
            for (int j = 0; j < this.slots.length - 1; ++j) {
                if (this.slots[j] != null) {
                    list.add(LevelUpStoneTab.unequipButton);
                    return list;
                }
            }
            return list;
        }
        return list;
    }

    /**
     * Places the item info popup to the right of and below the cursor. The x offset is one and a
     * half `rowPadding`; the y offset is the cursor image height minus 5, plus the frame width and
     * half a slot.
     */
    public final void layoutPopup() {
        super.layoutPopup();
        if (this.selectedItem != null) {
            this.prepareInfo(this.selectedItem.listHeight, 2);
        }
        this.setInfoPosition(this.cursorX + GameBoard.rowPadding + GameBoard.rowPadding / 2, this.cursorY + GameImage.getHeight(Resources.cursorImage.image) - 5 + GameImage.getWidth(Resources.frameImages[4].image) + this.slotSize / 2);
    }

    /**
     * Installs a command list. More entries than `debugMode - 1` collapse into the overflow
     * button. Otherwise, touch screens lay out each entry on the panel (the first at position 0,
     * the rest at 2), and without touch the first three become the left, centre and right buttons.
     * Passing null only clears the left and centre buttons and `cmdList`.
     */
    public final void releaseRefs(final ObjectList list) {
        super.leftButton = null;
        super.centerButton = null;
        this.cmdList.clear();
        if (list == null) {
            return;
        }
        if (list.size() > GameBoard.debugMode - 1) {
            if (GameCanvas.touchEnabled) {
                super.overflowButton = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, -12, super.overflowButton, 1, GameBoard.debugMode - 1, 1);
                this.cmdList.add(super.overflowButton);
                return;
            }
            super.centerButton = super.overflowButton;
            return;
        }
        // `cmdList` now refers to the caller's list object itself.
        this.cmdList = list;
        for (int i = 0; i < this.cmdList.size(); ++i) {
            final Command command = (Command)this.cmdList.get(i);
            int position = 0;
            if (i > 0) {
                position = 2;
            }
            if (GameCanvas.touchEnabled) {
                GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, -12, command, position, GameBoard.debugMode - 1, this.cmdList.size());
            }
            else {
                if (i == 0) {
                    super.leftButton = command;
                }
                if (i == 1) {
                    super.centerButton = command;
                }
                if (i == 2) {
                    super.rightButton = command;
                }
            }
        }
    }

    /**
     * Handles command ids: 4, 3 and 5 place the selected grid item into slot 4, the first free
     * slot of 0-3 and slot 5 respectively. Id 2 asks for confirmation, 1 opens the command menu
     * and 6 takes the focused slot's item back. `GameBoard.onMove` runs afterwards in every case.
     */
    public final void onMove(final int n, final int n2) {
        switch (n) {
            case 4: {
                if (this.slots != null && this.selectedItem != null && this.slots[4] == null) {
                    // The grid copy loses one unit while the slot keeps its own copy.
                    --this.selectedItem.quantity;
                    this.setSlot(4, this.selectedItem);
                    this.recalcPower();
                    this.refresh(false);
                }
                break;
            }
            case 2: {
                // Nothing happens at a zero rate or when no top-row slot holds an item.
                if (this.totalPower > 0) {
                    String itemName = "";
                    boolean hasProtection = false;
                    for (int i = 0; i < 4; ++i) {
                        if (this.slots[i] != null) {
                            itemName = this.slots[i].itemName;
                            break;
                        }
                    }
                    if (!itemName.equals("")) {
                        if (this.slots[5] != null) {
                            hasProtection = true;
                        }
                        // With a total of 60 and slot 5 filled, the prompt reads: `upgradeText`,
                        // the item name, `successText`, `rateText`, then "60%,", `protectedText`
                        // and `confirmSuffix`, all joined by spaces.
                        final String message = new StringBuffer(String.valueOf(Constants.upgradeText)).append(" ").append(itemName).append(" ").append(Constants.successText).append(" ").append(Constants.rateText).append(" ").append(this.totalPower).append("%, ").append(hasProtection ? Constants.protectedText : Constants.unprotectedText).append(" ").append(ItemTypes.confirmSuffix).append("?  ").toString();
                        final ObjectList list = new ObjectList();
                        // The items in slots 0-5 are passed along with the confirmation.
                        for (int i = 0; i < this.slots.length - 1; ++i) {
                            if (this.slots[i] != null) {
                                list.add(this.slots[i]);
                            }
                        }
                        final ObjectList options;
                        (options = new ObjectList()).add(GameCanvas.dialog.options);
                        GameCanvas.showConfirm(message, list, options);
                    }
                }
                break;
            }
            case 3: {
                if (this.slots != null && this.selectedItem != null) {
                    // Placing a new input clears any result left in slot 6.
                    this.setSlot(6, null);
                    int j = 0;
                    while (j < 4) {
                        if (this.slots[j] != null) {
                            ++j;
                            continue;
                        }
                        --this.selectedItem.quantity;
                        this.setSlot(j, this.selectedItem);
                        // `refreshSlots` then rebuilds the list from inventory, recounting the
                        // copies against the filled slots.
                        if (this.selectedItem.quantity == 0) {
                            this.itemList.remove(this.selectedItem);
                        }
                        this.refreshSlots();
                        this.recalcPower();
                        this.refresh(false);
                        break;
                    }
                    // When slots 0-3 were all full, only the result slot was cleared.
                    this.setSlot(6, null);
                }
                break;
            }
            case 5: {
                if (this.slots != null && this.selectedItem != null) {
                    this.setSlot(6, null);
                    if (this.slots[5] == null) {
                        --this.selectedItem.quantity;
                        this.setSlot(5, this.selectedItem);
                        this.recalcPower();
                        this.refresh(false);
                    }
                }
                break;
            }
            case 1: {
                final ObjectList list = this.buildHintList();
                GameCanvas.commandMenu.show(list, 2, Constants.commandsTitle, true);
                break;
            }
            case 6: {
                if (this.slots != null) {
                    // Works only in mode 0; the focused slot may also be the result slot.
                    if (this.selectedItem != null && super.mode == 0) {
                        if (this.slots[this.menuIndex] != null) {
                            for (int k = 0; k < this.itemList.size(); ++k) {
                                final Item item;
                                // A grid entry with the same template and grade gets its unit back
                                // before the slot is cleared; `refreshSlots` below recounts from
                                // inventory in any case.
                                if ((item = (Item)this.itemList.get(k)) != null && item.templateId == this.slots[this.menuIndex].templateId && item.grade == this.slots[this.menuIndex].grade) {
                                    ++item.quantity;
                                    this.setSlot(this.menuIndex, null);
                                    this.recalcPower();
                                    break;
                                }
                            }
                            this.setSlot(this.menuIndex, null);
                            this.refreshSlots();
                            this.recalcPower();
                        }
                        boolean allEmpty = true;
                        for (int l = 0; l < 4; ++l) {
                            if (this.slots[l] != null) {
                                allEmpty = false;
                            }
                        }
                        // Once the top row is empty, the whole slot array is replaced, which also
                        // empties slots 4-6. The grid then lists every eligible item again.
                        if (allEmpty) {
                            this.slots = null;
                            this.refreshSlots();
                            this.slots = new Item[7];
                            this.setSlotActive(-1, true);
                        }
                    }
                    this.refresh(false);
                }
                break;
            }
            default:
                break;
        }
        super.onMove(n, n2);
    }

    /**
     * Computes the path from each input slot to the result slot as axis-aligned points. Slot 0
     * runs down from its bottom centre to the result's mid-height, then across to its left edge;
     * slot 3 does the same to the right edge. Slots 1 and 2 drop half of `sectionGap`, cross to
     * the result's centre x and drop to its top. Slots 4 and 5 rise half of `sectionSpacing`,
     * cross, then rise to its bottom.
     */
    private void setSlotPoints(final int n) {
        this.weaponPoints = PointArrayFactory.newPairArray(4, 2);
        this.weaponPoints[0][0] = this.slotPositions[0][0] + this.slotSize / 2;
        this.weaponPoints[0][1] = this.slotPositions[0][1] + this.slotSize;
        this.weaponPoints[1][0] = this.slotPositions[0][0] + this.slotSize / 2;
        this.weaponPoints[1][1] = this.slotPositions[6][1] + this.slotSize / 2 + 1;
        this.weaponPoints[2][0] = this.slotPositions[0][0] + this.slotSize / 2;
        this.weaponPoints[2][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.weaponPoints[3][0] = this.slotPositions[6][0];
        this.weaponPoints[3][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.helmPoints = PointArrayFactory.newPairArray(6, 2);
        this.helmPoints[0][0] = this.slotPositions[1][0] + this.slotSize / 2;
        this.helmPoints[0][1] = this.slotPositions[1][1] + this.slotSize;
        this.helmPoints[1][0] = this.slotPositions[1][0] + this.slotSize / 2;
        this.helmPoints[1][1] = this.slotPositions[1][1] + this.slotSize + this.sectionGap / 2;
        this.helmPoints[2][0] = this.slotPositions[1][0] + this.slotSize / 2;
        this.helmPoints[2][1] = this.slotPositions[1][1] + this.slotSize + this.sectionGap / 2 - 1;
        this.helmPoints[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.helmPoints[3][1] = this.slotPositions[1][1] + this.slotSize + this.sectionGap / 2 - 1;
        this.helmPoints[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.helmPoints[4][1] = this.slotPositions[1][1] + this.slotSize + this.sectionGap / 2;
        this.helmPoints[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.helmPoints[5][1] = this.slotPositions[6][1];
        this.chestPoints = PointArrayFactory.newPairArray(6, 2);
        this.chestPoints[0][0] = this.slotPositions[2][0] + this.slotSize / 2;
        this.chestPoints[0][1] = this.slotPositions[2][1] + this.slotSize;
        this.chestPoints[1][0] = this.slotPositions[2][0] + this.slotSize / 2;
        this.chestPoints[1][1] = this.slotPositions[2][1] + this.slotSize + this.sectionGap / 2;
        this.chestPoints[2][0] = this.slotPositions[2][0] + this.slotSize / 2;
        this.chestPoints[2][1] = this.slotPositions[2][1] + this.slotSize + this.sectionGap / 2;
        this.chestPoints[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.chestPoints[3][1] = this.slotPositions[2][1] + this.slotSize + this.sectionGap / 2;
        this.chestPoints[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.chestPoints[4][1] = this.slotPositions[2][1] + this.slotSize + this.sectionGap / 2;
        this.chestPoints[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.chestPoints[5][1] = this.slotPositions[6][1];
        this.legPoints = PointArrayFactory.newPairArray(4, 2);
        this.legPoints[0][0] = this.slotPositions[3][0] + this.slotSize / 2;
        this.legPoints[0][1] = this.slotPositions[3][1] + this.slotSize;
        this.legPoints[1][0] = this.slotPositions[3][0] + this.slotSize / 2;
        this.legPoints[1][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.legPoints[2][0] = this.slotPositions[3][0] + this.slotSize / 2;
        this.legPoints[2][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.legPoints[3][0] = this.slotPositions[6][0] + this.slotSize;
        this.legPoints[3][1] = this.slotPositions[6][1] + this.slotSize / 2;
        this.bootPoints = PointArrayFactory.newPairArray(6, 2);
        this.bootPoints[0][0] = this.slotPositions[4][0] + this.slotSize / 2;
        this.bootPoints[0][1] = this.slotPositions[4][1];
        this.bootPoints[1][0] = this.slotPositions[4][0] + this.slotSize / 2;
        this.bootPoints[1][1] = this.slotPositions[4][1] - this.sectionSpacing / 2;
        this.bootPoints[2][0] = this.slotPositions[4][0] + this.slotSize / 2;
        this.bootPoints[2][1] = this.slotPositions[4][1] - this.sectionSpacing / 2;
        this.bootPoints[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.bootPoints[3][1] = this.slotPositions[4][1] - this.sectionSpacing / 2;
        this.bootPoints[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.bootPoints[4][1] = this.slotPositions[4][1] - this.sectionSpacing / 2;
        this.bootPoints[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.bootPoints[5][1] = this.slotPositions[6][1] + this.slotSize;
        this.ringPoints = PointArrayFactory.newPairArray(6, 2);
        this.ringPoints[0][0] = this.slotPositions[5][0] + this.slotSize / 2;
        this.ringPoints[0][1] = this.slotPositions[5][1];
        this.ringPoints[1][0] = this.slotPositions[5][0] + this.slotSize / 2;
        this.ringPoints[1][1] = this.slotPositions[5][1] - this.sectionSpacing / 2;
        this.ringPoints[2][0] = this.slotPositions[5][0] + this.slotSize / 2;
        this.ringPoints[2][1] = this.slotPositions[5][1] - this.sectionSpacing / 2 + 1;
        this.ringPoints[3][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.ringPoints[3][1] = this.slotPositions[5][1] - this.sectionSpacing / 2 + 1;
        this.ringPoints[4][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.ringPoints[4][1] = this.slotPositions[5][1] - this.sectionSpacing / 2;
        this.ringPoints[5][0] = this.slotPositions[6][0] + this.slotSize / 2;
        this.ringPoints[5][1] = this.slotPositions[6][1] + this.slotSize;
    }

    /**
     * Receives the outcome: stores `resultKind` and the item to show in slot 6, and moves focus to
     * the result slot. It then sets `active` to false with `animState` 0, so `update` starts the
     * animation on the next frame.
     */
    public final void onBind(final int resultKind, final Item pendingItem) {
        this.resultKind = resultKind;
        super.mode = 0;
        this.menuIndex = 6;
        this.cursorX = this.slotPositions[this.menuIndex][0];
        this.cursorY = this.slotPositions[this.menuIndex][1];
        this.selectedItem = null;
        // `refresh` runs while the slots still hold the inputs; with menuIndex 6, no action button
        // is offered.
        this.refresh(true);
        this.active = false;
        this.animState = 0;
        this.frameCounter = 0;
        this.pendingItem = pendingItem;
    }

    static {
        // Registers the class under id 32 when it is loaded.
        Static.regClass(32);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static commands and the name table. Until `itemNames` is set again, `update` shows
     * "0" as `infoText` whenever slot 0 is filled.
     */
    public static void clears() {
        LevelUpStoneTab.unequipButton = null;
        LevelUpStoneTab.weaponButton = null;
        LevelUpStoneTab.equipButton = null;
        LevelUpStoneTab.accessoryButton = null;
        LevelUpStoneTab.armorButton = null;
        LevelUpStoneTab.itemNames = null;
    }
}

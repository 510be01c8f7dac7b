/*
 * Runs a stone-upgrade tab inside a ChoiceMenu. The constructor lays out seven slot positions and
 * builds the line paths that join slots 0-5 to result slot 6. open() puts the chosen item into
 * slot 0 and builds stoneItems from the player inventory. Key and touch input move a cursor
 * between the slots and the stone grid, and every move calls refreshSelection, which rebuilds the
 * command buttons through buildMenu and clearRefs. onClick fills and empties slots and asks to
 * confirm the upgrade; onSelect sets active to false and starts the four-phase animation that
 * updateTimer steps each tick and renderOverlay draws.
 */
package game5;

/**
 * Level-up stone tab. Slots 0-3 take equip-type stones, slot 4 a rare-type item, slot 5 a
 * name-type item, and slot 6 holds the result. The inventory grid of stones sits below the slots.
 * cursorIndex picks the cursor mode: 0 is the slots, 1 is the grid.
 */
public final class LevelUpStoneTab extends ChoiceMenu {
    /**
     * Vertical scroll of the whole tab; its position is subtracted from touch and effect
     * coordinates and added back when hit-testing slots and grid cells.
     */
    private ScrollBar stoneScroller;
    /**
     * Buttons currently laid out; clearRefs clears it or replaces it with the list handed in, so
     * it can end up being the list returned by buildMenu.
     */
    private ObjectList cmdList = new ObjectList("Tab_Clan_Home cmdList");
    /**
     * Static commands that buildMenu puts into the menu; clears() sets all five back to null.
     */
    public static MenuItem upgradeCommand;
    public static MenuItem weaponSlotCommand;
    public static MenuItem backCommand;
    public static MenuItem subSlotCommand;
    public static MenuItem accessorySlotCommand;
    /**
     * Grid column count, copied from ChoiceMenu.columns each time instance() runs.
     */
    private int columns;
    /**
     * Grid row count: stoneItems.size() divided by columns, rounded up, and never below 2.
     */
    private int rows;
    private int rowGap;
    private int cellSize;
    private int slotGap;
    private int smallGap;
    private int textX;
    private int textY;
    private int barHeight;
    /**
     * Success percentage summed by recalcBonus from the filled slots.
     */
    private int totalPercent = 0;
    /**
     * Value shown in the success bar; updateTimer eases it toward totalPercent.
     */
    private int shownPercent;
    private int cursorX;
    private int cursorY;
    /**
     * Slot under the cursor in slot mode, 0-6, or -1 after moving left from slot 0.
     */
    private int selectedSlot;
    /**
     * Index into stoneItems under the cursor in grid mode.
     */
    private int selectedItem;
    /**
     * Animation step 0-3, used only while active is false.
     */
    private int phase;
    /**
     * Result type from onSelect; 0 picks effect 208 at phase 2 tick 45 and any other value picks
     * 207; -1 when no upgrade is running.
     */
    private int pendingType;
    /**
     * Copies of inventory stones, filtered against the filled slots by rebuildStoneList.
     */
    private ObjectList stoneItems = new ObjectList("Tab_lvupStone vecItem");
    private Item selectedEntry;
    /**
     * False from onSelect until phase 3 tick 20; while false, handleInput and updateWidgets return
     * at once and the grid items are not drawn.
     */
    private boolean active = true;
    /**
     * True from phase 0 until phase 3 tick 1; while true, renderOverlay hides the items in the
     * slots so that only particles move.
     */
    private boolean animating = false;
    /**
     * Names looked up by the enchantment of the item in slot 0 to fill itemName.
     */
    public static String[] itemNames;
    private String itemName = "";
    /**
     * Top-left corner of each slot, indexed [slot][0 = x, 1 = y], filled once in the constructor.
     */
    private int[][] slotPositions;
    private Item[] slots;
    /**
     * Whether each slot's connecting line is drawn; created lazily by setSlotActive and set to
     * false for a slot when its particle arrives at slot 6.
     */
    private boolean[] slotVisible;
    /**
     * Waypoints from slot 0 to slot 6, [point][x, y]; slots 0 and 3 have four points and slots 1,
     * 2, 4 and 5 have six, built by buildSlotLines.
     */
    private int[][] linesSlot0;
    private int[][] linesSlot1;
    private int[][] linesSlot2;
    private int[][] linesSlot3;
    private int[][] linesSlot4;
    private int[][] linesSlot5;
    /**
     * MovingObject particles, one per filled slot 0-5, created in phase 0 and cleared when phase 2
     * starts.
     */
    private ObjectList particles;
    /**
     * Frame sequence played by each particle, picked by age % 10 in renderOverlay.
     */
    private byte[] animFrames;
    /**
     * Tick counter for phases 2 and 3, set back to 0 when each of them starts.
     */
    private int phaseTimer;
    /**
     * Item that phase 3 places into slot 6 once the animation ends.
     */
    private Item pendingItem;

    /**
     * Builds the fixed layout; buildSlotLines must run after the slot positions are set, because
     * every waypoint is derived from slotPositions.
     */
    public LevelUpStoneTab(String label) {
        // Frames 0 and 1 stay 0, so a particle's first two age steps of each ten-step cycle show
        // frame 0.
        byte[] frames = new byte[10];
        frames[2] = 1;
        frames[3] = 1;
        frames[4] = 2;
        frames[5] = 2;
        frames[6] = 1;
        frames[7] = 1;
        frames[8] = 2;
        frames[9] = 2;
        animFrames = frames;
        phaseTimer = 0;
        backToInventory = true;
        iconIndex = 7;
        kind = 8;
        this.label = label;
        // The scroller spans the frame; instance() sets its maximum once the content height is
        // known.
        stoneScroller = new ScrollBar(frameX, frameY, frameWidth, frameHeight, 0, 0, 10, true);
        // Cell size comes from the width of the frame icon, so every slot and grid cell matches
        // that image.
        cellSize = GameImage.widthOf(Overlay.frameIcons[4].image);
        rowGap = 4;
        slotGap = 15;
        smallGap = 10;
        barHeight = 5;
        slotPositions = GridFactory.newGrid(7, 2);
        slots = new Item[7];
        int iconX = frameX + (frameWidth - cellSize) / 2;
        // Left edge of four cells spaced by rowGap, centred in the frame; with frameWidth 200,
        // cellSize 20 and rowGap 4 this is (200 - 96 + 4) / 2 = 54, which equals (200 - 92) / 2
        // for 92px of cells and gaps.
        int startX = frameX + (frameWidth - 4 * (cellSize + rowGap) + rowGap) / 2;
        int rowY1;
        int rowY2;
        // Three row tops chained together: with cellSize 20 and gap 4, rowY1 = frameY + 5, rowY2 =
        // rowY1 + 24 + 15 = frameY + 44 and rowY3 = rowY2 + 24 + 10 = frameY + 78.
        int rowY3 = (rowY2 = (rowY1 = frameY + 5) + (cellSize + gap) + slotGap) + (cellSize + gap) + smallGap;
        // Slots 0-3 form the top row, slot 6 sits centred in the middle row, and slots 4 and 5 sit
        // in the bottom row under columns 1 and 2 of the top row (idx - 3).
        for (int idx = 0; idx < slotPositions.length; idx++) {
            if (idx < 4) {
                slotPositions[idx][0] = startX + idx * (cellSize + rowGap);
                slotPositions[idx][1] = rowY1;
            } else if (idx < 6) {
                slotPositions[idx][0] = startX + (idx - 3) * (cellSize + rowGap);
                slotPositions[idx][1] = rowY3;
            } else {
                slotPositions[idx][0] = iconX;
                slotPositions[idx][1] = rowY2;
            }
        }
        buildSlotLines(-1);
        // stoneItems is still empty here, so rows comes out as the minimum of 2.
        instance();
        // With no stones, refreshSelection forces cursorIndex to 0, so the constructor starts in
        // slot mode.
        refreshSelection(false);
        active = true;
        animating = false;
        particles = new ObjectList();
        pendingType = -1;
        itemName = "";
    }

    /**
     * Recomputes the grid size, the scroll range and the text line position after the stone count
     * changes.
     */
    private void instance() {
        int count = stoneItems.size();
        columns = ChoiceMenu.columns;
        // Ceiling division; for example, 7 items in 5 columns give 2 rows, and 10 give exactly 2.
        rows = count % columns == 0 ? count / columns : count / columns + 1;
        if (rows < 2) {
            rows = 2;
        }
        // Full content height (top margin, three slot rows with their gaps, text bar, grid rows
        // and bottom margin) minus the frame height, i.e. how far the tab can scroll.
        int height = 5 + cellSize + slotGap + cellSize + smallGap + cellSize + slotGap + barHeight + ChoiceMenu.gap + rows * (cellSize + ChoiceMenu.gap) + 5 - frameHeight;
        stoneScroller.setMaxValue(height);
        textX = frameX + 2;
        // Puts the text line just above the grid so that the grid ends at the bottom of the frame.
        textY = frameY + frameHeight - rows * (cellSize + ChoiceMenu.gap) - ChoiceMenu.gap - barHeight - rowGap;
        // When that would overlap the slot area, the text line is moved to just under the slot
        // rows and the grid then runs past the frame, within the scroll range set above.
        if (textY < frameY + 5 + cellSize + slotGap + cellSize + smallGap + cellSize + slotGap + barHeight + ChoiceMenu.gap) {
            textY = frameY + 5 + cellSize + slotGap + cellSize + smallGap + cellSize + slotGap;
        }
    }

    /**
     * Shows or hides a slot's connecting line; slot -1 sets all seven, and indexes of 7 or more
     * are ignored.
     */
    private void setSlotActive(int slot, boolean visible) {
        if (slotVisible == null) {
            slotVisible = new boolean[7];
        }
        if (slot == -1) {
            for (int k = 0; k < slotVisible.length; ++k) {
                slotVisible[k] = visible;
            }
            return;
        }
        if (slot < slotVisible.length) {
            slotVisible[slot] = visible;
        }
    }

    /**
     * Starts a session for the given item: fresh empty slots, item in slot 0, then a stone list
     * filtered against it and the success total.
     */
    public final void open(Item item) {
        slots = new Item[7];
        setSlotActive(-1, true);
        setSlot(0, item);
        // Runs after setSlot so that the filtering in rebuildStoneList sees slot 0 filled.
        rebuildStoneList();
        recalcBonus();
        active = true;
        animating = false;
        particles = new ObjectList();
        pendingType = -1;
        buildSlotLines(-1);
        // Opens in grid mode on item 0; refreshSelection falls back to slot mode when the grid is
        // empty.
        cursorIndex = 1;
        selectedSlot = 0;
        selectedItem = 0;
        refreshSelection(true);
    }

    /**
     * Rebuilds stoneItems from Player.inventory. With slots null it lists every equip, rare and
     * name type item. Otherwise each filled slot holding the same item with the same unbound flag
     * takes one off that copy's count.
     */
    private void rebuildStoneList() {
        stoneItems.clear();
        for (int idx = 0; idx < Player.inventory.size(); ++idx) {
            Item item;
            if ((item = (Item) Player.inventory.get(idx)) == null) {
                continue;
            }
            Item copy = new Item();
            (copy = Item.convert(item, (short) 0)).quantity = item.quantity;
            // Slots are set to null only while phase 3 and case 6 of onClick rebuild the list,
            // which gives the unfiltered list.
            if (slots == null) {
                if (Potion.isEquipType(copy.category) || Potion.isRareType(copy.category) || Potion.isNameType(copy.category)) {
                    stoneItems.add(copy);
                }
            } else {
                // Rare and name types are checked against slots 4 and 5. Only an unbound match
                // lowers the count, but any item-id match sets keep from the remaining count.
                if (Potion.isRareType(copy.category) || Potion.isNameType(copy.category)) {
                    boolean keep = false;
                    for (int slot = 4; slot < 6; ++slot) {
                        if (slots[slot] != null && copy.itemId == slots[slot].itemId) {
                            if (item.unbound == slots[slot].unbound) {
                                --copy.quantity;
                            }
                            keep = copy.quantity > 0;
                        }
                    }
                    // keep is decided again from the inventory quantity, so an entry whose copy
                    // count fell to 0 still stays listed while the inventory holds any.
                    if (!keep && item.quantity > 0) {
                        keep = true;
                    }
                    if (keep) {
                        stoneItems.add(copy);
                    }
                    continue;
                }
                // Equip types are listed only when they match a filled slot 0-3 by id and unbound
                // flag and still have some left. For example, 3 of a stone with two of them in
                // slots 0 and 1 leaves a count of 1 and is listed, and an equip stone matching no
                // slot is not listed.
                if (Potion.isEquipType(copy.category)) {
                    boolean keep = false;
                    for (int slot = 0; slot < 4; ++slot) {
                        if (slots[slot] != null && copy.itemId == slots[slot].itemId && item.unbound == slots[slot].unbound) {
                            --copy.quantity;
                            keep = copy.quantity > 0;
                        }
                    }
                    if (keep) {
                        stoneItems.add(copy);
                    }
                }
            }
        }
        // The item count may have changed, so the rows, scroll range and text position are
        // recomputed.
        instance();
    }

    /**
     * A non-null item is stored as Item.convert(item, 1) and its line is shown; null empties the
     * slot and hides its line.
     */
    private void setSlot(int slot, Item item) {
        if (item != null) {
            slots[slot] = new Item();
            slots[slot] = Item.convert(item, (short) 1);
            setSlotActive(slot, true);
        } else {
            slots[slot] = null;
            setSlotActive(slot, false);
        }
    }

    /**
     * Per-tick update: scrolling, then easing of the success bar, then one step of the upgrade
     * animation, then the name of the item in slot 0.
     */
    public final void updateTimer() {
        super.updateTimer();
        // A scroll that did not move during settle and is not being dragged lets tickClose run for
        // the selected entry; any movement calls reset instead.
        int oldOffset = stoneScroller.position;
        stoneScroller.settle();
        if (stoneScroller.position == oldOffset && !stoneScroller.active) {
            if (selectedEntry != null) {
                tickClose();
            }
        } else {
            reset();
        }
        if (selectedEntry != null) {
            updateAutoScrollY(selectedEntry.infoListHeight, innerHeight - GameCanvas.tabHeight - 5);
            updateAutoScrollX(selectedEntry);
        }
        LevelUpStoneTab self = this;
        // Halves the distance to totalPercent each tick. With total 60 starting from 0, the shown
        // value runs 30, 45, 52, 56, 58, 59 and then snaps to 60.
        shownPercent = (self.totalPercent + self.shownPercent) / 2;
        // Integer halving would stall one short of the target ((60 + 59) / 2 = 59), so a gap under
        // 2 is closed at once.
        if (Utils.abs(self.shownPercent - self.totalPercent) < 2) {
            self.shownPercent = self.totalPercent;
        }
        LevelUpStoneTab me = this;
        // Upgrade animation: 0 spawns particles, 1 moves them along the slot lines, 2 shows the result, 3 resets the slots
        if (!active) {
            // Effects are placed in screen coordinates, so slot positions are shifted up by the
            // current scroll.
            int scrollShift = 0;
            if (me.stoneScroller != null) {
                scrollShift = me.stoneScroller.position;
            }
            // During phases 0 and 1, on every seventh frame, effect 122 is added with a random
            // variant at the centre of slot 6.
            if (me.phase < 2 && GameCanvas.frameCounter % 7 == 0) {
                me.addEntry(122, Utils.nextInt(3), me.slotPositions[6][0] + me.cellSize / 2, me.slotPositions[6][1] - scrollShift + me.cellSize / 2, 0, 0);
            }
            // Phase 0 runs for one tick. It creates one particle per filled slot 0-5 (length - 1
            // skips slot 6) at the slot centre and sets its first target to point 0 of that slot's
            // path.
            if (me.phase == 0) {
                me.particles = new ObjectList();
                if (me.slots != null) {
                    for (int idx = 0; idx < me.slots.length - 1; ++idx) {
                        if (me.slots[idx] == null) {
                            continue;
                        }
                        MovingObject particle;
                        (particle = new MovingObject()).pulse = idx;
                        int startX = me.slotPositions[idx][0] + me.cellSize / 2;
                        particle.posX = startX;
                        particle.posY = me.slotPositions[idx][1] + me.cellSize / 2;
                        particle.owner = new Animation(27);
                        // Starts from slot 0's path and is overridden for slots 1-5.
                        int tx = me.linesSlot0[0][0];
                        int ty = me.linesSlot0[0][1];
                        if (idx == 1) {
                            tx = me.linesSlot1[0][0];
                            ty = me.linesSlot1[0][1];
                        } else if (idx == 2) {
                            tx = me.linesSlot2[0][0];
                            ty = me.linesSlot2[0][1];
                        } else if (idx == 3) {
                            tx = me.linesSlot3[0][0];
                            ty = me.linesSlot3[0][1];
                        } else if (idx == 4) {
                            tx = me.linesSlot4[0][0];
                            ty = me.linesSlot4[0][1];
                        } else if (idx == 5) {
                            tx = me.linesSlot5[0][0];
                            ty = me.linesSlot5[0][1];
                        }
                        particle.layer = tx;
                        particle.lifetime = ty;
                        particle.finished = false;
                        particle.visible = false;
                        particle.type = 0;
                        // A delay of 5 plus a random amount, with age started at a random value,
                        // so the particles set off at different times.
                        particle.scale = 5 + Utils.nextInt(10);
                        particle.age = Utils.nextInt(20);
                        me.particles.add(particle);
                        int startY = particle.posY + 15;
                        // Effect 62 is added 15px below the particle's start point.
                        me.addEntry(62, 0, particle.posX, startY - scrollShift, 0, 0);
                    }
                }
                me.phase = 1;
                me.animating = true;
            } else if (me.phase == 1) {
                // Counts down the particles that have arrived; phase 2 starts when none remain.
                int remaining = me.particles.size();
                for (int idx = 0; idx < me.particles.size(); ++idx) {
                    MovingObject particle;
                    if ((particle = (MovingObject) me.particles.get(idx)) == null) {
                        continue;
                    }
                    particle.age += 1;
                    // A particle waits until its age passes its delay. Then, if it sits on its
                    // target, it switches to the next leg; otherwise it steps toward the target.
                    if (particle.age > particle.scale) {
                        if (particle.posX == particle.layer && particle.posY == particle.lifetime) {
                            int ty;
                            int tx;
                            // Leg 0 reached: target point 1 of the slot's path (the bend).
                            if (particle.type == 0) {
                                tx = me.linesSlot0[1][0];
                                ty = me.linesSlot0[1][1];
                                if (particle.pulse == 1) {
                                    tx = me.linesSlot1[1][0];
                                    ty = me.linesSlot1[1][1];
                                } else if (particle.pulse == 2) {
                                    tx = me.linesSlot2[1][0];
                                    ty = me.linesSlot2[1][1];
                                } else if (particle.pulse == 3) {
                                    tx = me.linesSlot3[1][0];
                                    ty = me.linesSlot3[1][1];
                                } else if (particle.pulse == 4) {
                                    tx = me.linesSlot4[1][0];
                                    ty = me.linesSlot4[1][1];
                                } else if (particle.pulse == 5) {
                                    tx = me.linesSlot5[1][0];
                                    ty = me.linesSlot5[1][1];
                                }
                                particle.layer = tx;
                                particle.lifetime = ty;
                                particle.type = 1;
                            } else if (particle.type == 1) {
                                tx = me.linesSlot0[3][0];
                                ty = me.linesSlot0[3][1];
                                particle.finished = true;
                                if (particle.pulse == 1) {
                                    tx = me.linesSlot1[3][0];
                                    ty = me.linesSlot1[3][1];
                                    particle.finished = false;
                                } else if (particle.pulse == 2) {
                                    tx = me.linesSlot2[3][0];
                                    ty = me.linesSlot2[3][1];
                                    particle.finished = false;
                                } else if (particle.pulse == 3) {
                                    tx = me.linesSlot3[3][0];
                                    ty = me.linesSlot3[3][1];
                                    particle.finished = true;
                                } else if (particle.pulse == 4) {
                                    tx = me.linesSlot4[3][0];
                                    ty = me.linesSlot4[3][1];
                                    particle.finished = false;
                                } else if (particle.pulse == 5) {
                                    tx = me.linesSlot5[3][0];
                                    ty = me.linesSlot5[3][1];
                                    particle.finished = false;
                                }
                                particle.layer = tx;
                                particle.lifetime = ty;
                                particle.type = 2;
                            } else if (particle.type == 2) {
                                if (!particle.visible && particle.finished) {
                                    particle.visible = true;
                                    me.setSlotActive(particle.pulse, false);
                                }
                                if (!particle.visible) {
                                    tx = particle.layer;
                                    ty = particle.lifetime;
                                    particle.finished = true;
                                    if (particle.pulse == 1) {
                                        tx = me.linesSlot1[5][0];
                                        ty = me.linesSlot1[5][1];
                                    } else if (particle.pulse == 2) {
                                        tx = me.linesSlot2[5][0];
                                        ty = me.linesSlot2[5][1];
                                    } else if (particle.pulse == 4) {
                                        tx = me.linesSlot4[5][0];
                                        ty = me.linesSlot4[5][1];
                                    } else if (particle.pulse == 5) {
                                        tx = me.linesSlot5[5][0];
                                        ty = me.linesSlot5[5][1];
                                    }
                                    particle.layer = tx;
                                    particle.lifetime = ty;
                                }
                            }
                        } else {
                            // Moves one pixel per axis per tick, so the path is diagonal until one
                            // axis matches. For example, (10, 40) to (13, 42) takes 3 ticks; a gap
                            // under 1px snaps onto the target.
                            int tx = particle.layer;
                            int ty = particle.lifetime;
                            int targetX = tx;
                            int stepX = 1;
                            int stepY = 1;
                            MovingObject mover = particle;
                            if (Utils.abs(particle.posX - targetX) < Utils.abs(stepX)) {
                                mover.posX = targetX;
                            } else {
                                if (mover.posX > targetX) {
                                    mover.posX -= Utils.abs(stepX);
                                }
                                if (mover.posX < targetX) {
                                    mover.posX += Utils.abs(stepX);
                                }
                            }
                            if (Utils.abs(mover.posY - ty) < Utils.abs(stepY)) {
                                mover.posY = ty;
                            } else {
                                if (mover.posY > ty) {
                                    mover.posY -= Utils.abs(stepY);
                                }
                                if (mover.posY < ty) {
                                    mover.posY += Utils.abs(stepY);
                                }
                            }
                        }
                    }
                    // Checked for each particle, so remaining drops once per arrived particle in
                    // this pass.
                    if (particle.visible) {
                        --remaining;
                    }
                    // Clearing the list ends the loop as well, since the size drops to 0.
                    if (remaining <= 0) {
                        me.phase = 2;
                        me.phaseTimer = 0;
                        me.particles.clear();
                    }
                }
            } else if (me.phase == 2) {
                // Phase 2 holds the finished state for 50 ticks: sparkles at slot 6 for the first
                // 25 ticks, then a result effect at tick 45.
                ++me.phaseTimer;
                // Effect 141 is added with a random variant at the centre of slot 6 on every third
                // frame.
                if (me.phaseTimer <= 25 && GameCanvas.frameCounter % 3 == 0) {
                    me.addEntry(141, Utils.nextInt(3), me.slotPositions[6][0] + me.cellSize / 2, me.slotPositions[6][1] - scrollShift + me.cellSize / 2, 0, 0);
                }
                // The result effect depends on pendingType: 208 sits 10px lower and 207 sits 5px
                // further left.
                if (me.phaseTimer == 45) {
                    if (me.pendingType == 0) {
                        me.addEntry(208, 0, me.slotPositions[6][0] + me.cellSize / 2, me.slotPositions[6][1] - scrollShift + me.cellSize / 2 + 10, 0, 0);
                    } else {
                        me.addEntry(207, 0, me.slotPositions[6][0] + me.cellSize / 2 - 5, me.slotPositions[6][1] - scrollShift + me.cellSize / 2, 0, 0);
                    }
                }
                // Tick 50 ends the display; phase 3 then resets the tab.
                if (me.phaseTimer == 50) {
                    me.phase = 3;
                    me.phaseTimer = 0;
                }
            } else if (me.phase == 3) {
                ++me.phaseTimer;
                // On the first reset tick: nulling slots before the rebuild makes rebuildStoneList
                // list every stone type. The slots then restart empty with pendingItem in slot 6;
                // a null pendingItem leaves slot 6 empty.
                if (me.phaseTimer == 1) {
                    LevelUpStoneTab ref = me;
                    me.slots = null;
                    ref.rebuildStoneList();
                    ref.slots = new Item[7];
                    ref.setSlotActive(-1, true);
                    ref.setSlot(6, ref.pendingItem);
                    ref.pendingItem = null;
                    ref.buildSlotLines(-1);
                    ref.particles = new ObjectList();
                    ref.pendingType = -1;
                    ref.animating = false;
                }
                // Twenty ticks later input returns, and the next onSelect restarts from phase 0.
                if (me.phaseTimer == 20) {
                    me.refreshSelection(true);
                    me.active = true;
                    me.phase = 0;
                }
            }
        }
        // An empty slot 0 keeps the previous itemName.
        try {
            if (slots[0] == null) {
                return;
            }
            // Any failure here, such as a missing itemNames array or an enchantment outside its
            // range, sets the name to "0".
            itemName = itemNames[slots[0].enchantment];
            return;
        }
        catch (Exception ex) {
            itemName = "0";
            return;
        }
    }

    /**
     * Rebuilds the command buttons from a fresh menu after the base class reset.
     */
    public final void resetTimer() {
        super.resetTimer();
        cmdList.clear();
        clearRefs(buildMenu());
        reset();
    }

    /**
     * Draws in content coordinates (clipped to the frame and shifted up by the scroll): grid, slot
     * lines, slots, cursor, particles, name and success bar; then the marker and buttons.
     */
    public final void renderOverlay(ScaledGraphics gfx) {
        super.renderOverlay(gfx);
        gfx.setClip(frameX, frameY, frameWidth, frameHeight);
        gfx.translate(0, -stoneScroller.position);
        ScaledGraphics gfx2 = gfx;
        LevelUpStoneTab self = this;
        // Stone items are hidden while the upgrade runs; the cell frames below still draw.
        if (self.active) {
            for (int idx = 0; idx < self.stoneItems.size(); ++idx) {
                Item item;
                if ((item = (Item) self.stoneItems.get(idx)) == null) {
                    continue;
                }
                // Grid origin is one gap right of the frame and under the text bar. Item idx goes
                // in column idx % columns and row idx / columns; with 5 columns, item 7 is column
                // 2, row 1.
                int x0 = frameX + gap;
                int y0 = self.textY + self.barHeight + gap + self.rowGap;
                item.draw(gfx2, x0 + idx % self.columns * (self.cellSize + gap), y0 + idx / self.columns * (self.cellSize + gap), self.cellSize, true, true);
            }
        }
        // Cell frames for every rows × columns cell, drawn after the items so that they sit on
        // top.
        for (int row = 0; row < self.rows; ++row) {
            for (int col = 0; col < self.columns; ++col) {
                int x = frameX + gap + col * (self.cellSize + gap);
                int y = self.textY + self.barHeight + gap + self.rowGap + row * (self.cellSize + gap);
                gfx2.drawRegion(Overlay.frameIcons[4], 0, 0, self.cellSize, self.cellSize, 0, x, y, 0);
            }
        }
        // Lines first, so that the slot frames drawn next cover their ends.
        self.paintSlotLines(gfx2);
        for (int idx = 0; idx < self.slotPositions.length; ++idx) {
            int sx = self.slotPositions[idx][0];
            int sy = self.slotPositions[idx][1];
            if (self.slots != null && !self.animating && self.slots[idx] != null) {
                self.slots[idx].draw(gfx2, sx, sy, self.cellSize, true, true);
            }
            // An empty slot 4 shows the lower half of the i_tab_lvup image and an empty slot 5 the
            // upper half, centred in the slot, before the frame is drawn.
            if (idx == 4 || idx == 5) {
                GameImage img;
                if (self.slots[idx] == null) {
                    int flip = 1;
                    if (idx == 5) {
                        flip = 0;
                    }
                    if ((img = Overlay.loadIcon("/interface/", "i_tab_lvup")) != null) {
                        gfx2.drawRegion(img, 0, flip * (GameImage.heightOf(img.image) / 2), GameImage.widthOf(img.image), GameImage.heightOf(img.image) / 2, 0, sx + self.cellSize / 2, sy + self.cellSize / 2, 3);
                    }
                }
                gfx2.drawRegion(Overlay.frameIcons[4], 0, 0, self.cellSize, self.cellSize, 0, sx, sy, 0);
            } else {
                gfx2.drawRegion(Overlay.frameIcons[4], 0, 0, self.cellSize, self.cellSize, 0, sx, sy, 0);
            }
        }
        // The cursor is drawn only in MainScreen state 1. cursorX and cursorY are stored here and
        // later used by drawMarker, onClose and the scroll in refreshSelection.
        if (MainScreen.isState((byte) 1)) {
            if (cursorIndex == 0) {
                int sel = selectedSlot;
                ScaledGraphics gfx3 = gfx;
                LevelUpStoneTab me = this;
                if (sel >= 0 && sel <= me.slotPositions.length) {
                    me.cursorX = me.slotPositions[sel][0];
                    me.cursorY = me.slotPositions[sel][1];
                    gfx3.drawImage(Overlay.headerIcon, me.cursorX, me.cursorY, 0);
                }
            } else if (cursorIndex == 1) {
                // Same cell formula as the grid above, so the cursor lands on item selectedItem.
                int sel = selectedItem;
                int cols = columns;
                int idx = sel;
                ScaledGraphics gfx3 = gfx;
                LevelUpStoneTab me = this;
                if (idx >= 0) {
                    int col = idx % cols;
                    int row = idx / cols;
                    me.cursorX = frameX + gap + col * (me.cellSize + gap);
                    me.cursorY = me.textY + me.barHeight + gap + row * (me.cellSize + gap) + me.rowGap;
                    gfx3.drawImage(Overlay.headerIcon, me.cursorX, me.cursorY, 0);
                }
            }
        }
        ScaledGraphics gfx3 = gfx;
        LevelUpStoneTab me = this;
        try {
            // A particle is drawn only after its start delay has passed and until it arrives, at
            // its current position.
            for (int idx = 0; idx < me.particles.size(); ++idx) {
                MovingObject particle;
                if ((particle = (MovingObject) me.particles.get(idx)) == null) {
                    continue;
                }
                if (particle.visible || particle.age <= particle.scale || particle.owner == null) {
                    continue;
                }
                particle.owner.drawFrameFromStart(me.animFrames[particle.age % me.animFrames.length], particle.posX, particle.posY, 0, 3, gfx3);
            }
        }
        catch (Exception e) {
        }
        ScaledGraphics gfx4 = gfx;
        LevelUpStoneTab ref = this;
        // The name of the item in slot 0 is drawn at the start of the text line.
        Overlay.drawIconLabel(gfx4, new StringBuffer().append(ref.itemName).toString(), Font.smallFont, Overlay.tileSprites, 1, 0, ref.textX, ref.textY, 0, 0, null);
        int x = 0;
        // A 50px success bar at the right of the text line. For example, shownPercent 60 gives 60 * 50
        // / 100 = 30px.
        int barX = frameX + frameWidth - 50 - gap;
        int barY = ref.textY + 1;
        gfx4.setColor(-8948105);
        gfx4.fillRect(barX, barY, 50, ref.barHeight);
        // Fill width is clamped to 0-50, so a total over 100 still fills only the bar.
        if (ref.shownPercent > 0) {
            int fill;
            if ((fill = ref.shownPercent * 50 / 100) <= 0) {
                fill = 0;
            } else if (fill > 50) {
                fill = 50;
            }
            // Fill colour steps at 30 and 60 percent.
            if (ref.shownPercent < 30) {
                gfx4.setColor(-4592711);
            } else if (ref.shownPercent < 60) {
                gfx4.setColor(-10298782);
            } else {
                gfx4.setColor(-8329666);
            }
            gfx4.fillRect(barX, barY, fill, ref.barHeight);
        }
        // Effects added by addEntry and the selected entry's details are drawn next.
        drawEntries(gfx, 0);
        renderEntry(gfx, selectedEntry, null, innerX, innerY, 0);
        // After applyCamera the marker receives the scroll position as an argument to place the
        // cursor.
        GameCanvas.applyCamera(gfx);
        if (active && MainScreen.isState((byte) 1)) {
            ChoiceMenu.drawMarker(gfx, cursorIndex, cursorX, cursorY, frameY, frameHeight, cellSize, stoneScroller.position);
        }
        // Buttons are drawn only on pointer devices with no dialog open and no pending sell
        // requests.
        if (!GameCanvas.hasPointer || cmdList == null || !GameCanvas.isNoDialogOpen() || GameCanvas.pendingDialog.sellRequests.size() > 0) {
            return;
        }
        for (int idx = 0; idx < cmdList.size(); ++idx) {
            MenuItem btn;
            (btn = (MenuItem) cmdList.get(idx)).render(gfx, btn.posX, btn.posY);
        }
    }

    /**
     * Draws the path of each filled slot whose line is still shown, as segments between point
     * pairs (0,1), (2,3) and, for six-point paths, (4,5).
     */
    private void paintSlotLines(ScaledGraphics gfx) {
        try {
            // Colour cycles every 20 frames in three bands: frames 0-6, 7-12 and 13-19.
            if (GameCanvas.frameCounter % 20 < 7) {
                gfx.setColor(-16399358);
            } else if (GameCanvas.frameCounter % 20 < 13) {
                gfx.setColor(-12002232);
            } else {
                gfx.setColor(-10298782);
            }
            // From phase 2 on, no lines are drawn; the colour set above is left in place.
            if (phase >= 2) {
                return;
            }
            if (slots[0] != null && slotVisible[0]) {
                int x0 = linesSlot0[0][0];
                int y0 = linesSlot0[0][1];
                int x1 = linesSlot0[1][0];
                int y1 = linesSlot0[1][1];
                int x2 = linesSlot0[2][0];
                int y2 = linesSlot0[2][1];
                int x3 = linesSlot0[3][0];
                int y3 = linesSlot0[3][1];
                gfx.drawThickLine(x0, y0, x1, y1);
                gfx.drawThickLine(x2, y2, x3, y3);
            }
            if (slots[1] != null && slotVisible[1]) {
                int x0 = linesSlot1[0][0];
                int y0 = linesSlot1[0][1];
                int x1 = linesSlot1[1][0];
                int y1 = linesSlot1[1][1];
                int x2 = linesSlot1[2][0];
                int y2 = linesSlot1[2][1];
                int x3 = linesSlot1[3][0];
                int y3 = linesSlot1[3][1];
                int x4 = linesSlot1[4][0];
                int y4 = linesSlot1[4][1];
                int x5 = linesSlot1[5][0];
                int y5 = linesSlot1[5][1];
                gfx.drawThickLine(x0, y0, x1, y1);
                gfx.drawThickLine(x2, y2, x3, y3);
                gfx.drawThickLine(x4, y4, x5, y5);
            }
            if (slots[2] != null && slotVisible[2]) {
                int x0 = linesSlot2[0][0];
                int y0 = linesSlot2[0][1];
                int x1 = linesSlot2[1][0];
                int y1 = linesSlot2[1][1];
                int x2 = linesSlot2[2][0];
                int y2 = linesSlot2[2][1];
                int x3 = linesSlot2[3][0];
                int y3 = linesSlot2[3][1];
                int x4 = linesSlot2[4][0];
                int y4 = linesSlot2[4][1];
                int x5 = linesSlot2[5][0];
                int y5 = linesSlot2[5][1];
                gfx.drawThickLine(x0, y0, x1, y1);
                gfx.drawThickLine(x2, y2, x3, y3);
                gfx.drawThickLine(x4, y4, x5, y5);
            }
            if (slots[3] != null && slotVisible[3]) {
                int x0 = linesSlot3[0][0];
                int y0 = linesSlot3[0][1];
                int x1 = linesSlot3[1][0];
                int y1 = linesSlot3[1][1];
                int x2 = linesSlot3[2][0];
                int y2 = linesSlot3[2][1];
                int x3 = linesSlot3[3][0];
                int y3 = linesSlot3[3][1];
                gfx.drawThickLine(x0, y0, x1, y1);
                gfx.drawThickLine(x2, y2, x3, y3);
            }
            if (slots[4] != null && slotVisible[4]) {
                int x0 = linesSlot4[0][0];
                int y0 = linesSlot4[0][1];
                int x1 = linesSlot4[1][0];
                int y1 = linesSlot4[1][1];
                int x2 = linesSlot4[2][0];
                int y2 = linesSlot4[2][1];
                int x3 = linesSlot4[3][0];
                int y3 = linesSlot4[3][1];
                int x4 = linesSlot4[4][0];
                int y4 = linesSlot4[4][1];
                int x5 = linesSlot4[5][0];
                int y5 = linesSlot4[5][1];
                gfx.drawThickLine(x0, y0, x1, y1);
                gfx.drawThickLine(x2, y2, x3, y3);
                gfx.drawThickLine(x4, y4, x5, y5);
            }
            if (slots[5] == null) {
                return;
            }
            if (!slotVisible[5]) {
                return;
            }
            int x0 = linesSlot5[0][0];
            int y0 = linesSlot5[0][1];
            int x1 = linesSlot5[1][0];
            int y1 = linesSlot5[1][1];
            int x2 = linesSlot5[2][0];
            int y2 = linesSlot5[2][1];
            int x3 = linesSlot5[3][0];
            int y3 = linesSlot5[3][1];
            int x4 = linesSlot5[4][0];
            int y4 = linesSlot5[4][1];
            int x5 = linesSlot5[5][0];
            int y5 = linesSlot5[5][1];
            gfx.drawThickLine(x0, y0, x1, y1);
            gfx.drawThickLine(x2, y2, x3, y3);
            gfx.drawThickLine(x4, y4, x5, y5);
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every filled slot 0-5 gets duration 20. Slots 0-3 and slot 4 add it to the total and slot 5
     * adds nothing. Two stones plus a slot 4 item give 60, and the highest possible total is 100.
     */
    private void recalcBonus() {
        totalPercent = 0;
        for (int idx = 0; idx < slots.length - 1; ++idx) {
            if (slots[idx] == null) {
                continue;
            }
            slots[idx].duration = 20;
            if (idx < 4) {
                totalPercent += slots[idx].duration;
                continue;
            }
            if (idx != 4) {
                continue;
            }
            totalPercent += slots[idx].duration;
        }
    }

    /**
     * Key navigation. Directions 2 and 0 move left and right, and 1 and 3 move up and down. Each
     * handled key is cleared and marks a move, which refreshes the selection with scrolling.
     */
    public final void handleInput() {
        super.handleInput();
        if (!active) {
            return;
        }
        int moved = 0;
        if (MainScreen.isState((byte) 1)) {
            int col = selectedItem % columns;
            int row = selectedItem / columns;
            if (cursorIndex == 0) {
                // Slots 4 and 6 do not move left. Left from slot 0 sets selectedSlot to -1 and
                // MainScreen state 0, which leaves the tab.
                if (GameCanvas.isDirectionHeld(2)) {
                    if (selectedSlot != 6 && selectedSlot != 4) {
                        --selectedSlot;
                        if (selectedSlot < 0) {
                            selectedSlot = -1;
                            MainScreen.setState((byte) 0);
                        }
                    }
                    GameCanvas.clearDirection(2);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    // Right stops at the row ends: 3 in the top row, 5 in the bottom row, and 6
                    // alone.
                    if (selectedSlot != 6 && selectedSlot != 3 && selectedSlot != 5) {
                        ++selectedSlot;
                    }
                    GameCanvas.clearDirection(0);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    if (selectedSlot == 4 || selectedSlot == 5) {
                        selectedSlot = 6;
                    } else if (selectedSlot == 6) {
                        selectedSlot = 0;
                    }
                    GameCanvas.clearDirection(1);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    if (selectedSlot < 4) {
                        selectedSlot = 6;
                    } else if (selectedSlot == 6) {
                        selectedSlot = 4;
                    } else if (selectedSlot == 4 || selectedSlot == 5) {
                        cursorIndex = 1;
                        selectedItem = 0;
                    }
                    GameCanvas.clearDirection(3);
                    moved = 1;
                }
            } else if (cursorIndex == 1) {
                // In the grid, left from column 0 sets MainScreen state 0.
                if (GameCanvas.isDirectionHeld(2)) {
                    if (col > 0) {
                        --selectedItem;
                    } else {
                        MainScreen.setState((byte) 0);
                    }
                    GameCanvas.clearDirection(2);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    if (col < columns - 1) {
                        ++selectedItem;
                    }
                    GameCanvas.clearDirection(0);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    if (row > 0) {
                        selectedItem -= columns;
                    } else {
                        selectedSlot = 4;
                        cursorIndex = 0;
                    }
                    GameCanvas.clearDirection(1);
                    moved = 1;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    if (selectedItem == -1) {
                        selectedItem = 0;
                    } else if (row < rows - 1) {
                        selectedItem += columns;
                    }
                    GameCanvas.clearDirection(3);
                    moved = 1;
                }
            }
            if (moved != 0) {
                refreshSelection(true);
            }
        }
    }

    /**
     * Touch handling; nothing responds while the animation runs.
     */
    public final void updateWidgets() {
        super.updateWidgets();
        if (!active) {
            return;
        }
        stoneScroller.update();
        // Buttons take input only while no sell requests are pending.
        if (GameCanvas.pendingDialog.sellRequests.size() <= 0 && cmdList != null) {
            for (int idx = 0; idx < cmdList.size(); ++idx) {
                MenuItem btn;
                (btn = (MenuItem) cmdList.get(idx)).handleInput();
            }
        }
        if (!GameCanvas.isTapInRegion(frameX, frameY, frameWidth, frameHeight, 0)) {
            return;
        }
        // Slot hit-test in screen coordinates, so each slot's y is shifted by the scroll. A hit
        // switches to slot mode and sets MainScreen state 1.
        for (int idx = 0; idx < slotPositions.length; ++idx) {
            if (!GameCanvas.isPointInRect(slotPositions[idx][0], slotPositions[idx][1] - stoneScroller.position, cellSize, cellSize, 0)) continue;
            cursorIndex = 0;
            if (selectedSlot != idx) {
                selectedSlot = idx;
            }
            refreshSelection(false);
            if (MainScreen.isState((byte) 1)) continue;
            MainScreen.setState((byte) 1);
        }
        // Touches above the top of the grid, in content coordinates, end here.
        if (GameCanvas.touchY[0] + stoneScroller.position < textY + barHeight + gap + rowGap) {
            return;
        }
        // Cell under the touch. For example, with cellSize 20 and gap 4, a touch 50px right and
        // 30px below the grid top gives column 2, row 1, so index 2 + 1 * columns.
        int idx = (GameCanvas.touchX[0] - frameX) / (cellSize + gap) + (GameCanvas.touchY[0] - (textY + barHeight + gap + rowGap) + stoneScroller.position) / (cellSize + gap) * columns;
        // Cells with no item, including the empty cells of the last row, are ignored.
        int count = stoneItems.size();
        if (idx < 0 || idx >= count) {
            return;
        }
        cursorIndex = 1;
        if (selectedItem != idx) {
            selectedItem = idx;
        }
        refreshSelection(false);
        if (MainScreen.isState((byte) 1)) {
            return;
        }
        MainScreen.setState((byte) 1);
    }

    /**
     * Clears the pending type-2 dialog and the buttons, picks selectedEntry from the slot or grid
     * cursor, then rebuilds the buttons for it. With scrollToCursor, it scrolls so that the
     * cursor's last drawn y sits at the bottom of the frame.
     */
    private void refreshSelection(boolean scrollToCursor) {
        GameCanvas.pendingDialog.resetByType((byte) 2);
        reset();
        clearRefs(null);
        // With no stones the grid cursor has nothing to point at, so slot mode is forced.
        if (stoneItems.size() <= 0) {
            cursorIndex = 0;
        }
        // An empty slot gives a null selectedEntry. selectedSlot -1 leaves the previous entry in
        // place.
        if (cursorIndex == 0) {
            if (selectedSlot >= 0 && selectedSlot < slots.length) {
                selectedEntry = slots[selectedSlot];
            }
            clearRefs(buildMenu());
        } else if (cursorIndex == 1) {
            // An index with no entry falls back to the last item; an empty list or negative index
            // ends at 0.
            selectedEntry = (Item) stoneItems.get(selectedItem);
            if (selectedEntry == null) {
                selectedItem = stoneItems.size() - 1;
            }
            if (selectedItem <= 0) {
                selectedItem = 0;
            }
            selectedEntry = (Item) stoneItems.get(selectedItem);
            clearRefs(buildMenu());
        }
        if (scrollToCursor) {
            stoneScroller.setValue(cursorY - frameHeight);
        }
    }

    /**
     * Commands for the current selection. Slot 6 gets no add or back command. Grid items get the
     * matching add command only while a slot of their kind is free. The upgrade command
     * (upgradeCommand) is added whenever any of slots 0-5 is filled.
     */
    private ObjectList buildMenu() {
        ObjectList menu = new ObjectList();
        if (GameCanvas.currentScreen != null) {
            boolean show = true;
            // Result slot 6 gets no back or add command.
            if (cursorIndex == 0 && selectedSlot == 6) {
                show = false;
            }
            if (show) {
                if (selectedEntry != null) {
                    if (cursorIndex == 0) {
                        menu.add(backCommand);
                    } else if (cursorIndex == 1) {
                        if (Potion.isEquipType(selectedEntry.category)) {
                            boolean free = false;
                            for (int slot = 0; slot < 4; ++slot) {
                                if (slots[slot] != null) continue;
                                free = true;
                                break;
                            }
                            if (free) {
                                menu.add(weaponSlotCommand);
                            }
                        } else if (Potion.isRareType(selectedEntry.category)) {
                            if (slots[4] == null) {
                                menu.add(subSlotCommand);
                            }
                        } else if (Potion.isNameType(selectedEntry.category) && slots[5] == null) {
                            menu.add(accessorySlotCommand);
                        }
                    }
                }
                // The base menu's scroller value goes back to 0.
                ScrollBar bar;
                (bar = scroller).value = 0;
            }
            for (int slot = 0; slot < slots.length - 1; ++slot) {
                if (slots[slot] == null) continue;
                menu.add(upgradeCommand);
                break;
            }
            return menu;
        }
        return menu;
    }

    /**
     * Scrolls the selected entry's info list and clamps the position to a point near the cursor.
     */
    public final void onClose() {
        super.onClose();
        if (selectedEntry != null) {
            scrollTo(selectedEntry.infoListHeight, 2);
        }
        clampPosition(cursorX + textSize + textSize / 2, cursorY + GameImage.heightOf(Overlay.headerIcon.image) - 5 + GameImage.widthOf(Overlay.frameIcons[4].image) + cellSize / 2);
    }

    /**
     * Lays out a command list. If it has more than rowCount - 1 entries, only the back button is
     * kept. Otherwise the list becomes cmdList and its first three buttons go to the left, bottom
     * and right widgets on devices without a pointer.
     */
    public final void clearRefs(ObjectList list) {
        leftWidget = null;
        bottomWidget = null;
        cmdList.clear();
        if (list == null) {
            return;
        }
        if (list.size() > rowCount - 1) {
            if (GameCanvas.hasPointer) {
                backButton = ChoiceMenu.layoutButton(panelX, panelY, panelWidth, panelHeight, -12, backButton, 1, rowCount - 1, 1);
                cmdList.add(backButton);
                return;
            }
            bottomWidget = backButton;
        } else {
            // cmdList now refers to the caller's list, so the next clearRefs empties that list.
            cmdList = list;
            for (int idx = 0; idx < cmdList.size(); ++idx) {
                MenuItem btn = (MenuItem) cmdList.get(idx);
                // On pointer devices the first button uses layout position 0 and all others use 2.
                int layoutIndex = 0;
                if (idx > 0) {
                    layoutIndex = 2;
                }
                if (GameCanvas.hasPointer) {
                    ChoiceMenu.layoutButton(panelX, panelY, panelWidth, panelHeight, -12, btn, layoutIndex, rowCount - 1, cmdList.size());
                    continue;
                }
                if (idx == 0) {
                    leftWidget = btn;
                }
                if (idx == 1) {
                    bottomWidget = btn;
                }
                if (idx != 2) continue;
                rightWidget = btn;
            }
        }
    }

    /**
     * Command handler. Case 1 opens the menu, 2 confirms the upgrade, 3-5 fill the equip, rare and
     * name slots from selectedEntry, and 6 empties the selected slot. The base class then handles
     * the same click.
     */
    public final void onClick(int which, int extra) {
        switch (which) {
            case 1: {
                ObjectList list = buildMenu();
                GameCanvas.secondaryMenu.show(list, 2, Images.select, true);
                break;
            }
            case 2: {
                LevelUpStoneTab self = this;
                // Nothing happens with a zero success total or with no stone in slots 0-3; the
                // name comes from the first filled slot 0-3.
                if (self.totalPercent <= 0) break;
                String name = "";
                boolean protectedFlag = false;
                for (int slot = 0; slot < 4; ++slot) {
                    if (self.slots[slot] == null) continue;
                    name = self.slots[slot].name;
                    break;
                }
                if (name.equals("")) break;
                // A filled slot 5 switches the question to the protected label.
                if (self.slots[5] != null) {
                    protectedFlag = true;
                }
                String message = new StringBuffer(String.valueOf(Images.wantUpgradeQuestion)).append(" ").append(name).append(" ").append(Images.with).append(" ").append(Images.successRate).append(" ").append(self.totalPercent).append("%, ").append(protectedFlag ? Images.labelProtected : Images.labelUnprotected).append(" ").append(Potion.pendingPotionName).append("?  ").toString();
                // Slots 0-5 are listed in the confirmation dialog next to the question, with only
                // a confirm option.
                ObjectList items = new ObjectList();
                for (int slot = 0; slot < self.slots.length - 1; ++slot) {
                    if (self.slots[slot] == null) continue;
                    items.add(self.slots[slot]);
                }
                ObjectList options = new ObjectList();
                options.add(GameCanvas.pendingDialog.confirmUpgradeButton);
                GameCanvas.showTwoPanelDialog(message, items, options);
                break;
            }
            case 3: {
                if (slots == null || selectedEntry == null) break;
                // Slot 6 is cleared before adding, so a previous result disappears as soon as a
                // new stone goes in.
                setSlot(6, null);
                // The stone goes into the first free slot 0-3. Lowering the grid copy's count only
                // bridges the gap until rebuildStoneList recounts from the inventory minus the
                // filled slots.
                for (int slot = 0; slot < 4; ++slot) {
                    if (slots[slot] != null) continue;
                    --selectedEntry.quantity;
                    setSlot(slot, selectedEntry);
                    if (selectedEntry.quantity == 0) {
                        stoneItems.remove(selectedEntry);
                    }
                    rebuildStoneList();
                    recalcBonus();
                    refreshSelection(false);
                    break;
                }
                setSlot(6, null);
                break;
            }
            // Fills slot 4 only if it is empty. The grid count is lowered here without a rebuild.
            case 4: {
                if (slots == null || selectedEntry == null || slots[4] != null) break;
                --selectedEntry.quantity;
                setSlot(4, selectedEntry);
                recalcBonus();
                refreshSelection(false);
                break;
            }
            // Fills slot 5 only if it is empty, after clearing the result slot. The grid count is
            // lowered without a rebuild.
            case 5: {
                if (slots == null || selectedEntry == null) break;
                setSlot(6, null);
                if (slots[5] != null) break;
                --selectedEntry.quantity;
                setSlot(5, selectedEntry);
                recalcBonus();
                refreshSelection(false);
                break;
            }
            case 6: {
                if (slots == null) break;
                // Removal works only in slot mode on a selected slot that holds an item.
                if (selectedEntry != null && cursorIndex == 0 && selectedSlot >= 0) {
                    if (slots[selectedSlot] != null) {
                        boolean matched = false;
                        // A grid entry with the same id and unbound flag gets one back; the
                        // rebuild below recounts anyway.
                        for (int idx = 0; idx < stoneItems.size(); ++idx) {
                            Item item;
                            if ((item = (Item) stoneItems.get(idx)) == null || item.itemId != slots[selectedSlot].itemId || item.unbound != slots[selectedSlot].unbound) continue;
                            ++item.quantity;
                            setSlot(selectedSlot, null);
                            recalcBonus();
                            break;
                        }
                        setSlot(selectedSlot, null);
                        rebuildStoneList();
                    }
                    // With no stone left in slots 0-3, the list is rebuilt unfiltered and all
                    // slots are emptied, including slots 4 and 5.
                    boolean empty = true;
                    for (int idx = 0; idx < 4; ++idx) {
                        if (slots[idx] == null) continue;
                        empty = false;
                    }
                    if (empty) {
                        slots = null;
                        rebuildStoneList();
                        slots = new Item[7];
                        setSlotActive(-1, true);
                    }
                }
                recalcBonus();
                refreshSelection(false);
            }
        }
        super.onClick(which, extra);
    }

    /**
     * Builds each slot's path to slot 6 from slotPositions, cellSize and the gaps. Adjacent point
     * pairs (1,2) and (3,4) differ by at most 1px, so the segments join.
     */
    private void buildSlotLines(int slot) {
        // Slot 0 runs down from its bottom centre to half-way down slot 6, then across to slot 6's
        // left edge; with cellSize 20, point 0 is 10px right of the slot and 20px below its top.
        this.linesSlot0 = GridFactory.newGrid(4, 2);
        this.linesSlot0[0][0] = this.slotPositions[0][0] + this.cellSize / 2;
        this.linesSlot0[0][1] = this.slotPositions[0][1] + this.cellSize;
        this.linesSlot0[1][0] = this.slotPositions[0][0] + this.cellSize / 2;
        this.linesSlot0[1][1] = this.slotPositions[6][1] + this.cellSize / 2 + 1;
        this.linesSlot0[2][0] = this.slotPositions[0][0] + this.cellSize / 2;
        this.linesSlot0[2][1] = this.slotPositions[6][1] + this.cellSize / 2;
        this.linesSlot0[3][0] = this.slotPositions[6][0];
        this.linesSlot0[3][1] = this.slotPositions[6][1] + this.cellSize / 2;
        // Slots 1 and 2 run down half of slotGap, across to slot 6's centre x, then down to slot
        // 6's top.
        this.linesSlot1 = GridFactory.newGrid(6, 2);
        this.linesSlot1[0][0] = this.slotPositions[1][0] + this.cellSize / 2;
        this.linesSlot1[0][1] = this.slotPositions[1][1] + this.cellSize;
        this.linesSlot1[1][0] = this.slotPositions[1][0] + this.cellSize / 2;
        this.linesSlot1[1][1] = this.slotPositions[1][1] + this.cellSize + this.slotGap / 2;
        this.linesSlot1[2][0] = this.slotPositions[1][0] + this.cellSize / 2;
        this.linesSlot1[2][1] = this.slotPositions[1][1] + this.cellSize + this.slotGap / 2 - 1;
        this.linesSlot1[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot1[3][1] = this.slotPositions[1][1] + this.cellSize + this.slotGap / 2 - 1;
        this.linesSlot1[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot1[4][1] = this.slotPositions[1][1] + this.cellSize + this.slotGap / 2;
        this.linesSlot1[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot1[5][1] = this.slotPositions[6][1];
        this.linesSlot2 = GridFactory.newGrid(6, 2);
        this.linesSlot2[0][0] = this.slotPositions[2][0] + this.cellSize / 2;
        this.linesSlot2[0][1] = this.slotPositions[2][1] + this.cellSize;
        this.linesSlot2[1][0] = this.slotPositions[2][0] + this.cellSize / 2;
        this.linesSlot2[1][1] = this.slotPositions[2][1] + this.cellSize + this.slotGap / 2;
        this.linesSlot2[2][0] = this.slotPositions[2][0] + this.cellSize / 2;
        this.linesSlot2[2][1] = this.slotPositions[2][1] + this.cellSize + this.slotGap / 2;
        this.linesSlot2[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot2[3][1] = this.slotPositions[2][1] + this.cellSize + this.slotGap / 2;
        this.linesSlot2[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot2[4][1] = this.slotPositions[2][1] + this.cellSize + this.slotGap / 2;
        this.linesSlot2[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot2[5][1] = this.slotPositions[6][1];
        // Slot 3 mirrors slot 0 and ends at slot 6's right edge.
        this.linesSlot3 = GridFactory.newGrid(4, 2);
        this.linesSlot3[0][0] = this.slotPositions[3][0] + this.cellSize / 2;
        this.linesSlot3[0][1] = this.slotPositions[3][1] + this.cellSize;
        this.linesSlot3[1][0] = this.slotPositions[3][0] + this.cellSize / 2;
        this.linesSlot3[1][1] = this.slotPositions[6][1] + this.cellSize / 2;
        this.linesSlot3[2][0] = this.slotPositions[3][0] + this.cellSize / 2;
        this.linesSlot3[2][1] = this.slotPositions[6][1] + this.cellSize / 2;
        this.linesSlot3[3][0] = this.slotPositions[6][0] + this.cellSize;
        this.linesSlot3[3][1] = this.slotPositions[6][1] + this.cellSize / 2;
        // Slots 4 and 5 run up half of smallGap from their top edge, across to slot 6's centre x,
        // then up to slot 6's bottom.
        this.linesSlot4 = GridFactory.newGrid(6, 2);
        this.linesSlot4[0][0] = this.slotPositions[4][0] + this.cellSize / 2;
        this.linesSlot4[0][1] = this.slotPositions[4][1];
        this.linesSlot4[1][0] = this.slotPositions[4][0] + this.cellSize / 2;
        this.linesSlot4[1][1] = this.slotPositions[4][1] - this.smallGap / 2;
        this.linesSlot4[2][0] = this.slotPositions[4][0] + this.cellSize / 2;
        this.linesSlot4[2][1] = this.slotPositions[4][1] - this.smallGap / 2;
        this.linesSlot4[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot4[3][1] = this.slotPositions[4][1] - this.smallGap / 2;
        this.linesSlot4[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot4[4][1] = this.slotPositions[4][1] - this.smallGap / 2;
        this.linesSlot4[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot4[5][1] = this.slotPositions[6][1] + this.cellSize;
        this.linesSlot5 = GridFactory.newGrid(6, 2);
        this.linesSlot5[0][0] = this.slotPositions[5][0] + this.cellSize / 2;
        this.linesSlot5[0][1] = this.slotPositions[5][1];
        this.linesSlot5[1][0] = this.slotPositions[5][0] + this.cellSize / 2;
        this.linesSlot5[1][1] = this.slotPositions[5][1] - this.smallGap / 2;
        this.linesSlot5[2][0] = this.slotPositions[5][0] + this.cellSize / 2;
        this.linesSlot5[2][1] = this.slotPositions[5][1] - this.smallGap / 2 + 1;
        this.linesSlot5[3][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot5[3][1] = this.slotPositions[5][1] - this.smallGap / 2 + 1;
        this.linesSlot5[4][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot5[4][1] = this.slotPositions[5][1] - this.smallGap / 2;
        this.linesSlot5[5][0] = this.slotPositions[6][0] + this.cellSize / 2;
        this.linesSlot5[5][1] = this.slotPositions[6][1] + this.cellSize;
    }

    /**
     * Starts the upgrade animation: the cursor is moved to slot 6 with no entry selected, input
     * stops, phase 0 begins, and item is kept for phase 3.
     */
    public final void onSelect(int type, Item item) {
        pendingType = type;
        LevelUpStoneTab self = this;
        self.cursorIndex = 0;
        self.selectedSlot = 6;
        // cursorX and cursorY are set before refreshSelection(true), which scrolls using cursorY.
        self.cursorX = self.slotPositions[self.selectedSlot][0];
        self.cursorY = self.slotPositions[self.selectedSlot][1];
        self.selectedEntry = null;
        self.refreshSelection(true);
        self.active = false;
        self.phase = 0;
        self.phaseTimer = 0;
        pendingItem = item;
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static commands and names; buildMenu and updateTimer read them again afterwards.
     */
    public static void clears() {
        LevelUpStoneTab.upgradeCommand = null;
        LevelUpStoneTab.weaponSlotCommand = null;
        LevelUpStoneTab.backCommand = null;
        LevelUpStoneTab.subSlotCommand = null;
        LevelUpStoneTab.accessorySlotCommand = null;
        LevelUpStoneTab.itemNames = null;
    }

    static {
        // Registers this class under id 32 when it is first loaded.
        Static.regClass(32);
        LevelUpStoneTab.cinitclone();
    }
}

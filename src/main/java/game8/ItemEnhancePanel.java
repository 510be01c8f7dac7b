/*
 * Runs a panel that combines items placed in seven slots. Slots 0 to 3 form a top row, slot 6 sits
 * centered below them, and slots 4 and 5 sit under slot 6, all above a scrolling grid of items
 * copied from Player.inventory. Taps and keys move a cursor through the slots (mode 0) or the grid
 * (mode 1). refresh picks the selected item, and buildHintList with setItems turns that state into
 * command buttons, which onPress handles by filling or emptying slots and recomputing successRate.
 * openFor starts a four-phase animation, driven from update, in which sprites travel along the
 * lines from buildPaths into slot 6 before the result item is placed there.
 */
package game8;

/**
 * ItemEnhancePanel - Equipment enhancement/refine panel
 */
public final class ItemEnhancePanel extends ListPopup {

    /**
     * Vertical drag and momentum scroller for the content area; its lastPosition is the scroll
     * offset that is subtracted from touch coordinates and used to translate drawing.
     */
    private DragTracker scroller;
    /**
     * Command buttons currently shown; setItems may replace this reference with the list it is
     * given, so clearing it later also clears that list.
     */
    private ItemList cmdList;
    /**
     * Shared button objects that buildHintList picks from; they are static, reset to null by
     * clears, and buildHintList adds them without a null check.
     */
    public static Button weaponHint = null;
    public static Button tabHint = null;
    public static Button filledHint = null;
    public static Button accessoryHint = null;
    public static Button bootHint = null;
    /**
     * Grid layout: slotsPerRow comes from gridColumns and rowCount is at least 2, both set in
     * getInstance.
     */
    private int slotsPerRow;
    private int rowCount;
    private int rowGap;
    private int slotSize;
    private int labelHeight;
    private int spacing;
    private int listX;
    private int listY;
    private int headerHeight;
    /**
     * successRate is the sum recalcRate computes; gauge eases toward it each update, and gauge is
     * what the bar shows.
     */
    private int successRate;
    private int gauge;
    private int cursorX;
    private int cursorY;
    /**
     * tabIndex is the focused slot in mode 0, and -1 after stepping left off slot 0; cellIndex is
     * the focused grid cell in mode 1.
     */
    private int tabIndex;
    private int cellIndex;
    /**
     * Copies of inventory items offered for placement, rebuilt by rebuildStones; their amounts are
     * adjusted independently of Player.inventory.
     */
    private ItemList stoneItems;
    private Item selected;
    /**
     * active is false while the openFor animation runs: input is ignored, grid items are hidden
     * and update drives the phases. busy hides the items drawn in the seven slots from particle
     * creation until phase 3 tick 1.
     */
    private boolean active;
    private boolean busy;
    /**
     * Indexed by slots[0].enchant in update to produce hintText.
     */
    public static String[] itemNames = null;
    private String hintText;
    /**
     * Top-left corner of each of the seven slots, in unscrolled content coordinates.
     */
    private int[][] slotPos;
    private Item[] slots;
    /**
     * Per-slot flag; paintPath draws a slot's path only while it is true, and the animation clears
     * it when that slot's particle finishes.
     */
    private boolean[] slotFilled;
    /**
     * Waypoints from each source slot to slot 6, built by buildPaths; slots 0 and 3 have four
     * points and the others six.
     */
    private int[][] pathSlot0 = null;
    private int[][] pathSlot1 = null;
    private int[][] pathSlot2 = null;
    private int[][] pathSlot3 = null;
    private int[][] pathSlot4 = null;
    private int[][] pathSlot5 = null;
    // animation stage: 0 start, 1 particles travel, 2 result effect, 3 finish
    private int phase;
    /**
     * Chooses the phase-2 end effect: 0 gives effect 208 and any other value gives 207; it is -1
     * when no animation is pending.
     */
    private int pendingSlot;
    /**
     * Animation sprites, each reusing Sprite fields: anchorY is the source slot, speed and hits
     * the current target x and y, colorIndex a start delay compared with age, kind the path stage,
     * and visible whether the final leg has begun.
     */
    private ItemList particles = null;
    /**
     * Frame indices for the particle FrameSprite, chosen by age modulo the ten entries.
     */
    private byte[] frameSeq = new byte[]{0, 0, 1, 1, 2, 2, 1, 1, 2, 2};
    /**
     * Tick counter inside phases 2 and 3, reset to 0 when each of them starts.
     */
    private int animTick = 0;
    /**
     * Item stored by openFor and placed into slot 6 at the start of phase 3.
     */
    private Item pendingItem;

    /**
     * Sets fixed sizes, computes the seven slot positions, builds the paths and an initial layout;
     * the grid list stays empty until reset or the end of an animation fills it.
     */
    public ItemEnhancePanel(String title) {
        cmdList = new ItemList("Tab_Clan_Home cmdList");
        stoneItems = new ItemList("Tab_lvupStone vecItem");
        active = true;
        busy = false;
        hintText = "";
        initialized = true;

        panelCols = 8;
        panelRows = 7;
        text = title;
        // The scroller covers the content rectangle; its range is set later by getInstance.
        scroller = new DragTracker(contentX, contentY, contentWidth, contentHeight, 0, 0, 10, true);
        // slotSize is the width of the slot frame image, which is drawn over every slot and every
        // grid cell.
        slotSize = GameImage.getImageWidth(HudRenderer.images[4].image);
        rowGap = 4;
        labelHeight = 15;
        spacing = 10;
        headerHeight = 5;
        slotPos = IntTableFactory.newPairTable(7, 2);
        slots = new Item[7];
        // Layout example: with slotSize 30 and rowGap 4, four slots span 4*34 - 4 = 132 pixels, so
        // gridX = contentX + (contentWidth - 132) / 2 centers the top row, while midX centers slot
        // 6 on its own.
        int midX = contentX + (contentWidth - slotSize) / 2;
        int gridX = contentX + (contentWidth - 4 * (slotSize + rowGap) + rowGap) / 2;
        int row1Y = contentY + 5;
        // Rows stack downward: the top row, then slot 6 after one slot height plus gap plus a
        // label band, then slots 4 and 5 after slot 6 plus gap plus spacing.
        int row2Y = row1Y + slotSize + gap + labelHeight;
        int row3Y = row2Y + slotSize + gap + spacing;

        for (int i = 0; i < slotPos.length; i++) {
            if (i < 4) {
                slotPos[i][0] = gridX + i * (slotSize + rowGap);
                slotPos[i][1] = row1Y;
            } else if (i < 6) {
                // Slots 4 and 5 use grid columns 1 and 2 (i - 3), so they sit under the middle two
                // top-row slots.
                slotPos[i][0] = gridX + (i - 3) * (slotSize + rowGap);
                slotPos[i][1] = row3Y;
            } else {
                slotPos[i][0] = midX;
                slotPos[i][1] = row2Y;
            }
        }

        // Paths depend on slotPos and slotSize, so they are built after the positions; getInstance
        // runs here with an empty list, which gives the minimum of two rows.
        buildPaths(-1);
        getInstance();
        refresh(false);
        active = true;
        busy = false;
        particles = new ItemList();
        pendingSlot = -1;
        hintText = "";
    }

    /**
     * Recomputes the grid shape, the scroll range and listY from the current item count;
     * rebuildStones calls it after each change, which keeps drawing and touch mapping in step.
     */
    private void getInstance() {
        int stoneCount = stoneItems.size();
        slotsPerRow = gridColumns;
        // Ceiling division: 17 items at 8 per row give 2 + 1 = 3 rows and 16 give exactly 2; zero
        // items give 0, which is raised to 2 below so an empty grid still shows two rows of
        // frames.
        rowCount = stoneCount % slotsPerRow == 0 ? stoneCount / slotsPerRow : stoneCount / slotsPerRow + 1;
        if (rowCount < 2) {
            rowCount = 2;
        }

        // Total scroll height is the 5-pixel top margin, three slot rows with their label and
        // spacing bands, the header strip, the grid rows and a 5-pixel bottom margin; whatever
        // exceeds contentHeight becomes the scroller maximum.
        int totalHeight = 5 + slotSize + labelHeight + slotSize + spacing + slotSize + labelHeight + headerHeight + gap + rowCount * (slotSize + gap) + 5;
        int maxScroll = totalHeight - contentHeight;
        scroller.setMaxPosition(maxScroll);

        listX = contentX + 2;
        // listY anchors the header and grid to the bottom of the content area; when that would
        // rise above the slot rows' bottom edge plus header and gap, listY falls back to minListY.
        listY = contentY + contentHeight - rowCount * (slotSize + gap) - gap - headerHeight - rowGap;
        int minListY = contentY + 5 + slotSize + labelHeight + slotSize + spacing + slotSize + labelHeight;
        if (listY < minListY + headerHeight + gap) {
            listY = minListY;
        }
    }

    /**
     * Sets one slotFilled entry, or all seven when idx is -1; the array is created on first use,
     * and indexes of 7 or more are ignored.
     */
    private void setSlotFlag(int idx, boolean val) {
        if (slotFilled == null) {
            slotFilled = new boolean[7];
        }
        if (idx == -1) {
            for (int i = 0; i < slotFilled.length; i++) {
                slotFilled[i] = val;
            }
        } else if (idx < slotFilled.length) {
            slotFilled[idx] = val;
        }
    }

    /**
     * Starts a fresh session around one item: all slots are cleared, a copy of the item goes into
     * slot 0, the grid is rebuilt against that slot, and the panel opens in mode 1 with the cursor
     * on cell 0.
     */
    public final void reset(Item item) {
        slots = new Item[7];
        // All flags are set true first so paths show for any slot filled later; setSlot then sets
        // slot 0's flag itself.
        setSlotFlag(-1, true);
        setSlot(0, item);
        rebuildStones();
        recalcRate();
        active = true;
        busy = false;
        particles = new ItemList();
        pendingSlot = -1;
        buildPaths(-1);
        mode = 1;
        tabIndex = 0;
        cellIndex = 0;
        refresh(true);
    }

    /**
     * With slots null, every inventory item in a subtype, rare or key category is listed.
     * Otherwise, rare and key items are listed when their inventory amount is positive, minus one
     * per matching slot 4 or 5 with the same unbound value. Subtype items are listed only when
     * they match an item in slots 0 to 3 and still have some amount left after that deduction.
     */
    private void rebuildStones() {
        stoneItems.clear();
        for (int i = 0; i < Player.inventory.size(); i++) {
            Item inv = (Item) Player.inventory.get(i);
            if (inv != null) {
                Item dummy = null;
                Item copy = new Item();
                // The copy's amount is taken from the inventory item, so the deductions below
                // change only the copy.
                copy = Item.copyItem(inv, (short) 0);
                copy.amount = inv.amount;
                if (slots == null) {
                    if (Potion.needsSubtype(copy.category)) {
                        stoneItems.add(copy);
                    } else if (Potion.isRareType(copy.category) || Potion.isKeyType(copy.category)) {
                        stoneItems.add(copy);
                    }
                } else if (Potion.isRareType(copy.category) || Potion.isKeyType(copy.category)) {
                    boolean found = false;
                    for (int s = 4; s < 6; s++) {
                        // Example: the inventory holds 3 of a template and slot 4 holds one with
                        // the same unbound value, so the copy shows 2; with 1 in the inventory the
                        // copy drops to 0.
                        if (slots[s] != null && copy.templateId == slots[s].templateId) {
                            if (inv.unbound == slots[s].unbound) {
                                copy.amount--;
                            }
                            if (copy.amount > 0) {
                                found = true;
                            } else {
                                found = false;
                            }
                        }
                    }
                    // This re-admits any rare or key item whose inventory amount is above zero, so
                    // an item whose copy fell to 0 is still listed with amount 0.
                    if (!found && inv.amount > 0) {
                        found = true;
                    }
                    if (found) {
                        stoneItems.add(copy);
                    }
                } else if (Potion.needsSubtype(copy.category)) {
                    // Here found starts false and only a match in slots 0 to 3 can set it, so
                    // subtype items that match no placed item are left out.
                    boolean found = false;
                    for (int s = 0; s < 4; s++) {
                        if (slots[s] != null && copy.templateId == slots[s].templateId && inv.unbound == slots[s].unbound) {
                            copy.amount--;
                            if (copy.amount > 0) {
                                found = true;
                            } else {
                                found = false;
                            }
                        }
                    }
                    if (found) {
                        stoneItems.add(copy);
                    }
                }
            }
        }
        getInstance();
    }

    /**
     * Stores a copy made by Item.copyItem with 1 rather than the caller's object, and keeps the
     * slotFilled flag in step: true when filled, false when cleared.
     */
    private void setSlot(int index, Item item) {
        if (item != null) {
            slots[index] = new Item();
            slots[index] = Item.copyItem(item, (short) 1);
            setSlotFlag(index, true);
        } else {
            slots[index] = null;
            setSlotFlag(index, false);
        }
    }

    /**
     * Per-frame logic. Scrolling cancels the selection state; otherwise the selected item's tick
     * runs. Then gauge eases toward successRate, the openFor animation advances one step if it is
     * running, and hintText is refreshed from slots[0].
     */
    public final void update() {
        super.update();
        int prevPos = scroller.lastPosition;
        scroller.applyMomentum();
        // Any scroll movement or an active drag resets the state, so the selection tick runs only
        // while the list is still.
        if (scroller.lastPosition != prevPos || scroller.tracking) {
            resetState();
        } else if (selected != null) {
            tick();
        }
        if (selected != null) {
            checkScroll(selected.infoHeight, infoPanelHeight - GameScreen2.bottomBarHeight - 5);
            checkOverflow(selected);
        }
        // The gap halves each frame: from gauge 0 toward 80 the values are 40, 60, 70, 75, 77, 78
        // and 79, and at 79 the gap is under 2, so gauge snaps to 80. Integer halving alone would
        // stay at 79.
        gauge = (successRate + gauge) / 2;
        if (MathUtil.abs(gauge - successRate) < 2) {
            gauge = successRate;
        }
        if (!active) {
            int scrollOffset = 0;
            if (scroller != null) {
                scrollOffset = scroller.lastPosition;
            }
            // During phases 0 and 1, every seventh frame spawns effect 122 at slot 6's center,
            // shifted by the scroll offset.
            if (phase < 2 && GameScreen2.frameCount % 7 == 0) {
                int effX = slotPos[6][0] + slotSize / 2;
                int effY = slotPos[6][1] - scrollOffset + slotSize / 2;
                addEntry(122, MathUtil.randomInt(3), effX, effY, 0, 0);
            }
            // Phase 0 runs for a single frame: it creates one sprite per filled slot among 0 to 5
            // and moves straight to phase 1. Slot 6 is excluded because the loop stops at length -
            // 1.
            if (phase == 0) {
                particles = new ItemList();
                if (slots != null) {
                    for (int s = 0; s < slots.length - 1; s++) {
                        if (slots[s] != null) {
                            Sprite p = new Sprite();
                            p.anchorY = s;
                            p.x = slotPos[s][0] + slotSize / 2;
                            p.y = slotPos[s][1] + slotSize / 2;
                            p.cardRef = new FrameSprite(27);
                            // The first target is waypoint 0 of the slot's path, which is the
                            // slot's bottom edge for the top row and its top edge for slots 4 and
                            // 5; the sprite starts at the slot center and walks there first.
                            int px = pathSlot0[0][0];
                            int py = pathSlot0[0][1];
                            if (s == 1) {
                                px = pathSlot1[0][0];
                                py = pathSlot1[0][1];
                            } else if (s == 2) {
                                px = pathSlot2[0][0];
                                py = pathSlot2[0][1];
                            } else if (s == 3) {
                                px = pathSlot3[0][0];
                                py = pathSlot3[0][1];
                            } else if (s == 4) {
                                px = pathSlot4[0][0];
                                py = pathSlot4[0][1];
                            } else if (s == 5) {
                                px = pathSlot5[0][0];
                                py = pathSlot5[0][1];
                            }
                            p.speed = px;
                            p.hits = py;
                            p.visible = false;
                            p.done = false;
                            p.kind = 0;
                            // colorIndex is the start delay and age starts at a random value, so
                            // sprites begin moving at staggered times.
                            p.colorIndex = 5 + MathUtil.randomInt(10);
                            p.age = MathUtil.randomInt(20);
                            particles.add(p);
                            // Effect 62 is spawned below each source slot as its sprite is
                            // created.
                            addEntry(62, 0, p.x, p.y + 15 - scrollOffset, 0, 0);
                        }
                    }
                }
                // From here busy hides the slot items until phase 3 swaps the slots.
                phase = 1;
                busy = true;
            } else if (phase == 1) {
                // remaining starts at the sprite count and drops once per finished sprite in this
                // pass; when it reaches 0, every sprite has finished and phase 2 begins.
                int remaining = particles.size();
                for (int pi = 0; pi < particles.size(); pi++) {
                    Sprite p = (Sprite) particles.get(pi);
                    if (p != null) {
                        p.age++;
                        // A sprite waits until its age exceeds its delay, then either steps toward
                        // its target or, once it has arrived, picks the next target.
                        if (p.age > p.colorIndex) {
                            if (p.x == p.speed && p.y == p.hits) {
                                // Stage 0 to 1: the sprite has reached waypoint 0 and now heads
                                // for waypoint 1.
                                if (p.kind == 0) {
                                    int px = pathSlot0[1][0];
                                    int py = pathSlot0[1][1];
                                    if (p.anchorY == 1) {
                                        px = pathSlot1[1][0];
                                        py = pathSlot1[1][1];
                                    } else if (p.anchorY == 2) {
                                        px = pathSlot2[1][0];
                                        py = pathSlot2[1][1];
                                    } else if (p.anchorY == 3) {
                                        px = pathSlot3[1][0];
                                        py = pathSlot3[1][1];
                                    } else if (p.anchorY == 4) {
                                        px = pathSlot4[1][0];
                                        py = pathSlot4[1][1];
                                    } else if (p.anchorY == 5) {
                                        px = pathSlot5[1][0];
                                        py = pathSlot5[1][1];
                                    }
                                    p.speed = px;
                                    p.hits = py;
                                    p.kind = 1;
                                } else if (p.kind == 1) {
                                    int px = pathSlot0[3][0];
                                    int py = pathSlot0[3][1];
                                    p.visible = true;
                                    if (p.anchorY == 1) {
                                        px = pathSlot1[3][0];
                                        py = pathSlot1[3][1];
                                        p.visible = false;
                                    } else if (p.anchorY == 2) {
                                        px = pathSlot2[3][0];
                                        py = pathSlot2[3][1];
                                        p.visible = false;
                                    } else if (p.anchorY == 3) {
                                        px = pathSlot3[3][0];
                                        py = pathSlot3[3][1];
                                        p.visible = true;
                                    } else if (p.anchorY == 4) {
                                        px = pathSlot4[3][0];
                                        py = pathSlot4[3][1];
                                        p.visible = false;
                                    } else if (p.anchorY == 5) {
                                        px = pathSlot5[3][0];
                                        py = pathSlot5[3][1];
                                        p.visible = false;
                                    }
                                    p.speed = px;
                                    p.hits = py;
                                    p.kind = 2;
                                } else if (p.kind == 2) {
                                    if (!p.done && p.visible) {
                                        p.done = true;
                                        setSlotFlag(p.anchorY, false);
                                    }
                                    if (!p.done) {
                                        int px = p.speed;
                                        int py = p.hits;
                                        p.visible = true;
                                        if (p.anchorY == 1) {
                                            px = pathSlot1[5][0];
                                            py = pathSlot1[5][1];
                                        } else if (p.anchorY == 2) {
                                            px = pathSlot2[5][0];
                                            py = pathSlot2[5][1];
                                        } else if (p.anchorY == 4) {
                                            px = pathSlot4[5][0];
                                            py = pathSlot4[5][1];
                                        } else if (p.anchorY == 5) {
                                            px = pathSlot5[5][0];
                                            py = pathSlot5[5][1];
                                        }
                                        p.speed = px;
                                        p.hits = py;
                                    }
                                }
                            } else {
                                // The sprite steps one pixel per frame on each axis toward the
                                // target, so it moves diagonally while both axes still differ.
                                int tx = p.speed;
                                int ty = p.hits;
                                int speedX = 1;
                                int speedY = 1;
                                Sprite ps = p;
                                if (MathUtil.abs(p.x - tx) < MathUtil.abs(speedX)) {
                                    ps.x = tx;
                                } else {
                                    if (ps.x > tx) {
                                        ps.x -= MathUtil.abs(speedX);
                                    }
                                    if (ps.x < tx) {
                                        ps.x += MathUtil.abs(speedX);
                                    }
                                }
                                if (MathUtil.abs(ps.y - ty) < MathUtil.abs(speedY)) {
                                    ps.y = ty;
                                } else {
                                    if (ps.y > ty) {
                                        ps.y -= MathUtil.abs(speedY);
                                    }
                                    if (ps.y < ty) {
                                        ps.y += MathUtil.abs(speedY);
                                    }
                                }
                            }
                        }
                        if (p.done) {
                            remaining--;
                        }
                        // Clearing the list inside the loop also ends the loop, because its size
                        // becomes 0.
                        if (remaining <= 0) {
                            phase = 2;
                            animTick = 0;
                            particles.clear();
                        }
                    }
                }
            } else if (phase == 2) {
                // Phase 2 timeline in ticks: effect 141 at slot 6 on every third frame through
                // tick 25, the end effect at tick 45, and phase 3 at tick 50.
                animTick++;
                if (animTick <= 25 && GameScreen2.frameCount % 3 == 0) {
                    int effX = slotPos[6][0] + slotSize / 2;
                    int effY = slotPos[6][1] - scrollOffset + slotSize / 2;
                    addEntry(141, MathUtil.randomInt(3), effX, effY, 0, 0);
                }
                if (animTick == 45) {
                    // pendingSlot 0 gives effect 208 placed 10 pixels lower; any other value gives
                    // effect 207 shifted 5 pixels left.
                    if (pendingSlot == 0) {
                        int effX = slotPos[6][0] + slotSize / 2;
                        int effY = slotPos[6][1] - scrollOffset + slotSize / 2 + 10;
                        addEntry(208, 0, effX, effY, 0, 0);
                    } else {
                        int effX = slotPos[6][0] + slotSize / 2 - 5;
                        int effY = slotPos[6][1] - scrollOffset + slotSize / 2;
                        addEntry(207, 0, effX, effY, 0, 0);
                    }
                }
                if (animTick == 50) {
                    phase = 3;
                    animTick = 0;
                }
            } else if (phase == 3) {
                // At tick 1, with slots null, rebuildStones lists every eligible inventory item.
                // All slots are then emptied except slot 6, which receives pendingItem, and busy
                // clears so it is drawn. At tick 20 the panel refreshes, becomes active again, and
                // phase returns to 0 for the next openFor.
                animTick++;
                if (animTick == 1) {
                    ItemEnhancePanel cpa = this;
                    // slots is null only for the duration of rebuildStones, which selects its
                    // unfiltered branch; it must be a new array again before setSlot.
                    cpa.slots = null;
                    cpa.rebuildStones();
                    cpa.slots = new Item[7];
                    cpa.setSlotFlag(-1, true);
                    cpa.setSlot(6, cpa.pendingItem);
                    cpa.pendingItem = null;
                    cpa.buildPaths(-1);
                    cpa.particles = new ItemList();
                    cpa.pendingSlot = -1;
                    cpa.busy = false;
                }
                if (animTick == 20) {
                    refresh(true);
                    active = true;
                    phase = 0;
                }
            }
        }
        // hintText keeps its previous value while slot 0 is empty; an exception from itemNames
        // being null or enchant being out of range shows "0" instead.
        try {
            if (slots[0] == null) {
                return;
            }
            hintText = itemNames[slots[0].enchant];
        } catch (Exception e) {
            hintText = "0";
        }
    }

    /**
     * Rebuilds the command buttons from the current state and resets the base state.
     */
    public final void resetTimer() {
        super.resetTimer();
        cmdList.clear();
        setItems(buildHintList());
        resetState();
    }

    /**
     * Draws in content coordinates shifted by the scroll offset, in this order: grid items and
     * frames, paths, slot items and frames, the cursor, particles, the hint label with the rate
     * bar, effects, the selected item's info, the selection marker, and finally the command
     * buttons.
     */
    public final void drawOverlay(ScaledGraphics gfx) {
        super.drawOverlay(gfx);
        gfx.setClipRect(contentX, contentY, contentWidth, contentHeight);
        gfx.translate(0, -scroller.lastPosition);
        if (active) {
            // Grid items are hidden during the animation; cell i sits at column i % slotsPerRow
            // and row i / slotsPerRow, the same mapping the cursor and touch code use.
            for (int i = 0; i < stoneItems.size(); i++) {
                Item stone = (Item) stoneItems.get(i);
                if (stone != null) {
                    int drawX = contentX + gap;
                    int drawY = listY + headerHeight + gap + rowGap;
                    drawX += i % slotsPerRow * (slotSize + gap);
                    drawY += i / slotsPerRow * (slotSize + gap);
                    stone.drawItem(gfx, drawX, drawY, slotSize, true, true);
                }
            }
        }

        // Frames are drawn for every cell of rowCount rows, after the items, so empty cells also
        // show a frame.
        for (int i = 0; i < rowCount; i++) {
            for (int col = 0; col < slotsPerRow; col++) {
                int drawX = contentX + gap + col * (slotSize + gap);
                int drawY = listY + headerHeight + gap + rowGap + i * (slotSize + gap);
                gfx.drawRegion(HudRenderer.images[4], 0, 0, slotSize, slotSize, 0, drawX, drawY, 0);
            }
        }

        paintPath(gfx);
        for (int i = 0; i < slotPos.length; i++) {
            int sx = slotPos[i][0];
            int sy = slotPos[i][1];
            // Slot items are skipped while busy, so during the animation only the particles show
            // movement.
            if (slots != null && !busy && slots[i] != null) {
                slots[i].drawItem(gfx, sx, sy, slotSize, true, true);
            }
            // Empty slots 4 and 5 show half of the i_tab_lvup image centered in the slot: slot 4
            // shows the lower half (srcY 1) and slot 5 the upper half.
            if ((i == 4 || i == 5) && slots[i] == null) {
                int srcY = 1;
                if (i == 5) {
                    srcY = 0;
                }
                GameImage spr;
                if ((spr = HudRenderer.loadImage("/interface/", "i_tab_lvup")) != null) {
                    gfx.drawRegion(spr, 0, srcY * (GameImage.getImageHeight(spr.image) / 2), GameImage.getImageWidth(spr.image), GameImage.getImageHeight(spr.image) / 2, 0, sx + slotSize / 2, sy + slotSize / 2, 3);
                }
            }
            gfx.drawRegion(HudRenderer.images[4], 0, 0, slotSize, slotSize, 0, sx, sy, 0);
        }

        // The cursor is drawn only in state 1; its position is also stored in cursorX and cursorY,
        // which refresh uses for scrolling and onOpen and drawSelection use for placement.
        if (GameScreen3.isCurrentState((byte) 1)) {
            if (mode == 0) {
                int slot = tabIndex;
                if (slot >= 0 && slot <= slotPos.length) {
                    cursorX = slotPos[slot][0];
                    cursorY = slotPos[slot][1];
                    gfx.drawImage(HudRenderer.cursorImage, cursorX, cursorY, 0);
                }
            } else if (mode == 1) {
                int cell = cellIndex;
                int perRow = slotsPerRow;
                if (cell >= 0) {
                    int col = cell % perRow;
                    int row = cell / perRow;
                    cursorX = contentX + gap + col * (slotSize + gap);
                    // This is the same cell formula as the grid drawing, so the cursor lands on
                    // cell cellIndex.
                    cursorY = listY + headerHeight + gap + row * (slotSize + gap) + rowGap;
                    gfx.drawImage(HudRenderer.cursorImage, cursorX, cursorY, 0);
                }
            }
        }

        // Only sprites that have started (age above their delay) and are not done are drawn; any
        // exception ends particle drawing for this frame without affecting the rest.
        try {
            for (int i = 0; i < particles.size(); i++) {
                Sprite p = (Sprite) particles.get(i);
                if (p != null && !p.done && p.age > p.colorIndex && p.cardRef != null) {
                    p.cardRef.drawFrameNoOffset(frameSeq[p.age % frameSeq.length], p.x, p.y, 0, 3, gfx);
                }
            }
        } catch (Exception e) {
        }

        HudRenderer.drawLabelWithIcon(gfx, String.valueOf(hintText), Font.labelFont, HudRenderer.sliderTrack, 1, 0, listX, listY, 0, 0, null);
        // The rate bar is 50 pixels wide at the right of the header. Its fill is gauge * 50 / 100,
        // so gauge 40 fills 20 pixels, clamped to 0..50, and its color changes at gauge 30 and at
        // 60.
        int barX = contentX + contentWidth - 50 - gap;
        int barY = listY + 1;
        gfx.setColor(-8948105);
        gfx.fillRect(barX, barY, 50, headerHeight);
        if (gauge > 0) {
            int w = gauge * 50 / 100;
            if (w <= 0) {
                w = 0;
            } else if (w > 50) {
                w = 50;
            }

            if (gauge < 30) {
                gfx.setColor(-4592711);
            } else if (gauge < 60) {
                gfx.setColor(-10298782);
            } else {
                gfx.setColor(-8329666);
            }

            gfx.fillRect(barX, barY, w, headerHeight);
        }

        drawEntries(gfx, 0);
        drawItem(gfx, selected, null, infoPanelX, infoPanelY, 0);

        GameScreen2.drawOverlay(gfx);
        if (active && GameScreen3.isCurrentState((byte) 1)) {
            drawSelection(gfx, mode, cursorX, cursorY, contentY, contentHeight, slotSize, scroller.lastPosition);
        }

        // Buttons are drawn only when online, idle and with no screen on the stack.
        if (!GameScreen2.isOnline || cmdList == null || !GameScreen2.isIdle() || GameScreen2.screens.stack.size() > 0) {
            return;
        }

        for (int i = 0; i < cmdList.size(); i++) {
            Button btn = (Button) cmdList.get(i);
            btn.draw(gfx, btn.posX, btn.posY);
        }

    }

    /**
     * Draws each filled slot's path to slot 6 as thick segments between waypoint pairs 0-1 and
     * 2-3, plus 4-5 for six-point paths, while that slot's slotFilled flag is true and phase is
     * below 2.
     */
    private void paintPath(ScaledGraphics g) {
        try {
            // The color cycles over 20 frames: frames 0 to 6, 7 to 12 and 13 to 19 of each cycle
            // use three different colors.
            if (GameScreen2.frameCount % 20 < 7) {
                g.setColor(-16399358);
            } else if (GameScreen2.frameCount % 20 < 13) {
                g.setColor(-12002232);
            } else {
                g.setColor(-10298782);
            }

            // Paths disappear once the particles have all arrived and phase 2 has begun.
            if (phase >= 2) {
                return;
            }
            if (slots[0] != null && slotFilled[0]) {
                int x1 = pathSlot0[0][0];
                int y1 = pathSlot0[0][1];
                int x2 = pathSlot0[1][0];
                int y2 = pathSlot0[1][1];
                int x3 = pathSlot0[2][0];
                int y3 = pathSlot0[2][1];
                int x4 = pathSlot0[3][0];
                int y4 = pathSlot0[3][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
            }
            if (slots[1] != null && slotFilled[1]) {
                int x1 = pathSlot1[0][0];
                int y1 = pathSlot1[0][1];
                int x2 = pathSlot1[1][0];
                int y2 = pathSlot1[1][1];
                int x3 = pathSlot1[2][0];
                int y3 = pathSlot1[2][1];
                int x4 = pathSlot1[3][0];
                int y4 = pathSlot1[3][1];
                int x5 = pathSlot1[4][0];
                int y5 = pathSlot1[4][1];
                int x6 = pathSlot1[5][0];
                int y6 = pathSlot1[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
            if (slots[2] != null && slotFilled[2]) {
                int x1 = pathSlot2[0][0];
                int y1 = pathSlot2[0][1];
                int x2 = pathSlot2[1][0];
                int y2 = pathSlot2[1][1];
                int x3 = pathSlot2[2][0];
                int y3 = pathSlot2[2][1];
                int x4 = pathSlot2[3][0];
                int y4 = pathSlot2[3][1];
                int x5 = pathSlot2[4][0];
                int y5 = pathSlot2[4][1];
                int x6 = pathSlot2[5][0];
                int y6 = pathSlot2[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
            if (slots[3] != null && slotFilled[3]) {
                int x1 = pathSlot3[0][0];
                int y1 = pathSlot3[0][1];
                int x2 = pathSlot3[1][0];
                int y2 = pathSlot3[1][1];
                int x3 = pathSlot3[2][0];
                int y3 = pathSlot3[2][1];
                int x4 = pathSlot3[3][0];
                int y4 = pathSlot3[3][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
            }
            if (slots[4] != null && slotFilled[4]) {
                int x1 = pathSlot4[0][0];
                int y1 = pathSlot4[0][1];
                int x2 = pathSlot4[1][0];
                int y2 = pathSlot4[1][1];
                int x3 = pathSlot4[2][0];
                int y3 = pathSlot4[2][1];
                int x4 = pathSlot4[3][0];
                int y4 = pathSlot4[3][1];
                int x5 = pathSlot4[4][0];
                int y5 = pathSlot4[4][1];
                int x6 = pathSlot4[5][0];
                int y6 = pathSlot4[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
            if (slots[5] != null && slotFilled[5]) {
                int x1 = pathSlot5[0][0];
                int y1 = pathSlot5[0][1];
                int x2 = pathSlot5[1][0];
                int y2 = pathSlot5[1][1];
                int x3 = pathSlot5[2][0];
                int y3 = pathSlot5[2][1];
                int x4 = pathSlot5[3][0];
                int y4 = pathSlot5[3][1];
                int x5 = pathSlot5[4][0];
                int y5 = pathSlot5[4][1];
                int x6 = pathSlot5[5][0];
                int y6 = pathSlot5[5][1];
                g.drawThickLine(x1, y1, x2, y2);
                g.drawThickLine(x3, y3, x4, y4);
                g.drawThickLine(x5, y5, x6, y6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets setBonus to 20 on each filled slot 0 to 5, changing the stored copies, and sums slots 0
     * to 4; slot 5 adds nothing. Example: three items in the top row and one in slot 4 give 80,
     * and all of slots 0 to 4 give 100.
     */
    private void recalcRate() {
        successRate = 0;

        for (int i = 0; i < slots.length - 1; i++) {
            if (slots[i] != null) {
                slots[i].setBonus = 20;
                if (i < 4) {
                    successRate += slots[i].setBonus;
                } else if (i == 4) {
                    successRate += slots[i].setBonus;
                }
            }
        }

    }

    /**
     * Key navigation, ignored during the animation and outside state 1. In mode 0 the cursor moves
     * between slots following the layout, and in mode 1 it moves through grid cells; each handled
     * key is consumed and triggers a refresh with scrolling.
     */
    public final void handleShortcut() {
        super.handleShortcut();
        if (!active) {
            return;
        }
        boolean moved = false;
        if (GameScreen3.isCurrentState((byte) 1)) {
            // col and row come from cellIndex before any change made below.
            int col = cellIndex % slotsPerRow;
            int row = cellIndex / slotsPerRow;
            if (mode == 0) {
                // Key 2 steps to the previous slot within a row; slots 4 and 6 start their rows
                // and do not move. Stepping before slot 0 sets tabIndex to -1 and leaves state 1.
                if (GameScreen2.isKeyDown(2)) {
                    moved = true;
                    if (tabIndex != 6 && tabIndex != 4) {
                        --tabIndex;
                        if (tabIndex < 0) {
                            tabIndex = -1;
                            GameScreen3.setCurrentState((byte) 0);
                        }
                    }

                    GameScreen2.consumeKey(2);
                } else if (GameScreen2.isKeyDown(0)) {
                    moved = true;
                    // Key 0 steps to the next slot; slots 3 and 5 end their rows and slot 6 stands
                    // alone.
                    if (tabIndex != 6 && tabIndex != 3 && tabIndex != 5) {
                        ++tabIndex;
                    }

                    GameScreen2.consumeKey(0);
                } else if (GameScreen2.isKeyDown(1)) {
                    moved = true;
                    // Key 1 moves up: from slot 4 or 5 to slot 6, and from slot 6 to slot 0; the
                    // top row stays where it is.
                    if (tabIndex != 4 && tabIndex != 5) {
                        if (tabIndex == 6) {
                            tabIndex = 0;
                        }
                    } else {
                        tabIndex = 6;
                    }

                    GameScreen2.consumeKey(1);
                } else if (GameScreen2.isKeyDown(3)) {
                    moved = true;
                    // Key 3 moves down: from the top row to slot 6, from slot 6 to slot 4, and
                    // from slot 4 or 5 into the grid at cell 0 in mode 1.
                    if (tabIndex < 4) {
                        tabIndex = 6;
                    } else if (tabIndex == 6) {
                        tabIndex = 4;
                    } else if (tabIndex == 4 || tabIndex == 5) {
                        mode = 1;
                        cellIndex = 0;
                    }

                    GameScreen2.consumeKey(3);
                }
            } else if (mode == 1) {
                if (GameScreen2.isKeyDown(2)) {
                    moved = true;
                    // In the grid, key 2 at column 0 leaves state 1; key 0 stops at the last
                    // column even when that cell lies past the last item.
                    if (col > 0) {
                        --cellIndex;
                    } else {
                        GameScreen3.setCurrentState((byte) 0);
                    }

                    GameScreen2.consumeKey(2);
                } else if (GameScreen2.isKeyDown(0)) {
                    moved = true;
                    if (col < slotsPerRow - 1) {
                        ++cellIndex;
                    }

                    GameScreen2.consumeKey(0);
                } else if (GameScreen2.isKeyDown(1)) {
                    moved = true;
                    // Key 1 on the top grid row returns to slot 4 in mode 0; key 3 stops at the
                    // last row.
                    if (row > 0) {
                        cellIndex -= slotsPerRow;
                    } else {
                        tabIndex = 4;
                        mode = 0;
                    }

                    GameScreen2.consumeKey(1);
                } else if (GameScreen2.isKeyDown(3)) {
                    moved = true;
                    if (cellIndex == -1) {
                        cellIndex = 0;
                    } else if (row < rowCount - 1) {
                        cellIndex += slotsPerRow;
                    }

                    GameScreen2.consumeKey(3);
                }
            }

            if (moved) {
                refresh(true);
            }

        }
    }

    /**
     * Touch handling while active. It updates the scroller and, when no screen is stacked, the
     * command buttons. A touch on a slot focuses it in mode 0, and a touch on a grid cell holding
     * an item focuses it in mode 1; either one enters state 1.
     */
    public final void updateWidgets() {
        super.updateWidgets();
        if (!active) {
            return;
        }
        scroller.updateHorizontal();
        if (GameScreen2.screens.stack.size() <= 0 && cmdList != null) {
            for (int i = 0; i < cmdList.size(); i++) {
                Button btn = (Button) cmdList.get(i);
                btn.updateClick();
            }
        }

        if (GameScreen2.isTouchInPanel(contentX, contentY, contentWidth, contentHeight, 0)) {
            for (int j = 0; j < slotPos.length; j++) {
                // Slot rectangles are compared after subtracting the scroll offset, because
                // slotPos is in unscrolled coordinates.
                if (GameScreen2.isTouchInRect(slotPos[j][0], slotPos[j][1] - scroller.lastPosition, slotSize, slotSize, 0)) {
                    mode = 0;
                    if (tabIndex != j) {
                        tabIndex = j;
                    }

                    refresh(false);
                    if (!GameScreen3.isCurrentState((byte) 1)) {
                        GameScreen3.setCurrentState((byte) 1);
                    }
                }
            }

            // Inverse of the grid drawing formula. Example with slotSize + gap of 34: a touch 80
            // pixels right of contentX gives cellX 2, and one 40 pixels below the grid top at
            // scroll 0 gives cellY 1, so idx = 2 + 1 * slotsPerRow.
            int cellX = (GameScreen2.touchXs[0] - contentX) / (slotSize + gap);
            int cellY = (GameScreen2.touchYs[0] - (listY + headerHeight + gap + rowGap) + scroller.lastPosition) / (slotSize + gap);
            int idx = cellX + cellY * slotsPerRow;
            int itemCount = stoneItems.size();
            // Only indexes of listed items switch focus to the grid.
            if (idx >= 0 && idx < itemCount) {
                mode = 1;
                if (cellIndex != idx) {
                    cellIndex = idx;
                }

                refresh(false);
                if (!GameScreen3.isCurrentState((byte) 1)) {
                    GameScreen3.setCurrentState((byte) 1);
                }
            }

        }
    }

    /**
     * Recomputes selected and the command buttons from mode, tabIndex and cellIndex; with setPos
     * it also scrolls so that the last drawn cursor position is in view. With no grid items, mode
     * is forced to 0.
     */
    private void refresh(boolean setPos) {
        GameScreen2.screens.setState((byte) 2);
        resetState();
        setItems(null);
        if (stoneItems.size() <= 0) {
            mode = 0;
        }

        if (mode == 0) {
            // A tabIndex of -1 leaves selected unchanged.
            if (tabIndex >= 0 && tabIndex < slots.length) {
                selected = slots[tabIndex];
            }

            setItems(buildHintList());
        } else if (mode == 1) {
            // In mode 1, an empty lookup moves cellIndex to the last item, and negative values
            // clamp to 0 before the final lookup.
            selected = (Item) stoneItems.get(cellIndex);
            if (selected == null) {
                cellIndex = stoneItems.size() - 1;
            }

            if (cellIndex <= 0) {
                cellIndex = 0;
            }

            selected = (Item) stoneItems.get(cellIndex);
            setItems(buildHintList());
        }

        if (setPos) {
            // The target is cursorY - contentHeight, using the cursor from the most recent draw.
            scroller.setPosition(cursorY - contentHeight);
        }

    }

    /**
     * Builds commands only while GameScreen2.activeTarget is set. A focused slot gets filledHint;
     * a focused grid item gets weaponHint, accessoryHint or bootHint by its category when a free
     * slot of the matching kind exists. tabHint is appended once if any of slots 0 to 5 holds an
     * item, and slot 6 gets no per-item command.
     */
    private ItemList buildHintList() {
        ItemList hints = new ItemList();
        if (GameScreen2.activeTarget != null) {
            boolean hasEmpty = true;
            if (mode == 0 && tabIndex == 6) {
                hasEmpty = false;
            }
            int s;
            if (hasEmpty) {
                if (selected != null) {
                    if (mode == 0) {
                        hints.add(filledHint);
                    } else if (mode == 1) {
                        if (Potion.needsSubtype(selected.category)) {
                            boolean empty = false;
                            for (s = 0; s < 4; s++) {
                                if (slots[s] == null) {
                                    empty = true;
                                    break;
                                }
                            }
                            if (empty) {
                                hints.add(weaponHint);
                            }
                        } else if (Potion.isRareType(selected.category)) {
                            if (slots[4] == null) {
                                hints.add(accessoryHint);
                            }
                        } else if (Potion.isKeyType(selected.category)) {
                            if (slots[5] == null) {
                                hints.add(bootHint);
                            }
                        }
                    }
                }

                // The list view returns to the top whenever the per-item part is built.
                listView.position = 0;
            }
            // The method returns on the first filled slot, so tabHint is added at most once.
            for (s = 0; s < slots.length - 1; s++) {
                if (slots[s] != null) {
                    hints.add(tabHint);
                    return hints;
                }
            }
        }

        return hints;
    }

    /**
     * Scrolls the info text for the selected item and positions the popup near the cursor, offset
     * by the icon size, the cursor image height, and a slot-image width plus half a slot.
     */
    public final void onOpen() {
        super.onOpen();
        if (selected != null) {
            scrollTo(selected.infoHeight, 2);
        }

        moveTo(cursorX + iconSize + iconSize / 2, cursorY + GameImage.getImageHeight(HudRenderer.cursorImage.image) - 5 + GameImage.getImageWidth(HudRenderer.images[4].image) + slotSize / 2);
    }

    /**
     * Installs the given buttons. When more than maxVisibleRows - 1 would show, a single overflow
     * button is used instead. Otherwise, online, each button is laid out with the first in column
     * 0 and the rest in column 2; offline, the first three go to firstButton, secondButton and
     * thirdButton. A null list just clears them.
     */
    public final void setItems(ItemList items) {
        firstButton = null;
        secondButton = null;
        cmdList.clear();
        if (items == null) {
            return;
        }

        if (items.size() > maxVisibleRows - 1) {
            if (GameScreen2.isOnline) {
                overflowButton = addButtonEntry(panelX, panelY, panelWidth, panelHeight, -12, overflowButton, 1, maxVisibleRows - 1, 1);
                cmdList.add(overflowButton);
            } else {
                secondButton = overflowButton;
            }

        } else {
            // The list is adopted by reference, so cmdList.clear() in later calls empties the
            // caller's list as well.
            cmdList = items;

            for (int i = 0; i < cmdList.size(); i++) {
                Button btn = (Button) cmdList.get(i);
                int col = 0;
                if (i > 0) {
                    col = 2;
                }

                if (GameScreen2.isOnline) {
                    addButtonEntry(panelX, panelY, panelWidth, panelHeight, -12, btn, col, maxVisibleRows - 1, cmdList.size());
                } else {
                    if (i == 0) {
                        firstButton = btn;
                    }

                    if (i == 1) {
                        secondButton = btn;
                    }

                    if (i == 2) {
                        thirdButton = btn;
                    }
                }
            }

        }
    }

    /**
     * Command index 1 opens a dialog of the current commands, and 2 asks to confirm using the
     * filled slots. Indexes 3 to 5 place the selected item into the first free slot among 0 to 3,
     * into slot 4, or into slot 5; index 6 removes the focused slot's item. The base handler runs
     * afterwards in every case.
     */
    public final void onPress(int idx, int subIdx) {
        switch (idx) {
            case 1:
                ItemList options = buildHintList();
                GameScreen2.dialogs.openDialog(options, 2, Strings.enhanceTitle, true);
                break;
            case 2:
                ItemEnhancePanel cpa = this;
                // Confirmation is offered only when successRate is above 0 and some slot among 0
                // to 3 is filled; the first filled one supplies the name.
                if (cpa.successRate > 0) {
                    String enchantName = "";
                    boolean hasStone = false;

                    int i;
                    for (i = 0; i < 4; i++) {
                        if (cpa.slots[i] != null) {
                            enchantName = cpa.slots[i].displayName;
                            break;
                        }
                    }

                    if (!enchantName.equals("")) {
                        if (cpa.slots[5] != null) {
                            hasStone = true;
                        }

                        // The message combines the name, the rate, whether slot 5 is filled, and
                        // Potion.pendingName; slotItems carries the items from slots 0 to 5 for
                        // display.
                        String confirmMsg = Strings.enhanceItem + " " + enchantName + " " + Strings.successRateLabel + " " + Strings.stoneLabel + " " + cpa.successRate + "%, " + (hasStone ? Strings.withStone : Strings.withoutStone) + " " + Potion.pendingName + "?  ";
                        ItemList slotItems = new ItemList();

                        int j;
                        for (j = 0; j < cpa.slots.length - 1; j++) {
                            if (cpa.slots[j] != null) {
                                slotItems.add(cpa.slots[j]);
                            }
                        }

                        ItemList actions;
                        (actions = new ItemList()).add(GameScreen2.screens.highlights);
                        GameScreen2.showMessageBox(confirmMsg, slotItems, actions);
                    }
                }
                break;
            case 3:
                if (slots == null || selected == null) {
                    break;
                }

                // Slot 6 is cleared both before and after, so any earlier result is dropped when a
                // new item is placed.
                setSlot(6, null);

                for (int k = 0; k < 4; k++) {
                    if (slots[k] == null) {
                        // One unit of the selected copy moves into the slot, and a copy that
                        // reaches 0 is removed; rebuildStones then reapplies the slot-based
                        // deductions starting from the inventory amounts.
                        selected.amount--;
                        setSlot(k, selected);
                        if (selected.amount == 0) {
                            stoneItems.remove(selected);
                        }

                        rebuildStones();
                        recalcRate();
                        refresh(false);
                        break;
                    }

                }

                setSlot(6, null);
                break;
            case 4:
                if (slots == null || selected == null) {
                    break;
                }
                if (slots[4] == null) {
                    // Unlike case 3, the grid is not rebuilt here, so the decremented copy stays
                    // listed in stoneItems.
                    selected.amount--;
                    setSlot(4, selected);
                    recalcRate();
                    refresh(false);
                }
                break;
            case 5:
                if (slots == null || selected == null) {
                    break;
                }
                setSlot(6, null);
                if (slots[5] == null) {
                    selected.amount--;
                    setSlot(5, selected);
                    recalcRate();
                    refresh(false);
                }
                break;
            case 6:
                if (slots == null) {
                    break;
                }
                if (selected != null && mode == 0) {
                    // The matching grid copy, by template and unbound value, gets its unit back,
                    // and the slot is cleared whether or not a match was found; rebuildStones then
                    // recomputes the list.
                    if (slots[tabIndex] != null) {
                        for (int t = 0; t < stoneItems.size(); t++) {
                            Item st = (Item) stoneItems.get(t);
                            if (st != null && st.templateId == slots[tabIndex].templateId && st.unbound == slots[tabIndex].unbound) {
                                st.amount += 1;
                                setSlot(tabIndex, null);
                                recalcRate();
                                break;
                            }
                        }

                        setSlot(tabIndex, null);
                        rebuildStones();
                    }

                    // sameSlot is true when slots 0 to 3 are all empty; the list is then rebuilt
                    // unfiltered, and the whole slot array, including slots 4, 5 and 6, is
                    // replaced with an empty one.
                    boolean sameSlot = true;

                    for (int j = 0; j < 4; j++) {
                        if (slots[j] != null) {
                            sameSlot = false;
                        }
                    }

                    if (sameSlot) {
                        slots = null;
                        rebuildStones();
                        slots = new Item[7];
                        setSlotFlag(-1, true);
                    }
                }

                recalcRate();
                refresh(false);
                break;
            default:
                break;
        }

        super.onPress(idx, subIdx);
    }

    /**
     * Builds the waypoints that each particle follows and paintPath draws, in unscrolled content
     * coordinates.
     */
    private void buildPaths(int selectedSlot) {
        pathSlot0 = IntTableFactory.newPairTable(4, 2);
        // Slot 0 goes down from its bottom center to slot 6's vertical middle, then across to slot
        // 6's left edge; slot 3 mirrors this to slot 6's right edge.
        pathSlot0[0][0] = slotPos[0][0] + slotSize / 2;
        pathSlot0[0][1] = slotPos[0][1] + slotSize;
        pathSlot0[1][0] = slotPos[0][0] + slotSize / 2;
        pathSlot0[1][1] = slotPos[6][1] + slotSize / 2 + 1;
        pathSlot0[2][0] = slotPos[0][0] + slotSize / 2;
        pathSlot0[2][1] = slotPos[6][1] + slotSize / 2;
        pathSlot0[3][0] = slotPos[6][0];
        pathSlot0[3][1] = slotPos[6][1] + slotSize / 2;
        pathSlot1 = IntTableFactory.newPairTable(6, 2);
        // Slots 1 and 2 go down half the label band below the slot, across to slot 6's center
        // column, then down to slot 6's top edge.
        pathSlot1[0][0] = slotPos[1][0] + slotSize / 2;
        pathSlot1[0][1] = slotPos[1][1] + slotSize;
        pathSlot1[1][0] = slotPos[1][0] + slotSize / 2;
        pathSlot1[1][1] = slotPos[1][1] + slotSize + labelHeight / 2;
        pathSlot1[2][0] = slotPos[1][0] + slotSize / 2;
        pathSlot1[2][1] = slotPos[1][1] + slotSize + labelHeight / 2 - 1;
        pathSlot1[3][0] = slotPos[6][0] + slotSize / 2;
        pathSlot1[3][1] = slotPos[1][1] + slotSize + labelHeight / 2 - 1;
        pathSlot1[4][0] = slotPos[6][0] + slotSize / 2;
        pathSlot1[4][1] = slotPos[1][1] + slotSize + labelHeight / 2;
        pathSlot1[5][0] = slotPos[6][0] + slotSize / 2;
        pathSlot1[5][1] = slotPos[6][1];
        pathSlot2 = IntTableFactory.newPairTable(6, 2);
        pathSlot2[0][0] = slotPos[2][0] + slotSize / 2;
        pathSlot2[0][1] = slotPos[2][1] + slotSize;
        pathSlot2[1][0] = slotPos[2][0] + slotSize / 2;
        pathSlot2[1][1] = slotPos[2][1] + slotSize + labelHeight / 2;
        pathSlot2[2][0] = slotPos[2][0] + slotSize / 2;
        pathSlot2[2][1] = slotPos[2][1] + slotSize + labelHeight / 2;
        pathSlot2[3][0] = slotPos[6][0] + slotSize / 2;
        pathSlot2[3][1] = slotPos[2][1] + slotSize + labelHeight / 2;
        pathSlot2[4][0] = slotPos[6][0] + slotSize / 2;
        pathSlot2[4][1] = slotPos[2][1] + slotSize + labelHeight / 2;
        pathSlot2[5][0] = slotPos[6][0] + slotSize / 2;
        pathSlot2[5][1] = slotPos[6][1];
        pathSlot3 = IntTableFactory.newPairTable(4, 2);
        pathSlot3[0][0] = slotPos[3][0] + slotSize / 2;
        pathSlot3[0][1] = slotPos[3][1] + slotSize;
        pathSlot3[1][0] = slotPos[3][0] + slotSize / 2;
        pathSlot3[1][1] = slotPos[6][1] + slotSize / 2;
        pathSlot3[2][0] = slotPos[3][0] + slotSize / 2;
        pathSlot3[2][1] = slotPos[6][1] + slotSize / 2;
        pathSlot3[3][0] = slotPos[6][0] + slotSize;
        pathSlot3[3][1] = slotPos[6][1] + slotSize / 2;
        pathSlot4 = IntTableFactory.newPairTable(6, 2);
        // Slots 4 and 5 go up from the slot's top edge by half of spacing, across to slot 6's
        // center column, then up to slot 6's bottom edge.
        pathSlot4[0][0] = slotPos[4][0] + slotSize / 2;
        pathSlot4[0][1] = slotPos[4][1];
        pathSlot4[1][0] = slotPos[4][0] + slotSize / 2;
        pathSlot4[1][1] = slotPos[4][1] - spacing / 2;
        pathSlot4[2][0] = slotPos[4][0] + slotSize / 2;
        pathSlot4[2][1] = slotPos[4][1] - spacing / 2;
        pathSlot4[3][0] = slotPos[6][0] + slotSize / 2;
        pathSlot4[3][1] = slotPos[4][1] - spacing / 2;
        pathSlot4[4][0] = slotPos[6][0] + slotSize / 2;
        pathSlot4[4][1] = slotPos[4][1] - spacing / 2;
        pathSlot4[5][0] = slotPos[6][0] + slotSize / 2;
        pathSlot4[5][1] = slotPos[6][1] + slotSize;
        pathSlot5 = IntTableFactory.newPairTable(6, 2);
        pathSlot5[0][0] = slotPos[5][0] + slotSize / 2;
        pathSlot5[0][1] = slotPos[5][1];
        pathSlot5[1][0] = slotPos[5][0] + slotSize / 2;
        pathSlot5[1][1] = slotPos[5][1] - spacing / 2;
        pathSlot5[2][0] = slotPos[5][0] + slotSize / 2;
        pathSlot5[2][1] = slotPos[5][1] - spacing / 2 + 1;
        pathSlot5[3][0] = slotPos[6][0] + slotSize / 2;
        pathSlot5[3][1] = slotPos[5][1] - spacing / 2 + 1;
        pathSlot5[4][0] = slotPos[6][0] + slotSize / 2;
        pathSlot5[4][1] = slotPos[5][1] - spacing / 2;
        pathSlot5[5][0] = slotPos[6][0] + slotSize / 2;
        pathSlot5[5][1] = slotPos[6][1] + slotSize;
    }

    /**
     * Starts the result animation: slot 6 is focused with the cursor on it and refreshed with
     * scrolling, then active false and phase 0 make update create the particles on its next call.
     * item appears in slot 6 once phase 3 begins, and slotIdx picks the end effect.
     */
    public final void openFor(int slotIdx, Item item) {
        pendingSlot = slotIdx;
        ItemEnhancePanel cpa = this;
        mode = 0;
        cpa.tabIndex = 6;
        cpa.cursorX = cpa.slotPos[cpa.tabIndex][0];
        cpa.cursorY = cpa.slotPos[cpa.tabIndex][1];
        cpa.selected = null;
        cpa.refresh(true);
        cpa.active = false;
        cpa.phase = 0;
        cpa.animTick = 0;
        this.pendingItem = item;
    }

    public static void cinitclone() {
    }

    /**
     * Resets the static buttons and the name table to null; until they are assigned again,
     * buildHintList adds null entries and update's hintText lookup falls into its "0" fallback.
     */
    public static void clears() {
        tabHint = null;
        weaponHint = null;
        filledHint = null;
        accessoryHint = null;
        bootHint = null;
        itemNames = null;
    }

    static {
        // At class load, registers the class through Static.regClass with 32 and then runs
        // cinitclone.
        Static.regClass(32);
        cinitclone();
    }
}

/*
 * Runs an item upgrade screen with seven slots and, below them, a scrollable grid of inventory
 * candidates. Slots 0–3 hold materials, slots 4 and 5 hold one extra item each, and slot 6 holds
 * the result. open() seeds slot 0 and builds the grid. Input and touch handlers move a cursor
 * between the slot area (focus 0) and the grid (focus 1), and every move calls refresh() to pick
 * the selected item and rebuild the command list. onPress() places and removes items and
 * recomputes the rate. onItemChanged() starts the animation that update() steps through animState
 * 0 to 3; at the end the slots reset with the returned item in slot 6.
 */
package game10;

public final class UpgradePanel extends SelectionMenu
{
    /**
     * Its offset shifts all drawing and the touch hit-test on the grid. layoutGrid() sets how far
     * it can scroll.
     */
    private DataScrollPane scrollPane;
    /**
     * Holds the command buttons currently laid out. onSetItems() can replace it with the list it
     * was passed.
     */
    private ObjectList buttons = new ObjectList("Tab_Clan_Home cmdList");
    /**
     * buildCommands() adds these shared instances to the lists it returns. clears() nulls them,
     * together with names.
     */
    public static MenuItem cmdUpgrade;
    public static MenuItem cmdAddMaterial;
    public static MenuItem cmdRemove;
    public static MenuItem cmdAddBonus;
    public static MenuItem cmdAddProtect;
    /**
     * Column and row counts of the candidate grid, recomputed by layoutGrid() whenever the
     * candidate list changes.
     */
    private int cols;
    private int rows;
    private int slotGap;
    /**
     * Taken from the width of frame image 4 and used as both the width and the height of every
     * slot and grid cell.
     */
    private int cellSize;
    private int rowGapTop;
    private int rowGapBottom;
    /**
     * Top-left of the hint label and of the rate bar. The candidate grid starts just below the
     * bar, so every grid position is derived from rateY.
     */
    private int rateX;
    private int rateY;
    private int barHeight;
    /**
     * Sum computed by recalcStatPoints(). update() eases shownRate toward it each frame, and the
     * bar draws shownRate.
     */
    private int successRate = 0;
    private int shownRate;
    private int cursorX;
    private int cursorY;
    /**
     * Index into slotPositions while focus is 0. It can become -1 when the cursor moves off slot
     * 0.
     */
    private int slotCursor;
    /**
     * Row-major index into stoneItems while focus is 1: column is itemCursor % cols, row is
     * itemCursor / cols.
     */
    private int itemCursor;
    /**
     * Animation phase while not interactive: 0 spawns effects, 1 moves them, 2 plays the result
     * flashes, 3 resets the slots.
     */
    private int animState;
    /**
     * Code passed to onItemChanged(). In phase 2 the value 0 picks one closing effect and any
     * other value picks the other. It is -1 while idle.
     */
    private int resultCode;
    /**
     * Grid candidates rebuilt from Inventory.items. Their quantities are lowered for matching
     * items already placed in slots.
     */
    private ObjectList stoneItems = new ObjectList("Tab_lvupStone vecItem");
    private Item selectedItem;
    /**
     * Cleared by onItemChanged() for the length of the animation. While false, input and touch are
     * ignored and the grid items are not drawn.
     */
    private boolean interactive = true;
    /**
     * True from effect spawn until the phase 3 reset. While set, draw() hides the items in the
     * slots.
     */
    private boolean animating = false;
    /**
     * Indexed by the enhance value of the slot 0 item to produce hintText.
     */
    public static String[] names;
    private String hintText = "";
    /**
     * Top-left x,y of each of the seven slots, filled in the constructor.
     */
    private int slotPositions[][];
    /**
     * Seven entries: 0–3 materials, 4 and 5 extras, 6 result. It is set to null just around
     * rebuildStoneList() calls that need the unfiltered list.
     */
    private Item equipped[];
    /**
     * Per-slot flag. A slot's link lines are drawn only while it is set, and phase 1 clears it
     * once that slot's effect has arrived.
     */
    private boolean slotFilled[];
    /**
     * Waypoint lists built by initSlots(), one for each of slots 0 to 5 in the order declared.
     * Consecutive pairs are drawn as segments, and the effects travel along the same points.
     */
    private int weaponLines[][];
    private int armorLines[][];
    private int accessoryLines[][];
    private int ringLines[][];
    private int bagLines[][];
    private int stoneLines[][];
    /**
     * EffectPoint instances, one per filled slot, created in phase 0 and cleared when all are
     * hidden.
     */
    private ObjectList effects;
    /**
     * Frame sequence for the effect animation. draw() reads it at age % its length.
     */
    private byte frameTable[];
    /**
     * Counts frames within phases 2 and 3 only, and is reset on entering each of them.
     */
    private int frameCounter;
    /**
     * Item handed to onItemChanged(). Phase 3 places it in slot 6 and then drops it.
     */
    private Item pendingItem;

    static
    {
        // Runs once at class load, before any instance exists. cinitclone() has an empty body.
        Static.regClass(32);
        cinitclone();
    }

    /**
     * Lays out the seven slots from the content area and the cell size. It then builds the link
     * waypoints and the grid geometry, and starts interactive with no result code.
     */
    public UpgradePanel(String s)
    {
        // The frame table is built here. Indices 0 and 1 keep Java's default zero.
        byte abyte0[] = new byte[10];
        abyte0[2] = 1;
        abyte0[3] = 1;
        abyte0[4] = 2;
        abyte0[5] = 2;
        abyte0[6] = 1;
        abyte0[7] = 1;
        abyte0[8] = 2;
        abyte0[9] = 2;
        frameTable = abyte0;
        frameCounter = 0;
        scrollable = true;
        styleId = 7;
        tabId = 8;
        label = s;
        // The scroll pane covers exactly the content rectangle that draw() clips to.
        scrollPane = new DataScrollPane(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0, 0, 10, true);
        // cellSize must be known before any slot position is computed, since every one of them
        // depends on it.
        cellSize = GameImage.getWidth(UiPainter.frameImages[4].handle);
        slotGap = 4;
        rowGapTop = 15;
        rowGapBottom = 10;
        barHeight = 5;
        // 6 + 1 gives the six input slots plus the result slot 6.
        slotPositions = ArrayFactory.newPointArray(6 + 1, 2);
        equipped = new Item[6 + 1];
        // centerX centres a single cell: the result slot sits horizontally in the middle of the
        // content area.
        int centerX = SelectionMenu.contentX + (SelectionMenu.contentWidth - cellSize) / 2;
        // Centres a row of four cells with three gaps. For example, with contentWidth 200,
        // cellSize 30 and slotGap 4: (200 − 136 + 4) / 2 = 34 px from contentX.
        int rowX = SelectionMenu.contentX + (SelectionMenu.contentWidth - 4 * (cellSize + slotGap) + slotGap) / 2;
        int topY = SelectionMenu.contentY + 5;
        // The middle row sits one cell plus cellGap plus rowGapTop below the top row. The bottom
        // row repeats this step with rowGapBottom.
        int middleY = topY + (cellSize + SelectionMenu.cellGap) + rowGapTop;
        int bottomY = middleY + (cellSize + SelectionMenu.cellGap) + rowGapBottom;
        // slots 0-3 form the top row, 4-5 the bottom row, 6 is the result slot in the middle
        for(int i = 0; i < slotPositions.length; i++)
        {
            if(i < 4)
            {
                slotPositions[i][0] = rowX + i * (cellSize + slotGap);
                slotPositions[i][1] = topY;
                continue;
            }
            if(i < 6)
            {
                // Using (i − 3) puts slot 4 under slot 1 and slot 5 under slot 2, not at the start
                // of the row.
                slotPositions[i][0] = rowX + (i - 3) * (cellSize + slotGap);
                slotPositions[i][1] = bottomY;
                continue;
            }
            slotPositions[i][0] = centerX;
            slotPositions[i][1] = middleY;
        }

        // initSlots() reads slotPositions, so it must run after the loop above.
        initSlots(-1);
        // layoutGrid() must run before refresh(), because refresh() and draw() depend on cols and
        // rateY.
        layoutGrid();
        refresh(false);
        interactive = true;
        animating = false;
        effects = new ObjectList();
        resultCode = -1;
        hintText = "";
    }

    /**
     * Sizes the candidate grid from the item count and sets the scroll range and the position of
     * the rate bar. It runs again after every candidate rebuild, since the row count can change.
     */
    private void layoutGrid()
    {
        int i = stoneItems.size();
        cols = SelectionMenu.gridColumns;
        // Ceiling division with a floor of two rows. With cols 5, 7 items give 2 rows and 11 items
        // give 3.
        rows = i % cols != 0 ? i / cols + 1 : i / cols;
        if(rows < 2)
        {
            rows = 2;
        }
        // Total height of the slots, bar and grid minus the visible height, which is the distance
        // the pane can scroll.
        int j = (5 + cellSize + rowGapTop + cellSize + rowGapBottom + cellSize + rowGapTop + barHeight + SelectionMenu.cellGap + rows * (cellSize + SelectionMenu.cellGap) + 5) - SelectionMenu.contentHeight;
        scrollPane.setContentHeight(j);
        rateX = SelectionMenu.contentX + 2;
        // Places the bar so the bottom grid row meets the bottom of the content area.
        rateY = (SelectionMenu.contentY + SelectionMenu.contentHeight) - rows * (cellSize + SelectionMenu.cellGap) - SelectionMenu.cellGap - barHeight - slotGap;
        // If that would push the bar into the slot rows, as happens when the grid is tall, the bar
        // is placed directly below the slots instead and the grid extends into the scrolled area.
        if(rateY < SelectionMenu.contentY + 5 + cellSize + rowGapTop + cellSize + rowGapBottom + cellSize + rowGapTop + barHeight + SelectionMenu.cellGap)
        {
            rateY = SelectionMenu.contentY + 5 + cellSize + rowGapTop + cellSize + rowGapBottom + cellSize + rowGapTop;
        }
    }

    /**
     * Sets one slot's flag, or every flag when the index is -1. The array is created lazily, and
     * indexes at or past its length are ignored.
     */
    private void setSlotEnabled(int i, boolean flag)
    {
        if(slotFilled == null)
        {
            slotFilled = new boolean[6 + 1];
        }
        if(i == -1)
        {
            for(int j = 0; j < slotFilled.length; j++)
            {
                slotFilled[j] = flag;
            }

            return;
        }
        if(i < slotFilled.length)
        {
            slotFilled[i] = flag;
        }
    }

    /**
     * Starts a fresh session with a copy of the given item in slot 0. setEquipped() runs before
     * rebuildStoneList() so the grid already counts that item against inventory. The cursor starts
     * in the grid at index 0.
     */
    public final void open(Item item)
    {
        equipped = new Item[6 + 1];
        setSlotEnabled(-1, true);
        setEquipped(0, item);
        rebuildStoneList();
        recalcStatPoints();
        interactive = true;
        animating = false;
        effects = new ObjectList();
        resultCode = -1;
        initSlots(-1);
        focus = 1;
        slotCursor = 0;
        itemCursor = 0;
        refresh(true);
    }

    /**
     * Rebuilds the grid from Inventory.items. With equipped null, it lists every item that passes
     * any of the three Potion checks at its full quantity. Otherwise it lists isTypeTwentyNine and
     * isTypeThirty items, reduced by matches in slots 4–5. It lists hasExtraValue items only when
     * slots 0–3 hold a match.
     */
    private void rebuildStoneList()
    {
        stoneItems.clear();
        for(int i = 0; i < Inventory.items.size(); i++)
        {
            Item item;
            if((item = (Item)Inventory.items.get(i)) == null)
            {
                continue;
            }
            new Item();
            // The listed entry is the object cloneItem() returns. Its quantity is set from the
            // source explicitly.
            Item item1 = Item.cloneItem(item, (short)0);
            item1.quantity = item.quantity;
            if(equipped == null)
            {
                if(Potion.hasExtraValue(item1.category) || Potion.isTypeTwentyNine(item1.category) || Potion.isTypeThirty(item1.category))
                {
                    stoneItems.add(item1);
                }
            } else
            {
                if(Potion.isTypeTwentyNine(item1.category) || Potion.isTypeThirty(item1.category))
                {
                    boolean flag = false;
                    // Each slot 4–5 item with the same typeId and bound takes one off the listed
                    // quantity. The flag reflects only the last typeId match.
                    for(int j = 4; j < 6; j++)
                    {
                        if(equipped[j] != null && item1.typeId == equipped[j].typeId)
                        {
                            if(item.bound == equipped[j].bound)
                            {
                                item1.quantity--;
                            }
                            if(item1.quantity > 0)
                            {
                                flag = true;
                            } else
                            {
                                flag = false;
                            }
                        }
                    }

                    // When no match kept the flag set, the item is still listed if its inventory
                    // quantity is positive.
                    if(!flag && item.quantity > 0)
                    {
                        flag = true;
                    }
                    if(flag)
                    {
                        stoneItems.add(item1);
                    }
                    continue;
                }
                if(Potion.hasExtraValue(item1.category))
                {
                    boolean flag1 = false;
                    // A hasExtraValue item appears only if at least one of slots 0–3 holds the
                    // same typeId and bound, and the last such match leaves a positive quantity.
                    // For example, quantity 3 with two matching slots is listed with 1.
                    for(int k = 0; k < 4; k++)
                    {
                        if(equipped[k] != null && item1.typeId == equipped[k].typeId && item.bound == equipped[k].bound)
                        {
                            item1.quantity--;
                            if(item1.quantity > 0)
                            {
                                flag1 = true;
                            } else
                            {
                                flag1 = false;
                            }
                        }
                    }

                    if(flag1)
                    {
                        stoneItems.add(item1);
                    }
                }
            }
        }

        // The candidate count may have changed, so the rows and scroll range are recomputed.
        layoutGrid();
    }

    /**
     * Stores cloneItem's result in the slot and marks the slot's flag. A null item empties the
     * slot and clears the flag, which also hides its link lines.
     */
    private void setEquipped(int i, Item item)
    {
        if(item != null)
        {
            equipped[i] = new Item();
            equipped[i] = Item.cloneItem(item, (short)1);
            setSlotEnabled(i, true);
            return;
        } else
        {
            equipped[i] = null;
            setSlotEnabled(i, false);
            return;
        }
    }

    /**
     * Steps scrolling, the selection panel, the eased rate and, while not interactive, the upgrade
     * animation. It then refreshes the hint text from slot 0.
     */
    public final void update()
    {
        super.update();
        int i = scrollPane.offset;
        scrollPane.tick();
        // A change in scroll offset or a dirty pane drops the selection so the info panel does not
        // track a moved cell.
        if(scrollPane.offset != i || scrollPane.dirty)
        {
            resetSelection();
        } else
        if(selectedItem != null)
        {
            updateQuestMarks();
        }
        if(selectedItem != null)
        {
            trackMouse(selectedItem.height, SelectionMenu.detailBottom - GameCanvas.screenOffset - 5);
            scrollTo(selectedItem);
        }
        // the shown rate eases toward the real one
        shownRate = (successRate + shownRate) / 2;
        if(MathUtil.abs(shownRate - successRate) < 2)
        {
            shownRate = successRate;
        }
        // Only onItemChanged() clears interactive, so this block runs only after an upgrade result
        // arrives. Phase 3 sets interactive again.
        if(!interactive)
        {
            int j = 0;
            if(scrollPane != null)
            {
                j = scrollPane.offset;
            }
            // During phases 0 and 1, every seventh global frame adds a rect at the centre of the
            // result slot, shifted up by the scroll offset.
            if(animState < 2 && GameCanvas.frameCounter % 7 == 0)
            {
                addRect(122, MathUtil.random(3), slotPositions[6][0] + cellSize / 2, (slotPositions[6][1] - j) + cellSize / 2, 0, 0);
            }
            if(animState == 0)
            {
                // one effect per filled slot, travelling along its link line
                effects = new ObjectList();
                if(equipped != null)
                {
                    for(int k = 0; k < equipped.length - 1; k++)
                    {
                        if(equipped[k] == null)
                        {
                            continue;
                        }
                        EffectPoint effectpoint;
                        (effectpoint = new EffectPoint()).spawnIndex = k;
                        effectpoint.posX = slotPositions[k][0] + cellSize / 2;
                        effectpoint.posY = slotPositions[k][1] + cellSize / 2;
                        effectpoint.anim = new AnimFrame(27);
                        // Slot 0 uses weaponLines by default. Each other slot picks its own list,
                        // and the effect starts heading to waypoint 0.
                        int l = weaponLines[0][0];
                        int i1 = weaponLines[0][1];
                        if(k == 1)
                        {
                            l = armorLines[0][0];
                            i1 = armorLines[0][1];
                        } else
                        if(k == 2)
                        {
                            l = accessoryLines[0][0];
                            i1 = accessoryLines[0][1];
                        } else
                        if(k == 3)
                        {
                            l = ringLines[0][0];
                            i1 = ringLines[0][1];
                        } else
                        if(k == 4)
                        {
                            l = bagLines[0][0];
                            i1 = bagLines[0][1];
                        } else
                        if(k == 5)
                        {
                            l = stoneLines[0][0];
                            i1 = stoneLines[0][1];
                        }
                        effectpoint.width = l;
                        effectpoint.height = i1;
                        effectpoint.loop = false;
                        effectpoint.hidden = false;
                        effectpoint.kind = 0;
                        // layer is a random delay threshold and age starts at a random value. An
                        // effect moves and is drawn only once age exceeds layer, so the effects
                        // start at staggered times.
                        effectpoint.layer = 5 + MathUtil.random(10);
                        effectpoint.age = MathUtil.random(20);
                        effects.add(effectpoint);
                        // Adds a rect just below each filled slot's centre, scroll-adjusted.
                        addRect(62, 0, effectpoint.posX, (effectpoint.posY + 15) - j, 0, 0);
                    }

                }
                animState = 1;
                animating = true;
            } else
            if(animState == 1)
            {
                // l1 starts at the effect count and drops for each hidden effect. Phase 2 begins
                // only when every effect is hidden.
                int l1 = effects.size();
                for(int j1 = 0; j1 < effects.size(); j1++)
                {
                    EffectPoint effectpoint1;
                    if((effectpoint1 = (EffectPoint)effects.get(j1)) == null)
                    {
                        continue;
                    }
                    effectpoint1.age++;
                    if(effectpoint1.age > effectpoint1.layer)
                    {
                        // On reaching its target, kind 0 retargets waypoint 1 and kind 1 retargets
                        // waypoint 3. kind 1 sets loop to true for slots 0 and 3 and to false for
                        // the others.
                        if(effectpoint1.posX == effectpoint1.width && effectpoint1.posY == effectpoint1.height)
                        {
                            if(effectpoint1.kind == 0)
                            {
                                int k1 = weaponLines[1][0];
                                int i2 = weaponLines[1][1];
                                if(effectpoint1.spawnIndex == 1)
                                {
                                    k1 = armorLines[1][0];
                                    i2 = armorLines[1][1];
                                } else
                                if(effectpoint1.spawnIndex == 2)
                                {
                                    k1 = accessoryLines[1][0];
                                    i2 = accessoryLines[1][1];
                                } else
                                if(effectpoint1.spawnIndex == 3)
                                {
                                    k1 = ringLines[1][0];
                                    i2 = ringLines[1][1];
                                } else
                                if(effectpoint1.spawnIndex == 4)
                                {
                                    k1 = bagLines[1][0];
                                    i2 = bagLines[1][1];
                                } else
                                if(effectpoint1.spawnIndex == 5)
                                {
                                    k1 = stoneLines[1][0];
                                    i2 = stoneLines[1][1];
                                }
                                effectpoint1.width = k1;
                                effectpoint1.height = i2;
                                effectpoint1.kind = 1;
                            } else
                            if(effectpoint1.kind == 1)
                            {
                                int l2 = weaponLines[3][0];
                                int i3 = weaponLines[3][1];
                                effectpoint1.loop = true;
                                if(effectpoint1.spawnIndex == 1)
                                {
                                    l2 = armorLines[3][0];
                                    i3 = armorLines[3][1];
                                    effectpoint1.loop = false;
                                } else
                                if(effectpoint1.spawnIndex == 2)
                                {
                                    l2 = accessoryLines[3][0];
                                    i3 = accessoryLines[3][1];
                                    effectpoint1.loop = false;
                                } else
                                if(effectpoint1.spawnIndex == 3)
                                {
                                    l2 = ringLines[3][0];
                                    i3 = ringLines[3][1];
                                    effectpoint1.loop = true;
                                } else
                                if(effectpoint1.spawnIndex == 4)
                                {
                                    l2 = bagLines[3][0];
                                    i3 = bagLines[3][1];
                                    effectpoint1.loop = false;
                                } else
                                if(effectpoint1.spawnIndex == 5)
                                {
                                    l2 = stoneLines[3][0];
                                    i3 = stoneLines[3][1];
                                    effectpoint1.loop = false;
                                }
                                effectpoint1.width = l2;
                                effectpoint1.height = i3;
                                effectpoint1.kind = 2;
                            } else
                            if(effectpoint1.kind == 2)
                            {
                                // With loop already true, the effect is hidden and its slot flag
                                // cleared, which removes that slot's lines. Otherwise it retargets
                                // waypoint 5 with loop true, so the next arrival hides it. Slots 0
                                // and 3, whose lists have four points, therefore end at waypoint
                                // 3.
                                if(!effectpoint1.hidden && effectpoint1.loop)
                                {
                                    effectpoint1.hidden = true;
                                    setSlotEnabled(effectpoint1.spawnIndex, false);
                                }
                                if(!effectpoint1.hidden)
                                {
                                    int i4 = effectpoint1.width;
                                    int j4 = effectpoint1.height;
                                    effectpoint1.loop = true;
                                    if(effectpoint1.spawnIndex == 1)
                                    {
                                        i4 = armorLines[5][0];
                                        j4 = armorLines[5][1];
                                    } else
                                    if(effectpoint1.spawnIndex == 2)
                                    {
                                        i4 = accessoryLines[5][0];
                                        j4 = accessoryLines[5][1];
                                    } else
                                    if(effectpoint1.spawnIndex == 4)
                                    {
                                        i4 = bagLines[5][0];
                                        j4 = bagLines[5][1];
                                    } else
                                    if(effectpoint1.spawnIndex == 5)
                                    {
                                        i4 = stoneLines[5][0];
                                        j4 = stoneLines[5][1];
                                    }
                                    effectpoint1.width = i4;
                                    effectpoint1.height = j4;
                                }
                            }
                        } else
                        {
                            // Moves one step of MathUtil.abs(1) per axis per frame toward the
                            // target, diagonally until one axis matches and then straight.
                            int j2 = effectpoint1.width;
                            int k2 = effectpoint1.height;
                            EffectPoint effectpoint2 = effectpoint1;
                            if(MathUtil.abs(effectpoint1.posX - j2) < MathUtil.abs(1))
                            {
                                effectpoint2.posX = j2;
                            } else
                            {
                                if(effectpoint2.posX > j2)
                                {
                                    effectpoint2.posX -= MathUtil.abs(1);
                                }
                                if(effectpoint2.posX < j2)
                                {
                                    effectpoint2.posX += MathUtil.abs(1);
                                }
                            }
                            if(MathUtil.abs(effectpoint2.posY - k2) < MathUtil.abs(1))
                            {
                                effectpoint2.posY = k2;
                            } else
                            {
                                if(effectpoint2.posY > k2)
                                {
                                    effectpoint2.posY -= MathUtil.abs(1);
                                }
                                if(effectpoint2.posY < k2)
                                {
                                    effectpoint2.posY += MathUtil.abs(1);
                                }
                            }
                        }
                    }
                    if(effectpoint1.hidden)
                    {
                        l1--;
                    }
                    if(l1 <= 0)
                    {
                        animState = 2;
                        frameCounter = 0;
                        effects.clear();
                    }
                }

            } else
            if(animState == 2)
            {
                // For the first 25 frames a flash is added every third global frame. At frame 45
                // one of two closing rects is added, chosen by resultCode. At frame 50 the phase
                // ends.
                frameCounter++;
                if(frameCounter <= 25 && GameCanvas.frameCounter % 3 == 0)
                {
                    addRect(141, MathUtil.random(3), slotPositions[6][0] + cellSize / 2, (slotPositions[6][1] - j) + cellSize / 2, 0, 0);
                }
                if(frameCounter == 45)
                {
                    if(resultCode == 0)
                    {
                        addRect(208, 0, slotPositions[6][0] + cellSize / 2, ((slotPositions[6][1] - j) + cellSize / 2) + 10, 0, 0);
                    } else
                    {
                        addRect(207, 0, (slotPositions[6][0] + cellSize / 2) - 5, (slotPositions[6][1] - j) + cellSize / 2, 0, 0);
                    }
                }
                if(frameCounter == 50)
                {
                    animState = 3;
                    frameCounter = 0;
                }
            } else
            if(animState == 3)
            {
                frameCounter++;
                if(frameCounter == 1)
                {
                    // Nulling equipped makes rebuildStoneList() take its unfiltered branch,
                    // because every slot is about to be emptied.
                    equipped = null;
                    rebuildStoneList();
                    equipped = new Item[6 + 1];
                    setSlotEnabled(-1, true);
                    // The returned item becomes the only slot content. Slots 0–5 stay empty until
                    // the player fills them again.
                    setEquipped(6, pendingItem);
                    pendingItem = null;
                    initSlots(-1);
                    effects = new ObjectList();
                    resultCode = -1;
                    animating = false;
                }
                // A 19-frame pause separates the reset from handing control back to the player.
                if(frameCounter == 20)
                {
                    refresh(true);
                    interactive = true;
                    animState = 0;
                }
            }
        }
        try
        {
            // Any failure, such as names being null or the enhance value out of range, shows "0".
            // With slot 0 empty, the previous text stays.
            if(equipped[0] == null)
            {
                return;
            }
            hintText = names[equipped[0].enhance];
        }
        catch(Exception exception)
        {
            hintText = "0";
        }
    }

    /**
     * Rebuilds the command buttons for the current focus and clears the selection.
     */
    public final void resetTimer()
    {
        super.resetTimer();
        buttons.clear();
        onSetItems(buildCommands());
        resetSelection();
    }

    /**
     * Draws the candidate grid, slots, link lines, effects, hint and rate bar inside the content
     * clip. It then draws the info panel, HUD and touch buttons. The translation makes slots and
     * grid scroll together.
     */
    public final void draw(ScaledGraphics g)
    {
        super.draw(g);
        g.setClip(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight);
        g.translate(0, -scrollPane.offset);
        if(interactive)
        {
            for(int i = 0; i < stoneItems.size(); i++)
            {
                Item item;
                if((item = (Item)stoneItems.get(i)) == null)
                {
                    continue;
                }
                // Cell i sits at column i % cols and row i / cols below the bar. For example, with
                // cols 5, item 7 is at column 2, row 1.
                int k = SelectionMenu.contentX + SelectionMenu.cellGap;
                int i1 = rateY + barHeight + SelectionMenu.cellGap + slotGap;
                item.drawItem(g, k + (i % cols) * (cellSize + SelectionMenu.cellGap), i1 + (i / cols) * (cellSize + SelectionMenu.cellGap), cellSize, true, true);
            }

        }
        // Empty frames cover the whole rows × cols grid, including cells with no item.
        for(int j = 0; j < rows; j++)
        {
            for(int l = 0; l < cols; l++)
            {
                int i2 = SelectionMenu.contentX + SelectionMenu.cellGap + l * (cellSize + SelectionMenu.cellGap);
                int j2 = rateY + barHeight + SelectionMenu.cellGap + slotGap + j * (cellSize + SelectionMenu.cellGap);
                g.drawImageRegion(UiPainter.frameImages[4], 0, 0, cellSize, cellSize, 0, i2, j2, 0);
            }

        }
        // Link lines are drawn before the slot frames so the frames cover their ends.
        drawSlotHighlights(g);
        for(int k1 = 0; k1 < slotPositions.length; k1++)
        {
            int j1 = slotPositions[k1][0];
            int k2 = slotPositions[k1][1];
            if(equipped != null && !animating && equipped[k1] != null)
            {
                equipped[k1].drawItem(g, j1, k2, cellSize, true, true);
            }
            // Empty slots 4 and 5 each show half of the i_tab_lvup image, centred in the cell:
            // slot 4 the lower half, slot 5 the upper.
            if((k1 == 4 || k1 == 5) && equipped[k1] == null)
            {
                int l2 = 1;
                if(k1 == 5)
                {
                    l2 = 0;
                }
                GameImage gameimage;
                if((gameimage = UiPainter.loadImage("/interface/", "i_tab_lvup")) != null)
                {
                    g.drawImageRegion(gameimage, 0, l2 * (GameImage.getHeight(gameimage.handle) / 2), GameImage.getWidth(gameimage.handle), GameImage.getHeight(gameimage.handle) / 2, 0, j1 + cellSize / 2, k2 + cellSize / 2, 3);
                }
            }
            g.drawImageRegion(UiPainter.frameImages[4], 0, 0, cellSize, cellSize, 0, j1, k2, 0);
        }

        // The lock cursor is drawn only in Screen state 1, at the slot or grid cell under the
        // active cursor. cursorX/Y are stored for refresh() and onClose().
        if(Screen.isState((byte)1))
        {
            if(focus == 0)
            {
                int l1;
                if((l1 = slotCursor) >= 0 && l1 <= slotPositions.length)
                {
                    cursorX = slotPositions[l1][0];
                    cursorY = slotPositions[l1][1];
                    g.drawImage(UiPainter.iconLock, cursorX, cursorY, 0);
                }
            } else
            if(focus == 1)
            {
                int l1;
                if((l1 = itemCursor) >= 0)
                {
                    int j3 = l1 % cols;
                    int k3 = l1 / cols;
                    cursorX = SelectionMenu.contentX + SelectionMenu.cellGap + j3 * (cellSize + SelectionMenu.cellGap);
                    cursorY = rateY + barHeight + SelectionMenu.cellGap + k3 * (cellSize + SelectionMenu.cellGap) + slotGap;
                    g.drawImage(UiPainter.iconLock, cursorX, cursorY, 0);
                }
            }
        }
        try
        {
            // Draws each visible effect that has passed its delay, with the frame chosen by age.
            // Exceptions in this loop are swallowed so a bad effect does not stop the rest of the
            // frame.
            for(int l3 = 0; l3 < effects.size(); l3++)
            {
                EffectPoint effectpoint;
                if((effectpoint = (EffectPoint)effects.get(l3)) != null && !effectpoint.hidden && effectpoint.age > effectpoint.layer && effectpoint.anim != null)
                {
                    effectpoint.anim.drawFrameFromStart(frameTable[effectpoint.age % frameTable.length], effectpoint.posX, effectpoint.posY, 0, 3, g);
                }
            }

        }
        catch(Exception exception) { }
        UiPainter.drawLabelWithIcon(g, new StringBuffer().append(hintText).toString(), Fonts.labelFont, UiPainter.barFillA, 1, 0, rateX, rateY, 0, 0, null);
        // The bar is a fixed 50 px wide, right-aligned in the content area, with its top one pixel
        // below rateY.
        int i4 = SelectionMenu.contentX + SelectionMenu.contentWidth - 50 - SelectionMenu.cellGap;
        int j4 = rateY + 1;
        g.setColor(-8948105);
        g.fillRectScaled(i4, j4, 50, barHeight);
        if(shownRate > 0)
        {
            int k4;
            // The fill is scaled to 50 px and clamped, so 45% gives 22 px. The colour changes at
            // 30 and 60.
            if((k4 = (shownRate * 50) / 100) <= 0)
            {
                k4 = 0;
            } else
            if(k4 > 50)
            {
                k4 = 50;
            }
            if(shownRate < 30)
            {
                g.setColor(-4592711);
            } else
            if(shownRate < 60)
            {
                g.setColor(-10298782);
            } else
            {
                g.setColor(-8329666);
            }
            g.fillRectScaled(i4, j4, k4, barHeight);
        }
        drawSlots(g, 0);
        drawPanel(g, selectedItem, null, SelectionMenu.infoX, SelectionMenu.infoY, 0);
        GameCanvas.renderHud(g);
        if(interactive && Screen.isState((byte)1))
        {
            SelectionMenu.drawArrow(g, focus, cursorX, cursorY, SelectionMenu.contentY, SelectionMenu.contentHeight, cellSize, scrollPane.offset);
        }
        // Touch buttons are drawn only in touch mode, with no dialog open and no pending notices.
        if(!GameCanvas.touchMode || buttons == null || !GameCanvas.isNoDialogOpen() || GameCanvas.gameData.notices.size() > 0)
        {
            return;
        }
        for(int l4 = 0; l4 < buttons.size(); l4++)
        {
            MenuItem menuitem1 = (MenuItem)buttons.get(l4);
            menuitem1.update(g, menuitem1.left, menuitem1.top);
        }

    }

    /**
     * Draws the link lines of each filled slot in a colour that cycles through three bands over 20
     * global frames: 0–6, 7–12 and 13–19. It draws nothing from phase 2 on.
     */
    private void drawSlotHighlights(ScaledGraphics g)
    {
        try
        {
            if(GameCanvas.frameCounter % 20 < 7)
            {
                g.setColor(-16399358);
            } else
            if(GameCanvas.frameCounter % 20 < 13)
            {
                g.setColor(-12002232);
            } else
            {
                g.setColor(-10298782);
            }
            if(animState >= 2)
            {
                return;
            }
            // A slot's lines need both an item and its flag. Phase 1 clears the flag as each
            // effect arrives, so the lines vanish one slot at a time.
            if(equipped[0] != null && slotFilled[0])
            {
                int l = weaponLines[0][0];
                int k2 = weaponLines[0][1];
                int l2 = weaponLines[1][0];
                int i3 = weaponLines[1][1];
                int j3 = weaponLines[2][0];
                int k3 = weaponLines[2][1];
                int l3 = weaponLines[3][0];
                int i4 = weaponLines[3][1];
                g.drawLine(l, k2, l2, i3);
                g.drawLine(j3, k3, l3, i4);
            }
            if(equipped[1] != null && slotFilled[1])
            {
                int j1 = armorLines[0][0];
                int l2 = armorLines[0][1];
                int k3 = armorLines[1][0];
                int j4 = armorLines[1][1];
                int k4 = armorLines[2][0];
                int l4 = armorLines[2][1];
                int i5 = armorLines[3][0];
                int j5 = armorLines[3][1];
                int k5 = armorLines[4][0];
                int l5 = armorLines[4][1];
                int i6 = armorLines[5][0];
                int j6 = armorLines[5][1];
                g.drawLine(j1, l2, k3, j4);
                g.drawLine(k4, l4, i5, j5);
                g.drawLine(k5, l5, i6, j6);
            }
            if(equipped[2] != null && slotFilled[2])
            {
                int k1 = accessoryLines[0][0];
                int i3 = accessoryLines[0][1];
                int l3 = accessoryLines[1][0];
                int k4 = accessoryLines[1][1];
                int i5 = accessoryLines[2][0];
                int l5 = accessoryLines[2][1];
                int j6 = accessoryLines[3][0];
                int k6 = accessoryLines[3][1];
                int l6 = accessoryLines[4][0];
                int i7 = accessoryLines[4][1];
                int j7 = accessoryLines[5][0];
                int k7 = accessoryLines[5][1];
                g.drawLine(k1, i3, l3, k4);
                g.drawLine(i5, l5, j6, k6);
                g.drawLine(l6, i7, j7, k7);
            }
            if(equipped[3] != null && slotFilled[3])
            {
                int l1 = ringLines[0][0];
                int j3 = ringLines[0][1];
                int i4 = ringLines[1][0];
                int l4 = ringLines[1][1];
                int j5 = ringLines[2][0];
                int i6 = ringLines[2][1];
                int k6 = ringLines[3][0];
                int l6 = ringLines[3][1];
                g.drawLine(l1, j3, i4, l4);
                g.drawLine(j5, i6, k6, l6);
            }
            if(equipped[4] != null && slotFilled[4])
            {
                int i2 = bagLines[0][0];
                int l3 = bagLines[0][1];
                int j4 = bagLines[1][0];
                int i5 = bagLines[1][1];
                int k5 = bagLines[2][0];
                int j6 = bagLines[2][1];
                int l6 = bagLines[3][0];
                int i7 = bagLines[3][1];
                int j7 = bagLines[4][0];
                int k7 = bagLines[4][1];
                int l7 = bagLines[5][0];
                int i8 = bagLines[5][1];
                g.drawLine(i2, l3, j4, i5);
                g.drawLine(k5, j6, l6, i7);
                g.drawLine(j7, k7, l7, i8);
            }
            if(equipped[5] != null && slotFilled[5])
            {
                int j2 = stoneLines[0][0];
                int i4 = stoneLines[0][1];
                int k4 = stoneLines[1][0];
                int j5 = stoneLines[1][1];
                int l5 = stoneLines[2][0];
                int k6 = stoneLines[2][1];
                int i7 = stoneLines[3][0];
                int j7 = stoneLines[3][1];
                int k7 = stoneLines[4][0];
                int l7 = stoneLines[4][1];
                int i8 = stoneLines[5][0];
                int j8 = stoneLines[5][1];
                g.drawLine(j2, i4, k4, j5);
                g.drawLine(l5, k6, i7, j7);
                g.drawLine(k7, l7, i8, j8);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }

    /**
     * Sets bonusCount to 20 on every placed item in slots 0–5 and sums it over slots 0–4. For
     * example, three materials plus a slot 4 item give 80, and slot 5 adds nothing.
     */
    private void recalcStatPoints()
    {
        successRate = 0;
        for(int i = 0; i < equipped.length - 1; i++)
        {
            if(equipped[i] != null)
            {
                equipped[i].bonusCount = 20;
                if(i < 4)
                {
                    successRate += equipped[i].bonusCount;
                } else if(i == 4)
                {
                    successRate += equipped[i].bonusCount;
                }
            }
        }

    }

    /**
     * Keypad navigation, active only while interactive and in Screen state 1. Any handled
     * direction consumes its key and ends in refresh(true), which reselects and scrolls to the
     * cursor.
     */
    public final void handleInput()
    {
        super.handleInput();
        if(!interactive)
        {
            return;
        }
        boolean flag = false;
        if(Screen.isState((byte)1))
        {
            int i = itemCursor % cols;
            int j = itemCursor / cols;
            if(focus == 0)
            {
                // Direction 2 decrements within a row, staying put on slots 6 and 4. Leaving slot
                // 0 sets -1 and drops Screen state 0.
                if(GameCanvas.isDirectionHeld(2))
                {
                    if(slotCursor != 6 && slotCursor != 4)
                    {
                        slotCursor--;
                        if(slotCursor < 0)
                        {
                            slotCursor = -1;
                            Screen.setState((byte) 0);
                        }
                    }
                    GameCanvas.consumeKey(2);
                    flag = true;
                } else
                if(GameCanvas.isDirectionHeld(0))
                {
                    // Direction 0 increments except at row ends 3 and 5 and on slot 6.
                    if(slotCursor != 6 && slotCursor != 3 && slotCursor != 5)
                    {
                        slotCursor++;
                    }
                    GameCanvas.consumeKey(0);
                    flag = true;
                } else
                if(GameCanvas.isDirectionHeld(1))
                {
                    // Direction 1 climbs from the bottom row to slot 6 and from slot 6 to slot 0.
                    // The top row does not move.
                    if(slotCursor == 4 || slotCursor == 5)
                    {
                        slotCursor = 6;
                    } else
                    if(slotCursor == 6)
                    {
                        slotCursor = 0;
                    }
                    GameCanvas.consumeKey(1);
                    flag = true;
                } else
                if(GameCanvas.isDirectionHeld(3))
                {
                    // Direction 3 descends from the top row to 6 and from 6 to 4. From the bottom
                    // row it moves into the grid at item 0.
                    if(slotCursor < 4)
                    {
                        slotCursor = 6;
                    } else
                    if(slotCursor == 6)
                    {
                        slotCursor = 4;
                    } else
                    if((slotCursor == 4) || (slotCursor == 5))
                    {
                        focus = 1;
                        itemCursor = 0;
                    }
                    GameCanvas.consumeKey(3);
                    flag = true;
                }
            } else
            if(focus == 1)
            {
                if(GameCanvas.isDirectionHeld(2))
                {
                    // In the grid, moving past column 0 leaves Screen state 1, and moving up from
                    // row 0 returns to slot 4.
                    if(i > 0)
                    {
                        itemCursor--;
                    } else
                    {
                        Screen.setState((byte) 0);
                    }
                    GameCanvas.consumeKey(2);
                    flag = true;
                } else
                if(GameCanvas.isDirectionHeld(0))
                {
                    if(i < cols - 1)
                    {
                        itemCursor++;
                    }
                    GameCanvas.consumeKey(0);
                    flag = true;
                } else
                if(GameCanvas.isDirectionHeld(1))
                {
                    if(j > 0)
                    {
                        itemCursor -= cols;
                    } else
                    {
                        slotCursor = 4;
                        focus = 0;
                    }
                    GameCanvas.consumeKey(1);
                    flag = true;
                } else
                if(GameCanvas.isDirectionHeld(3))
                {
                    if(itemCursor == -1)
                    {
                        itemCursor = 0;
                    } else
                    if(j < rows - 1)
                    {
                        // Moving down is bounded by rows, not by the item count. refresh() pulls
                        // the cursor back when the new index yields no item.
                        itemCursor += cols;
                    }
                    GameCanvas.consumeKey(3);
                    flag = true;
                }
            }
            if(flag)
            {
                refresh(true);
            }
        }
    }

    /**
     * Touch handling: steps scrolling and button clicks, then maps a pointer inside the content
     * area to a slot or grid cell. It selects that slot or cell without the scroll-to-cursor step.
     */
    public final void updateButtons()
    {
        super.updateButtons();
        if(!interactive)
        {
            return;
        }
        scrollPane.step();
        // Buttons take clicks only while no notice is pending.
        if(GameCanvas.gameData.notices.size() <= 0 && buttons != null)
        {
            for(int i = 0; i < buttons.size(); i++)
            {
                MenuItem menuitem;
                (menuitem = (MenuItem)buttons.get(i)).handleClick();
            }

        }
        if(GameCanvas.isPointerIn(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0))
        {
            for(int i = 0; i < slotPositions.length; i++)
            {
                if(GameCanvas.isPointerInSlot(slotPositions[i][0], slotPositions[i][1], cellSize, cellSize, 0))
                {
                    focus = 0;
                    if(slotCursor != i)
                    {
                        slotCursor = i;
                    }
                    refresh(false);
                    if(!Screen.isState((byte)1))
                    {
                        Screen.setState((byte)1);
                    }
                }
            }

            // Column from x plus row times cols from y, where y is measured from the grid top and
            // adjusted by the scroll offset. With a 34 px pitch, dx 80 and dy 40 give column 2,
            // row 1, and with cols 5 that is index 7.
            int j = (GameCanvas.touchX[0] - SelectionMenu.contentX) / (cellSize + SelectionMenu.cellGap) + ((GameCanvas.touchY[0] - (rateY + barHeight + SelectionMenu.cellGap + slotGap)) + scrollPane.offset) / (cellSize + SelectionMenu.cellGap) * cols;
            int l = stoneItems.size();
            // Only indexes within the candidate count select a grid cell.
            if(j >= 0 && j < l)
            {
                focus = 1;
                if(itemCursor != j)
                {
                    itemCursor = j;
                }
                refresh(false);
                if(!Screen.isState((byte)1))
                {
                    Screen.setState((byte)1);
                }
            }
        }
    }

    /**
     * Clears the selection and buttons, selects the item under the active cursor and rebuilds the
     * commands. When flag is true, it scrolls using cursorY from the last draw.
     */
    private void refresh(boolean flag)
    {
        GameCanvas.gameData.setPopupMode((byte)2);
        resetSelection();
        onSetItems(null);
        // An empty grid forces slot focus, since there is nothing to select there.
        if(stoneItems.size() <= 0)
        {
            focus = 0;
        }
        if(focus == 0)
        {
            if(slotCursor >= 0 && slotCursor < equipped.length)
            {
                selectedItem = equipped[slotCursor];
            }
            onSetItems(buildCommands());
        } else
        if(focus == 1)
        {
            // If the entry at itemCursor is null, the cursor moves to the last index and then is
            // kept at least 0 before selecting again.
            selectedItem = (Item)stoneItems.get(itemCursor);
            if(selectedItem == null)
            {
                itemCursor = stoneItems.size() - 1;
            }
            if(itemCursor <= 0)
            {
                itemCursor = 0;
            }
            selectedItem = (Item)stoneItems.get(itemCursor);
            onSetItems(buildCommands());
        }
        if(flag)
        {
            scrollPane.scrollTo(cursorY - SelectionMenu.contentHeight);
        }
    }

    /**
     * Builds the command list for the current selection. The result slot gets no item command. A
     * slot item gets cmdRemove. A grid item gets the add command for its category only while a
     * matching slot is free. cmdUpgrade is appended whenever any of slots 0–5 holds an item.
     */
    private ObjectList buildCommands()
    {
        ObjectList objectlist = new ObjectList();
        if(GameCanvas.activePanel == null)
        {
            return objectlist;
        }
        boolean flag = true;
        // For example, with slot 0 filled and the cursor on slot 6, the list holds only
        // cmdUpgrade.
        if(focus == 0 && slotCursor == 6)
        {
            flag = false;
        }
        if(flag)
        {
            if(selectedItem != null)
            {
                if(focus == 0)
                {
                    objectlist.add(cmdRemove);
                } else
                if(focus == 1)
                {
                    if(Potion.hasExtraValue(selectedItem.category))
                    {
                        boolean flag1 = false;
                        for(int i = 0; i < 4; i++)
                        {
                            if(equipped[i] == null)
                            {
                                flag1 = true;
                                break;
                            }
                        }

                        if(flag1 == true)
                        {
                            objectlist.add(cmdAddMaterial);
                        }
                    } else
                    if(Potion.isTypeTwentyNine(selectedItem.category))
                    {
                        if(equipped[4] == null)
                        {
                            objectlist.add(cmdAddBonus);
                        }
                    } else
                    if(Potion.isTypeThirty(selectedItem.category) && equipped[5] == null)
                    {
                        objectlist.add(cmdAddProtect);
                    }
                }
            }
            commandScroll.position = 0;
        }
        for(int i = 0; i < equipped.length - 1; i++)
        {
            if(equipped[i] != null)
            {
                objectlist.add(cmdUpgrade);
                break;
            }
        }

        return objectlist;
    }

    /**
     * Anchors the popup beside the lock cursor, using the last cursor position and the cell size.
     */
    public final void onClose()
    {
        super.onClose();
        if(selectedItem != null)
        {
            clampPosition(selectedItem.height, 2);
        }
        setCursorAnchor(cursorX + SelectionMenu.popupOffset + SelectionMenu.popupOffset / 2, cursorY + GameImage.getHeight(UiPainter.iconLock.handle) - 5 + GameImage.getWidth(UiPainter.frameImages[4].handle) + cellSize / 2);
    }

    /**
     * Clears the current buttons and lays out the given commands. A list longer than maxButtons −
     * 1 is replaced by the single more-button. In touch mode the first button gets layout slot 0
     * and the rest slot 2. With keys, the first three go to the first, second and third buttons.
     */
    public final void onSetItems(ObjectList objectlist)
    {
        firstButton = null;
        secondButton = null;
        buttons.clear();
        if(objectlist == null)
        {
            return;
        }
        if(objectlist.size() > SelectionMenu.maxButtons - 1)
        {
            if(GameCanvas.touchMode)
            {
                moreButton = SelectionMenu.layoutButton(SelectionMenu.buttonAreaX, SelectionMenu.buttonAreaY, SelectionMenu.buttonAreaWidth, SelectionMenu.buttonAreaHeight, -12, moreButton, 1, SelectionMenu.maxButtons - 1, 1);
                buttons.add(moreButton);
            } else
            {
                secondButton = moreButton;
            }
            return;
        }
        // The passed list itself becomes buttons, so a later clear() on buttons also empties that
        // list.
        buttons = objectlist;
        for(int i = 0; i < buttons.size(); i++)
        {
            MenuItem menuitem = (MenuItem)buttons.get(i);
            int j = 0;
            if(i > 0)
            {
                j = 2;
            }
            if(GameCanvas.touchMode)
            {
                SelectionMenu.layoutButton(SelectionMenu.buttonAreaX, SelectionMenu.buttonAreaY, SelectionMenu.buttonAreaWidth, SelectionMenu.buttonAreaHeight, -12, menuitem, j, SelectionMenu.maxButtons - 1, buttons.size());
                continue;
            }
            if(i == 0)
            {
                firstButton = menuitem;
            }
            if(i == 1)
            {
                secondButton = menuitem;
            }
            if(i == 2)
            {
                thirdButton = menuitem;
            }
        }

    }

    /**
     * Handles command ids. super.onPress() runs after every case, including unmatched ids.
     */
    public final void onPress(int i, int j)
    {
        switch(i)
        {
        case 1:
            ObjectList objectlist = buildCommands();
            GameCanvas.popupMenu.open(objectlist, 2, Strings.title, true);
            break;

        case 2:
            // Asks for confirmation only with a positive rate and a named item in slots 0–3. The
            // first filled slot gives the name, and slot 5 decides which of the two texts is used.
            if(successRate > 0)
            {
                String s = "";
                int k = 0;
                for(int l = 0; l < 4; l++)
                {
                    if(equipped[l] != null)
                    {
                        s = equipped[l].displayName;
                        break;
                    }
                }

                if(!s.equals(""))
                {
                    if(equipped[5] != null)
                    {
                        k = 1;
                    }
                    String s1 = new StringBuffer(String.valueOf(Strings.confirmUpgrade)).append(" ").append(s).append(" ").append(Strings.confirmWith).append(" ").append(Strings.confirmRate).append(" ").append(successRate).append("%, ").append(k != 0 ? Strings.withItemText : Strings.withoutItemText).append(" ").append(Potion.specialName).append("?  ").toString();
                    ObjectList objectlist5 = new ObjectList();
                    // Items in slots 0–5 are passed to the confirm dialog along with
                    // gameData.lines.
                    for(int i5 = 0; i5 < equipped.length - 1; i5++)
                    {
                        if(equipped[i5] != null)
                        {
                            objectlist5.add(equipped[i5]);
                        }
                    }

                    ObjectList objectlist6;
                    (objectlist6 = new ObjectList()).add(GameCanvas.gameData.lines);
                    GameCanvas.showConfirm(s1, objectlist5, objectlist6);
                }
            }
            break;

        case 3:
            if(equipped == null || selectedItem == null)
            {
                break;
            }
            // Clears the result slot, then puts the selection, with its quantity lowered by one,
            // into the first empty slot among 0–3. After that it rebuilds the grid and rate. If
            // all four are full, nothing is placed.
            setEquipped(6, null);
            for(int l = 0; l < 4; l++)
            {
                if(equipped[l] != null)
                {
                    continue;
                }
                selectedItem.quantity--;
                setEquipped(l, selectedItem);
                if(selectedItem.quantity == 0)
                {
                    stoneItems.remove(selectedItem);
                }
                rebuildStoneList();
                recalcStatPoints();
                refresh(false);
                break;
            }

            setEquipped(6, null);
            break;

        case 6:
            if(equipped == null)
            {
                break;
            }
            if(selectedItem != null && focus == 0)
            {
                // Returns the item under the slot cursor to the grid. A matching grid entry gains
                // one, and the slot is then cleared and the grid rebuilt regardless.
                if(equipped[slotCursor] != null)
                {
                    for(int i3 = 0; i3 < stoneItems.size(); i3++)
                    {
                        Item item;
                        if((item = (Item)stoneItems.get(i3)) != null && item.typeId == equipped[slotCursor].typeId && item.bound == equipped[slotCursor].bound)
                        {
                            item.quantity++;
                            setEquipped(slotCursor, null);
                            recalcStatPoints();
                            break;
                        }
                    }

                    setEquipped(slotCursor, null);
                    rebuildStoneList();
                    recalcStatPoints();
                }
                boolean flag1 = true;
                for(int i4 = 0; i4 < 4; i4++)
                {
                    if(equipped[i4] != null)
                    {
                        flag1 = false;
                    }
                }

                // With every material slot empty, the grid reverts to the unfiltered list and the
                // slots are reset.
                if(flag1)
                {
                    equipped = null;
                    rebuildStoneList();
                    equipped = new Item[6 + 1];
                    setSlotEnabled(-1, true);
                }
            }
            refresh(false);
            break;

        case 4:
            if(equipped == null || selectedItem == null || equipped[4] != null)
            {
                break;
            }
            // Fills slot 4 only when it is empty. The grid entry is decremented in place without a
            // rebuild.
            selectedItem.quantity--;
            setEquipped(4, selectedItem);
            recalcStatPoints();
            refresh(false);
            break;

        case 5:
            if(equipped == null || selectedItem == null)
            {
                break;
            }
            // The result slot is cleared before the slot 5 check, so it empties even when slot 5
            // is already taken.
            setEquipped(6, null);
            if(equipped[5] != null)
            {
                break;
            }
            selectedItem.quantity--;
            setEquipped(5, selectedItem);
            recalcStatPoints();
            refresh(false);
            break;

        default:
            break;
        }
        super.onPress(i, j);
    }

    // waypoints of the link lines from each slot to the result slot
    private void initSlots(int i)
    {
        // Slot 0 path: down from its bottom centre to the result slot's middle height, then across
        // to the left edge of slot 6.
        weaponLines = ArrayFactory.newPointArray(4, 2);
        weaponLines[0][0] = slotPositions[0][0] + cellSize / 2;
        weaponLines[0][1] = slotPositions[0][1] + cellSize;
        weaponLines[1][0] = slotPositions[0][0] + cellSize / 2;
        weaponLines[1][1] = slotPositions[6][1] + cellSize / 2 + 1;
        weaponLines[2][0] = slotPositions[0][0] + cellSize / 2;
        weaponLines[2][1] = slotPositions[6][1] + cellSize / 2;
        weaponLines[3][0] = slotPositions[6][0];
        weaponLines[3][1] = slotPositions[6][1] + cellSize / 2;
        // Slot 1 path: down half of rowGapTop, across to the centre x of slot 6, then down to its
        // top. Slot 2 follows the same shape.
        armorLines = ArrayFactory.newPointArray(6, 2);
        armorLines[0][0] = slotPositions[1][0] + cellSize / 2;
        armorLines[0][1] = slotPositions[1][1] + cellSize;
        armorLines[1][0] = slotPositions[1][0] + cellSize / 2;
        armorLines[1][1] = (slotPositions[1][1] + cellSize) + rowGapTop / 2;
        armorLines[2][0] = slotPositions[1][0] + cellSize / 2;
        armorLines[2][1] = ((slotPositions[1][1] + cellSize) + rowGapTop / 2) - 1;
        armorLines[3][0] = slotPositions[6][0] + cellSize / 2;
        armorLines[3][1] = ((slotPositions[1][1] + cellSize) + rowGapTop / 2) - 1;
        armorLines[4][0] = slotPositions[6][0] + cellSize / 2;
        armorLines[4][1] = (slotPositions[1][1] + cellSize) + rowGapTop / 2;
        armorLines[5][0] = slotPositions[6][0] + cellSize / 2;
        armorLines[5][1] = slotPositions[6][1];
        accessoryLines = ArrayFactory.newPointArray(6, 2);
        accessoryLines[0][0] = slotPositions[2][0] + cellSize / 2;
        accessoryLines[0][1] = slotPositions[2][1] + cellSize;
        accessoryLines[1][0] = slotPositions[2][0] + cellSize / 2;
        accessoryLines[1][1] = (slotPositions[2][1] + cellSize) + rowGapTop / 2;
        accessoryLines[2][0] = slotPositions[2][0] + cellSize / 2;
        accessoryLines[2][1] = (slotPositions[2][1] + cellSize) + rowGapTop / 2;
        accessoryLines[3][0] = slotPositions[6][0] + cellSize / 2;
        accessoryLines[3][1] = (slotPositions[2][1] + cellSize) + rowGapTop / 2;
        accessoryLines[4][0] = slotPositions[6][0] + cellSize / 2;
        accessoryLines[4][1] = (slotPositions[2][1] + cellSize) + rowGapTop / 2;
        accessoryLines[5][0] = slotPositions[6][0] + cellSize / 2;
        accessoryLines[5][1] = slotPositions[6][1];
        // Slot 3 path: down to the result slot's middle height, then across to the right edge of
        // slot 6.
        ringLines = ArrayFactory.newPointArray(4, 2);
        ringLines[0][0] = slotPositions[3][0] + cellSize / 2;
        ringLines[0][1] = slotPositions[3][1] + cellSize;
        ringLines[1][0] = slotPositions[3][0] + cellSize / 2;
        ringLines[1][1] = slotPositions[6][1] + cellSize / 2;
        ringLines[2][0] = slotPositions[3][0] + cellSize / 2;
        ringLines[2][1] = slotPositions[6][1] + cellSize / 2;
        ringLines[3][0] = slotPositions[6][0] + cellSize;
        ringLines[3][1] = slotPositions[6][1] + cellSize / 2;
        // Slot 4 path: up from its top by half of rowGapBottom, across to the centre x of slot 6,
        // then up to its bottom edge. Slot 5 follows the same shape.
        bagLines = ArrayFactory.newPointArray(6, 2);
        bagLines[0][0] = slotPositions[4][0] + cellSize / 2;
        bagLines[0][1] = slotPositions[4][1];
        bagLines[1][0] = slotPositions[4][0] + cellSize / 2;
        bagLines[1][1] = slotPositions[4][1] - rowGapBottom / 2;
        bagLines[2][0] = slotPositions[4][0] + cellSize / 2;
        bagLines[2][1] = slotPositions[4][1] - rowGapBottom / 2;
        bagLines[3][0] = slotPositions[6][0] + cellSize / 2;
        bagLines[3][1] = slotPositions[4][1] - rowGapBottom / 2;
        bagLines[4][0] = slotPositions[6][0] + cellSize / 2;
        bagLines[4][1] = slotPositions[4][1] - rowGapBottom / 2;
        bagLines[5][0] = slotPositions[6][0] + cellSize / 2;
        bagLines[5][1] = slotPositions[6][1] + cellSize;
        stoneLines = ArrayFactory.newPointArray(6, 2);
        stoneLines[0][0] = slotPositions[5][0] + cellSize / 2;
        stoneLines[0][1] = slotPositions[5][1];
        stoneLines[1][0] = slotPositions[5][0] + cellSize / 2;
        stoneLines[1][1] = slotPositions[5][1] - rowGapBottom / 2;
        stoneLines[2][0] = slotPositions[5][0] + cellSize / 2;
        stoneLines[2][1] = (slotPositions[5][1] - rowGapBottom / 2) + 1;
        stoneLines[3][0] = slotPositions[6][0] + cellSize / 2;
        stoneLines[3][1] = (slotPositions[5][1] - rowGapBottom / 2) + 1;
        stoneLines[4][0] = slotPositions[6][0] + cellSize / 2;
        stoneLines[4][1] = slotPositions[5][1] - rowGapBottom / 2;
        stoneLines[5][0] = slotPositions[6][0] + cellSize / 2;
        stoneLines[5][1] = slotPositions[6][1] + cellSize;
    }

    /**
     * Receives the upgrade result. It moves the cursor to slot 6 and refreshes while still
     * interactive, so the pane scrolls to the result. It then blocks input and restarts the
     * animation from phase 0, holding the item for phase 3.
     */
    public final void onItemChanged(int i, Item item)
    {
        resultCode = i;
        focus = 0;
        slotCursor = 6;
        cursorX = slotPositions[slotCursor][0];
        cursorY = slotPositions[slotCursor][1];
        selectedItem = null;
        refresh(true);
        interactive = false;
        animState = 0;
        frameCounter = 0;
        pendingItem = item;
    }

    public static void cinitclone()
    {
    }

    /**
     * Nulls the shared commands and names. These must be set again before the panel is used:
     * buildCommands() would add nulls, and the hint would fall back to "0".
     */
    public static void clears()
    {
        cmdUpgrade = null;
        cmdAddMaterial = null;
        cmdRemove = null;
        cmdAddBonus = null;
        cmdAddProtect = null;
        names = null;
    }

}

/*
 * Runs a level-up screen built from seven slots: four base-stone slots in a top row, two slots
 * below for bonus and extra stones, and one result slot between them, plus a scrolling grid of
 * eligible stones taken from the player's inventory. loadItem seeds slot 0 and rebuilds the grid.
 * Keys (handleActions) and pointer input (updateButtons) move the selection between slot mode and
 * grid mode, and refresh turns that selection into a focused item and a list of hint commands.
 * onPointerDown runs those commands to place, remove or confirm stones. open disables input and
 * makes tick play a four-phase particle animation that ends by putting the given item in the
 * result slot.
 */
package game11;

/**
 * Overrides the EntryListPanel hooks (tick, renderHud, handleActions, updateButtons,
 * onPointerDown, setItems) and uses the inherited slotCount as the input mode: 0 means the seven
 * slots are selected, 1 means the stone grid is.
 */
public final class LevelUpTab extends EntryListPanel {
  /**
   * Vertical scroller for the panel content; renderHud translates by its offset, and effect
   * positions in tick subtract it.
   */
  private ScrollBar scrollBar;
  /**
   * Buttons currently shown; setItems either replaces this with the hint list it receives or fills
   * it with the single overflow button.
   */
  private ObjectList commands;
  /**
   * Shared menu entries that buildHints chooses from; clears() sets them to null.
   */
  public static MenuItem hintAnyEmpty;
  public static MenuItem hintWeaponEmpty;
  public static MenuItem hintTabEmpty;
  public static MenuItem hintAccessoryEmpty;
  public static MenuItem hintBootsEmpty;
  /**
   * Grid width taken from gridColumns; rows is derived from the stone count in computeLayout and
   * never drops below 2.
   */
  private int columns;
  private int rows;
  /**
   * Horizontal gap between slot frames in a row, and the extra spacing above the stone grid.
   */
  private int slotGap;
  /**
   * Side of one slot frame, read from the width of frame image 4 so that icons and frames line up.
   */
  private int slotSize;
  /**
   * Vertical gap between the top row and the result slot; the connectors of slots 1 and 2 turn
   * halfway down it.
   */
  private int rowGap3;
  /**
   * Gap above the bottom row; the connectors of slots 4 and 5 turn halfway up it.
   */
  private int sectionGap;
  /**
   * Position of the status text and gauge row, which sits just above the stone grid; set by
   * computeLayout.
   */
  private int barX;
  private int barY;
  private int barHeight;
  /**
   * Sum of slot bonuses from recalcBonus, from 0 to 100; the gauge eases toward it.
   */
  private int bonusPercent = 0;
  /**
   * Displayed gauge value; tick moves it halfway toward bonusPercent on every frame.
   */
  private int gauge;
  /**
   * Screen position of the last cursor drawn; refresh uses cursorY as its scroll target and
   * updateTitle places the title from it.
   */
  private int cursorX;
  private int cursorY;
  /**
   * Index into slots (0 to 6) while in slot mode; set to -1 when the selection leaves the panel to
   * the left.
   */
  private int selectedSlot;
  /**
   * Index into stoneItems while in grid mode; the cell is column selectedItem % columns, row
   * selectedItem / columns.
   */
  private int selectedItem;
  /**
   * Animation phase that tick uses while active13 is false.
   */
  private int phase;
  /**
   * Result passed to open; 0 picks effect 208 at step 45 of phase 2 and any other value picks 207.
   * It is -1 when no animation is pending.
   */
  private int resultCode;
  /**
   * Converted copies of inventory stones, with counts reduced by the stones already slotted; drawn
   * as the grid.
   */
  private ObjectList stoneItems;
  /**
   * Item whose details, title and hints are shown; chosen by refresh from the selected slot or
   * grid cell.
   */
  private Item focusItem;
  /**
   * True while the panel accepts input and shows the grid; open sets it false and phase 3 of tick
   * sets it true again.
   */
  private boolean active13 = true;
  /**
   * While true, renderHud hides the slot icons so only the moving particles are visible.
   */
  private boolean animating = false;
  /**
   * Text table indexed by the enchantment of the item in slot 0 to produce statusText.
   */
  public static String[] itemNames;
  private String statusText = "";
  /**
   * One x,y pair per slot, in content coordinates before scrolling; fixed by the constructor.
   */
  private int[][] slotPositions;
  /**
   * Items placed in the slots; index 6 is the result slot, and every loop over length - 1 skips
   * it.
   */
  private Item[] slots;
  /**
   * Per-slot flags; drawConnectors skips a slot whose flag is false, and phase 1 clears the flag
   * of each particle that finishes.
   */
  private boolean[] slotActive;
  /**
   * Connector path for slot 0 (four points); points are drawn as segments 0-1, 2-3 and, for
   * six-point paths, 4-5.
   */
  private int[][] connectorLines0;
  /**
   * Six-point paths for slots 1, 2, 4 and 5, and the four-point path for slot 3; particles travel
   * through points 0, 1, 3 and then 5 when it exists.
   */
  private int[][] connectorLines1;
  private int[][] connectorLines2;
  private int[][] connectorLines3;
  private int[][] connectorLines4;
  private int[][] connectorLines5;
  /**
   * Particles of the current animation, one per filled slot 0 to 5; cleared when phase 1 ends.
   */
  private ObjectList animItems;
  /**
   * Frame sequence for particle sprites, indexed by age modulo its length of 10.
   */
  private byte[] animFrames;
  /**
   * Frame counter inside phases 2 and 3; reset to 0 when each of those phases begins.
   */
  private int stepCounter;
  /**
   * Item handed to open; placed in the result slot on the first step of phase 3, then set back to
   * null.
   */
  private Item pendingItem;

  static {
    // cinitclone has an empty body, so registration is the only work this block does.
    Static.regClass(32);
    cinitclone();
  }

  public LevelUpTab(String paramString) {
    this.commands = new ObjectList("Tab_Clan_Home cmdList");
    this.stoneItems = new ObjectList("Tab_lvupStone vecItem");
    // The ten animation frames hold 0, 0, 1, 1, 2, 2, 1, 1, 2, 2, so each frame shows for two
    // ticks.
    byte[] arrayOfByte = new byte[10];
    arrayOfByte[2] = 1;
    arrayOfByte[3] = 1;
    arrayOfByte[4] = 2;
    arrayOfByte[5] = 2;
    arrayOfByte[6] = 1;
    arrayOfByte[7] = 1;
    arrayOfByte[8] = 2;
    arrayOfByte[9] = 2;
    this.animFrames = arrayOfByte;
    this.stepCounter = 0;
    this.enabled = true;
    this.iconIndex = 7;
    this.priority = 8;
    this.label = paramString;
    this.scrollBar = new ScrollBar(panelX5, panelY5, panelWidth, panelHeight, 0, 0, 10, true);
    // slotSize drives every position below, so it must be set before the layout math.
    this.slotSize = GameImage.getScaledWidth(HudPanels.frameImages[4].image);
    this.slotGap = 4;
    this.rowGap3 = 15;
    this.sectionGap = 10;
    this.barHeight = 5;
    this.slotPositions = IntPairs.createPairs(7, 2);
    this.slots = new Item[7];
    // x of the result slot: a single frame centred in the panel.
    int i = panelX5 + (panelWidth - this.slotSize) / 2;
    // Left edge of a centred four-slot row. Example: slotSize 30 and gap 4 give a row width of
    // 4*34-4 = 132; a panel 200 wide starts the row at panelX5 + 34.
    int j = panelX5 + (panelWidth - (4 * (this.slotSize + this.slotGap) - this.slotGap)) / 2;
    // Top row y, 5 pixels below the panel top.
    int k = 5 + panelY5;
    // Bottom row y: below the top row, the result slot, both gaps and sectionGap.
    int m = k + slotSize + rowGap + rowGap3 + slotSize + rowGap + sectionGap;
    // slots 0-3 form the top row, 4-5 the bottom row, 6 is the result slot between them
    for (int n = 0; n < this.slotPositions.length; n++) {
      if (n < 4) {
        this.slotPositions[n][0] = (j + n * (this.slotSize + this.slotGap));
        this.slotPositions[n][1] = k;
      } else if (n < 6) {
        // Using n - 3 puts slot 4 under slot 1 and slot 5 under slot 2, so both sit under the
        // middle of the row.
        this.slotPositions[n][0] = (j + (n - 3) * (this.slotSize + this.slotGap));
        this.slotPositions[n][1] = m;
      } else {
        this.slotPositions[n][0] = i;
        // The result slot sits rowGap + rowGap3 below the top row.
        this.slotPositions[n][1] = (k + slotSize + rowGap + rowGap3);
      }
    }
    // Connector points are derived from slotPositions, so this has to follow the loop.
    layoutConnectors(-1);
    // The grid is still empty here, so computeLayout gives the minimum two rows; refresh then sees
    // no stones and stays in slot mode.
    computeLayout();
    refresh(false);
    this.active13 = true;
    this.animating = false;
    this.animItems = new ObjectList();
    this.resultCode = -1;
    this.statusText = "";
  }

  private void computeLayout() {
    int i = this.stoneItems.size();
    this.columns = gridColumns;
    // Ceiling division: 7 stones in 5 columns give 2 rows, 10 give 2, 11 give 3.
    this.rows = ((i % this.columns == 0) ? i / this.columns : i / this.columns + 1);
    if (this.rows < 2) {
      this.rows = 2;
    }
    // Scroll range: total content height minus the panel height. The content is the 5-pixel
    // margin, three slot heights with their gaps, the gauge row and every grid row.
    int i1 = 5 + slotSize + rowGap3 + slotSize + sectionGap + slotSize + rowGap3 + barHeight + rowGap + this.rows * (slotSize + rowGap) + 5 - panelHeight;
    this.scrollBar.setHeight(i1);
    this.barX = (2 + panelX5);
    // Anchors the gauge row above a grid that ends at the panel bottom.
    this.barY = (panelY5 + panelHeight - this.rows * (slotSize + rowGap) - rowGap - barHeight - slotGap);
    // If that anchor would overlap the slot block (the grid is taller than the space left), the
    // row is placed right under the slots and the grid scrolls instead.
    if (this.barY < panelY5 + 5 + slotSize + rowGap3 + slotSize + sectionGap + slotSize + rowGap3 + barHeight + rowGap) {
      this.barY = (panelY5 + 5 + slotSize + rowGap3 + slotSize + sectionGap + slotSize + rowGap3);
    }
  }

  /**
   * Lazily creates seven flags. Index -1 sets every flag, indices of 7 or more are ignored, and
   * any other index must be 0 to 6.
   */
  private void setSlotActive(int paramInt, boolean paramBoolean) {
    if (this.slotActive == null)
      this.slotActive = new boolean[7];
    if (paramInt == -1) {
      for (int i = 0; i < this.slotActive.length; i++)
        this.slotActive[i] = paramBoolean;
      return;
    }
    if (paramInt < this.slotActive.length)
      this.slotActive[paramInt] = paramBoolean;
  }

  /**
   * Starts a session with one item: fresh empty slots, the item in slot 0, and the grid rebuilt
   * against it. slots must be set before rebuildStoneList, which subtracts slotted stones. Input
   * ends in grid mode on the first stone.
   */
  public final void loadItem(Item paramItem) {
    this.slots = new Item[7];
    setSlotActive(-1, true);
    setSlotItem(0, paramItem);
    rebuildStoneList();
    // With only slot 0 filled, the bonus becomes 20.
    recalcBonus();
    this.active13 = true;
    this.animating = false;
    this.animItems = new ObjectList();
    this.resultCode = -1;
    layoutConnectors(-1);
    this.slotCount = 1;
    this.selectedSlot = 0;
    this.selectedItem = 0;
    refresh(true);
  }

  /**
   * Rebuilds stoneItems from PlayerActor.inventory using converted copies that keep the inventory
   * count. With slots null, every base, bonus and extra stone is listed at full count. Otherwise
   * the rules in the two branches below decide.
   */
  private void rebuildStoneList() {
    this.stoneItems.clear();
    for (int i = 0; i < PlayerActor.inventory.size(); i++) {
      Item localObject1 = (Item)PlayerActor.inventory.get(i);
      if (localObject1 != null) {
        boolean localBoolean = false;
        Item localObject2 = new Item();
        Object localObject3 = null;
        localObject2 = Item.convertItem(localObject1, (short)0);
        localObject2.count = localObject1.count;
        // slots is null only while phase 3 of tick or command 6 rebuilds the list between
        // sessions.
        if (this.slots == null) {
          if ((PieceRules.isBaseStone(localObject2.category)) || (PieceRules.isBonusStone(localObject2.category)) || (PieceRules.isExtraStone(localObject2.category)))
            this.stoneItems.add(localObject2);
        } else if ((PieceRules.isBonusStone(localObject2.category)) || (PieceRules.isExtraStone(localObject2.category))) {
          localBoolean = false;
          for (int j = 4; j < 6; j++) {
            if (this.slots[j] == null)
              continue;
            if (localObject2.itemId == this.slots[j].itemId) {
              if ((localObject1.bound == this.slots[j].bound))
                localObject2.count -= 1;
              if (localObject2.count > 0)
                localBoolean = true;
              else {
                localBoolean = false;
              }
            }
          }
          if (!(localBoolean) && (localObject1.count > 0))
            localBoolean = true;
          if (localBoolean)
            this.stoneItems.add(localObject2);
        } else {
          // Base stones are listed only if some top slot already holds the same id and bound flag
          // and stock remains after subtracting the slotted ones. Example: 3 in inventory and slot
          // 0 holds one gives 2 listed; three slots holding it give 0, so it is not listed.
          if (!(PieceRules.isBaseStone(localObject2.category)))
            continue;
          localBoolean = false;
          for (int j = 0; j < 4; j++) {
            if ((this.slots[j] == null) || (localObject2.itemId != this.slots[j].itemId) || (localObject1.bound != this.slots[j].bound))
              continue;
            localObject2.count -= 1;
            if (localObject2.count > 0)
              localBoolean = true;
            else
              localBoolean = false;
          }
          if (localBoolean)
            this.stoneItems.add(localObject2);
        }
      }
    }
    // The stone count changed, so rows, scroll range and gauge position are recomputed.
    computeLayout();
  }

  /**
   * Stores the result of convertItem rather than the given object and marks the slot active; null
   * empties the slot and makes it inactive.
   */
  private void setSlotItem(int paramInt, Item paramItem) {
    if (paramItem != null) {
      this.slots[paramInt] = new Item();
      this.slots[paramInt] = Item.convertItem(paramItem, (short)1);
      setSlotActive(paramInt, true);
    } else {
      this.slots[paramInt] = null;
      setSlotActive(paramInt, false);
    }
  }

  /**
   * Per-frame update. It follows the scroll bar, shows the focused item's info, eases the gauge
   * and, while input is off, advances the result animation. It ends by refreshing the status text
   * from slot 0.
   */
  public final void tick() {
    super.tick();
    int offset = this.scrollBar.offset;
    this.scrollBar.update();
    // When the scroll offset is unchanged and no drag is in progress, the normal state update
    // runs; any scroll movement re-lays the slots instead.
    if ((this.scrollBar.offset == offset) && (!this.scrollBar.dragging)) {
      if (this.focusItem != null)
        updateState();
    } else {
      refreshSlots();
    }
    if (this.focusItem != null) {
      drawLabeledText(this.focusItem.listHeight, infoBaseY - GameScreen2.chatLineHeight - 5);
      setItemInfo(this.focusItem);
    }
    // Gauge easing example with a target of 40, starting at 0: 20, 30, 35, 37, 38, 39, then
    // snapped to 40 once the difference is under 2.
    this.gauge = ((this.bonusPercent + this.gauge) / 2);
    if (MathUtil.abs(this.gauge - this.bonusPercent) < 2)
      this.gauge = this.bonusPercent;
    // animation phases: 0 spawn particles, 1 move them along the connectors, 2 result effect, 3 reset
    if (!(this.active13)) {
      // Effects are positioned on screen without the translation renderHud applies, so their y
      // subtracts the scroll offset. Particle coordinates stay in content space because renderHud
      // draws them after translating.
      int j = 0;
      if (this.scrollBar != null) {
        j = this.scrollBar.offset;
      }
      if (this.phase < 2) {
        // Every seventh frame during phases 0 and 1, effect 122 spawns at the centre of the result
        // slot.
        if (GameScreen2.frameCount % 7 == 0) {
          spawnEffect(122, MathUtil.random(3), this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - j + this.slotSize / 2, 0, 0);
        }
      }
      int k;
      int m;
      int n;
      int i1;
      int i2;
      int i3;
      int i4;
      Particle localParticle;
      if (this.phase == 0) {
        this.animItems = new ObjectList();
        if (this.slots != null) {
          // length - 1 keeps the result slot out of the animation, so one particle is made for
          // each filled slot 0 to 5.
          for (k = 0; k < this.slots.length - 1; k++) {
            if (this.slots[k] == null)
              continue;
            localParticle = new Particle();
            localParticle.slot = k;
            localParticle.x = (this.slotPositions[k][0] + this.slotSize / 2);
            localParticle.y = (this.slotPositions[k][1] + this.slotSize / 2);
            localParticle.sprite = new FrameSprite(27);
            // Defaults to slot 0's path; the chain below swaps in the path of the particle's own
            // slot.
            m = this.connectorLines0[0][0];
            n = this.connectorLines0[0][1];
            if (k == 1) {
              m = this.connectorLines1[0][0];
              n = this.connectorLines1[0][1];
            } else if (k == 2) {
              m = this.connectorLines2[0][0];
              n = this.connectorLines2[0][1];
            } else if (k == 3) {
              m = this.connectorLines3[0][0];
              n = this.connectorLines3[0][1];
            } else if (k == 4) {
              m = this.connectorLines4[0][0];
              n = this.connectorLines4[0][1];
            } else if (k == 5) {
              m = this.connectorLines5[0][0];
              n = this.connectorLines5[0][1];
            }
            localParticle.targetX = m;
            localParticle.targetY = n;
            localParticle.pending = false;
            localParticle.done = false;
            localParticle.kind = 0;
            // A particle only moves once its age exceeds its delay. The random starting age and
            // delay stagger the particles so they do not move together.
            localParticle.delay = (5 + MathUtil.random(10));
            localParticle.age = MathUtil.random(20);
            this.animItems.add(localParticle);
            spawnEffect(62, 0, localParticle.x, localParticle.y + 15 - j, 0, 0);
          }
        }
        // phase 1 starts on the next tick; animating hides the slot icons from now until the reset
        // in phase 3.
        this.phase = 1;
        this.animating = true;
      } else if (this.phase == 1) {
        // n starts at the particle count and is lowered once for each finished particle in this
        // pass; when it reaches 0, phase 2 begins.
        n = this.animItems.size();
        for (i1 = 0; i1 < this.animItems.size(); i1++) {
          localParticle = (Particle)this.animItems.get(i1);
          if (localParticle == null)
            continue;
          localParticle.age += 1;
          if (localParticle.age > localParticle.delay) {
            // On reaching its target a particle moves to the next leg. kind 0 heads to point 1 and
            // kind 1 to point 3. kind 2 either finishes or, for six-point paths, takes one more
            // leg to point 5.
            if ((localParticle.x == localParticle.targetX) && (localParticle.y == localParticle.targetY)) {
              if (localParticle.kind == 0) {
                int i5 = this.connectorLines0[1][0];
                i3 = this.connectorLines0[1][1];
                if (localParticle.slot == 1) {
                  i5 = this.connectorLines1[1][0];
                  i3 = this.connectorLines1[1][1];
                } else if (localParticle.slot == 2) {
                  i5 = this.connectorLines2[1][0];
                  i3 = this.connectorLines2[1][1];
                } else if (localParticle.slot == 3) {
                  i5 = this.connectorLines3[1][0];
                  i3 = this.connectorLines3[1][1];
                } else if (localParticle.slot == 4) {
                  i5 = this.connectorLines4[1][0];
                  i3 = this.connectorLines4[1][1];
                } else if (localParticle.slot == 5) {
                  i5 = this.connectorLines5[1][0];
                  i3 = this.connectorLines5[1][1];
                }
                localParticle.targetX = i5;
                localParticle.targetY = i3;
                localParticle.kind = 1;
              } else if (localParticle.kind == 1) {
                int i6 = this.connectorLines0[3][0];
                i3 = this.connectorLines0[3][1];
                // pending marks the end of the path: slots 0 and 3 have only four points, so point
                // 3 next to the result slot is their last stop.
                localParticle.pending = true;
                if (localParticle.slot == 1) {
                  i6 = this.connectorLines1[3][0];
                  i3 = this.connectorLines1[3][1];
                  localParticle.pending = false;
                } else if (localParticle.slot == 2) {
                  i6 = this.connectorLines2[3][0];
                  i3 = this.connectorLines2[3][1];
                  localParticle.pending = false;
                } else if (localParticle.slot == 3) {
                  i6 = this.connectorLines3[3][0];
                  i3 = this.connectorLines3[3][1];
                  localParticle.pending = true;
                } else if (localParticle.slot == 4) {
                  i6 = this.connectorLines4[3][0];
                  i3 = this.connectorLines4[3][1];
                  localParticle.pending = false;
                } else if (localParticle.slot == 5) {
                  i6 = this.connectorLines5[3][0];
                  i3 = this.connectorLines5[3][1];
                  localParticle.pending = false;
                }
                localParticle.targetX = i6;
                localParticle.targetY = i3;
                localParticle.kind = 2;
              } else if (localParticle.kind == 2) {
                // A particle that reaches the end of its path is done, and its slot is made
                // inactive so its connector disappears.
                if ((!(localParticle.done)) && (localParticle.pending)) {
                  localParticle.done = true;
                  setSlotActive(localParticle.slot, false);
                }
                // Slots 1, 2, 4 and 5 get one more leg to point 5 on the result slot's edge;
                // pending is set so the next arrival finishes them.
                if (!localParticle.done) {
                  i2 = localParticle.targetX;
                  i3 = localParticle.targetY;
                  localParticle.pending = true;
                  if (localParticle.slot == 1) {
                    i2 = this.connectorLines1[5][0];
                    i3 = this.connectorLines1[5][1];
                  } else if (localParticle.slot == 2) {
                    i2 = this.connectorLines2[5][0];
                    i3 = this.connectorLines2[5][1];
                  } else if (localParticle.slot == 4) {
                    i2 = this.connectorLines4[5][0];
                    i3 = this.connectorLines4[5][1];
                  } else if (localParticle.slot == 5) {
                    i2 = this.connectorLines5[5][0];
                    i3 = this.connectorLines5[5][1];
                  }
                  localParticle.targetX = i2;
                  localParticle.targetY = i3;
                }
              }
            } else {
              // Moves by a fixed step per tick on each axis independently, snapping when closer
              // than one step, so a leg needing both axes moves diagonally until one axis matches.
              i3 = localParticle.targetX;
              i4 = localParticle.targetY;
              if (MathUtil.abs(localParticle.x - i3) < MathUtil.abs(1))
                localParticle.x = i3;
              else {
                if (localParticle.x > i3)
                  localParticle.x -= MathUtil.abs(1);
                if (localParticle.x < i3)
                  localParticle.x += MathUtil.abs(1);
              }
              if (MathUtil.abs(localParticle.y - i4) < MathUtil.abs(1))
                localParticle.y = i4;
              else {
                if (localParticle.y > i4)
                  localParticle.y -= MathUtil.abs(1);
                if (localParticle.y < i4)
                  localParticle.y += MathUtil.abs(1);
              }
            }
          }
          if (localParticle.done) {
            n--;
          }
          if (n <= 0) {
            this.phase = 2;
            this.stepCounter = 0;
            // Clearing the list ends particle drawing in renderHud; phase 2 counts its own steps
            // from 0.
            this.animItems.clear();
          }
        }
      } else if (this.phase == 2) {
        this.stepCounter += 1;
        // Effect 141 repeats every third frame for the first 25 steps. Step 45 shows the result
        // effect chosen by resultCode, and step 50 moves on to the reset phase.
        if ((this.stepCounter <= 25) && (GameScreen2.frameCount % 3 == 0)) {
          spawnEffect(141, MathUtil.random(3), this.slotPositions[6][0] + this.slotSize / 2, this.slotPositions[6][1] - j + this.slotSize / 2, 0, 0);
        }
        if (this.stepCounter == 45) {
          if (this.resultCode == 0) {
            k = this.slotPositions[6][0] + this.slotSize / 2;
            i4 = this.slotPositions[6][1] - j + this.slotSize / 2 + 10;
            spawnEffect(208, 0, k, i4, 0, 0);
          } else {
            k = this.slotPositions[6][0] + this.slotSize / 2 - 5;
            i4 = this.slotPositions[6][1] - j + this.slotSize / 2;
            spawnEffect(207, 0, k, i4, 0, 0);
          }
        }
        if (this.stepCounter == 50) {
          this.phase = 3;
          this.stepCounter = 0;
        }
      } else if (this.phase == 3) {
        this.stepCounter += 1;
        if (this.stepCounter == 1) {
          // Setting slots to null makes rebuildStoneList list every stone at full inventory count
          // before the empty slots are created.
          this.slots = null;
          rebuildStoneList();
          this.slots = new Item[7];
          setSlotActive(-1, true);
          // The result slot is the only filled slot after the animation, holding the item given to
          // open.
          setSlotItem(6, this.pendingItem);
          this.pendingItem = null;
          layoutConnectors(-1);
          this.animItems = new ObjectList();
          this.resultCode = -1;
          this.animating = false;
        }
        // After 20 more frames, focus and hints are rebuilt and input is turned back on; phase
        // returns to 0 for the next call to open.
        if (this.stepCounter == 20) {
          refresh(true);
          this.active13 = true;
          this.phase = 0;
        }
      }
    }
    // If slot 0 is empty, the previous text stays. Any exception from a null table, a null slots
    // array or an out-of-range enchantment sets the text to "0".
    try {
      if (this.slots[0] == null)
        return;
      this.statusText = itemNames[this.slots[0].enchantment];
    } catch (Exception localException) {
      this.statusText = "0";
    }
  }

  /**
   * After the base reset, the command list is rebuilt from the current focus and the slots are
   * re-laid.
   */
  public final void resetTimer() {
    super.resetTimer();
    this.commands.clear();
    setItems(buildHints());
    refreshSlots();
  }

  /**
   * Draws the panel inside a clip of the panel rectangle, translated by the scroll offset, so
   * everything until clipScreen uses content coordinates.
   */
  public final void renderHud(ScaledGraphics paramCanvas) {
    super.renderHud(paramCanvas);
    paramCanvas.clipRect(panelX5, panelY5, panelWidth, panelHeight);
    paramCanvas.translate(0, -this.scrollBar.offset);
    // Stone icons are shown only while input is on. Index i maps to column i % columns and row i /
    // columns: with 5 columns, i = 7 is column 2, row 1.
    if (this.active13) {
      for (int i = 0; i < this.stoneItems.size(); i++) {
        Item localObject1 = (Item)this.stoneItems.get(i);
        if (localObject1 != null) {
          int j = panelX5 + rowGap;
          int k = this.barY + this.barHeight + rowGap + this.slotGap + i / this.columns * (this.slotSize + rowGap);
          localObject1.drawItem(paramCanvas, j + i % this.columns * (this.slotSize + rowGap), k, this.slotSize, true, true);
        }
      }
    }
    // Empty frames cover all rows × columns cells, including cells past the last stone, and are
    // drawn over the icons.
    for (int j = 0; j < this.rows; j++)
      for (int k = 0; k < this.columns; k++) {
        int m = panelX5 + rowGap + k * (this.slotSize + rowGap);
        int n = this.barY + this.barHeight + rowGap + this.slotGap + j * (this.slotSize + rowGap);
        paramCanvas.drawImageRegion(HudPanels.frameImages[4], 0, 0, this.slotSize, this.slotSize, 0, m, n, 0);
      }
    // Connectors are drawn before the slot icons and frames, so their ends are covered by the
    // slots.
    drawConnectors(paramCanvas);
    for (int j = 0; j < this.slotPositions.length; j++) {
      int k = this.slotPositions[j][0];
      int m = this.slotPositions[j][1];
      if ((this.slots != null) && (!(this.animating)) && (this.slots[j] != null)) {
        this.slots[j].drawItem(paramCanvas, k, m, this.slotSize, true, true);
      }
      // Empty bonus and extra slots show half of the i_tab_lvup image, centred in the frame: slot
      // 4 takes the lower half and slot 5 the upper half.
      if ((j == 4) || (j == 5)) {
        int n;
        if ((this.slots[j] == null)) {
          n = 1;
          if (j == 5)
            n = 0;
          GameImage image = HudPanels.loadImage("/interface/", "i_tab_lvup");
          if (image != null) {
            int i1 = GameImage.getScaledHeight(image.image) / 2;
            paramCanvas.drawImageRegion(image, 0, n * i1, GameImage.getScaledWidth(image.image), GameImage.getScaledHeight(image.image) / 2, 0, k + this.slotSize / 2, m + this.slotSize / 2, 3);
          }
        }
      }
      paramCanvas.drawImageRegion(HudPanels.frameImages[4], 0, 0, this.slotSize, this.slotSize, 0, k, m, 0);

    }
    // The cursor is drawn only in input state 1, on the selected slot in slot mode or on the
    // selected cell in grid mode. Its position is stored for drawMarker, refresh and updateTitle.
    if (GameScreen3.hasState((byte)1)) {
      if (this.slotCount == 0) {
        int i = this.selectedSlot;
        if ((i >= 0) && (i <= this.slotPositions.length)) {
          this.cursorX = this.slotPositions[i][0];
          this.cursorY = this.slotPositions[i][1];
          paramCanvas.drawImage(HudPanels.tileImage, this.cursorX, this.cursorY, 0);
        }
      } else if (this.slotCount == 1) {
        int m = this.selectedItem;
        int j = this.columns;
        if (m >= 0) {
          int n = m % j;
          int k = m / j;
          this.cursorX = (panelX5 + rowGap + n * (this.slotSize + rowGap));
          this.cursorY = (this.barY + this.barHeight + rowGap + k * (this.slotSize + rowGap) + this.slotGap);
          paramCanvas.drawImage(HudPanels.tileImage, this.cursorX, this.cursorY, 0);

        }
      }
    }
    // Particles are drawn once their delay has passed and until they are done. The frame is picked
    // from animFrames by age, and any exception skips the remaining particles for this frame.
    try {
      for (int tempI = 0; tempI < this.animItems.size(); tempI++) {
        Particle localParticle = (Particle)this.animItems.get(tempI);
        if (localParticle == null)
          continue;
        if (localParticle.done)
          continue;
        if (localParticle.age <= localParticle.delay)
          continue;
        if (localParticle.sprite == null)
          continue;
        int j = this.animFrames[(localParticle.age % this.animFrames.length)];
        localParticle.sprite.drawFrameAt(j, localParticle.x, localParticle.y, 0, 3, paramCanvas);
      }
    } catch (Exception localException) {
    }
    String k = "" + this.statusText;
    HudPanels.drawLabeledIcon(paramCanvas, k, TextRenderer.defaultFont, HudPanels.smallEdgeSprite, 1, 0, this.barX, this.barY, 0, 0, null);
    // The gauge is a 50-pixel bar right-aligned in the panel. The fill is gauge × 50 / 100 clamped
    // to 0..50 (gauge 60 gives 30 pixels), and its colour changes at 30 and 60.
    int i = 50;
    int m = panelX5 + panelWidth - i - rowGap;
    int n = this.barY + 1;
    paramCanvas.setColor(-8948105);
    paramCanvas.fillRect(m, n, i, this.barHeight);
    if (this.gauge > 0) {
      int i1 = this.gauge * i / 100;
      if (i1 <= 0)
        i1 = 0;
      else if (i1 > i)
        i1 = i;
      int i2;
      if (this.gauge < 30)
        i2 = -4592711;
      else if (this.gauge < 60)
        i2 = -10298782;
      else
        i2 = -8329666;
      paramCanvas.setColor(i2);
      paramCanvas.fillRect(m, n, i1, this.barHeight);
    }
    drawChildren(paramCanvas, 0);
    drawFeatureDetail(paramCanvas, this.focusItem, null, contentX, contentY, 0);
    GameScreen2.clipScreen(paramCanvas);
    // The marker gets the scroll offset explicitly because clipScreen has run by this point.
    if ((this.active13) &&
            (GameScreen3.hasState((byte)1)))
      drawMarker(paramCanvas, this.slotCount, this.cursorX, this.cursorY, panelY5, panelHeight, this.slotSize, this.scrollBar.offset);

    // On pointer devices, buttons are drawn only when no dialog is open and the message box has no
    // entries.
    if (GameScreen2.hasPointerEvents) {
      if ((this.commands != null) && (GameScreen2.isDialogClosed()) &&
              (GameScreen2.messageBox.entries.size() <= 0)) {
        for (int i3 = 0; i3 < this.commands.size(); i3++) {
          MenuItem localObject1 = (MenuItem)this.commands.get(i3);
          localObject1.render(paramCanvas, localObject1.posX, localObject1.posY);
        }
      }

    }
  }

  /**
   * Draws the connectors of each slot that is filled and active. The shared colour cycles through
   * three bands of a 20-frame period (frames 0-6, 7-12 and 13-19). Nothing is drawn from phase 2
   * on.
   */
  private void drawConnectors(ScaledGraphics paramCanvas) {
    try {
      if (GameScreen2.frameCount % 20 < 7)
        paramCanvas.setColor(-16399358);
      else if (GameScreen2.frameCount % 20 < 13)
        paramCanvas.setColor(-12002232);
      else {
        paramCanvas.setColor(-10298782);
      }

      if (this.phase >= 2)
        return;
      int k;
      int m;
      int n;
      int i2;
      int i3;
      int i4;
      int i1;
      // Slots 0 and 3 have four-point paths and draw two segments; the others draw three.
      if ((this.slots[0] != null) && (this.slotActive[0])) {
        k = this.connectorLines0[0][0];
        m = this.connectorLines0[0][1];
        n = this.connectorLines0[1][0];
        i1 = this.connectorLines0[1][1];
        i2 = this.connectorLines0[2][0];
        i3 = this.connectorLines0[2][1];
        i4 = this.connectorLines0[3][0];
        int i7 = this.connectorLines0[3][1];
        paramCanvas.drawThickLine(k, m, n, i1);
        paramCanvas.drawThickLine(i2, i3, i4, i7);
      }
      if ((this.slots[1] != null) && (this.slotActive[1])) {
        k = this.connectorLines1[0][0];
        m = this.connectorLines1[0][1];
        n = this.connectorLines1[1][0];
        i1 = this.connectorLines1[1][1];
        i2 = this.connectorLines1[2][0];
        i3 = this.connectorLines1[2][1];
        i4 = this.connectorLines1[3][0];
        int i5 = this.connectorLines1[3][1];
        int i6 = this.connectorLines1[4][0];
        int i7 = this.connectorLines1[4][1];
        int i8 = this.connectorLines1[5][0];
        int i9 = this.connectorLines1[5][1];
        paramCanvas.drawThickLine(k, m, n, i1);
        paramCanvas.drawThickLine(i2, i3, i4, i5);
        paramCanvas.drawThickLine(i6, i7, i8, i9);
      }
      if ((this.slots[2] != null) && (this.slotActive[2])) {
        k = this.connectorLines2[0][0];
        m = this.connectorLines2[0][1];
        n = this.connectorLines2[1][0];
        i1 = this.connectorLines2[1][1];
        i2 = this.connectorLines2[2][0];
        i3 = this.connectorLines2[2][1];
        i4 = this.connectorLines2[3][0];
        int i5 = this.connectorLines2[3][1];
        int i6 = this.connectorLines2[4][0];
        int i7 = this.connectorLines2[4][1];
        int i8 = this.connectorLines2[5][0];
        int i9 = this.connectorLines2[5][1];
        paramCanvas.drawThickLine(k, m, n, i1);
        paramCanvas.drawThickLine(i2, i3, i4, i5);
        paramCanvas.drawThickLine(i6, i7, i8, i9);
      }
      if ((this.slots[3] != null) && (this.slotActive[3])) {
        k = this.connectorLines3[0][0];
        m = this.connectorLines3[0][1];
        n = this.connectorLines3[1][0];
        i1 = this.connectorLines3[1][1];
        i2 = this.connectorLines3[2][0];
        i3 = this.connectorLines3[2][1];
        i4 = this.connectorLines3[3][0];
        int i5 = this.connectorLines3[3][1];
        paramCanvas.drawThickLine(k, m, n, i1);
        paramCanvas.drawThickLine(i2, i3, i4, i5);
      }
      if ((this.slots[4] != null) && (this.slotActive[4])) {
        k = this.connectorLines4[0][0];
        m = this.connectorLines4[0][1];
        n = this.connectorLines4[1][0];
        i1 = this.connectorLines4[1][1];
        i2 = this.connectorLines4[2][0];
        i3 = this.connectorLines4[2][1];
        i4 = this.connectorLines4[3][0];
        int i5 = this.connectorLines4[3][1];
        int i6 = this.connectorLines4[4][0];
        int i7 = this.connectorLines4[4][1];
        int i8 = this.connectorLines4[5][0];
        int i9 = this.connectorLines4[5][1];
        paramCanvas.drawThickLine(k, m, n, i1);
        paramCanvas.drawThickLine(i2, i3, i4, i5);
        paramCanvas.drawThickLine(i6, i7, i8, i9);
      }
      if ((this.slots[5] != null) && (this.slotActive[5])) {
        k = this.connectorLines5[0][0];
        m = this.connectorLines5[0][1];
        n = this.connectorLines5[1][0];
        i1 = this.connectorLines5[1][1];
        i2 = this.connectorLines5[2][0];
        i3 = this.connectorLines5[2][1];
        i4 = this.connectorLines5[3][0];
        int i5 = this.connectorLines5[3][1];
        int i6 = this.connectorLines5[4][0];
        int i7 = this.connectorLines5[4][1];
        int i8 = this.connectorLines5[5][0];
        int i9 = this.connectorLines5[5][1];
        paramCanvas.drawThickLine(k, m, n, i1);
        paramCanvas.drawThickLine(i2, i3, i4, i5);
        paramCanvas.drawThickLine(i6, i7, i8, i9);
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Recomputes the bonus. Each filled slot 0 to 5 gets bonus 20, but only slots 0 to 4 add it, so
   * the total ranges from 0 to 100. Example: slots 0, 1 and 5 filled give 40.
   */
  private void recalcBonus() {
    this.bonusPercent = 0;
    for (int j = 0; j < this.slots.length - 1; j++) {
      if (this.slots[j] == null)
        continue;
      this.slots[j].bonus = 20;
      if (j < 4) {
        this.bonusPercent += this.slots[j].bonus;
      } else {
        if (j != 4)
          continue;
        this.bonusPercent += this.slots[j].bonus;
      }
    }
  }

  /**
   * Arrow-key navigation, only while input is on and in state 1. Each handled direction is
   * released so a press moves the cursor once, and a move triggers refresh with scrolling.
   */
  public final void handleActions() {
    super.handleActions();
    if (!(this.active13)) {
      return;
    }
    int i1 = 0;
    if (GameScreen3.hasState((byte)1)) {
      // Column and row of the grid selection, taken before any move in this call.
      int m = this.selectedItem % this.columns;
      int n = this.selectedItem / this.columns;
      if (this.slotCount == 0) {
        if (GameScreen2.isDirectionPressed(2)) {
          // Direction 2 lowers the slot index, except from 6 and 4. Going below slot 0 sets -1 and
          // hands focus out with state 0.
          if ((this.selectedSlot != 6) && (this.selectedSlot != 4)) {
            this.selectedSlot -= 1;
            if (this.selectedSlot < 0) {
              this.selectedSlot = -1;
              GameScreen3.setState((byte)0);
            }
          }
          GameScreen2.releaseDirection(2);
          i1 = 1;
        } else if (GameScreen2.isDirectionPressed(0)) {
          // Direction 0 raises the index, except from the row ends 3 and 5 and from the result
          // slot.
          if ((this.selectedSlot != 6) && (this.selectedSlot != 3) && (this.selectedSlot != 5))
            this.selectedSlot += 1;
          GameScreen2.releaseDirection(0);
          i1 = 1;
        } else if (GameScreen2.isDirectionPressed(1)) {
          // Direction 1 goes from the bottom row to the result slot and from the result slot to
          // slot 0; the top row does not move.
          if ((this.selectedSlot == 4) || (this.selectedSlot == 5))
            this.selectedSlot = 6;
          else if (this.selectedSlot == 6)
            this.selectedSlot = 0;
          GameScreen2.releaseDirection(1);
          i1 = 1;
        } else if (GameScreen2.isDirectionPressed(3)) {
          // Direction 3 goes from the top row to the result slot, from the result slot to slot 4,
          // and from the bottom row into the grid at its first stone.
          if (this.selectedSlot < 4)
            this.selectedSlot = 6;
          else if (this.selectedSlot == 6)
            this.selectedSlot = 4;
          else if ((this.selectedSlot == 4) || (this.selectedSlot == 5)) {
            this.slotCount = 1;
            this.selectedItem = 0;
          }
          GameScreen2.releaseDirection(3);
          i1 = 1;
        }
      } else if (this.slotCount == 1) {
        // In grid mode the moves stay inside the column and row bounds. Leaving column 0 hands
        // focus out, and moving up from row 0 returns to slot 4 in slot mode.
        if (GameScreen2.isDirectionPressed(2)) {
          if (m > 0)
            this.selectedItem -= 1;
          else {
            GameScreen3.setState((byte)0);
          }
          GameScreen2.releaseDirection(2);
          i1 = 1;
        } else if (GameScreen2.isDirectionPressed(0)) {
          if (m < this.columns - 1)
            this.selectedItem += 1;
          GameScreen2.releaseDirection(0);
          i1 = 1;
        } else if (GameScreen2.isDirectionPressed(1)) {
          if (n > 0)
            this.selectedItem -= this.columns;
          else {
            this.selectedSlot = 4;
            this.slotCount = 0;
          }
          GameScreen2.releaseDirection(1);
          i1 = 1;
        } else if (GameScreen2.isDirectionPressed(3)) {
          if (this.selectedItem == -1)
            this.selectedItem = 0;
          else if (n < this.rows - 1)
            this.selectedItem += this.columns;
          GameScreen2.releaseDirection(3);
          i1 = 1;
        }
      }
      if (i1 != 0)
        refresh(true);
    }
  }

  /**
   * Pointer handling while input is on. The scroll bar and buttons update first, then a press
   * inside the panel hits a slot or a grid cell, switching mode and forcing input state 1.
   */
  public final void updateButtons() {
    super.updateButtons();
    if (!(this.active13)) {
      return;
    }
    this.scrollBar.handleInput();
    if (GameScreen2.messageBox.entries.size() <= 0) {
      if (this.commands != null) {
        for (int i = 0; i < this.commands.size(); i++) {
          MenuItem localObject1 = (MenuItem)this.commands.get(i);
          localObject1.update();
        }
      }
    }

    if (GameScreen2.isPointerInFirstRect(panelX5, panelY5, panelWidth, panelHeight, 0)) {

      for (int i = 0; i < this.slotPositions.length; i++) {
        if (GameScreen2.checkPointerRect(this.slotPositions[i][0], this.slotPositions[i][1], this.slotSize, this.slotSize, 0)) {
          this.slotCount = 0;
          if (this.selectedSlot != i) {
            this.selectedSlot = i;
          }
          refresh(false);
          if (!(GameScreen3.hasState((byte)1))) {
            GameScreen3.setState((byte)1);
          }

        }
      }

      // Converts the pointer to a grid index in content coordinates. Example: cells of 35 pixels
      // (slotSize 30, rowGap 5), a pointer 80 right and 40 below the grid top, and 5 columns give
      // column 2 + row 1 × 5 = 7. The index is used only if it is within the stone list.
      int k = GameScreen2.pointerX[0] - panelX5;
      int j = GameScreen2.pointerY[0] - (this.barY + this.barHeight + rowGap + this.slotGap);
      j += this.scrollBar.offset;
      int m = k / (this.slotSize + rowGap) + j / (this.slotSize + rowGap) * this.columns;
      int i1 = this.stoneItems.size();
      if ((m >= 0) && (m < i1)) {
        this.slotCount = 1;
        if (this.selectedItem != m) {
          this.selectedItem = m;
        }
        refresh(false);
        if (!(GameScreen3.hasState((byte)1))) {
          GameScreen3.setState((byte)1);

        }

      }

    }
  }

  /**
   * Recomputes focus and hints from the current mode. An empty grid forces slot mode. In slot mode
   * an out-of-range selectedSlot such as -1 keeps the previous focus. When asked, the scroll bar
   * targets the last cursor position.
   */
  private void refresh(boolean paramBoolean) {
    GameScreen2.messageBox.setState((byte)2);
    refreshSlots();
    setItems(null);
    if (this.stoneItems.size() <= 0) {
      this.slotCount = 0;
    }
    if (this.slotCount == 0) {
      if ((this.selectedSlot >= 0) && (this.selectedSlot < this.slots.length)) {
        this.focusItem = this.slots[this.selectedSlot];
      }
      setItems(buildHints());
    } else if (this.slotCount == 1) {
      // If the selected cell holds no item, the selection moves to the last stone; negative or
      // zero indices become 0 before the focus is read again.
      this.focusItem = ((Item)this.stoneItems.get(this.selectedItem));
      if (this.focusItem == null) {
        this.selectedItem = (this.stoneItems.size() - 1);
      }
      if (this.selectedItem <= 0) {
        this.selectedItem = 0;
      }
      this.focusItem = ((Item)this.stoneItems.get(this.selectedItem));
      setItems(buildHints());
    }
    if (paramBoolean)
      this.scrollBar.setTarget(this.cursorY - panelHeight);
  }

  /**
   * Builds the command list. No placement hint is offered on the result slot. In slot mode with a
   * focus, hintTabEmpty is offered. In grid mode the stone's category picks a hint only when a
   * matching slot is free: any of 0-3 for base stones, 4 for bonus stones, 5 for extra stones.
   * hintAnyEmpty is appended once if any slot 0 to 5 is filled.
   */
  private ObjectList buildHints() {
    ObjectList localVector = new ObjectList();
    if (GameScreen2.currentScene != null) {
      int i =  1;
      if ((this.slotCount == 0) && (this.selectedSlot == 6))
       i =0;
      if (i != 0) {

        if (this.focusItem != null)
          if (this.slotCount == 0) {
            localVector.add(hintTabEmpty);
          } else if (this.slotCount == 1) {
            if ((PieceRules.isBaseStone(this.focusItem.category))) {
              boolean bool = false;
              for (int m = 0; m < 4; m++) {
                if (this.slots[m] == null) {
                  bool = true;
                  break;
                }
              }
              if (bool)
                localVector.add(hintWeaponEmpty);
            } else if ((PieceRules.isBonusStone(this.focusItem.category))) {
              if (this.slots[4] == null)
                localVector.add(hintAccessoryEmpty);
            } else if ((PieceRules.isExtraStone(this.focusItem.category)) &&
                    (this.slots[5] == null)) {
              localVector.add(hintBootsEmpty);
            }
          }
        this.pageScroll.position = 0;
      }
      for (int j = 0; j < this.slots.length - 1; j++) {
        if (this.slots[j] != null) {
          localVector.add(hintAnyEmpty);
          break;
        }
      }
    }
    return localVector;
  }

  public final void updateTitle() {
    super.updateTitle();
    if (this.focusItem != null) {
      drawLabeledLine(this.focusItem.listHeight, 2);
    }
    setTitlePosition(this.cursorX + lineHeight + lineHeight / 2, this.cursorY + GameImage.getScaledHeight(HudPanels.tileImage.image) - 5 + GameImage.getScaledWidth(HudPanels.frameImages[4].image) + this.slotSize / 2);
  }

  /**
   * Installs command buttons. null leaves none. More than commandLimit - 1 entries collapse into
   * the single okButton. Otherwise the list itself becomes commands: laid out as buttons on
   * pointer devices, or mapped to the top, action and bottom buttons in that order for keys.
   */
  public final void setItems(ObjectList paramVector) {
    this.topButton = null;
    this.actionButton = null;
    this.commands.clear();
    if (paramVector == null)
      return;
    if (paramVector.size() > commandLimit - 1) {
      if (GameScreen2.hasPointerEvents) {
        this.okButton = layoutButton(listTop, listWidth, listHeight, layoutMode, -12, this.okButton, 1, commandLimit - 1, 1);
        this.commands.add(this.okButton);
        return;
      }
      this.actionButton = this.okButton;
      return;
    }
    this.commands = paramVector;
    for (int i = 0; i < this.commands.size(); i++) {
      MenuItem localObject1 = (MenuItem)this.commands.get(i);
      int j = 0;
      if (i > 0)
        j = 2;
      if (GameScreen2.hasPointerEvents) {
        layoutButton(listTop, listWidth, listHeight, layoutMode, -12, localObject1, j, commandLimit - 1, this.commands.size());
        continue;
      }
      if(i == 0)
        this.topButton = localObject1;
      if(i == 1)
        this.actionButton = localObject1;
      if(i == 2)
        this.bottomButton = localObject1;
    }
  }

  /**
   * Runs a command by id, then always calls the superclass. 1 shows the hints as a popup; 2 asks
   * for confirmation; 3, 4 and 5 place the focused stone into a top, bonus or extra slot; 6 takes
   * the selected slot's stone back.
   */
  public final void onPointerDown(int paramInt1, int paramInt2) {
    switch (paramInt1) {
      case 1: {
        ObjectList localObject5 = buildHints();
        GameScreen2.popupHost.showList(localObject5, 2, GameText.menuTitle, true);
        break;
      }
      case 2:
        // Confirmation needs a positive bonus and a filled top slot. The text names the first
        // filled top slot's item, the bonus percent and whether slot 5 is filled, and the filled
        // slots 0 to 5 go with the message.
        if (this.bonusPercent > 0) {
          Object localObject1 = "";
          for (int i = 0; i < 4; i++) {
            if (this.slots[i] == null)
              continue;
            localObject1 = this.slots[i].name;
            break;
          }
          if (!((String)localObject1).equals("")) {
            boolean localObject2 = false;
            if (this.slots[5] != null)
              localObject2 = true;
            Object localObject3 = GameText.lvupConfirmPrefix + " " + (String)localObject1 + " " + GameText.lvupConfirmWith + " " + GameText.lvupRateLabel + " " + this.bonusPercent + "%, " + (localObject2 ? GameText.lvupExtraYes : GameText.lvupExtraNo) + " " + PieceRules.lvupQuestionText + "?  ";
            ObjectList withSlots = new ObjectList();
            for (int j = 0; j < this.slots.length - 1; j++) {
              if (this.slots[j] == null)
                continue;
              withSlots.add(this.slots[j]);
            }
            ObjectList localObject5 = new ObjectList();
            localObject5.add(GameScreen2.messageBox.commands);
            GameScreen2.showMessageWith((String)localObject3, withSlots, localObject5);

          }

        }

        break;
      case 3:
        // Puts the focused stone in the first empty top slot, one unit at a time, and rebuilds the
        // grid from inventory. If all four are full nothing is placed, and the result slot is
        // cleared in either case.
        if ((this.slots != null) && (this.focusItem != null)) {
          setSlotItem(6, null);
          for (int j = 0; j < 4; j++) {
            if (this.slots[j] != null)
              continue;
            this.focusItem.count -= 1;
            setSlotItem(j, this.focusItem);
            if (this.focusItem.count == 0) {
              this.stoneItems.remove(this.focusItem);
            }
            rebuildStoneList();
            recalcBonus();
            refresh(false);
            break;
          }
          setSlotItem(6, null);
        }

        break;
      case 4:
        if ((this.slots != null) && (this.focusItem != null)) {
          // The unit is taken from the grid copy's count directly, without rebuilding the grid
          // from inventory.
          if (this.slots[4] == null) {
            this.focusItem.count -= 1;
            setSlotItem(4, this.focusItem);
            recalcBonus();
            refresh(false);
          }
        }
        break;
      case 5:
        if ((this.slots != null) && (this.focusItem != null)) {
          setSlotItem(6, null);
          if (this.slots[5] == null) {
            this.focusItem.count -= 1;
            setSlotItem(5, this.focusItem);
            recalcBonus();
            refresh(false);
          }
        }
        break;
      case 6:
        // In slot mode, empties the selected slot and rebuilds the grid from inventory, which
        // recomputes every count.
        if (this.slots != null) {
          if ((this.focusItem != null) && (this.slotCount == 0)) {
            if (this.slots[this.selectedSlot] != null) {
              for (int k = 0; k < this.stoneItems.size(); k++) {
                Item localObject3 = (Item)this.stoneItems.get(k);
                if (localObject3 == null)
                  continue;
                if (localObject3.itemId != this.slots[this.selectedSlot].itemId)
                  continue;
                if (localObject3.bound != this.slots[this.selectedSlot].bound) {
                  continue;
                }
                localObject3.count += 1;
                setSlotItem(this.selectedSlot, null);
                recalcBonus();
                break;
              }

              setSlotItem(this.selectedSlot, null);
              rebuildStoneList();
              recalcBonus();
            }
            // When no top slot is left filled, the whole session resets. Example: removing the
            // last base stone also empties slots 4 and 5, and the grid lists every stone at full
            // count.
            boolean localObject1 = true;
            for (int k = 0; k < 4; k++) {
              if (this.slots[k] == null)
                continue;
              localObject1 = false;
            }

            if (localObject1) {
              this.slots = null;
              rebuildStoneList();
              this.slots = new Item[7];
              setSlotActive(-1, true);
            }
          }
          refresh(false);
        }
        break;
    }
    super.onPointerDown(paramInt1, paramInt2);
  }

  /**
   * Builds each slot's path to the result slot. Slots 0 and 3 drop from their bottom edge to the
   * result slot's mid-height, then run to its left or right edge. Slots 1 and 2 drop half of
   * rowGap3, cross to the result centre and descend to its top. Slots 4 and 5 rise half of
   * sectionGap, cross and climb to its bottom. Example: with slotSize 30 and rowGap3 15, slot 1
   * turns 30 + 7 below its top.
   */
  private void layoutConnectors(int paramInt) {
    this.connectorLines0 = IntPairs.createPairs(4, 2);
    this.connectorLines0[0][0] = (this.slotPositions[0][0] + this.slotSize / 2);
    this.connectorLines0[0][1] = (this.slotPositions[0][1] + this.slotSize);
    this.connectorLines0[1][0] = (this.slotPositions[0][0] + this.slotSize / 2);
    this.connectorLines0[1][1] = (this.slotPositions[6][1] + this.slotSize / 2 + 1);
    this.connectorLines0[2][0] = (this.slotPositions[0][0] + this.slotSize / 2);
    this.connectorLines0[2][1] = (this.slotPositions[6][1] + this.slotSize / 2);
    this.connectorLines0[3][0] = this.slotPositions[6][0];
    this.connectorLines0[3][1] = (this.slotPositions[6][1] + this.slotSize / 2);
    this.connectorLines1 = IntPairs.createPairs(6, 2);
    this.connectorLines1[0][0] = (this.slotPositions[1][0] + this.slotSize / 2);
    this.connectorLines1[0][1] = (this.slotPositions[1][1] + this.slotSize);
    this.connectorLines1[1][0] = (this.slotPositions[1][0] + this.slotSize / 2);
    this.connectorLines1[1][1] = (this.slotPositions[1][1] + this.slotSize + this.rowGap3 / 2);
    this.connectorLines1[2][0] = (this.slotPositions[1][0] + this.slotSize / 2);
    this.connectorLines1[2][1] = (this.slotPositions[1][1] + this.slotSize + this.rowGap3 / 2 - 1);
    this.connectorLines1[3][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines1[3][1] = (this.slotPositions[1][1] + this.slotSize + this.rowGap3 / 2 - 1);
    this.connectorLines1[4][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines1[4][1] = (this.slotPositions[1][1] + this.slotSize + this.rowGap3 / 2);
    this.connectorLines1[5][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines1[5][1] = this.slotPositions[6][1];
    this.connectorLines2 = IntPairs.createPairs(6, 2);
    this.connectorLines2[0][0] = (this.slotPositions[2][0] + this.slotSize / 2);
    this.connectorLines2[0][1] = (this.slotPositions[2][1] + this.slotSize);
    this.connectorLines2[1][0] = (this.slotPositions[2][0] + this.slotSize / 2);
    this.connectorLines2[1][1] = (this.slotPositions[2][1] + this.slotSize + this.rowGap3 / 2);
    this.connectorLines2[2][0] = (this.slotPositions[2][0] + this.slotSize / 2);
    this.connectorLines2[2][1] = (this.slotPositions[2][1] + this.slotSize + this.rowGap3 / 2);
    this.connectorLines2[3][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines2[3][1] = (this.slotPositions[2][1] + this.slotSize + this.rowGap3 / 2);
    this.connectorLines2[4][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines2[4][1] = (this.slotPositions[2][1] + this.slotSize + this.rowGap3 / 2);
    this.connectorLines2[5][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines2[5][1] = this.slotPositions[6][1];
    this.connectorLines3 = IntPairs.createPairs(4, 2);
    this.connectorLines3[0][0] = (this.slotPositions[3][0] + this.slotSize / 2);
    this.connectorLines3[0][1] = (this.slotPositions[3][1] + this.slotSize);
    this.connectorLines3[1][0] = (this.slotPositions[3][0] + this.slotSize / 2);
    this.connectorLines3[1][1] = (this.slotPositions[6][1] + this.slotSize / 2);
    this.connectorLines3[2][0] = (this.slotPositions[3][0] + this.slotSize / 2);
    this.connectorLines3[2][1] = (this.slotPositions[6][1] + this.slotSize / 2);
    this.connectorLines3[3][0] = (this.slotPositions[6][0] + this.slotSize);
    this.connectorLines3[3][1] = (this.slotPositions[6][1] + this.slotSize / 2);
    this.connectorLines4 = IntPairs.createPairs(6, 2);
    this.connectorLines4[0][0] = (this.slotPositions[4][0] + this.slotSize / 2);
    this.connectorLines4[0][1] = this.slotPositions[4][1];
    this.connectorLines4[1][0] = (this.slotPositions[4][0] + this.slotSize / 2);
    this.connectorLines4[1][1] = (this.slotPositions[4][1] - this.sectionGap / 2);
    this.connectorLines4[2][0] = (this.slotPositions[4][0] + this.slotSize / 2);
    this.connectorLines4[2][1] = (this.slotPositions[4][1] - this.sectionGap / 2);
    this.connectorLines4[3][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines4[3][1] = (this.slotPositions[4][1] - this.sectionGap / 2);
    this.connectorLines4[4][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines4[4][1] = (this.slotPositions[4][1] - this.sectionGap / 2);
    this.connectorLines4[5][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines4[5][1] = (this.slotPositions[6][1] + this.slotSize);
    this.connectorLines5 = IntPairs.createPairs(6, 2);
    this.connectorLines5[0][0] = (this.slotPositions[5][0] + this.slotSize / 2);
    this.connectorLines5[0][1] = this.slotPositions[5][1];
    this.connectorLines5[1][0] = (this.slotPositions[5][0] + this.slotSize / 2);
    this.connectorLines5[1][1] = (this.slotPositions[5][1] - this.sectionGap / 2);
    this.connectorLines5[2][0] = (this.slotPositions[5][0] + this.slotSize / 2);
    this.connectorLines5[2][1] = (this.slotPositions[5][1] - this.sectionGap / 2 + 1);
    this.connectorLines5[3][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines5[3][1] = (this.slotPositions[5][1] - this.sectionGap / 2 + 1);
    this.connectorLines5[4][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines5[4][1] = (this.slotPositions[5][1] - this.sectionGap / 2);
    this.connectorLines5[5][0] = (this.slotPositions[6][0] + this.slotSize / 2);
    this.connectorLines5[5][1] = (this.slotPositions[6][1] + this.slotSize);
  }

  /**
   * Starts the result animation. It stores the result code and the item to show, puts the cursor
   * on the result slot and refreshes with no focus, then turns input off so tick runs from phase
   * 0. The item appears in slot 6 during phase 3.
   */
  public final void open(int paramInt, Item paramItem) {
    this.resultCode = paramInt;
    this.slotCount = 0;
    this.selectedSlot = 6;
    this.cursorX = this.slotPositions[this.selectedSlot][0];
    this.cursorY = this.slotPositions[this.selectedSlot][1];
    this.focusItem = null;
    refresh(true);
    this.active13 = false;
    this.phase = 0;
    this.stepCounter = 0;
    this.pendingItem = paramItem;
  }

  /**
   * Empty; the static initialiser calls it after registration.
   */
  public static void cinitclone() {
  }

  /**
   * Releases the shared statics. While itemNames is null, a filled slot 0 makes tick's status text
   * fall back to "0" through its exception path.
   */
  public static void clears() {
    hintAnyEmpty = null;
    hintWeaponEmpty = null;
    hintTabEmpty = null;
    hintAccessoryEmpty = null;
    hintBootsEmpty = null;
    itemNames = null;
  }
}

package game4;

/**
 * Manages what one item slot holds, and holds the shared state that places items into
 * Player.itemSlots.
 */
public final class SlotManager {

    public Item target;
    public Marker pending;
    /**
     * Slot used by addUnit when no slot already holds an item of a matching category; removeUnit
     * decrements it.
     */
    public static int slotIndex;
    private static boolean placed;

    static {
        Static.regClass(79);
        initStatics();
    }

    public final void setTarget(Item item) {
        this.target = item;
        // A new target drops any pending marker, so it cannot carry over to the new item.
        this.pending = null;
    }

    public final void clearTarget() {
        this.target = null;
        this.pending = null;
    }

    /**
     * Adds a unit to an available slot in Player.itemSlots. If a slot holding an item
     * of a matching category is found, the item replaces it in that slot; otherwise
     * the item is placed at the current slot index. Hotkeys are saved afterwards.
     * @param item The Item to be added to the slot.
     */
    public static void addUnit(Item item) {
        // Stays true only if no matching slot is found, which sends the item to slotIndex below.
        placed = true;
        for (int slotIdx = 0; slotIdx < Player.itemSlots.length; ++slotIdx) {
            if (Player.itemSlots[slotIdx].target != null) {
                boolean match = false;
                // Two items match when both pass the same Potion category test, so one kind
                // replaces the other in its slot.
                if (Potion.getTypeName(Player.itemSlots[slotIdx].target.category) && Potion.getTypeName(item.category)) {
                    match = true;
                }
                if (Potion.isKindTwo(Player.itemSlots[slotIdx].target.category) && Potion.isKindTwo(item.category)) {
                    match = true;
                }
                if (match) {
                    // The replaced item loses its updated flag, and the new one gains it.
                    Player.itemSlots[slotIdx].target.updated = false;
                    Player.itemSlots[slotIdx].setTarget(item);
                    HudScreen.slotButtons[slotIdx].setSlot(Player.itemSlots[slotIdx]);
                    placed = false;
                    item.updated = true;
                    // Only the first matching slot is replaced.
                    break;
                }
            }
        }
        if (placed) {
            Player.placeItem(slotIndex, null, item);
        }
        GameStorage.saveHotkeys();
    }

    /**
     * Removes the specified unit from the item slots.
     * <p>
     * Iterates through the item slots to find the slot containing the given unit.
     * If found, clears the slot, updates the UI, saves hotkeys, decrements the slot index
     * and reloads the hotkeys.
     *
     * @param item the unit to be removed from the slots
     */
    public static void removeUnit(final Item item) {
        SlotManager.placed = true;
        int slotIndex = 0;
        while (slotIndex < Player.itemSlots.length) {
            // Items are matched by itemId, not by reference, and only the first matching slot is
            // cleared.
            if (Player.itemSlots[slotIndex].target != null && Player.itemSlots[slotIndex].target.itemId == item.itemId) {
                Player.itemSlots[slotIndex].target.updated = false;
                Player.itemSlots[slotIndex].clearTarget();
                HudScreen.slotButtons[slotIndex].clear();
                // Hotkeys are saved before the bag update and reloaded after it, so the reload
                // sees the cleared slot.
                GameStorage.saveHotkeys();
                Player.removeItemsByBag();
                SlotManager.slotIndex--;
                GameStorage.loadHotkeys();
                return;
            }
            ++slotIndex;
        }
    }

    public static void initStatics() {
    }

    public static void resetStatics() {
        slotIndex = 0;
        SlotManager.placed = false;
    }

}

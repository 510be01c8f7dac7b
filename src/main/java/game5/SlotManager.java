package game5;

public final class SlotManager {
	public Item current;
	public SkillCast pending;

	static {
		Static.regClass(79);
		cinitclone();
	}

	public final void setCurrent(Item item) {
		this.current = item;
		this.pending = null;
	}

	public final void clear() {
		this.current = null;
		this.pending = null;
	}

	public static int slotCount;
	private static boolean notPlaced;

	/**
	 * Puts the item in the first slot whose item matches it on isHpType or on isBoostType,
	 * then saves hotkeys; with no match it goes to placeItem at slotCount.
	 */
	public static void assignSlot(Item item) {
		notPlaced = true;
		
		for(int i = 0; i < Player.skillSlots.length; ++i) {
			// replace the first slot holding an item of the same kind
			if (Player.skillSlots[i].current != null && (Potion.isHpType(Player.skillSlots[i].current.category) && Potion.isHpType(item.category) || Potion.isBoostType(Player.skillSlots[i].current.category) && Potion.isBoostType(item.category))) {
				// The displaced item loses its updated flag so only the newly slotted item carries
				// it.
				Player.skillSlots[i].current.updated = false;
				Player.skillSlots[i].setCurrent(item);
				GameInfoScreen.slotButtons[i].setTarget(Player.skillSlots[i]);
				notPlaced = false;
				item.updated = true;
				break;
			}
		}
		
		if (notPlaced) {
			Player.placeItem(slotCount, (SkillCast)null, item);
		}
		
		RecordStorage.savePotionHotkeys();
	}
	
	public static void releaseSlot(Item item) {
		notPlaced = true;
		
		for(int i = 0; i < Player.skillSlots.length; ++i) {
			// Matches on itemId, not identity, so any item with the same id frees the slot.
			if (Player.skillSlots[i].current != null && Player.skillSlots[i].current.itemId == item.itemId) {
				Player.skillSlots[i].current.updated = false;
				Player.skillSlots[i].clear();
				GameInfoScreen.slotButtons[i].clearTargets();
				RecordStorage.savePotionHotkeys();
				Player.clearSkills();
				// Decrements regardless of how the slot was filled; it can go below zero if
				// clears() reset it first.
				SlotManager.slotCount--;
				RecordStorage.loadPotionHotkeys();
				return;
			}
		}

	}

	public static void cinitclone() {
	}

	public SlotManager() {
	}
	
	public static void clears(){
		SlotManager.slotCount=0;
		SlotManager.notPlaced=false;		
	}

}

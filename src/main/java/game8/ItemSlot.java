/*
 * ItemSlot holds either an item or a skill for one quick slot. The static methods put potions
 * into, or take them out of, the Player.quickSlots array. Each change updates the matching
 * GameScreen slot button and saves the hotkey potions through SaveManager. The static usedSlots
 * counter and needsNewSlot flag are shared by all slots.
 */
package game8;

public final class ItemSlot {
	public Item item;
	public Skill skill;
	public static int usedSlots;
	private static boolean needsNewSlot;

	static {
		Static.regClass(79);
		cinitclone();
	}

	/**
	 * The skill is nulled, so after this call the slot holds only the item.
	 */
	public final void assignItem(Item item) {
		this.item = item;
		this.skill = null;
	}

	/**
	 * Both references are nulled, leaving the slot empty.
	 */
	public final void setItem() {
		this.item = null;
		this.skill = null;
	}

	// Replaces a quick slot item of the same kind, otherwise puts the item into the next slot.
	public static void placeInQuickSlot(Item item) {
		// Set to true on every call, and stays true only if no occupied slot matches.
		needsNewSlot = true;

		for(int i = 0; i < Player.quickSlots.length; ++i) {
			if(Player.quickSlots[i].item != null) {
				boolean sameKind = false;
				// Restore and boost categories are checked separately, so a restore potion never
				// replaces a boost potion.
				if(Potion.isRestoreType(Player.quickSlots[i].item.category) && Potion.isRestoreType(item.category)) {
					sameKind = true;
				}

				if(Potion.isBoostType(Player.quickSlots[i].item.category) && Potion.isBoostType(item.category)) {
					sameKind = true;
				}

				if(sameKind) {
					// The displaced item's refresh flag is cleared before the new item's flag is
					// set.
					Player.quickSlots[i].item.needsRefresh = false;
					Player.quickSlots[i].assignItem(item);
					GameScreen.slotButtons[i].setSlot(Player.quickSlots[i]);
					needsNewSlot = false;
					item.needsRefresh = true;
					break;
				}
			}
		}

		if(needsNewSlot) {
			// With no match, the item goes into index usedSlots.
			Player.setSlot(usedSlots, (Skill)null, item);
		}

		SaveManager.saveHotkeyPotions();
	}

	// Removes the quick slot holding an item with the same template id.
	public static void removeFromQuickSlot(Item item) {
		needsNewSlot = true;

		for(int i = 0; i < Player.quickSlots.length; ++i) {
			// Because of the return, only the first slot with a matching template id is cleared.
			if(Player.quickSlots[i].item != null && Player.quickSlots[i].item.templateId == item.templateId) {
				Player.quickSlots[i].item.needsRefresh = false;
				Player.quickSlots[i].setItem();
				GameScreen.slotButtons[i].clearSlot();
				// The state is saved before clearSkillSlots and loadHotkeyPotions run, in that
				// order.
				SaveManager.saveHotkeyPotions();
				Player.clearSkillSlots();
				--usedSlots;
				SaveManager.loadHotkeyPotions();
				return;
			}
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// Only the counters are reset; the quickSlots contents are left as they are.
		usedSlots = 0;
		needsNewSlot = false;
	}
}

/*
 * Holds one quick-slot entry (an item plus a marker) and static routines that put potions into or
 * take them out of PlayerCharacter.quickSlots, refresh the matching InGameScreen button, and save
 * the hotkey potions. The static count and placed values are shared across all calls, and clears
 * resets both.
 */
package game7;

public final class PieceSlots
{
	public Item piece = null;

	public Marker holder = null;

	public static int count = 0;

	private static boolean placed = false;

	static {
		Static.regClass(79);
		cinitclone();
	}

	/**
	 * Assigning a piece always resets holder to null.
	 */
	public final void setPiece(Item it)  {
		this.piece = it;
		this.holder = null;
	}

	public final void clearPiece()  {
		this.piece = null;
		this.holder = null;
	}

	// Puts the item into the slot already holding an item of the same kind, or into a new slot if none does.
	public static void placePiece(Item it)  {
		placed = true;
		for (int s = 0; s < ((PlayerCharacter.quickSlots.length)); s++) {
			if (((PlayerCharacter.quickSlots[s].piece) != null))  {
				boolean stage4 = false;
				// Only health-with-health or mana-with-mana counts as a match; any other pairing
				// leaves stage4 false.
				if (((PieceRules.isHealthPotion(((PlayerCharacter.quickSlots[s].piece.type))) && (PieceRules.isHealthPotion(((it.type)))))))  {
					stage4 = true;
				}
				if (((PieceRules.isManaPotion(((PlayerCharacter.quickSlots[s].piece.type))) && (PieceRules.isManaPotion(((it.type)))))))  {
					stage4 = true;
				}
				if (stage4)  {
					// The replaced item's dirty flag is cleared and the new item's is set.
					PlayerCharacter.quickSlots[s].piece.dirty = false;
					PlayerCharacter.quickSlots[s].setPiece(it);
					InGameScreen.slotButtons[s].showSlot(PlayerCharacter.quickSlots[s]);
					placed = false;
					it.dirty = true;
					break;
				}}}
		// Still true only if no slot matched, so the item goes to slot index count.
		if (placed)  {
			PlayerCharacter.setSlotItem(count, null, it);
		}
		PersistentStore.saveHotkeyPotions();
	}

	public static void removePiece(Item it)  {
		placed = true;
		for (int s = 0; s < ((PlayerCharacter.quickSlots.length)); s++) {
			if (((PlayerCharacter.quickSlots[s].piece) != null))  {
				// Matches on group rather than the potion-kind checks used when placing, and
				// removes only the first match.
				if ((((PlayerCharacter.quickSlots[s].piece.group)) == ((it.group))))  {
					PlayerCharacter.quickSlots[s].piece.dirty = false;
					PlayerCharacter.quickSlots[s].clearPiece();
					InGameScreen.slotButtons[s].clearSlot();
					PersistentStore.saveHotkeyPotions();
					PlayerCharacter.clearSkillSlots();
					// count is decremented once per removed item.
					count--;
					PersistentStore.loadHotkeyPotions();
					return;
				}
			}}
	}

	public static void cinitclone() {
	}

	public static void clears()  {
		count = 0;
		placed = false;
	}

}

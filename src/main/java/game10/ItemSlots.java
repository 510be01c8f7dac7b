/*
 * Keeps a per-type array of ItemData2 slots and reads an icon id from a part loaded in
 * CharPartLoader.parts.
 */
package game10;

public final class ItemSlots {

	public ItemData2[] slots;

	/**
	 * Type codes 0 to 5 give 7, 11, 4, 7, 3 or 3 slots; any other code leaves slots null.
	 */
	public ItemSlots(int type) {
		if (type == 0) {
			slots = new ItemData2[7];
		}
		if (type == 1) {
			slots = new ItemData2[11];
		}
		if (type == 2) {
			slots = new ItemData2[4];
		}
		if (type == 3) {
			slots = new ItemData2[7];
		}
		if (type == 4) {
			slots = new ItemData2[3];
		}
		if (type == 5) {
			slots = new ItemData2[3];
		}
	}

	public static int slotIconId(int damage, int type, int typeUse) {
		short iconId;
		ItemSlots slot = CharPartLoader.parts[damage];
		if (slot != null) {
			iconId = slot.slots[Character.levelFrameOffsets[type][typeUse][0]].level;
		} else {
			iconId = -1;
		}
		return iconId;
	}
}

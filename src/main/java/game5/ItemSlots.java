package game5;

public final class ItemSlots {
	public PartFrame[] slots;

	/**
	 * The slot count depends on type; a type outside 0-5 leaves slots null.
	 */
	public ItemSlots(int type) {
		if (type == 0) {
			this.slots = new PartFrame[7];
		}

		if (type == 1) {
			this.slots = new PartFrame[11];
		}

		if (type == 2) {
			this.slots = new PartFrame[4];
		}

		if (type == 3) {
			this.slots = new PartFrame[7];
		}

		if (type == 4) {
			this.slots = new PartFrame[3];
		}

		if (type == 5) {
			this.slots = new PartFrame[3];
		}

	}

	/**
	 * Returns the rawId from the slot chosen by spriteOffsets[10][3][0], or -1 when the character has
	 * no loaded parts.
	 */
	public static int findSlot(int charId, int part, int frame) {
		int count = 0;
		ItemSlots itemSlots;
		short rawId;
		if ((itemSlots = CharPartLoader.charParts[charId]) != null) {
			rawId = itemSlots.slots[Creature.spriteOffsets[10][3][0]].rawId;
		} else {
			rawId = -1;
		}

		return rawId;
	}
}

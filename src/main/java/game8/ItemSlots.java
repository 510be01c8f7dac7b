package game8;

/** Fixed-size array of item records; its length depends on the slot set type. */
public final class ItemSlots {

	/**
	 * Types 0 to 5 set the array size; any other value leaves slots null.
	 */
	public ItemSlots(int lastIndex) {
		if(lastIndex == 0) 
			slots = new ItemRecord3[7];
		if(lastIndex == 1) 
			slots = new ItemRecord3[11];
		if(lastIndex == 2) 
			slots = new ItemRecord3[4];
		if(lastIndex == 3) 
			slots = new ItemRecord3[7];
		if(lastIndex == 4) 
			slots = new ItemRecord3[3];
		if(lastIndex == 5) 
			slots = new ItemRecord3[3];
    }

	public static int getTypeId(int index, int slotType, int level) {
    	short typeId = -1;
		ItemSlots itemSlot = CharAssets.animations[index];

		// An empty entry gives -1; otherwise the slot comes from a fixed entry in
		// spriteOffsetTable.
		if (itemSlot != null)
			typeId = itemSlot.slots[GameEntity.spriteOffsetTable[10][3][0]].itemId;
		return typeId;
    }

	/** Fixed-size record array indexed by slot number. */
	public ItemRecord3[] slots;
}

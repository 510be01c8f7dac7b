/*
 * Holds one record's fields and reorders its sortedEntries list of ChatBox objects in place
 * through MathUtil.swap: sortByLevel puts the highest level first and sortByCount orders by kind.
 * findById is static and searches the main player's clan list rather than this instance.
 * firstEmpty returns the first entry of kind 0, and typeName maps a small type code to a label
 * from Strings.
 */
package game10;

public final class ItemData {
	public String notes = "";
	public int weight;
	public int level;
	public int itemId;
	public int count;
	public String name;
	public String description;
	public int stackLimit;
	public int slotIndex;
	public byte quality = 1;
	public int price;
	public byte rarity = -1;

	public ObjectList sortedEntries = new ObjectList();
	public ObjectList ownedEntries = new ObjectList();
	public ObjectList pendingEntries = new ObjectList();

	public ItemData() {
	}

	public ItemData(int itemId, String name, String description, byte quality) {
		this.itemId = itemId;
		this.name = name;
		this.description = description;
		this.quality = quality;
	}

	/** Sort entries by level (descending) */
	public final void sortByLevel() {
		// Selection sort: each pass scans from the end back to j for the highest level and swaps
		// it into position j. For levels 3, 7, 5 the passes give 7, 3, 5 and then 7, 5, 3.
		int size = sortedEntries.size();

		for (int j = 0; j < size - 1; j++) {
			int maxIdx = j;
			for (int k = size - 1; k > j; k--) {
				ChatBox itemA = (ChatBox) sortedEntries
						.get(maxIdx);
				ChatBox itemB = (ChatBox) sortedEntries
						.get(k);
				if (itemA != null && itemB != null) {
					if (itemB.level > itemA.level) {
						maxIdx = k;
					}
				}
			}
			if (maxIdx != j) {
				MathUtil.swap(sortedEntries, j, maxIdx);
			}
		}
	}

	/** Sort entries by kind (ascending) */
	public final void sortByCount() {
		int size = sortedEntries.size();

		for (int i = 0; i < size; i++) {
			// Bubble sort: each pass moves the largest kind among the first size - i entries to
			// the end. The strict comparison keeps equal kinds in their order, and a list of zero
			// or one entry is left untouched.
			for (int j = 1; j < size - i; j++) {
				ChatBox itemA = (ChatBox) sortedEntries
						.get(j - 1);
				ChatBox itemB = (ChatBox) sortedEntries
						.get(j);
				if (itemA != null && itemB != null) {
					if (itemA.kind > itemB.kind) {
						MathUtil.swap(sortedEntries, j - 1, j);
					}
				}
			}
		}
	}

	/** Find a ChatBox entry by its id */
	public static ChatBox findById(int id) {
		if (GameScreen.mainPlayer.clan == null)
			return null;
		for (int i = 0; i < GameScreen.mainPlayer.clan.sortedEntries.size(); i++) {
			ChatBox box = (ChatBox) GameScreen.mainPlayer.clan.sortedEntries
					.get(i);
			// Entries with id -1 never match, so findById(-1) returns null.
			if (box.id != -1 && box.id == id)
				return box;
		}
		return null;
	}

	/** Return the first entry whose kind is 0 */
	public final ChatBox firstEmpty() {
		for (int i = 0; i < sortedEntries.size(); i++) {
			ChatBox entry = (ChatBox) sortedEntries.get(i);
			if (entry.kind == 0)
				return entry;
		}
		return null;
	}

	/** Return localized label for a type code */
	public static String typeName(byte type) {
		if (type == 0) {
			return Strings.declare_other_story;
		}
		if (type == 1) {
			return Strings.fgmReward;
		}
		if (type == 2) {
			return Strings.clan_clan_house;
		}
		if (type == -1) {
			return Strings.advertisementLabel;
		}
		if (type == 3) {
			return Strings.br14;
		}
		return "";
	}
}

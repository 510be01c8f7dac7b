package game5;

public final class ItemData {
	public int itemId;
	public int score;
	public int rank;
	public int level;
	public int priority;
	public byte category = -1;
	public String label = "";
	public int quantity;
	public byte rarity = 1;
	public int price;
	public String name;
	public String description;
	public ObjectList entries = new ObjectList();
	public ObjectList pending = new ObjectList();
	public ObjectList reserved = new ObjectList();

	public ItemData() {
	}

	public ItemData(int itemId, String name, String description, byte rarity) {
		this.itemId = itemId;
		this.name = name;
		this.description = description;
		this.rarity = rarity;
	}

	/**
	 * Selection sort by contribution, highest first. Null entries are never chosen as the best and
	 * stay where they are.
	 */
	public final void sortDescending() {
		int count = this.entries.size();

		for (int i = 0; i < count - 1; ++i) {
			int best = i;

			for (int j = count - 1; j > i; --j) {
				ClanMember current = (ClanMember) this.entries.get(best);
				ClanMember candidate = (ClanMember) this.entries.get(j);
				if (current != null && candidate != null && candidate.contribution > current.contribution) {
					best = j;
				}
			}

			if (best != i) {
				Utils.swap(this.entries, i, best);
			}
		}

	}

	/**
	 * Bubble sort by position, lowest first. Pairs that include a null are left unswapped.
	 */
	public final void sortAscending() {
		int count = this.entries.size();

		for (int i = 0; i < count; ++i) {
			for (int j = 1; j < count - i; ++j) {
				ClanMember previous = (ClanMember) this.entries.get(j - 1);
				ClanMember current = (ClanMember) this.entries.get(j);
				if (previous != null && current != null && previous.position > current.position) {
					Utils.swap(this.entries, j - 1, j);
				}
			}
		}

	}

	/**
	 * Searches the current clan. Members with id -1 never match, even when -1 is the id being
	 * looked for.
	 */
	public static ClanMember findMember(int memberId) {
		if (GameScreen2.instance.clan == null) {
			return null;
		} else {
			for (int i = 0; i < GameScreen2.instance.clan.entries.size(); ++i) {
				ClanMember member;
				if ((member = (ClanMember) GameScreen2.instance.clan.entries.get(i)).memberId != -1 && member.memberId == memberId) {
					return member;
				}
			}

			return null;
		}
	}

	/**
	 * Returns the first member at position 0, or null if there is none.
	 */
	public final ClanMember firstEmpty() {
		for (int i = 0; i < this.entries.size(); ++i) {
			ClanMember member;
			if ((member = (ClanMember) this.entries.get(i)).position == 0) {
				return member;
			}
		}

		return null;
	}

	/**
	 * Ranks outside -1 to 3 give an empty name.
	 */
	public static String getRarityName(byte rarity) {
		String name;
		if (rarity == 0) {
			name = Images.rarityCommon;
		} else if (rarity == 1) {
			name = Images.rarityUncommon;
		} else if (rarity == 2) {
			name = Images.rarityRare;
		} else if (rarity == -1) {
			name = Images.rarityUnknown;
		} else if (rarity == 3) {
			name = Images.rarityEpic;
		} else {
			name = "";
		}

		return name;
	}
}

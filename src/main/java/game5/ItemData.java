/*
 * Holds item fields plus an entries list whose elements are read as ChatMessage members. Two
 * in-place sorts reorder entries, findOwner picks rank 0, and static helpers search the player's
 * clanInfo by member id and map a rank code to a label from Images.
 */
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
	 * A selection sort, highest health first. For each index i the inner loop scans from the end
	 * for a larger health, and then does one swap. A null on either side skips that comparison.
	 * Example: healths [3,7,5] give [7,3,5] after i=0 and [7,5,3] after i=1.
	 */
	public final void sortDescending() {
		int count = this.entries.size();

		for (int i = 0; i < count - 1; ++i) {
			int best = i;

			for (int j = count - 1; j > i; --j) {
				ChatMessage current = (ChatMessage) this.entries.get(best);
				ChatMessage candidate = (ChatMessage) this.entries.get(j);
				if (current != null && candidate != null && candidate.health > current.health) {
					best = j;
				}
			}

			if (best != i) {
				Utils.swap(this.entries, i, best);
			}
		}

	}

	/**
	 * A bubble sort by rank, lowest first, that swaps only adjacent pairs where both entries are
	 * non-null. Example: ranks [2,0,1] become [0,2,1] then [0,1,2] on the first pass.
	 */
	public final void sortAscending() {
		int count = this.entries.size();

		for (int i = 0; i < count; ++i) {
			for (int j = 1; j < count - i; ++j) {
				ChatMessage previous = (ChatMessage) this.entries.get(j - 1);
				ChatMessage current = (ChatMessage) this.entries.get(j);
				if (previous != null && current != null && previous.rank > current.rank) {
					Utils.swap(this.entries, j - 1, j);
				}
			}
		}

	}

	/**
	 * Returns the first entry in the player's clanInfo with a matching id, skipping ids of -1, so
	 * asking for -1 returns null. It also returns null when clanInfo is null.
	 */
	public static ChatMessage findMember(int memberId) {
		if (WorldScreen.player.clanInfo == null) {
			return null;
		} else {
			for (int i = 0; i < WorldScreen.player.clanInfo.entries.size(); ++i) {
				ChatMessage member;
				if ((member = (ChatMessage) WorldScreen.player.clanInfo.entries.get(i)).id != -1 && member.id == memberId) {
					return member;
				}
			}

			return null;
		}
	}

	public final ChatMessage findOwner() {
		for (int i = 0; i < this.entries.size(); ++i) {
			ChatMessage member;
			// Rank 0 is the code that getRankName maps to the leader label. The first such entry
			// is returned.
			if ((member = (ChatMessage) this.entries.get(i)).rank == 0) {
				return member;
			}
		}

		return null;
	}

	/**
	 * Any code outside -1 to 3 gives an empty string.
	 */
	public static String getRankName(byte rarity) {
		String name;
		if (rarity == 0) {
			name = Images.clanLeaderRank;
		} else if (rarity == 1) {
			name = Images.clanDeputyRank;
		} else if (rarity == 2) {
			name = Images.elderRank;
		} else if (rarity == -1) {
			name = Images.applicantRank;
		} else if (rarity == 3) {
			name = Images.warriorRank;
		} else {
			name = "";
		}

		return name;
	}
}

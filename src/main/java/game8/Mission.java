package game8;

/**
 * A quest: a list of {@link ChatEntry} steps plus rewards and requirements.
 */
public final class Mission {

	public int      key;
	public String   name;
	public String   caption;
	public byte     type    = -1;
	public int      rank;
	public int      level;
	public int      score;
	public int      stage;
	public int      cost;
	public int      count;
	public byte     tier     = 1;
	public ItemList items    = new ItemList();
	public ItemList rewards  = new ItemList();
	public ItemList requirements    = new ItemList();
	public String   note   = "";

	public Mission() {}

	/** Creates a quest with the given id, caption, body, and tier. */
	public Mission(int questId, String caption, String body, byte lifetime) {
		this.key     = questId;
		this.name = caption;
		this.caption   = body;
		this.tier     = lifetime;
	}

	/** Sorts this quest's steps by descending {@code score} (selection sort). */
	public final void sortByScore() {
		int count = this.items.size();
		// Each pass moves the highest score left in the list to the front; pairs with a null entry
		// are not compared.
		for (int step = 0; step < count - 1; step++) {
			int minIdx = step;
			for (int j = count - 1; j > step; j--) {
				ChatEntry effect = (ChatEntry) items.get(minIdx);
				ChatEntry effect2 = (ChatEntry) items.get(j);
				if (effect != null && effect2 != null) {
					if (effect2.score > effect.score) minIdx = j;
				}
			}

			if (minIdx != step) {
				MathUtil.swap(items, step, minIdx);
			}
		}
	}

	/** Bubble-sorts this quest's steps by ascending {@code order}. */
	public final void sortByOrder() {
		int size = this.items.size();
		for (int iOuter = 0; iOuter < size; iOuter++) {
			// one by one move unsorted elements
			for (int iInner = 1; iInner < size - iOuter; iInner++) {
				// compare each element to the next looking for the maximum
				ChatEntry a = (ChatEntry) this.items.get(iInner - 1);
				ChatEntry b = (ChatEntry) this.items.get(iInner);
				if (a != null && b != null) {
					if (a.order > b.order)
						MathUtil.swap(this.items, iInner - 1, iInner);
				}
			}
		}
	}

	/** Returns the first step in the current quest with code {@code questId}, or null. */
	public static ChatEntry findByCode(int questId) {
		if (GameScreen4.instance.currentMission == null)
			return null;

		for (int i2 = 0; i2 < GameScreen4.instance.currentMission.items.size(); i2++) {
			ChatEntry entry;
			// Steps with code -1 never match, even when -1 is asked for.
			if ((entry = (ChatEntry) GameScreen4.instance.currentMission.items.get(i2)).code != -1 && entry.code == questId)
				return entry;
		}
		return null;
	}

	/** Returns the first step whose order is 0, or null. */
	public final ChatEntry findFree() {
		for (int i = 0; i < this.items.size(); i++) {
			ChatEntry entry;
			if ((entry = (ChatEntry) this.items.get(i)).order == 0) return entry;
		}

		return null;
	}

	/** Returns a localized label for a quest type constant. */
	public static String labelFor(byte resourceCount) {
		if (resourceCount == 0) return Strings.typeNormal;
		if (resourceCount == 1) return Strings.typeDaily;
		if (resourceCount == 2) return Strings.typeBattle;
		if (resourceCount == -1) return Strings.typeNewcomer;
		if (resourceCount == 3) return Strings.typeGm;
		return "";
	}
}

/*
 * Holds two sides' data for one slot (types, names, ranks, costs, limits and positions), plus a
 * list of ClanMember entries that sortEntries orders by rank. The six-argument constructor keeps
 * range at least 1 and picks the limits by slot; the four-argument one keeps rankB at least 1
 * instead. Both stamp the creation time from GameScreen.lastFrameTime.
 */
package unnamed;

public final class UnitInfo {

    // === instance fields ===
    public int slot;
    public int range;
    public int costA;
    public int costB;
    public int maxA;
    public int maxB;
    public int level = 1;
    public int posA;
    public int posB;
    public String nameA;
    public String nameB;
    public short typeA;
    public short typeB;
    public short rankA;
    public short rankB = 1;
    public long timeStamp;
    public ObjectList entries;

    // 6-arg ctor
    public UnitInfo(int slot, short typeA, String nameA, String nameB, int range, short typeB) {
        this.entries = new ObjectList("vecInfo chientruong");
        this.slot = slot;
        this.typeA = typeA;
        this.nameA = nameA;
        this.nameB = nameB;
        this.typeB = typeB;
        this.timeStamp = GameScreen.lastFrameTime;
        this.range = range;
        if (this.range <= 0) this.range = 1;
        this.costA = 0;
        this.costB = 0;
        // Slot 2 gets limits 6 and 4; every other slot gets 4 and 6.
        if (this.slot == 2) {
            this.maxA = 6;
            this.maxB = 4;
        } else {
            this.maxA = 4;
            this.maxB = 6;
        }
    }

    // 4-arg ctor
    public UnitInfo(int slot, short typeA, short typeB, short rankB) {
        this.entries = new ObjectList("vecInfo chientruong");
        this.slot = slot;
        this.typeA = typeA;
        this.typeB = typeB;
        this.rankB = rankB;
        if (this.rankB <= 0) this.rankB = 1;
        this.timeStamp = GameScreen.lastFrameTime;
    }

    public final void setSlot(int slot, int costA, int costB) {
        this.slot = slot;
        this.costA = costA;
        this.costB = costB;
    }

    /**
     * Overwrites slot along with the two positions; range is left as it is.
     */
    public final void setRange(int slot, int posA, int posB) {
        this.slot = slot;
        this.posA = posA;
        this.posB = posB;
    }

    // Selection sort of entries by ascending rank.
    public final void sortEntries(byte order) {
        int count = entries.size();
        for (int i = 0; i < count - 1; i++) {
            int minIndex = i;
            // Scans from the end toward i. A null on either side skips the comparison, and ties
            // keep the current pick, so equal ranks may change order.
            for (int j = count - 1; j > i; j--) {
                ClanMember current = (ClanMember) entries.get(minIndex);
                ClanMember candidate = (ClanMember) entries.get(j);
                if (current != null && candidate != null && candidate.rank < current.rank) minIndex = j;
            }
            if (minIndex != i) MathUtil.swap(entries, i, minIndex);
        }
    }
}

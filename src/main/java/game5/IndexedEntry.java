/*
 * Keeps an id and type pair with frame counters and flags, and finds such records in an
 * ObjectList, either by id and type or by position, where the record found is resolved to a
 * Creature through Creature.findById.
 */
package game5;

public final class IndexedEntry {
    public int id;
    public byte type;
    public int frameCount;
    public int frameIndex;
    public int[] values = new int[0];
    public SkillEffect[] children = new SkillEffect[0];
    public boolean active;
    public boolean visible;
    public boolean dirty;

    public IndexedEntry(int id, byte type) {
        this.id = id;
        this.type = type;
        active = false;
    }

    public final void setFrame(int count, int index) {
        frameCount = count;
        frameIndex = index;
    }

    /**
     * Only i == 1 with a positive frameCount sets active; nothing in this class clears it again.
     */
    public final void onTick(int i) {
        if (i == 1 && frameCount > 0) {
            active = true;
        }
    }

    /**
     * Returns the first element matching both id and type, skipping null slots; every element must
     * be an IndexedEntry for the cast.
     */
    public static IndexedEntry findEntry(ObjectList v, int entryId, byte type) {
        for (int j = 0; j < v.size(); j++) {
            IndexedEntry entry;
            if ((entry = (IndexedEntry) v.get(j)) != null
                    && entry.id == entryId && entry.type == type) {
                return entry;
            }
        }

        return null;
    }

    public static Creature findNode(ObjectList v, int i) {
        IndexedEntry entry;
        if ((entry = (IndexedEntry) v.get(i)) != null) {
            return Creature.findById(entry.id, entry.type);
        } else {
            return null;
        }
    }
}

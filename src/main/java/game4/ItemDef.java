/*
 * Holds item data (names, stats, rarity, category) plus three lists, of which the methods here use
 * only entries, casting each element to ClanMember. The two sort methods reorder entries in place
 * through MathUtil.swap and skip any comparison where either entry is null, so null entries stay
 * where they are. findById searches the main character's clan rather than this instance, and
 * labelFor turns a type byte into a label from Strings.
 */
package game4;

public final class ItemDef {
    public String name;
    public String description;
    public String suffix = "";
    public int level;
    public int cost;
    public int power;
    public int weight;
    public int itemId;
    public int slotIndex;
    public int quantity;
    /**
     * The default of -1 is the value that labelFor maps to Strings.labelNone.
     */
    public byte rarity = -1;
    public byte category = 1;
    public ObjectList entries = new ObjectList();
    public ObjectList pending = new ObjectList();
    public ObjectList history = new ObjectList();

    public ItemDef() {
    }

    public ItemDef(int itemId, String name, String description, byte category) {
        this.itemId = itemId;
        this.name = name;
        this.description = description;
        this.category = category;
    }

    // Selection sort, highest score first
    public final void sortByPriority() {
        int count = this.entries.size();

        for(int i = 0; i < count - 1; ++i) {
            int best = i;

            int j;
            // Scans from the end down to i + 1, and the strict greater-than keeps the first
            // maximum met. Example: scores 1, 5, 5 at i = 0 pick index 2, since index 1 only ties
            // it.
            for(j = count - 1; j > i; --j) {
                ClanMember current = (ClanMember)this.entries.get(best);
                ClanMember candidate = (ClanMember)this.entries.get(j);
                if (current != null && candidate != null && candidate.score > current.score) {
                    best = j;
                }
            }

            if (best != i) {
                MathUtil.swap(this.entries, i, best);
            }
        }

    }

    // Bubble sort, ascending order
    public final void sortByOrder() {
        int count = this.entries.size();

        for(int i = 0; i < count; ++i) {
            for(int j = 1; j < count - i; ++j) {
                ClanMember previous = (ClanMember)this.entries.get(j - 1);
                ClanMember current = (ClanMember)this.entries.get(j);
                // The strict greater-than never swaps equal orders, so entries with the same order
                // keep their relative position.
                if (previous != null && current != null && previous.order > current.order) {
                    MathUtil.swap(this.entries, j - 1, j);
                }
            }
        }

    }

    /**
     * Returns null when the main character has no clan or no entry matches; entries with id -1
     * never match, even when id is -1.
     */
    public static ClanMember findById(int id) {
        if (GameScreen.mainChar.clan == null) {
            return null;
        } else {
            for(int i = 0; i < GameScreen.mainChar.clan.entries.size(); ++i) {
                ClanMember member;
                if ((member = (ClanMember)GameScreen.mainChar.clan.entries.get(i)).id != -1 && member.id == id) {
                    return member;
                }
            }

            return null;
        }
    }

    /**
     * Returns the first entry in list order whose order is 0, or null when none does or the list
     * is empty.
     */
    public final ClanMember findFree() {
        for(int i = 0; i < this.entries.size(); ++i) {
            ClanMember member;
            if ((member = (ClanMember)this.entries.get(i)).order == 0) {
                return member;
            }
        }

        return null;
    }

    /**
     * Maps 0, 1, 2 and 3 to the normal, rare, epic and special labels and -1 to the none label;
     * any other value gives an empty string.
     */
    public static String labelFor(byte type) {
        if (type == 0) {
            return Strings.labelNormal;
        } else if (type == 1) {
            return Strings.labelRare;
        } else if (type == 2) {
            return Strings.labelEpic;
        } else if (type == -1) {
            return Strings.labelNone;
        } else {
            return type == 3 ? Strings.labelSpecial : "";
        }
    }
}

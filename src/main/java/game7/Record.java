/*
 * Holds a record's fields and three lists, mainly `entries` of `ChatMessage`. It offers two
 * in-place sorts of `entries` and lookups by id and by unset rank. `findById` searches the
 * player's `clanInfo` record, not this one, and `kindName` maps kind codes -1 to 3 to display
 * strings.
 */
package game7;

public final class Record {

    public int id;
    public String name;
    public String title;
    public String note = "";
    public byte level = 1;
    public int count;
    public int weight;
    public int cost;
    public int rank;
    public int order;
    public byte priority = -1;
    public int flags;
    public ItemList entries = new ItemList();
    public ItemList pending = new ItemList();
    public ItemList archived = new ItemList();

    public Record() {
    }

    public Record(int id, String name, String title, byte level) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.level = level;
    }

    /**
     * Selection sort by `points`, highest first. Example: [3, 7, 5] becomes [7, 3, 5], then [7, 5,
     * 3]. A later entry displaces the candidate only when strictly greater, and null pairs are
     * never compared.
     */
    public final void sortDescending() {
        int n = this.entries.size();

        int i = 0;
        for (; i < n - 1; i++) {
            int k = i;

            for (int j = n - 1; j > i; j--) {
                ChatMessage first = (ChatMessage) this.entries.get(k);
                ChatMessage second = (ChatMessage) this.entries.get(j);
                if (first != null && second != null && second.points > first.points) {
                    k = j;
                }
            }
            if (k != i) {
                MathUtil.swap(this.entries, i, k);
            }
        }
    }

    /**
     * Bubble sort by `rank`, ascending. It swaps only on a strictly greater rank, so equal ranks
     * keep their order.
     */
    public final void sortByOrder() {
        int n = this.entries.size();
        for (int i = 0; i < n; i++) {
            for (int j = 1; j < n - i; j++) {
                ChatMessage first = (ChatMessage) this.entries.get(j - 1);
                ChatMessage second = (ChatMessage) this.entries.get(j);
                if (first != null && second != null && first.rank > second.rank) {
                    MathUtil.swap(this.entries, j - 1, j);
                }
            }
        }
    }

    public static ChatMessage findById(int id) {
        // Returns null when the player has no `clanInfo`; id -1 never matches.
        if (GameScreen.player.clanInfo == null) {
            return null;
        }
        for (int i = 0; i < GameScreen.player.clanInfo.entries.size(); i++) {
            ChatMessage entry;
            if ((entry = (ChatMessage) GameScreen.player.clanInfo.entries.get(i)).id != -1 && entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    public final ChatMessage findUnsorted() {
        for (int i = 0; i < this.entries.size(); i++) {
            ChatMessage entry;
            // Returns the first entry whose `rank` is 0, or null when none has it.
            if ((entry = (ChatMessage) this.entries.get(i)).rank == 0) {
                return entry;
            }
        }
        return null;
    }

    public static String kindName(byte kind) {
        if (kind == 0) {
            return Strings.firstKindName;
        }
        if (kind == 1) {
            return Strings.secondKindName;
        }
        if (kind == 2) {
            return Strings.thirdKindName;
        }
        if (kind == -1) {
            return Strings.noKindName;
        }
        if (kind == 3) {
            return Strings.fourthKindName;
        }
        // Any other kind code yields an empty string.
        return "";
    }
}

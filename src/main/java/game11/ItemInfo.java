package game11;

public final class ItemInfo {
    public String name;
    public String description;
    public String note;
    public int count;
    public int level;
    public int price;

    public int weight;
    public int id;
    public int rarity;
    public int stock;

    public byte kind;
    public byte quality;
    public ObjectList primaryList;                                            // 엔트리 리스트
    public ObjectList secondaryList;                                          // 엔트리 리스트
    public ObjectList tertiaryList;                                           // 엔트리 리스트

    public ItemInfo() {
        this.note = "";
        this.kind = -1;
        this.quality = 1;
        this.primaryList = new ObjectList();                                  // primaryList 리스트 초기화
        this.secondaryList = new ObjectList();
        this.tertiaryList = new ObjectList();
    }

    public ItemInfo(int id, String name, String description, byte quality) {
        this(); // this() 메소드 호출
        this.id = id;                                                         // id = id
        this.name = name;
        this.description = description;
        this.quality = quality;
    }

    /**
     * Selection sort, largest value first. It makes at most one swap per position, and null
     * entries are never chosen for a move.
     */
    public final void sortDescending() {                                      // primaryList를 value 값으로 내림차순 정렬하기
        int size = this.primaryList.size();                                   // 리스트 사이즈 가져오기
        for (int x = 0; x < size - 1; ++x) {
            int p = x;                                                        // p = x
            for (int y = size - 1; y > x; --y) {
                ColorEntry ex = (ColorEntry) this.primaryList.get(p);         // ex = primaryList에서 p번째 꺼내옴
                ColorEntry e = (ColorEntry) this.primaryList.get(y);          // e = primaryList에서 y번째 꺼내옴
                if (ex != null && e != null && e.value > ex.value) {          // ex와 e가 전부 null값 아니고 e의 value가 ex의 value보다 크다면
                    p = y;                                                    // p = y
                }
            }
            if (p != x) {                                                     // p가 x와 같지 않으면

                MathUtil.swap(this.primaryList, x, p);                        // primaryList에서 x번째 엔트리와 p번째 엔트리 서로 스왑
            }
        }
    }

    /**
     * Bubble sort by count, smallest first. Pairs with a null are left in place.
     */
    public final void sortAscending() {                                       // primaryList를 count 값으로 오름차순 정렬하기
        int size = this.primaryList.size();
        for (int x = 0; x < size; ++x) {
            for (int y = 1; y < size - x; ++y) {
                ColorEntry ex = (ColorEntry) this.primaryList.get(y - 1);
                ColorEntry e = (ColorEntry) this.primaryList.get(y);
                if (ex != null && e != null && ex.count > e.count) {
                    MathUtil.swap(this.primaryList, y - 1, y);
                }
            }
        }
    }

    /**
     * Searches the current queue's item info. Entries with id -1 never match, even when id itself
     * is -1.
     */
    public static ColorEntry findById(int id) {                               // find
        if (ActionQueue.current.itemInfo == null) {                           // itemInfo가 null 값이면
            return null;                                                      // null 반환
        } else {
            for (int i = 0; i < ActionQueue.current.itemInfo.primaryList.size(); ++i) {   // primaryList 사이즈만큼 반복
                ColorEntry e;                                                 // e = primaryList의 i번째
                if ((e = (ColorEntry) ActionQueue.current.itemInfo.primaryList.get(i)).id != -1 && e.id == id) {   // e의 id 값이 -1이 아니고 id와 같으면
                    return e;                                                 // e 반환
                }
            }
            return null;                                                      // null 반환
        }
    }

    /**
     * Returns the first entry whose count is 0, or null. A null entry in the list throws.
     */
    public final ColorEntry firstEmpty() {                                    // empty first
        for (int i = 0; i < this.primaryList.size(); ++i) {
            ColorEntry slot;                                                  // slot 정의
            if ((slot = (ColorEntry) this.primaryList.get(i)).count == 0) {

                return slot;                                                  // count == 0인 slot 반환
            }
        }
        return null;                                                          // null 반환
    }

    /**
     * Unknown kinds map to an empty string.
     */
    public static String kindName(byte kind) {
        if (kind == 0)
            return Strings.firstKindText;
        if (kind == 1)
            return Strings.secondKindText;
        if (kind == 2)
            return Strings.thirdKindText;
        if (kind == -1)
            return Strings.noKindText;
        if (kind == 3)
            return Strings.fourthKindText;
        return "";
    }
}

/*
 * Holds one loaded data record and a set of static byte lookup tables chosen by a type code.
 * loadFromStream reads a count-prefixed run of records, builds a KeyState for each, puts them all
 * into one ItemList stored in Actor2.monsterDataList, and then sets loadedFlags[4]. A null stream
 * instead calls requestData((byte) 4) and changes nothing. The tables are filled by cinitclone,
 * which the static initializer runs, and are nulled by clears. tableFor maps a type code to one of
 * them, and the isXKind predicates sort the same codes 0..10 into groups.
 */
package game7;

import java.io.DataInputStream;

public final class KeyState {

    /**
     * Eleven entries. It is only written here and in clears.
     */
    public static int[] slotSizes;

    /**
     * Each of the eight tables has eight rows of different lengths. For example, row 1 of
     * tableType5 has eight entries and row 2 has five.
     */
    private static byte[][] tableType4;
    private static byte[][] tableDefault;
    private static byte[][] tableType6;
    private static byte[][] tableType3;
    private static byte[][] tableType5;
    private static byte[][] tableType7;
    public static byte[][] tableType8;
    private static byte[][] tableType9;
    public int code;
    public String displayName;
    public int level;
    /**
     * The first number parsed from indexList. It stays 0 when indexList is null or empty.
     */
    public short primaryIndex;
    public short flags;
    public ItemList effectList;
    public GameImage[] parts;
    public MapData[] extras;
    public FrameInfo[] slots;
    /**
     * The raw comma-separated string read from the stream.
     */
    private String indexList;
    public byte layer;
    public byte group;

    static {
        // Registration runs first, then the tables are filled, so they exist before tableFor is
        // first called.
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Every call builds fresh arrays, so calling it after clears brings the tables back.
     */
    public static void cinitclone() {
        slotSizes = new int[]{4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4};
        tableType4 = new byte[][]{
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {2, 2, 2, 2},
                {2, 2},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 1}
        };
        tableDefault = new byte[][]{
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 2, 2, 2, 2},
                {3, 3, 3, 3},
                {3, 3},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 1}
        };
        tableType6 = new byte[][]{
                {0, 0, 0, 1, 1, 1},
                {2, 2, 2, 1, 1, 1},
                {0, 0, 3, 3, 3, 3},
                {4, 4, 4, 4},
                {4, 4},
                {2, 2, 2, 1, 1, 1},
                {2, 2, 2, 1, 1, 1},
                {2, 1}
        };
        tableType3 = new byte[][]{
                {0, 0, 0, 1, 1, 1},
                {2, 2, 1, 1, 3, 3},
                {2, 2, 4, 4, 3, 3},
                {5, 5, 5, 5},
                {5, 5},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 1}
        };
        tableType5 = new byte[][]{
                {1, 1, 1, 3, 3, 3},
                {0, 0, 1, 1, 2, 2, 3, 3},
                {4, 4, 5, 5, 5},
                {6, 6, 6, 6},
                {6, 6},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 1}
        };
        tableType7 = new byte[][]{
                {0, 0, 0, 1, 1, 1},
                {1, 1, 2, 2, 3, 3, 4, 4},
                {5, 5, 6, 6, 6},
                {7, 7, 7, 7},
                {7, 7},
                {2, 2, 2, 4, 4, 4},
                {2, 2, 2, 4, 4, 4},
                {2, 4}
        };
        tableType8 = new byte[][]{
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {2, 2, 2, 2},
                {2, 2, 2, 2},
                {3, 3},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1}
        };
        tableType9 = new byte[][]{
                {0, 0, 0, 1, 1, 1},
                {1, 1, 1, 2, 2, 2},
                {4, 4, 3, 3, 4, 4},
                {5, 5, 5, 5},
                {5, 5},
                {0, 0, 0, 1, 1, 1},
                {0, 0, 0, 1, 1, 1},
                {0, 1}
        };
    }

    /**
     * Type 4 gives tableType4. Types 0, 1, 2 and 10 give tableDefault. Types 3, 5, 6, 7, 8 and 9
     * each give their own table. Any other code, such as 11 or -1, also gives tableDefault. After
     * clears, every result is null.
     */
    public static byte[][] tableFor(byte type) {
        if (type == 4) {
            return tableType4;
        }
        if ((type == 10) || (type == 0) || (type == 1) || (type == 2)) {
            return tableDefault;
        }
        if (type == 3) {
            return tableType3;
        }
        if (type == 5) {
            return tableType5;
        }
        if (type == 7) {
            return tableType7;
        }
        if (type == 6) {
            return tableType6;
        }
        if (type == 8) {
            return tableType8;
        }
        if (type == 9) {
            return tableType9;
        }
        return tableDefault;
    }

    /**
     * Plain array access. An index outside slots throws ArrayIndexOutOfBoundsException.
     */
    public final FrameInfo slotAt(byte index) {
        return this.slots[index];
    }

    /**
     * The five predicates split codes 0..10 so that each code matches exactly one: 10 special; 2
     * and 4 pair; 1, 3, 5, 6, 7 and 9 odd; 0 zero; 8 eight.
     */
    public static boolean isSpecialKind(byte type) {
        return (type == 10);
    }

    public static boolean isPairKind(byte type) {
        return (type == 2) || (type == 4);
    }

    public static boolean isOddKind(byte type) {
        return (type == 1) || (type == 3) || (type == 5) || (type == 6) ||
                (type == 7) || (type == 9);
    }

    public static boolean isZeroKind(byte type) {
        return (type == 0);
    }

    public static boolean isEightKind(byte type) {
        return (type == 8);
    }

    /**
     * parseIndexList runs last, so primaryIndex is taken from the indexList just stored.
     */
    private KeyState(short code, String displayName, byte type, String indexList, byte layer, byte group, int level, short flags, ItemList effectList) {
        this.effectList = new ItemList();
        this.code = code;
        this.displayName = displayName;
        this.indexList = indexList;
        this.layer = layer;
        this.group = group;
        this.level = level;
        this.flags = flags;
        this.effectList = effectList;
        parseIndexList(this.indexList);
    }


    /**
     * Each record is read in this order: short code, UTF name, byte type, UTF indexList, byte
     * layer, byte group, int level, short flags, then four effect bytes. Any change to this order
     * misaligns every later record. A negative count gives an empty list that still replaces the
     * old one. With saveVersion set, Network.cmdShort6 is saved under "verdataMon".
     */
    public static void loadFromStream(DataInputStream bin, boolean saveVersion) {
        try {
            if (bin == null) {
                // Without a stream, it asks the network for data kind 4 and returns, leaving
                // monsterDataList and loadedFlags as they were.
                Network.getInstance().requestData((byte) 4);
                return;
            }

            ItemList list = new ItemList("LoadDataMon");

            short count = bin.readShort();
            String displayName;
            String indexList;
            short code;
            for (int i = 0; i < count; i++) {
                code = bin.readShort();
                displayName = bin.readUTF();

                byte type = bin.readByte();
                indexList = bin.readUTF();

                byte layer = bin.readByte();
                byte group = bin.readByte();
                int level = bin.readInt();
                short flags = bin.readShort();
                ItemList effectList = new ItemList();

                // one flag byte per effect slot 0..3
                byte hasEffect0 = bin.readByte();
                byte hasEffect1 = bin.readByte();
                byte hasEffect2 = bin.readByte();
                byte hasEffect3 = bin.readByte();
                // Only a positive byte counts, so read values that come out negative add nothing.
                // Each effect gets colorB equal to its slot. For example, bytes 1, 0, 3, 0 give
                // two effects with colorB 0 and 2.
                if (hasEffect0 > 0) {
                    SpriteEffect monstereffectinfo = new SpriteEffect();
                    monstereffectinfo.colorB = 0;
                    effectList.add(monstereffectinfo);
                }
                if (hasEffect1 > 0) {
                    SpriteEffect monstereffectinfo = new SpriteEffect();
                    monstereffectinfo.colorB = 1;
                    effectList.add(monstereffectinfo);
                }
                if (hasEffect2 > 0) {
                    SpriteEffect monstereffectinfo = new SpriteEffect();
                    monstereffectinfo.colorB = 2;
                    effectList.add(monstereffectinfo);
                }
                if (hasEffect3 > 0) {
                    SpriteEffect monstereffectinfo = new SpriteEffect();
                    monstereffectinfo.colorB = 3;
                    effectList.add(monstereffectinfo);
                }
                KeyState monsterloader = new KeyState(code, displayName, type, indexList, layer, group, level, flags, effectList);

                list.add(monsterloader);
            }
            // The list is published only after every record has parsed. An exception partway
            // through is printed and skips both this line and the flag.
            Actor2.monsterDataList = list;
            Network.getInstance().loadedFlags[4] = true;
            if (saveVersion){
                PersistentStore.saveShort(Network.cmdShort6, "verdataMon");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits on commas, parses each non-empty piece and keeps only piece 0, cast to short. An
     * empty first piece leaves 0. A non-numeric piece throws NumberFormatException through the
     * constructor, which loadFromStream then catches.
     */
    private void parseIndexList(String list) {
        if ((list == null) || (list.equals(""))) {
            return;
        }
        String[] indexlist = MathUtil.split(list, ",", 0);
        int[] key = new int[indexlist.length];
        for (int i = 0; i < indexlist.length; i++) {
            if (!indexlist[i].equals("")) {
                key[i] = Integer.parseInt(indexlist[i]);
            }
        }
        this.primaryIndex = ((short) key[0]);
    }

    /**
     * After this, slotSizes is null and tableFor returns null until cinitclone runs again.
     */
    public static void clears() {
        slotSizes = null;
        tableType4 = null;
        tableDefault = null;
        tableType6 = null;
        tableType3 = null;
        tableType5 = null;
        tableType7 = null;
        tableType8 = null;
        tableType9 = null;
    }
}

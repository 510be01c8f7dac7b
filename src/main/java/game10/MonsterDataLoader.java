/*
 * Builds the monster catalog from a binary stream and holds static per-type byte tables. load
 * reads a count and then one record per entry, turns four layer flags into EffectPoint entries,
 * and constructs each object, whose constructor derives statValue from the first comma-separated
 * number in the raw parameter string. The finished list is published to
 * Character.MAIN_CATALOG_NAME and completion is marked in CommandSender.doneFlags[4]; with no
 * stream, load asks CommandSender for the data instead. The tables are built by the static
 * initializer through cinitclone, picked by getCardTable and released by clears.
 */
package game10;

import java.io.DataInputStream;

public final class MonsterDataLoader {
    public int id;
    public String name;
    /**
     * Kept as read; the constructor parses it once into statValue and nothing else here reads it
     * again.
     */
    private String rawParams;
    public byte kind;
    public byte tier;
    public int level;
    public short flags;
    /**
     * First number of rawParams cast to short; stays 0 when rawParams is null or empty.
     */
    public short statValue;
    /**
     * The constructor replaces this list with the one built in load, which holds one EffectPoint
     * per positive layer flag, in layer order 0 to 3.
     */
    public ObjectList effects = new ObjectList();
    public Vec3[] slots;
    public GameImage[] groups;
    public MeshData[] levels;
    /**
     * Eleven entries set by cinitclone; null after clears until cinitclone runs again.
     */
    public static int[] slotSizes;
    /**
     * Each card table is eight byte rows of length 2 to 8, built by cinitclone and chosen by
     * getCardTable; cardTableG alone is public.
     */
    private static byte[][] cardTableA;
    private static byte[][] cardTableB;
    private static byte[][] cardTableC;
    private static byte[][] cardTableD;
    private static byte[][] cardTableE;
    private static byte[][] cardTableF;
    public static byte[][] cardTableG;
    private static byte[][] cardTableH;

    /**
     * Rebuilds every static table from literals; the static block calls it once at class load, and
     * it must run again after clears before getCardTable or slotSizes are used. Each call makes
     * fresh arrays, so references taken earlier keep pointing at the old rows.
     */
    public static void cinitclone() {
        slotSizes = new int[]{4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4};
        
        // 타입 A
        byte[] cardA_0 = new byte[6]; cardA_0[3] = 1; cardA_0[4] = 1; cardA_0[5] = 1;
        // new byte[n] starts all zero, so only the listed indexes are set; cardA_0 above reads
        // 0,0,0,1,1,1.
        byte[] cardA_1 = new byte[6]; cardA_1[3] = 1; cardA_1[4] = 1; cardA_1[5] = 1;
        byte[] cardA_2 = new byte[6]; cardA_2[3] = 1; cardA_2[4] = 1; cardA_2[5] = 1;
        byte[] cardA_3 = new byte[]{2, 2, 2, 2};
        byte[] cardA_4 = new byte[]{2, 2};
        byte[] cardA_5 = new byte[6]; cardA_5[3] = 1; cardA_5[4] = 1; cardA_5[5] = 1;
        byte[] cardA_6 = new byte[6]; cardA_6[3] = 1; cardA_6[4] = 1; cardA_6[5] = 1;
        byte[] cardA_7 = new byte[2]; cardA_7[1] = 1;
        cardTableA = new byte[][]{cardA_0, cardA_1, cardA_2, cardA_3, cardA_4, cardA_5, cardA_6, cardA_7};
        
        // 타입 B (A와 거의 같으나 일부 다름)
        byte[] cardB_0 = new byte[6]; cardB_0[3] = 1; cardB_0[4] = 1; cardB_0[5] = 1;
        byte[] cardB_1 = new byte[6]; cardB_1[3] = 1; cardB_1[4] = 1; cardB_1[5] = 1;
        byte[] cardB_2 = new byte[6]; cardB_2[2] = 2; cardB_2[3] = 2; cardB_2[4] = 2; cardB_2[5] = 2;
        byte[] cardB_3 = new byte[]{3, 3, 3, 3};
        byte[] cardB_4 = new byte[]{3, 3};
        byte[] cardB_5 = new byte[6]; cardB_5[3] = 1; cardB_5[4] = 1; cardB_5[5] = 1;
        byte[] cardB_6 = new byte[6]; cardB_6[3] = 1; cardB_6[4] = 1; cardB_6[5] = 1;
        byte[] cardB_7 = new byte[2]; cardB_7[1] = 1;
        cardTableB = new byte[][]{cardB_0, cardB_1, cardB_2, cardB_3, cardB_4, cardB_5, cardB_6, cardB_7};
        
        // 타입 C
        byte[] cardC_0 = new byte[6]; cardC_0[3] = 1; cardC_0[4] = 1; cardC_0[5] = 1;
        byte[] cardC_1 = new byte[]{2, 2, 2, 1, 1, 1};
        byte[] cardC_2 = new byte[6]; cardC_2[2] = 3; cardC_2[3] = 3; cardC_2[4] = 3; cardC_2[5] = 3;
        byte[] cardC_3 = new byte[]{4, 4, 4, 4};
        byte[] cardC_4 = new byte[]{4, 4};
        byte[] cardC_5 = new byte[]{2, 2, 2, 1, 1, 1};
        byte[] cardC_6 = new byte[]{2, 2, 2, 1, 1, 1};
        byte[] cardC_7 = new byte[]{2, 1};
        cardTableC = new byte[][]{cardC_0, cardC_1, cardC_2, cardC_3, cardC_4, cardC_5, cardC_6, cardC_7};
        
        // 타입 D
        byte[] cardD_0 = new byte[6]; cardD_0[3] = 1; cardD_0[4] = 1; cardD_0[5] = 1;
        byte[] cardD_1 = new byte[]{2, 2, 1, 1, 3, 3};
        byte[] cardD_2 = new byte[]{2, 2, 4, 4, 3, 3};
        byte[] cardD_3 = new byte[]{5, 5, 5, 5};
        byte[] cardD_4 = new byte[]{5, 5};
        byte[] cardD_5 = new byte[6]; cardD_5[3] = 1; cardD_5[4] = 1; cardD_5[5] = 1;
        byte[] cardD_6 = new byte[6]; cardD_6[3] = 1; cardD_6[4] = 1; cardD_6[5] = 1;
        byte[] cardD_7 = new byte[2]; cardD_7[1] = 1;
        cardTableD = new byte[][]{cardD_0, cardD_1, cardD_2, cardD_3, cardD_4, cardD_5, cardD_6, cardD_7};
        
        // 타입 E
        byte[] cardE_0 = new byte[]{1, 1, 1, 3, 3, 3};
        byte[] cardE_1 = new byte[8]; cardE_1[2] = 1; cardE_1[3] = 1; cardE_1[4] = 2; cardE_1[5] = 2; cardE_1[6] = 3; cardE_1[7] = 3;
        byte[] cardE_2 = new byte[]{4, 4, 5, 5, 5};
        byte[] cardE_3 = new byte[]{6, 6, 6, 6};
        byte[] cardE_4 = new byte[]{6, 6};
        byte[] cardE_5 = new byte[6]; cardE_5[3] = 1; cardE_5[4] = 1; cardE_5[5] = 1;
        byte[] cardE_6 = new byte[6]; cardE_6[3] = 1; cardE_6[4] = 1; cardE_6[5] = 1;
        byte[] cardE_7 = new byte[2]; cardE_7[1] = 1;
        cardTableE = new byte[][]{cardE_0, cardE_1, cardE_2, cardE_3, cardE_4, cardE_5, cardE_6, cardE_7};
        
        // 타입 F
        byte[] cardF_0 = new byte[6]; cardF_0[3] = 1; cardF_0[4] = 1; cardF_0[5] = 1;
        byte[] cardF_1 = new byte[]{1, 1, 2, 2, 3, 3, 4, 4};
        byte[] cardF_2 = new byte[]{5, 5, 6, 6, 6};
        byte[] cardF_3 = new byte[]{7, 7, 7, 7};
        byte[] cardF_4 = new byte[]{7, 7};
        byte[] cardF_5 = new byte[]{2, 2, 2, 4, 4, 4};
        byte[] cardF_6 = new byte[]{2, 2, 2, 4, 4, 4};
        byte[] cardF_7 = new byte[]{2, 4};
        cardTableF = new byte[][]{cardF_0, cardF_1, cardF_2, cardF_3, cardF_4, cardF_5, cardF_6, cardF_7};
        
        // 타입 G
        byte[] cardG_0 = new byte[6]; cardG_0[3] = 1; cardG_0[4] = 1; cardG_0[5] = 1;
        byte[] cardG_1 = new byte[6]; cardG_1[3] = 1; cardG_1[4] = 1; cardG_1[5] = 1;
        byte[] cardG_2 = new byte[]{2, 2, 2, 2};
        byte[] cardG_3 = new byte[]{2, 2, 2, 2};
        byte[] cardG_4 = new byte[]{3, 3};
        byte[] cardG_5 = new byte[6]; cardG_5[3] = 1; cardG_5[4] = 1; cardG_5[5] = 1;
        byte[] cardG_6 = new byte[6]; cardG_6[3] = 1; cardG_6[4] = 1; cardG_6[5] = 1;
        byte[] cardG_7 = new byte[6]; cardG_7[3] = 1; cardG_7[4] = 1; cardG_7[5] = 1;
        cardTableG = new byte[][]{cardG_0, cardG_1, cardG_2, cardG_3, cardG_4, cardG_5, cardG_6, cardG_7};
        
        // 타입 H
        byte[] cardH_0 = new byte[6]; cardH_0[3] = 1; cardH_0[4] = 1; cardH_0[5] = 1;
        byte[] cardH_1 = new byte[]{1, 1, 1, 2, 2, 2};
        byte[] cardH_2 = new byte[]{4, 4, 3, 3, 4, 4};
        byte[] cardH_3 = new byte[]{5, 5, 5, 5};
        byte[] cardH_4 = new byte[]{5, 5};
        byte[] cardH_5 = new byte[6]; cardH_5[3] = 1; cardH_5[4] = 1; cardH_5[5] = 1;
        byte[] cardH_6 = new byte[6]; cardH_6[3] = 1; cardH_6[4] = 1; cardH_6[5] = 1;
        byte[] cardH_7 = new byte[2]; cardH_7[1] = 1;
        cardTableH = new byte[][]{cardH_0, cardH_1, cardH_2, cardH_3, cardH_4, cardH_5, cardH_6, cardH_7};
    }

    /**
     * Type 4 gives A, 3 gives D, 5 gives E, 7 gives F, 6 gives C, 8 gives G and 9 gives H; 0, 1,
     * 2, 10 and every value outside 0 to 10 fall to B, so getCardTable((byte)2) and
     * getCardTable((byte)42) both return cardTableB. Returns null after clears.
     */
    public static byte[][] getCardTable(byte b) {
        return b == 4 ? cardTableA 
            : (b != 10 && b != 0 && b != 1 && b != 2
                ? (b == 3 ? cardTableD 
                    : (b == 5 ? cardTableE 
                        : (b == 7 ? cardTableF 
                            : (b == 6 ? cardTableC 
                                : (b == 8 ? cardTableG 
                                    : (b == 9 ? cardTableH : cardTableB)))))) 
                : cardTableB);
    }

    /**
     * Indexes groups directly: a negative byte or one at or past its length throws
     * ArrayIndexOutOfBoundsException.
     */
    public final GameImage getSlot(byte b) {
        return this.groups[b];
    }

    /**
     * The five isType predicates split 0 to 10 with no overlap: 0, 8 and 10 each alone, 2 with 4,
     * and the six values 1, 3, 5, 6, 7, 9; values outside 0 to 10 match none of them.
     */
    public static boolean isTypeTen(byte b) {
        return b == 10;
    }

    public static boolean isTypeTwoOrFour(byte b) {
        return b == 2 || b == 4;
    }

    public static boolean isTypeOneOfSix(byte b) {
        return b == 1 || b == 3 || b == 5 || b == 6 || b == 7 || b == 9;
    }

    public static boolean isTypeZero(byte b) {
        return b == 0;
    }

    public static boolean isTypeEight(byte b) {
        return b == 8;
    }

    /**
     * Private, so instances come only from load; parseStatValue runs last, after rawParams has
     * been stored.
     */
    private MonsterDataLoader(short id, String name, byte category, String rawParams, byte kind, byte tier, int level, short flags, ObjectList effects) {
        this.id = id;
        this.name = name;
        this.rawParams = rawParams;
        this.kind = kind;
        this.tier = tier;
        this.level = level;
        this.flags = flags;
        this.effects = effects;
        this.parseStatValue(this.rawParams);
    }

    /**
     * Expects a short count, then per record: short id, UTF name, byte category, UTF params, bytes
     * kind and tier, int level, short flags and four layer-flag bytes, so each record is 19 bytes
     * plus the encoded bytes of its two strings. A count of zero or less publishes an empty list.
     */
    public static void load(DataInputStream stream, boolean saveVersion) {
        try {
            // Without a stream, requests data kind 4 from CommandSender and returns, leaving the
            // catalog and doneFlags untouched.
            if (stream == null) {
                CommandSender.getInstance().sendGetData((byte)4);
                return;
            }

            ObjectList list = new ObjectList("LoadDataMon");

            for(short count = stream.readShort(); count > 0; --count) {
                short id = stream.readShort();
                String name = stream.readUTF();
                byte category = stream.readByte();
                String rawParams = stream.readUTF();
                byte kind = stream.readByte();
                byte tier = stream.readByte();
                int level = stream.readInt();
                short flags = stream.readShort();
                ObjectList effects = new ObjectList();
                byte hasLayer0 = stream.readByte();
                byte hasLayer1 = stream.readByte();
                byte hasLayer2 = stream.readByte();
                byte hasLayer3 = stream.readByte();
                EffectPoint point;
                // Any positive flag adds a point; zero or negative skips that layer, so flags 1,
                // 0, 5, 0 yield points for layers 0 and 2.
                if (hasLayer0 > 0) {
                    point = new EffectPoint();
                    point.layer = 0;
                    effects.add(point);
                }

                if (hasLayer1 > 0) {
                    point = new EffectPoint();
                    point.layer = 1;
                    effects.add(point);
                }

                if (hasLayer2 > 0) {
                    point = new EffectPoint();
                    point.layer = 2;
                    effects.add(point);
                }

                if (hasLayer3 > 0) {
                    point = new EffectPoint();
                    point.layer = 3;
                    effects.add(point);
                }

                list.add(new MonsterDataLoader(id, name, category, rawParams, kind, tier, level, flags, effects));
            }

            // Reached only after every record is read; an exception mid-stream jumps to the catch,
            // leaving the previous catalog and doneFlags[4] as they were.
            Character.MAIN_CATALOG_NAME = list;
            CommandSender.getInstance().doneFlags[4] = true;
            if (saveVersion) {
                // The saved key is verdataMon, and it is written only when the caller passes
                // saveVersion.
                SaveData.saveShort(CommandSender.shopCount, "verdataMon");
            }

        } catch (Exception e) {
            // End of stream, read errors and number parse errors are only printed; load returns
            // normally.
            e.printStackTrace();
        }
    }

    /**
     * Splits on commas, parses each non-empty part and keeps only the first: "12,5,7" gives 12.
     * Parts equal to "" stay 0, a non-numeric part throws NumberFormatException up into load's
     * catch, and the short cast wraps, so 70000 becomes 4464.
     */
    private void parseStatValue(String params) {
        if (params != null && !params.equals("")) {
            String[] parts = MathUtil.split(params, ",", 0);
            int[] values = new int[parts.length];

            for(int i = 0; i < parts.length; ++i) {
                if (!parts[i].equals("")) {
                    values[i] = Integer.parseInt(parts[i]);
                }
            }

            this.statValue = (short)values[0];
        }
    }

    /**
     * Nulls the statics so they can be collected; getCardTable then returns null and slotSizes is
     * null until cinitclone is called again.
     */
    public static void clears() {
        slotSizes = null;
        cardTableA = null;
        cardTableB = null;
        cardTableC = null;
        cardTableD = null;
        cardTableE = null;
        cardTableF = null;
        cardTableG = null;
        cardTableH = null;
    }

    static {
        // Runs at class load, before any static member is used, so the tables exist from the first
        // access.
        Static.regClass(59);
        cinitclone();
    }
}

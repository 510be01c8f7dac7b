/*
 * Builds monster templates from a binary data stream and holds static per-type layout tables.
 * loadTemplates reads a record count, then decodes each record into a template. Each record
 * becomes a SpriteEffect list plus a template, whose constructor parses the id list. The full list
 * is published to Character.monsterTemplates and marked loaded in ActionDispatcher. The static
 * tables and slotCounts are filled by cinitclone when the class loads. clears() empties them, and
 * getTable returns null until cinitclone runs again.
 */
package unnamed;

import java.io.DataInputStream;

public final class MonsterTemplate
{
    /**
     * Eleven counts, one for each index 0 through 10; null between clears() and the next
     * cinitclone().
     */
    public static int[] slotCounts;

    /**
     * Each layout table holds eight byte rows of differing lengths, set in cinitclone. getTable
     * chooses among them by type.
     */
    private static byte[][] table4;
    private static byte[][] defaultTable;
    private static byte[][] table6;
    private static byte[][] table3;
    private static byte[][] table5;
    private static byte[][] table7;
    public static byte[][] table8;
    private static byte[][] table9;

    public int id;
    public int param;
    public String name;
    /**
     * Raw comma-separated id text as read from the stream; only its first number is kept, in
     * firstId.
     */
    private String idList;
    public byte typeA;
    public byte typeB;
    public short firstId;
    public short extra;
    /**
     * This initializer is replaced by the list passed to the constructor.
     */
    public ObjectList effects = new ObjectList();
    public GameImage[] actions;
    public IntTriple[] slots;
    public TableData[] attributes;

    // Picks the layout table for a monster type; types without their own table share defaultTable.
    public static byte[][] getTable(byte type) {
        if (type == 4) {
            return table4;
        } else if (type != 10 && type != 0 && type != 1 && type != 2) {
            if (type == 3) {
                return table3;
            } else if (type == 5) {
                return table5;
            } else if (type == 7) {
                return table7;
            } else if (type == 6) {
                return table6;
            } else if (type == 8) {
                return table8;
            } else {
                // Type 9 gets table9. Any other unmatched value, including negatives and values
                // above 10, gets defaultTable; for example, type 11 yields defaultTable.
                return (type == 9) ? table9 : defaultTable;
            }
        } else {
            return defaultTable;
        }
    }

    public final IntTriple getSlot(byte type) {
        // The type must lie in 0..slots.length-1, or the array access throws.
        return slots[type];
    }
    
    public static boolean isTypeTen(byte typeB)
    {
        return typeB == 10;
    }
    
    public static boolean isTypeMixed(byte typeB)
    {
        // True only for the odd values 1, 3, 5, 7, 9 and for 6. For example, isTypeMixed(6) is
        // true and isTypeMixed(2) is false.
        switch (typeB) {
        case 1:
        case 3:
        case 5:
        case 6:
        case 7:
        case 9:
            return true;
        }
        return false;
    }
    
    public static boolean isTypeZero(byte typeB)
    {
        return typeB == 0;
    }
    
    public static boolean isTypeTwoOrFour(byte typeB) {
        switch (typeB) {
        case 2:
        case 4:
            return true;
        }
        return false;
    }
    
    public static boolean isTypeEight(byte typeB)
    {
        return typeB == 8;
    }
    
    private MonsterTemplate(short monsterId, String name, byte reserved, String idList, byte typeA, byte typeB, int monsterParam, short extra, ObjectList effectList) {
        super();
        this.id = monsterId;
        this.name = name;
        this.idList = idList;
        this.typeA = typeA;
        this.typeB = typeB;
        this.param = monsterParam;
        this.extra = extra;
        this.effects = effectList;
        // Runs last, because it reads the idList field assigned above.
        this.parseIdList(this.idList);
    }

    /**
     * Each record holds a short id, a UTF name, a byte, a UTF id list, two type bytes, an int, a
     * short, then four effect bytes. The stream is read strictly in this order.
     */
    public static void loadTemplates(DataInputStream stream, boolean saveVersion) {
        try {
            // A null stream is reported as missing data set 4; the current templates stay as they
            // were.
            if (stream == null) {
                ActionDispatcher.getInstance().onDataMissing((byte)4);
            } else {
                ObjectList monsters = new ObjectList("LoadDataMon");
                // Count is a signed short. Zero or a negative value skips the loop and publishes
                // an empty list.
                short count = stream.readShort();
                for (int i = 0; i < count; ++i) {
                    short monsterId = stream.readShort();
                    String name = stream.readUTF();
                    byte reserved = stream.readByte();
                    String idList = stream.readUTF();
                    byte typeA = stream.readByte();
                    byte typeB = stream.readByte();
                    int monsterParam = stream.readInt();
                    short extra = stream.readShort();
                    ObjectList effectList = new ObjectList();
                    // Each positive byte adds one effect whose dirY is that byte's position. For
                    // example, bytes 1,0,0,2 give two effects, with dirY 0 and 3.
                    byte b0 = stream.readByte();
                    byte b1 = stream.readByte();
                    byte b2 = stream.readByte();
                    byte b3 = stream.readByte();
                    if (b0 > 0) {
                        SpriteEffect spriteEffect = new SpriteEffect();
                        spriteEffect.dirY = 0;
                        effectList.add(spriteEffect);
                    }
                    if (b1 > 0) {
                        SpriteEffect spriteEffect = new SpriteEffect();
                        spriteEffect.dirY = 1;
                        effectList.add(spriteEffect);
                    }
                    if (b2 > 0) {
                        SpriteEffect spriteEffect = new SpriteEffect();
                        spriteEffect.dirY = 2;
                        effectList.add(spriteEffect);
                    }
                    if (b3 > 0) {
                        SpriteEffect spriteEffect = new SpriteEffect();
                        spriteEffect.dirY = 3;
                        effectList.add(spriteEffect);
                    }
                    MonsterTemplate monsterTemplate = new MonsterTemplate(monsterId, name, reserved, idList, typeA, typeB, monsterParam, extra, effectList);
                    monsters.add(monsterTemplate);
                }
                // Published only after every record is read. A failure midway leaves the old
                // templates and the loaded flag unchanged.
                Character.monsterTemplates = monsters;
                ActionDispatcher.getInstance().loadedFlags[4] = true;
                if (saveVersion) {
                    SaveData.saveShort(ActionDispatcher.dataVersion, "verdataMon");
                }
            }
        } catch (Exception ex) {
            // Read and parse errors are printed here and not rethrown, so callers see no failure.
            ex.printStackTrace();
        }
    }

    /**
     * Null or empty text leaves firstId at 0. Empty tokens stay 0, so "12,,7" gives firstId 12 and
     * ",5" gives 0. A non-numeric token throws NumberFormatException out of the constructor, and
     * loadTemplates catches it.
     */
    private void parseIdList(String list) {
        if (list != null && !list.equals("")) {
            String[] strArray = MathUtil.split(list, ",", 0);
            int[] idArray = new int[strArray.length];
            for (int i = 0; i < strArray.length; ++i) {
                if (!strArray[i].equals("")) {
                    idArray[i] = Integer.parseInt(strArray[i]);
                }
            }
            this.firstId = (short)idArray[0];
        }
    }
    
    /**
     * After this, getTable returns null and slotCounts is null until cinitclone() runs.
     */
    public static void clears()
    {
        slotCounts = null;
        table4 = null;
        defaultTable = null;
        table6 = null;
        table3 = null;
        table5 = null;
        table7 = null;
        table8 = null;
        table9 = null;
    }
    
    // Rebuilds the static tables; also used after clears().
    public static void cinitclone()
    {
        slotCounts = new int[]{
            4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 
            4
        };
        table4 = new byte[][]{{0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {2, 2, 2, 2}, {2, 2}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 1}};
        defaultTable = new byte[][]{{0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 0, 2, 2, 2, 2}, {3, 3, 3, 3}, {3, 3}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 1}};
        table6 = new byte[][]{{0, 0, 0, 1, 1, 1}, {2, 2, 2, 1, 1, 1}, {0, 0, 3, 3, 3, 3}, {4, 4, 4, 4}, {4, 4}, {2, 2, 2, 1, 1, 1}, {2, 2, 2, 1, 1, 1}, {2, 1}};
        table3 = new byte[][]{{0, 0, 0, 1, 1, 1}, {2, 2, 1, 1, 3, 3}, {2, 2, 4, 4, 3, 3}, {5, 5, 5, 5}, {5, 5}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 1}};
        table5 = new byte[][]{{1, 1, 1, 3, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {4, 4, 5, 5, 5}, {6, 6, 6, 6}, {6, 6}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 1}};
        table7 = new byte[][]{{0, 0, 0, 1, 1, 1}, {1, 1, 2, 2, 3, 3, 4, 4}, {5, 5, 6, 6, 6}, {7, 7, 7, 7}, {7, 7}, {2, 2, 2, 4, 4, 4}, {2, 2, 2, 4, 4, 4}, {2, 4}};
        table8 = new byte[][]{{0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {2, 2, 2, 2}, {2, 2, 2, 2}, {3, 3}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}};
        table9 = new byte[][]{{0, 0, 0, 1, 1, 1}, {1, 1, 1, 2, 2, 2}, {4, 4, 3, 3, 4, 4}, {5, 5, 5, 5}, {5, 5}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 1}};
    }
    
    static
    {
        // Registers the class, then builds the tables, so they exist before first use.
        Static.regClass(59);
        cinitclone();
    }

}

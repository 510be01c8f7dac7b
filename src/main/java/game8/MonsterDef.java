/*
 * Loads monster definitions from a stream and holds per-type lookup tables. load reads a short
 * count and then that many fixed-order records, builds a MonsterDef for each, collects them into
 * an ItemList and publishes it as GameEntity.titleCatalog, then sets NetCommands flag 4; with no
 * stream it asks NetCommands for data type 4 instead. The static tables are built by cinitclone in
 * the static initializer and dropped by clears; tablesFor and the type predicates map a byte type
 * code to a table set or a group.
 */
package game8;

import java.io.DataInputStream;

public final class MonsterDef
{

    public int id;
    public String name;
    private String levelList;
    public byte rank;
    public byte kind;
    public int level;
    /**
     * First number of the comma-separated level list, set by parseLevels; stays 0 when the list is
     * null or empty.
     */
    public short firstLevel;
    public short reward;
    public ItemList drops;
    public GameImage skills[];
    public Vec3[] attacks;
    public PixelData[] items;

    public static int sizes[];
    private static byte tablesFour[][];
    private static byte tablesDefault[][];
    private static byte tablesSix[][];
    private static byte tablesThree[][];
    private static byte tablesFive[][];
    private static byte tablesSeven[][];
    public static byte tablesEight[][];
    private static byte tablesNine[][];

    static
    {
        Static.regClass(59);
        cinitclone();
    }

    /**
     * Codes 0, 1, 2 and 10 share tablesDefault, as does any code not listed, including negatives.
     */
    public static byte[][] tablesFor(byte b)
    {
        switch(b)
        {
        case 2:
        case 0:
        case 1:
        case 10:
            return tablesDefault;
        case 3:
            return tablesThree;
        case 4:
            return tablesFour;
        case 5:
            return tablesFive;
        case 7:
            return tablesSeven;
        case 6:
            return tablesSix;
        case 8:
            return tablesEight;
        case 9:
            return tablesNine;
        }
        return tablesDefault;
    }

    /**
     * Indexes attacks with the byte as given, so the caller must pass 0 to attacks.length - 1.
     */
    public final Vec3 attackAt(byte b)
    {
        return attacks[b];
    }

    /**
     * With the four predicates below, this sorts codes 0 to 10 into five groups that do not
     * overlap; a code outside 0..10 matches none. The grouping differs from tablesFor, where 1
     * shares tablesDefault.
     */
    public static boolean isType10(byte b)
    {
        return b == 10;
    }

    public static boolean isType2Or4(byte b)
    {
        return b == 2 || b == 4;
    }

    public static boolean isTypeGroupB(byte b)
    {
        return b == 1 || b == 3 || b == 5 || b == 6 || b == 7 || b == 9;
    }

    public static boolean isTypeZero(byte b)
    {
        return b == 0;
    }

    public static boolean isTypeEight(byte b)
    {
        return b == 8;
    }

    /**
     * parseLevels runs last so firstLevel comes from the stored list; a number it cannot parse
     * throws out of the constructor into load's catch.
     */
    private MonsterDef(short id, String name, byte typeCode, String levelList, byte rank, byte kind, int level, short reward, ItemList drops)
    {
        this.drops = new ItemList();
        this.id = id;
        this.name = name;
        this.levelList = levelList;
        this.rank = rank;
        this.kind = kind;
        this.level = level;
        this.reward = reward;
        this.drops = drops;
        parseLevels(this.levelList);
    }

    public static void load(DataInputStream stream, boolean saveVersion)
    {
        try
        {
            // With a null stream load requests data type 4 and returns, leaving titleCatalog and
            // flag 4 unchanged.
            if(stream == null)
            {
                NetCommands.getInstance().sendGetData((byte)4);
                return;
            }
            ItemList monsters = new ItemList("LoadDataMon");
            MonsterDef monster;
            boolean hasSlot0;
            boolean hasSlot1;
            boolean hasSlot2;
            boolean hasSlot3;
            // A count of zero or less skips the loop and publishes an empty catalog. Fields must
            // be read in exactly this order: short id, UTF name, byte type code, UTF level list,
            // bytes rank and kind, int level, short reward, then four slot flag bytes.
            for(int count = stream.readShort(); count > 0; count--)
            {
                short id = stream.readShort();
                String name = stream.readUTF();
                byte typeCode = stream.readByte();
                String levelList = stream.readUTF();
                byte rank = stream.readByte();
                byte kind = stream.readByte();
                int level = stream.readInt();
                short reward = stream.readShort();
                ItemList dropList = new ItemList();
                // A flag counts only when positive, so a negative byte means no drop; flags 1, 0,
                // 0, 1 give drops two Sprites with alpha 0 and 3.
                hasSlot0 = stream.readByte() > 0;
                hasSlot1 = stream.readByte() > 0;
                hasSlot2 = stream.readByte() > 0;
                hasSlot3 = stream.readByte() > 0;
                if(hasSlot0)
                {
					Sprite sprite = new Sprite();
					sprite.alpha = 0;
					dropList.add(sprite);
                }
                if(hasSlot1)
                {
					Sprite sprite = new Sprite();
					sprite.alpha = 1;
					dropList.add(sprite);
                }
                if(hasSlot2)
                {
					Sprite sprite = new Sprite();
					sprite.alpha = 2;
					dropList.add(sprite);
                }
                if(hasSlot3)
                {
					Sprite sprite = new Sprite();
					sprite.alpha = 3;
					dropList.add(sprite);
                }
                monster = new MonsterDef(id, name, typeCode, levelList, rank, kind, level, reward, dropList);
                monsters.add(monster);
            }

            GameEntity.titleCatalog = monsters;
            NetCommands.getInstance().flags[4] = true;
            // With saveVersion, NetCommands.hp is stored under the key verdataMon through
            // SaveManager.saveShort.
            if(saveVersion)
            {
                SaveManager.saveShort(NetCommands.hp, "verdataMon");
            }
        }
        catch(Exception exception)
        {
            // Any read or parse error is only printed; records built so far are dropped with the
            // local list, so the previous titleCatalog and flag 4 stay as they were.
            exception.printStackTrace();
        }
    }

    /**
     * Only the first value is kept: if split yields "5", "10", "15", firstLevel becomes 5. An
     * empty part leaves its slot 0, and a non-numeric part throws NumberFormatException.
     */
    private void parseLevels(String s)
    {
        if(s == null || s.equals(""))
        {
            return;
        }
        String parts[] = MathUtil.split(s, ",", 0);
        int values[] = new int[parts.length];
        for(int j = 0; j < parts.length; j++)
        {
            if(!parts[j].equals(""))
            {
                values[j] = Integer.parseInt(parts[j]);
            }
        }

        firstLevel = (short)values[0];
    }

    /**
     * Nulls every static table; tablesFor returns null until cinitclone runs again.
     */
    public static void clears() { sizes = null; tablesFour = null; tablesDefault = null; tablesSix = null; tablesThree = null; tablesFive = null; tablesSeven = null; tablesEight = null; tablesNine = null; }

    /**
     * Rebuilds the tables from literals, replacing any previous arrays; sizes has 11 entries and
     * each table set has 8 rows of differing lengths.
     */
    public static void cinitclone() { sizes = (new int[] {
        4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 
        4
    }); tablesFour = (new byte[][] {
        {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            2, 2, 2, 2
        }, {
            2, 2
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 1
        }
    }); tablesDefault = (new byte[][] {
        {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 2, 2, 2, 2
        }, {
            3, 3, 3, 3
        }, {
            3, 3
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 1
        }
    }); tablesSix = (new byte[][] {
        {
            0, 0, 0, 1, 1, 1
        }, {
            2, 2, 2, 1, 1, 1
        }, {
            0, 0, 3, 3, 3, 3
        }, {
            4, 4, 4, 4
        }, {
            4, 4
        }, {
            2, 2, 2, 1, 1, 1
        }, {
            2, 2, 2, 1, 1, 1
        }, {
            2, 1
        }
    }); tablesThree = (new byte[][] {
        {
            0, 0, 0, 1, 1, 1
        }, {
            2, 2, 1, 1, 3, 3
        }, {
            2, 2, 4, 4, 3, 3
        }, {
            5, 5, 5, 5
        }, {
            5, 5
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 1
        }
    }); tablesFive = (new byte[][] {
        {
            1, 1, 1, 3, 3, 3
        }, {
            0, 0, 1, 1, 2, 2, 3, 3
        }, {
            4, 4, 5, 5, 5
        }, {
            6, 6, 6, 6
        }, {
            6, 6
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 1
        }
    }); tablesSeven = (new byte[][] {
        {
            0, 0, 0, 1, 1, 1
        }, {
            1, 1, 2, 2, 3, 3, 4, 4
        }, {
            5, 5, 6, 6, 6
        }, {
            7, 7, 7, 7
        }, {
            7, 7
        }, {
            2, 2, 2, 4, 4, 4
        }, {
            2, 2, 2, 4, 4, 4
        }, {
            2, 4
        }
    }); tablesEight = (new byte[][] {
        {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            2, 2, 2, 2
        }, {
            2, 2, 2, 2
        }, {
            3, 3
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }
    }); tablesNine = (new byte[][] {
        {
            0, 0, 0, 1, 1, 1
        }, {
            1, 1, 1, 2, 2, 2
        }, {
            4, 4, 3, 3, 4, 4
        }, {
            5, 5, 5, 5
        }, {
            5, 5
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 0, 0, 1, 1, 1
        }, {
            0, 1
        }
    }); }

}

/*
 * Holds one monster record per instance and a shared set of static frame tables chosen by a kind
 * byte. loadAll reads a count and then that many fixed-layout records from a DataInputStream,
 * turns each record's four rate bytes into drop entries, and builds one instance per record. The
 * finished list goes to Creature.mainMonsters. With a null stream, loadAll only asks the server
 * for the data instead. cinitclone fills the frame tables and clears empties them again, and
 * framesFor reads whichever of them are loaded at the time.
 */
package game5;

import java.io.DataInputStream;

public final class Input
{
    public int monsterId;
    public String name;
    public byte attack;
    public byte defense;
    public int experience;
    public short gold;
    /**
     * The constructor replaces this empty list with the drop list built in loadAll.
     */
    public ObjectList drops = new ObjectList();
    /**
     * The constructor leaves images, frameInfos and meshes null; getFrameInfo indexes frameInfos
     * directly.
     */
    public GameImage[] images;
    public IntTriple[] frameInfos;
    public MeshData[] meshes;
    private String statString;
    /**
     * Filled from the first comma-separated field of the stat string, or left 0 when that string
     * is null or empty.
     */
    public short firstFrame;

    /**
     * Each table below has eight rows of frame indices, and row lengths vary; framesFor picks one
     * table per kind byte.
     */
    private static byte[][] framesDefault;

    private static byte[][] framesType3;

    private static byte[][] framesType4;

    private static byte[][] framesType5;

    private static byte[][] framesType6;

    private static byte[][] framesType7;

    private static byte[][] framesType9;

    public static byte[][] idleFrames;

    static
    {
        Static.regClass(59);
        cinitclone();
    }

    public static void cinitclone()
    {
        bodyPartCounts = new int[]{4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4};
        framesType4 = new byte[][]{
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {2, 2, 2, 2},
            {2, 2},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {0, 1}
        };
        framesDefault = new byte[][]{
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 2, 2, 2, 2},
            {3, 3, 3, 3},
            {3, 3},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {0, 1}
        };
        framesType6 = new byte[][]{
            {0, 0, 0, 1, 1, 1},
            {2, 2, 2, 1, 1, 1},
            {0, 0, 3, 3, 3, 3},
            {4, 4, 4, 4},
            {4, 4},
            {2, 2, 2, 1, 1, 1},
            {2, 2, 2, 1, 1, 1},
            {2, 1}
        };
        framesType3 = new byte[][]{
            {0, 0, 0, 1, 1, 1},
            {2, 2, 1, 1, 3, 3},
            {2, 2, 4, 4, 3, 3},
            {5, 5, 5, 5},
            {5, 5},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {0, 1}
        };
        // Rows 1 and 2 here hold eight and five entries, where most tables hold six, so row
        // lengths are not the same across tables.
        framesType5 = new byte[][]{
            {1, 1, 1, 3, 3, 3},
            {0, 0, 1, 1, 2, 2, 3, 3},
            {4, 4, 5, 5, 5},
            {6, 6, 6, 6},
            {6, 6},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {0, 1}
        };
        framesType7 = new byte[][]{
            {0, 0, 0, 1, 1, 1},
            {1, 1, 2, 2, 3, 3, 4, 4},
            {5, 5, 6, 6, 6},
            {7, 7, 7, 7},
            {7, 7},
            {2, 2, 2, 4, 4, 4},
            {2, 2, 2, 4, 4, 4},
            {2, 4}
        };
        // Public, and also what framesFor returns for kind 8.
        idleFrames = new byte[][]{
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {2, 2, 2, 2},
            {2, 2, 2, 2},
            {3, 3},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 1}
        };
        framesType9 = new byte[][]{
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

    public static int[] bodyPartCounts;
    /**
     * Nulls every table and bodyPartCounts, so framesFor returns null until cinitclone runs again.
     */
    public static void clears()
    {
        bodyPartCounts = null;
        framesType4 = null;
        framesDefault = null;
        framesType6 = null;
        framesType3 = null;
        framesType5 = null;
        framesType7 = null;
        idleFrames = null;
        framesType9 = null;
    }
    
    // Frame table for the given monster kind
    public static byte[][] framesFor(byte kind)
    {
        // Kind 4 gives framesType4; kinds 0, 1, 2 and 10 give framesDefault; 3, 5, 6, 7 and 9 give
        // their own tables; 8 gives idleFrames; any other value, e.g. 11 or -1, falls through to
        // framesDefault.
        return kind != 4 ? (kind != 10 && kind != 0 && kind != 1 && kind != 2 ? (
        kind == 3 ? framesType3 : (kind == 5 ? framesType5 : (kind == 7 ? framesType7 : (kind == 6 ? framesType6 : (kind == 8 ? idleFrames : (kind == 9 ? framesType9 : framesDefault)))))) : framesDefault) : framesType4;
    }

    /**
     * No bounds check is done, so idx must be within frameInfos, and frameInfos must already be assigned.
     */
    public final IntTriple getFrameInfo(byte idx)
    {
        return frameInfos[idx];
    }

    public static boolean isBoss(byte kind)
    {
        return kind == 10;
    }

    public static boolean isFlying(byte kind)
    {
        return kind == 2 || kind == 4;
    }

    public static boolean isMagical(byte kind)
    {
        return kind == 1 || kind == 3 || kind == 5 || kind == 6 || kind == 7 || kind == 9;
    }

    public static boolean isNeutral(byte kind)
    {
        return kind == 0;
    }

    public static boolean isUndead(byte kind)
    {
        return kind == 8;
    }

    /**
     * The kind byte is not stored on the instance. Only firstFrame is taken from the stat
     * string.
     */
    private Input(short id, String name, byte kind, String stat, byte atk, byte def, int exp, short gold, ObjectList drops)
    {
        monsterId = id;
        this.name = name;
        statString = stat;
        attack = atk;
        defense = def;
        experience = exp;
        this.gold = gold;
        this.drops = drops;
        parseFirstFrame(statString);
    }

    /**
     * Parses every monster record and publishes the whole list, or, when called with no stream,
     * only requests data set 4 from the server. If updatePersistent is true, the server's monster
     * version is stored after a good parse.
     */
    public static void loadAll(DataInputStream inputStream, boolean updatePersistent)
    {
        try
        {
            if (inputStream == null)
            {
                GameServerClient.getInstance().requestData((byte) 4);
            } else
            {
                ObjectList entries = new ObjectList("LoadDataMon");
                // The leading short is the record count; a zero or negative count skips the loop
                // and publishes an empty list.
                for (int remaining = inputStream.readShort(); remaining > 0; remaining--)
                {
                    short id = inputStream.readShort();
                    String name = inputStream.readUTF();
                    byte kind = inputStream.readByte();
                    String statData = inputStream.readUTF();
                    byte attack = inputStream.readByte();
                    byte defense = inputStream.readByte();
                    int exp = inputStream.readInt();
                    short gold = inputStream.readShort();
                    ObjectList dropList = new ObjectList();
                    // Only whether each rate byte is positive is kept: each positive byte adds one
                    // MovingObject tagged with tint 0 to 3 in this order, so rates 5, 0, 2, 0 give
                    // drops with tints 0 and 2.
                    byte goldRate = inputStream.readByte();
                    byte itemRate = inputStream.readByte();
                    byte mask = inputStream.readByte();
                    byte shopRate = inputStream.readByte();
                    
                    if (goldRate > 0)
                    {
                        MovingObject p = new MovingObject();
                        p.tint = 0;
                        dropList.add(p);
                    }
                    if (itemRate > 0)
                    {
                        MovingObject p = new MovingObject();
                        p.tint = 1;
                        dropList.add(p);
                    }
                    if (mask > 0)
                    {
                       MovingObject p = new MovingObject();
                        p.tint = 2;
                        dropList.add(p);
                    }
                    if (shopRate > 0)
                    {
                        MovingObject p = new MovingObject();
                        p.tint = 3;
                        dropList.add(p);
                    }
                    // The kind byte is read to keep the stream aligned, but frame tables are
                    // looked up by kind through framesFor, not from the instance.
                    Input monster = new Input(id, name, kind, statData, attack, defense, exp, gold, dropList);
                    entries.add(monster);
                }
                // Assigned only after the loop finishes, so a read or number-format failure
                // partway through leaves the previous list and the received flag unchanged; the
                // exception is only printed.
                Creature.mainMonsters = entries;
                GameServerClient.getInstance().dataReceived[4] = true;
                
                if (updatePersistent)
                {
                    RecordStorage.saveShort(GameServerClient.monsterVersion, "verdataMon");
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        
    }

    /**
     * Empty parts are skipped and stay 0 in fields, and only fields[0] is used, so "12,5,7" gives
     * 12, and a string whose first part is empty gives 0.
     */
    private void parseFirstFrame(String stat)
    {
        if (stat != null && !stat.equals(""))
        {
            String parts[] = Utils.split(stat, ",", 0);
            int fields[] = new int[parts.length];
            for (int i = 0; i < parts.length; i++)
            {
                if (parts[i].equals(""))
                {
                    continue;
                }
                // A part that is not an integer throws NumberFormatException, which the
                // constructor passes on to loadAll's catch.
                fields[i] = Integer.parseInt(parts[i]);
            }
            // The cast keeps only the low 16 bits, so a value such as 40000 does not survive
            // unchanged.
            firstFrame = (short)fields[0];
        }
    }

}

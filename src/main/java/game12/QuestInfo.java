/*
 * Reads quest records from server data block 9 into ActorFactory.questList, replacing the list
 * only when the whole block parses. Each record becomes a QuestInfo; for type 2 the constructor
 * parses the argument text into level and amount. With null input, load requests the block from
 * the server instead.
 */
package game12;

import java.io.DataInputStream;

public final class QuestInfo
{

    private QuestInfo(short questId, String title, short targetId, byte kind, byte type, String args, String extras[], int order)
    {
        this.questId = questId;
        this.title = title;
        this.targetId = targetId;
        this.kind = kind;
        this.type = type;
        this.args = args;
        if(this.type == 2)
            parseArgs(this.args);
        this.order = order;
    }

    public static void load(DataInputStream input, boolean saveVersion)
    {
        try
        {
            if(input == null)
            {
                ServerCommands.getInstance().sendGetData((byte)9);
                return;
            }
            ObjectList list = new ObjectList("LoadDataObjQuest");
            // Record layout: short id, UTF title, short target, byte kind, byte type, UTF args, a
            // byte extras count with that many UTF strings, then short order; the extras must be
            // read to reach order. A count of zero or less yields an empty list.
            for(short i = input.readShort(); i > 0; i--)
            {
                short id = input.readShort();
                String name = input.readUTF();
                short target = input.readShort();
                byte kindValue = input.readByte();
                byte typeValue = input.readByte();
                String argText = input.readUTF();
                String extras[] = new String[input.readByte()];
                for(int k = 0; k < extras.length; k++)
                    extras[k] = input.readUTF();

                short orderValue = input.readShort();
                QuestInfo objQuest = new QuestInfo(id, name, target, kindValue, typeValue, argText, extras, orderValue);
                list.add(objQuest);
            }

            // The list is assigned after the loop, so a read or parse error leaves the previous
            // list in place and skips the loaded flag.
            ActorFactory.questList = list;
            ServerCommands.getInstance().loaded[9] = true;
            if(saveVersion)
            {
                SaveManager.saveShort(ServerCommands.sceneStep, "verdataObjQuest");
                return;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // Type-2 quests carry "level[,amount]" in their argument text
    private void parseArgs(String text)
    {
        if(text == null || text.equals(""))
            return;
        // "5,3" gives level 5 and amount 3, "5" gives amount 1, and an empty field stays 0, so
        // ",3" gives level 0; non-numeric text throws NumberFormatException, which aborts the
        // whole load.
        String parts[] = MathUtil.split(text, ",", 0);
        int values[] = new int[parts.length];
        for(int i = 0; i < parts.length; i++)
            if(!parts[i].equals(""))
                values[i] = Integer.parseInt(parts[i]);

        if(values.length >= 2)
        {
            level = (short)values[0];
            amount = values[1];
        } else
        {
            level = (short)values[0];
            amount = 1;
        }
    }

    /**
     * Looks the id up through ImageCache with category 10 and cache10000, not in questList.
     */
    public static CacheEntry2 findById(short id)
    {
        CacheEntry2 entry = ImageCache.getImage((byte)10, id, ImageCache.cache10000);
        return entry;
    }

    public int questId;
    public String title;
    public short targetId;
    public byte kind;
    public byte type;
    public String args;
    public short level;
    public int amount;
    public int order;
}

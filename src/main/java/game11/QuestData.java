/*
 * Quest records read from server data block 9 into the list QuestMonster.catalog. loadQuests reads
 * a short count followed by that many records, field by field. It builds each record through the
 * private constructor, then marks block 9 loaded and optionally saves its version. For type 2
 * quests, the constructor also splits params into zoneId and level. findQuest fetches a sprite by
 * id from ImageCache2.
 */
package game11;

import java.io.DataInputStream;

public final class QuestData {

    public int questId;
    public int level;
    public int rewardId;
    public short zoneId;
    public short startCol;
    public String title;
    public String params;
    public byte type;
    public byte flags;

    private QuestData(short questId, String title, short startCol, byte flags, byte type, String params, String[] options, int rewardId) {

        this.questId = questId;
        this.title = title;
        this.startCol = startCol;
        this.flags = flags;
        this.type = type;
        this.params = params;

        // Only type 2 quests parse params; for other types zoneId and level stay 0.
        if (this.type == 2) {
            parseParams(this.params);
        }

        this.rewardId = rewardId;
    }

    /**
     * Record layout: short id, UTF title, short startCol, byte flags, byte type, UTF params, byte
     * option count, that many UTF strings, short rewardId. A null stream sends a request for block
     * 9 instead.
     */
    public static void loadQuests(DataInputStream stream, boolean writeVersion) {

        try {

            if (stream == null) {
                ServerCommands.getInstance().sendGetData((byte) 9);
                return;
            }

            ObjectList quests = new ObjectList("LoadDataObjQuest");
            short questId = 0;

            // The first short read is the record count; questId here is only the loop counter,
            // while each record carries its own id.
            for (short j = stream.readShort(); questId < j; ++questId) {

                short id = stream.readShort();
                String title = stream.readUTF();
                short startCol = stream.readShort();
                byte flags = stream.readByte();
                byte type = stream.readByte();
                String params = stream.readUTF();
                byte length = stream.readByte();
                String[] paramList = new String[length];

                for (int k = 0; k < paramList.length; ++k) {
                    paramList[k] = stream.readUTF();
                }

                short rewardId = stream.readShort();
                QuestData quest = new QuestData(id, title, startCol, flags, type, params, paramList, rewardId);
                quests.add((Object) quest);
            }

            // The catalog is replaced only after every record is read, so a read failure keeps the
            // previous catalog and leaves the flag unset.
            QuestMonster.catalog = quests;
            ServerCommands.getInstance().flags[9] = true;

            if (writeVersion) {
                GameStorage.saveVersion(ServerCommands.critValue, "verdataObjQuest");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a comma list: the first value becomes zoneId and the second becomes level. With a
     * single value, level defaults to 1. Example: "12,5" gives zone 12 and level 5, and "12" gives
     * zone 12 and level 1. Empty pieces count as 0.
     */
    private void parseParams(String text) {

        if (text != null && !text.equals("")) {

            String[] parts = MathUtil.split(text, ",", 0);
            int[] values = new int[parts.length];

            for (int i = 0; i < parts.length; ++i) {

                if (!parts[i].equals("")) {
                    values[i] = Integer.parseInt(parts[i]);
                }
            }

            if (values.length >= 2) {

                zoneId = (short) values[0];
                level = values[1];
                return;
            }

            zoneId = (short) values[0];
            level = 1;
            return;
        }

    }

    /**
     * Looks up a type 10 sprite with this id in ImageCache2.cache10000 and returns it cast to
     * TimedRef.
     */
    public static TimedRef findQuest(short id) {

        Object img = null;
        img = ImageCache2.getSprite((byte) 10, id, ImageCache2.cache10000);
        return (TimedRef) img;
    }
}

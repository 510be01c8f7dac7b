/*
 * Quest records decoded from server data block 9. loadQuests either requests the block when given
 * null, or reads a short count and one record per quest. It builds a QuestData for each record and
 * publishes the whole list as GameData.quests. It then marks block 9 loaded and can also save a
 * version value. Only stage-2 quests parse descriptionParam into targetId and targetAmount.
 * findById looks up an ImageCache entry and reads no quest data.
 */
package game9;

import java.io.DataInputStream;

public final class QuestData {
    public int questId;
    public short targetId;
    public int rewardId;
    public String title;
    public String descriptionParam;
    public short questType;
    public byte minLevel;
    public byte stage;
    public int targetAmount;

    /**
     * targetId and targetAmount are set only for stage 2; quests at other stages keep 0 in both.
     */
    private QuestData(short questId, String title, short questType,
                      byte minLevel, byte stage, String descriptionParam,
                      String[] targets, int rewardId) {
        this.questId = questId;
        this.title = title;
        this.questType = questType;
        this.minLevel = minLevel;
        this.stage = stage;
        this.descriptionParam = descriptionParam;
        if (this.stage == 2) {
            this.parseTargets(this.descriptionParam);
        }
        this.rewardId = rewardId;
    }

    /**
     * Record layout: short id, UTF title, short type, byte minLevel, byte stage, UTF param, a byte
     * n, n UTF strings and a short reward id.
     */
    public static void loadQuests(DataInputStream data, boolean persist) {
        try {
            if (data == null) {
                CommandSender.getInstance().sendGetData((byte) 9);
                return;
            }

            ObjectList quests = new ObjectList("LoadDataObjQuest");
            // A count of zero or less yields an empty list, which still replaces GameData.quests.
            short count = data.readShort();

            for (int i = 0; i < count; ++i) {
                short questId = data.readShort();
                String title = data.readUTF();
                short questType = data.readShort();
                byte minLevel = data.readByte();
                byte stage = data.readByte();
                String descriptionParam = data.readUTF();
                String[] targets = new String[data.readByte()];

                for (int t = 0; t < targets.length; ++t) {
                    targets[t] = data.readUTF();
                }

                // readShort sign-extends, so stored rewards above 32767 arrive as negative ints.
                int rewardId = data.readShort();
                QuestData quest = new QuestData(questId, title, questType, minLevel, stage, descriptionParam, targets, rewardId);
                quests.add(quest);
            }

            // The list is published only after every record decodes; an exception leaves the
            // previous list, the loaded flag and the saved version untouched.
            GameData.quests = quests;
            CommandSender.getInstance().loaded[9] = true;
            if (persist) {
                // Saved as a short under verdataObjQuest, from CommandSender.slotK.
                SettingsStore.saveShort(CommandSender.slotK, "verdataObjQuest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The parameter holds "targetId" or "targetId,amount"; a missing amount counts as 1.
    private void parseTargets(String param) {
        // "12,3" gives target 12 and amount 3, and "12" gives 12 and 1; parts after the second are
        // ignored and empty parts stay 0. A non-numeric part makes parseInt throw out of the
        // constructor, where loadQuests catches it.
        if (param != null && !param.equals("")) {
            String[] parts = MathUtil.split(param, ",", 0);
            int[] values = new int[parts.length];

            int i;
            for (i = 0; i < parts.length; ++i) {
                if (!parts[i].equals("")) {
                    values[i] = Integer.parseInt(parts[i]);
                }
            }

            if (values.length >= 2) {
                this.targetId = (short) values[0];
                this.targetAmount = values[1];
            } else {
                this.targetId = (short) values[0];
                this.targetAmount = 1;
            }
        }
    }

    /**
     * Uses type byte 10 and the cache10000 table; no quest data is consulted.
     */
    public static TimedRef findById(short id) {
        TimedRef ref = ImageCache.getImage((byte) 10, id, ImageCache.cache10000);
        return ref;
    }
}

/*
 * Decodes the quest catalog block (block 9) from a server stream into QuestData entries and stores
 * them in QuestMonster.catalog. Given a null stream, loadQuests requests the block instead.
 * Otherwise it reads a count and, for each quest, its id, description, map, level, type, script, a
 * list of target strings and an index. It then marks block 9 loaded and, if caching, saves a
 * version value. Type-2 quests work out targetType and targetCount from their script.
 */
package game4;

import java.io.DataInputStream;

public final class QuestData {
    public int questId;
    public String description;
    public short mapId;
    public byte level;
    public byte type;
    public String script;
    public int targetCount;
    public int index;
    public short targetType;

    private QuestData(short questId, String description, short mapId, byte level,
                      byte type, String script, String[] targets, int index) {
        this.questId = questId;
        this.description = description;
        this.mapId = mapId;
        this.level = level;
        this.type = type;
        this.script = script;
        // parseTargets runs only for type 2; other quests keep targetType and targetCount at 0.
        if (this.type == 2) {
            parseTargets(this.script);
        }
        this.index = index;
    }

    public static void loadQuests(DataInputStream in, boolean caching) {
        try {
            if (in == null) {
                ServerCommands.getInstance().sendGetData((byte) 9);
                return;
            }
            ObjectList result = new ObjectList("LoadDataObjQuest");
            short count = in.readShort();
            for (int i = 0; i < count; i++) {
                short questId = in.readShort();
                String description = in.readUTF();
                short mapId = in.readShort();
                byte level = in.readByte();
                byte type = in.readByte();
                String script = in.readUTF();
                // A negative count byte makes the array creation throw, which ends the whole load
                // through the catch below.
                byte numTargets = in.readByte();
                String[] targets = new String[numTargets];
                for (int j = 0; j < targets.length; j++) {
                    targets[j] = in.readUTF();
                }
                short idx = in.readShort();
                result.add(new QuestData(questId, description, mapId, level, type, script, targets, idx));
            }
            QuestMonster.catalog = result;
            ServerCommands.getInstance().loaded[9] = true;
            if (caching) {
                GameStorage.saveShort(ServerCommands.rankId, "verdataObjQuest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Script format: "type,count"; a missing count defaults to 1
    private void parseTargets(String targetStr) {
        if (targetStr == null || targetStr.equals("")) {
            return;
        }
        String[] parts = MathUtil.split(targetStr, ",", 0);
        int[] nums = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Empty pieces stay 0. For example, "5,12" gives type 5 and count 12, and "5" gives
            // type 5 and count 1. A non-numeric piece throws NumberFormatException up to
            // loadQuests.
            if (!parts[i].equals("")) {
                nums[i] = Integer.parseInt(parts[i]);
            }
        }
        if (nums.length >= 2) {
            targetType = (short) nums[0];
            targetCount = nums[1];
        } else {
            targetType = (short) nums[0];
            targetCount = 1;
        }
    }

    /**
     * Looks up the cached image of kind 10 for this id in ImageCache.images10000.
     */
    public static TimedRef findTemplate(short templateId) {
        TimedRef image = null;
        return ImageCache.getCachedImage((byte) 10, templateId, ImageCache.images10000);
    }
}

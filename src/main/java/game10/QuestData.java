/*
 * Reads quest records from a stream into QuestMonster.catalog. The stream holds a short count,
 * then for each record: id, name, level, kind, type, description, a byte-counted list of extra
 * strings and a short index. Records of type 2 also parse their description as comma-separated
 * numbers into rangeStart and rangeStep. A null stream sends a request for data code 9 instead.
 */
package game10;

import java.io.DataInputStream;

public final class QuestData {
    public int id;
    public String name;
    public short level;
    public byte kind;
    public byte type;
    public String description;
    public short rangeStart;
    public int rangeStep;
    public int index;

    /**
     * The short id is widened into the int field. parseIds runs before index is assigned.
     */
    private QuestData(short id, String name, short level, byte kind, byte type, String desc, String[] extra, int index) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.kind = kind;
        this.type = type;
        this.description = desc;
        if (this.type == 2) {
            parseIds(this.description);
        }
        this.index = index;
    }

    public static void loadQuests(DataInputStream dis, boolean save) {
        try {
            if (dis == null) {
                CommandSender.getInstance().sendGetData((byte) 9);
                return;
            }
            // Records go into a temporary list that is published only after all of them are read.
            // A failure partway leaves the previous catalog in place and doneFlags[9] unset.
            ObjectList tempQuests = new ObjectList("LoadDataObjQuest");
            int count = dis.readShort();
            for (int i = 0; i < count; i++) {
                short id = dis.readShort();
                String name = dis.readUTF();
                short level = dis.readShort();
                byte kind = dis.readByte();
                byte type = dis.readByte();
                String desc = dis.readUTF();
                byte extraLen = dis.readByte();
                String[] extra = new String[extraLen];
                for (int j = 0; j < extra.length; j++) {
                    extra[j] = dis.readUTF();
                }
                int index = dis.readShort();
                tempQuests.add(new QuestData(id, name, level, kind, type, desc, extra, index));
            }
            QuestMonster.catalog = tempQuests;
            CommandSender.getInstance().doneFlags[9] = true;
            if (save) {
                SaveData.saveShort(CommandSender.tickCounter, "verdataObjQuest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Examples: "5,3" gives rangeStart 5 and rangeStep 3, and "7" gives 7 and 1. Values past the
     * second are ignored, and empty parts count as 0. A non-numeric part throws
     * NumberFormatException out of the constructor, which aborts loadQuests.
     */
    private void parseIds(String desc) {
        if (desc == null || desc.equals("")) {
            return;
        }
        String[] parts = MathUtil.split(desc, ",", 0);
        int[] nums = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("")) {
                nums[i] = Integer.parseInt(parts[i]);
            }
        }
        if (nums.length >= 2) {
            // The cast keeps only the low 16 bits of the first number.
            this.rangeStart = (short) nums[0];
            this.rangeStep = nums[1];
        } else {
            this.rangeStart = (short) nums[0];
            this.rangeStep = 1;
        }
    }

    /**
     * Looks the id up through ImageCache with category byte 10 and the cache10000 store.
     */
    public static TimedRef findQuest(short id) {
        return ImageCache.loadImage((byte) 10, id, ImageCache.cache10000);
    }
}

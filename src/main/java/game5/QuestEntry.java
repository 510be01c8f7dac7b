/*
 * Builds the quest catalog from server data. loadQuests either requests block 9 when given no
 * stream, or reads a short record count, creates a QuestEntry for each record and installs the
 * finished list as QuestObject.catalog. Entries of type 2 take their target id and count from the
 * description text.
 */
package game5;

import java.io.DataInputStream;

public final class QuestEntry {
    
    public int questId;
    public short targetId;
    public int targetCount;
    public int rewardId;
    public String name;
    public String description;
    public short param;
    public byte type;
    public byte group;
    
    private QuestEntry(short questId, String name, short param, byte group, byte type, String description, String[] targets, int rewardId) {
        this.questId = questId;
        this.name = name;
        this.param = param;
        this.group = group;
        this.type = type;
        this.description = description;
        // Only type 2 parses targets; other types keep targetId and targetCount at 0.
        if (this.type == 2) {
            this.parseTargets(this.description);
        }
        this.rewardId = rewardId;
    }
    
    public static void loadQuests(DataInputStream dataInputStream, boolean saveRecord) {
    	try {
            if (dataInputStream == null) {
                GameServerClient.getInstance().requestData((byte)9);
                return;
            }
            ObjectList list = new ObjectList("LoadDataObjQuest");
            // Record layout: short id, UTF name, short param, byte group, byte type, UTF
            // description, a byte count of UTF target strings followed by those strings, then a
            // short rewardId.
            short length = dataInputStream.readShort();
            for (int i = 0; i < length; ++i) {
                short questId = dataInputStream.readShort();
                String name = dataInputStream.readUTF();
                short param = dataInputStream.readShort();
                byte group = dataInputStream.readByte();
                byte type = dataInputStream.readByte();
                String description = dataInputStream.readUTF();
                byte targetCount;
                String[] targets = new String[targetCount = dataInputStream.readByte()];
                for (int j = 0; j < targets.length; ++j) {
                    targets[j] = dataInputStream.readUTF();
                }
                short rewardId = dataInputStream.readShort();
                list.add(new QuestEntry(questId, name, param, group, type, description, targets, rewardId));
            }
            // The catalog is replaced only after every record has been read, so a read error
            // leaves both the previous catalog and dataReceived[9] as they were.
            QuestObject.catalog = list;
            GameServerClient.getInstance().dataReceived[9] = true;
            if (saveRecord) {
                RecordStorage.saveShort(GameServerClient.questObjectVersion, "verdataObjQuest");
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    private void parseTargets(String description) {
        if (description == null || description.equals("")) {
            return;
        }
        // Blank parts stay 0. A non-numeric part throws NumberFormatException, which leaves the
        // constructor and ends loadQuests through its catch.
        String[] parts = Utils.split(description, ",", 0);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            if (!parts[i].equals("")) {
                values[i] = Integer.parseInt(parts[i]);
            }
        }
        // With at least two values, the first two are the id and the count; parts "15" and "3",
        // for example, give targetId 15 and count 3. A single value gives that id with a count of
        // 1.
        if (values.length >= 2) {
            this.targetId = (short)values[0];
            this.targetCount = values[1];
        }
        else {
            this.targetId = (short)values[0];
            this.targetCount = 1;
        }
    }

    public static CacheEntry findTemplate(short id) {
        // Passes the id to ImageCache under group 10 with the imageTier10 store.
        return ImageCache.loadCachedFrame((byte)10, id, ImageCache.imageTier10);
    }
}

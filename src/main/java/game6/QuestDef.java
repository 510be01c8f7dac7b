/*
 * Quest definitions read from a server data block into QuestObject.catalog. load reads a short
 * count, then for each quest a short id, a UTF name, a short sort order, a kind byte, a type byte,
 * a UTF target string, a byte-counted list of UTF strings and a trailing short kept as extra. For
 * type 2 the constructor parses the target string into targetId and count. A null stream requests
 * block 9 instead; success sets loadedFlags[9] and, when the boolean argument is true, saves the
 * version.
 */
package game6;

import java.io.DataInputStream;

public final class QuestDef
{
    public int questId;
    public String name;
    public short sortOrder;
    public byte kind;
    public byte type;
    public String targetIds;
    public short targetId;
    public int count;
    public int extra;
    
    private QuestDef(final short short1, final String s, final short short2, final byte b, final byte b2, final String targetIds, final String[] array, final int extra) {
        this.questId = short1;
        this.name = s;
        this.sortOrder = short2;
        this.kind = b;
        this.type = b2;
        this.targetIds = targetIds;
        // Only type 2 quests get targetId and count; for other types both stay 0.
        if (this.type == 2) {
            this.parseTargets(this.targetIds);
        }
        this.extra = extra;
    }
    
    public static void load(final DataInputStream dataInputStream, final boolean b) {
        try {
            if (dataInputStream == null) {
                ServerCommands.getInstance().requestGameData((byte)9);
                return;
            }
            final ObjectList catalog = new ObjectList("LoadDataObjQuest");
            // The loop counts the short down, so a count of zero or less gives an empty catalog.
            for (short i = dataInputStream.readShort(); i > 0; --i) {
                final short n = dataInputStream.readShort();
                final String s = dataInputStream.readUTF();
                final short n2 = dataInputStream.readShort();
                final byte b2 = dataInputStream.readByte();
                final byte b3 = dataInputStream.readByte();
                final String s2 = dataInputStream.readUTF();
                final byte readByte = dataInputStream.readByte();
                final String[] array = new String[readByte];
                // Each string is read so the stream stays aligned for the trailing short that
                // follows.
                for (int j = 0; j < array.length; ++j) {
                    array[j] = dataInputStream.readUTF();
                }
                catalog.add(new QuestDef(n, s, n2, b2, b3, s2, array, dataInputStream.readShort()));
            }
            // The catalog is swapped in only after every quest is read; an exception leaves the
            // previous catalog and flag 9 unset.
            QuestObject.catalog = catalog;
            ServerCommands.getInstance().loadedFlags[9] = true;
            if (b) {
                SaveStorage.saveShort(ServerCommands.questDataVersion, "verdataObjQuest");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // Reads "targetId[,count]"; the count defaults to 1
    private void parseTargets(final String s) {
        if (s == null || s.equals("")) {
            return;
        }
        final String[] parts = MathUtil.split(s, ",", 0);
        final int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            // Empty parts stay 0. A non-numeric part makes Integer.parseInt throw, which ends load
            // through its catch.
            if (!parts[i].equals("")) {
                values[i] = Integer.parseInt(parts[i]);
            }
        }
        if (values.length >= 2) {
            // Example: "105,3" gives targetId 105 and count 3, while "105" gives count 1; parts
            // after the second are ignored.
            this.targetId = (short)values[0];
            this.count = values[1];
        }
        else {
            this.targetId = (short)values[0];
            this.count = 1;
        }
    }
    
    /**
     * Looks the id up in ImageCache category 10, using the cache10k store.
     */
    public static TimedEntry getDataById(final short n) {
        TimedEntry timedEntry = null;
        timedEntry = ImageCache.getImage((byte)10, n, ImageCache.cache10k);
        return timedEntry;
    }
}

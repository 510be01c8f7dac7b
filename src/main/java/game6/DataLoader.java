/*
 * Loads two binary game-data blocks: monster group slot tables and raw sprite image bytes. Each
 * public loader takes a stream. A null stream asks the server for the block instead (id 7 or 13).
 * Otherwise it reads an int length followed by that many bytes, sets the matching loadedFlags
 * entry and, when the boolean argument is true, saves a version value. An exception from the
 * length read leaves the flag unset, but errors inside the parse are caught there, so the flag is
 * still set.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class DataLoader
{
    /**
     * One SlotTable per group; each slot holds a Header with length, type and flags.
     */
    public static SlotTable[] monsterGroups;
    
    static {
        Static.regClass(0x25);
        cinitclone();
    }
    
    public static void loadVersion(final DataInputStream dataInputStream, final boolean b) {
        if (dataInputStream == null) {
            ServerCommands.getInstance().requestGameData((byte)7);
            return;
        }
        try {
            loadMonsterGroups(dataInputStream, dataInputStream.readInt());
            // The flag is set after parsing returns, which marks block 7 as present.
            ServerCommands.getInstance().loadedFlags[7] = true;
            if (!b) {
                return;
            }
            // The version is stored under "vercharPart", while the image loader stores serverTime
            // under "verdatacharImage".
            SaveStorage.saveShort(ServerCommands.charPartVersion, "vercharPart");
        }
        catch (Exception ex) {}
    }
    
    public static void loadCharImages(final DataInputStream dataInputStream, final boolean b) {
        if (dataInputStream == null) {
            ServerCommands.getInstance().requestGameData((byte)13);
            return;
        }
        try {
            loadImageBytes(dataInputStream, dataInputStream.readInt());
            ServerCommands.getInstance().loadedFlags[13] = true;
            if (!b) {
                return;
            }
            SaveStorage.saveShort(ServerCommands.serverTime, "verdatacharImage");
        }
        catch (Exception ex) {}
    }
    
    /**
     * A non-positive length passes null to SpriteTable.loadTable; otherwise the bytes are handed
     * over unparsed.
     */
    public static void loadImageBytes(final DataInputStream dataInputStream, final int n) {
        try {
            byte[] b = null;
            if (n > 0) {
                b = new byte[n];
                dataInputStream.read(b);
            }
            SpriteTable.loadTable(b);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Block layout: a short group count, then for each group a byte passed to the SlotTable
     * constructor, then four bytes per slot (short length, byte type, byte flags). Example: one
     * group of two slots takes 2 + 1 + 8 = 11 bytes.
     */
    public static void loadMonsterGroups(final DataInputStream dataInputStream, final int n) {
        try {
            byte[] b = null;
            if (n > 0) {
                b = new byte[n];
                dataInputStream.read(b);
            }
            final byte[] array = b;
            DataInputStream dataInputStream2 = null;
            try {
                final short groupCount;
                // monsterGroups is replaced before its entries are filled, so a read that fails
                // partway leaves the later groups null.
                DataLoader.monsterGroups = new SlotTable[groupCount = (dataInputStream2 = new DataInputStream(new ByteArrayInputStream(array))).readShort()];
                for (int n2 = 0; n2 < groupCount; ++n2) {
                    DataLoader.monsterGroups[n2] = new SlotTable(dataInputStream2.readByte());
                    // The inner loop fills every entry of the slots array that the SlotTable
                    // constructor created.
                    for (int n3 = 0; n3 < DataLoader.monsterGroups[n2].slots.length; ++n3) {
                        DataLoader.monsterGroups[n2].slots[n3] = new Header();
                        DataLoader.monsterGroups[n2].slots[n3].length = dataInputStream2.readShort();
                        DataLoader.monsterGroups[n2].slots[n3].type = dataInputStream2.readByte();
                        DataLoader.monsterGroups[n2].slots[n3].flags = dataInputStream2.readByte();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                try {
                    // The finally block closes the wrapping stream whether or not parsing
                    // finished.
                    dataInputStream2.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex) {}
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        DataLoader.monsterGroups = null;
    }
}

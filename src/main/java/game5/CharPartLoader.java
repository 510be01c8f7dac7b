/*
 * Loads two server-sent data blocks, the character part table and the character sprite table, each
 * read as an int length followed by that many bytes. Each public loader either asks the server for
 * its block when it has no stream, or copies the bytes with readBlock and parses them. It then
 * marks the block as received in GameServerClient and can store the version under a record key.
 * Part parsing fills the shared charParts array, which clearStatics later drops.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CharPartLoader {
    
    /**
     * Indexed by part number; replaced as a whole on each parse, and null before the first load
     * and after clearStatics.
     */
    public static ItemSlots[] charParts;
    
    public static void loadCharPartsVersion(final DataInputStream dataInputStream, final boolean saveRecord) {
        // A null stream means there is no data to read, so block 7 is requested from the server
        // instead and nothing is parsed here.
        if (dataInputStream == null) {
            GameServerClient.getInstance().requestData((byte)7);
            return;
        }
        // Any exception from reading or parsing is swallowed, which leaves dataReceived[7] unset
        // and saves no version.
        try {
            parseCharParts(dataInputStream, dataInputStream.readInt());
            GameServerClient.getInstance().dataReceived[7] = true;
            if (saveRecord) {
                RecordStorage.saveShort(GameServerClient.charPartVersion, "vercharPart");
            }
        }
        catch (Exception ex) {}
    }
    
    public static void loadCharImageVersion(final DataInputStream dataInputStream, final boolean saveRecord) {
        // Mirrors loadCharPartsVersion for block 13, saving the image version under its own record
        // key.
        if (dataInputStream == null) {
            GameServerClient.getInstance().requestData((byte)13);
            return;
        }
        try {
            loadCharImageData(dataInputStream, dataInputStream.readInt());
            GameServerClient.getInstance().dataReceived[13] = true;
            if (saveRecord) {
                RecordStorage.saveShort(GameServerClient.charImageVersion, "verdatacharImage");
            }
        }
        catch (Exception ex) {}
    }
    
    private static byte[] readBlock(final DataInputStream in, final int length) throws IOException {
        // Non-positive lengths yield null rather than an empty array.
        if (length <= 0) {
            return null;
        }
        final byte[] buffer = new byte[4096];
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        // Copies in chunks of at most 4096 bytes because read may return fewer bytes than asked.
        // Stopping at end of stream means the result can be shorter than length; for example, a
        // length of 10000 from a stream holding 6000 bytes gives 6000.
        while (remaining > 0) {
            final int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (count < 0) {
                break;
            }
            out.write(buffer, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }
    
    public static void loadCharImageData(final DataInputStream dataInputStream, final int length) {
        // Any failure is rethrown as a RuntimeException that carries only the original exception's
        // toString text.
        try {
            byte[] array = readBlock(dataInputStream, length);
            SpriteTable.loadTable(array);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
    }
    
    public static void parseCharParts(final DataInputStream dataInputStream, final int length) {
        try {
            byte[] array = readBlock(dataInputStream, length);
            DataInputStream partStream = null;
            try {
                partStream = new DataInputStream(new ByteArrayInputStream(array));
                // Block layout: a short part count, then for each part a byte that builds its
                // ItemSlots, then for each slot a short rawId, a byte kind and a byte flags, so
                // four bytes per slot.
                CharPartLoader.charParts = new ItemSlots[partStream.readShort()];
                for (int i = 0; i < CharPartLoader.charParts.length; ++i) {
                    CharPartLoader.charParts[i] = new ItemSlots(partStream.readByte());
                    for (int j = 0; j < CharPartLoader.charParts[i].slots.length; ++j) {
                        CharPartLoader.charParts[i].slots[j] = new PartFrame();
                        CharPartLoader.charParts[i].slots[j].rawId = partStream.readShort();
                        CharPartLoader.charParts[i].slots[j].kind = partStream.readByte();
                        CharPartLoader.charParts[i].slots[j].flags = partStream.readByte();
                    }
                }
            }
            catch (Exception readError) {
                readError.printStackTrace();
                throw new RuntimeException(readError.toString());
            }
            finally {
                try {
                    partStream.close();
                }
                catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
    }
    
    static {
        Static.regClass(37);
        initStatics();
    }
    
    public static void initStatics() {
    }
    
    public static void clearStatics() {
        CharPartLoader.charParts = null;
    }
}

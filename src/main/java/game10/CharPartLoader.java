/*
 * Loads two length-prefixed data blocks from a stream. The first is a table of character part
 * slots, parsed into the static parts array. The second is an image table, handed to
 * BigImageTable.parseTable. When the stream is null, each public loader instead asks CommandSender
 * for the data with code 7 or 13. On success it sets the matching doneFlags entry and, if asked,
 * saves a short value from CommandSender under a fixed key. Both payloads are read fully into
 * memory by readBytes before they are parsed.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CharPartLoader {
    public static ItemSlots[] parts;

    /**
     * Every exception is swallowed here, including the RuntimeException that loadParts throws, so
     * on failure doneFlags[7] stays unset and nothing is saved.
     */
    public static void loadCharPart(DataInputStream dis, boolean save) {
        if (dis == null) {
            CommandSender.getInstance().sendGetData((byte) 7);
            return;
        }
        try {
            int size = dis.readInt();
            loadParts(dis, size);
            // Set only after loadParts returned without throwing.
            CommandSender.getInstance().doneFlags[7] = true;
            if (save) {
                SaveData.saveShort(CommandSender.chatCount, "vercharPart");
            }
        } catch (Exception e) {
        }
    }

    public static void loadCharImage(DataInputStream dis, boolean save) {
        if (dis == null) {
            CommandSender.getInstance().sendGetData((byte) 13);
            return;
        }
        try {
            int size = dis.readInt();
            loadImageBytes(dis, size);
            CommandSender.getInstance().doneFlags[13] = true;
            if (save) {
                SaveData.saveShort(CommandSender.bossId, "verdatacharImage");
            }
        } catch (Exception e) {
        }
    }

    /**
     * A size of zero or less passes null to parseTable without reading. Read failures are rethrown
     * as a RuntimeException that carries only the message text.
     */
    public static void loadImageBytes(DataInputStream dis, int size) {
        try {
            byte[] data = null;
            if (size > 0) {
                data = readBytes(dis, size);
            }
            BigImageTable.parseTable(data);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Layout: a short entry count, then for each entry a byte slot count followed by that many
     * records of short level, byte kind and byte flags. Example: count 1, slot count 2 and two
     * 4-byte records take 2 + 1 + 8 = 11 bytes.
     */
    public static void loadParts(DataInputStream stream, int len) {
        try {
            byte[] data = null;
            if (len > 0) {
                data = readBytes(stream, len);
            }
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new ByteArrayInputStream(data));
                int outerCount = dis.readShort();
                // The array is replaced before its entries are filled, so a parse that fails
                // midway leaves it partly filled.
                CharPartLoader.parts = new ItemSlots[outerCount];
                for (int i = 0; i < outerCount; i++) {
                    byte slotCount = dis.readByte();
                    CharPartLoader.parts[i] = new ItemSlots(slotCount);
                    for (int j = 0; j < CharPartLoader.parts[i].slots.length; j++) {
                        CharPartLoader.parts[i].slots[j] = new ItemData2();
                        CharPartLoader.parts[i].slots[j].level = dis.readShort();
                        CharPartLoader.parts[i].slots[j].kind = dis.readByte();
                        CharPartLoader.parts[i].slots[j].flags = dis.readByte();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.toString());
            } finally {
                try {
                    dis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Copies up to size bytes in chunks of at most 4096. It stops early at end of stream, so the
     * result can be shorter than size. Example: size 10000 reads 4096, 4096, then 1808.
     */
    private static byte[] readBytes(DataInputStream in, int size) throws IOException {
        byte[] buf = new byte[4096];
        // Initial capacity is capped at the chunk size, so a large size does not preallocate its
        // full length.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, buf.length));
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(remaining, buf.length));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    static {
        Static.regClass(37);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the parsed table; only loadParts fills it again.
     */
    public static void clears() {
        CharPartLoader.parts = null;
    }
}

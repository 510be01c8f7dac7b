/*
 * Loads two character data blocks sent by the server: part slot tables, with data id 7, and image
 * frame info, with data id 13. Each loader asks the server for its block when given a null stream.
 * Otherwise it reads an int length and that many bytes, parses them, and marks the block in
 * ServerCommands.flags. It then saves a version number to storage when asked. Parsed part tables
 * are kept in the static charParts array.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class CharAssetLoader {

    /**
     * One ItemSlots per entry of the part block, in block order; replaced on each parse and set to
     * null by clearStatics.
     */
    public static ItemSlots[] charParts;

    static {
        Static.regClass(37);
        initStatics();
    }

    public static void loadCharPart(DataInputStream stream, boolean writeVersion) {

        // A null stream sends a request for block 7 instead of parsing.
        if (stream == null) {
            ServerCommands.getInstance().sendGetData((byte) 7);
            return;
        }

        try {

            int size = stream.readInt();
            parseCharParts(stream, size);
            // The loaded flag is set only after parsing returns, so any failure leaves it false;
            // such exceptions are swallowed by the empty catch below.
            ServerCommands.getInstance().flags[7] = true;

            if (!writeVersion) {
                return;
            }

            // The version is stored under the key "vercharPart" only when writeVersion is true.
            GameStorage.saveVersion(ServerCommands.defenseValue, "vercharPart");

        } catch (Exception e) {
        }

    }

    public static void loadCharImage(DataInputStream stream, boolean writeVersion) {

        // A null stream sends a request for block 13 instead of parsing.
        if (stream == null) {
            ServerCommands.getInstance().sendGetData((byte) 13);
            return;
        }

        try {

            int size = stream.readInt();
            readCharBytes(stream, size);
            ServerCommands.getInstance().flags[13] = true;

            if (!writeVersion) {
                return;
            }

            // The version is stored under the key "verdatacharImage" only when writeVersion is
            // true.
            GameStorage.saveVersion(ServerCommands.rank, "verdatacharImage");

        } catch (Exception e) {
        }

    }

    /**
     * Copies size bytes into an array for ImageCache.loadFrameInfo. When size is 0 or less, the
     * array stays null and is still passed on. Failures are rethrown as RuntimeException for the
     * caller's catch.
     */
    public static void readCharBytes(DataInputStream stream, int size) {

        byte[] data = null;

        try {

            if (size > 0) {
                data = new byte[size];
                stream.read(data);
            }

            ImageCache.loadFrameInfo(data);

        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Block layout: a short entry count, then for each entry one byte handed to the ItemSlots
     * constructor. That is followed by a 4-byte record for each of the entry's slots: short id,
     * byte kind, byte level.
     */
    public static void parseCharParts(DataInputStream stream, int size) {

        byte[] data = null;
        DataInputStream inner = null;

        try {

            if (size > 0) {
                data = new byte[size];
                stream.read(data);
            }

            int j;
            byte num;

            try {

                inner = new DataInputStream(new ByteArrayInputStream(data));
                short count = inner.readShort();
                // The array is replaced before any entry is read, so a failure midway leaves
                // charParts partly filled.
                charParts = new ItemSlots[count];

                j = 0;

                while (j < count) {

                    num = inner.readByte();
                    charParts[j] = new ItemSlots(num);

                    int k = 0;

                    while (k < charParts[j].slots.length) {

                        charParts[j].slots[k] = new Slot();
                        charParts[j].slots[k].id = inner.readShort();
                        charParts[j].slots[k].kind = inner.readByte();
                        charParts[j].slots[k].level = inner.readByte();

                        k++;
                    }

                    j++;
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.toString());
            } finally {
                // The in-memory stream is closed whether parsing succeeded or failed.
                try {
                    inner.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }

    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        charParts = null;
    }
}

/*
 * Loads two data blocks: a character part table and a raw image table. Each public loader takes a
 * stream, or null. With null it asks CommandSender for the block, using id 7 for parts and 13 for
 * images. With a stream it reads an int length and then that many bytes, decodes them, sets the
 * matching CommandSender.loaded flag, and can also save a version value under a settings key.
 * Decoded parts are kept in the static parts array, while image bytes go straight to
 * BigSprites.loadTable.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CharPartLoader {
    /**
     * One SlotTable per entry of the decoded block, in block order; null until loadPartTable runs
     * and again after clears.
     */
    public static SlotTable[] parts;

    static {
        Static.regClass(37);
    }

    /**
     * With null data this only requests block 7 and returns. Otherwise the stream must hold an int
     * byte count followed by the part table itself.
     */
    public static void loadCharParts(DataInputStream data, boolean persist) {
        if (data == null) {
            CommandSender.getInstance().sendGetData((byte) 7);
        } else {
            try {
                loadPartTable(data, data.readInt());
                // loadPartTable catches its own errors, so this flag is set whenever the length
                // int was read without throwing.
                CommandSender.getInstance().loaded[7] = true;
                if (persist) {
                    // Only with persist set: the value of CommandSender.goldCount is saved as a
                    // short under the key vercharPart.
                    SettingsStore.saveShort(CommandSender.goldCount, "vercharPart");
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Mirrors loadCharParts for block 13, saving CommandSender.serverTime under verdatacharImage
     * when persist is set.
     */
    public static void loadCharImages(DataInputStream data, boolean persist) {
        if (data == null) {
            CommandSender.getInstance().sendGetData((byte) 13);
        } else {
            try {
                loadImageBytes(data, data.readInt());
                CommandSender.getInstance().loaded[13] = true;
                if (persist) {
                    SettingsStore.saveShort(CommandSender.serverTime, "verdatacharImage");
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Reads in chunks of at most 8192 bytes and stops early at end of stream, so the result can be
     * shorter than length; for example 20000 becomes reads of 8192, 8192 and 3616 when each read
     * is filled.
     */
    private static byte[] readBytes(DataInputStream data, int length) throws IOException {
        int chunk = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buffer = new byte[chunk];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so remaining drops by the actual count and a
            // partial read keeps the loop going.
            int n = data.read(buffer, 0, Math.min(remaining, buffer.length));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * A length of zero or less passes null to BigSprites.loadTable.
     */
    public static void loadImageBytes(DataInputStream data, int length) {
        try {
            byte[] bytes = null;
            if (length > 0) {
                bytes = readBytes(data, length);
            }

            BigSprites.loadTable(bytes);
        } catch (Exception e) {
        }

    }

    /**
     * Layout: a short entry count, then per entry a byte slot count and per slot a short
     * imageIndex, byte startFrame and byte frameSpeed; one entry with two slots takes 2 + 1 + 2 *
     * 4 = 11 bytes.
     */
    public static void loadPartTable(DataInputStream data, int length) {
        try {
            byte[] bytes = null;
            if (length > 0) {
                bytes = readBytes(data, length);
            }

            DataInputStream input = null;

            try {
                input = new DataInputStream(new ByteArrayInputStream(bytes));
                // parts is replaced before any entry is read, so a decode error part-way leaves
                // later entries null.
                parts = new SlotTable[input.readShort()];

                for (int i = 0; i < parts.length; ++i) {
                    byte slotCount = input.readByte();
                    SlotTable table = parts[i] = new SlotTable(slotCount);

                    for (int j = 0; j < parts[i].slots.length; ++j) {
                        SpriteInfo sprite = table.slots[j] = new SpriteInfo();
                        sprite.imageIndex = input.readShort();
                        sprite.startFrame = input.readByte();
                        sprite.frameSpeed = input.readByte();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
        }

    }

    public static void cinitclone() {
    }

    public static void clears() {
        // parts stays null until the next loadPartTable.
        parts = null;
    }

    static {
        cinitclone();
    }
}

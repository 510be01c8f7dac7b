/*
 * Persists small settings and session data as byte records through GameMidlet's record calls,
 * serializing with Data streams. Most keys get a "MAIN_" prefix, so saveShort("level") and
 * loadShort("level") both use "MAIN_level"; the hotkey and low-device records use bare keys. Each
 * loader reads fields in the same order its saver wrote them, and absent records leave state
 * untouched or yield -1 or null. checkGameVersion wipes every record whenever the stored version
 * differs from the running one.
 */
package game8;

import com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveManager {
    public static void loadIndexServer() {
        try {
            // Only the first byte is used; an empty array throws and is caught below, leaving
            // indexServer unchanged.
            byte[] data = GameMidlet.loadRecord("MAIN_IndexServer");

            if (data == null) return;

            GameScreen2.indexServer = data[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUserPass(String userName, String password, byte typeAcc) {
        // An empty user name writes nothing, so any previously saved credentials stay in place.
        if (userName.equals("")) {
            return;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            // Layout is UTF name, UTF password, then one byte; loadUserPass reads exactly this
            // order.
            dataOutputStream.writeUTF(userName);
            dataOutputStream.writeUTF(password);
            dataOutputStream.writeByte(typeAcc);

            GameMidlet.saveRecord("MAIN_user_pass", byteArrayOutputStream.toByteArray());

            dataOutputStream.close();

            new StringBuffer("saveUserPass:  typeAcc   =  ").append(typeAcc).append(":").append(userName).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUserPass() {
        byte[] data = GameMidlet.loadRecord("MAIN_user_pass");

        if (data == null) {
            return;
        }

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

            // Fields are assigned one by one, so a truncated record can leave savedUser updated
            // while savedPass and rememberFlag keep their old values.
            LoginScreen.savedUser = dataInputStream.readUTF();
            LoginScreen.savedPass = dataInputStream.readUTF();
            LoginScreen.rememberFlag = dataInputStream.readByte();

            new StringBuffer("loadUserPass:  typeAcc   =  ").append(LoginScreen.rememberFlag).append(":").append(LoginScreen.savedUser).toString();

            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveShort(short value, String name) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.writeShort(value);

            GameMidlet.saveRecord(new StringBuffer("MAIN_").append(name).toString(), byteArrayOutputStream.toByteArray());

            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveGameVersion() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            dataOutputStream.writeUTF(GameMidlet.version);

            GameMidlet.saveRecord("MAIN_gameversion", byteArrayOutputStream.toByteArray());

            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing version record counts as a mismatch, so the first run also clears the store before
     * writing the current version.
     */
    public final void checkGameVersion() {
        byte[] data = GameMidlet.loadRecord("MAIN_gameversion");

        if (data == null) {
            GameMidlet.deleteRecords();
            saveGameVersion();
            return;
        }

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            String utf = dataInputStream.readUTF();

            // Any difference in the version string, not only an older one, triggers the wipe.
            if (utf.compareTo(GameMidlet.version) != 0) {
                GameMidlet.deleteRecords();
                saveGameVersion();
            }

            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static short loadShort(String name) {
        byte[] data = GameMidlet.loadRecord(new StringBuffer("MAIN_").append(name).toString());
        // -1 is returned both when the record is absent and when reading fails.
        short result = -1;

        try {
            if (data != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                result = dataInputStream.readShort();
                dataInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Expects one byte followed by a short; the byte is written into NetCommands.state as a side
     * effect before the short is returned.
     */
    public static short loadByteAndShort(String name) {
        byte[] data = GameMidlet.loadRecord(new StringBuffer("MAIN_").append(name).toString());
        short result = -1;

        try {
            if (data != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                NetCommands.state = dataInputStream.readByte();
                result = dataInputStream.readShort();
                dataInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void saveBytes(byte[] out, String name) {
        try {
            GameMidlet.saveRecord(new StringBuffer("MAIN_").append(name).toString(), out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no record exists; otherwise the caller receives an open stream over the
     * record bytes and must close it.
     */
    public static DataInputStream openStream(String name) {
        byte[] data = GameMidlet.loadRecord(new StringBuffer("MAIN_").append(name).toString());

        if (data == null) {
            return null;
        }

        DataInputStream dataInputStream = null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            dataInputStream = new DataInputStream(byteArrayInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataInputStream;
    }

    public static void saveHotkeyPotions() {
        // Unfilled entries stay -1, which loadHotkeyPotions treats as an empty slot.
        short[] result = {-1, -1};
        int count = 0;
        
        // Filled slots are packed to the front: slots empty and then template 12 are saved as {12,
        // -1}.
        for (int i = 0; i < Player.quickSlots.length; i++) {
            if (Player.quickSlots[i].item != null) {
                result[count] = Player.quickSlots[i].item.templateId;
                count++;
            }
        }
        
        GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", result);
    }

    /**
     * Load potion hotkey dari record store.
     */
    public static void loadHotkeyPotions() {
        // Ambil bytes dari record store;
        byte[] data = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
        short[] result = new short[2];
        if (data != null) {
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

                // Baca slot potion 1;
                result[0] = dataInputStream.readShort();
                // Baca slot potion 2;
                result[1] = dataInputStream.readShort();

                // Pasang ke slot hotkey
                for (int i = 0; i < result.length; i++) {
                    Potion p = null;
                    // Template ids of -1 or below mean nothing was saved for this position.
                    if (result[i] > -1) {
                        Item item = Potion.getPotion(result[i]);
                        // Membuat item special;
                        if (item.isSpecial) {
                            // Special items get a new Potion whose display and stat details are
                            // copied from the looked-up template.
                            p = new Potion((byte) 4, result[i], (short) 0);
                            p.setDetails(item.spriteId, item.name, item.enchant, item.notes, item.description, item.category, item.setBonus, item.fee, item.cooldown, item.altSpriteId);
                        } else {
                            p = new Potion((byte) 4, result[i], (short) 0, false);
                            // Non-special potions are built with the extra false argument and
                            // added to Potion.potions; special ones are not added.
                            Potion.potions.add(p);
                        }
                    }
                    // p stays null for empty positions, so only restored potions reach placeItem.
                    if (p != null) {
                        ItemSlot.placeItem(p);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveLowDeviceFlag() {
        // Stored as a single byte, 1 when lowMemory is set and 0 otherwise.
        byte result = (GameMidlet.lowMemory ? (byte) 1 : (byte) 0);
        byte[] outFlag = new byte[]{result};
        try {
            GameMidlet.saveRecord("isLowDevice", outFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}

/*
 * Persists small settings and login data as byte records through GameMidlet's record helpers,
 * writing with DataOutputStream and reading back with DataInputStream in the same field order.
 * Most keys get a "MAIN_" prefix, while the hotkey and low-device records use fixed keys. Loaders
 * write straight into static fields of Game, LoginScreen and ServerCommands, or return -1 or null
 * when a record is absent. Most methods catch and print exceptions rather than rethrowing them.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameStorage {

    /**
     * Only the first byte of the record goes into Game.serverChoice. A missing record leaves the
     * current choice untouched, and an empty one throws inside the try and is printed.
     */
    public static void loadServerIndex() {
        try {
            byte[] data;
            if ((data = GameMidlet.loadRecord("MAIN_IndexServer")) == null) {
                return;
            }
            Game.serverChoice = data[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Record layout is UTF user, UTF password, then one type byte, and loadUserPass reads in
     * exactly this order, so both must change together. An empty user name saves nothing, which
     * leaves any earlier record in place.
     */
    public static void saveUserPass(String user, String pass, byte typeAcc) {
        if (user.equals("")) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(user);
            dos.writeUTF(pass);
            dos.writeByte(typeAcc);
            GameMidlet.saveRecord("MAIN_user_pass", bos.toByteArray());
            dos.close();
            new StringBuffer("saveUserPass:  typeAcc   =  ").append(typeAcc).append(":").append(user).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills LoginScreen.savedName, savedPassword and accountType, which keep their prior values
     * when no record exists. A truncated record throws partway through, so the fields read before
     * the failure are already overwritten.
     */
    public static void loadUserPass() {
        byte[] data;
        if ((data = GameMidlet.loadRecord("MAIN_user_pass")) == null) {
            return;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            LoginScreen.savedName = dis.readUTF();
            LoginScreen.savedPassword = dis.readUTF();
            LoginScreen.accountType = dis.readByte();
            new StringBuffer("loadUserPass:  typeAcc   =  ").append(LoginScreen.accountType).append(":").append(LoginScreen.savedName).toString();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The short is stored as two big-endian bytes, so slot 258 is saved as bytes 1 and 2;
     * loadShort reads it back under the same key.
     */
    public static void saveShort(short slot, String key) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeShort(slot);
            GameMidlet.saveRecord("MAIN_" + key, bos.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the running GameMidlet.version so that the next checkGameVersion finds a match.
     */
    private static void saveGameVersion() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(GameMidlet.version);
            GameMidlet.saveRecord("MAIN_gameversion", bos.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Wipes the stored records when the saved version is missing or differs from the running one.
    public final void checkGameVersion() {
        // After a wipe the current version is written back at once, so the following check finds a
        // match. The string comparison is exact. A record that cannot be decoded is only printed
        // and is not wiped.
        byte[] data;
        if ((data = GameMidlet.loadRecord("MAIN_gameversion")) == null) {
            GameMidlet.deleteOwnRecordStores();
            saveGameVersion();
            return;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            String version;
            if ((version = dis.readUTF()).compareTo(GameMidlet.version) != 0) {
                GameMidlet.deleteOwnRecordStores();
                saveGameVersion();
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 both when no record exists and when it cannot be read, so a stored -1 cannot be
     * told apart from absence.
     */
    public static short loadShort(String key) {
        byte[] data = GameMidlet.loadRecord("MAIN_" + key);
        short result = -1;
        try {
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                result = dis.readShort();
                dis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects a record of one byte followed by a short. The byte goes into ServerCommands.cmdKind
     * as a side effect and the short is returned, with -1 as in loadShort when the record is
     * missing.
     */
    public static short loadTypedShort(String key) {
        byte[] data = GameMidlet.loadRecord("MAIN_" + key);
        short result = -1;
        try {
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                ServerCommands.cmdKind = dis.readByte();
                result = dis.readShort();
                dis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The caller's bytes are stored as they are, and openRecordStream can read them back.
     */
    public static void saveBytes(byte[] data, String key) {
        try {
            GameMidlet.saveRecord("MAIN_" + key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the record is absent; otherwise it returns a stream over the stored bytes,
     * which the caller reads and closes.
     */
    public static DataInputStream openRecordStream(String key) {
        byte[] data = GameMidlet.loadRecord("MAIN_" + key);
        DataInputStream dis = null;
        if (data == null) {
            return null;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dis;
    }

    /**
     * Collects the item ids of filled slots, in slot order, into a two-entry array that starts as
     * -1, -1. Entries left at -1 are skipped by loadHotkeys.
     */
    public static void saveHotkeys() {
        short[] shortArray = new short[] { -1, -1 };
        int count = 0;
        for (int index = 0; index < Player.itemSlots.length; index++) {
            if (Player.itemSlots[index].itemId != null) {
                shortArray[count++] = Player.itemSlots[index].itemId.itemId;
            }
        }
        GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", shortArray);
    }

    /**
     * Reads two shorts and rebuilds a potion for each one above -1. When the item from
     * Potion.forId has flagged false, a bare potion is made and added to Potion.vecPotions.
     * Otherwise the potion copies sprite, name, effect and the rest from that item. Each rebuilt
     * potion then goes to SlotManager.addUnit, first entry before second.
     */
    public static void loadHotkeys() {
        byte[] data = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
        short[] hotkeys = new short[2];
        if (data != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                hotkeys[0] = dis.readShort();
                hotkeys[1] = dis.readShort();
                for (int i = 0; i < hotkeys.length; i++) {
                    Item item;
                    Potion unit = null;
                    if (hotkeys[i] > -1) {
                        if (!((item = Potion.forId(hotkeys[i])).flagged)) {
                            unit = new Potion((byte) 4, (short) hotkeys[i], (short) 0, false);
                            Potion.vecPotions.add(unit);
                        } else {
                            unit = new Potion((byte) 4, (short) hotkeys[i], (short) 0);
                            unit.setPotionInfo(item.spriteId, item.name, item.effect, item.description, item.extraText, item.category, item.bonusCount, item.duration, item.maxStack, item.altSpriteId);
                        }
                    }
                    if (unit != null) {
                        SlotManager.addUnit(unit);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores one byte under the unprefixed key "isLowDevice": 1 when GameMidlet.wideScreen is
     * true, 0 otherwise.
     */
    public static void saveLowDeviceFlag() {
        byte flag = (byte) (GameMidlet.wideScreen ? 1 : 0);
        byte[] data = new byte[] { flag };
        try {
            GameMidlet.saveRecord("isLowDevice", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

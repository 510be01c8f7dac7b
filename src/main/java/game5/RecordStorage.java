/*
 * Persists small settings and login data through GameMidlet's record store, keying most records
 * with a "MAIN_" prefix. Each save writes values into a byte array with a DataOutputStream and
 * passes it to saveRecord; each load reads the record back with a DataInputStream in the same
 * field order, then sets static fields elsewhere or returns the value. Exceptions are printed and
 * swallowed, so callers see missing or unreadable data only as an unchanged field, null or -1.
 * checkGameVersion removes user records when the stored version string differs and then stores the
 * current one.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordStorage {
    public static void loadIndexServer() {
        try {
            final byte[] data;
            // A missing record leaves GameCanvas.serverIndex unchanged; only the record's first
            // byte is used.
            if ((data = GameMidlet.loadRecord("MAIN_IndexServer")) == null) {
                return;
            }
            GameCanvas.serverIndex = data[0];
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveUserPass(final String name, final String password, final byte loginType) {
        // An empty name skips the save, so any credentials stored earlier stay in place.
        if (name.equals("")) {
            return;
        }
        final ByteArrayOutputStream byteArrayOutputStream;
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
        try {
            // Field order is UTF name, UTF password, one type byte, which is the order
            // loadUserPass reads back.
            dataOutputStream.writeUTF(name);
            dataOutputStream.writeUTF(password);
            dataOutputStream.writeByte(loginType);
            // DataOutputStream writes straight through to the byte array, so all three fields are
            // already in it before close.
            GameMidlet.saveRecord("MAIN_user_pass", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            new StringBuffer("saveUserPass:  typeAcc   =  ").append(loginType).append(":").append(name).toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadUserPass() {
        final byte[] data;
        if ((data = GameMidlet.loadRecord("MAIN_user_pass")) == null) {
            return;
        }
        try {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            // Reads follow saveUserPass's order; a truncated record throws part way, leaving the
            // LoginScreen fields read so far already updated.
            LoginScreen.savedName = dataInputStream.readUTF();
            LoginScreen.savedPassword = dataInputStream.readUTF();
            LoginScreen.loginType = dataInputStream.readByte();
            new StringBuffer("loadUserPass:  typeAcc   =  ").append(LoginScreen.loginType).append(":").append(LoginScreen.savedName).toString();
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveShort(final short value, final String key) {
        final ByteArrayOutputStream byteArrayOutputStream;
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
        try {
            // Stored as two big-endian bytes; loadShort with the same key reads it back.
            dataOutputStream.writeShort(value);
            GameMidlet.saveRecord("MAIN_" + key, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only called from checkGameVersion, right after user records are removed.
     */
    private static void saveGameVersion() {
        final ByteArrayOutputStream byteArrayOutputStream;
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
        try {
            dataOutputStream.writeUTF(GameMidlet.version);
            GameMidlet.saveRecord("MAIN_gameversion", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Clears the stored records when no version or a different version was saved.
    public final void checkGameVersion() {
        final byte[] data;
        if ((data = GameMidlet.loadRecord("MAIN_gameversion")) == null) {
            // No saved version is treated like a mismatch: user records are removed, then the
            // current version is written so the next start finds it.
            GameMidlet.deleteUserRecords();
            saveGameVersion();
            return;
        }
        try {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            final String savedVersion;
            // compareTo differs from zero for any textual difference, whether the saved version is
            // older or newer.
            if ((savedVersion = dataInputStream.readUTF()).compareTo(GameMidlet.version) != 0) {
                GameMidlet.deleteUserRecords();
                saveGameVersion();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static short loadShort(final String key) {
        final byte[] data = GameMidlet.loadRecord("MAIN_" + key);
        // -1 is returned both for an absent record and for a failed read, so a stored -1 cannot be
        // told apart from no record.
        short value = -1;
        try {
            if (data != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                value = dataInputStream.readShort();
                dataInputStream.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static short loadByteAndShort(final String key) {
        final byte[] data = GameMidlet.loadRecord("MAIN_" + key);
        // Returns -1 when the record is absent or unreadable; skillDataClass stays unchanged if the
        // record is absent.
        short value = -1;
        try {
            if (data != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                // The record layout is one byte followed by one short; the byte goes to
                // skillDataClass as a side effect before the short is returned.
                GameServerClient.skillDataClass = dataInputStream.readByte();
                value = dataInputStream.readShort();
                dataInputStream.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static void saveBytes(final byte[] data, final String key) {
        try {
            // Writes the caller's bytes unchanged; the caller chooses the layout and reads it back
            // through openStream.
            GameMidlet.saveRecord("MAIN_" + key, data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static DataInputStream openStream(final String key) {
        final byte[] data;
        // Returns null for a missing record; otherwise the caller reads the fields and is
        // responsible for closing the stream.
        if ((data = GameMidlet.loadRecord("MAIN_" + key)) == null) {
            return null;
        }
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return dataInputStream;
    }

    public static void savePotionHotkeys() {
        // -1 marks an empty entry, and filled slots are packed to the front in slot order, so an
        // empty first slot and a filled second one save as the second slot's id followed by -1.
        final short[] itemIds = { -1, -1 };
        int count = 0;
        // At most two slots can hold items, since itemIds has room for only two ids; a third filled
        // slot would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Player.skillSlots.length; ++i) {
            if (Player.skillSlots[i].current != null) {
                itemIds[count++] = Player.skillSlots[i].current.itemId;
            }
        }
        // This key carries no "MAIN_" prefix, unlike the keyed helpers above.
        GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", itemIds);
    }

    public static void loadPotionHotkeys() {
        final byte[] data = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
        final short[] itemIds = new short[2];
        if (data != null) {
            try {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                // Exactly two shorts are expected; if either read fails, the IOException is caught
                // below before any slot is assigned, since assignment happens only in the loop
                // after both reads.
                itemIds[0] = dataInputStream.readShort();
                itemIds[1] = dataInputStream.readShort();
                for (int i = 0; i < itemIds.length; ++i) {
                    Potion potion = null;
                    // Ids below zero, including the -1 written for empty entries, are skipped,
                    // leaving potion null.
                    if (itemIds[i] > -1) {
                        Item item;
                        // When the item from Potion.forId has hidden set, a potion is built at
                        // once with that item's details copied; otherwise the bare-id branch below
                        // is used.
                        if ((item = Potion.forId(itemIds[i])).hidden) {
                            (potion = new Potion((byte)4, itemIds[i], (short)0)).setDetails(item.spriteIndex, item.name, item.enchantment, item.extraInfo, item.description, item.category, item.duration, item.maxUses, item.cooldown, item.altIconIndex);
                        }
                        else {
                            // Potions without loaded details are queued so their details can be filled in later.
                            potion = new Potion((byte)4, itemIds[i], (short)0, false);
                            Potion.potionList.add(potion);
                        }
                    }
                    if (potion != null) {
                        // Slots are assigned in saved order, so the first stored id is assigned
                        // before the second.
                        SlotManager.assignSlot(potion);
                    }
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void saveLowDevice() {
        // Stored as a single byte, 1 for low memory and 0 otherwise, under a key without the
        // "MAIN_" prefix.
        byte lowMemory = 0;
        if (GameMidlet.isLowMemory) {
            lowMemory = 1;
        }
        final byte[] data = new byte[1];
        data[0] = lowMemory;
        try {
            GameMidlet.saveRecord("isLowDevice", data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

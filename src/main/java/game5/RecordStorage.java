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
            if ((data = GameMidlet.loadRecord("MAIN_IndexServer")) == null) {
                return;
            }
            // Only the first byte is used; an empty record throws and is caught, leaving
            // serverIndex unchanged.
            GameCanvas.serverIndex = data[0];
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveUserPass(final String s, final String s2, final byte b) {
        // An empty name skips the write, keeping any previously saved login.
        if (s.equals("")) {
            return;
        }
        final ByteArrayOutputStream byteArrayOutputStream;
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
        try {
            // Layout is name, password, then a type byte; loadUserPass reads the same order.
            dataOutputStream.writeUTF(s);
            dataOutputStream.writeUTF(s2);
            dataOutputStream.writeByte(b);
            GameMidlet.saveRecord("MAIN_user_pass", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            new StringBuffer("saveUserPass:  typeAcc   =  ").append(b).append(":").append(s).toString();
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
            LoginScreen.savedName = dataInputStream.readUTF();
            LoginScreen.savedPassword = dataInputStream.readUTF();
            // A record cut short fails here and leaves the earlier fields already assigned.
            LoginScreen.loginType = dataInputStream.readByte();
            new StringBuffer("loadUserPass:  typeAcc   =  ").append(LoginScreen.loginType).append(":").append(LoginScreen.savedName).toString();
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveShort(final short n, final String s) {
        final ByteArrayOutputStream byteArrayOutputStream;
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream());
        try {
            dataOutputStream.writeShort(n);
            // The "MAIN_" prefix must match loadShort and openStream so the same key reads back.
            GameMidlet.saveRecord("MAIN_" + s, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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
            // Missing version record is handled like a mismatch so stale data from an unversioned
            // install is cleared.
            GameMidlet.deleteUserRecords();
            saveGameVersion();
            return;
        }
        try {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            final String utf;
            // Any difference from the running version, older or newer, wipes every record before
            // the new version is written.
            if ((utf = dataInputStream.readUTF()).compareTo(GameMidlet.version) != 0) {
                GameMidlet.deleteUserRecords();
                saveGameVersion();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static short loadShort(final String s) {
        final byte[] data = GameMidlet.loadRecord("MAIN_" + s);
        // Returns -1 when the record is absent or unreadable, so callers cannot tell a stored -1
        // from no record.
        short n = -1;
        try {
            if (data != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                n = dataInputStream.readShort();
                dataInputStream.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return n;
    }

    public static short loadByteAndShort(final String s) {
        final byte[] data = GameMidlet.loadRecord("MAIN_" + s);
        // Returns -1 when the record is absent or unreadable; pendingType stays unchanged if the
        // record is absent.
        short n = -1;
        try {
            if (data != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                // The record layout is one byte followed by one short; the byte goes to
                // pendingType as a side effect before the short is returned.
                GameServerClient.pendingType = dataInputStream.readByte();
                n = dataInputStream.readShort();
                dataInputStream.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return n;
    }

    public static void saveBytes(final byte[] array, final String s) {
        try {
            GameMidlet.saveRecord("MAIN_" + s, array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static DataInputStream openStream(final String s) {
        final byte[] data;
        // Returns null for a missing record; callers must check before reading and own closing the
        // stream.
        if ((data = GameMidlet.loadRecord("MAIN_" + s)) == null) {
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
        final short[] array = { -1, -1 };
        int n = 0;
        // At most two slots can hold items, since array has room for only two ids; a third filled
        // slot would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Player.skillSlots.length; ++i) {
            if (Player.skillSlots[i].current != null) {
                array[n++] = Player.skillSlots[i].current.itemId;
            }
        }
        // Both slots hold -1 until filled, so a load treats an unfilled slot as empty.
        GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", array);
    }

    public static void loadPotionHotkeys() {
        final byte[] data = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
        final short[] array = new short[2];
        if (data != null) {
            try {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                array[0] = dataInputStream.readShort();
                array[1] = dataInputStream.readShort();
                for (int i = 0; i < array.length; ++i) {
                    Potion potion = null;
                    // Ids of -1 or below mean an empty slot and assign nothing.
                    if (array[i] > -1) {
                        Item item;
                        // Hidden templates already carry details, so they are copied onto the new
                        // potion right away.
                        if ((item = Potion.forId(array[i])).hidden) {
                            (potion = new Potion((byte)4, array[i], (short)0)).setDetails(item.spriteIndex, item.name, item.enchantment, item.extraInfo, item.description, item.category, item.duration, item.maxUses, item.cooldown, item.altIconIndex);
                        }
                        else {
                            // Potions without loaded details are queued so their details can be filled in later.
                            potion = new Potion((byte)4, array[i], (short)0, false);
                            Potion.potionList.add(potion);
                        }
                    }
                    if (potion != null) {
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
        // Stored as a single byte, 1 for low memory and 0 otherwise.
        byte b = 0;
        if (GameMidlet.isLowMemory) {
            b = 1;
        }
        final byte[] array = new byte[1];
        array[0] = b;
        try {
            GameMidlet.saveRecord("isLowDevice", array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

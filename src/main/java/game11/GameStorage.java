/*
 * Persists small client settings as named records through GameMidlet.loadRecord and saveRecord,
 * encoding with DataOutputStream and decoding with DataInputStream in the same field order.
 * Loaders write straight into static fields of LoginScreen, GameScreen2 and ServerCommands, or
 * rebuild potions and place them. The generic short and byte helpers prefix names with "MAIN_", so
 * paired save and load calls agree. checkGameVersion can delete every record, so data saved before
 * it runs may be lost. Exceptions are printed and swallowed, and the generic loaders then return
 * -1 or null.
 */
package game11;

import com.team.sttt4.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameStorage
{
    public static void loadServerIndex()
    {
        try {
            byte[] record = null;
            // A null record means nothing is stored, so serverIndex keeps its current value.
            if ((record = GameMidlet.loadRecord("MAIN_IndexServer")) == null) {
                return;
            }
            // Only the first byte is used; an empty record throws here and the catch leaves
            // serverIndex unchanged.
            GameScreen2.serverIndex = record[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void saveUserPass(final String user, final String password, final byte typeAcc) {
        // An empty user name skips saving and keeps any earlier record.
        if (user.equals("")) {
            return;
        }
        final ByteArrayOutputStream bas = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(bas);
        try {
            // Field order user, password, typeAcc must match the reads in loadUserPass.
            os.writeUTF(user);
            os.writeUTF(password);
            os.writeByte(typeAcc);
            GameMidlet.saveRecord("MAIN_user_pass", bas.toByteArray());
            os.close();
            new StringBuffer().append("saveUserPass:  typeAcc   =  ").append(typeAcc).append(":").append(user).toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void loadUserPass() {
        byte[] record = null;
        if ((record = GameMidlet.loadRecord("MAIN_user_pass")) == null) {
            return;
        }
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(record);
            final DataInputStream is = new DataInputStream(bais);
            // A record that ends early throws partway, leaving fields read before that point
            // already assigned.
            LoginScreen.lastUserName = is.readUTF();
            LoginScreen.lastPassword = is.readUTF();
            LoginScreen.loginMode = is.readByte();
            new StringBuffer().append("loadUserPass:  typeAcc   =  ").append(LoginScreen.loginMode).append(":").append(LoginScreen.lastUserName).toString();
            is.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void saveShort(final short v, final String recordName) {
        final ByteArrayOutputStream bas = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(bas);
        try {
            // Writes two bytes; the "MAIN_" prefix matches loadShort, so saveShort(v, "x") is read
            // back by loadShort("x").
            os.writeShort(v);
            GameMidlet.saveRecord("MAIN_" + recordName, bas.toByteArray());
            os.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void saveGameVersion() {
        final ByteArrayOutputStream bas = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(bas);
        try {
            os.writeUTF(GameMidlet.version);
            GameMidlet.saveRecord("MAIN_gameversion", bas.toByteArray());
            os.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Wipes all stored records when the saved version is missing or differs from the running one.
    public final void checkGameVersion() {
        byte[] record = null;
        record = GameMidlet.loadRecord("MAIN_gameversion");
        // A missing record, as on first run, also wipes everything and then stores the current
        // version, so the next check finds a match.
        if (record == null) {
            GameMidlet.deleteAllRecords();
            saveGameVersion();
            return;
        }
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(record);
            final DataInputStream is = new DataInputStream(bais);
            String gameVersion = is.readUTF();
            // Any textual difference counts, not just a newer version.
            if (gameVersion.compareTo(GameMidlet.version) != 0) {
                GameMidlet.deleteAllRecords();
                saveGameVersion();
            }
            is.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static short loadShort(final String recordName) {
        byte[] record = null;
        // -1 is returned when the record is absent or readShort fails.
        short v = -1;
        record = GameMidlet.loadRecord("MAIN_" + recordName);
        try {
            if (record != null) {
                final ByteArrayInputStream bais = new ByteArrayInputStream(record);
                final DataInputStream is = new DataInputStream(bais);
                v = is.readShort();
                is.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    
    public static short loadByteShort(final String recordName) {
        byte[] record = null;
        short v = -1;
        record = GameMidlet.loadRecord("MAIN_" + recordName);
        try {
            if (record != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(record);
                DataInputStream is = new DataInputStream(bais);
                // The layout is one byte then one short; the byte is stored in
                // ServerCommands.initFlag even if the following readShort fails.
                ServerCommands.initFlag = is.readByte();
                v = is.readShort();
                is.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    
    public static void saveBytes(final byte[] v, final String recordName) {
        try {
            GameMidlet.saveRecord("MAIN_" + recordName, v);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a stream positioned at the start of the record, or null when none exists; it reads
     * what saveBytes wrote under the same name.
     */
    public static DataInputStream openStream(final String recordName) {
        DataInputStream dis = null;
        byte[] record = null;
        record = GameMidlet.loadRecord("MAIN_" + recordName);
        if (record == null) {
            return null;
        }
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(record);
            dis = new DataInputStream(bais);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return dis;
    }
    
    public static void saveHotkeyPotions() {
        // Both entries start at -1, which loadHotkeyPotions skips as empty.
        final short[] itemIdList = { -1, -1 };
        int slotId = 0;
        for (int i = 0; i < PlayerActor.itemSlots.length; ++i) {
            // Filled slots are packed in order, so slots [empty, A] are saved as [A, -1].
            if (PlayerActor.itemSlots[i].item != null) {
                itemIdList[slotId] = PlayerActor.itemSlots[i].item.itemId;
                ++slotId;
            }
        }
        // The record name has no "MAIN_" prefix and is read back directly by loadHotkeyPotions as
        // two shorts.
        GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", itemIdList);
    }
    
    public static void loadHotkeyPotions() {
        final byte[] record = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
        final short[] itemIdList = new short[2];
        if (record != null) {
            try {
                final ByteArrayInputStream bais = new ByteArrayInputStream(record);
                final DataInputStream is = new DataInputStream(bais);
                // Both shorts are read before any potion is built, so a record shorter than four
                // bytes places no potions.
                itemIdList[0] = is.readShort();
                itemIdList[1] = is.readShort();
                for (int i = 0; i < itemIdList.length; ++i) {
                    Potion potion = null;
                    // Ids of -1 or less are skipped, matching the -1 fill used when saving.
                    if (itemIdList[i] > -1) {
                        final ItemTemplate template = Potion.getPotion(itemIdList[i]);
                        // The template's broken flag picks the build path: a broken one gets its
                        // data copied from the template, otherwise the potion is built with the
                        // false flag and added to Potion.potionList.
                        if (template.broken) {
                            potion = new Potion((byte)4, itemIdList[i], (short)0);
                            potion.setData(template.spriteIndex, template.name, template.enchantment, template.imageName, template.description, template.category, template.bonus, template.durability, template.lifeTime, template.secondaryIcon);
                        }
                        else {
                            potion = new Potion((byte)4, itemIdList[i], (short)0, false);
                            Potion.potionList.add(potion);
                        }
                    }
                    if (potion != null) {
                        PieceHolder.place(potion);
                    }
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public static void saveLowDeviceFlag() {
        // Stored as a single byte, 1 or 0, under a name without the "MAIN_" prefix.
        final byte flag = (byte)(GameMidlet.lowMemory ? 1 : 0);
        final byte[] data = { flag };
        try {
            GameMidlet.saveRecord("isLowDevice", data);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

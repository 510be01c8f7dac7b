/*
 * Reads and writes small values in the midlet's record store: the saved login, server index, game
 * version, keyed shorts and byte blobs, quick-slot potion ids and a low-device flag. Most keys get
 * a "MAIN_" prefix; the potion and low-device records use bare keys. Loaders mostly store into
 * static fields of MainCanvas, LoginScreen and Network rather than returning values.
 * checkGameVersion can delete every record, so values read before it may be wiped. Exceptions are
 * printed and swallowed, so a failed load leaves the target fields as they were.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PersistentStore
{

    public static void loadServerIndex()
    {
        try
        {
            byte data[];
            // A missing record leaves MainCanvas.serverIndex unchanged; only the first byte
            // counts, and an empty record throws an index exception that the catch swallows.
            if((data = GameMidlet.loadRecord("MAIN_IndexServer")) == null)
                return;
            MainCanvas.serverIndex = data[0];
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void saveUserPass(String userName, String password, byte accountType)
    {
        // An empty name skips the save and keeps any earlier stored login; a null name throws
        // here, outside the try.
        if(userName.equals(""))
            return;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            // Record layout is UTF name, UTF password, then one account-type byte, the order
            // loadUserPass reads back.
            dataoutputstream.writeUTF(userName);
            dataoutputstream.writeUTF(password);
            dataoutputstream.writeByte(accountType);
            GameMidlet.saveRecord("MAIN_user_pass", bytearrayoutputstream.toByteArray());
            dataoutputstream.close();
            (new StringBuffer()).append("saveUserPass:  typeAcc   =  ").append(accountType).append(":").append(userName).toString();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void loadUserPass()
    {
        byte data[];
        // No record leaves the LoginScreen fields untouched; a truncated record fails partway, so
        // earlier fields may already hold new values.
        if((data = GameMidlet.loadRecord("MAIN_user_pass")) == null)
            return;
        try
        {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            LoginScreen.savedUserName = datainputstream.readUTF();
            LoginScreen.savedPassword = datainputstream.readUTF();
            LoginScreen.loginMode = datainputstream.readByte();
            (new StringBuffer()).append("loadUserPass:  typeAcc   =  ").append(LoginScreen.loginMode).append(":").append(LoginScreen.savedUserName).toString();
            datainputstream.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the value as two bytes under "MAIN_" plus key, e.g. key "x" becomes record "MAIN_x";
     * loadShort reads it back.
     */
    public static void saveShort(short value, String key)
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            dataoutputstream.writeShort(value);
            GameMidlet.saveRecord((new StringBuffer()).append("MAIN_").append(key).toString(), bytearrayoutputstream.toByteArray());
            dataoutputstream.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the current GameMidlet.version as a UTF string, the record checkGameVersion compares
     * against.
     */
    private static void saveGameVersion()
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            dataoutputstream.writeUTF(GameMidlet.version);
            GameMidlet.saveRecord("MAIN_gameversion", bytearrayoutputstream.toByteArray());
            dataoutputstream.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Clears all stored records when no version or a different version was saved.
    public final void checkGameVersion()
    {
        byte data[];
        // With no version record at all, the store is treated as foreign and wiped before the
        // current version is recorded.
        if((data = GameMidlet.loadRecord("MAIN_gameversion")) == null)
        {
            GameMidlet.deleteAllRecords();
            saveGameVersion();
            return;
        }
        try
        {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            String savedVersion;
            // Any difference triggers the wipe, newer or older, since only equality is tested.
            if((savedVersion = datainputstream.readUTF()).compareTo(GameMidlet.version) != 0)
            {
                GameMidlet.deleteAllRecords();
                saveGameVersion();
            }
            datainputstream.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static short loadShort(String key)
    {
        byte data[] = GameMidlet.loadRecord((new StringBuffer()).append("MAIN_").append(key).toString());
        // -1 is returned both when the record is missing and when reading fails, so a stored -1
        // looks the same as an absent value.
        short value = -1;
        try
        {
            if(data != null)
            {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                value = datainputstream.readShort();
                datainputstream.close();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Layout is one byte then a short; the byte goes into Network.typeValue as a side effect,
     * which stays unchanged when the record is missing.
     */
    public static short loadByteAndShort(String key)
    {
        byte data[] = GameMidlet.loadRecord((new StringBuffer()).append("MAIN_").append(key).toString());
        short value = -1;
        try
        {
            if(data != null)
            {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                Network.typeValue = datainputstream.readByte();
                value = datainputstream.readShort();
                datainputstream.close();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * The bytes are stored as given with no length or type header; openStream gives them back as a
     * stream.
     */
    public static void saveBytes(byte data[], String key)
    {
        try
        {
            GameMidlet.saveRecord((new StringBuffer()).append("MAIN_").append(key).toString(), data);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no record exists; otherwise the stream starts at byte 0 and the caller
     * reads and closes it.
     */
    public static DataInputStream openStream(String key)
    {
        byte data[] = GameMidlet.loadRecord((new StringBuffer()).append("MAIN_").append(key).toString());
        DataInputStream datainputstream = null;
        if(data == null)
            return null;
        try
        {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            datainputstream = new DataInputStream(bytearrayinputstream);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return datainputstream;
    }

    /**
     * Filled quick slots are packed into the two-entry array in slot order, skipping empties: if
     * slot 0 is empty and slot 1 holds template 7, the saved ids are {7, -1}.
     */
    public static void saveHotkeyPotions()
    {
        short ids[] = {
            -1, -1
        };
        int count = 0;
        for(int i = 0; i < PlayerCharacter.quickSlots.length; i++)
            if(PlayerCharacter.quickSlots[i].item != null)
            {
                ids[count] = PlayerCharacter.quickSlots[i].item.templateId;
                count++;
            }

        // Key is "PLAYER_HOTKEY_POTION" without the "MAIN_" prefix; loadHotkeyPotions reads it as
        // two shorts.
        GameMidlet.saveShorts((new StringBuffer()).append("PLAYER").append("_HOTKEY_POTION").toString(), ids);
    }

    public static void loadHotkeyPotions()
    {
        byte data[] = GameMidlet.loadRecord((new StringBuffer()).append("PLAYER").append("_HOTKEY_POTION").toString());
        short ids[] = new short[2];
        if(data != null)
            try
            {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                // Both ids are read before any placement, so a record shorter than four bytes
                // throws and places no potion.
                ids[0] = datainputstream.readShort();
                ids[1] = datainputstream.readShort();
                for(int i = 0; i < ids.length; i++)
                {
                    Potion potion = null;
                    // -1 marks an empty slot, as written by saveHotkeyPotions.
                    if(ids[i] > -1)
                    {
                        ItemTemplate template;
                        // A locked template yields a standalone potion with the template's data
                        // copied in through setData; otherwise a potion built with the false flag
                        // is appended to Potion.potions.
                        if((template = Potion.getPotion(ids[i])).locked)
                        {
                            potion = new Potion((byte)4, ids[i], (short)0);
                            potion.setData(template.iconIndex, template.name, template.stars, template.subtitle, template.description, template.category, template.setBonus, template.maxDurability, template.extraStat, template.altIconIndex);
                        } else
                        {
                            potion = new Potion((byte)4, ids[i], (short)0, false);
                            Potion.potions.add(potion);
                        }
                    }
                    // Each rebuilt potion is handed to PieceSlots.placePiece in the saved order.
                    if(potion != null)
                        PieceSlots.placePiece(potion);
                }

            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
    }

    public static void saveLowDeviceFlag()
    {
        // One byte, 1 for a small screen and 0 otherwise, saved under the unprefixed key
        // "isLowDevice".
        int flag = GameMidlet.smallScreen ? 1 : 0;
        byte data[] = {
            (byte)flag
        };
        try
        {
            GameMidlet.saveRecord("isLowDevice", data);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

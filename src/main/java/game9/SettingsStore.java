/*
 * Persists small settings as byte records through GameMidlet's record storage, most under names
 * prefixed "MAIN_". Values are written with DataOutputStream and read back with DataInputStream
 * straight into static fields of LoginScreen, GameCanvas and CommandSender. checkGameVersion
 * deletes every record when the stored version is missing or differs, then writes the current one,
 * so loaders run after it see only records written under this version. Hotkey potions keep their
 * own two-short record, which loadHotkeys turns back into Potion objects placed through
 * SlotManager.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsStore
{
	public static void loadServerIndex()
	{
		try
		{
			byte[] buffer = GameMidlet.loadRecord("MAIN_IndexServer");
			if (buffer == null)
			{
				return;
			}
			// Only the first byte of the record is used; a missing record leaves serverIndex
			// unchanged.
			game9.GameCanvas.serverIndex = buffer[0];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void saveUserPass(String username, String password, byte typeAcc)
	{
		// An empty username writes nothing, so any previously saved credentials stay in place.
		if (username.equals(""))
		{
			return;
		}
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);
		try
		{
			// Record layout is username, password (both UTF), then one account-type byte;
			// loadUserPass reads in this same order.
			ds.writeUTF(username);
			ds.writeUTF(password);
			ds.writeByte(typeAcc);
			byte[] data = bs.toByteArray();
			GameMidlet.saveRecord("MAIN_user_pass", data);
			ds.close();
			new StringBuffer("saveUserPass:  typeAcc   =  ").append(typeAcc).append(":").append(username).toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void loadUserPass()
	{
		byte[] buffer = GameMidlet.loadRecord("MAIN_user_pass");
		if (buffer == null)
		{
			return;
		}
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			// A truncated record throws partway, so the fields read before the failure keep their
			// new values while the rest stay as they were.
			game9.LoginScreen.savedName = dis.readUTF();
			game9.LoginScreen.savedPassword = dis.readUTF();
			game9.LoginScreen.loginMode = dis.readByte();
			new StringBuffer("loadUserPass:  typeAcc   =  ").append(game9.LoginScreen.loginMode).append(":").append(game9.LoginScreen.savedName).toString();
			dis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void saveShort(short val, String name)
	{
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);
		try
		{
			// Stored as two big-endian bytes, e.g. 300 becomes 0x01 0x2C; loadShort reads it back.
			ds.writeShort(val);
			byte[] buffer = bs.toByteArray();
			GameMidlet.saveRecord(new StringBuffer("MAIN_").append(name).toString(), buffer);
			ds.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void saveGameVersion()
	{
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);
		try
		{
			ds.writeUTF(GameMidlet.version);
			byte[] buffer = bs.toByteArray();
			GameMidlet.saveRecord("MAIN_gameversion", buffer);
			ds.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void checkGameVersion()
	{
		byte[] buffer = GameMidlet.loadRecord("MAIN_gameversion");
		if (buffer == null)
		{
			// With no stored version, every record is cleared and the current version is written.
			GameMidlet.deleteAllRecords();
			saveGameVersion();
			return;
		}
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			String gameVer = dis.readUTF();
			// Any difference in the string triggers the wipe, not only a newer version.
			if (gameVer.compareTo(GameMidlet.version) != 0)
			{
				GameMidlet.deleteAllRecords();
				saveGameVersion();
			}
			dis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

	public static short loadShort(String name)
	{
		byte[] buffer = GameMidlet.loadRecord(new StringBuffer("MAIN_").append(name).toString());
		// -1 is returned for a missing or unreadable record, so a stored -1 cannot be told apart
		// from absence.
		short retVal = -1;
		try
		{
			if (buffer != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);
				retVal = dis.readShort();
				dis.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}

	public static short loadTypedShort(String name)
	{
		byte[] buffer = GameMidlet.loadRecord(new StringBuffer("MAIN_").append(name).toString());
		short retVal = -1;
		try
		{
			if (buffer != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);
				// Expects one byte before the short; the byte is assigned to
				// CommandSender.initFlag as a side effect, even if reading the short then fails.
				game9.CommandSender.initFlag = dis.readByte();
				retVal = dis.readShort();
				dis.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}

	public static void saveBytes(byte[] buffer, String name)
	{
		try
		{
			GameMidlet.saveRecord(new StringBuffer("MAIN_").append(name).toString(), buffer);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static DataInputStream openReader(String name)
	{
		DataInputStream dis = null;
		byte[] buffer = GameMidlet.loadRecord(new StringBuffer("MAIN_").append(name).toString());
		if (buffer == null)
		{
			// Null means no record; otherwise the caller reads from the returned stream positioned
			// at the record's start.
			return null;
		}
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(bais);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dis;
	}

	public static void saveHotkeys()
	{
		// Entries stay -1 when fewer items are found; filled slots are packed to the front, so an
		// empty slot 0 and a potion in slot 1 save {id, -1}.
		short[] potionsId = {-1, -1};
		int realCount = 0;
		for (int i = 0; i < game9.PlayerCharacter.skillSlots.length; i++)
		{
			if (game9.PlayerCharacter.skillSlots[i].item != null)
			{
				potionsId[realCount++] = game9.PlayerCharacter.skillSlots[i].item.typeId;
			}
		}
		// Saved under its own name, without the "MAIN_" prefix.
		GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", potionsId);
	}

	public static void loadHotkeys()
	{
		byte[] buff = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
		short[] potionsId = new short[2];
		if (buff != null)
		{
			try
			{
				ByteArrayInputStream bas = new ByteArrayInputStream(buff);
				DataInputStream dis = new DataInputStream(bas);
				// Reads the two shorts written by saveHotkeys.
				potionsId[0] = dis.readShort();
				potionsId[1] = dis.readShort();
				for (int i = 0; i < potionsId.length; i++)
				{
					Potion pt = null;
					// -1 marks an empty entry and places nothing.
					if (potionsId[i] > -1)
					{
						Item tmp = game9.Potion.getPotion(potionsId[i]);
						// A flagged template is copied field by field into a new potion; otherwise
						// a new potion is built and also added to vecPotions.
						if (tmp.flagged)
						{
							pt = new Potion((byte) 4, potionsId[i], (short) 0);
							pt.populate(tmp.iconId, tmp.name, tmp.effectId, tmp.detail, tmp.description, tmp.shopType, tmp.bonus, tmp.price, tmp.cost, tmp.secondaryId);
						}
						else
						{
							pt = new Potion((byte) 4, potionsId[i], (short) 0, false);
							game9.Potion.vecPotions.add(pt);
						}
					}
					if (pt != null)
					{
						// Potions are placed in saved order, first entry first.
						game9.SlotManager.placePiece(pt);
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return;
			}
		}
	}

	public static void saveLowDevice()
	{
		// One byte, 1 when debugMode is set and 0 otherwise, stored without the "MAIN_" prefix.
		int isLowDev = GameMidlet.debugMode ? 1 : 0;
		byte[] buffer = new byte[1];
		buffer[0] = (byte) isLowDev;
		try
		{
			GameMidlet.saveRecord("isLowDevice", buffer);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

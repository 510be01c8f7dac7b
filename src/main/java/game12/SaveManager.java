/*
 * Saves and restores small settings through GameMidlet's record store: the server index, login
 * details, a potion hotkey pair, a low-device flag and short or raw values under "MAIN_" keys.
 * Each record is built with a DataOutputStream and read back with a DataInputStream, so every
 * reader must take fields in the order its writer wrote them. checkGameVersion wipes every record
 * when the stored version is missing or differs, so loads made after it see only data written
 * under the current version. Most failures are caught and printed, and a failed load leaves the
 * previous values or returns the default.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveManager {

	public static void loadServerIndex(){
		try {
			byte[] data = GameMidlet.loadRecord("MAIN_IndexServer");
			if (data == null) {
				return;
			}
			// Only the first byte is used; an empty record throws an index error that the catch
			// below absorbs, leaving serverIndex unchanged.
			MainGameScreen.serverIndex = data[0];
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void saveUserPass(String user, String password,
			byte accountType) {
		// An empty user name skips the save, so an earlier stored login stays in place.
		if (user.equals(""))
			return;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				byteStream);
		try {
			// The order user, password, type is the layout loadUserPass reads back.
			out.writeUTF(user);
			out.writeUTF(password);
			out.writeByte(accountType);
			GameMidlet.saveRecord("MAIN_user_pass",byteStream.toByteArray());
			out.close();
			new StringBuffer("saveUserPass:  typeAcc   =  ")
					.append(accountType).append(":").append(user).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadUserPass() {
		byte[] data = GameMidlet.loadRecord("MAIN_user_pass");
		if (data == null)
			return;
		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(
					data);
			DataInputStream in = new DataInputStream(
					byteStream);
			// A short record throws EOFException partway, so the fields read before it keep their
			// new values and the rest keep their old ones.
			LoginScreen.savedUser = in.readUTF();
			LoginScreen.savedPassword = in.readUTF();
			LoginScreen.accountMode = in.readByte();
			new StringBuffer("loadUserPass:  typeAcc   =  ")
					.append(LoginScreen.accountMode).append(":").append(LoginScreen.savedUser).toString();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveShort(short s, String str) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				byteStream);
		try {
			// For example saveShort(5, "x") stores the two bytes of 5 under "MAIN_x", which
			// loadShort("x") reads back.
			out.writeShort(s);
			game.com.team.sttt3.GameMidlet.saveRecord(
					new StringBuffer("MAIN_").append(str).toString(),
					byteStream.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void saveGameVersion() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				byteStream);
		try {
			out.writeUTF(GameMidlet.version);
			GameMidlet.saveRecord("MAIN_gameversion",byteStream.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void checkGameVersion() {
		byte[] data = game.com.team.sttt3.GameMidlet
				.loadRecord("MAIN_gameversion");
		if (data == null) {
			// No version record counts as an unknown layout, so every record is cleared before the
			// current version is stored.
			GameMidlet.deleteAllRecords();
			saveGameVersion();
			return;
		}

		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(byteStream);
			String str = in.readUTF();
			// Any difference clears the records, whether the stored version is older or newer.
			if (str.compareTo(GameMidlet.version) != 0) {
				GameMidlet.deleteAllRecords();
				saveGameVersion();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static short loadShort(String str) {
		byte[] bt = GameMidlet.loadRecord(new StringBuffer("MAIN_")
				.append(str).toString());
		// -1 is returned when the record is absent or unreadable, so a stored -1 can't be told
		// apart from no data.
		short s = -1;
		try {
			if (bt != null) {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						bt);
				DataInputStream dataInputStream = new DataInputStream(
						byteArrayInputStream);
				s = dataInputStream.readShort();
				dataInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static short loadByteAndShort(String str) {
		byte[] bt = GameMidlet.loadRecord(new StringBuffer("MAIN_")
				.append(str).toString());
		short s = -1;
		try {
			if (bt != null) {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						bt);
				DataInputStream dataInputStream = new DataInputStream(
						byteArrayInputStream);
				// The record holds one byte and then a short; the byte is stored straight into
				// ServerCommands.lastCommand as a side effect.
				ServerCommands.lastCommand = dataInputStream.readByte();
				s = dataInputStream.readShort();
				dataInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static void saveBytes(byte[] data, String key) {
		try {
			GameMidlet.saveRecord(new StringBuffer("MAIN_").append(
					key).toString(), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a stream at the start of the record, or null when no record exists; the caller reads
	 * it and closes it.
	 */
	public static DataInputStream openReader(String key) {
		DataInputStream in = null;
		byte[] data = game.com.team.sttt3.GameMidlet
				.loadRecord(new StringBuffer("MAIN_").append(key)
						.toString());
		if (data == null)
			return null;
		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(
					data);
			in = new DataInputStream(byteStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	public static void saveHotkeyPotions() {
		short[] itemIds = { -1, -1 };
		int j = 0; // dem so
		// Filled slots are packed to the front: slots [empty, item 7] are saved as {7, -1}.
		for (int i = 0; i < PlayerCharacter.potionSlots.length; i++) {
			if (PlayerCharacter.potionSlots[i].item != null) {
				itemIds[j] = PlayerCharacter.potionSlots[i].item.itemId;
				j++;
			}
		}
		// The key has no "MAIN_" prefix and must match loadHotkeyPotions.
		GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", itemIds);
	}

	public static void loadHotkeyPotions() {
		Potion potion;
		byte[] data = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
		short[] itemIds = { -1, -1 };
		if (data == null)
			return;
		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(byteStream);
			itemIds[0] = in.readShort();
			itemIds[1] = in.readShort();
			for (int i = 0; i < itemIds.length; i++) {
				potion = null;
				// -1 marks an empty slot and is skipped.
				if (itemIds[i] > -1) {
					Item item = Potion.get(itemIds[i]);
					// An equipped item gets a new Potion carrying its details; otherwise a new
					// Potion is added to potionVector; either one is then placed.
					if (item.equipped) {
						potion = new Potion((byte) 4,itemIds[i], (short) 0);
						potion.setDetails(item.iconId, item.level, item.enchant, item.extraText, item.description, item.category, item.bonus, item.weight, item.sellPrice, item.costId);
					} else {
						potion = new Potion((byte) 4,itemIds[i], (short) 0, false);
						Potion.potionVector.add(potion);
					}
				}
				if (potion != null)
					Placement.place(potion);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveLowDeviceFlag() {
		// Stored as one byte, 1 for low resolution and 0 otherwise, under a key without the
		// "MAIN_" prefix.
		int i = GameMidlet.lowResolution ? 1 : 0;
		byte[] data = { (byte) i };
		try {
			GameMidlet.saveRecord("isLowDevice", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Stores small settings and login details as records, most under keys prefixed with "MAIN_".
 * Values are encoded with DataOutputStream and read back with DataInputStream in the same field
 * order. The loaders put their results into static fields of other classes (server index, saved
 * login, pending command, hotkey potions); only the short loaders and openStream return values.
 * checkGameVersion clears the app's own records whenever the stored version string is missing or
 * differs from the current one, then saves the current version, so data written by another version
 * is dropped.
 */
package game10;

import h.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {
    /**
     * Only the first byte of the record is read; when the record is missing,
     * GameCanvas.indexServer keeps its current value.
     */
    public static void loadIndexServer() {        
        try {
            byte[] data = null;           
            if ((data = GameMidlet.loadRecord("MAIN_IndexServer")) == null) {
                return;
            }            
            GameCanvas.indexServer = data[0];
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * The record layout is user (UTF), password (UTF), then the account-type byte, and
     * loadUserPass reads them back in that order. An empty user name skips the save entirely.
     */
    public static void saveUserPass(String user, String pass, byte typeAcc) {
        if (user.equals("")) {
            return ;
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dis = new DataOutputStream(byteStream);
        try {
            dis.writeUTF(user);
            dis.writeUTF(pass);
            dis.writeByte(typeAcc);
            // DataOutputStream writes straight through to the byte array stream, so toByteArray
            // already holds every field even though close comes after the save.
            GameMidlet.saveRecord("MAIN_user_pass", byteStream.toByteArray());
            dis.close();
            new StringBuffer("saveUserPass:  typeAcc   =  ").append(typeAcc).append(":").append(user).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A missing record leaves the saved login fields unchanged. A truncated record throws partway
     * through, so the fields read before the failure are already overwritten.
     */
    public static void loadUserPass() {
        byte[] data = null;
        if ((data = GameMidlet.loadRecord("MAIN_user_pass")) == null) {
            return;
        }
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
						DataInputStream dis = new DataInputStream(byteStream);
						LoginScreen.savedUser = dis.readUTF();
						LoginScreen.savedPassword = dis.readUTF();
						LoginScreen.loginMode = dis.readByte();
						new StringBuffer("loadUserPass:  typeAcc   =  ").append(LoginScreen.loginMode).append(":").append(LoginScreen.savedUser).toString();
						dis.close();
        } catch (Exception ex) {
					ex.printStackTrace();
        }
    }
  
		/**
		 * Stores a 2-byte big-endian short under "MAIN_" plus key, and loadShort reads it back.
		 */
		public static void saveShort(short value, String key) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dis = new DataOutputStream(byteStream);
			try {
				dis.writeShort(value);
				GameMidlet.saveRecord(new StringBuffer().append("MAIN_").append(key).toString(), byteStream.toByteArray());
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private static void saveGameVersion() {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dis = new DataOutputStream(byteStream);
			try {
				dis.writeUTF(GameMidlet.version);
				GameMidlet.saveRecord("MAIN_gameversion", byteStream.toByteArray());
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * compareTo treats any difference as a mismatch, not only a newer version. For example,
		 * stored "1.0" against current "1.1" gives a nonzero result, so the records are cleared
		 * and rewritten.
		 */
		public final void checkGameVersion() {
			
			byte[] data = null;
			if ((data = GameMidlet.loadRecord("MAIN_gameversion")) == null) {
				GameMidlet.deleteOwnRecords();
				saveGameVersion();
				return;
			}
			try{
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(byteStream);
				String type = dis.readUTF();
				if (type.compareTo(GameMidlet.version) != 0){
					GameMidlet.deleteOwnRecords();
					saveGameVersion();
				}
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns -1 when the record is absent or cannot be read, so a stored value of -1 cannot
		 * be told apart from no value.
		 */
		public static short loadShort(String key) {
			byte[] data = GameMidlet.loadRecord("MAIN_" + key);
			short result = -1;
			try {
				if (data != null) {
					ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(byteStream);
					result = dis.readShort();
					dis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		/**
		 * Expects one byte followed by a short. The byte goes into CommandSender.pendingCmd as a
		 * side effect, and only the short is returned.
		 */
		public static short loadShortAndByte(String key) {
			byte[] data = GameMidlet.loadRecord("MAIN_" + key);
			short result = -1;
			try {
				if (data != null) {
					ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(byteStream);
					CommandSender.pendingCmd = dis.readByte();
					result = dis.readShort();
					dis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public static void saveBytes(byte[] data, String key) {
			try {
				GameMidlet.saveRecord("MAIN_" + key, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns null when no record exists; otherwise the caller reads the fields from the
		 * returned stream and closes it.
		 */
		public static DataInputStream openStream(String key) {
			byte[] data = GameMidlet.loadRecord("MAIN_" + key);
			if (data == null)
				return null;
			DataInputStream dis = null;
			try {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				dis = new DataInputStream(byteStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dis;
		}
		
		/**
		 * Collects the type ids of selected slot items, in slot order, into two entries and leaves
		 * -1 in unused ones. For example, if only the second slot is selected the result is {id,
		 * -1}. The key has no "MAIN_" prefix.
		 */
		public static void saveHotkeyPotions() {
			short[] its = { -1, -1 };
			int count = 0;
			for (int i = 0; i < Player.itemSlots.length; i++) {
				if(Player.itemSlots[i].selected != null) {
					its[count] = Player.itemSlots[i].selected.typeId;
					count++;
				}
			}
			GameMidlet.saveShorts("PLAYER_HOTKEY_POTION", its);
		}
		
		/**
		 * Reads both shorts back, and each id above -1 becomes a potion that is placed into a
		 * slot.
		 */
		public static void loadHotkeyPotions() {
			byte[] data = GameMidlet.loadRecord("PLAYER_HOTKEY_POTION");
			short[] its = new short[2];
			try {
				if (data != null) {
					ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(byteStream);
					its[0] = dis.readShort();
					its[1] = dis.readShort();
					Potion p;
					for (int i = 0; i < its.length; i++) {
						p = null;
						if(its[i] > -1) {
							Item itemDb = Potion.getPotion(its[i]);
							// A locked database entry gets a new potion filled from the database
							// fields. Other entries use the four-argument constructor and are also
							// added to Potion.potions.
							if(itemDb.locked) {
								p = new Potion((byte) 4, its[i], (short)0);
								p.setData(itemDb.iconId, itemDb.name, itemDb.enhance, itemDb.info, itemDb.description, itemDb.category, itemDb.bonusCount, itemDb.minLevel, itemDb.durability, itemDb.altIconId);
							} else {
								p = new Potion((byte) 4, its[i], (short)0, false);
								Potion.potions.add(p);
							}
						}
						if(p != null) {
							SlotHandler.placeItem(p);
						}
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Writes one byte, 1 for low resolution and 0 otherwise, under a key without the "MAIN_"
		 * prefix.
		 */
		public static void saveLowDeviceFlag() {
			byte[] data = new byte[1];
			data[0] = (byte) (GameMidlet.lowResolution ? 1 : 0);
			try {
				GameMidlet.saveRecord("isLowDevice", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}

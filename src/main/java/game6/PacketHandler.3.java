/*
 * Applies server messages: template data blocks, a template version check, a dialog with options
 * and a set of Player bonus values. Each handler reads its fields in a fixed order from the
 * message stream, so the read order must match what the server writes. applyTemplateVersions
 * compares each incoming version with a short kept in a static ServerCommands field; on a mismatch
 * it stores the new value and sends a request with a type number. Blocks with those type numbers
 * are handled by loadTemplateData, which parses them and saves the raw bytes under the same
 * storage keys that the matching cache path reads back. Every handler prints and swallows its own
 * exceptions.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends HudRenderer {
	private static short lastId;
	private static byte lastStateFlag;

	// Parses one block of template data sent by the server, applies it and stores it locally.
	public final void loadTemplateData(Message message) {
		try {
			// The type byte picks the loader and storage key. Any type without a case, such as 15
			// or 22, returns at once and the rest of the message is left unread.
			byte dataType = message.inputStream().readByte();
			byte[] data;
			switch (dataType) {
			case 0:
				// available() sizes the buffer to the rest of the message. The loader parses a new
				// stream over the copy, which leaves the array free to be saved unchanged
				// afterwards.
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				// Parsing runs before saving. If the loader throws, saveData is skipped and the
				// block is not cached, so the old cached bytes stay under the key.
				Item2.loadList(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataItem");
				break;

			case 1:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				Potion.loadPotions(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataPotion");
				break;

			case 2:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				Item.loadItemNames(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataNameAttribute");
				break;

			case 3:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				Skill.loadSkillData(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataSkill");
				break;

			case 4:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				BoatData.loadMonsterData(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataMon");
				break;

			case 5:
				// Type 5 is accepted but ignored. applyTemplateVersions never requests it and
				// marks slot 5 as loaded on its own.
				break;

			case 6:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				QuestItem.loadQuestItems(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataQuestItem");
				break;

			case 7:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				DataLoader.loadVersion(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "charPart");
				break;

			case 8:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				TileMap.loadTableMap(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "tablemap");
				break;

			case 9:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				QuestDef.load(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataObjQuest");
				break;

			case 10:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				Item.loadEffectNames(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataEff");
				break;

			case 11:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				Skill.loadDefaultSkillData(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataSkill_default");
				break;

			case 12:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				Skill.loadPassiveSkillData(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "dataSkill_passive");
				break;

			case 13:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				DataLoader.loadCharImages(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "datacharImage");
				break;

			case 14:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				ServerCommands.readServerData(new DataInputStream(new ByteArrayInputStream(data)), true);
				DataStorage.saveData(data, "datamisc");
				break;

			case 20:
				data = new byte[message.inputStream().available()];
				message.inputStream().read(data);
				// Unlike the other blocks, BossData gets false here, the value the cache path
				// passes to the other loaders.
				BossData.load(new DataInputStream(new ByteArrayInputStream(data)), false);
				DataStorage.saveData(data, "databoss");
				break;

			case 21:
				// Type 21 carries a long instead of a data block. The stored value is that long
				// minus GameCanvas.frameTime; for example, 1000 received with frameTime 400 stores
				// 600.
				GameCanvas.lastFrameTime = message.inputStream().readLong() - GameCanvas.frameTime;
				break;

			default:
				return;
			}
		} catch (Exception e) {
			// Any failure while reading, parsing or saving is only printed, so the caller never
			// learns that a block was lost.
			e.printStackTrace();
		}
	}

	// Compares each server template version with the cached one: on a mismatch the data is
	// requested again, otherwise it is loaded from local storage.
	public static void applyTemplateVersions(Message message) {
		try {
			// The versions arrive in the same order as the type numbers 0 to 14. For example, a
			// cached 3 and a received 4 store 4 and request type 0, whose reply is saved as
			// "dataItem". Equal values reload "dataItem" from storage instead.
			short itemVersion = message.inputStream().readShort();
			if (itemVersion != ServerCommands.targetId) {
				// The new version is stored before the request is sent. A repeat of the same check
				// then finds a match and reads the cache.
				ServerCommands.targetId = itemVersion;
				ServerCommands.getInstance().requestGameData((byte) 0);
			} else {
				Item2.loadList(DataStorage.openDataStream("dataItem"), false);
			}

			short potionVersion = message.inputStream().readShort();
			if (potionVersion != ServerCommands.level) {
				ServerCommands.level = potionVersion;
				ServerCommands.getInstance().requestGameData((byte) 1);
			} else {
				Potion.loadPotions(DataStorage.openDataStream("dataPotion"), false);
			}

			short attributeVersion = message.inputStream().readShort();
			if (attributeVersion != ServerCommands.gold) {
				ServerCommands.gold = attributeVersion;
				ServerCommands.getInstance().requestGameData((byte) 2);
			} else {
				Item.loadItemNames(DataStorage.openDataStream("dataNameAttribute"), false);
			}

			// Skill data uses requestSkillData instead of requestGameData. It asks with the class
			// type of Game2.Pointer when that object exists, and with class 2 otherwise.
			short skillVersion = message.inputStream().readShort();
			if (skillVersion != ServerCommands.hp) {
				ServerCommands.hp = skillVersion;
				if (Game2.Pointer != null) {
					ServerCommands.getInstance().requestSkillData(Game2.Pointer.classType);
				} else {
					ServerCommands.getInstance().requestSkillData((byte) 2);
				}
			} else {
				Skill.loadSkillData(DataStorage.openDataStream("dataSkill"), false);
			}

			short monsterVersion = message.inputStream().readShort();
			if (monsterVersion != ServerCommands.mp) {
				ServerCommands.mp = monsterVersion;
				ServerCommands.getInstance().requestGameData((byte) 4);
			} else {
				BoatData.loadMonsterData(DataStorage.openDataStream("dataMon"), false);
			}

			// This version is skipped; its data is always treated as loaded.
			message.inputStream().readShort();
			ServerCommands.getInstance().loadedFlags[5] = true;

			short questVersion = message.inputStream().readShort();
			if (questVersion != ServerCommands.mapId) {
				ServerCommands.mapId = questVersion;
				ServerCommands.getInstance().requestGameData((byte) 6);
			} else {
				QuestItem.loadQuestItems(DataStorage.openDataStream("dataQuestItem"), false);
			}

			short charPartVersion = message.inputStream().readShort();
			if (charPartVersion != ServerCommands.exp) {
				ServerCommands.exp = charPartVersion;
				ServerCommands.getInstance().requestGameData((byte) 7);
			} else {
				DataLoader.loadVersion(DataStorage.openDataStream("charPart"), false);
			}

			short tableMapVersion = message.inputStream().readShort();
			if (tableMapVersion != ServerCommands.attackPower) {
				ServerCommands.attackPower = tableMapVersion;
				ServerCommands.getInstance().requestGameData((byte) 8);
			} else {
				TileMap.loadTableMap(DataStorage.openDataStream("tablemap"), false);
			}

			short objQuestVersion = message.inputStream().readShort();
			if (objQuestVersion != ServerCommands.defense) {
				ServerCommands.defense = objQuestVersion;
				ServerCommands.getInstance().requestGameData((byte) 9);
			} else {
				QuestDef.load(DataStorage.openDataStream("dataObjQuest"), false);
			}

			short effectVersion = message.inputStream().readShort();
			if (effectVersion != ServerCommands.speed) {
				ServerCommands.speed = effectVersion;
				ServerCommands.getInstance().requestGameData((byte) 10);
			} else {
				Item.loadEffectNames(DataStorage.openDataStream("dataEff"), false);
			}

			short defaultSkillVersion = message.inputStream().readShort();
			if (defaultSkillVersion != ServerCommands.rank) {
				ServerCommands.rank = defaultSkillVersion;
				ServerCommands.getInstance().requestGameData((byte) 11);
			} else {
				Skill.loadDefaultSkillData(DataStorage.openDataStream("dataSkill_default"), false);
			}

			short passiveSkillVersion = message.inputStream().readShort();
			if (passiveSkillVersion != ServerCommands.vipLevel) {
				ServerCommands.vipLevel = passiveSkillVersion;
				ServerCommands.getInstance().requestGameData((byte) 12);
			} else {
				Skill.loadPassiveSkillData(DataStorage.openDataStream("dataSkill_passive"), false);
			}

			short charImageVersion = message.inputStream().readShort();
			if (charImageVersion != ServerCommands.serverTime) {
				ServerCommands.serverTime = charImageVersion;
				ServerCommands.getInstance().requestGameData((byte) 13);
			} else {
				DataLoader.loadCharImages(DataStorage.openDataStream("datacharImage"), false);
			}

			short miscVersion = message.inputStream().readShort();
			if (miscVersion != ServerCommands.dataVersion) {
				ServerCommands.dataVersion = miscVersion;
				ServerCommands.getInstance().requestGameData((byte) 14);
			} else {
				ServerCommands.readServerData(DataStorage.openDataStream("datamisc"), false);
			}

			// After all versions are handled, and only while gameScreen is the current screen, a
			// login is started. It uses the typed name and password when the name field is not
			// empty, and the stored userName and password otherwise.
			if (GameCanvas.currentScreen == GameCanvas.gameScreen) {
				LoginScreen.paused = true;
				GameCanvas.endDialog("ReadMessage check_version_game_data()");
				if (GameCanvas.gameScreen.nameField.getText().length() > 0) {
					GameCanvas.gameScreen.login(false, GameCanvas.gameScreen.nameField.getText(),
							GameCanvas.gameScreen.passwordField.getText());
				} else {
					GameCanvas.gameScreen.login(false, LoginScreen.userName, LoginScreen.password);
				}
			}

			LoadingScreen.soundActive = true;
			// sessionCount is reset before the trailing short is read in its own try. If the
			// message ends early, the value stays 0 and the closing endDialog still runs.
			GameMidlet.sessionCount = 0;

			try {
				GameMidlet.sessionCount = message.inputStream().readShort();
			} catch (Exception ignored) {
			}

			GameCanvas.endDialog("check version data");
		} catch (Exception e) {
			// An exception in any earlier read skips the remaining versions, the login and both
			// endDialog calls.
			e.printStackTrace();
		}
	}

	/**
	 * Reads a dialog id, an owner id, a title, an option count and each option's label and sub id,
	 * then a final flag byte. It opens the dialog through GameCanvas.previousMenu with mode 2, and
	 * a nonzero flag passes true.
	 */
	public static void readOpenDialog(Message message) {
		try {
			short dialogId = message.inputStream().readShort();
			short ownerId = message.inputStream().readShort();
			String title = message.inputStream().readUTF();
			byte optionCount = message.inputStream().readByte();
			ObjectList options = new ObjectList("Readmess opendialog");

			// The count is a signed byte, so zero or a negative value gives an empty option list.
			// Even then the flag byte is still read.
			for (int index = 0; index < optionCount; ++index) {
				String label = message.inputStream().readUTF();
				byte subId = message.inputStream().readByte();
				// Buttons are built with a null second argument. The only per-option data they
				// carry is subId, which is set on the next line.
				MenuButton button = new MenuButton(label, null);
				button.subId = subId;
				options.add(button);
			}

			byte flag = message.inputStream().readByte();
			GameCanvas.previousMenu.openDialog(options, title, dialogId, ownerId, (byte) 2, 0, true, flag != 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The type byte decides both the Player fields written and how many ints the message holds.
	 * Type 1 carries two ints, and any other type carries three.
	 */
	public static void readCameraOffset(Message message) {
		try {
			byte type = message.inputStream().readByte();
			int first = message.inputStream().readInt();
			int second = message.inputStream().readInt();
			if (type == 1) {
				Player.bonusMdef = first;
				Player.bonusDef = second;
			} else {
				Player.bonusVit = first;
				Player.bonusInt = second;
				// The third int is read only for types other than 1. A type-1 message that had a
				// third int would leave it unread.
				Player.bonusFlee = message.inputStream().readInt();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

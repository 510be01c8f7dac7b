/*
 * Handlers for server messages that keep game templates in step with the server and apply a few UI
 * and stat updates. readTemplateVersions reads one version per template type and compares it with
 * a cached version held in a NetCommands static field. When they differ, it records the new
 * version and asks the server for that type. When they match, it loads the copy saved earlier
 * through SaveManager. readTemplateData receives each requested payload under the same type codes,
 * parses it and saves the raw bytes under the same storage name, so the next matching version
 * check can load it locally. readOpenDialog builds a popup menu from server entries, and readStats
 * writes values into Player fields.
 */
package game8;

import com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Handlers that read template versions and template payloads from the server,
// open a server dialog, and store stat values.
public final class MessageHandler extends HudRenderer {
	private static short lastItemId;
	private static byte flagSet;

	/**
	 * Reads shorts in a fixed order that must match the server's layout: items, potions,
	 * attributes, skills, monsters, one skipped type, quests, character parts, table map, quest
	 * objectives, effects, default skills, passive skills, character images and misc. Each check
	 * only sends a request and does not wait for the reply, so the login below can start while
	 * payloads are still arriving.
	 */
	public static void readTemplateVersions(DataStream data) {
		try {
			// Item version is compared with NetCommands.playerY. For example, if the server sends
			// 7 and the cached value is 5, the cache becomes 7 and type 0 is requested, and
			// readTemplateData case 0 later parses and saves it. If both are 7, "dataItem" is
			// loaded from storage instead.
			short itemVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Item_Template:").append(itemVersion)
					.append("!=").append(NetCommands.playerY).toString();
			if (itemVersion != NetCommands.playerY) {
				// The cached version is updated when the request is sent, not when the payload
				// arrives in readTemplateData.
				NetCommands.playerY = itemVersion;
				NetCommands.getInstance().sendGetData((byte) 0);
			} else {
				Item2.loadItems(SaveManager.openStream("dataItem"), false);
			}

			short potionVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Potion_Template:").append(
					potionVersion).append("!=").append(NetCommands.targetX)
					.toString();
			if (potionVersion != NetCommands.targetX) {
				NetCommands.targetX = potionVersion;
				NetCommands.getInstance().sendGetData((byte) 1);
			} else {
				Potion.loadPotionList(SaveManager.openStream("dataPotion"), false);
			}

			short attrVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Attribute_Template:").append(
					attrVersion).append("!=").append(NetCommands.zoneId)
					.toString();
			if (attrVersion != NetCommands.zoneId) {
				NetCommands.zoneId = attrVersion;
				NetCommands.getInstance().sendGetData((byte) 2);
			} else {
				Item.loadNameAttributes(SaveManager.openStream("dataNameAttribute"), false);
			}

			short skillVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Skill_Template:").append(
					skillVersion).append("!=").append(NetCommands.targetY)
					.toString();
			if (skillVersion != NetCommands.targetY) {
				NetCommands.targetY = skillVersion;
				// Skill data is requested through sendGetSkillData with the current player's
				// charClass when Game2.Pointer exists, otherwise with class 2, rather than through
				// the sendGetData code used for the other types.
				if (Game2.Pointer != null) {
					NetCommands.getInstance().sendGetSkillData(
							Game2.Pointer.charClass);
				} else {
					NetCommands.getInstance().sendGetSkillData((byte) 2);
				}
			} else {
				Skill.loadSkillData(SaveManager.openStream("dataSkill"), false);
			}

			short monsterVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Monster_Template:").append(
					monsterVersion).append("!=").append(NetCommands.hp)
					.toString();
			if (monsterVersion != NetCommands.hp) {
				NetCommands.hp = monsterVersion;
				NetCommands.getInstance().sendGetData((byte) 4);
			} else {
				MonsterDef.load(SaveManager.openStream("dataMon"), false);
			}

			// Version of data type 5 is read and skipped; that type is always marked as present.
			data.getDataInput().readShort();
			NetCommands.getInstance().flags[5] = true;

			short questVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Quest_Template:").append(
					questVersion).append("!=").append(NetCommands.playerX)
					.toString();
			if (questVersion != NetCommands.playerX) {
				NetCommands.playerX = questVersion;
				NetCommands.getInstance().sendGetData((byte) 6);
			} else {
				QuestItem.loadQuestItems(SaveManager.openStream("dataQuestItem"), false);
			}

			short charPartVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   ChrPart_Template:").append(
					charPartVersion).append("!=").append(NetCommands.mp)
					.toString();
			if (charPartVersion != NetCommands.mp) {
				NetCommands.mp = charPartVersion;
				NetCommands.getInstance().sendGetData((byte) 7);
			} else {
				CharAssets.loadCharPart(SaveManager.openStream("charPart"), false);
			}

			short tableMapVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   TableMap_Template:").append(
					tableMapVersion).append("!=").append(NetCommands.level)
					.toString();
			if (tableMapVersion != NetCommands.level) {
				NetCommands.level = tableMapVersion;
				NetCommands.getInstance().sendGetData((byte) 8);
			} else {
				TileMap.loadTableMap(SaveManager.openStream("tablemap"), false);
			}

			short objQuestVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   objQuest_Template:").append(
					objQuestVersion).append("!=").append(NetCommands.lastZone)
					.toString();
			if (objQuestVersion != NetCommands.lastZone) {
				NetCommands.lastZone = objQuestVersion;
				NetCommands.getInstance().sendGetData((byte) 9);
			} else {
				QuestObjective.loadQuests(SaveManager.openStream("dataObjQuest"), false);
			}

			short effVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Eff_Template:").append(effVersion)
					.append("!=").append(NetCommands.exp).toString();
			if (effVersion != NetCommands.exp) {
				NetCommands.exp = effVersion;
				NetCommands.getInstance().sendGetData((byte) 10);
			} else {
				Item.loadEffects(SaveManager.openStream("dataEff"), false);
			}

			short skillDefaultVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Skill_Template_Default:").append(
					skillDefaultVersion).append("!=").append(NetCommands.gold)
					.toString();
			if (skillDefaultVersion != NetCommands.gold) {
				NetCommands.gold = skillDefaultVersion;
				NetCommands.getInstance().sendGetData((byte) 11);
			} else {
				Skill.loadDefaultSkillData(SaveManager.openStream("dataSkill_default"), false);
			}

			short skillPassiveVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   Skill_Template_Passive:").append(
					skillPassiveVersion).append("!=").append(
					NetCommands.itemCount).toString();
			if (skillPassiveVersion != NetCommands.itemCount) {
				NetCommands.itemCount = skillPassiveVersion;
				NetCommands.getInstance().sendGetData((byte) 12);
			} else {
				Skill.loadPassiveSkillData(SaveManager.openStream("dataSkill_passive"), false);
			}

			short charImageVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   ChrImage_Template:").append(
					charImageVersion).append("!=").append(NetCommands.questId)
					.toString();
			if (charImageVersion != NetCommands.questId) {
				NetCommands.questId = charImageVersion;
				NetCommands.getInstance().sendGetData((byte) 13);
			} else {
				CharAssets.loadCharImage(SaveManager.openStream("datacharImage"), false);
			}

			short miscVersion = data.getDataInput().readShort();
			new StringBuffer("---cmd -10   misc_Template:").append(miscVersion)
					.append("!=").append(NetCommands.mapId).toString();
			if (miscVersion != NetCommands.mapId) {
				NetCommands.mapId = miscVersion;
				NetCommands.getInstance().sendGetData((byte) 14);
			} else {
				NetCommands.readServerData(SaveManager.openStream("datamisc"), false);
			}

			// Runs only while the login screen is current. Typed credentials are used when the
			// user field is non-empty; otherwise the saved username and password are used.
			if (GameScreen2.currentScreen == GameScreen2.loginScreen) {
				LoginScreen.serverFlag = true;
				GameScreen2.logMessage("ReadMessage check_version_game_data()");
				if (GameScreen2.loginScreen.userField.getText().length() > 0) {
					GameScreen2.loginScreen.login(false, GameScreen2.loginScreen.userField
							.getText(), GameScreen2.loginScreen.passField.getText());
				} else {
					GameScreen2.loginScreen.login(false, LoginScreen.savedUser,
							LoginScreen.savedPass);
				}
			}

			LoadingScreen.musicActive = true;
			// The state is reset first so that a message without the trailing short leaves it at
			// 0. The inner catch lets that missing value pass without aborting the whole handler.
			GameMidlet.state = 0;

			try {
				GameMidlet.state = data.getDataInput().readShort();
			} catch (Exception ex) {
			}

			GameScreen2.logMessage("check version data");
			new StringBuffer("---cmd -10 end:  ").append(GameMidlet.state)
					.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The first byte selects the payload type: codes 0 to 14 mirror the sendGetData requests
	 * above, 20 carries boss data and 21 carries the server clock.
	 */
	public final void readTemplateData(DataStream data) {
		try {
			new StringBuffer("-----------size getdata:")
					.append(data.getDataInput().available()).toString();
			byte typeId = data.getDataInput().readByte();
			new StringBuffer("-typedata:").append(typeId).toString();
			switch (typeId) {
			case 0:
				try {
					// The buffer is sized to everything still unread, so the whole rest of the
					// message is treated as the payload.
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					// Payloads from the network are parsed with true, while the locally stored
					// copies in readTemplateVersions are parsed with false.
					Item2.loadItems(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					// Saving comes after a successful parse. If the loader throws, the catch
					// returns before saveData, so a payload that fails to parse is not written to
					// storage.
					SaveManager.saveData(bytes, "dataItem");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 1:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					Potion.loadPotionList(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataPotion");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 2:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					Item.loadNameAttributes(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataNameAttribute");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 3:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					Skill.loadSkillData(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataSkill");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 4:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					MonsterDef.load(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataMon");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			// Type 5 is ignored here, which matches readTemplateVersions marking that type present
			// without requesting it.
			case 5:
				return;
			case 6:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					QuestItem.loadQuestItems(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataQuestItem");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 7:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					CharAssets.loadCharPart(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "charPart");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 8:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					TileMap.loadTableMap(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "tablemap");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 9:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					QuestObjective.loadQuests(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataObjQuest");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 10:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					Item.loadEffects(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataEff");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 11:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					Skill.loadDefaultSkillData(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataSkill_default");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 12:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					Skill.loadPassiveSkillData(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "dataSkill_passive");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 13:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					CharAssets.loadCharImage(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "datacharImage");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 14:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					NetCommands.readServerData(new DataInputStream(new ByteArrayInputStream(bytes)), true);
					SaveManager.saveData(bytes, "datamisc");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 20:
				try {
					byte[] bytes = new byte[data.getDataInput().available()];
					data.getDataInput().read(bytes);
					// Boss data is parsed with false, unlike the other network payloads, and is
					// stored under "databoss".
					BossTemplate.loadBosses(new DataInputStream(new ByteArrayInputStream(bytes)), false);
					SaveManager.saveData(bytes, "databoss");
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			case 21:
				// The offset is the server's millisecond time minus the local frame time. For
				// example, a server time of 10,000 and a local time of 9,200 gives 800, and adding
				// that offset to a later frameTimeMillis approximates the server clock.
				GameScreen2.serverTimeOffset = data.getDataInput().readLong()
						- GameScreen2.frameTimeMillis;
				return;
			default:
				return;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Message layout: x and y shorts, a UTF title, an entry count byte, then a label (UTF) and an
	 * action byte for each entry, and finally a centering byte.
	 */
	public static void readOpenDialog(DataStream data) {
		try {
			short dialogX = data.getDataInput().readShort();
			short dialogY = data.getDataInput().readShort();
			String title = data.getDataInput().readUTF();
			byte entryCount = data.getDataInput().readByte();
			ItemList entries = new ItemList("Readmess opendialog");

			// entryCount is a signed byte, so a zero or negative count produces an empty menu and
			// reads no entries.
			for (int i = 0; i < entryCount; ++i) {
				String label = data.getDataInput().readUTF();
				byte action = data.getDataInput().readByte();
				UiWidget entry = new UiWidget(label, null);
				// The server's action code is kept on the widget through actionArg, so the chosen
				// entry can be matched back to that code.
				entry.actionArg = action;
				entries.add(entry);
			}

			// Any non-zero byte turns centering on.
			boolean center = data.getDataInput().readByte() != 0;
			GameScreen2.popupMenu.show(entries, title, dialogX, dialogY,
					(byte) 2, 0, true, center);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Two ints are always read. Type 1 stores them in bonusG and bonusF. Any other type stores
	 * them in bonusC and bonusB and then reads a third int into bonusK. If that third int is
	 * missing, the exception is caught after bonusC and bonusB have already been changed.
	 */
	public static void readStats(DataStream data) {
		try {
			byte statType = data.getDataInput().readByte();
			int value1 = data.getDataInput().readInt();
			int value2 = data.getDataInput().readInt();
			if (statType == 1) {
				Player.bonusG = value1;
				Player.bonusF = value2;
			} else {
				Player.bonusC = value1;
				Player.bonusB = value2;
				Player.bonusK = data.getDataInput().readInt();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}

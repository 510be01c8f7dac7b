/*
 * Keeps the client's cached game data in step with the server and applies related server messages.
 * syncTemplates reads a fixed run of version numbers from a packet and compares each with a
 * counter stored on GameData. On a mismatch it stores the new number and asks for that data type
 * by code; on a match it loads the copy kept in SettingsStore. loadDataBlock handles the data
 * blocks keyed by those same type codes: it parses each block and saves it under the store name
 * syncTemplates reads. readOpenDialog builds and shows a server-described dialog, and
 * readViewState writes player coordinates into static fields on PlayerCharacter.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Handles incoming server messages: syncing template data versions, loading template
// blocks, reading open-dialog messages and applying view state updates.
public final class GameMessageHandler extends GameOverlay {

	private static short actionId;

	private static byte cachedByte;

	/**
	 * Reads the version shorts in a fixed order, so the order of the blocks below must match the
	 * packet layout exactly; moving or removing one shifts every later read. Each block follows
	 * one pattern: read a short, compare it with its GameData counter, then either update the
	 * counter and send a request, or load cached data with a false flag.
	 */
	public static void syncTemplates(ByteStream packet)
	{
		try
		{
			short i = packet.getInput().readShort();
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("---cmd -10   Item_Template:");
			stringBuffer.append(i);
			stringBuffer.append("!=");
			stringBuffer.append(GameData.pageCount);
			stringBuffer.toString();
			// Example: if pageCount is 5 and the packet carries 6, pageCount becomes 6 and type 0
			// is requested; if the packet also carries 5, the stored "dataItem" block is loaded
			// instead.
			if (i != GameData.pageCount)
			{
				GameData.pageCount = i;
				// Type code 0 matches case 0 in loadDataBlock, which saves its bytes as
				// "dataItem", the name read in the else branch.
				GameData.getInstance().sendGetData((byte) 0);
			}
			else
			{
				Item2.loadItemList(SettingsStore.openReader("dataItem"), false);
			}

			short j = packet.getInput().readShort();
			StringBuffer stringBuffer2 = new StringBuffer();
			stringBuffer2.append("---cmd -10   Potion_Template:");
			stringBuffer2.append(j);
			stringBuffer2.append("!=");
			stringBuffer2.append(GameData.zoneId);
			stringBuffer2.toString();
			if (j != GameData.zoneId)
			{
				GameData.zoneId = j;
				GameData.getInstance().sendGetData((byte) 1);
			}
			else
			{
				Potion.loadPotions(SettingsStore.openReader("dataPotion"), false);
			}

			short k = packet.getInput().readShort();
			StringBuffer stringBuffer3 = new StringBuffer();
			stringBuffer3.append("---cmd -10   Attribute_Template:");
			stringBuffer3.append(k);
			stringBuffer3.append("!=");
			stringBuffer3.append(GameData.levelCap);
			stringBuffer3.toString();
			if (k != GameData.levelCap)
			{
				GameData.levelCap = k;
				GameData.getInstance().sendGetData((byte) 2);
			}
			else
			{
				Item.loadTextDefs(SettingsStore.openReader("dataNameAttribute"), false);
			}

			short l = packet.getInput().readShort();
			StringBuffer stringBuffer4 = new StringBuffer();
			stringBuffer4.append("---cmd -10   Skill_Template:");
			stringBuffer4.append(l);
			stringBuffer4.append("!=");
			stringBuffer4.append(GameData.slotG);
			stringBuffer4.toString();
			if (l != GameData.slotG)
			{
				GameData.slotG = l;
				// The skill request takes a different call from the other types: it passes the
				// loaded map's itemList when a map exists, and otherwise passes byte 2.
				if (MapHolder.map != null)
				{
					GameData.getInstance().sendGetSkillData(MapHolder.map.itemList);
				}
				else
				{
					GameData.getInstance().sendGetSkillData((byte) 2);
				}
			}
			else
			{
				Skill.loadSkillData(SettingsStore.openReader("dataSkill"), false);
			}

			short i1 = packet.getInput().readShort();
			StringBuffer stringBuffer5 = new StringBuffer();
			stringBuffer5.append("---cmd -10   Monster_Template:");
			stringBuffer5.append(i1);
			stringBuffer5.append("!=");
			stringBuffer5.append(GameData.itemCount);
			stringBuffer5.toString();
			if (i1 != GameData.itemCount)
			{
				GameData.itemCount = i1;
				GameData.getInstance().sendGetData((byte) 4);
			}
			else
			{
				MonsterData.loadMonsters(SettingsStore.openReader("dataMon"), false);
			}

			// The sixth version short is read only to advance the stream and is not compared. Slot
			// 5 is marked loaded without a request, which matches case 5 in loadDataBlock doing
			// nothing.
			packet.getInput().readShort();
			GameData.getInstance().loaded[5] = true;
			short k1 = packet.getInput().readShort();
			StringBuffer stringBuffer6 = new StringBuffer();
			stringBuffer6.append("---cmd -10   Quest_Template:");
			stringBuffer6.append(k1);
			stringBuffer6.append("!=");
			stringBuffer6.append(GameData.mapId);
			stringBuffer6.toString();
			if (k1 != GameData.mapId)
			{
				GameData.mapId = k1;
				GameData.getInstance().sendGetData((byte) 6);
			}
			else
			{
				QuestItem.loadQuestItems(SettingsStore.openReader("dataQuestItem"), false);
			}

			short l1 = packet.getInput().readShort();
			StringBuffer stringBuffer7 = new StringBuffer();
			stringBuffer7.append("---cmd -10   ChrPart_Template:");
			stringBuffer7.append(l1);
			stringBuffer7.append("!=");
			stringBuffer7.append(GameData.goldCount);
			stringBuffer7.toString();
			if (l1 != GameData.goldCount)
			{
				GameData.goldCount = l1;
				GameData.getInstance().sendGetData((byte) 7);
			}
			else
			{
				CharPartLoader.loadCharParts(SettingsStore.openReader("charPart"), false);
			}

			short i2 = packet.getInput().readShort();
			StringBuffer stringBuffer8 = new StringBuffer();
			stringBuffer8.append("---cmd -10   TableMap_Template:");
			stringBuffer8.append(i2);
			stringBuffer8.append("!=");
			stringBuffer8.append(GameData.skillPoints);
			stringBuffer8.toString();
			if (i2 != GameData.skillPoints)
			{
				GameData.skillPoints = i2;
				GameData.getInstance().sendGetData((byte) 8);
			}
			else
			{
				TileMap.loadTable(SettingsStore.openReader("tablemap"), false);
			}

			short j2 = packet.getInput().readShort();
			StringBuffer stringBuffer9 = new StringBuffer();
			stringBuffer9.append("---cmd -10   objQuest_Template:");
			stringBuffer9.append(j2);
			stringBuffer9.append("!=");
			stringBuffer9.append(GameData.slotK);
			stringBuffer9.toString();
			if (j2 != GameData.slotK)
			{
				GameData.slotK = j2;
				GameData.getInstance().sendGetData((byte) 9);
			}
			else
			{
				QuestData.loadQuests(SettingsStore.openReader("dataObjQuest"), false);
			}

			short k2 = packet.getInput().readShort();
			StringBuffer stringBuffer10 = new StringBuffer();
			stringBuffer10.append("---cmd -10   Eff_Template:");
			stringBuffer10.append(k2);
			stringBuffer10.append("!=");
			stringBuffer10.append(GameData.questId);
			stringBuffer10.toString();
			if (k2 != GameData.questId)
			{
				GameData.questId = k2;
				GameData.getInstance().sendGetData((byte) 10);
			}
			else
			{
				Item.loadEffectDefs(SettingsStore.openReader("dataEff"), false);
			}

			short l2 = packet.getInput().readShort();
			StringBuffer stringBuffer11 = new StringBuffer();
			stringBuffer11.append("---cmd -10   Skill_Template_Default:");
			stringBuffer11.append(l2);
			stringBuffer11.append("!=");
			stringBuffer11.append(GameData.npcId);
			stringBuffer11.toString();
			if (l2 != GameData.npcId)
			{
				GameData.npcId = l2;
				GameData.getInstance().sendGetData((byte) 11);
			}
			else
			{
				Skill.loadDefaultSkillData(SettingsStore.openReader("dataSkill_default"), false);
			}

			short i3 = packet.getInput().readShort();
			StringBuffer stringBuffer12 = new StringBuffer();
			stringBuffer12.append("---cmd -10   Skill_Template_Passive:");
			stringBuffer12.append(i3);
			stringBuffer12.append("!=");
			stringBuffer12.append(GameData.rankIndex);
			stringBuffer12.toString();
			if (i3 != GameData.rankIndex)
			{
				GameData.rankIndex = i3;
				GameData.getInstance().sendGetData((byte) 12);
			}
			else
			{
				Skill.loadPassiveSkillData(SettingsStore.openReader("dataSkill_passive"), false);
			}

			short j3 = packet.getInput().readShort();
			StringBuffer stringBuffer13 = new StringBuffer();
			stringBuffer13.append("---cmd -10   ChrImage_Template:");
			stringBuffer13.append(j3);
			stringBuffer13.append("!=");
			stringBuffer13.append(GameData.serverTime);
			stringBuffer13.toString();
			if (j3 != GameData.serverTime)
			{
				GameData.serverTime = j3;
				GameData.getInstance().sendGetData((byte) 13);
			}
			else
			{
				CharPartLoader.loadCharImages(SettingsStore.openReader("datacharImage"), false);
			}

			short k3 = packet.getInput().readShort();
			StringBuffer stringBuffer14 = new StringBuffer();
			stringBuffer14.append("---cmd -10   misc_Template:");
			stringBuffer14.append(k3);
			stringBuffer14.append("!=");
			stringBuffer14.append(GameData.version);
			stringBuffer14.toString();
			if (k3 != GameData.version)
			{
				GameData.version = k3;
				GameData.getInstance().sendGetData((byte) 14);
			}
			else
			{
				GameData.loadData(SettingsStore.openReader("datamisc"), false);
			}


			// Runs only after every version check has been handled. If the map screen is showing,
			// the connection is marked up and a login is sent, using the typed user name and
			// password when the name field is not empty and the saved credentials otherwise.
			if (GameCanvas.currentScreen == GameCanvas.mapScreen)
			{
				LoginScreen.connected = true;
				GameCanvas.logEvent("ReadMessage check_version_game_data()");
				if (GameCanvas.mapScreen.userField.getText().length() > 0)
				{
					GameCanvas.mapScreen.login(false, GameCanvas.mapScreen.userField.getText(), GameCanvas.mapScreen.passwordField.getText());
				}
				else
				{
					GameCanvas.mapScreen.login(false, LoginScreen.savedName, LoginScreen.savedPassword);
				}
			}

			LoadingScreen.playMusic = true;
			// Reset to 0 first, so that if the optional trailing short is absent, the swallowed
			// exception below leaves the counter at 0 rather than a stale value.
			GameMidlet.counter = 0;

			try
			{
				GameMidlet.counter = packet.getInput().readShort();
			}
			catch (Exception exception)
			{
			}

			GameCanvas.logEvent("check version data");
			StringBuffer stringBuffer15 = new StringBuffer();
			stringBuffer15.append("---cmd -10 end:  ");
			stringBuffer15.append(GameMidlet.counter);
			stringBuffer15.toString();
		}
		catch (Exception exception)
		{
			// A failure partway through stops the remaining checks, but counters already updated
			// and requests already sent stay in effect.
			exception.printStackTrace();
		}
	}

	/**
	 * The first byte selects the data type; any code without a case returns with nothing done.
	 * Most cases copy the rest of the packet into an array, parse it with a true flag, and then
	 * save the raw bytes under the store name that syncTemplates loads on a version match. Parsing
	 * runs before saving, so if the parser throws, the catch is reached and that block is not
	 * stored.
	 */
	public final void loadDataBlock(ByteStream packet)
	{
		try
		{
			StringBuffer stringBuffer;
			(stringBuffer = new StringBuffer()).append("-----------size getdata:");
			stringBuffer.append(packet.getInput().available());
			stringBuffer.toString();
			byte byte0 = packet.getInput().readByte();
			(stringBuffer = new StringBuffer()).append("-typedata:");
			stringBuffer.append(byte0);
			stringBuffer.toString();
			switch (byte0)
			{
				default:
					return;

				case 13: // '\r'
					// available() is taken as the size of the remaining payload, so the whole tail
					// of the packet after the type byte is treated as this one block.
					byte abyte0[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte0);
					DataInputStream datainputstream1 = new DataInputStream(new ByteArrayInputStream(abyte0));
					CharPartLoader.loadCharImages(datainputstream1, true);
					SettingsStore.saveBytes(abyte0, "datacharImage");
					break;

				case 14: // '\016'
					byte abyte1[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte1);
					DataInputStream datainputstream2 = new DataInputStream(new ByteArrayInputStream(abyte1));
					GameData.loadData(datainputstream2, true);
					SettingsStore.saveBytes(abyte1, "datamisc");
					break;

				case 12: // '\f'
					byte abyte2[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte2);
					DataInputStream datainputstream3 = new DataInputStream(new ByteArrayInputStream(abyte2));
					Skill.loadPassiveSkillData(datainputstream3, true);
					SettingsStore.saveBytes(abyte2, "dataSkill_passive");
					break;

				case 11: // '\013'
					byte abyte3[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte3);
					DataInputStream datainputstream4 = new DataInputStream(new ByteArrayInputStream(abyte3));
					Skill.loadDefaultSkillData(datainputstream4, true);
					SettingsStore.saveBytes(abyte3, "dataSkill_default");
					break;

				case 10: // '\n'
					byte abyte4[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte4);
					DataInputStream datainputstream5 = new DataInputStream(new ByteArrayInputStream(abyte4));
					Item.loadEffectDefs(datainputstream5, true);
					SettingsStore.saveBytes(abyte4, "dataEff");
					break;

				case 9: // '\t'
					byte abyte5[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte5);
					DataInputStream datainputstream6 = new DataInputStream(new ByteArrayInputStream(abyte5));
					QuestData.loadQuests(datainputstream6, true);
					SettingsStore.saveBytes(abyte5, "dataObjQuest");
					break;

				case 8: // '\b'
					byte abyte6[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte6);
					DataInputStream datainputstream7 = new DataInputStream(new ByteArrayInputStream(abyte6));
					TileMap.loadTable(datainputstream7, true);
					SettingsStore.saveBytes(abyte6, "tablemap");
					break;

				case 7: // '\007'
					byte abyte7[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte7);
					DataInputStream datainputstream8 = new DataInputStream(new ByteArrayInputStream(abyte7));
					CharPartLoader.loadCharParts(datainputstream8, true);
					SettingsStore.saveBytes(abyte7, "charPart");
					break;

				case 6: // '\006'
					byte abyte8[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte8);
					DataInputStream datainputstream9 = new DataInputStream(new ByteArrayInputStream(abyte8));
					QuestItem.loadQuestItems(datainputstream9, true);
					SettingsStore.saveBytes(abyte8, "dataQuestItem");
					break;

				// Type 5 carries nothing to parse or store, consistent with syncTemplates marking
				// slot 5 loaded without a request.
				case 5: // '\005'
					break;

				case 4: // '\004'
					byte abyte9[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte9);
					DataInputStream datainputstream10 = new DataInputStream(new ByteArrayInputStream(abyte9));
					MonsterData.loadMonsters(datainputstream10, true);
					SettingsStore.saveBytes(abyte9, "dataMon");
					break;

				case 3: // '\003'
					byte abyte10[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte10);
					DataInputStream datainputstream11 = new DataInputStream(new ByteArrayInputStream(abyte10));
					Skill.loadSkillData(datainputstream11, true);
					SettingsStore.saveBytes(abyte10, "dataSkill");
					break;

				case 2: // '\002'
					byte abyte11[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte11);
					DataInputStream datainputstream12 = new DataInputStream(new ByteArrayInputStream(abyte11));
					Item.loadTextDefs(datainputstream12, true);
					SettingsStore.saveBytes(abyte11, "dataNameAttribute");
					break;

				case 1: // '\001'
					byte abyte12[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte12);
					DataInputStream datainputstream13 = new DataInputStream(new ByteArrayInputStream(abyte12));
					Potion.loadPotions(datainputstream13, true);
					SettingsStore.saveBytes(abyte12, "dataPotion");
					break;

				case 0: // '\0'
					byte abyte13[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte13);
					DataInputStream datainputstream14 = new DataInputStream(new ByteArrayInputStream(abyte13));
					Item2.loadItemList(datainputstream14, true);
					SettingsStore.saveBytes(abyte13, "dataItem");
					break;

				// Unlike the other data cases, the boss block is parsed with a false flag before
				// being saved as "databoss"; syncTemplates has no version check for it.
				case 20: // '\024'
					byte abyte14[] = new byte[packet.getInput().available()];
					packet.getInput().read(abyte14);
					DataInputStream datainputstream15 = new DataInputStream(new ByteArrayInputStream(abyte14));
					BossMonster.loadBoss(datainputstream15, false);
					SettingsStore.saveBytes(abyte14, "databoss");
					break;

				case 21: // '\025'
					// Sets the clock offset from the server's long. Example: a server value of
					// 10000 with lastFrameMillis at 9400 gives a timeOffset of 600.
					long l = packet.getInput().readLong();
					GameCanvas.timeOffset = l - GameCanvas.lastFrameMillis;
					break;
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Packet layout: two shorts, a title string, a button count byte, then for each button a label
	 * string and a variant byte, and finally a flag byte. A zero or negative count reads no
	 * buttons but still reads the final flag.
	 */
	public static void readOpenDialog(ByteStream packet)
	{
		try
		{
			short s = packet.getInput().readShort();
			short s1 = packet.getInput().readShort();
			String s2 = packet.getInput().readUTF();
			byte byte0 = packet.getInput().readByte();
			ObjectList vector = new ObjectList("Readmess opendialog");
			for (int i = 0; i < byte0; i++)
			{
				String s3 = packet.getInput().readUTF();
				byte byte1 = packet.getInput().readByte();
				// Each button is created with a null second argument and keeps only its label and
				// the variant byte sent by the server.
				TimedButton command = new TimedButton(s3, null);
				command.variant = byte1;
				vector.add(command);
			}

			byte byte2 = packet.getInput().readByte();
			// The two leading shorts, the fixed byte 2, 0 and true are passed straight through;
			// the last argument is true for any nonzero flag, so a flag of 1 or -1 both give true.
			GameCanvas.dialogHost.showDialog(vector, s2, s, s1, (byte) 2, 0, true, byte2 != 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The mode byte decides both where the coordinates go and how long the packet is. Mode 1 is
	 * exactly x and y, stored as the pending position. Any other mode stores them as the current
	 * position and reads one more int. Example: mode 0 with x 120 and y 45 sets currentX to 120
	 * and currentY to 45, then reads extraValue.
	 */
	public static void readViewState(ByteStream packet)
	{
		try
		{
			byte byte0 = packet.getInput().readByte();
			int x = packet.getInput().readInt();
			int y = packet.getInput().readInt();
			if (byte0 == 1)
			{
				PlayerCharacter.pendingX = x;
				PlayerCharacter.pendingY = y;
			}
			else
			{
				PlayerCharacter.currentX = x;
				PlayerCharacter.currentY = y;
				// This third int is read only in the non-pending branch, so a mode 1 packet must
				// not carry it or the next read would be misaligned.
				PlayerCharacter.extraValue = packet.getInput().readInt();
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

}

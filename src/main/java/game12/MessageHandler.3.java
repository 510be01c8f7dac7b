/*
 * Keeps the client's cached game data tables in step with the server and handles two small server
 * messages. applyTemplateVersions reads one version number per data block and compares it with a
 * version held in a ServerCommands static field. When they match, it loads the block from a local
 * record; when they differ, it stores the new number and asks the server for that block.
 * applyDataBlock handles the server's reply: it parses the block with the same loader and saves
 * the raw bytes under the record name that applyTemplateVersions reads next time. readDialog
 * builds a menu dialog from a message, and readPosition2 writes coordinates into PlayerCharacter
 * statics.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class MessageHandler extends Sidebar {
    /**
     * Reads fifteen shorts in a fixed order, one per block index 0 to 14, then an optional
     * trailing data version. Because every field is read from the same stream, the order here must
     * match the order the server writes; reading one short too few or too many shifts every later
     * comparison onto the wrong block. Example: the server sends 7 for items and
     * ServerCommands.dataCount holds 6, so dataCount becomes 7 and sendGetData(0) is called; case
     * 0 of applyDataBlock later parses the reply and saves it as "dataItem".
     */
    public static void applyTemplateVersions(ByteStream bs) {
        try {
            short newVer = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Item_Template:").append(newVer)
                .append("!=").append(ServerCommands.dataCount).toString();
            // The stored version is overwritten as soon as the request is sent, before the block
            // arrives. A mismatch sends a request and skips the local load, so this block's table
            // is filled only when the reply is handled.
            if(newVer != ServerCommands.dataCount) {
                ServerCommands.dataCount = newVer;
                ServerCommands.getInstance().sendGetData((byte) 0);
            } else {
                // The false flag marks a load from the local record, while applyDataBlock passes
                // true for freshly received bytes.
                Item2.loadList(SaveManager.openReader("dataItem"), false);
            }
            short newVer2 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Potion_Template:").append(newVer2)
                .append("!=").append(ServerCommands.lastEvent).toString();
            // Potions use block index 1, and their version is kept in ServerCommands.lastEvent.
            if(newVer2 != ServerCommands.lastEvent) {
                ServerCommands.lastEvent = newVer2;
                ServerCommands.getInstance().sendGetData((byte) 1);
            } else {
                Potion.loadPotions(SaveManager.openReader("dataPotion"), false);
            }
            short newVer3 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Attribute_Template:").append(newVer3)
                .append("!=").append(ServerCommands.mapIndex).toString();
            // Attribute names use block index 2; the matching reply is case 2, which saves
            // "dataNameAttribute".
            if(newVer3 != ServerCommands.mapIndex) {
                ServerCommands.mapIndex = newVer3;
                ServerCommands.getInstance().sendGetData((byte) 2);
            } else {
                Item.loadNameTable(SaveManager.openReader("dataNameAttribute"), false);
            }
            short newVer4 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Skill_Template:").append(newVer4)
                .append("!=").append(ServerCommands.stepCount).toString();
            // Skills are requested through sendGetSkillData rather than sendGetData. It passes the
            // main player's skillId, or 2 when no main player exists yet. Case 3 of applyDataBlock
            // is the branch that loads skill data and saves "dataSkill".
            if(newVer4 != ServerCommands.stepCount) {
                ServerCommands.stepCount = newVer4;
                if(GameScreen.mainPlayer != null) ServerCommands.getInstance().sendGetSkillData(GameScreen.mainPlayer.skillId);
                else ServerCommands.getInstance().sendGetSkillData((byte) 2);
            } else {
                Skill.loadSkillData(SaveManager.openReader("dataSkill"), false);
            }
            short newVer5 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Monster_Template:").append(newVer5)
                .append("!=").append(ServerCommands.targetId).toString();
            // Monsters use block index 4, with the version held in ServerCommands.targetId.
            if(newVer5 != ServerCommands.targetId) {
                ServerCommands.targetId = newVer5;
                ServerCommands.getInstance().sendGetData((byte) 4);
            } else {
                Bits.loadMonsters(SaveManager.openReader("dataMon"), false);
            }
            // version of data block 5 is skipped; it is always marked as loaded
            bs.input().readShort();
            // The loaded flag for index 5 is set without any data being read. This matches
            // applyDataBlock, where type 5 is ignored.
            ServerCommands.getInstance().loaded[5] = true;
            short newver7 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Quest_Template:").append(newver7)
                .append("!=").append(ServerCommands.pvpState).toString();
            // Quest items are block 6. Index 5 is skipped above, so from here on the block index
            // is one more than the count of versions compared so far.
            if(newver7 != ServerCommands.pvpState) {
                ServerCommands.pvpState = newver7;
                ServerCommands.getInstance().sendGetData((byte) 6);
            } else {
                QuestItem.readItems(SaveManager.openReader("dataQuestItem"), false);
            }
            short ver8 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   ChrPart_Template:").append(ver8)
                .append("!=").append(ServerCommands.timerValue).toString();
            // Character parts are block 7 and are saved as "charPart", the name read back here.
            if(ver8 != ServerCommands.timerValue) {
                ServerCommands.timerValue = ver8;
                ServerCommands.getInstance().sendGetData((byte) 7);
            } else {
                CharPartLoader.loadParts(SaveManager.openReader("charPart"), false);
            }
            short ver9 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   TableMap_Template:").append(ver9)
                .append("!=").append(ServerCommands.sceneId).toString();
            // The tile map table is block 8, with the version kept in ServerCommands.sceneId.
            if(ver9 != ServerCommands.sceneId) {
                ServerCommands.sceneId = ver9;
                ServerCommands.getInstance().sendGetData((byte) 8);
            } else {
                TileMap2.loadTableMap(SaveManager.openReader("tablemap"), false);
            }
            short ver10 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   objQuest_Template:").append(ver10)
                .append("!=").append(ServerCommands.sceneStep).toString();
            if(ver10 != ServerCommands.sceneStep) {
                ServerCommands.sceneStep = ver10;
                ServerCommands.getInstance().sendGetData((byte) 9);
            } else {
                QuestInfo.load(SaveManager.openReader("dataObjQuest"), false);
            }
            short version11 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Eff_Template:").append(version11)
                .append("!=").append(ServerCommands.cooldown).toString();
            // Effects are block 10 and are loaded through Item.loadEffectTable, as in case 10 of
            // applyDataBlock.
            if(version11 != ServerCommands.cooldown) {
                ServerCommands.cooldown = version11;
                ServerCommands.getInstance().sendGetData((byte) 10);
            } else {
                Item.loadEffectTable(SaveManager.openReader("dataEff"), false);
            }
            short version12 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Skill_Template_Default:")
                .append(version12).append("!=").append(ServerCommands.itemCount).toString();
            // The default skill list (block 11) and the passive skill list (block 12) below are
            // versioned and stored separately from the main skill data.
            if(version12 != ServerCommands.itemCount) {
                ServerCommands.itemCount = version12;
                ServerCommands.getInstance().sendGetData((byte) 11);
            } else {
                Skill.loadDefaultSkills(SaveManager.openReader("dataSkill_default"), false);
            }
            short version13 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   Skill_Template_Passive:")
                .append(version13).append("!=").append(ServerCommands.sessionId).toString();
            if(version13 != ServerCommands.sessionId) {
                ServerCommands.sessionId = version13;
                ServerCommands.getInstance().sendGetData((byte) 12);
            } else {
                Skill.loadPassiveSkills(SaveManager.openReader("dataSkill_passive"), false);
            }
            short version14 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   ChrImage_Template:").append(version14)
                .append("!=").append(ServerCommands.lastResult).toString();
            // Character images are block 13; CharPartLoader also handles block 7, with a different
            // load method.
            if(version14 != ServerCommands.lastResult) {
                ServerCommands.lastResult = version14;
                ServerCommands.getInstance().sendGetData((byte) 13);
            } else {
                CharPartLoader.loadCharImages(SaveManager.openReader("datacharImage"), false);
            }
            short version15 = bs.input().readShort();
            new StringBuffer().append("---cmd -10   misc_Template:").append(version15)
                .append("!=").append(ServerCommands.batchSize).toString();
            // The misc block is 14, the last versioned block, loaded by
            // ServerCommands.loadGameData.
            if(version15 != ServerCommands.batchSize) {
                ServerCommands.batchSize = version15;
                ServerCommands.getInstance().sendGetData((byte) 14);
            } else {
                ServerCommands.loadGameData(SaveManager.openReader("datamisc"), false);
            }
            // Runs only while the world screen is active. It marks the connection and closes the
            // waiting dialog, then retries login with the typed name and password. If the name
            // field is empty, it uses the saved credentials instead. This happens right after the
            // requests are sent, so some blocks requested above may still be on their way.
            if(MainGameScreen.activeScreen == MainGameScreen.worldScreen) {
                LoginScreen.connected = true;
                MainGameScreen.closeDialog("ReadMessage check_version_game_data()");
                if(MainGameScreen.worldScreen.nameField.getText().length() > 0)
                    MainGameScreen.worldScreen.attemptLogin(false,
                                                            MainGameScreen.worldScreen.nameField.getText(),
                                                            MainGameScreen.worldScreen.passwordField.getText());
                else MainGameScreen.worldScreen.attemptLogin(false,
                                                             LoginScreen.savedUser,
                                                             LoginScreen.savedPassword);
            }
            LoadingScreen.musicOn = true;
            // Reset to 0 first, so if the trailing short is absent and the read throws, the inner
            // catch leaves dataVersion at 0 and the steps after it still run.
            GameMidlet.dataVersion = 0;
            try {
                GameMidlet.dataVersion = bs.input().readShort();
            } catch (Exception ignored) {}
            MainGameScreen.closeDialog("check version data");
            new StringBuffer().append("---cmd -10 end:  ").append(GameMidlet.dataVersion).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles one data block sent in reply to a request from applyTemplateVersions. The first byte
     * selects the block, and every remaining byte in the stream is taken as that block's content.
     * Each case parses first and saves second: if the loader throws, the catch returns before
     * saveBytes, so the local record keeps its previous bytes. Each case then returns directly, so
     * no case falls through into another.
     */
    public void applyDataBlock(ByteStream bs) {
        try {
            new StringBuffer().append("-----------size getdata:").append(bs.input().available())
                .toString();
            // Type values are the block indexes used by sendGetData in applyTemplateVersions, plus
            // 20 (boss data) and 21 (a time value), which have no version check there.
            byte typeData = bs.input().readByte();
            new StringBuffer().append("-typedata:").append(typeData).toString();
            switch (typeData) {
                case 1:
                    ByteStream packet = bs;
                    try {
                        // The array is sized from available(), so its length is whatever is left
                        // after the type byte. These same bytes are both parsed from memory and
                        // written to storage, which keeps the saved record identical to what was
                        // loaded.
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream potionStream = new ByteArrayInputStream(arr);
                        DataInputStream potionReader = new DataInputStream(potionStream);
                        // The parse happens before the save so that a block which fails to parse
                        // is not written as "dataPotion" for the next cached load.
                        Potion.loadPotions(potionReader, true);
                        SaveManager.saveBytes(arr, "dataPotion");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 2:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream nameStream = new ByteArrayInputStream(arr);
                        DataInputStream nameReader = new DataInputStream(nameStream);
                        // Block 2 holds attribute names; its saved record "dataNameAttribute" is
                        // what applyTemplateVersions loads when the attribute version matches.
                        Item.loadNameTable(nameReader, true);
                        SaveManager.saveBytes(arr, "dataNameAttribute");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 3:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream skillStream = new ByteArrayInputStream(arr);
                        DataInputStream skillReader = new DataInputStream(skillStream);
                        // Block 3 carries the skill data requested through sendGetSkillData.
                        Skill.loadSkillData(skillReader, true);
                        SaveManager.saveBytes(arr, "dataSkill");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 0:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream itemStream = new ByteArrayInputStream(arr);
                        DataInputStream itemReader = new DataInputStream(itemStream);
                        // Block 0 is the item list; it pairs with the ServerCommands.dataCount
                        // version.
                        Item2.loadList(itemReader, true);
                        SaveManager.saveBytes(arr, "dataItem");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 4:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream monStream = new ByteArrayInputStream(arr);
                        DataInputStream monReader = new DataInputStream(monStream);
                        // Monster data goes to Bits.loadMonsters with the fresh-data flag set.
                        Bits.loadMonsters(monReader, true);
                        SaveManager.saveBytes(arr, "dataMon");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 20:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream bossStream = new ByteArrayInputStream(arr);
                        DataInputStream bossReader = new DataInputStream(bossStream);
                        // Unlike the other blocks, boss data is loaded with the flag set to false.
                        // No version check in applyTemplateVersions reads "databoss" back.
                        BossMonster.loadBoss(bossReader, false);
                        SaveManager.saveBytes(arr, "databoss");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 21:
                    // Only eight bytes are read here, not the whole remaining stream.
                    long timestamp = bs.input().readLong();
                    // Stores the server value minus the current frameTime. Example: a timestamp of
                    // 10000 with frameTime 400 stores 9600.
                    MainGameScreen.lastTickTime = timestamp - MainGameScreen.frameTime;
                    return;
                // Type 5, and any type not listed, reads nothing more and changes no state.
                case 5:
                default:
                    return;
                case 9:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream objQuestStream = new ByteArrayInputStream(arr);
                        DataInputStream objQuestReader = new DataInputStream(objQuestStream);
                        // Block 9 feeds QuestInfo.load and is saved as "dataObjQuest", matching
                        // the sceneStep version check.
                        QuestInfo.load(objQuestReader, true);
                        SaveManager.saveBytes(arr, "dataObjQuest");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 10:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream effStream = new ByteArrayInputStream(arr);
                        DataInputStream effReader = new DataInputStream(effStream);
                        Item.loadEffectTable(effReader, true);
                        SaveManager.saveBytes(arr, "dataEff");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 11:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream defSkillStream = new ByteArrayInputStream(arr);
                        DataInputStream defSkillReader = new DataInputStream(defSkillStream);
                        // Default skills (block 11) are parsed separately from the main skill data
                        // of block 3.
                        Skill.loadDefaultSkills(defSkillReader, true);
                        SaveManager.saveBytes(arr, "dataSkill_default");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 12:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream passSkillStream = new ByteArrayInputStream(arr);
                        DataInputStream passSkillReader = new DataInputStream(passSkillStream);
                        // Passive skills (block 12) are saved under their own record,
                        // "dataSkill_passive".
                        Skill.loadPassiveSkills(passSkillReader, true);
                        SaveManager.saveBytes(arr, "dataSkill_passive");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 7:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream partStream = new ByteArrayInputStream(arr);
                        DataInputStream partReader = new DataInputStream(partStream);
                        // Character parts arrive as block 7 and go through the same loader used
                        // for the cached "charPart" record.
                        CharPartLoader.loadParts(partReader, true);
                        SaveManager.saveBytes(arr, "charPart");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 13:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream charStream = new ByteArrayInputStream(arr);
                        DataInputStream charReader = new DataInputStream(charStream);
                        CharPartLoader.loadCharImages(charReader, true);
                        SaveManager.saveBytes(arr, "datacharImage");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 14:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream miscStream = new ByteArrayInputStream(arr);
                        DataInputStream miscReader = new DataInputStream(miscStream);
                        // The misc block is parsed by ServerCommands itself rather than by a data
                        // class.
                        ServerCommands.loadGameData(miscReader, true);
                        SaveManager.saveBytes(arr, "datamisc");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 6:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream questItemStream = new ByteArrayInputStream(arr);
                        DataInputStream questItemReader = new DataInputStream(questItemStream);
                        // Quest items are block 6; applyTemplateVersions requests them when its
                        // pvpState version differs.
                        QuestItem.readItems(questItemReader, true);
                        SaveManager.saveBytes(arr, "dataQuestItem");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
                case 8:
                    packet = bs;
                    try {
                        byte[] arr = new byte[packet.input().available()];
                        packet.input().read(arr);
                        ByteArrayInputStream mapStream = new ByteArrayInputStream(arr);
                        DataInputStream mapReader = new DataInputStream(mapStream);
                        // The tile map table is block 8 and is saved as "tablemap".
                        TileMap2.loadTableMap(mapReader, true);
                        SaveManager.saveBytes(arr, "tablemap");
                        return;
                    } catch (Exception err) {
                        err.printStackTrace();
                        return;
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads a dialog message in this order: two shorts for the position, a UTF title, a signed
     * item count byte, then for each item a UTF label and a tag byte, and finally a close flag
     * byte. If a read fails, nothing is shown and the trace is printed.
     */
    public static void readDialog(ByteStream bs) {
        try {
            short initialX = bs.input().readShort();
            short initialY = bs.input().readShort();
            String title = bs.input().readUTF();
            byte itemCount = bs.input().readByte();
            ItemList items = new ItemList("Readmess opendialog");

            // The count is a signed byte, so a value above 127 reads as negative; the loop then
            // does not run, and the next byte is read as the close flag.
            for (int index = 0; index < itemCount; index++) {
                String label = bs.input().readUTF();
                byte tag = bs.input().readByte();
                MenuItem menuItem;
                (menuItem = new MenuItem(label, null)).cmdParam = tag;
                items.add(menuItem);
            }

            byte closeFlag = bs.input().readByte();
            // A close flag of 0 becomes false and any other value becomes true. The fixed (byte)
            // 2, 0 and true arguments are the same for every dialog this message opens.
            MainGameScreen.tabMenuAlt.showDialog(items, title, initialX, initialY, (byte) 2, 0, true, closeFlag != 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * A type byte of 1 is followed by two ints, written to the pet coordinates. Any other type is
     * followed by three ints, written to moveX, moveY and extraValue. Each value is stored as soon
     * as it is read, so a failure mid-message leaves the earlier fields updated and the later ones
     * unchanged.
     */
    public static void readPosition2(ByteStream bs) {
        try {
            byte type;
            if((type = bs.input().readByte()) == 1) {
                PlayerCharacter.petX = bs.input().readInt();
                PlayerCharacter.petY = bs.input().readInt();
            } else {
                PlayerCharacter.moveX = bs.input().readInt();
                PlayerCharacter.moveY = bs.input().readInt();
                PlayerCharacter.extraValue = bs.input().readInt();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static short cachedVersion;
    private static byte mode;
}

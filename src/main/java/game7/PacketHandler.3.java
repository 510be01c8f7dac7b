/*
 * Reads server packets that keep cached game data in step with the server, plus some dialog and
 * player state. checkTemplateVersions compares a fixed sequence of version shorts against versions
 * held in PacketSender's static fields. Where a version differs it stores the new one and requests
 * that data set; otherwise it parses the copy saved in PersistentStore. The reply reaches
 * loadGameData, whose type byte matches the code passed to requestTemplate; it parses the payload
 * and saves the raw bytes under the same store key, so the next matching check loads them locally.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Almost all members are static handlers that each take one Message and read its input stream in a
 * fixed field order; loadGameData is the one instance method, so it needs a PacketHandler object.
 */
public final class PacketHandler extends Hud
{
    private static byte state;
    
    /**
     * The payload is a run of shorts in a set order: item, potion, attribute, skill, monster, one
     * ignored slot, quest, character part, table map, quest object, effect, default skill, passive
     * skill, character image and misc. An optional short for the session state may follow. The
     * reads must keep this order, because each short is taken purely by position. Any exception
     * from a read or a loader jumps to the outer catch, so the remaining versions are not checked
     * and the login step further down does not run.
     */
    public static void checkTemplateVersions(final Message aMessage) {
        try {
            short itemTemplateVersion = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Item_Template:").append(itemTemplateVersion).append("!=").append(PacketSender.cmdShort2).toString();
            // A new version is stored before the request is sent, so PacketSender holds the
            // server's number while the data itself arrives later through loadGameData case 0.
            if (itemTemplateVersion != PacketSender.cmdShort2) {
                PacketSender.cmdShort2 = itemTemplateVersion;
                PacketSender.getSender().requestTemplate((byte) 0);
            } else {
                // On a match the cached bytes saved by loadGameData under "dataItem" are parsed
                // with false, whereas fresh server data is parsed with true.
                final DataInputStream dataInputStream = PersistentStore.GetDataStream("dataItem");
                GameItem.loadList(dataInputStream, false);
            }
            final short hp = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Potion_Template:").append(hp).append("!=").append(PacketSender.hp).toString();
            // Same pattern as the item check: potion data is requested with code 1 and cached
            // under "dataPotion", matching loadGameData case 1.
            if (hp != PacketSender.hp) {
                PacketSender.hp = hp;
                PacketSender.getSender().requestTemplate((byte) 1);
            } else {
                final DataInputStream dataInputStream2 = PersistentStore.GetDataStream("dataPotion");
                Potion.loadPotions(dataInputStream2, false);
            }
            final short cmdShort4 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Attribute_Template:").append(cmdShort4).append("!=").append(PacketSender.cmdShort4).toString();
            // Attribute data uses code 2 and the "dataNameAttribute" store key, matching
            // loadGameData case 2.
            if (cmdShort4 != PacketSender.cmdShort4) {
                PacketSender.cmdShort4 = cmdShort4;
                PacketSender.getSender().requestTemplate((byte) 2);
            } else {
                final DataInputStream dataInputStream3 = PersistentStore.GetDataStream("dataNameAttribute");
                Item.loadAttrTypes(dataInputStream3, false);
            }
            final short cmdShort5 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template:").append(cmdShort5).append("!=").append(PacketSender.cmdShort5).toString();
            // Skill data has its own request call instead of requestTemplate: it passes the
            // player's classCode when GameScreen.player exists, and the fixed byte 2 when it does
            // not.
            if (cmdShort5 != PacketSender.cmdShort5) {
                PacketSender.cmdShort5 = cmdShort5;
                if (GameScreen.player != null) {
                    PacketSender.getSender().requestSkillTemplate(GameScreen.player.classCode);
                } else {
                    PacketSender.getSender().requestSkillTemplate((byte)2);
                }
            } else {
                final DataInputStream dataInputStream4 = PersistentStore.GetDataStream("dataSkill");
                Skill.loadDataSkill(dataInputStream4, false);
            }
            final short cmdShort6 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Monster_Template:").append(cmdShort6).append("!=").append(PacketSender.cmdShort6).toString();
            // Monster data uses code 4 and "dataMon"; its loader lives in KeyState and is fed from
            // the same key in loadGameData case 4.
            if (cmdShort6 != PacketSender.cmdShort6) {
                PacketSender.cmdShort6 = cmdShort6;
                PacketSender.getSender().requestTemplate((byte) 4);
            } else {
                final DataInputStream dataInputStream5 = PersistentStore.GetDataStream("dataMon");
                KeyState.loadMonsters(dataInputStream5, false);
            }
            // this version is read but not compared; its data is always marked as loaded
            aMessage.getInput().readShort();
            // Setting slot 5 here matches loadGameData, where type 5 leaves the switch without
            // reading or saving anything.
            PacketSender.getSender().loadedFlags[5] = true;
            final short cmdShort8 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Quest_Template:").append(cmdShort8).append("!=").append(PacketSender.cmdShort1).toString();
            // This quest version is held in cmdShort1, not a field numbered after its slot, and
            // requests code 6, which loadGameData stores under "dataQuestItem".
            if (cmdShort8 != PacketSender.cmdShort1) {
                PacketSender.cmdShort1 = cmdShort8;
                PacketSender.getSender().requestTemplate((byte) 6);
            } else {
                final DataInputStream dataInputStream6 = PersistentStore.GetDataStream("dataQuestItem");
                QuestItem.loadQuestItems(dataInputStream6, false);
            }
            final short cmdShort9 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   ChrPart_Template:").append(cmdShort9).append("!=").append(PacketSender.cmdShort7).toString();
            // The field numbers and the request codes drift apart from here on; for example
            // cmdShort7 guards code 7, cmdShort8 guards code 8 and cmdShort14 guards code 14.
            if (cmdShort9 != PacketSender.cmdShort7) {
                PacketSender.cmdShort7 = cmdShort9;
                PacketSender.getSender().requestTemplate((byte) 7);
            } else {
                final DataInputStream dataInputStream7 = PersistentStore.GetDataStream("charPart");
                CharPartLoader.loadCharParts(dataInputStream7, false);
            }
            final short cmdShort10 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   TableMap_Template:").append(cmdShort10).append("!=").append(PacketSender.cmdShort8).toString();
            // Table map data uses code 8 and the "tablemap" key, the same key loadGameData case 8
            // writes.
            if (cmdShort10 != PacketSender.cmdShort8) {
                PacketSender.cmdShort8 = cmdShort10;
                PacketSender.getSender().requestTemplate((byte) 8);
            } else {
                final DataInputStream dataInputStream8 = PersistentStore.GetDataStream("tablemap");
                MapManager.loadTableMap(dataInputStream8, false);
            }
            final short cmdShort11 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   objQuest_Template:").append(cmdShort11).append("!=").append(PacketSender.cmdShort9).toString();
            if (cmdShort11 != PacketSender.cmdShort9) {
                PacketSender.cmdShort9 = cmdShort11;
                PacketSender.getSender().requestTemplate((byte) 9);
            } else {
                final DataInputStream dataInputStream9 = PersistentStore.GetDataStream("dataObjQuest");
                QuestData.load(dataInputStream9, false);
            }
            final short cmdShort12 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Eff_Template:").append(cmdShort12).append("!=").append(PacketSender.cmdShort10).toString();
            // Effect data is held in cmdShort10, requested with code 10 and cached as "dataEff".
            if (cmdShort12 != PacketSender.cmdShort10) {
                PacketSender.cmdShort10 = cmdShort12;
                PacketSender.getSender().requestTemplate((byte) 10);
            } else {
                final DataInputStream dataInputStream10 = PersistentStore.GetDataStream("dataEff");
                Item.loadEffectTypes(dataInputStream10, false);
            }
            final short cmdShort13 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template_Default:").append(cmdShort13).append("!=").append(PacketSender.cmdShort11).toString();
            // The default and passive skill sets have separate versions and keys from the main
            // skill data checked earlier, and they are requested through requestTemplate, not the
            // class-based skill request.
            if (cmdShort13 != PacketSender.cmdShort11) {
                PacketSender.cmdShort11 = cmdShort13;
                PacketSender.getSender().requestTemplate((byte) 11);
            } else {
                final DataInputStream dataInputStream11 = PersistentStore.GetDataStream("dataSkill_default");
                Skill.loadDataSkillDefault(dataInputStream11, false);
            }
            final short cmdShort14 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template_Passive:").append(cmdShort14).append("!=").append(PacketSender.cmdShort12).toString();
            if (cmdShort14 != PacketSender.cmdShort12) {
                PacketSender.cmdShort12 = cmdShort14;
                PacketSender.getSender().requestTemplate((byte) 12);
            } else {
                final DataInputStream dataInputStream12 = PersistentStore.GetDataStream("dataSkill_passive");
                Skill.loadDataSkillPassive(dataInputStream12, false);
            }
            final short cmdShort15 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   ChrImage_Template:").append(cmdShort15).append("!=").append(PacketSender.cmdShort13).toString();
            // Character images are guarded by cmdShort13 and cached as "datacharImage"; their
            // loader sits beside the character part loader in CharPartLoader.
            if (cmdShort15 != PacketSender.cmdShort13) {
                PacketSender.cmdShort13 = cmdShort15;
                PacketSender.getSender().requestTemplate((byte) 13);
            } else {
                final DataInputStream dataInputStream13 = PersistentStore.GetDataStream("datacharImage");
                CharPartLoader.loadCharImages(dataInputStream13, false);
            }
            final short cmdShort16 = aMessage.getInput().readShort();
            new StringBuffer("---cmd -10   misc_Template:").append(cmdShort16).append("!=").append(PacketSender.cmdShort14).toString();
            // Misc data is the last version in the sequence; it is parsed by PacketSender.loadMisc
            // for both the cached and the fresh path.
            if (cmdShort16 != PacketSender.cmdShort14) {
                PacketSender.cmdShort14 = cmdShort16;
                PacketSender.getSender().requestTemplate((byte) 14);
            } else {
                final DataInputStream dataInputStream14 = PersistentStore.GetDataStream("datamisc");
                PacketSender.loadMisc(dataInputStream14, false);
            }
            // Only once every version has been processed, and only while the login screen is
            // showing, does the client continue into login. Local loads have finished by then, but
            // requested data may still be on its way.
            if (MainCanvas.currentScreen == MainCanvas.loginScreen) {
                LoginScreen.connected = true;
                MainCanvas.endDialog("ReadMessage check_version_game_data()");
                // A name typed into the login field takes priority; when the field is empty, the
                // saved user name and password are used instead.
                if (MainCanvas.loginScreen.nameField.getText().length() > 0) {
                    MainCanvas.loginScreen.login(false, MainCanvas.loginScreen.nameField.getText(), MainCanvas.loginScreen.passwordField.getText());
                }
                else {
                	MainCanvas.loginScreen.login(false, LoginScreen.savedUserName, LoginScreen.savedPassword);
				}
            }
            // The session state is reset to 0 first, and reading the trailing short sits in its
            // own try. If an older payload ends after the misc version, the read throws, the catch
            // ignores it, and the state stays 0.
            LoadingScreen.soundActive = true;
            GameMidlet.sessionState = 0;
            try {
                GameMidlet.sessionState = aMessage.getInput().readShort();
            }
            catch (Exception ex6) {}
            // The dialog is closed here as well as in the login branch, so it also ends when the
            // login screen is not showing.
            MainCanvas.endDialog("check version data");
            new StringBuffer("---cmd -10 end:  ").append(GameMidlet.sessionState).toString();
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * Handles the server's reply to requestTemplate. A type byte is followed by the whole data
     * set, which takes up the rest of the message. Each handled type parses a private copy of the
     * bytes, then saves them under the store key that checkTemplateVersions reads for the same
     * type.
     */
    public final void loadGameData(final Message aMessage) {
        try {
            new StringBuffer("-----------size getdata:").append(aMessage.getInput().available()).toString();
            // Each type code equals the byte passed to requestTemplate; for example, type 8
            // answers requestTemplate((byte) 8) and is saved as "tablemap".
            final byte b = aMessage.getInput().readByte();
            new StringBuffer("-typedata:").append(b).toString();
            byte[] value = null;
            DataInputStream dataInputStream = null;
            // The label gives case 5 a way out of the whole block, though a plain break there
            // would leave at the same point, since nothing follows the switch.
            dataTypes: {
                switch (b) {
                    case 1: {
                        try {
                            // available() is taken as the size of the payload, so everything after
                            // the type byte is copied into one array; an empty rest gives a
                            // zero-length array for the loader.
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            // The loader reads from a fresh stream over the copied array instead
                            // of the message stream, so the same array can still be saved
                            // untouched afterwards.
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            Potion.loadPotions(dataInputStream, true);
                            // The save comes after the parse, so if the loader throws, the catch
                            // skips it and the bytes are not cached.
                            PersistentStore.saveBytes(value, "dataPotion");
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 2: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            Item.loadAttrTypes(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataNameAttribute");
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 3: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            Skill.loadDataSkill(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataSkill");
                        }
                        catch (Exception ex3) {
                            ex3.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 4: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            KeyState.loadMonsters(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataMon");
                        }
                        catch (Exception ex4) {
                            ex4.printStackTrace();
                            break;
                        }
                        break;
                    }
                    // Type 5 carries no data here; checkTemplateVersions marks slot 5 as loaded
                    // without requesting it.
                    case 5: {
                        break dataTypes;
                    }
                    case 6: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            QuestItem.loadQuestItems(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataQuestItem");
                        }
                        catch (Exception ex5) {
                            ex5.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 7: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            CharPartLoader.loadCharParts(dataInputStream, true);
                            PersistentStore.saveBytes(value, "charPart");
                        }
                        catch (Exception ex6) {
                            ex6.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 8: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            MapManager.loadTableMap(dataInputStream, true);
                            PersistentStore.saveBytes(value, "tablemap");
                        }
                        catch (Exception ex7) {
                            ex7.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 9: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            QuestData.load(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataObjQuest");
                        }
                        catch (Exception ex8) {
                            ex8.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 10: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            Item.loadEffectTypes(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataEff");
                        }
                        catch (Exception ex9) {
                            ex9.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 11: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            Skill.loadDataSkillDefault(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataSkill_default");
                        }
                        catch (Exception ex10) {
                            ex10.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 12: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            Skill.loadDataSkillPassive(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataSkill_passive");
                        }
                        catch (Exception ex11) {
                            ex11.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 13: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            CharPartLoader.loadCharImages(dataInputStream, true);
                            PersistentStore.saveBytes(value, "datacharImage");
                        }
                        catch (Exception ex12) {
                            ex12.printStackTrace();
                            break;
                        }
                        break;
                    }
                    case 14: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            PacketSender.loadMisc(dataInputStream, true);
                            PersistentStore.saveBytes(value, "datamisc");
                        }
                        catch (Exception ex13) {
                            ex13.printStackTrace();
                            break;
                        }
                        break;
                    }
                    // Item data uses type 0. Its place after 14 in the switch makes no difference,
                    // since cases are matched by value.
                    case 0: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            GameItem.loadList(dataInputStream, true);
                            PersistentStore.saveBytes(value, "dataItem");
                        }
                        catch (Exception ex14) {
                            ex14.printStackTrace();
                            break;
                        }
                        break;
                    }
                    // Boss data is parsed with false even though it came from the server. It is
                    // saved as "databoss", a key that checkTemplateVersions never reads back.
                    case 20: {
                        try {
                            value = new byte[aMessage.getInput().available()];
                            aMessage.getInput().read(value);
                            dataInputStream = new DataInputStream(new ByteArrayInputStream(value));
                            BossMonster.loadBoss(dataInputStream, false);
                            PersistentStore.saveBytes(value, "databoss");
                        }
                        catch (Exception ex15) {
                            // This catch has no break of its own, but control then reaches the
                            // break below, so the result is the same as in the other cases.
                            ex15.printStackTrace();
                        }
                        break;
                    }
                    // Type 21 carries one long instead of a data set, and it is stored minus the
                    // current frameTime; for example, 5000 with a frameTime of 40 leaves
                    // lastFrameTime at 4960.
                    case 21: {
                        MainCanvas.lastFrameTime = aMessage.getInput().readLong();
                        MainCanvas.lastFrameTime -= MainCanvas.frameTime;
                        break;
                    }
                }
            }
        }
        catch (Exception ex16) {
            ex16.printStackTrace();
        }
    }
    
    /**
     * The message holds two shorts, a text string, an option count, one label and one index byte
     * per option, then a flag byte. The shorts, the text and the flag are passed straight to
     * openDialog, together with the fixed values 2, 0 and true.
     */
    public static void readOpenDialog(final Message aMessage) {
        try {
            final int n = aMessage.getInput().readShort();
            final int n2 = aMessage.getInput().readShort();
            final String utf = aMessage.getInput().readUTF();
            final byte byte1 = aMessage.getInput().readByte();
            final ItemList list = new ItemList("Readmess opendialog");
            // The count is a signed byte, so a zero or negative count builds an empty list and
            // reads no options.
            for (int i = 0; i < byte1; ++i) {
                final String utf2 = aMessage.getInput().readUTF();
                final byte byte2 = aMessage.getInput().readByte();
                final MenuItem menuItem = new MenuItem(utf2, null);
                // The server's index byte is set on each MenuItem; list position and index are
                // separate values and need not match.
                menuItem.index = byte2;
                list.add(menuItem);
            }
            // Any nonzero byte counts as true; only 0 gives false.
            final boolean b = aMessage.getInput().readByte() != 0;
            MainCanvas.dialogs.openDialog(list, utf, (short) n, (short) n2, (byte) 2, 0, true, b);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The first byte decides both the layout and which PlayerCharacter statics change. With 1, two
     * ints follow, 9 bytes in all. With any other value, three ints follow, 13 bytes.
     */
    public static void readPositionData(final Message aMessage) {
        try {
            final byte byte1 = aMessage.getInput().readByte();
            final int int1 = aMessage.getInput().readInt();
            final int int2 = aMessage.getInput().readInt();
            // For mode 1 the two ints go to stanceA and comboCountD, and the other three fields
            // keep their old values.
            if (byte1 == 1) {
                PlayerCharacter.stanceA = int1;
                PlayerCharacter.comboCountD = int2;
            }
            else {
                PlayerCharacter.comboCountA = int1;
                PlayerCharacter.skillCooldownC = int2;
                // The third int is read only in this branch, so a mode-1 message must not carry
                // it, or it stays unread in the stream.
                final int int3 = aMessage.getInput().readInt();
                PlayerCharacter.stanceE = int3;
            }
        }
        catch (Exception ex) {
            // If a read fails partway, the fields already assigned keep their new values and the
            // rest keep their old ones.
            ex.printStackTrace();
        }
    }
}

/*
 * Keeps the client's static game-data tables in step with the server, opens a server-driven menu,
 * and updates a few player stat fields from incoming packets. readTemplateVersions reads one
 * version short per table in a fixed order and compares each with a cached version kept in a
 * ServerCommands static field. On a match it reloads that table from a local record store;
 * otherwise it stores the new version and asks the server for the table. readDataPacket handles
 * payloads whose type byte equals those request numbers: it parses each payload, then saves the
 * raw bytes under the same record name the version check later reads from. Every handler reads
 * straight from the holder's stream, so its read order must match the server's write order, and
 * each catches and prints exceptions instead of rethrowing them.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends HudRenderer {
    private static short storedShort;
    private static byte storedByte;

    /**
     * Reads fifteen version shorts plus an optional trailing short, in this exact order. Each step
     * after the first continues from the previous read, so reordering any block shifts every later
     * version onto the wrong table. All reads share one try block: an exception in one step, such
     * as a failing record load, skips every remaining table, the login step and the trailing
     * short.
     */
    public static void readTemplateVersions(ByteStreamHolder sh) {
        DataInputStream stream;
        try {
            // Each table follows the same pattern: a new version is written into its
            // ServerCommands field at once, before the requested data arrives. For example, if the
            // cached value is 3 and the server sends 4, the field becomes 4 and request 0 is sent;
            // the local "dataItem" record is not read in that case.
            short itemVer = sh.getStream().readShort();
            StringBuffer debug = new StringBuffer();
            debug.append("---cmd -10   Item_Template:");
            debug.append(itemVer);
            debug.append("!=");
            debug.append(ServerCommands.targetId);
            debug.toString();
            // A version difference in either direction counts as a mismatch; the check is
            // inequality, not newer-than.
            if (itemVer != ServerCommands.targetId) {
                ServerCommands.targetId = itemVer;
                ServerCommands.getInstance().sendGetData((byte) 0);
            } else {
                // The false flag on local loads marks the data as coming from storage;
                // readDataPacket passes true for the same loaders when the bytes come from the
                // network.
                stream = Persistence.openRecordStream("dataItem");
                Item2.loadItems(stream, false);
            }
            short potVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Potion_Template:");
            debug.append(potVer);
            debug.append("!=");
            debug.append(ServerCommands.actionId);
            debug.toString();
            if (potVer != ServerCommands.actionId) {
                ServerCommands.actionId = potVer;
                ServerCommands.getInstance().sendGetData((byte) 1);
            } else {
                stream = Persistence.openRecordStream("dataPotion");
                Potion.loadPotions(stream, false);
            }
            short attrVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Attribute_Template:");
            debug.append(attrVer);
            debug.append("!=");
            debug.append(ServerCommands.itemId);
            debug.toString();
            if (attrVer != ServerCommands.itemId) {
                ServerCommands.itemId = attrVer;
                ServerCommands.getInstance().sendGetData((byte) 2);
            } else {
                stream = Persistence.openRecordStream("dataNameAttribute");
                Item.readTypeTable(stream, false);
            }
            short skillVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Skill_Template:");
            debug.append(skillVer);
            debug.append("!=");
            debug.append(ServerCommands.slotIndex);
            debug.toString();
            // Skill data uses its own request call rather than sendGetData with number 3, though
            // its reply still lands in readDataPacket case 3 and the "dataSkill" record.
            if (skillVer != ServerCommands.slotIndex) {
                ServerCommands.slotIndex = skillVer;
                // The request argument is the main character's direction field when a character
                // exists, otherwise the constant 2.
                if (GameScreen.mainChar != null) {
                    ServerCommands.getInstance().sendGetSkillData(GameScreen.mainChar.direction);
                } else {
                    ServerCommands.getInstance().sendGetSkillData((byte) 2);
                }
            } else {
                stream = Persistence.openRecordStream("dataSkill");
                Skill.loadSkillData(stream, false);
            }
            short npcVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Monster_Template:");
            debug.append(npcVer);
            debug.append("!=");
            debug.append(ServerCommands.npcId);
            debug.toString();
            if (npcVer != ServerCommands.npcId) {
                ServerCommands.npcId = npcVer;
                ServerCommands.getInstance().sendGetData((byte) 4);
            } else {
                stream = Persistence.openRecordStream("dataMon");
                UnitData.load(stream, false);
            }
            // The sixth version short is read only to keep the stream aligned. Its slot is marked
            // loaded without a request, which matches readDataPacket case 5 doing nothing.
            short unused6 = sh.getStream().readShort();
            ServerCommands.getInstance().loaded[5] = true;
            short questVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Quest_Template:");
            debug.append(questVer);
            debug.append("!=");
            debug.append(ServerCommands.mapId);
            debug.toString();
            if (questVer != ServerCommands.mapId) {
                ServerCommands.mapId = questVer;
                ServerCommands.getInstance().sendGetData((byte) 6);
            } else {
                stream = Persistence.openRecordStream("dataQuestItem");
                QuestItem.loadQuestItems(stream, false);
            }
            short charpartVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   ChrPart_Template:");
            debug.append(charpartVer);
            debug.append("!=");
            debug.append(ServerCommands.cacheFlag);
            debug.toString();
            if (charpartVer != ServerCommands.cacheFlag) {
                ServerCommands.cacheFlag = charpartVer;
                ServerCommands.getInstance().sendGetData((byte) 7);
            } else {
                stream = Persistence.openRecordStream("charPart");
                CharImageLoader.loadCharPart(stream, false);
            }
            // Here the map table follows the same compare-then-load-or-request pattern as the
            // other tables, with request number 8 and record "tablemap".
            short tablemapVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   TableMap_Template:");
            debug.append(tablemapVer);
            debug.append("!=");
            debug.append(ServerCommands.lootId);
            debug.toString();
            if (tablemapVer != ServerCommands.lootId) {
                ServerCommands.lootId = tablemapVer;
                ServerCommands.getInstance().sendGetData((byte) 8);
            } else {
                stream = Persistence.openRecordStream("tablemap");
                TileMap.loadMapTable(stream, false);
            }
            short bossVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   objQuest_Template:");
            debug.append(bossVer);
            debug.append("!=");
            debug.append(ServerCommands.rankId);
            debug.toString();
            if (bossVer != ServerCommands.rankId) {
                ServerCommands.rankId = bossVer;
                ServerCommands.getInstance().sendGetData((byte) 9);
            } else {
                stream = Persistence.openRecordStream("dataObjQuest");
                QuestData.loadQuests(stream, false);
            }
            short effVer = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Eff_Template:");
            debug.append(effVer);
            debug.append("!=");
            debug.append(ServerCommands.stepIndex);
            debug.toString();
            if (effVer != ServerCommands.stepIndex) {
                ServerCommands.stepIndex = effVer;
                ServerCommands.getInstance().sendGetData((byte) 10);
            } else {
                stream = Persistence.openRecordStream("dataEff");
                Item.readEffectTable(stream, false);
            }
            // The default and passive skill tables, request numbers 11 and 12, have separate
            // versions and records from the main skill table.
            short s = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Skill_Template_Default:");
            debug.append(s);
            debug.append("!=");
            debug.append(ServerCommands.monsterId);
            debug.toString();
            if (s != ServerCommands.monsterId) {
                ServerCommands.monsterId = s;
                ServerCommands.getInstance().sendGetData((byte) 11);
            } else {
                stream = Persistence.openRecordStream("dataSkill_default");
                Skill.loadDefaultData(stream, false);
            }
            short s2 = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   Skill_Template_Passive:");
            debug.append(s2);
            debug.append("!=");
            debug.append(ServerCommands.serverTick);
            debug.toString();
            if (s2 != ServerCommands.serverTick) {
                ServerCommands.serverTick = s2;
                ServerCommands.getInstance().sendGetData((byte) 12);
            } else {
                stream = Persistence.openRecordStream("dataSkill_passive");
                Skill.loadPassiveData(stream, false);
            }
            short s3 = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   ChrImage_Template:");
            debug.append(s3);
            debug.append("!=");
            debug.append(ServerCommands.menuIndex);
            debug.toString();
            if (s3 != ServerCommands.menuIndex) {
                ServerCommands.menuIndex = s3;
                ServerCommands.getInstance().sendGetData((byte) 13);
            } else {
                stream = Persistence.openRecordStream("datacharImage");
                CharImageLoader.loadCharImage(stream, false);
            }
            // The last versioned table is the misc data, which ServerCommands parses itself
            // through loadData.
            short s4 = sh.getStream().readShort();
            debug = new StringBuffer();
            debug.append("---cmd -10   misc_Template:");
            debug.append(s4);
            debug.append("!=");
            debug.append(ServerCommands.verStage);
            debug.toString();
            if (s4 != ServerCommands.verStage) {
                ServerCommands.verStage = s4;
                ServerCommands.getInstance().sendGetData((byte) 14);
            } else {
                stream = Persistence.openRecordStream("datamisc");
                ServerCommands.loadData(stream, false);
            }
            // Login is attempted only when the game-world screen is current. It runs after every
            // local table has been loaded or requested, so tables loaded from storage are already
            // in place when login starts.
            if (GameCanvas.currentScreen == GameCanvas.gameWorld) {
                LoginScreen.connected = true;
                GameCanvas.closeDialog("ReadMessage check_version_game_data()");
                // Text typed in the name field takes priority. An empty field falls back to the
                // saved name and password held in LoginScreen.
                if (GameCanvas.gameWorld.nameField.getText().length() > 0) {
                    GameCanvas.gameWorld.login(false, GameCanvas.gameWorld.nameField.getText(), GameCanvas.gameWorld.passwordField.getText());
                } else {
                    GameCanvas.gameWorld.login(false, LoginScreen.savedName, LoginScreen.savedPassword);
                }
            }
            LoadingScreen.musicFlag = true;
            // The reset to 0 means a packet without the trailing short leaves sentinel at 0,
            // because the inner catch swallows the read failure and processing continues to close
            // the dialog.
            GameMidlet.sentinel = 0;
            try {
                GameMidlet.sentinel = sh.getStream().readShort();
            } catch (Exception e) {
            }
            GameCanvas.closeDialog("check version data");
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("---cmd -10 end:  ");
            stringBuffer.append(GameMidlet.sentinel);
            stringBuffer.toString();
        } catch (Exception ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Handles one data payload per call, chosen by a leading type byte. For table types, all bytes
     * still available after that byte are treated as the whole payload, so nothing else may follow
     * it in the packet.
     */
    public final void readDataPacket(ByteStreamHolder sh) {
        try {
            StringBuffer debug = new StringBuffer();
            debug.append("-----------size getdata:");
            debug.append(sh.getStream().available());
            debug.toString();
            // Type numbers 0 to 14 mirror the request numbers sent by readTemplateVersions, and
            // each case saves under the record name that method opens for the same number.
            byte typeData = sh.getStream().readByte();
            debug = new StringBuffer();
            debug.append("-typedata:");
            debug.append(typeData);
            debug.toString();
            switch (typeData) {
                case 0: {
                    try {
                        // The remaining bytes are copied into a buffer first so the same bytes can
                        // be both parsed and persisted. Parsing reads from a private stream over
                        // the buffer, leaving the buffer intact for saving.
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        // Parsing happens before saving. If the loader throws, the inner catch
                        // prints the error and skips the save, so bytes that failed to parse are
                        // not written to the record store.
                        Item2.loadItems(dis, true);
                        Persistence.saveBytes(buf, "dataItem");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 1: {
                    try {
                        // The potion payload follows the same copy, parse, save sequence, with
                        // record "dataPotion".
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        Potion.loadPotions(dis, true);
                        Persistence.saveBytes(buf, "dataPotion");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 2: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        Item.readTypeTable(dis, true);
                        Persistence.saveBytes(buf, "dataNameAttribute");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 3: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        // Skill bytes arrive here in reply to the separate skill request and are
                        // stored as "dataSkill", which readTemplateVersions reloads when the skill
                        // version matches.
                        Skill.loadSkillData(dis, true);
                        Persistence.saveBytes(buf, "dataSkill");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 4: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        UnitData.load(dis, true);
                        Persistence.saveBytes(buf, "dataMon");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Type 5 carries no table; readTemplateVersions marks that slot loaded without
                // requesting it.
                case 5: {
                    break;
                }
                case 6: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        QuestItem.loadQuestItems(dis, true);
                        Persistence.saveBytes(buf, "dataQuestItem");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 7: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        CharImageLoader.loadCharPart(dis, true);
                        Persistence.saveBytes(buf, "charPart");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 8: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        // The map table parsed here is kept as "tablemap" for the next version
                        // check.
                        TileMap.loadMapTable(dis, true);
                        Persistence.saveBytes(buf, "tablemap");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 9: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        QuestData.loadQuests(dis, true);
                        Persistence.saveBytes(buf, "dataObjQuest");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 10: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        Item.readEffectTable(dis, true);
                        Persistence.saveBytes(buf, "dataEff");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 11: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        Skill.loadDefaultData(dis, true);
                        Persistence.saveBytes(buf, "dataSkill_default");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 12: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        Skill.loadPassiveData(dis, true);
                        Persistence.saveBytes(buf, "dataSkill_passive");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 13: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        CharImageLoader.loadCharImage(dis, true);
                        Persistence.saveBytes(buf, "datacharImage");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 14: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        // The misc payload is parsed by ServerCommands itself and stored as
                        // "datamisc".
                        ServerCommands.loadData(dis, true);
                        Persistence.saveBytes(buf, "datamisc");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // The boss table has no version entry in readTemplateVersions. It is parsed with
                // the false flag, unlike the other network cases, and saved as "databoss".
                case 20: {
                    try {
                        byte[] buf = new byte[sh.getStream().available()];
                        sh.getStream().read(buf);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
                        BossMonster.loadBoss(dis, false);
                        Persistence.saveBytes(buf, "databoss");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Unlike the table cases, this one reads a single long rather than copying the
                // remaining bytes.
                case 21: {
                    long serverTime = sh.getStream().readLong();
                    // Stores the difference between the server's long value and the client's
                    // frameTimeMillis. For example, a server value of 10,000 with a
                    // frameTimeMillis of 9,400 gives a lastTimeMillis of 600.
                    GameCanvas.lastTimeMillis = serverTime - GameCanvas.frameTimeMillis;
                    break;
                }
                // Unknown type bytes are ignored without reading further, so their payload bytes
                // stay unread in the stream.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a menu from the packet and opens it on the secondary panel. The packet carries two
     * shorts, a UTF title, an item count byte, then a name and byte per item, then a flag byte.
     */
    public static void readOpenDialog(ByteStreamHolder sh) {
        short entityId;
        try {
            entityId = sh.getStream().readShort();
            short petId = sh.getStream().readShort();
            String title = sh.getStream().readUTF();
            // The count is a signed byte, so a value read as zero or negative produces an empty
            // menu; the loop body simply never runs.
            byte numItems = sh.getStream().readByte();
            ObjectList menuList = new ObjectList("Readmess opendialog");
            for (int i = 0; i < numItems; i++) {
                String itemName = sh.getStream().readUTF();
                byte skillId = sh.getStream().readByte();
                // Each item is built with a null second argument; the per-item byte read just
                // above is kept on the item's subSlot field instead.
                MenuItem item = new MenuItem(itemName, null);
                item.subSlot = skillId;
                menuList.add(item);
            }
            byte showCoverFlag = sh.getStream().readByte();
            // The fixed byte 2, the 0 and true are passed unchanged for every dialog. Only the
            // last argument varies, and any nonzero flag byte turns it on.
            GameCanvas.secondaryPanel.open(menuList, title, entityId, petId, (byte) 2, 0, true, showCoverFlag != 0);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Reads a mode byte followed by two or three ints depending on that byte, and writes them into
     * static Player fields.
     */
    public static void readCoordinates(ByteStreamHolder sh) {
        try {
            byte sub = sh.getStream().readByte();
            int intelligence = sh.getStream().readInt();
            int wisdom = sh.getStream().readInt();
            // With mode 1, only two ints are read, into charisma and vitality. Any other mode
            // reads a third int, so the packet length depends on this byte and a mismatch
            // misaligns nothing later in this method only because it ends here.
            if (sub == 1) {
                Player.charisma = intelligence;
                Player.vitality = wisdom;
            } else {
                Player.stamina = intelligence;
                Player.intellect = wisdom;
                // The third int is read only in this branch, after the first two have been written
                // into stamina and intellect.
                Player.willpower = sh.getStream().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

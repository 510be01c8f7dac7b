/*
 * Handles three kinds of server messages: template version checks, template data payloads, and two
 * small reads for a dialog and player fields. checkTemplateVersions reads one version short per
 * data type in a fixed order. For each type it either loads the locally saved copy, when the
 * version matches the one held in a CommandSender static field, or stores the new version and asks
 * the server for that type. The server's answer comes back through loadTemplateData, which parses
 * the payload and saves the raw bytes under the store name checkTemplateVersions reads, so the
 * next matching check loads them locally.
 */
package game10;

import h.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Every method reads its message fields in the exact order the server writes them, so adding,
 * removing or moving a read shifts every later field.
 */
public final class PacketHandler extends UiPainter {
    private static short cachedRank;
    private static byte mode;

    /**
     * The message carries fifteen shorts, one per data type 0 to 14, followed by an optional
     * trailing short. Each compared version lives in a CommandSender static field whose name does
     * not follow the data type: the item version is kept in userId, the monster version in
     * shopCount, and so on. The pairing written out in this method is the only map between types
     * and fields.
     */
    public static void checkTemplateVersions(final Message msg) {
        try {
            // Example: if userId holds 3 and the server sends 4, userId becomes 4 and type 0 is
            // requested, and the stale local dataItem copy is not read.
            final short n = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Item_Template:").append(n).append("!=").append(CommandSender.userId).toString();
            if (n != CommandSender.userId) {
                CommandSender.userId = n;
                // This only sends a request; the data arrives later in case 0 of loadTemplateData,
                // which also writes the new dataItem copy.
                CommandSender.getInstance().sendGetData((byte)0);
            } else {
                final DataInputStream opensave;
                // A match means the copy saved earlier by loadTemplateData is current, so it is
                // parsed from the store; the flag is false on this local path and true on the
                // network path in loadTemplateData.
                ItemEntry2.loadList(opensave = SaveData.openStream("dataItem"), false);
            }
            final short n2 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Potion_Template:").append(n2).append("!=").append(CommandSender.sessionId).toString();
            if (n2 != CommandSender.sessionId) {
                CommandSender.sessionId = n2;
                CommandSender.getInstance().sendGetData((byte)1);
            } else {
                final DataInputStream opensave2;
                Potion.loadPotions(opensave2 = SaveData.openStream("dataPotion"), false);
            }
            final short n3 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Attribute_Template:").append(n3).append("!=").append(CommandSender.mapId).toString();
            if (n3 != CommandSender.mapId) {
                // As with every type, the new version is stored before the data arrives, so if
                // that reply never comes the next check sees a match and loads the older saved
                // copy.
                CommandSender.mapId = n3;
                CommandSender.getInstance().sendGetData((byte)2);
            } else {
                final DataInputStream opensave3;
                Item.readNameTable(opensave3 = SaveData.openStream("dataNameAttribute"), false);
            }
            final short n4 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Skill_Template:").append(n4).append("!=").append(CommandSender.charLevel).toString();
            // Skill data is requested through sendGetSkillData rather than sendGetData, passing
            // the main player's classType, or 2 when there is no main player yet; the reply is
            // handled as type 3 in loadTemplateData.
            if (n4 != CommandSender.charLevel) {
                CommandSender.charLevel = n4;
                if (GameScreen.mainPlayer != null) {
                    CommandSender.getInstance().sendGetSkillData(GameScreen.mainPlayer.classType);
                } else {
                    CommandSender.getInstance().sendGetSkillData((byte)2);
                }
            } else {
                final DataInputStream opensave4;
                Skill.loadDataSkill(opensave4 = SaveData.openStream("dataSkill"), false);
            }
            final short n5 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Monster_Template:").append(n5).append("!=").append(CommandSender.shopCount).toString();
            if (n5 != CommandSender.shopCount) {
                CommandSender.shopCount = n5;
                CommandSender.getInstance().sendGetData((byte)4);
            } else {
                final DataInputStream opensave5;
                MonsterDataLoader.loadMonsterData(opensave5 = SaveData.openStream("dataMon"), false);
            }
            // the version for data type 5 is read but not compared
            msg.input().readShort();
            // Type 5 is never requested or loaded, so its entry in doneFlags is marked true here
            // directly.
            CommandSender.getInstance().doneFlags[5] = true;
            final short n6 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Quest_Template:").append(n6).append("!=").append(CommandSender.zoneId).toString();
            if (n6 != CommandSender.zoneId) {
                CommandSender.zoneId = n6;
                CommandSender.getInstance().sendGetData((byte)6);
            } else {
                final DataInputStream opensave6;
                QuestItem.loadQuestItems(opensave6 = SaveData.openStream("dataQuestItem"), false);
            }
            final short n7 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   ChrPart_Template:").append(n7).append("!=").append(CommandSender.chatCount).toString();
            if (n7 != CommandSender.chatCount) {
                CommandSender.chatCount = n7;
                CommandSender.getInstance().sendGetData((byte)7);
            } else {
                final DataInputStream opensave7;
                CharPartLoader.loadCharPart(opensave7 = SaveData.openStream("charPart"), false);
            }
            final short n8 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   TableMap_Template:").append(n8).append("!=").append(CommandSender.gold).toString();
            if (n8 != CommandSender.gold) {
                CommandSender.gold = n8;
                CommandSender.getInstance().sendGetData((byte)8);
            } else {
                final DataInputStream opensave8;
                TileMap.loadTableMap(opensave8 = SaveData.openStream("tablemap"), false);
            }
            final short n9 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   objQuest_Template:").append(n9).append("!=").append(CommandSender.tickCounter).toString();
            if (n9 != CommandSender.tickCounter) {
                CommandSender.tickCounter = n9;
                CommandSender.getInstance().sendGetData((byte)9);
            } else {
                final DataInputStream opensave9;
                QuestData.loadQuests(opensave9 = SaveData.openStream("dataObjQuest"), false);
            }
            final short n10 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Eff_Template:").append(n10).append("!=").append(CommandSender.pvpState).toString();
            if (n10 != CommandSender.pvpState) {
                CommandSender.pvpState = n10;
                CommandSender.getInstance().sendGetData((byte)10);
            } else {
                final DataInputStream opensave10;
                Item.readEffectTable(opensave10 = SaveData.openStream("dataEff"), false);
            }
            final short n11 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Skill_Template_Default:").append(n11).append("!=").append(CommandSender.clanId).toString();
            if (n11 != CommandSender.clanId) {
                CommandSender.clanId = n11;
                CommandSender.getInstance().sendGetData((byte)11);
            } else {
                final DataInputStream opensave11;
                Skill.loadDataSkillDefault(opensave11 = SaveData.openStream("dataSkill_default"), false);
            }
            final short n12 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   Skill_Template_Passive:").append(n12).append("!=").append(CommandSender.questId).toString();
            if (n12 != CommandSender.questId) {
                CommandSender.questId = n12;
                CommandSender.getInstance().sendGetData((byte)12);
            } else {
                final DataInputStream opensave12;
                Skill.loadDataSkillPassive(opensave12 = SaveData.openStream("dataSkill_passive"), false);
            }
            final short n13 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   ChrImage_Template:").append(n13).append("!=").append(CommandSender.bossId).toString();
            if (n13 != CommandSender.bossId) {
                CommandSender.bossId = n13;
                CommandSender.getInstance().sendGetData((byte)13);
            } else {
                final DataInputStream opensave13;
                CharPartLoader.loadCharImage(opensave13 = SaveData.openStream("datacharImage"), false);
            }
            final short n14 = msg.input().readShort();
            new StringBuffer().append("---cmd -10   misc_Template:").append(n14).append("!=").append(CommandSender.npcId).toString();
            if (n14 != CommandSender.npcId) {
                CommandSender.npcId = n14;
                CommandSender.getInstance().sendGetData((byte)14);
            } else {
                final DataInputStream opensave14;
                // The misc store is parsed by CommandSender itself, the same class that keeps the
                // version fields.
                CommandSender.loadData(opensave14 = SaveData.openStream("datamisc"), false);
            }
            // Runs only after all fifteen types have been loaded or requested; an exception in any
            // earlier read skips this block and everything after it.
            if (GameCanvas.currentScreen == GameCanvas.loginScreen) {
                LoginScreen.autoLogin = true;
                GameCanvas.logMessage("ReadMessage check_version_game_data()");
                // Text typed in the user field takes priority; an empty field falls back to the
                // saved user and password in LoginScreen.
                if (GameCanvas.loginScreen.userField.getText().length() > 0) {
                    GameCanvas.loginScreen.login(false, GameCanvas.loginScreen.userField.getText(), GameCanvas.loginScreen.passwordField.getText());
                } else {
                    GameCanvas.loginScreen.login(false, LoginScreen.savedUser, LoginScreen.savedPassword);
                }
            }
            // skipWait is set whether or not any type was requested.
            LoadingScreen.skipWait = true;
            // Reset to 0 before the optional trailing short: if the message ends after the fifteen
            // versions, the read throws, the inner catch swallows it, and dataVersion stays 0
            // instead of keeping an earlier value.
            GameMidlet.dataVersion = 0;
            try {
                GameMidlet.dataVersion = msg.input().readShort();
            }
            catch (Exception ex) {}
            GameCanvas.logMessage("check version data");
            new StringBuffer().append("---cmd -10 end:  ").append(GameMidlet.dataVersion).toString();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Handles the reply to each request from checkTemplateVersions: the first byte is the data
     * type, and all remaining bytes belong to that type's payload. Each case copies the remainder
     * into an array, parses it from an in-memory stream, then saves the same bytes under the store
     * name checkTemplateVersions uses for that type. Because saving comes after parsing, a payload
     * whose parsing throws is not stored. A type byte with no case is read and ignored.
     */
    public final void loadTemplateData(final Message msg) {
        try {
            new StringBuffer().append("-----------size getdata:").append(msg.input().available()).toString();
            final byte b = msg.input().readByte();
            new StringBuffer().append("-typedata:").append(b).toString();
            switch (b) {
                case 0: {
                    try {
                        // available() is taken as the payload length, so the whole rest of the
                        // message goes to one type; a message with nothing after the type byte
                        // gives an empty array.
                        final byte[] array = new byte[msg.input().available()];
                        msg.input().read(array);
                        final ByteArrayInputStream in = new ByteArrayInputStream(array);
                        final DataInputStream opensave;
                        ItemEntry2.loadList(opensave = new DataInputStream(in), true);
                        SaveData.saveBytes(array, "dataItem");
                        break;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
                case 1: {
                    try {
                        final byte[] array2 = new byte[msg.input().available()];
                        msg.input().read(array2);
                        final ByteArrayInputStream in2 = new ByteArrayInputStream(array2);
                        final DataInputStream opensave2;
                        Potion.loadPotions(opensave2 = new DataInputStream(in2), true);
                        SaveData.saveBytes(array2, "dataPotion");
                        break;
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                        break;
                    }
                }
                case 2: {
                    try {
                        final byte[] array3 = new byte[msg.input().available()];
                        msg.input().read(array3);
                        final ByteArrayInputStream in3 = new ByteArrayInputStream(array3);
                        final DataInputStream opensave3;
                        Item.readNameTable(opensave3 = new DataInputStream(in3), true);
                        SaveData.saveBytes(array3, "dataNameAttribute");
                        break;
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                        break;
                    }
                }
                case 3: {
                    try {
                        final byte[] array4 = new byte[msg.input().available()];
                        msg.input().read(array4);
                        final ByteArrayInputStream in4 = new ByteArrayInputStream(array4);
                        final DataInputStream opensave4;
                        // Skill data requested through sendGetSkillData comes back as type 3 and
                        // is saved as dataSkill, the name the version check loads when the skill
                        // version matches.
                        Skill.loadDataSkill(opensave4 = new DataInputStream(in4), true);
                        SaveData.saveBytes(array4, "dataSkill");
                        break;
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                        break;
                    }
                }
                case 4: {
                    try {
                        final byte[] array5 = new byte[msg.input().available()];
                        msg.input().read(array5);
                        final ByteArrayInputStream in5 = new ByteArrayInputStream(array5);
                        final DataInputStream opensave5;
                        MonsterDataLoader.loadMonsterData(opensave5 = new DataInputStream(in5), true);
                        SaveData.saveBytes(array5, "dataMon");
                        break;
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                        break;
                    }
                }
                // Type 5 has no payload handling, in step with the version check, which never
                // requests it.
                case 5: {
                    break;
                }
                case 6: {
                    try {
                        final byte[] array6 = new byte[msg.input().available()];
                        msg.input().read(array6);
                        final ByteArrayInputStream in6 = new ByteArrayInputStream(array6);
                        final DataInputStream opensave6;
                        QuestItem.loadQuestItems(opensave6 = new DataInputStream(in6), true);
                        SaveData.saveBytes(array6, "dataQuestItem");
                        break;
                    }
                    catch (Exception ex6) {
                        ex6.printStackTrace();
                        break;
                    }
                }
                case 7: {
                    try {
                        final byte[] array7 = new byte[msg.input().available()];
                        msg.input().read(array7);
                        final ByteArrayInputStream in7 = new ByteArrayInputStream(array7);
                        final DataInputStream opensave7;
                        CharPartLoader.loadCharPart(opensave7 = new DataInputStream(in7), true);
                        SaveData.saveBytes(array7, "charPart");
                        break;
                    }
                    catch (Exception ex7) {
                        ex7.printStackTrace();
                        break;
                    }
                }
                case 8: {
                    try {
                        final byte[] array8 = new byte[msg.input().available()];
                        msg.input().read(array8);
                        final ByteArrayInputStream in8 = new ByteArrayInputStream(array8);
                        final DataInputStream opensave8;
                        TileMap.loadTableMap(opensave8 = new DataInputStream(in8), true);
                        SaveData.saveBytes(array8, "tablemap");
                        break;
                    }
                    catch (Exception ex8) {
                        ex8.printStackTrace();
                        break;
                    }
                }
                case 9: {
                    try {
                        final byte[] array9 = new byte[msg.input().available()];
                        msg.input().read(array9);
                        final ByteArrayInputStream in9 = new ByteArrayInputStream(array9);
                        final DataInputStream opensave9;
                        QuestData.loadQuests(opensave9 = new DataInputStream(in9), true);
                        SaveData.saveBytes(array9, "dataObjQuest");
                        break;
                    }
                    catch (Exception ex9) {
                        ex9.printStackTrace();
                        break;
                    }
                }
                case 10: {
                    try {
                        final byte[] array10 = new byte[msg.input().available()];
                        msg.input().read(array10);
                        final ByteArrayInputStream in10 = new ByteArrayInputStream(array10);
                        final DataInputStream opensave10;
                        Item.readEffectTable(opensave10 = new DataInputStream(in10), true);
                        SaveData.saveBytes(array10, "dataEff");
                        break;
                    }
                    catch (Exception ex10) {
                        ex10.printStackTrace();
                        break;
                    }
                }
                case 11: {
                    try {
                        final byte[] array11 = new byte[msg.input().available()];
                        msg.input().read(array11);
                        final ByteArrayInputStream in11 = new ByteArrayInputStream(array11);
                        final DataInputStream opensave11;
                        Skill.loadDataSkillDefault(opensave11 = new DataInputStream(in11), true);
                        SaveData.saveBytes(array11, "dataSkill_default");
                        break;
                    }
                    catch (Exception ex11) {
                        ex11.printStackTrace();
                        break;
                    }
                }
                case 12: {
                    try {
                        final byte[] array12 = new byte[msg.input().available()];
                        msg.input().read(array12);
                        final ByteArrayInputStream in12 = new ByteArrayInputStream(array12);
                        final DataInputStream opensave12;
                        Skill.loadDataSkillPassive(opensave12 = new DataInputStream(in12), true);
                        SaveData.saveBytes(array12, "dataSkill_passive");
                        break;
                    }
                    catch (Exception ex12) {
                        ex12.printStackTrace();
                        break;
                    }
                }
                case 13: {
                    try {
                        final byte[] array13 = new byte[msg.input().available()];
                        msg.input().read(array13);
                        final ByteArrayInputStream in13 = new ByteArrayInputStream(array13);
                        final DataInputStream opensave13;
                        CharPartLoader.loadCharImage(opensave13 = new DataInputStream(in13), true);
                        SaveData.saveBytes(array13, "datacharImage");
                        break;
                    }
                    catch (Exception ex13) {
                        ex13.printStackTrace();
                        break;
                    }
                }
                case 14: {
                    try {
                        final byte[] array14 = new byte[msg.input().available()];
                        msg.input().read(array14);
                        final ByteArrayInputStream in14 = new ByteArrayInputStream(array14);
                        final DataInputStream opensave14;
                        CommandSender.loadData(opensave14 = new DataInputStream(in14), true);
                        SaveData.saveBytes(array14, "datamisc");
                        break;
                    }
                    catch (Exception ex14) {
                        ex14.printStackTrace();
                        break;
                    }
                }
                // Type 20 has no version check in checkTemplateVersions; unlike the other payload
                // cases it is parsed with the flag false, and it is saved as databoss.
                case 20: {
                    try {
                        final byte[] array15 = new byte[msg.input().available()];
                        msg.input().read(array15);
                        final ByteArrayInputStream in15 = new ByteArrayInputStream(array15);
                        final DataInputStream opensave15;
                        BossMonster.loadBossData(opensave15 = new DataInputStream(in15), false);
                        SaveData.saveBytes(array15, "databoss");
                        break;
                    }
                    catch (Exception ex15) {
                        ex15.printStackTrace();
                        break;
                    }
                }
                case 21: {
                    // Type 21 carries an 8-byte long instead of a data table; the stored delta is
                    // that long minus GameCanvas.clientTime, e.g. 10500 against 10000 gives 500.
                    GameCanvas.serverTimeDelta = msg.input().readLong() - GameCanvas.clientTime;
                    break;
                }
            }
        }
        catch (Exception ex16) {
            // Failures in the payload cases are caught inside each case, so this handler covers
            // the header reads and type 21.
            ex16.printStackTrace();
        }
    }

    /**
     * Message layout: two shorts, a UTF string, an entry count byte, then that many pairs of label
     * string and command byte, and finally a byte whose nonzero value becomes the last argument of
     * open. The two shorts and the string go straight to optionDialog.open with the fixed
     * arguments 2, 0 and true.
     */
    public static void readOptionDialog(final Message msg) {
        try {
            final short n = msg.input().readShort();
            final short n2 = msg.input().readShort();
            final String utf = msg.input().readUTF();
            final byte b = msg.input().readByte();
            final ObjectList list = new ObjectList("Readmess opendialog");
            // The count is a signed byte, so 0 or a raw value above 127 (read as negative) leaves
            // the list empty; a count of 2 reads two label and command pairs before the final
            // byte.
            for (int i = 0; i < b; ++i) {
                final String utf2 = msg.input().readUTF();
                final byte b2 = msg.input().readByte();
                // Each entry is built with a null second argument and keeps the server's command
                // byte in commandId.
                final MenuItem e = new MenuItem(utf2, null);
                e.commandId = b2;
                list.add(e);
            }
            // The final byte is read inside the call, after all entries, so it must follow the
            // entry list in the message.
            GameCanvas.optionDialog.open(list, utf, n, n2, (byte)2, 0, true, msg.input().readByte() != 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The flag byte decides the layout: 1 means two ints follow, written to statSpare1 and
     * statLuk; any other value means three ints, written to statInt, statDex and statSpare5. A
     * flag of 0 needs 12 bytes after it and a flag of 1 only 8; a message that ends early throws,
     * and any field assigned before the failure keeps its new value.
     */
    public static void readViewPosition(final Message msg) {
        try {
            final byte b = msg.input().readByte();
            final int int1 = msg.input().readInt();
            final int int2 = msg.input().readInt();
            if (b == 1) {
                Player.statSpare1 = int1;
                Player.statLuk = int2;
            } else {
                Player.statInt = int1;
                Player.statDex = int2;
                // The third int is read only on this branch, so a flag-1 message must not carry
                // it.
                Player.statSpare5 = msg.input().readInt();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

package game5;

import com.team.sttt.game.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Dispatches server packets that carry versioned template data, dialogs and stat bonuses; every
 * handler reads fields in a fixed order, so each read must match the server's layout exactly.
 */
public final class PacketHandler extends Overlay {
    // For each template the server's version is compared with the stored one:
    // a differing version requests fresh data, an equal one loads the cached record.
    public static void loadTemplates(DataStream dataStream) {
        try {
            // Each version short must be read in this exact order even when its value is not used,
            // because the next template's version follows directly in the stream.
            short itemTemplate = dataStream.getInput().readShort();
            // This string is built and discarded, so it has no effect on state; it only mirrors
            // the comparison below.
            new StringBuffer("---cmd -10   Item_Template:").append(itemTemplate).append("!=").append(Network.cmdShort2).toString();
            if (itemTemplate != Network.cmdShort2) {
                Network.cmdShort2 = itemTemplate;
                // The version is stored before the data arrives, so if the requested packet never
                // comes the client will still treat this template as current on the next check.
                Network.getClient().requestData((byte) 0);
            } else {
                // An equal version loads the record saved by the matching case of onDataPacket;
                // the record name must stay identical in both places.
                DataInputStream input = RecordStorage.openStream("dataItem");
                // The false flag marks a load from local storage, while onDataPacket passes true
                // for data fresh from the server.
                GameItem.loadItemList(input, false);
            }

            short potionTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Potion_Template:").append(potionTemplate).append("!=").append(Network.cmdShort3).toString();
            if (potionTemplate != Network.cmdShort3) {
                Network.cmdShort3 = potionTemplate;
                Network.getClient().requestData((byte) 1);
            } else {
                DataInputStream input = RecordStorage.openStream("dataPotion");
                Potion.loadPotions(input, false);
            }

            short attributeTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Attribute_Template:").append(attributeTemplate).append("!=").append(Network.cmdShort4).toString();
            if (attributeTemplate != Network.cmdShort4) {
                Network.cmdShort4 = attributeTemplate;
                Network.getClient().requestData((byte) 2);
            } else {
                DataInputStream input = RecordStorage.openStream("dataNameAttribute");
                Item.loadNameTable(input, false);
            }

            // Skill data is requested through a separate call rather than requestData, so the
            // fresh packet is expected as type 3 in onDataPacket.
            short skillTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template:").append(skillTemplate).append("!=").append(Network.cmdShort5).toString();
            if (skillTemplate != Network.cmdShort5) {
                Network.cmdShort5 = skillTemplate;
                // The skill request depends on the current player's type; with no player yet, type
                // 2 is used as the fallback.
                if (GameScreen2.Pointer != null) {
                    Network.getClient().requestSkillData(GameScreen2.Pointer.type);
                } else {
                    Network.getClient().requestSkillData((byte) 2);
                }
            } else {
                DataInputStream input = RecordStorage.openStream("dataSkill");
                SkillInfo.loadDataSkill(input, false);
            }

            short monsterTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Monster_Template:").append(monsterTemplate).append("!=").append(Network.cmdShort6).toString();
            if (monsterTemplate != Network.cmdShort6) {
                Network.cmdShort6 = monsterTemplate;
                Network.getClient().requestData((byte) 4);
            } else {
                DataInputStream input = RecordStorage.openStream("dataMon");
                Input.loadMonsters(input, false);
            }

            // This version is read only to keep the stream aligned; no data is requested or loaded
            // for it, which matches case 5 in onDataPacket doing nothing.
            dataStream.getInput().readShort();
            // Flag 5 is set unconditionally here because the skipped template above is never
            // fetched.
            Network.getClient().flags[5] = true;

            // The quest version is compared against Network.questTemplate rather than a numbered
            // cmdShort field, unlike the other templates.
            short questTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Quest_Template:").append(questTemplate).append("!=").append(Network.questTemplate).toString();
            if (questTemplate != Network.questTemplate) {
                Network.questTemplate = questTemplate;
                Network.getClient().requestData((byte) 6);
            } else {
                DataInputStream input = RecordStorage.openStream("dataQuestItem");
                QuestItem.loadQuestItems(input, false);
            }

            short charPartTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   ChrPart_Template:").append(charPartTemplate).append("!=").append(Network.cmdShort7).toString();
            if (charPartTemplate != Network.cmdShort7) {
                Network.cmdShort7 = charPartTemplate;
                Network.getClient().requestData((byte) 7);
            } else {
                DataInputStream input = RecordStorage.openStream("charPart");
                CharPartLoader.loadCharPartsVersion(input, false);
            }

            short tableMapTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   TableMap_Template:").append(tableMapTemplate).append("!=").append(Network.cmdShort8).toString();
            if (tableMapTemplate != Network.cmdShort8) {
                Network.cmdShort8 = tableMapTemplate;
                Network.getClient().requestData((byte) 8);
            } else {
                DataInputStream input = RecordStorage.openStream("tablemap");
                TileMap.loadMapTable(input, false);
            }

            short objQuestTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   objQuest_Template:").append(objQuestTemplate).append("!=").append(Network.cmdShort9).toString();
            if (objQuestTemplate != Network.cmdShort9) {
                Network.cmdShort9 = objQuestTemplate;
                Network.getClient().requestData((byte) 9);
            } else {
                DataInputStream input = RecordStorage.openStream("dataObjQuest");
                QuestEntry.loadQuests(input, false);
            }

            short effTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Eff_Template:").append(effTemplate).append("!=").append(Network.cmdShort10).toString();
            if (effTemplate != Network.cmdShort10) {
                Network.cmdShort10 = effTemplate;
                Network.getClient().requestData((byte) 10);
            } else {
                DataInputStream input = RecordStorage.openStream("dataEff");
                Item.loadEffectTable(input, false);
            }

            short skillDefaultTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template_Default:").append(skillDefaultTemplate).append("!=").append(Network.cmdShort11).toString();
            if (skillDefaultTemplate != Network.cmdShort11) {
                Network.cmdShort11 = skillDefaultTemplate;
                Network.getClient().requestData((byte) 11);
            } else {
                DataInputStream input = RecordStorage.openStream("dataSkill_default");
                SkillInfo.loadDataSkillDefault(input, false);
            }

            short skillPassiveTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template_Passive:").append(skillPassiveTemplate).append("!=").append(Network.cmdShort12).toString();
            if (skillPassiveTemplate != Network.cmdShort12) {
                Network.cmdShort12 = skillPassiveTemplate;
                Network.getClient().requestData((byte) 12);
            } else {
                DataInputStream input = RecordStorage.openStream("dataSkill_passive");
                SkillInfo.loadDataSkillPassive(input, false);
            }

            short charImageTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   ChrImage_Template:").append(charImageTemplate).append("!=").append(Network.cmdShort13).toString();
            if (charImageTemplate != Network.cmdShort13) {
                Network.cmdShort13 = charImageTemplate;
                Network.getClient().requestData((byte) 13);
            } else {
                DataInputStream input = RecordStorage.openStream("datacharImage");
                CharPartLoader.loadCharImageVersion(input, false);
            }

            short miscTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   misc_Template:").append(miscTemplate).append("!=").append(Network.cmdShort14).toString();
            if (miscTemplate != Network.cmdShort14) {
                Network.cmdShort14 = miscTemplate;
                Network.getClient().requestData((byte) 14);
            } else {
                DataInputStream input = RecordStorage.openStream("datamisc");
                Network.loadMisc(input, false);
            }

            // Only when the main screen is showing does a finished version check continue into a
            // login attempt.
            if (GameCanvas.currentScreen == GameCanvas.mainScreen) {
                LoginScreen.connected = true;
                GameCanvas.closeDialog("ReadMessage check_version_game_data()");
                // A typed name takes priority; with an empty name field the saved credentials are
                // used instead.
                if (GameCanvas.mainScreen.nameField.getText().length() > 0) {
                    GameCanvas.mainScreen.attemptLogin(false, GameCanvas.mainScreen.nameField.getText(), GameCanvas.mainScreen.passwordField.getText());
                } else {
                    GameCanvas.mainScreen.attemptLogin(false, LoginScreen.savedName, LoginScreen.savedPassword);
                }
            }

            // From here on the state changes apply whether or not a login was started above.
            LoadingScreen.playing = true;
            GameMidlet.counter = 0;
            // The trailing short is optional: if the packet ends before it, the exception is
            // swallowed and the counter stays 0.
            try {
                GameMidlet.counter = dataStream.getInput().readShort();
            } catch (Exception e) {}

            GameCanvas.closeDialog("check version data");
            new StringBuffer("---cmd -10 end:  ").append(GameMidlet.counter).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the body of a template requested in loadTemplates; the leading type byte matches
     * the byte passed to requestData, and 3 matches requestSkillData.
     */
    public final void onDataPacket(DataStream data) {
        try {
            new StringBuffer("-----------size getdata:").append(data.getInput().available()).toString();
            // The type byte must be consumed first so that the remaining bytes are exactly the
            // template body.
            byte type = data.getInput().readByte();
            new StringBuffer("-typedata:").append(type).toString();
            switch (type) {
                case 0:
                    try {
                        DataStream stream = data;
                        // The buffer is sized from available(), so it holds everything left in the
                        // packet after the type byte; an empty body gives a zero-length buffer
                        // that is still parsed and saved.
                        byte[] buffer = new byte[stream.getInput().available()];
                        // A single read call is used to fill the buffer, and its return count is
                        // not checked.
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        // The data is parsed from a copy of the bytes so the same raw bytes can
                        // then be saved unchanged.
                        GameItem.loadItemList(input, true);
                        // Saving happens only after a successful parse, so an exception in the
                        // loader keeps the old record in storage.
                        RecordStorage.saveBytes(buffer, "dataItem");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 1:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Potion.loadPotions(input, true);
                        RecordStorage.saveBytes(buffer, "dataPotion");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 2:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Item.loadNameTable(input, true);
                        RecordStorage.saveBytes(buffer, "dataNameAttribute");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 3:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        SkillInfo.loadDataSkill(input, true);
                        RecordStorage.saveBytes(buffer, "dataSkill");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 4:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Input.loadMonsters(input, true);
                        RecordStorage.saveBytes(buffer, "dataMon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 5:
                    // Type 5 carries nothing to load, matching the version that loadTemplates
                    // reads but never requests.
                    return;
                case 6:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        QuestItem.loadQuestItems(input, true);
                        RecordStorage.saveBytes(buffer, "dataQuestItem");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 7:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        CharPartLoader.loadCharPartsVersion(input, true);
                        RecordStorage.saveBytes(buffer, "charPart");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 8:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        TileMap.loadMapTable(input, true);
                        RecordStorage.saveBytes(buffer, "tablemap");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 9:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        QuestEntry.loadQuests(input, true);
                        RecordStorage.saveBytes(buffer, "dataObjQuest");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 10:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Item.loadEffectTable(input, true);
                        RecordStorage.saveBytes(buffer, "dataEff");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 11:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        SkillInfo.loadDataSkillDefault(input, true);
                        RecordStorage.saveBytes(buffer, "dataSkill_default");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 12:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        SkillInfo.loadDataSkillPassive(input, true);
                        RecordStorage.saveBytes(buffer, "dataSkill_passive");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 13:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        CharPartLoader.loadCharImageVersion(input, true);
                        RecordStorage.saveBytes(buffer, "datacharImage");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 14:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Network.loadMisc(input, true);
                        RecordStorage.saveBytes(buffer, "datamisc");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 20:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        // Boss data is loaded with false even though it arrives from the server,
                        // unlike every other case here.
                        BossMonster.loadBossData(input, false);
                        RecordStorage.saveBytes(buffer, "databoss");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 21:
                    // Type 21 is a time sync: the server time minus the last frame time becomes
                    // the tick base. For example, a server time of 100000 and a frame time of 40
                    // give 99960.
                    long serverTime = data.getInput().readLong();
                    GameCanvas.lastTickTime = serverTime - GameCanvas.lastFrameTime;
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a server-defined dialog: a position, a title, a counted list of options and an
     * auto-close flag, in that order.
     */
    public static void openDialog(DataStream data) {
        try {
            short dialogX = data.getInput().readShort();
            short dialogY = data.getInput().readShort();
            String title = data.getInput().readUTF();
            // The count is a signed byte, so a value of 0 or less produces an empty option list,
            // and at most 127 options can be read.
            byte optionCount = data.getInput().readByte();
            ObjectList options = new ObjectList("Readmess opendialog");
            for (int i = 0; i < optionCount; i++) {
                String optionText = data.getInput().readUTF();
                byte optionValue = data.getInput().readByte();
                MenuItem menuItem = new MenuItem(optionText, null);
                // The option's server value is stored in targetY, where the dialog can read it
                // back when an option is chosen.
                menuItem.targetY = optionValue;
                options.add(menuItem);
            }
            // Any nonzero byte enables auto-close.
            byte autoClose = data.getInput().readByte();
            GameCanvas.dialogPanel.show(options, title, dialogX, dialogY, (byte) 2, 0, true, autoClose != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads stat bonuses; the packet length depends on the type byte, with two ints for type 1 and
     * three ints for any other type.
     */
    public static void applyViewport(DataStream data) {
        try {
            byte statType = data.getInput().readByte();
            int bonus1 = data.getInput().readInt();
            int bonus2 = data.getInput().readInt();
            // Type 1 sets only evasion and luck; every other type sets dodge, hit and magic and
            // reads an extra int for magic.
            if (statType == 1) {
                Player.bonusEva = bonus1;
                Player.bonusLuck = bonus2;
            } else {
                Player.bonusDodge = bonus1;
                Player.bonusHit = bonus2;
                Player.bonusMagic = data.getInput().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static short cachedShort;
    private static byte cachedByte;
}

/*
 * Decodes individual server messages from a DataStream and applies them to client state: combat
 * text, player stats, the character-select list, quests, actor appearance, buffs, dialogs and map
 * highlights. Each handler reads its fields from stream.getInput() in a fixed wire order and then
 * writes to shared statics such as GameScreen.player, GameScreen.charList,
 * CharSelectScreen.characters, PlayerCharacter.quests and WorldMapScreen.highlightedPoints. Every
 * method catches any exception and prints its stack trace, so a short or malformed message leaves
 * whatever was updated before the failure in place. readQuestList builds quests through readQuest,
 * readQuestDetail and readQuestSummary. Those helpers use the instance field classId to narrow
 * wrap widths, and readQuestDetail calls readRewardList for reward items.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class PacketHandler extends Hud {
    /**
     * Subtracted from PopupMenu.contentWidth when quest titles are wrapped. For example, a content
     * width of 200 gives a wrap width of 185.
     */
    private int classId = 15;
    private static byte state;

    /**
     * Reads all five fields before looking up the target, so the whole record is consumed even
     * when the target is not found. Colour code starts at 3 and becomes 2 for hitType 1. Negative
     * damage with hitType 0 gives 1, or 5 if the target is the player. Example: hitType 0, damage
     * -40 on the player shows "-40" in colour 5 and sets state 3. Damage 25 with hitType 1 shows
     * "+25" in colour 2.
     */
    public static void showHitText(DataStream stream) {
        try {
            byte hitType = stream.getInput().readByte();
            int damageValue = stream.getInput().readInt();
            int expReward = stream.getInput().readInt();
            int targetId = stream.getInput().readInt();
            byte targetSide = stream.getInput().readByte();
            Actor targetActor = Actor.findActor(targetId, targetSide);
            if (targetActor == null) return;
            String text = null;
            byte colorCode = 3;
            if (hitType == 1) colorCode = 2;
            // Zero counts as a gain here, so it shows "+0" and does not change the actor's state.
            if (damageValue >= 0) {
                text = new StringBuffer().append("+").append(damageValue).toString();
            } else {
                text = new StringBuffer().append(damageValue).toString();
                if (hitType == 0) {
                    colorCode = 1;
                    if (targetActor.isPlayer) colorCode = 5;
                }
                targetActor.setState(3);
            }
            // The text is anchored half the actor's height above its position. For example, posY
            // 100 and height 40 place it at y 80.
            GameScreen.addText(text, targetActor.posX, targetActor.posY - targetActor.height / 2, colorCode);
            targetActor.applyStatus(hitType, expReward);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Status 0 carries five fields and status 1 carries a single short. Any other status reads
     * nothing after the first byte.
     */
    public static void handleStatUpdate(DataStream stream) {
        try {
            byte status = stream.getInput().readByte();
            if (status == 0) {
                byte statVal = stream.getInput().readByte();
                byte regenPct = stream.getInput().readByte();
                short hpVal = stream.getInput().readShort();
                short mpVal = stream.getInput().readShort();
                byte flag = stream.getInput().readByte();
                GameScreen.player.setAnimState(hpVal, mpVal, flag);
                String unitStr = PlayerCharacter.formatRank(regenPct);
                // The label is a sign, the value, the rank text from formatRank, then "%". For
                // example, statVal 5 gives "+5" followed by the unit and "%", and statVal -3 gives
                // "-3…%".
                String label = new StringBuffer().append(statVal >= 0 ? "+" : "").append(statVal).append(unitStr).append("%").toString();
                // A zero value normally prints as "+0", so "-0" is substituted when regenPct is
                // negative.
                if (statVal == 0 && regenPct < 0) label = new StringBuffer().append("-0").append(unitStr).append("%").toString();
                GameScreen.hud.showFloatText(label);
            } else if (status == 1) {
                short effectId = stream.getInput().readShort();
                // In this branch the short becomes the first argument to setAnimState, and the
                // other two arguments are zero.
                GameScreen.player.setAnimState(effectId, (short) 0, (byte) 0);
                GameScreen.addEffectOnChar(0x9a, 0, GameScreen.player.posX, GameScreen.player.posY, GameScreen.player, 0, 0, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All four ints are read before the null check, so the message is fully consumed even when
     * there is no player yet.
     */
    public static void updatePlayerStats(DataStream stream) {
        try {
            int maxHp = stream.getInput().readInt();
            int maxMp = stream.getInput().readInt();
            int curHp = stream.getInput().readInt();
            int curMp = stream.getInput().readInt();
            if (GameScreen.player == null) return;
            GameScreen.player.maxHpSave = maxHp;
            GameScreen.player.maxMpSave = maxMp;
            GameScreen.player.hp = curHp;
            GameScreen.player.mp = curMp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadInventory(DataStream stream) {
        try {
            // The list is cleared before reading. A failure partway through leaves only the
            // entries read so far, and the panel refresh at the end is skipped.
            CharSelectScreen.characters.clear();
            // The count is a signed byte, so a zero or negative value leaves the list empty.
            int count = stream.getInput().readByte();
            for (int i = 0; i < count; i++) {
                int charId = stream.getInput().readInt();
                String charName = stream.getInput().readUTF();
                byte charClass = stream.getInput().readByte();
                Actor entry = new PreviewActor(charId, charName, charClass, (byte) 0, 0, 0);
                short levelVal = stream.getInput().readShort();
                short gradeVal = stream.getInput().readShort();
                short colorVal = stream.getInput().readShort();
                short stateVal = stream.getInput().readShort();
                short rarityVal = stream.getInput().readShort();
                short zoneVal = stream.getInput().readShort();
                // The wire order is level, grade, colour, state, rarity, zone. setPlacement takes
                // level, state, rarity, zone, colour, grade, so the arguments are reordered here.
                entry.setPlacement(levelVal, stateVal, rarityVal, zoneVal, colorVal, gradeVal);
                CharSelectScreen.characters.add(entry);
            }
            MainCanvas.charPanel.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Category 1 replaces the whole quest list. Category 5 marks one quest completed. Category 6
     * rewrites one quest's texts. Any other category reads nothing further. Whatever the category,
     * every actor in charList refreshes its quest marker afterwards.
     */
    public final void readQuestList(DataStream stream) {
        try {
            ItemList quests = new ItemList("Readmess questList");
            byte category = stream.getInput().readByte();
            MainQuest entry;
            // Three counted sections follow in order: quests read by readQuest (type 0), by
            // readQuestDetail (type 1 or 2), and by readQuestSummary (type -1).
            if (category == 1) {
                short listCount = stream.getInput().readShort();
                for (int i = 0; i < listCount; i++) {
                    entry = readQuest(stream);
                    // Quest ids 10 and 21 clear PlayerCharacter.potionsLoaded.
                    if (entry.id == 10 || entry.id == 21) PlayerCharacter.potionsLoaded = false;
                    quests.add(entry);
                }
                listCount = stream.getInput().readShort();
                for (int i = 0; i < listCount; i++) {
                    entry = readQuestDetail(stream);
                    quests.add(entry);
                }
                listCount = stream.getInput().readShort();
                for (int i = 0; i < listCount; i++) {
                    entry = readQuestSummary(stream);
                    quests.add(entry);
                }
                // The shared list is swapped in only after all three sections have been read, so a
                // failure keeps the previous list.
                PlayerCharacter.quests = quests;
                MainCanvas.questPanel.refresh();
                MainCanvas.endDialog("ReadMessage list_quest");
            } else if (category == 5) {
                short questId = stream.getInput().readShort();
                entry = MainQuest.findById(questId);
                // This applies the same completion step that readQuestDetail performs when its
                // completed flag is set: type 2, and questId switched to altQuestId.
                if (entry != null && entry.id == questId) {
                    entry.type = 2;
                    if (entry.questId != entry.altQuestId) entry.questId = entry.altQuestId;
                }
            } else if (category == 6) {
                short questId = stream.getInput().readShort();
                entry = MainQuest.findById(questId);
                if (entry != null) {
                    entry.nameText = stream.getInput().readUTF();
                    entry.infoText = stream.getInput().readUTF();
                    // Visible quests get a task line with the info text plus a location line. If
                    // entry.level is outside MapManager.stringTable, the catch drops the location
                    // line.
                    if (entry.visible) {
                        try {
                            entry.nameText = new StringBuffer().append(entry.nameText).append(Strings.questTaskLabel).append(": ").append(entry.infoText).append("\n").append(Strings.locationLabel).append(" ").append(MapManager.stringTable[entry.level]).toString();
                        } catch (Exception ex) {
                            entry.nameText = new StringBuffer().append(entry.nameText).append(Strings.questTaskLabel).append(": ").append(entry.infoText).toString();
                        }
                    } else {
                        // For hidden quests a failed location lookup is swallowed, which leaves
                        // nameText as the raw text just read.
                        try {
                            entry.nameText = new StringBuffer().append(entry.nameText).append(Strings.questTaskLabel).append(" ").append(Strings.locationLabel).append(" ").append(MapManager.stringTable[entry.level]).toString();
                        } catch (Exception ex) {
                        }
                    }
                    if (entry.items.size() > 0) {
                        entry.nameText = new StringBuffer().append(entry.nameText).append("\n").append(Strings.rewardLabel).toString();
                    }
                    // Wrapped to the popup width minus 4 into optionTexts, the lines shown for the
                    // quest's details.
                    if (entry.nameText != null) entry.optionTexts = Font.defaultFont.wrap(entry.nameText, PopupMenu.popupWidth - 4);
                }
            }
            for (int i = 0; i < GameScreen.charList.size(); i++) {
                Actor actor = (Actor) GameScreen.charList.get(i);
                actor.updateQuestMarker();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wire order: id, title, state byte, questId int, description, level short, info text. It
     * returns null only if the id cannot be read; a later failure returns a partly filled quest.
     */
    private MainQuest readQuest(DataStream stream) {
        MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.titleText = stream.getInput().readUTF();
            quest.state = stream.getInput().readByte();
            quest.questId = stream.getInput().readInt();
            quest.descText = stream.getInput().readUTF();
            quest.level = stream.getInput().readShort();
            quest.infoText = stream.getInput().readUTF();
            // Visibility depends only on questId. For example, 5000 is visible and 100000000 is
            // not.
            quest.visible = quest.questId < 100000000;
            if (quest.visible) {
                try {
                    // Built like readQuestList's category 6 text but with the hint label, and
                    // without the text read from the stream in front.
                    quest.nameText = new StringBuffer().append(Strings.questHintLabel).append(": ").append(quest.infoText).append("\n").append(Strings.locationLabel).append(" ").append(MapManager.stringTable[quest.level]).toString();
                } catch (Exception ex) {
                    quest.nameText = new StringBuffer().append(Strings.questHintLabel).append(": ").append(quest.infoText).toString();
                }
            } else {
                try {
                    quest.nameText = new StringBuffer().append(Strings.questHintLabel).append(" ").append(Strings.locationLabel).append(" ").append(MapManager.stringTable[quest.level]).toString();
                } catch (Exception ex) {
                }
            }
            quest.rewardText = "";
            quest.targetText = "";
            // The title is wrapped with a font chosen from quest.phase and style 2, at
            // contentWidth minus classId.
            quest.optionLines = Hud.fontFor(quest.phase, 2).wrap(quest.titleText, PopupMenu.contentWidth - classId);
            quest.updatePhase();
            if (quest.nameText != null) {
                quest.optionTexts = Font.defaultFont.wrap(quest.nameText, PopupMenu.popupWidth - 4);
            }
            quest.type = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Wire order: id, title, state, one ignored byte, questId, description, name text, reward
     * text, altQuestId, target text, rewards of kind 1, rewards of kind 2, level, completed flag,
     * info text.
     */
    private MainQuest readQuestDetail(DataStream stream) {
        MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.titleText = stream.getInput().readUTF();
            quest.state = stream.getInput().readByte();
            stream.getInput().readByte();
            quest.questId = stream.getInput().readInt();
            quest.descText = stream.getInput().readUTF();
            quest.nameText = "";
            quest.nameText = stream.getInput().readUTF();
            quest.rewardText = stream.getInput().readUTF();
            quest.altQuestId = stream.getInput().readInt();
            quest.targetText = stream.getInput().readUTF();
            // Kind 1 reads the currency block and potions only, and kind 2 reads only game items.
            quest.items = readRewardList(stream, 1);
            quest.maybeItems = readRewardList(stream, 2);
            quest.level = stream.getInput().readShort();
            boolean completed = stream.getInput().readBoolean();
            quest.infoText = stream.getInput().readUTF();
            // This first visibility value uses the questId as read and decides which format
            // nameText gets below.
            quest.visible = quest.questId < 100000000;
            if (quest.visible) {
                try {
                    quest.nameText = new StringBuffer().append(quest.nameText).append(Strings.questTaskLabel).append(": ").append(quest.infoText).append("\n").append(Strings.locationLabel).append(" ").append(MapManager.stringTable[quest.level]).toString();
                } catch (Exception ex) {
                    quest.nameText = new StringBuffer().append(quest.nameText).append(Strings.questTaskLabel).append(": ").append(quest.infoText).toString();
                }
            } else {
                try {
                    quest.nameText = new StringBuffer().append(quest.nameText).append(Strings.questTaskLabel).append(" ").append(Strings.locationLabel).append(" ").append(MapManager.stringTable[quest.level]).toString();
                } catch (Exception ex) {
                }
            }
            // The reward label line is added only when the kind-1 reward list is non-empty.
            if (quest.items.size() > 0) {
                quest.nameText = new StringBuffer().append(quest.nameText).append("\n").append(Strings.rewardLabel).toString();
            }
            String opt = quest.titleText;
            // A completed quest becomes type 2 and takes altQuestId as its questId. An open one
            // becomes type 1.
            if (completed) {
                quest.type = 2;
                if (quest.questId != quest.altQuestId) quest.questId = quest.altQuestId;
            } else {
                quest.type = 1;
            }
            quest.optionLines = Hud.fontFor(quest.phase, 2).wrap(opt, PopupMenu.contentWidth - classId);
            quest.updatePhase();
            if (quest.nameText != null) quest.optionTexts = Font.defaultFont.wrap(quest.nameText, PopupMenu.popupWidth - 4);
            // Visibility is recomputed after the possible swap to altQuestId, so a completed
            // quest's final flag follows altQuestId.
            quest.visible = quest.questId < 100000000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Only the id and title are sent. nameText is set to "", so optionTexts comes from wrapping an
     * empty string.
     */
    private MainQuest readQuestSummary(DataStream stream) {
        MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.titleText = stream.getInput().readUTF();
            String opt = quest.titleText;
            quest.optionLines = Hud.fontFor(quest.phase, 2).wrap(opt, PopupMenu.contentWidth - classId);
            quest.updatePhase();
            quest.type = -1;
            quest.nameText = "";
            if (quest.nameText != null) quest.optionTexts = Font.defaultFont.wrap(quest.nameText, PopupMenu.popupWidth - 4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * which selects the sections to read: 0 reads both the currency/potion block and the item
     * block, 1 reads only the first, and 2 or more reads only items. The caller must pass the same
     * kind the server wrote, or the stream falls out of step.
     */
    private static ItemList readRewardList(DataStream stream, int which) {
        ItemList list = new ItemList();
        try {
            // An int and two shorts each become a display item with type 5 and ids -1, -2 and -3,
            // added only when the value is non-zero.
            if (which < 2) {
                int vThbt = stream.getInput().readInt();
                if (vThbt != 0) {
                    Item codeItem = new Item((byte) 5, (short) -1, (short) 0);
                    codeItem.icon = 2;
                    codeItem.iconIndex = 76;
                    codeItem.tradable = true;
                    codeItem.itemName = MathUtil.iconById(vThbt);
                    list.add(codeItem);
                }
                short vGold = stream.getInput().readShort();
                if (vGold != 0) {
                    Item goldDisplay = new Item((byte) 5, (short) -2, (short) 0);
                    goldDisplay.icon = 5;
                    goldDisplay.iconIndex = 13;
                    goldDisplay.itemName = MathUtil.iconById(vGold);
                    list.add(goldDisplay);
                }
                short vCoin = stream.getInput().readShort();
                if (vCoin != 0) {
                    Item coinDisplay = new Item((byte) 5, (short) -3, (short) 0);
                    coinDisplay.icon = 1;
                    coinDisplay.iconIndex = 15;
                    coinDisplay.itemName = MathUtil.iconById(vCoin);
                    list.add(coinDisplay);
                }
                int potionCount = stream.getInput().readByte();
                for (int j = 0; j < potionCount; j++) {
                    short potionId = stream.getInput().readShort();
                    short potionQty = stream.getInput().readShort();
                    // If the known potion is locked, a fresh potion copies its data and gets the
                    // reward quantity. Otherwise a new potion is built from the known one's use
                    // data and appended to the shared Potion.potions registry.
                    Item existingPotion = Potion.getPotion(potionId);
                    Potion p = null;
                    if (existingPotion.locked) {
                        p = new Potion((byte) 4, potionId, (short) 0);
                        p.setData(existingPotion.iconIndex, existingPotion.itemName, existingPotion.stars, existingPotion.subtitle, existingPotion.description, existingPotion.category, existingPotion.setBonus, existingPotion.maxDurability, existingPotion.extraStat, existingPotion.altIconIndex);
                        p.setUseData(potionQty, existingPotion.attack, existingPotion.defense, existingPotion.price, (byte) 0, "");
                        p.addFullDetails(existingPotion.description, null, null, null);
                    } else {
                        p = new Potion((byte) 4, potionId, (short) 0, false);
                        p.setUseData(potionQty, existingPotion.attack, existingPotion.defense, existingPotion.price, (byte) 0, "");
                        p.setAttributes(null, null, null);
                        Potion.potions.add(p);
                    }
                    list.add(p);
                }
            }
            // Each game item is either copied from a locked known definition or created new and
            // appended to GameItem.itemDefs.
            if (which == 0 || which >= 2) {
                int count = stream.getInput().readByte();
                for (int k = 0; k < count; k++) {
                    short itemId = stream.getInput().readShort();
                    Item existing = GameItem.getById(itemId);
                    GameItem item = null;
                    if (existing.locked) {
                        item = new GameItem((byte) 3, itemId, (short) 0);
                        item.setInfo(existing.iconIndex, existing.itemName, existing.description, existing.reqLevel, existing.stars, existing.grade, existing.icon, existing.weight, existing.subtype);
                    } else {
                        item = new GameItem((byte) 3, itemId, (short) 0);
                        GameItem.itemDefs.add(item);
                    }
                    list.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Type 0 recolours every non-player actor with the given id, not just the first match. Types 1
     * and 2 set the player's name and chat style. Other types read nothing more.
     */
    public static void handleNpcDialog(DataStream stream) {
        try {
            byte type = stream.getInput().readByte();
            if (type == 0) {
                int npcId = stream.getInput().readInt();
                byte colorVal = stream.getInput().readByte();
                for (int i = 0; i < GameScreen.charList.size(); i++) {
                    Actor actor = (Actor) GameScreen.charList.get(i);
                    if (actor.type == 0 && actor.id == npcId) {
                        actor.setChatColor(colorVal);
                    }
                }
            } else if (type == 1) {
                short nameStyle = stream.getInput().readShort();
                GameScreen.player.nameStyle = nameStyle;
            } else if (type == 2) {
                short chatStyle = stream.getInput().readShort();
                GameScreen.player.chatStyle = chatStyle;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The pending dialog is closed before any field is read, so it closes even if the message is
     * malformed.
     */
    public final void handleSellItem(DataStream stream) {
        try {
            MainCanvas.endDialog("ReadMessage sell_item");
            byte listId = stream.getInput().readByte();
            byte slot = stream.getInput().readByte();
            short itemId = stream.getInput().readShort();
            int qty = 0;
            // The quantity int is present only when slot is 1; otherwise qty stays 0.
            if (slot == 1) qty = stream.getInput().readInt();
            String reply = stream.getInput().readUTF();
            byte returnType = Item.toSlotType(slot);
            Item target = null;
            ItemList source = listFor(listId);
            target = Item.findItemByKind(returnType, itemId, source);
            // On small screens a missing item produces a not-found dialog. On larger screens it is
            // silently ignored.
            if (MainCanvas.smallScreen) {
                if (target != null) {
                    MainCanvas.showDialog(reply, target, qty, listId);
                    return;
                }
                MainCanvas.showSimpleDialog(new StringBuffer().append(Strings.notFoundPrefix).append(" ").append(Strings.notFoundSuffix).toString(), false);
                return;
            }
            if (target == null) return;
            MainCanvas.showMessageDialog(reply, target, qty, listId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only message type 0 is acted on. Channels 0, 1, 3 and 4 are handled, and any other channel
     * consumes just the two header bytes.
     */
    public static void skipPacket(DataStream stream) {
        try {
            byte msgType = stream.getInput().readByte();
            byte channel = stream.getInput().readByte();
            if (msgType == 0) {
                if (channel == 0) {
                    short infoType = stream.getInput().readShort();
                    String infoText = stream.getInput().readUTF();
                    MainCanvas.showMessage(infoType, (byte) 0, infoText);
                } else if (channel == 1) {
                    MainCanvas.systemMenu.setState((byte) 0);
                } else if (channel == 3) {
                    byte effectDir = stream.getInput().readByte();
                    // The effect is placed half the screen width right of the shared layer's
                    // origin and a third of the screen height down.
                    int effectX = BaseScreen.sharedLayerA.posX + GameCanvas.halfTilesWidth;
                    int effectY = BaseScreen.sharedLayerA.posY + GameCanvas.screenTilesHeight / 3;
                    GameScreen.addEffectOnChar(0x93, 0, effectX, effectY, null, 0, 0, effectDir);
                } else if (channel == 4) {
                    byte covenantType = stream.getInput().readByte();
                    // covenantType 1 selects 201, 2 selects 203, and any other value keeps 202.
                    // The effect is centred on the screen, and targetInfo is cleared.
                    int effId = 202;
                    if (covenantType == 1) effId = 201;
                    else if (covenantType == 2) effId = 203;
                    InGameScreen.targetInfo = null;
                    int cx = BaseScreen.sharedLayerA.posX + GameCanvas.halfTilesWidth;
                    int cy = BaseScreen.sharedLayerA.posY + GameCanvas.halfTilesHeight;
                    GameScreen.addEffectAt(effId, 1, cx, cy, 0, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reads one int from the stream and ignores it.
    public static void discardInt(DataStream stream) {
        try {
            stream.getInput().readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The lookup always uses side 0. updateType 1 carries a single short for the back body part,
     * and any other type carries the six placement shorts in the same order as loadInventory.
     */
    public static void updateActor(DataStream stream) {
        try {
            byte updateType = stream.getInput().readByte();
            int actorId = stream.getInput().readInt();
            Actor actor = Actor.findActor(actorId, (byte) 0);
            if (actor == null) return;
            if (updateType == 1) {
                actor.bodyPartBack = stream.getInput().readShort();
            } else {
                short levelVal = stream.getInput().readShort();
                short gradeVal = stream.getInput().readShort();
                short colorVal = stream.getInput().readShort();
                short stateVal = stream.getInput().readShort();
                short rarityVal = stream.getInput().readShort();
                short zoneVal = stream.getInput().readShort();
                actor.setPlacement(levelVal, stateVal, rarityVal, zoneVal, colorVal, gradeVal);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * cmd 0 clears one effect from an actor. cmd 1 builds an effect from a source actor onto a
     * list of targets and spawns it into charList.
     */
    public static void handleBuffUpdate(DataStream stream) {
        try {
            byte cmd = stream.getInput().readByte();
            if (cmd == 0) {
                byte targetFlag = stream.getInput().readByte();
                int targetId = stream.getInput().readInt();
                short effectId = stream.getInput().readShort();
                Actor actor = Actor.findActor(targetId, targetFlag);
                if (actor == null) return;
                actor.clearAttackEffects(effectId);
            } else if (cmd == 1) {
                byte fromFlag = stream.getInput().readByte();
                int fromId = stream.getInput().readInt();
                short effectId = stream.getInput().readShort();
                Actor source = Actor.findActor(fromId, fromFlag);
                if (source == null) return;
                int count = stream.getInput().readByte();
                // If the count is zero or negative, nothing is spawned.
                if (count <= 0) return;
                ItemList targets = new ItemList("Readmess buff");
                short extra1 = -1;
                short extra2 = -1;
                for (int j = 0; j < count; j++) {
                    byte tType = stream.getInput().readByte();
                    int tId = stream.getInput().readInt();
                    int tHp = stream.getInput().readInt();
                    int tMaxHp = stream.getInput().readInt();
                    // The extra int is sent only for targets of type 0. When such a target is
                    // found, the value is stored in its maxHpSave.
                    int tMaxMp = -1;
                    if (tType == 0) tMaxMp = stream.getInput().readInt();
                    byte chainCount = stream.getInput().readByte();
                    // extra1 and extra2 keep the pair from the last target whose chainCount was
                    // positive, or -1 if none was. For example, if the first target sends 7 and 9
                    // and the second has chainCount 0, the effect gets 7 and 9.
                    if (chainCount > 0) {
                        extra1 = stream.getInput().readShort();
                        extra2 = stream.getInput().readShort();
                    }
                    QuestEntry enemy = new QuestEntry(tId, tType);
                    enemy.setPosition(tHp, tMaxHp);
                    targets.add(enemy);
                    Actor targetActor = Actor.findActor(tId, tType);
                    if (targetActor != null && tMaxMp != -1) {
                        targetActor.maxHpSave = tMaxMp;
                    }
                }
                Creature effect = new Creature(effectId, source, null, (short) -1, targets, extra1, extra2);
                GameScreen.spawnFromDef(effect, GameScreen.charList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the highlighted points array with a new one of the signed byte size read first,
     * then sets the item panel count and refreshes that panel.
     */
    public static void loadShortTable(DataStream stream) {
        try {
            byte tableSize = stream.getInput().readByte();
            WorldMapScreen.highlightedPoints = new short[tableSize];
            for (int i = 0; i < tableSize; i++) {
                WorldMapScreen.highlightedPoints[i] = stream.getInput().readShort();
            }
            MainCanvas.itemPanel.count = stream.getInput().readByte();
            MainCanvas.itemPanel.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

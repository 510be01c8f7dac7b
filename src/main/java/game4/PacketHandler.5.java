/*
 * Decodes server packets read from a ByteStreamHolder's data input and applies them to static game
 * state: floating numbers, percent bubbles, the main character's rectangle and hit points, the
 * character-select list, quests, stat flags, sell prompts, screen effects, actor appearance, buff
 * effects and minimap points. Each handler reads fields in the fixed order the packet lays them
 * out, branching on a leading operation byte where there is one. The three quest readers share the
 * instance field code as a wrap margin, and readActiveQuest calls readInventorySlots twice for its
 * item lists. Every method catches any Exception and prints it, so a short or malformed packet
 * stops that method partway without propagating.
 */
package game4;

// This file is one excerpt of the PacketHandler class, the part that reads server packets for
// floating text, percent messages, player rectangle and stats, item and potion lists, quests,
// sell results, system messages, entity updates, buffs and skill slots.
// Member used here but declared in another part:
//   private static ObjectList selectBuffer(byte type)
public final class PacketHandler extends HudRenderer {

    /**
     * Horizontal margin subtracted from PlayerListPanel.contentWidth when a quest title is
     * wrapped; with 15, a content width of 200 wraps titles at 185.
     */
    private int code = 15;

    private static short lastId;

    private static byte lastType;

    /**
     * Reads an operation byte, a signed change value, a resulting value and the target's id and
     * type, then floats the change above the target and passes the resulting value to it. All five
     * fields are read before the null check, so an unknown target still consumes the whole
     * payload.
     */
    public static void showFloatText(ByteStreamHolder holder) {
        try {
            byte operation = holder.getDataInput().readByte();
            int value = holder.getDataInput().readInt();
            int finalValue = holder.getDataInput().readInt();
            int objId = holder.getDataInput().readInt();
            byte objType = holder.getDataInput().readByte();
            Actor target = Actor.findByIdAndType(objId, objType);
            if (target == null) {
                return;
            }

            String displayText = null;
            // Default colour is 3, and operation 1 switches it to 2 before the sign of the value
            // is considered.
            int colorType = 3;
            if (operation == 1) {
                colorType = 2;
            }

            // Zero and positive values get an explicit plus, so 25 shows as "+25"; a negative
            // value already carries its minus sign when converted, so -25 shows as "-25".
            if (value >= 0) {
                displayText = new StringBuffer().append("+").append(value).toString();
            } else {
                displayText = new StringBuffer().append(value).toString();
                // Only a negative value with operation 0 switches the colour to 1, or to 5 when
                // the target is elite; a negative value with operation 1 keeps colour 2.
                if (operation == 0) {
                    colorType = 1;
                    if (target.isElite) {
                        colorType = 5;
                    }
                }
                // Every negative value puts the target into action 3, whatever the operation.
                target.setAction(3);
            }
            // The text is anchored at the target's x and at half its height above posY.
            GameScreen.showTextMessage(displayText, target.posX, target.posY - target.height / 2, (byte) colorType);
            // Runs after the text is queued and uses the server's resulting value rather than
            // adding the change locally.
            target.applyValueChange(operation, finalValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Operation 0 reads a signed percent byte, a suffix byte and three posture fields, updates the
     * main character's posture and shows a bubble; operation 1 reads one short used as the
     * posture's first field with the others zeroed, and plays effect 154 on the main character.
     * Any other operation reads nothing more.
     */
    public static void showPercentMessage(ByteStreamHolder holder) {
        try {
            byte operation = holder.getDataInput().readByte();
            if (operation == 0) {
                byte percentValue = holder.getDataInput().readByte();
                byte suffix = holder.getDataInput().readByte();
                short level = holder.getDataInput().readShort();
                short subLevel = holder.getDataInput().readShort();
                byte extra = holder.getDataInput().readByte();
                GameScreen.mainChar.setPosture(level, subLevel, extra);

                String suffixText = Player.formatAmount(suffix);
                String prefix = percentValue >= 0 ? "+" : "";
                // The bubble text is sign prefix, percent byte, formatted suffix, then a percent
                // sign; a percent of 0 counts as non-negative and gets "+".
                String dialogText = new StringBuffer().append(prefix).append(percentValue).append(suffixText).append("%").toString();
                // With a zero whole part and a negative suffix the plain format would start with
                // "+0", so the text is rebuilt as "-0" followed by the suffix and percent sign.
                if (percentValue == 0 && suffix < 0) {
                    dialogText = new StringBuffer().append("-0").append(suffixText).append("%").toString();
                }
                GameScreen.uiManager.showBubble(dialogText);
                return;
            }
            if (operation == 1) {
                short skillId = holder.getDataInput().readShort();
                GameScreen.mainChar.setPosture(skillId, (short) 0, (byte) 0);
                GameScreen.addBzEffectToChar(154, 0, GameScreen.mainChar.posX, GameScreen.mainChar.posY, GameScreen.mainChar, 0, 0, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads all four ints before checking mainChar, so the payload is consumed even when there is
     * no main character; the values are then copied straight onto it without range checks.
     */
    public static void setPlayerRect(ByteStreamHolder holder) {
        try {
            int offsetX = holder.getDataInput().readInt();
            int offsetY = holder.getDataInput().readInt();
            int healthValue = holder.getDataInput().readInt();
            int maxHealth = holder.getDataInput().readInt();
            if (GameScreen.mainChar == null) {
                return;
            }
            GameScreen.mainChar.rectX = offsetX;
            GameScreen.mainChar.rectY = offsetY;
            GameScreen.mainChar.hp = healthValue;
            GameScreen.mainChar.maxHp = maxHealth;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces SelectCharScreen.characters with the entries in the packet and then shows
     * battleScreen. The list is cleared first, so a count of 0 leaves it empty; the count is a
     * signed byte, so a value above 127 reads as negative and the loop adds nothing.
     */
    public static void readItemList(ByteStreamHolder holder) {
        try {
            SelectCharScreen.characters.clear();
            byte count = holder.getDataInput().readByte();
            for (int i = 0; i < count; i++) {
                int displayId = holder.getDataInput().readInt();
                String name = holder.getDataInput().readUTF();
                byte level = holder.getDataInput().readByte();
                // Each entry is built from its id, name and level before its six layer shorts are
                // read.
                Actor entry = new MessageBox(displayId, name, level, (byte) 0, 0, 0);
                short layerA = holder.getDataInput().readShort();
                short layerB = holder.getDataInput().readShort();
                short layerC = holder.getDataInput().readShort();
                short layerD = holder.getDataInput().readShort();
                short layerE = holder.getDataInput().readShort();
                short layerF = holder.getDataInput().readShort();
                // The shorts read in order A to F are passed as A, D, E, F, C, B; readEntityUpdate
                // passes its six fields in the same order, first, fourth, fifth, sixth, third,
                // second.
                entry.applyPosition(layerA, layerD, layerE, layerF, layerC, layerB);
                SelectCharScreen.characters.add(entry);
            }
            GameCanvas.battleScreen.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Operation 1 rebuilds Player.quests from three counted sections read in order, available,
     * active and locked, each parsed by its own reader. Operation 5 marks one existing quest as
     * type 2 and moves its npc to its target; operation 6 replaces one quest's texts and rewraps
     * them. Other operations read nothing more, and every actor in playerList then refreshes its
     * quest marker.
     */
    public final void readQuestList(ByteStreamHolder holder) {
        try {
            ObjectList itemList = new ObjectList("Readmess questList");
            byte operationType = holder.getDataInput().readByte();
            if (operationType == 1) {
                MainQuest key;

                short availableCount = holder.getDataInput().readShort();
                for (int i = 0; i < availableCount; ++i) {
                    key = readQuestEntry(holder);
                    // Reading quest id 10 or 21 among the available entries clears
                    // Player.skillsLoaded.
                    if (key.questId == 10 || key.questId == 21) {
                        Player.skillsLoaded = false;
                    }
                    itemList.add(key);
                }
                short activeCount = holder.getDataInput().readShort();
                for (int i = 0; i < activeCount; ++i) {
                    key = readActiveQuest(holder);
                    itemList.add(key);
                }
                short lockedCount = holder.getDataInput().readShort();
                for (int i = 0; i < lockedCount; ++i) {
                    key = readIdleQuest(holder);
                    itemList.add(key);
                }
                // The list is assigned only after all three sections have been read, so an
                // exception partway leaves the previous Player.quests in place.
                Player.quests = itemList;
                GameCanvas.questTab.refresh();
                GameCanvas.closeDialog("ReadMessage list_quest");
            } else if (operationType == 5) {
                MainQuest key2;
                short questId = holder.getDataInput().readShort();
                key2 = MainQuest.findById(questId);
                // An unknown id is ignored; a found quest becomes type 2 and takes targetId as its
                // npcId.
                if (key2 != null && key2.questId == questId) {
                    key2.questType = 2;
                    if (key2.npcId != key2.targetId) {
                        key2.npcId = key2.targetId;
                    }
                }
            } else if (operationType == 6) {
                MainQuest key2;
                short updateId = holder.getDataInput().readShort();
                key2 = MainQuest.findById(updateId);
                if (key2 != null) {
                    // Progress and intro texts come as two strings, and the progress text is then
                    // extended with labels.
                    key2.progressText = holder.getDataInput().readUTF();
                    key2.introText = holder.getDataInput().readUTF();
                    // Active quests get the task label, intro and a map-name line; if groupId
                    // falls outside mapNames the catch keeps the intro but drops the map line.
                    // Inactive quests get only the label and map, and if that fails they keep the
                    // raw progress text.
                    if (key2.active) {
                        try {
                            key2.progressText = new StringBuffer(String.valueOf(key2.progressText)).append(Strings.questTaskLabel).append(": ").append(key2.introText).append("\n").append(Strings.mapLabel).append(" ").append(TileMap.mapNames[key2.groupId]).toString();
                        } catch (Exception e) {
                            key2.progressText = new StringBuffer(String.valueOf(key2.progressText)).append(Strings.questTaskLabel).append(": ").append(key2.introText).toString();
                        }
                    } else {
                        try {
                            key2.progressText = new StringBuffer(String.valueOf(key2.progressText)).append(Strings.questTaskLabel).append(" ").append(Strings.mapLabel).append(" ").append(TileMap.mapNames[key2.groupId]).toString();
                        } catch (Exception e2) {
                        }
                    }
                    // A note line is appended whenever the quest has any items listed.
                    if (key2.items.size() > 0) {
                        key2.progressText = new StringBuffer(String.valueOf(key2.progressText)).append("\n").append(Strings.questItemsNote).toString();
                    }
                    if (key2.progressText != null && key2.progressText != null) {
                        // The progress text is rewrapped to the info box width minus 4 so
                        // extraLines matches the new text.
                        key2.extraLines = Fonts.defaultFont.wrapText(key2.progressText, PlayerListPanel.boxWidth - 4);
                    }
                }
            }
            int actorIndex = 0;
            Actor allActor = null;


            // Runs after every operation, including ones that changed nothing.
            while (actorIndex < GameScreen.playerList.size()) {
                allActor = (Actor) GameScreen.playerList.get(actorIndex);
                allActor.updateQuestMarker();
                ++actorIndex;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses an available quest: id, title, status, npc id, done text, group id and intro, in that
     * order, then derives display text. Exceptions are printed and the quest is returned partly
     * filled, or null if the failure came before it was constructed.
     */
    private MainQuest readQuestEntry(ByteStreamHolder holder) {
        short quest_id = 0;
        MainQuest quest = null;
        try {
            quest_id = holder.getDataInput().readShort();
            quest = new MainQuest(quest_id);
            quest.titleText = holder.getDataInput().readUTF();
            quest.status = holder.getDataInput().readByte();
            quest.npcId = holder.getDataInput().readInt();
            quest.doneText = holder.getDataInput().readUTF();
            quest.groupId = holder.getDataInput().readShort();
            quest.introText = holder.getDataInput().readUTF();
            // npcId below 100000000 sets active, which decides whether the intro text is included
            // in progressText.
            quest.active = quest.npcId < 100000000;
            if (quest.active) {
                try {
                    quest.progressText = new StringBuffer(String.valueOf(Strings.newQuestLabel)).append(": ").append(quest.introText).append("\n").append(Strings.mapLabel).append(" ").append(TileMap.mapNames[quest.groupId]).toString();
                } catch (Exception e) {
                    quest.progressText = new StringBuffer(String.valueOf(Strings.newQuestLabel)).append(": ").append(quest.introText).toString();
                }
            } else {
                try {
                    quest.progressText = new StringBuffer(String.valueOf(Strings.newQuestLabel)).append(" ").append(Strings.mapLabel).append(" ").append(TileMap.mapNames[quest.groupId]).toString();
                } catch (Exception e2) {
                }
            }
            // Available entries carry no reward or hint text, so both are set empty.
            quest.rewardText = "";
            quest.hintText = "";
            Menu sideTabFont = HudRenderer.getFont(quest.iconState, 2);
            // The title is wrapped with the font chosen from the quest's iconState before
            // updateIconState runs.
            quest.optionLines = sideTabFont.wrapText(quest.titleText, PlayerListPanel.contentWidth - code);
            quest.updateIconState();
            if (quest.progressText != null && quest.progressText != null) {
                quest.extraLines = Fonts.defaultFont.wrapText(quest.progressText, PlayerListPanel.boxWidth - 4);
            }
            // Type 0 marks entries from this reader; readActiveQuest sets 1 or 2 and readIdleQuest
            // sets -1.
            quest.questType = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Builds an item list whose sections depend on one: below 2 reads three amounts and a potion
     * list, 0 or 2 and above reads an equipment list, so 0 reads both, 1 only the first and 2 only
     * the second. readActiveQuest calls it with 1 and then 2, so the two blocks arrive as separate
     * lists.
     */
    private static ObjectList readInventorySlots(ByteStreamHolder holder, int one) {
        ObjectList sendItems = new ObjectList();
        try {
            if (one < 2) {
                // Each of the three amounts becomes a pseudo-item with id -1, -2 or -3 and a fixed
                // icon and sprite, but only when non-zero; a zero amount is still read and adds
                // nothing.
                int g = holder.getDataInput().readInt();
                if (g != 0) {
                    Item entry = new Item((byte) 5, (short) -1, (short) 0);
                    entry.iconId = 2;
                    entry.spriteId = 76;
                    entry.identified = true;
                    entry.label = MathUtil.toText(g);
                    sendItems.add(entry);
                }
                short h = holder.getDataInput().readShort();
                if (h != 0) {
                    Item entry = new Item((byte) 5, (short) -2, (short) 0);
                    entry.iconId = 5;
                    entry.spriteId = 13;
                    entry.label = MathUtil.toText(h);
                    sendItems.add(entry);
                }
                h = holder.getDataInput().readShort();
                if (h != 0) {
                    Item entry = new Item((byte) 5, (short) -3, (short) 0);
                    entry.iconId = 1;
                    entry.spriteId = 15;
                    entry.label = MathUtil.toText(h);
                    sendItems.add(entry);
                }
                // The potion count is a signed byte, so a value above 127 reads as negative and
                // skips the loop.
                int gg = holder.getDataInput().readByte();
                for (int i = 0; i < gg; ++i) {
                    short itemId = holder.getDataInput().readShort();
                    short stack = holder.getDataInput().readShort();
                    Item item = Potion.forId(itemId);
                    Potion item2;
                    // When the looked-up template is flagged, every template field is copied into
                    // a fresh Potion along with its detail lines; otherwise a bare Potion gets
                    // only its stack and timings and is added to Potion.vecPotions.
                    if (item.flagged) {
                        item2 = new Potion((byte) 4, itemId, (short) 0);
                        item2.setPotionInfo(item.spriteId, item.label, item.effect, item.extraText, item.description, item.category, item.bonusCount, item.duration, item.maxStack, item.altSpriteId);
                        item2.setTimings(stack, item.attackMin, item.attackMax, item.price, (byte) 0, "");
                        item2.addDetailLines(item.description, null, null, null);
                    } else {
                        item2 = new Potion((byte) 4, itemId, (short) 0, false);
                        item2.setTimings(stack, item.attackMin, item.attackMax, item.price, (byte) 0, "");
                        item2.setTables(null, null, null);
                        Potion.vecPotions.add(item2);
                    }
                    sendItems.add(item2);
                }
            }
            if (one == 0 || one >= 2) {
                // The equipment count is another signed byte; each entry is a single short id.
                int gg = holder.getDataInput().readByte();
                for (int i = 0; i < gg; ++i) {
                    short index = holder.getDataInput().readShort();
                    Item item4 = Item2.getOrCreate(index);
                    Item2 item6;
                    // Flagged templates are copied in full; otherwise the new Item2 is added to
                    // Item2.pendingItems without details.
                    if (item4.flagged) {
                        item6 = new Item2((byte) 3, index, (short) 0);
                        item6.setDetails(item4.spriteId, item4.label, item4.description, item4.level, item4.effect, item4.rank, item4.iconId, item4.power, item4.slot);
                    } else {
                        item6 = new Item2((byte) 3, index, (short) 0);
                        Item2.pendingItems.add(item6);
                    }
                    sendItems.add(item6);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendItems;
    }

    /**
     * Parses an active quest, which carries more than an available one: after status one byte is
     * skipped, then npc id, done text, progress, reward, target id, hint, the two item lists,
     * group id, a completion flag and intro are read in that order. A complete quest gets type 2
     * with its npcId moved to targetId, otherwise type 1.
     */
    private MainQuest readActiveQuest(ByteStreamHolder holder) {
        short quest_id = 0;
        MainQuest quest = null;
        try {
            quest_id = holder.getDataInput().readShort();
            quest = new MainQuest(quest_id);
            quest.titleText = holder.getDataInput().readUTF();
            quest.status = holder.getDataInput().readByte();
            holder.getDataInput().readByte();
            quest.npcId = holder.getDataInput().readInt();
            quest.doneText = holder.getDataInput().readUTF();
            quest.progressText = "";
            quest.progressText = holder.getDataInput().readUTF();
            quest.rewardText = holder.getDataInput().readUTF();
            quest.targetId = holder.getDataInput().readInt();
            quest.hintText = holder.getDataInput().readUTF();
            // Mode 1 and then mode 2 read the first block of amounts and potions and then the
            // equipment list.
            quest.items = readInventorySlots(holder, 1);
            quest.maybeItems = readInventorySlots(holder, 2);
            quest.groupId = holder.getDataInput().readShort();
            boolean isComplete = holder.getDataInput().readBoolean();
            quest.introText = holder.getDataInput().readUTF();
            // Computed from the npc id as read, before any move to targetId, and decides the
            // progress text layout.
            quest.active = quest.npcId < 100000000;
            if (quest.active) {
                try {
                    quest.progressText = new StringBuffer(String.valueOf(quest.progressText)).append(Strings.questTaskLabel).append(": ").append(quest.introText).append("\n").append(Strings.mapLabel).append(" ").append(TileMap.mapNames[quest.groupId]).toString();
                } catch (Exception e) {
                    quest.progressText = new StringBuffer(String.valueOf(quest.progressText)).append(Strings.questTaskLabel).append(": ").append(quest.introText).toString();
                }
            } else {
                try {
                    quest.progressText = new StringBuffer(String.valueOf(quest.progressText)).append(Strings.questTaskLabel).append(" ").append(Strings.mapLabel).append(" ").append(TileMap.mapNames[quest.groupId]).toString();
                } catch (Exception e2) {
                }
            }
            // The note is added when the first item list has entries; the second list does not
            // affect it.
            if (quest.items.size() > 0) {
                quest.progressText = new StringBuffer(String.valueOf(quest.progressText)).append("\n").append(Strings.questItemsNote).toString();
            }
            String sss = quest.titleText;
            if (isComplete) {
                quest.questType = 2;
                if (quest.npcId != quest.targetId) {
                    quest.npcId = quest.targetId;
                }
            } else {
                quest.questType = 1;
            }
            Menu sideTabFont = HudRenderer.getFont(quest.iconState, 2);
            quest.optionLines = sideTabFont.wrapText(sss, PlayerListPanel.contentWidth - code);
            quest.updateIconState();
            if (quest.progressText != null && quest.progressText != null) {
                quest.extraLines = Fonts.defaultFont.wrapText(quest.progressText, PlayerListPanel.boxWidth - 4);
            }
            // Recomputed after a complete quest may have taken targetId as npcId; for example
            // npcId 5 with targetId 100000001 builds active-style text but ends with active false.
            quest.active = quest.npcId < 100000000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Locked entries carry only an id and a title; they get type -1, an empty progress text and
     * wrapped title lines.
     */
    private MainQuest readIdleQuest(ByteStreamHolder holder) {
        short quest_id = 0;
        MainQuest quest = null;
        try {
            quest_id = holder.getDataInput().readShort();
            quest = new MainQuest(quest_id);
            quest.titleText = holder.getDataInput().readUTF();
            String sss = quest.titleText;
            Menu sideTabFont = HudRenderer.getFont(quest.iconState, 2);
            quest.optionLines = sideTabFont.wrapText(sss, PlayerListPanel.contentWidth - code);
            quest.updateIconState();
            quest.questType = -1;
            quest.progressText = "";
            if (quest.progressText != null && quest.progressText != null) {
                quest.extraLines = Fonts.defaultFont.wrapText(quest.progressText, PlayerListPanel.boxWidth - 4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
    }

    /**
     * Operation 0 reads an id and a layer and applies the layer to every actor of kind 0 with that
     * serverId, not just the first; operations 1 and 2 each read one short into the main
     * character's subMode or subFlag. Other operations read nothing more.
     */
    public static void readPlayerStat(ByteStreamHolder holder) {
        try {
            byte operation = holder.getDataInput().readByte();
            int id;
            byte layer;
            if (operation == 0) {
                id = holder.getDataInput().readInt();
                layer = holder.getDataInput().readByte();
                Actor actor = null;
                for (int i = 0; i < GameScreen.playerList.size(); i++) {
                    actor = (Actor) GameScreen.playerList.get(i);
                    if (actor.kind == 0 && actor.serverId == id) {
                        actor.setLayer(layer);
                    }
                }
                return;
            }
            if (operation == 1) {
                short mode = holder.getDataInput().readShort();
                GameScreen.mainChar.subMode = mode;
                return;
            }
            if (operation == 2) {
                short flag = holder.getDataInput().readShort();
                GameScreen.mainChar.subFlag = flag;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void readSellItem(ByteStreamHolder holder) {
        try {
            // The sell dialog is closed before reading, so it closes even if the payload then
            // fails to parse.
            GameCanvas.closeDialog("ReadMessage sell_item");
            byte operation = holder.getDataInput().readByte();
            // A second byte of 1 means an int cost follows; any other value leaves cost 0 and no
            // int is read.
            byte more = holder.getDataInput().readByte();
            short target = holder.getDataInput().readShort();
            int cost = 0;
            if (more == 1) {
                cost = holder.getDataInput().readInt();
            }
            String message = holder.getDataInput().readUTF();
            byte kind = Item.toPackedType(more);
            byte source = operation;
            // The second byte is converted with toPackedType to the item kind, and the operation
            // byte picks the buffer searched through selectBuffer.
            Item item = Item.findItemByInstance(kind, target, selectBuffer(source));
            // In lowResMode a missing item shows a not-found dialog; otherwise a missing item
            // shows nothing and the message is dropped.
            if (GameCanvas.lowResMode) {
                if (item != null) {
                    GameCanvas.showOptionDialog(message, item, cost, operation);
                } else {
                    GameCanvas.showSimpleDialog(new StringBuffer(String.valueOf(Strings.itemNotFoundStart)).append(" ").append(Strings.itemNotFoundEnd).toString(), false);
                }
            } else if (item != null) {
                GameCanvas.showOptionMessage(message, item, cost, operation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two bytes select the action; only operation 0 does anything, with objects 0, 1, 3 and 4
     * handled. Any other pair reads nothing more, so further payload bytes are left unread.
     */
    public static void readSystemMessage(ByteStreamHolder holder) {
        try {
            byte operation = holder.getDataInput().readByte();
            byte object = holder.getDataInput().readByte();
            if (operation == 0) {
                if (object == 0) {
                    short message = holder.getDataInput().readShort();
                    String mapName = holder.getDataInput().readUTF();
                    GameCanvas.showMessage(message, (byte) 0, mapName);
                } else if (object == 1) {
                    GameCanvas.pendingMessage.setFlag((byte) 0);
                } else if (object == 3) {
                    // Camera offsets turn the screen point, horizontal centre and a third of the
                    // way down, into world coordinates for effect 147.
                    int x = Screen.sharedA.cameraX + game4.com.team.sttt.MainCanvas.halfWidth;
                    int y = Screen.sharedA.cameraY + game4.com.team.sttt.MainCanvas.screenHeight / 3;
                    byte index = holder.getDataInput().readByte();
                    GameScreen.addBzEffectToChar(147, 0, x, y, null, 0, 0, index);
                } else if (object == 4) {
                    byte kind = holder.getDataInput().readByte();
                    // Kind 1 picks effect 201 and kind 2 picks 203; any other kind keeps 202.
                    int effectId = 202;
                    if (kind == 1) {
                        effectId = 201;
                    } else if (kind == 2) {
                        effectId = 203;
                    }
                    int x = Screen.sharedA.cameraX + game4.com.team.sttt.MainCanvas.halfWidth;
                    int y = Screen.sharedA.cameraY + game4.com.team.sttt.MainCanvas.halfHeight;
                    // activeUnit is cleared before the effect is added at the screen centre.
                    HudScreen.activeUnit = null;
                    GameScreen.addBzEffectWithFlag(effectId, 1, x, y, 0, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Consumes one int and discards it, so the stream advances past this packet's payload.
     */
    public static void skipInt(ByteStreamHolder holder) {
        try {
            holder.getDataInput().readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up actors of type 0 only; an unknown id returns before the rest of the payload is
     * read.
     */
    public static void readEntityUpdate(ByteStreamHolder holder) {
        try {
            byte operation = holder.getDataInput().readByte();
            int objId = holder.getDataInput().readInt();
            Actor target = Actor.findByIdAndType(objId, (byte) 0);
            if (target == null) {
                return;
            }
            // Operation 1 carries a single short stored as extraState; any other value carries six
            // appearance shorts, passed to applyPosition in the same reordered sequence as
            // readItemList.
            if (operation == 1) {
                target.extraState = holder.getDataInput().readShort();
            } else {
                short gender = holder.getDataInput().readShort();
                short posture = holder.getDataInput().readShort();
                short action = holder.getDataInput().readShort();
                short weaponLevel = holder.getDataInput().readShort();
                short armorLevel = holder.getDataInput().readShort();
                short weaponId = holder.getDataInput().readShort();
                target.applyPosition(gender, weaponLevel, armorLevel, weaponId, action, posture);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Operation 0 reads an actor type, id and effect id and removes that effect from the actor;
     * operation 1 reads the same three fields followed by a counted target list and spawns a
     * SkillEffect. An unknown actor returns before anything more is read.
     */
    public static void readBuffs(ByteStreamHolder holder) {
        try {
            byte operation = holder.getDataInput().readByte();
            Actor actor = null;
            if (operation == 0) {
                byte actorType = holder.getDataInput().readByte();
                int id = holder.getDataInput().readInt();
                short effectId = holder.getDataInput().readShort();
                actor = Actor.findByIdAndType(id, actorType);
                if (actor == null) {
                    return;
                }
                actor.removeEffects(effectId);
            } else if (operation == 1) {
                byte actorType = holder.getDataInput().readByte();
                int id = holder.getDataInput().readInt();
                short effectId = holder.getDataInput().readShort();
                actor = Actor.findByIdAndType(id, actorType);
                if (actor == null) {
                    return;
                }
                // The count is a signed byte; zero or a negative value returns without spawning an
                // effect.
                byte targetCount = holder.getDataInput().readByte();
                if (targetCount <= 0) {
                    return;
                }
                ObjectList targets = new ObjectList("Readmess buff");
                // tx and ty keep the last pair read across all targets and stay -1 if no target
                // has entries.
                short tx = -1;
                short ty = -1;
                for (int i = 0; i < targetCount; ++i) {
                    byte objType = holder.getDataInput().readByte();
                    int objId = holder.getDataInput().readInt();
                    int refX = holder.getDataInput().readInt();
                    int refY = holder.getDataInput().readInt();
                    int drawX = -1;
                    // Only type 0 targets carry an extra int, later written to the found actor's
                    // rectX; -1 doubles as the absent marker, so an actual -1 from the server is
                    // not applied.
                    if (objType == 0) {
                        drawX = holder.getDataInput().readInt();
                    }
                    byte countEntries = holder.getDataInput().readByte();
                    if (countEntries > 0) {
                        tx = holder.getDataInput().readShort();
                        ty = holder.getDataInput().readShort();
                    }
                    BuffEntry buffEntry = new BuffEntry(objId, objType);
                    buffEntry.setPosition(refX, refY);
                    targets.add(buffEntry);
                    Actor foundActor = Actor.findByIdAndType(objId, objType);
                    if (foundActor != null && drawX != -1) {
                        foundActor.rectX = drawX;
                    }
                }
                // The effect uses the caster actor, the collected targets and the last point read,
                // and is spawned into playerList.
                SkillEffect skillEffect = new SkillEffect(effectId, actor, null, (short) -1, targets, tx, ty);
                GameScreen.spawnFor(skillEffect, GameScreen.playerList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces IntDataTables.highlightPoints with a new array sized by a signed count byte, fills
     * it, then sets the minimap's commandMode and shows it. A negative count makes the array
     * allocation throw, and the catch leaves the minimap unshown.
     */
    public static void readSkillSlots(ByteStreamHolder holder) {
        try {
            int lenght = holder.getDataInput().readByte();
            IntDataTables.highlightPoints = new short[lenght];
            for (int i = 0; i < lenght; ++i) {
                IntDataTables.highlightPoints[i] = holder.getDataInput().readShort();
            }
            GameCanvas.minimap.commandMode = holder.getDataInput().readByte();
            GameCanvas.minimap.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Decodes server messages read from a DataStream and applies them to client state: floating damage
 * text, stat popups, player vitals, the character-select list, the quest log, item offers, NPC
 * dialogs and screen effects, buffs and spell casts, and a blocked-id table. Each handler reads
 * fields from msg.getDataInput() in a fixed order, so the reads must match the sender's layout
 * exactly; one missing or extra read shifts every later field. The quest handler hands each record
 * to one of three private readers, and readQuestDetails calls readInventoryList twice for its
 * reward lists. Every method catches any Exception and prints it, so changes made before a failed
 * read stay in place.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class MessageHandler extends HudRenderer {
    /**
     * Subtracted from ListPopup.contentWidth when quest names are wrapped, so names wrap 15 pixels
     * narrower than the list content.
     */
    private int classId = 15;
    private static short storedShort;
    private static byte storedByte;

    /**
     * All five fields are read before the entity lookup, so an unknown entity still consumes the
     * whole record. Font index: 3 by default and 2 when flag is 1. When the value is negative and
     * flag is 0 it is 1, or 5 for the local player. For example, -40 with flag 0 on the local
     * player shows "-40" in font 5, and 25 with flag 1 shows "+25" in font 2.
     */
    public static void showDamageNumber(DataStream msg) {
        try {
            byte flag = msg.getDataInput().readByte();
            int damageValue = msg.getDataInput().readInt();
            int itemId = msg.getDataInput().readInt();
            int entityId = msg.getDataInput().readInt();
            byte entityKind = msg.getDataInput().readByte();
            GameEntity entity = GameEntity.find(entityId, entityKind);
            if (entity == null) {
                return;
            }

            int fontIndex = 3;
            if (flag == 1) {
                fontIndex = 2;
            }

            String displayText;
            // Zero counts as a gain here, so it is shown as "+0".
            if (damageValue >= 0) {
                displayText = new StringBuffer().append("+").append(damageValue).toString();
            } else {
                displayText = new StringBuffer().append(damageValue).toString();
                if (flag == 0) {
                    fontIndex = 1;
                    if (entity.isLocalPlayer) {
                        fontIndex = 5;
                    }
                }

                // Only a negative value puts the entity into state 3; gains leave its state alone.
                entity.setState(3);
            }

            // The text is anchored half the entity's height above its position.
            Game2.showFloatingText(displayText, entity.posX, entity.posY - entity.height / 2, (byte)fontIndex);
            entity.applyEffect(flag, itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mode 0 reads five fields and mode 1 reads one short; any other mode reads nothing more and
     * changes nothing.
     */
    public static void applyStatChange(DataStream msg) {
        try {
            byte mode = msg.getDataInput().readByte();
            if (mode == 0) {
                byte intensity = msg.getDataInput().readByte();
                byte skillLevelByte = msg.getDataInput().readByte();
                short skillLevel = msg.getDataInput().readShort();
                short spellId = msg.getDataInput().readShort();
                byte skillId = msg.getDataInput().readByte();
                Game2.Pointer.apply(skillLevel, spellId, skillId);
                String skillText = Player.formatLevel(skillLevelByte);
                String sign = intensity >= 0 ? "+" : "";
                // The text is sign, intensity, the formatted level text and "%". For example,
                // intensity 5 gives "+5…%" and -3 gives "-3…%", because the sign is only prepended
                // for values of zero or more.
                StringBuffer text = new StringBuffer().append(sign).append(intensity).append(skillText).append("%");
                String ret = text.toString();
                // A zero intensity with a negative level byte would otherwise read "+0"; it is
                // rewritten as "-0" so the sign follows the level byte.
                if (intensity == 0 && skillLevelByte < 0) {
                    ret = new StringBuffer().append("-0").append(skillText).append("%").toString();
                }

                Game2.chatPanel.showPopupText(ret);
            } else if (mode == 1) {
                short skillId = msg.getDataInput().readShort();
                // Mode 1 applies only the first value and passes zeros for the other two, then
                // plays effect 154 at the player's current position.
                Game2.Pointer.apply(skillId, (short)0, (byte)0);
                Game2.playEffect(154, 0, Game2.Pointer.posX, Game2.Pointer.posY, Game2.Pointer, 0, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets max HP, defense, HP and MP from four ints. All four are read before the null check, so
     * the stream is consumed even when there is no player object yet.
     */
    public static void setPlayerPosition(DataStream msg) {
        try {
            int maxHp = msg.getDataInput().readInt();
            int defense = msg.getDataInput().readInt();
            int hp = msg.getDataInput().readInt();
            int mp = msg.getDataInput().readInt();
            if (Game2.Pointer == null) {
                return;
            }

            Game2.Pointer.maxHp = maxHp;
            Game2.Pointer.defense = defense;
            Game2.Pointer.hp = hp;
            Game2.Pointer.mp = mp;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadEntities(DataStream msg) {
        try {
            // The old list is cleared before reading, so a failed read leaves a partial list.
            CharSelectScreen.characters.clear();
            // The count is a signed byte, so at most 127 characters are read, and a negative count
            // reads none.
            byte count = msg.getDataInput().readByte();

            for(int i = 0; i < count; ++i) {
                int characterId = msg.getDataInput().readInt();
                String name = msg.getDataInput().readUTF();
                byte actionType = msg.getDataInput().readByte();
                GameEntity character = new ChatPanel(characterId, name, actionType, (byte) 0, 0, 0);
                short entityId = msg.getDataInput().readShort();
                short type1 = msg.getDataInput().readShort();
                // These two values are passed to setAppearance as the last two arguments, in
                // swapped order (type2, then type1).
                short type2 = msg.getDataInput().readShort();
                // the last three values are read while the arguments are evaluated
                character.setAppearance(entityId, msg.getDataInput().readShort(), msg.getDataInput().readShort(), msg.getDataInput().readShort(), type2, type1);
                CharSelectScreen.characters.add(character);
            }

            // The menu is rebuilt only once, after every character has been added.
            GameScreen2.mainMenu.rebuild();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void receiveQuestList(DataStream msg) {
        try {
            ItemList newList = new ItemList("Readmess questList");
            byte mode = msg.getDataInput().readByte();
            short i;
            MainQuest q;
            short questId;
            short n;
            // Mode 1 rebuilds the whole log from three sections, each preceded by a short count:
            // full quests, detailed quests and name-only stubs. Player.quests is replaced only
            // after all three loops finish. A read failure jumps to the catch and keeps the
            // previous list.
            if (mode == 1) {
                n = msg.getDataInput().readShort();

                for(i = 0; i < n; ++i) {
                    q = readQuest(msg);
                    // Receiving quest 10 or 21 in the active section clears Player.ready.
                    if (q.questId == 10 || q.questId == 21) {
                        Player.ready = false;
                    }

                    newList.add(q);
                }

                n = msg.getDataInput().readShort();

                for(i = 0; i < n; ++i) {
                    newList.add(readQuestDetails(msg));
                }

                n = msg.getDataInput().readShort();

                for(i = 0; i < n; ++i) {
                    newList.add(readQuestStub(msg));
                }

                Player.quests = newList;
                GameScreen2.questUi.reload();
                GameScreen2.log("ReadMessage list_quest");
            } else if (mode == 5) {
                questId = msg.getDataInput().readShort();
                q = MainQuest.findByQuestId(questId);
                if (q != null && q.questId == questId) {
                    q.type = 2;
                    if (q.npcId != q.altNpcId) {
                        q.npcId = q.altNpcId;
                    }
                }
            } else if (mode == 6) {
                questId = msg.getDataInput().readShort();
                q = MainQuest.findByQuestId(questId);
                if (q != null) {
                    q.midText = msg.getDataInput().readUTF();
                    q.startText = msg.getDataInput().readUTF();
                    if (q.useAltNpc) {
                        try {
                            // TileMap.nameTable is indexed by stageId. If that index fails, the
                            // catch below rebuilds the text without the location line.
                            q.midText = new StringBuffer(String.valueOf(q.midText)).append(Strings.questDetailPrefix).append(": ").append(q.startText).append("\n").append(Strings.locationLabel).append(" ").append(TileMap.nameTable[q.stageId]).toString();
                        } catch (Exception e) {
                            q.midText = new StringBuffer(String.valueOf(q.midText)).append(Strings.questDetailPrefix).append(": ").append(q.startText).toString();
                        }
                    } else {
                        try {
                            // On failure here the catch does nothing, so midText keeps only the
                            // server text.
                            q.midText = new StringBuffer(String.valueOf(q.midText)).append(Strings.questDetailPrefix).append(" ").append(Strings.locationLabel).append(" ").append(TileMap.nameTable[q.stageId]).toString();
                        } catch (Exception e) {
                        }
                    }

                    if (q.itemList.size() > 0) {
                        q.midText = new StringBuffer(String.valueOf(q.midText)).append("\n").append(Strings.rewardNotice).toString();
                    }

                    if (q.midText != null) {
                        // Wrapped 4 pixels narrower than the popup box.
                        q.extraLines = Font.defaultFont.wrap(q.midText, ListPopup.boxWidth - 4);
                    }
                }
            }

            // Runs after every mode, including unknown ones, so each object can update from the
            // changed quest data.
            for(int index = 0; index < Game2.objects.size(); ++index) {
                GameEntity object = (GameEntity)Game2.objects.get(index);
                object.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Record layout: short id, UTF name, byte status, int npcId, UTF end text, short stage id, UTF
     * start text. The result is a type-0 quest whose description is built locally from those
     * fields. It returns null if construction fails, and a partly filled quest if a later read
     * fails.
     */
    private MainQuest readQuest(DataStream msg) {
        MainQuest quest = null;

        try {
            short id = msg.getDataInput().readShort();
            quest = new MainQuest(id);
            quest.npcName = msg.getDataInput().readUTF();
            quest.status = msg.getDataInput().readByte();
            quest.npcId = msg.getDataInput().readInt();
            quest.endText = msg.getDataInput().readUTF();
            quest.stageId = msg.getDataInput().readShort();
            quest.startText = msg.getDataInput().readUTF();
            // The alternate form, with the start text shown, applies when npcId is below
            // 100000000.
            quest.useAltNpc = quest.npcId < 100000000;
            if (quest.useAltNpc) {
                try {
                    quest.midText = new StringBuffer(String.valueOf(Strings.questPrefix)).append(": ").append(quest.startText).append("\n").append(Strings.locationLabel).append(" ").append(TileMap.nameTable[quest.stageId]).toString();
                } catch (Exception e) {
                    quest.midText = new StringBuffer(String.valueOf(Strings.questPrefix)).append(": ").append(quest.startText).toString();
                }
            } else {
                try {
                    quest.midText = new StringBuffer(String.valueOf(Strings.questPrefix)).append(" ").append(Strings.locationLabel).append(" ").append(TileMap.nameTable[quest.stageId]).toString();
                } catch (Exception e) {
                }
            }

            // The short record carries no reward or finish text, so both are set empty rather than
            // left unset.
            quest.rewardText = "";
            quest.finishText = "";
            Font f = HudRenderer.getFont(quest.displayState, 2);
            quest.altLines = f.wrap(quest.npcName, ListPopup.contentWidth - this.classId);
            quest.refreshDisplayState();
            if (quest.midText != null) {
                quest.extraLines = Font.defaultFont.wrap(quest.midText, ListPopup.boxWidth - 4);
            }

            quest.type = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quest;
    }

    /**
     * listType picks the sections read. Below 2, it reads three currency amounts (int, short,
     * short) and then a byte-counted list of potions. When it is 0 or at least 2, it reads a
     * byte-counted list of equipment ids. So type 0 reads both parts, type 1 reads only currency
     * and potions, and type 2 or more reads only equipment.
     */
    private static ItemList readInventoryList(DataStream msg, int listType) {
        ItemList newList = new ItemList();

        try {
            byte count;
            Item item;
            int i;
            if (listType < 2) {
                int gold = msg.getDataInput().readInt();
                // Each nonzero amount becomes a kind-5 pseudo-item with a fixed negative id (-1,
                // -2 or -3) and fixed image and sprite ids; a zero amount adds nothing.
                if (gold != 0) {
                    item = new Item((byte)5, (short)-1, (short)0);
                    item.imageId = 2;
                    item.spriteId = 76;
                    item.unbound = true;
                    item.icon = MathUtil.lookup(gold);
                    newList.add(item);
                }

                short secondAmount = msg.getDataInput().readShort();
                if (secondAmount != 0) {
                    item = new Item((byte)5, (short)-2, (short)0);
                    item.imageId = 5;
                    item.spriteId = 13;
                    item.icon = MathUtil.lookup(secondAmount);
                    newList.add(item);
                }

                short thirdAmount = msg.getDataInput().readShort();
                if (thirdAmount != 0) {
                    item = new Item((byte)5, (short)-3, (short)0);
                    item.imageId = 1;
                    item.spriteId = 15;
                    item.icon = MathUtil.lookup(thirdAmount);
                    newList.add(item);
                }

                count = msg.getDataInput().readByte();

                for(i = 0; i < count; ++i) {
                    short itemId = msg.getDataInput().readShort();
                    short quantity = msg.getDataInput().readShort();
                    // The profile lookup supplies the potion's stats. A special profile has its
                    // details copied onto a new potion; otherwise a new potion is built without
                    // them and also registered in Potion.potions.
                    Item profile = Potion.getPotion(itemId);
                    Potion potion;
                    if (profile.isSpecial) {
                        potion = new Potion((byte)4, itemId, (short)0);
                        potion.setDetails(profile.spriteId, profile.icon, profile.enchant, profile.notes, profile.description, profile.category, profile.setBonus, profile.fee, profile.cooldown, profile.altSpriteId);
                        // The quantity read from the stream goes in as the first stat; the
                        // remaining stats come from the profile.
                        potion.setStats(quantity, profile.minAttack, profile.maxAttack, profile.value, (byte)0, "");
                        potion.addFullInfo(profile.description, (String)null, (String)null, (byte[])null);
                    } else {
                        potion = new Potion((byte)4, itemId, (short)0, false);
                        potion.setStats(quantity, profile.minAttack, profile.maxAttack, profile.value, (byte)0, "");
                        potion.addFullInfo((String)null, (String)null, (byte[])null);
                        Potion.potions.add(potion);
                    }

                    newList.add(potion);
                }
            }

            if (listType == 0 || listType >= 2) {
                count = msg.getDataInput().readByte();

                for(i = 0; i < count; ++i) {
                    short itemId = msg.getDataInput().readShort();
                    Item profile = Item2.getById(itemId);
                    Item2 equipItem;
                    // Equipment follows the same split: special profiles have their info copied,
                    // and others are added to Item2.itemCatalog.
                    if (profile.isSpecial) {
                        equipItem = new Item2((byte)3, itemId, (short)0);
                        equipItem.setInfo(profile.spriteId, profile.icon, profile.description, profile.slotIndex, profile.enchant, profile.tier, profile.imageId, profile.power, profile.subtype);
                    } else {
                        equipItem = new Item2((byte)3, itemId, (short)0);
                        Item2.itemCatalog.add(equipItem);
                    }

                    newList.add(equipItem);
                }

                return newList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newList;
    }

    /**
     * Record layout: short id, UTF name, byte status, one ignored byte, int npcId, UTF end text,
     * UTF middle text, UTF reward text, int altNpcId, UTF finish text, a type-1 item list, a
     * type-2 item list, short stage id, boolean turned-in flag, UTF start text.
     */
    private MainQuest readQuestDetails(DataStream msg) {
        MainQuest quest = null;

        try {
            short id = msg.getDataInput().readShort();
            quest = new MainQuest(id);
            quest.npcName = msg.getDataInput().readUTF();
            quest.status = msg.getDataInput().readByte();
            // The byte is read and dropped only to keep the following fields aligned.
            msg.getDataInput().readByte();
            quest.npcId = msg.getDataInput().readInt();
            quest.endText = msg.getDataInput().readUTF();
            quest.midText = "";
            quest.midText = msg.getDataInput().readUTF();
            quest.rewardText = msg.getDataInput().readUTF();
            quest.altNpcId = msg.getDataInput().readInt();
            quest.finishText = msg.getDataInput().readUTF();
            // The type-1 list supplies currency and potions and the type-2 list supplies
            // equipment; a nonempty first list also adds the reward notice below.
            quest.itemList = readInventoryList(msg, 1);
            quest.maybeItemList = readInventoryList(msg, 2);
            quest.stageId = msg.getDataInput().readShort();
            boolean turnedIn = msg.getDataInput().readBoolean();
            quest.startText = msg.getDataInput().readUTF();
            quest.useAltNpc = quest.npcId < 100000000;
            // This test still uses the npcId from the stream, before the turned-in switch below.
            if (quest.useAltNpc) {
                try {
                    quest.midText = new StringBuffer(String.valueOf(quest.midText)).append(Strings.questDetailPrefix).append(": ").append(quest.startText).append("\n").append(Strings.locationLabel).append(" ").append(TileMap.nameTable[quest.stageId]).toString();
                } catch (Exception e) {
                    quest.midText = new StringBuffer(String.valueOf(quest.midText)).append(Strings.questDetailPrefix).append(": ").append(quest.startText).toString();
                }
            } else {
                try {
                    quest.midText = new StringBuffer(String.valueOf(quest.midText)).append(Strings.questDetailPrefix).append(" ").append(Strings.locationLabel).append(" ").append(TileMap.nameTable[quest.stageId]).toString();
                } catch (Exception e) {
                }
            }

            if (quest.itemList.size() > 0) {
                quest.midText = new StringBuffer(String.valueOf(quest.midText)).append("\n").append(Strings.rewardNotice).toString();
            }

            String name = quest.npcName;
            // A turned-in quest becomes type 2 and points at altNpcId; any other becomes type 1.
            if (turnedIn) {
                quest.type = 2;
                if (quest.npcId != quest.altNpcId) {
                    quest.npcId = quest.altNpcId;
                }
            } else {
                quest.type = 1;
            }

            Font f = HudRenderer.getFont(quest.displayState, 2);
            quest.altLines = f.wrap(name, ListPopup.contentWidth - this.classId);
            quest.refreshDisplayState();
            if (quest.midText != null) {
                quest.extraLines = Font.defaultFont.wrap(quest.midText, ListPopup.boxWidth - 4);
            }

            // Recomputed because npcId may have just been replaced by altNpcId.
            quest.useAltNpc = quest.npcId < 100000000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quest;
    }

    /**
     * Reads only a short id and a UTF name. It builds a type -1 entry with an empty description,
     * so the list can show the name alone.
     */
    private MainQuest readQuestStub(DataStream msg) {
        MainQuest quest = null;

        try {
            short id = msg.getDataInput().readShort();
            quest = new MainQuest(id);
            quest.npcName = msg.getDataInput().readUTF();
            Font f = HudRenderer.getFont(quest.displayState, 2);
            quest.altLines = f.wrap(quest.npcName, ListPopup.contentWidth - this.classId);
            quest.refreshDisplayState();
            quest.type = -1;
            quest.midText = "";
            if (quest.midText != null) {
                quest.extraLines = Font.defaultFont.wrap(quest.midText, ListPopup.boxWidth - 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quest;
    }

    /**
     * Mode 0 sets the action mode of every object of kind 0 whose id matches. Modes 1 and 2 set
     * the local player's weapon type or armor type from one short.
     */
    public static void setPlayerFlags(DataStream msg) {
        try {
            byte mode = msg.getDataInput().readByte();
            int characterId;
            byte actionType;
            GameEntity entity;
            int i;
            short skillId;
            if (mode == 0) {
                characterId = msg.getDataInput().readInt();
                actionType = msg.getDataInput().readByte();

                for(i = 0; i < Game2.objects.size(); ++i) {
                    entity = (GameEntity)Game2.objects.get(i);
                    if (entity.objectKind == 0 && entity.objectId == characterId) {
                        entity.setMode(actionType);
                    }
                }
            } else if (mode == 1) {
                skillId = msg.getDataInput().readShort();
                Game2.Pointer.weaponType = skillId;
            } else if (mode == 2) {
                skillId = msg.getDataInput().readShort();
                Game2.Pointer.armorType = skillId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The price is present only when panelType is 1, and is 0 otherwise. The item is searched for
     * in the inventory list chosen by mode, using the group mapped from panelType.
     */
    public final void receiveSellItem(DataStream msg) {
        try {
            GameScreen2.log("ReadMessage sell_item");
            byte mode = msg.getDataInput().readByte();
            byte panelType = msg.getDataInput().readByte();
            short panelId = msg.getDataInput().readShort();
            int price = 0;
            if (panelType == 1) {
                price = msg.getDataInput().readInt();
            }

            String owner = msg.getDataInput().readUTF();
            byte groupType = Item.mapKindToGroup(panelType);
            ItemList slotList = getInventoryList(mode);
            Item item = Item.findByType(groupType, panelId, slotList);
            // While connected, a missing item gets an on-screen not-found message. Otherwise a
            // missing item is silently ignored, and a found one is offered instead of sold.
            if (GameScreen2.connected) {
                if (item != null) {
                    GameScreen2.sellItem(owner, item, price, mode);
                } else {
                    GameScreen2.showMessage(new StringBuffer(String.valueOf(Strings.itemLabel)).append(" ").append(Strings.notFoundLabel).toString(), false);
                }
            } else if (item != null) {
                GameScreen2.offerItem(owner, item, price, mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void handleNpcAction(DataStream msg) {
        try {
            byte npcId = msg.getDataInput().readByte();
            byte action = msg.getDataInput().readByte();
            // Only records whose first byte is 0 are handled; others return after two bytes and
            // leave the rest unread.
            if (npcId != 0) {
                return;
            }

            if (action == 0) {
                short npcIndex = msg.getDataInput().readShort();
                String message = msg.getDataInput().readUTF();
                GameScreen2.setDialog(npcIndex, (byte)0, message);
            } else if (action == 1) {
                // Action 1 closes the dialog by resetting its panel to state 0. Action 2 and any
                // unlisted action read nothing more.
                GameScreen2.dialogPanel.setState((byte)0);
            } else {
                int effectId;
                if (action == 3) {
                    byte effectType = msg.getDataInput().readByte();
                    // Effect 147 plays at the horizontal screen centre, one third of the way down
                    // from the camera's top.
                    Game2.playEffect(147, 0, Screen.Camera.x + GameCanvas.halfWidth, Screen.Camera.y + GameCanvas.screenHeight / 3, null, 0, 0, effectType);
                } else if (action == 4) {
                    byte type = msg.getDataInput().readByte();
                    // Action 4 picks effect 201 for type 1, 203 for type 2, and 202 for any other
                    // type. It clears the status panel and plays the effect at screen centre.
                    effectId = 202;
                    if (type == 1) {
                        effectId = 201;
                    } else if (type == 2) {
                        effectId = 203;
                    }

                    GameScreen.statusPanel = null;
                    Game2.playEffect(effectId, 1, Screen.Camera.x + GameCanvas.halfWidth, Screen.Camera.y + GameCanvas.halfHeight, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Consumes one int and discards it, keeping the stream aligned.
     */
    public static void ignoreInt(DataStream msg) {
        try {
            int value = msg.getDataInput().readInt();
            value = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateEntityState(DataStream msg) {
        try {
            byte sourceType = msg.getDataInput().readByte();
            int entityId = msg.getDataInput().readInt();
            GameEntity entity;
            // The lookup always uses kind 0 and happens before the rest is read, so an unknown
            // entity leaves the payload unread.
            if ((entity = GameEntity.find(entityId, (byte) 0)) == null) {
                return;
            }

            if (sourceType == 1) {
                short mountTemplateId = msg.getDataInput().readShort();
                entity.mountId = mountTemplateId;
            } else {
                short templateId = msg.getDataInput().readShort();
                // These two values are passed to setAppearance as the last two arguments, in
                // swapped order (posY, then posX).
                short posX = msg.getDataInput().readShort();
                short posY = msg.getDataInput().readShort();
                // the last three values are read while the arguments are evaluated
                entity.setAppearance(templateId, msg.getDataInput().readShort(), msg.getDataInput().readShort(), msg.getDataInput().readShort(), posY, posX);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mode 0 removes one spell effect from an entity. Mode 1 reads a caster, a spell id and a
     * target list, then builds one Spell and casts it against Game2.objects. A missing caster or a
     * count of zero or less ends mode 1 before the targets are read.
     */
    public static void handleBuffs(DataStream msg) {
        try {
            byte mode = msg.getDataInput().readByte();
            byte objectKind;
            int objectId;
            short spellId;
            GameEntity entity;
            byte mapSpellCount;
            byte effectCount;
            ItemList spellInfoList;
            short midEffectId;
            short endEffectId;
            byte z;
            int x;
            int y;
            int effectTarget;
            MapEvent effectInfo;
            if (mode == 0) {
                objectKind = msg.getDataInput().readByte();
                objectId = msg.getDataInput().readInt();
                spellId = msg.getDataInput().readShort();
                entity = GameEntity.find(objectId, objectKind);
                if (entity == null) {
                    return;
                }

                entity.clearEffect(spellId);
            } else if (mode == 1) {
                objectKind = msg.getDataInput().readByte();
                objectId = msg.getDataInput().readInt();
                spellId = msg.getDataInput().readShort();
                entity = GameEntity.find(objectId, objectKind);
                if (entity == null) {
                    return;
                }

                mapSpellCount = msg.getDataInput().readByte();
                if (mapSpellCount <= 0) {
                    return;
                }

                spellInfoList = new ItemList("Readmess buff");
                midEffectId = -1;
                endEffectId = -1;

                // Per target: byte kind, int id, int x, int y, an int HP only when kind is 0, and
                // a byte effect count followed by two shorts when that count is positive.
                for(int i = 0; i < mapSpellCount; ++i) {
                    z = msg.getDataInput().readByte();
                    effectTarget = msg.getDataInput().readInt();
                    x = msg.getDataInput().readInt();
                    y = msg.getDataInput().readInt();
                    int currentHp = -1;
                    if (z == 0) {
                        currentHp = msg.getDataInput().readInt();
                    }

                    effectCount = msg.getDataInput().readByte();
                    if (effectCount > 0) {
                        // These ids are overwritten by each target that carries them, so the last
                        // such target wins, and both stay -1 if none does. For example, target A
                        // with 10 and 11 followed by target B with none gives the spell 10 and 11.
                        midEffectId = msg.getDataInput().readShort();
                        endEffectId = msg.getDataInput().readShort();
                    }

                    effectInfo = new MapEvent(effectTarget, z);
                    effectInfo.setPosition(x, y);
                    spellInfoList.add(effectInfo);
                    GameEntity mapEntity = GameEntity.find(effectTarget, z);
                    if (mapEntity != null && currentHp != -1) {
                        // The HP value is stored into maxHp, and only for targets that exist
                        // locally.
                        mapEntity.maxHp = currentHp;
                    }
                }

                Spell spellCast = new Spell(spellId, entity, null, (short)-1, spellInfoList, midEffectId, endEffectId);
                Game2.castSpell(spellCast, Game2.objects);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces WorldMap.blockedIds with a byte-counted list of shorts, then sets the HUD selection
     * from one more byte and refreshes it. A negative count makes the array allocation throw
     * before the assignment, so the old table stays.
     */
    public static void readShortTable(DataStream msg) {
        try {
            byte count = msg.getDataInput().readByte();
            WorldMap.blockedIds = new short[count];

            for(int i = 0; i < count; ++i) {
                short id = msg.getDataInput().readShort();
                WorldMap.blockedIds[i] = id;
            }

            byte newExp = msg.getDataInput().readByte();
            GameScreen2.hud.selection = newExp;
            GameScreen2.hud.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class PacketHandler extends Overlay {

    private int limit = 15;
    private static short cachedShort;
    private static byte cachedByte;

	public static void onFloatText(DataStream stream) {
        try {
            byte type = stream.getInput().readByte();
            int value = stream.getInput().readInt();
            int duration = stream.getInput().readInt();
            int objId = stream.getInput().readInt();
            byte objType = stream.getInput().readByte();
            Creature obj = Creature.findById(objId, objType);
            // A missing target ends the handler after all five fields are read, so the stream
            // stays aligned for the next message.
            if (obj == null) {
                return;
            }
            String text = null;
            // Style 3 is the default; type 1 gives style 2, and a negative value of type 0 gives
            // style 1, or 5 when the target is the main player.
            byte style = 3;
            if (type == 1) {
                style = 2;
            }
            // Zero counts as non-negative and shows as "+0".
            if (value >= 0) {
                text = new StringBuffer().append("+").append(value).toString();
            } else {
                text = new StringBuffer().append(value).toString();
                if (type == 0) {
                    style = 1;
                    if (obj.isMainPlayer) {
                        style = 5;
                    }
                }
                // Only negative values put the target into state 3.
                obj.setState(3);
            }
            GameScreen2.showFlyText(text, obj.posX, obj.posY - obj.height / 2, style);
            // The timer is set even when the value is zero or positive, using the raw type as the
            // timer slot.
            obj.setTimer(type, duration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	public static void onRatioUpdate(DataStream stream) {
        try {
            byte step = -1;
            // Step 0 reads five fields and step 1 reads one short; any other step reads nothing
            // more.
            if ((step = stream.getInput().readByte()) == 0) {
                byte att = -1;
                byte sub = -1;
                short cons = -1;
                short target = -1;
                att = stream.getInput().readByte();
                sub = stream.getInput().readByte();
                cons = stream.getInput().readShort();
                target = stream.getInput().readShort();
                byte model = stream.getInput().readByte();
                GameScreen2.player.updateRate(cons, target, model);
                // The fraction suffix comes from sub, and the percent sign follows it, so att 5
                // and sub 3 give "+5" plus the suffix plus "%".
                String suffix = Player.formatFraction(sub);
                String text = new StringBuffer().append(att >= 0 ? "+" : "").append(att).append(suffix).append("%").toString();
                // With att 0 and a negative sub the sign would otherwise be lost, because "+0"
                // would be shown; this forces a leading "-0".
                if (att == 0 && sub < 0) {
                    text = new StringBuffer().append("-0").append(suffix).append("%").toString();
                }
                GameScreen2.menuState.showInfo(text);
            } else if (step == 1) {
                short energy = -1;
                energy = stream.getInput().readShort();
                // Step 1 passes zero for the target and model, so only the energy value carries
                // meaning.
                GameScreen2.player.updateRate(energy, (short) 0, (byte)0);
                GameScreen2.addEffect(154, 0, GameScreen2.player.posX, GameScreen2.player.posY, GameScreen2.player, 0, 0, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	public static void onPositionUpdate(DataStream stream) {
        try {
            int pos0 = -1;
            int pos1 = -1;
            int pos2 = -1;
            int pos3 = -1;
            // All four ints are read before the null check, so the stream is consumed even when
            // there is no player.
            pos0 = stream.getInput().readInt();
            pos1 = stream.getInput().readInt();
            pos2 = stream.getInput().readInt();
            pos3 = stream.getInput().readInt();
            if (GameScreen2.player == null) {
                return;
            }
            // The fields arrive in the order max HP, HP, max MP, MP.
            GameScreen2.player.maxHp = pos0;
            GameScreen2.player.hp = pos1;
            GameScreen2.player.maxMp = pos2;
            GameScreen2.player.mp = pos3;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	public static void onItemList(DataStream stream) {
        try {
            // The list is cleared before reading, so a count of zero leaves it empty and a failure
            // partway leaves only the entries read so far.
            GameScreen.otherPlayers.clear();
            // The count is a signed byte, so a value above 127 reads as negative and the loop does
            // not run.
            byte count = stream.getInput().readByte();
            for (int i = 0; i < count; i++) {
                int uid = stream.getInput().readInt();
                String name = stream.getInput().readUTF();
                byte role = stream.getInput().readByte();
                Creature creature = new PlayerAvatar(uid, name, role, (byte)0, 0, 0);
                short startX = -1;
                short startY = -1;
                short endX = -1;
                short endY = -1;
                short speed = -1;
                short dir = -1;
                // The wire order is speed, dir, endY, startX, startY, endX, which differs from the
                // argument order of moveStep.
                speed = stream.getInput().readShort();
                dir = stream.getInput().readShort();
                endY = stream.getInput().readShort();
                startX = stream.getInput().readShort();
                startY = stream.getInput().readShort();
                endX = stream.getInput().readShort();
                creature.moveStep(speed, startX, startY, endX, endY, dir);
                GameScreen.otherPlayers.add(creature);
            }
            GameCanvas.battleScreen.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	public final void onQuestList(DataStream stream) {
        try {
            ObjectList qlist = new ObjectList("Readmess questList");
            byte cmdType = stream.getInput().readByte();
            if (cmdType == 1) {
                MainQuest q;
                short size = stream.getInput().readShort();
                for (int i = 0; i < size; i++) {
                    q = readQuest(stream);
                    // Quests 10 and 21 turn the tutorial flag off when they appear in the first
                    // group.
                    if (q.id == 10 || q.id == 21) {
                        Player.tutorialShown = false;
                    }
                    qlist.add(q);
                }
                // The three groups arrive in order: new quests, full quests, brief quests, each
                // with its own short count.
                size = stream.getInput().readShort();
                for (int i = 0; i < size; i++) {
                    q = readQuestFull(stream);
                    qlist.add(q);
                }
                size = stream.getInput().readShort();
                for (int i = 0; i < size; i++) {
                    q = readQuestBrief(stream);
                    qlist.add(q);
                }
                // The list is replaced only after all three groups are read; an exception before
                // this keeps the old list.
                Player.quest = qlist;
                GameCanvas.questPanel.reload();
                GameCanvas.closeDialog("ReadMessage list_quest");
            } else if (cmdType == 5) {
                short questId = stream.getInput().readShort();
                MainQuest q;
                // Marking a quest finished sets status 2 and raises progress to the goal.
                if ((q = MainQuest.findById(questId)) != null && q.id == questId) {
                    q.status = 2;
                    if (q.progress != q.goal) {
                        q.progress = q.goal;
                    }
                }
            } else if (cmdType == 6) {
                short questId = stream.getInput().readShort();
                MainQuest q;
                if ((q = MainQuest.findById(questId)) != null) {
                    q.info = stream.getInput().readUTF();
                    q.npcName = stream.getInput().readUTF();
                    if (q.hasCount) {
                        // The lookup in mapNames can throw for an unknown map id; the catch then
                        // builds the text without the map line.
                        try {
                            String p = q.info;
                            q.info = new StringBuffer().append(p).append(Images.questActivePrefix).append(": ").append(q.npcName).append("\n").append(Images.mapLabel).append(" ").append(TileMap.mapNames[q.mapId]).toString();
                        } catch (Exception ex) {
                            String p = q.info;
                            q.info = new StringBuffer().append(p).append(Images.questActivePrefix).append(": ").append(q.npcName).toString();
                        }
                    } else {
                        try {
                            String p = q.info;
                            q.info = new StringBuffer().append(p).append(Images.questActivePrefix).append(" ").append(Images.mapLabel).append(" ").append(TileMap.mapNames[q.mapId]).toString();
                        } catch (Exception ex) {
                        }
                    }
                    // rewards must be non-null here; a null list throws and ends the handler
                    // through the outer catch.
                    if (q.rewards.size() > 0) {
                        String p = q.info;
                        q.info = new StringBuffer().append(p).append("\n").append(Images.rewardLabel).toString();
                    }
                    if (q.info != null) {
                        q.infoLines = Font.main.wrapText(q.info, ChoiceMenu.innerWidth - 4);
                    }
                }
            }
            // Every creature's quest marker is refreshed after any command type, including unknown
            // ones.
            for (int i = 0; i < GameScreen2.playerList.size(); i++) {
                Creature creature = (Creature)GameScreen2.playerList.get(i);
                creature.refreshQuestState();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	private MainQuest readQuest(DataStream stream) {
		MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.title = stream.getInput().readUTF();
            quest.questType = stream.getInput().readByte();
            quest.progress = stream.getInput().readInt();
            quest.summary = stream.getInput().readUTF();
            quest.mapId = stream.getInput().readShort();
            quest.npcName = stream.getInput().readUTF();
            // A progress value of 100000000 or more means the quest has no count, and the NPC line
            // is omitted.
            quest.hasCount = quest.progress < 100000000;
            if (quest.hasCount) {
                try {
                    quest.info = new StringBuffer().append(Images.questNewPrefix).append(": ").append(quest.npcName).append("\n").append(Images.mapLabel).append(" ").append(TileMap.mapNames[quest.mapId]).toString();
                } catch (Exception ex) {
                    quest.info = new StringBuffer().append(Images.questNewPrefix).append(": ").append(quest.npcName).toString();
                }
            } else {
                try {
                    quest.info = new StringBuffer().append(Images.questNewPrefix).append(" ").append(Images.mapLabel).append(" ").append(TileMap.mapNames[quest.mapId]).toString();
                } catch (Exception ex) {
                }
            }
            quest.startText = "";
            quest.endText = "";
            // The title width is the frame width minus limit, which is 15, so a frame width of 200
            // wraps at 185.
            quest.titleLines = Overlay.getFont(quest.color, 2).wrapText(quest.title, ChoiceMenu.frameWidth - limit);
            quest.layout();
            if (quest.info != null) {
                quest.infoLines = Font.main.wrapText(quest.info, ChoiceMenu.innerWidth - 4);
            }
            quest.status = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null if reading the id fails, or a partly filled quest if a later field fails.
        return quest;
	}
    
	private static ObjectList readRewards(DataStream stream, int type) {
        ObjectList list = new ObjectList();
        try {
            // Types 0 and 1 read coin, xu, exp and potions; types 0 and 2 or higher read items;
            // type 0 reads both.
            if (type < 2) {
                int coin = stream.getInput().readInt();
                // A zero amount is skipped, so its field is consumed but no entry is added.
                if (coin != 0) {
                    // The negative ids -1, -2 and -3 mark the coin, xu and exp entries.
                    Item item = new Item((byte)5, (short)-1, (short)0);
                    item.color = 2;
                    item.iconId = 76;
                    item.isMoney = true;
                    item.name = Utils.formatCount(coin);
                    list.add(item);
                }
                short xu = stream.getInput().readShort();
                if (xu != 0) {
                    Item item = new Item((byte)5, (short)-2, (short)0);
                    item.color = 5;
                    item.iconId = 13;
                    item.name = Utils.formatCount(xu);
                    list.add(item);
                }
                short exp = stream.getInput().readShort();
                if (exp != 0) {
                    Item item = new Item((byte)5, (short)-3, (short)0);
                    item.color = 1;
                    item.iconId = 15;
                    item.name = Utils.formatCount(exp);
                    list.add(item);
                }
                Potion item;
                byte count = stream.getInput().readByte();
                for (int i = 0; i < count; i++) {
                    short id = stream.getInput().readShort();
                    short number = stream.getInput().readShort();
                    Item potFull = Potion.forId(id);
                    item = null;
                    // A loaded template is copied into a new potion; otherwise a placeholder with
                    // stats only is built and registered in potionList.
                    if (potFull.loaded) {
                        item = new Potion((byte)4, id, (short)0);
                        item.setDetails(potFull.iconId, potFull.name, potFull.description, potFull.level, potFull.info, potFull.price, potFull.sellPrice, potFull.kind, potFull.duration, potFull.cooldown);
                        item.setStats(number, potFull.effectValue, potFull.effectTime, potFull.effectId, (byte)0, "");
                        item.describe(potFull.info, null, null, null);
                    } else {
                        item = new Potion((byte)4, id, (short)0, false);
                        item.setStats(number, potFull.effectValue, potFull.effectTime, potFull.effectId, (byte)0, "");
                        item.setAttrs(null, null, null);
                        Potion.potionList.add(item);
                    }
                    list.add(item);
                }
            }
            if (type == 0 || type >= 2) {
                // Items go into the same list as the potions, after them.
                ObjectList iv = list;
                GameItem item2;
                byte count2 = stream.getInput().readByte();
                for (int i = 0; i < count2; i++) {
                    short id = stream.getInput().readShort();
                    Item item = GameItem.fromId(id);
                    item2 = null;
                    if (item.loaded) {
                        item2 = new GameItem((byte)3, id, (short)0);
                        item2.setDetails(item.iconId, item.name, item.info, item.slot, item.description, item.classId, item.color, item.upgrade, item.durability);
                    } else {
                        item2 = new GameItem((byte)3, id, (short)0);
                        GameItem.items.add(item2);
                    }
                    iv.add(item2);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
	}
    
	private MainQuest readQuestFull(DataStream stream) {
		MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.title = stream.getInput().readUTF();
            quest.questType = stream.getInput().readByte();
            // This byte is read and discarded to keep the stream aligned.
            stream.getInput().readByte();
            quest.progress = stream.getInput().readInt();
            quest.summary = stream.getInput().readUTF();
            quest.info = "";
            // The empty string set before this stays only if readUTF throws.
            quest.info = stream.getInput().readUTF();
            quest.startText = stream.getInput().readUTF();
            quest.goal = stream.getInput().readInt();
            quest.endText = stream.getInput().readUTF();
            // Rewards use type 1 (coin, xu, exp, potions) and quest items use type 2 (items only).
            quest.rewards = readRewards(stream, 1);
            quest.questItems = readRewards(stream, 2);
            quest.mapId = stream.getInput().readShort();
            boolean completed = stream.getInput().readBoolean();
            quest.npcName = stream.getInput().readUTF();
            quest.hasCount = quest.progress < 100000000;
            if (quest.hasCount) {
                try {
					String p = quest.info;
                    quest.info = new StringBuffer().append(p).append(Images.questActivePrefix).append(": ").append(quest.npcName).append("\n").append(Images.mapLabel).append(" ").append(TileMap.mapNames[quest.mapId]).toString();
                } catch (Exception ex) {
					String p = quest.info;
                    quest.info = new StringBuffer().append(p).append(Images.questActivePrefix).append(": ").append(quest.npcName).toString();
                }
            } else {
                try {
					String p = quest.info;
                    quest.info = new StringBuffer().append(p).append(Images.questActivePrefix).append(" ").append(Images.mapLabel).append(" ").append(TileMap.mapNames[quest.mapId]).toString();
                } catch (Exception ex) {
                }
            }
            if (quest.rewards.size() > 0) {
				String p = quest.info;
                quest.info = new StringBuffer().append(p).append("\n").append(Images.rewardLabel).toString();
            }
            String title = quest.title;
            // A completed quest gets status 2 with progress raised to the goal; otherwise status
            // 1.
            if (completed) {
                quest.status = 2;
                if (quest.progress != quest.goal) {
                    quest.progress = quest.goal;
                }
            } else {
                quest.status = 1;
            }
            quest.titleLines = Overlay.getFont(quest.color, 2).wrapText(title, ChoiceMenu.frameWidth - limit);
            quest.layout();
            if (quest.info != null) {
                quest.infoLines = Font.main.wrapText(quest.info, ChoiceMenu.innerWidth - 4);
            }
            // hasCount is computed again after progress may have been raised to the goal.
            quest.hasCount = quest.progress < 100000000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
	}
    
	private MainQuest readQuestBrief(DataStream stream) {
		MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.title = stream.getInput().readUTF();
            quest.titleLines = Overlay.getFont(quest.color, 2).wrapText(quest.title, ChoiceMenu.frameWidth - limit);
            quest.layout();
            // Brief quests are marked with status -1 and carry only an id and a title.
            quest.status = -1;
            quest.info = "";
            if (quest.info != null) {
                quest.infoLines = Font.main.wrapText(quest.info, ChoiceMenu.innerWidth - 4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
	}

	public static void onCharUpdate(DataStream stream) {
        try {
            byte updateType = stream.getInput().readByte();
            if (updateType == 0) {
                int id = stream.getInput().readInt();
                byte pkMode = stream.getInput().readByte();
                for (int i = 0; i < GameScreen2.playerList.size(); i++) {
                    Creature obj = (Creature)GameScreen2.playerList.get(i);
                    // Only objects of type 0 whose charId matches are updated; several matches are
                    // all updated.
                    if (obj.objType == 0 && obj.charId == id) {
                        obj.setPkType(pkMode);
                    }
                }
            } else if (updateType == 1) {
                short collectionGold = stream.getInput().readShort();
                GameScreen2.player.collectionGold = collectionGold;
            } else if (updateType == 2) {
                short monthCard = stream.getInput().readShort();
                GameScreen2.player.monthCard = monthCard;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	public final void onSellItem(DataStream mess) {
        try {
            GameCanvas.closeDialog("ReadMessage sell_item");
            byte shopType = mess.getInput().readByte();
            byte kind = mess.getInput().readByte();
            short itemId = mess.getInput().readShort();
            int gold = 0;
            // Only kind 1 carries a gold amount; for other kinds gold stays 0.
            if (kind == 1) {
                gold = mess.getInput().readInt();
            }
            String message = mess.getInput().readUTF();
            byte dbType = Item.encodeType(kind);
            Item item = Item.findByKind(dbType, itemId, tableForType(shopType));
            // In shop mode a missing item gives an error dialog; otherwise a missing item is
            // ignored with no dialog.
            if (GameCanvas.shopMode) {
                if (item != null) {
                    GameCanvas.showOptionDialog(message, item, gold, shopType);
                } else {
                    GameCanvas.showSimpleDialog(new StringBuffer().append(Images.itemLabel).append(" ").append(Images.missingLabel).toString(), false);
                }
            } else {
                if (item == null) {
                    return;
                }
                GameCanvas.showOptionNotice(message, item, gold, shopType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	public static void onSystemMessage(DataStream stream) {
        try {
            byte step = -1;
            byte style = -1;
            step = stream.getInput().readByte();
            style = stream.getInput().readByte();
            if (step == 0) {
                if (style == 0) {
                    short serverIndex = stream.getInput().readShort();
                    String serverName = stream.getInput().readUTF();
                    GameCanvas.showNotice(serverIndex, (byte)0, serverName);
                } else if (style == 1) {
                    GameCanvas.pendingDialog.show((byte)0);
                } else if (style == 3) {
                    byte param = 0;
                    param = stream.getInput().readByte();
                    // The effect is placed a third of the way down the screen in world
                    // coordinates.
                    int screenX = Screen.Camera.x + GameLoopCanvas.halfWidth;
                    int screenY = Screen.Camera.y + GameLoopCanvas.screenHeight / 3;
                    GameScreen2.addEffect(147, 0, screenX, screenY, null, 0, 0, param);
                } else if (style == 4) {
                    byte subType = stream.getInput().readByte();
                    // Sub type 1 gives effect 201, 2 gives 203, and any other value gives 202.
                    int effectId = 202;
                    if (subType == 1) {
                        effectId = 201;
                    } else if (subType == 2) {
                        effectId = 203;
                    }
                    GameInfoScreen.battleInfo = null;
                    GameScreen2.addScreenEffect(effectId, 1, Screen.Camera.x + GameLoopCanvas.halfWidth, Screen.Camera.y + GameLoopCanvas.halfHeight, 0, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	public static void onIgnored(DataStream stream) {
        try {
            // The id is read only to consume it; nothing is done with it.
            int sid = stream.getInput().readInt();
            int r = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	public static void onObjectMove(DataStream stream) {
        try {
            byte action = stream.getInput().readByte();
            int id = stream.getInput().readInt();
            Creature obj = null;
            // Only objects of type 0 are looked up, and a missing one ends the handler before the
            // rest is read.
            obj = Creature.findById(id, (byte)0);
            if (obj == null) {
                return;
            }
            if (action == 1) {
                short templateIndex = stream.getInput().readShort();
                obj.altWeapon = templateIndex;
            } else {
                short startX = -1;
                short startY = -1;
                short endX = -1;
                short endY = -1;
                short speed = -1;
                short dirLayer = -1;
                speed = stream.getInput().readShort();
                dirLayer = stream.getInput().readShort();
                // The field order matches the one in onItemList.
                endY = stream.getInput().readShort();
                startX = stream.getInput().readShort();
                startY = stream.getInput().readShort();
                endX = stream.getInput().readShort();
                obj.moveStep(speed, startX, startY, endX, endY, dirLayer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	public static void onBuffList(DataStream stream) {
        try {
            byte step = -1;
            step = stream.getInput().readByte();
            if (step == 0) {
                byte control = -1;
                int target = -1;
                short skillId = -1;
                control = stream.getInput().readByte();
                target = stream.getInput().readInt();
                skillId = stream.getInput().readShort();
                Creature creature = null;
                if ((creature = Creature.findById(target, control)) == null) {
                    return;
                }
                creature.removeEffects(skillId);
            } else if (step == 1) {
                byte control = -1;
                int target = -1;
                short skillId = -1;
                control = stream.getInput().readByte();
                target = stream.getInput().readInt();
                skillId = stream.getInput().readShort();
                Creature creature = null;
                if ((creature = Creature.findById(target, control)) == null) {
                    return;
                }
                byte step2 = stream.getInput().readByte();
                // A count of zero or less ends the handler before any effect is built.
                if (step2 <= 0) {
                    return;
                }
                int animId = 0;
                int hitId = 0;
                int hp = 0;
                // frame and duration keep the last values sent by any entry
                short frame = -1;
                short duration = -1;
                int maxHp = -1;
                ObjectList iv = new ObjectList("Readmess buff");
                for (int i = 0; i < step2; i++) {
                    byte effectType = stream.getInput().readByte();
                    animId = stream.getInput().readInt();
                    hitId = stream.getInput().readInt();
                    hp = stream.getInput().readInt();
                    // maxHp is reset for each entry, so a value is only applied when this entry is
                    // of type 0.
                    maxHp = -1;
                    if (effectType == 0) {
                        maxHp = stream.getInput().readInt();
                    }
                    // Frame and duration are present only when impactCount is positive.
                    byte impactCount = stream.getInput().readByte();
                    if (impactCount > 0) {
                        frame = stream.getInput().readShort();
                        duration = stream.getInput().readShort();
                    }
                    IndexedEntry effect = new IndexedEntry(animId, effectType);
                    effect.setFrame(hitId, hp);
                    iv.add(effect);
                    Creature affected = Creature.findById(animId, effectType);
                    if (affected != null && maxHp != -1) {
                        affected.maxHp = maxHp;
                    }
                }
                // The effect is built even if no entry sent a frame, in which case frame and
                // duration stay -1.
                SkillEffect magic = new SkillEffect(skillId, creature, null, (short)-1, iv, frame, duration);
                GameScreen2.addSkillEffect(magic, GameScreen2.playerList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	public static void onSkillList(DataStream stream) {
        try {
            byte bufLen = stream.getInput().readByte();
            // A negative length makes the array allocation throw, which ends the handler through
            // the catch.
            IntDataTables.highlightIndices = new short[bufLen];
            for (int i = 0; i < bufLen; i++) {
                IntDataTables.highlightIndices[i] = stream.getInput().readShort();
            }
            GameCanvas.skillBar.selectedIndex = stream.getInput().readByte();
            GameCanvas.skillBar.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
}

/*
 * Decodes server packets from a DataStream and applies them to client state: actors looked up by
 * id and type byte through Actor.findActor, the HUD, dialogs, the chat and clan inboxes, and the
 * shop tabs. Each reader takes fields in the exact order the server wrote them, so adding or
 * skipping one read shifts every later field of that packet. The static readers work on the stream
 * alone, while readClanMessage and readShopNpc are instance methods. Read errors are caught and
 * printed inside each method, and any state already changed before the error stays changed.
 */
package game7;

import java.io.IOException;

// Handles incoming server messages about attacks, movement, deaths, respawns, item lists,
// chat, clan messages and shop NPCs.
public final class PacketHandler extends Images {
    public static byte cachedMode;
    private static byte state;

    /**
     * Reads the owner, a skill index and a list of targets, building one QuestEntry per target
     * with its position and optional buff blocks, then passes all of them to owner.applySkill. An
     * unknown owner or a target count of zero or less ends the read early, and the rest of the
     * packet is left unread.
     */
    public static void readAttack(DataStream stream) {
        try {
            byte ownerType = stream.getInput().readByte();
            int ownerId = stream.getInput().readInt();
            Actor owner = Actor.findActor(ownerId, ownerType);
            if (owner == null) {
                return;
            }
            // index2 selects the skill: for owners of type 1 it goes straight into a SkillData,
            // and for other owners it is first looked up in the owner's skillList through
            // SkillBuff.getSkill.
            short index2 = stream.getInput().readShort();
            byte totalTargets = stream.getInput().readByte();
            if (totalTargets <= 0) {
                return;
            }
            ItemList entries = new ItemList("Readmess atk");
            byte lastTargetType = 0;
            for (int i = 0; i < totalTargets; i++) {
                byte targetType = stream.getInput().readByte();
                lastTargetType = targetType;
                int targetId = stream.getInput().readInt();
                QuestEntry entry = new QuestEntry(targetId, targetType);
                int posX = stream.getInput().readInt();
                int posY = stream.getInput().readInt();
                Actor target = Actor.findActor(targetId, targetType);
                if (target != null) {
                    // The second int read for a target is both passed to setStat with stat 0 here
                    // and stored later as the entry's Y position.
                    target.setStat((byte) 0, posY);
                    // The HUD moves its target to the hit actor only when the attacker is the
                    // local player.
                    if (owner.isPlayer) {
                        GameScreen.hud.setTarget(target);
                    }
                }
                if (ownerType == 0 && targetType == 0 && targetType == 7) {
                    int newMax = stream.getInput().readInt();
                    if (target != null) {
                        target.maxHpSave = newMax;
                    }
                }
                // damageFlag is a count of slots; each slot's byte is stored in targetIds, and
                // only a value of -1 is followed by a buff block that fills targets at the same
                // index, so other slots of targets stay null.
                byte damageFlag = stream.getInput().readByte();
                if (damageFlag > 0) {
                    entry.targetIds = new int[damageFlag];
                    entry.targets = new Creature[damageFlag];
                    for (int i2 = 0; i2 < damageFlag; i2++) {
                        entry.targetIds[i2] = stream.getInput().readByte();
                        if (entry.targetIds[i2] == -1) {
                            short skillId = stream.getInput().readShort();
                            byte subCount = stream.getInput().readByte();
                            if (subCount <= 0) {
                                return;
                            }
                            ItemList subEntries = new ItemList("Readmess buff");
                            short image1 = -1;
                            short image2 = -1;
                            // Each sub-entry is read as type, id, x, y, then a max HP int only
                            // when its type is 0, then an image flag followed by two shorts when
                            // the flag is positive.
                            for (int j = 0; j < subCount; j++) {
                                byte subType = stream.getInput().readByte();
                                int subId = stream.getInput().readInt();
                                int subX = stream.getInput().readInt();
                                int subY = stream.getInput().readInt();
                                int subMax = -1;
                                if (subType == 0) {
                                    subMax = stream.getInput().readInt();
                                }
                                byte haveImage = stream.getInput().readByte();
                                if (haveImage > 0) {
                                    // image1 and image2 are declared outside the loop, so they
                                    // keep the last pair read; a later sub-entry without images
                                    // does not reset them.
                                    image1 = stream.getInput().readShort();
                                    image2 = stream.getInput().readShort();
                                }
                                QuestEntry sub = new QuestEntry(subId, subType);
                                sub.setPosition(subX, subY);
                                subEntries.add(sub);
                                Actor subActor = Actor.findActor(subId, subType);
                                if (subActor != null && subMax != -1) {
                                    subActor.maxHpSave = subMax;
                                }
                            }
                            // The buff Creature is tied to the attacking owner and carries every
                            // positioned sub-entry read for this slot.
                            Creature buff = new Creature(skillId, owner, null, (short) -1, subEntries, image1, image2);
                            entry.targets[i2] = buff;
                        }
                    }
                }
                // Entries are marked not visible before being queued; setPosition uses the two
                // ints read right after the target id.
                entry.visible = false;
                entry.setPosition(posX, posY);
                entries.add(entry);
            }
            // These two ints follow the whole target list and are used only for owners other than
            // type 1, as the skill's position.
            int dropX = stream.getInput().readInt();
            SkillData skill = null;
            int dropY = stream.getInput().readInt();
            if (entries.size() == 0) {
                return;
            }
            if (owner.type == 1) {
                new StringBuffer("typeObj_beFire_tam:").append((int) lastTargetType).append(":").append((int) index2).toString();
                // Only the type of the last target read decides this branch. For example, an owner
                // with npcId 90 whose last target had type 7 gets new SkillData(owner.type,
                // index2), while npcId 50 gets new SkillData(index2).
                if (lastTargetType == 7 && owner.npcId >= 85) {
                    skill = new SkillData(owner.type, index2);
                } else {
                    skill = new SkillData(index2);
                }
            } else {
                skill = new SkillData((short) -1, SkillBuff.getSkill(index2, owner.skillList));
                skill.posX = dropX;
                skill.posY = dropY;
            }
            owner.applySkill(skill, entries);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the type-0 actor with the given id at the server's short coordinates and drops its
     * path and current movement; for the local player it also resyncs the movement state unless
     * movement is locked.
     */
    public static void readMove(DataStream stream) {
        try {
            int movementUpdate = stream.getInput().readInt();
            short posXNew = stream.getInput().readShort();
            short posYNew = stream.getInput().readShort();
            Actor actor = Actor.findActor(movementUpdate, (byte) 0);
            if (actor == null) {
                return;
            }
            actor.movePath.clear();
            actor.stopMoving();
            actor.posX = posXNew;
            actor.posY = posYNew;
            if (!actor.isPlayer) {
                return;
            }
            if (actor.movementLocked) {
                return;
            }
            // Spawn, move target and position are all set to the same server point, so the three
            // coordinate pairs agree after the update.
            actor.spawnX = posXNew;
            actor.spawnY = posYNew;
            actor.moveX = posXNew;
            actor.moveY = posYNew;
            // Clears the pending-sync flag and sets the player's lastStepTime to 500 past the
            // current frameTime.
            PlayerCharacter.pendingSync = false;
            GameScreen.player.lastStepTime = MainCanvas.frameTime + 500L;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads two actor references: the first, whose id is read into hp, is only used to name who is
     * shown in the command text, and the second is the actor whose path is cleared and which is
     * reset unless checkAggro returns true.
     */
    public static void readRespawnTimer(DataStream stream) {
        try {
            byte type1 = stream.getInput().readByte();
            int hp = stream.getInput().readInt();
            Actor target = Actor.findActor(hp, type1);
            byte type2 = stream.getInput().readByte();
            int mapItemId = stream.getInput().readInt();
            Actor victim = Actor.findActor(mapItemId, type2);
            if (victim == null) {
                return;
            }
            victim.movePath.clear();
            if (!victim.checkAggro()) {
                victim.stopAndReset();
            }
            // While the connection reports busy, only the actor reset above happens; no sender
            // flush or command text follows.
            if (MainCanvas.connection.isBusy()) {
                return;
            }
            // For the local player the sender is flushed and actions are held off for 2000 past
            // frameTime, with lastCommand set to the waiting text; it is then replaced by the
            // first actor's name plus the suffix only when that actor was found and its type is
            // not 1.
            if (victim.isPlayer) {
                PacketSender.getSender().flush();
                InGameScreen.nextActionTime = MainCanvas.frameTime + 2000L;
                InGameScreen.lastCommand = Strings.waitingText;
                if (target == null || type1 == 1) {
                    return;
                }
                InGameScreen.lastCommand = new StringBuffer(String.valueOf(target.name)).append(" ").append(Strings.commandSuffix).toString();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Applies a respawn time to the actor named by type and id; when no such actor exists locally,
     * type 1 ids go to removeEntry and every other type to handleEntry on the sender.
     */
    public static void readRespawn(DataStream stream) {
        try {
            byte type = stream.getInput().readByte();
            int id = stream.getInput().readInt();
            int respawnTime = stream.getInput().readInt();
            Actor actor = Actor.findActor(id, type);
            if (actor == null) {
                if (type == 1) {
                    PacketSender.getSender().removeEntry(id);
                } else {
                    PacketSender.getSender().handleEntry(type, id);
                }
            } else if (actor.isPlayer) {
                // A hidden player does not get setRespawnTime now; the time is stored in
                // respawnCounter and wantsRespawn is raised instead.
                if (!actor.hidden) {
                    actor.setRespawnTime(respawnTime);
                } else {
                    actor.respawnCounter = respawnTime;
                    actor.wantsRespawn = true;
                }
                // After a player respawn the target panel is re-enabled, actions wait 2000 past
                // frameTime and any open dialog is closed.
                InGameScreen.ignoreTargetPanel = false;
                InGameScreen.nextActionTime = MainCanvas.frameTime + 2000L;
                MainCanvas.endDialog("ReadMessage notify_respawn");
            } else {
                actor.setRespawnTime(respawnTime);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the item command list: the buffer is cleared and MyInfoTab's commands are added
     * again before reading, so each packet replaces the whole list.
     */
    public static void readItemList(DataStream stream) {
        try {
            Actor.itemBuffer.clear();
            MyInfoTab.addCommands();
            // count is a signed byte, so a negative count reads no items and leaves only the reset
            // commands.
            byte count = stream.getInput().readByte();
            for (int index = 0; index < count; ++index) {
                byte command = stream.getInput().readByte();
                short code = stream.getInput().readShort();
                short parent = stream.getInput().readShort();
                short image = stream.getInput().readShort();
                ItemDef menuItem = new ItemDef(command, code, parent, image);
                // On screens that are not small, entries whose command id MyInfoTab recognizes
                // replace its existing command instead of going into the shared buffer.
                if (!MainCanvas.smallScreen && MyInfoTab.isCmdId(command)) {
                    MyInfoTab.replaceCommand(menuItem);
                } else {
                    Actor.itemBuffer.add(menuItem);
                }
            }
            MyInfoTab.getInstance();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A type byte and a UTF text are always read first; the type then chooses how the text is
     * shown, and types 5 and 6 read extra fields after it. Types outside 0 to 6 read nothing more
     * and show nothing.
     */
    public static void readChatMessage(DataStream stream) {
        try {
            byte type = stream.getInput().readByte();
            String message = stream.getInput().readUTF();
            if (type == 0) {
                ItemList menu = new ItemList();
                menu.add(new MenuItem(Strings.okLabel, 0, MainCanvas.instance));
                MainCanvas.showDialog(message, menu, false, false);
                return;
            }
            if (type == 1) {
                MainCanvas.endDialog("ReadMessage notify_mess");
                PlayerCharacter showingPlayer = null;
                // The message box is tied to the local player only while the main screen is the
                // current one; otherwise it gets null.
                if (MainCanvas.currentScreen == MainCanvas.mainScreen && GameScreen.player != null) {
                    showingPlayer = GameScreen.player;
                }
                MainCanvas.messageBox.show(message, showingPlayer, false);
                return;
            }
            if (type == 2) {
                // Each line of the text becomes its own HUD alert, while the chat log gets the
                // whole text as one entry with the newlines removed.
                String[] lines = Font.split(message, "\n");
                for (int i = 0; i < lines.length; ++i) {
                    GameScreen.hud.addAlert(lines[i], "", 0, -1);
                }
                short packageId = (short) -1;
                String titleText = Strings.chatTitle;
                String text = Font.replace(message, "\n", "");
                long times = MainCanvas.frameTime;
                ChatLine.appendChatLines(packageId, PlayerCharacter.chatSystem, ChatLine.systemTag, -1, titleText, text, times, PopupMenu.contentWidth, 6, 0, -12698050);
                MainCanvas.chatBox.refresh();
                return;
            }
            if (type == 3) {
                GameScreen.hud.showNotify(message);
                return;
            }
            if (type == 4) {
                GameScreen.hud.addBubble(message, 6);
                return;
            }
            if (type == 5) {
                short dialogId = stream.getInput().readShort();
                byte hasCondition = stream.getInput().readByte();
                // When the condition byte is 0 the dialog uses the dialog screen's default item;
                // any other value gets a new empty MenuItem.
                MenuItem condition = new MenuItem();
                if (hasCondition == 0) {
                    condition = MainCanvas.dialogScreen.defaultItem;
                }
                MainCanvas.showDialog(message, dialogId, condition, false);
                return;
            }
            if (type != 6) {
                return;
            }
            short npcId = stream.getInput().readShort();
            MainCanvas.showMessage(npcId, (byte) 3, message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The type byte chooses the message: 0 sets an actor's clan name, 1 adds a clan member
     * message, 3 adds a private inbox message; any other value returns after reading only that
     * byte.
     */
    public final void readClanMessage(DataStream stream) {
        try {
            byte type = stream.getInput().readByte();
            if (type == 0) {
                byte actorType = stream.getInput().readByte();
                int actorId = stream.getInput().readInt();
                String clanName = stream.getInput().readUTF();
                Actor actor = Actor.findActor(actorId, actorType);
                if (actor != null) {
                    actor.clanName = clanName;
                }
                return;
            }
            if (type == 1) {
                int memberId = stream.getInput().readInt();
                String memberName = stream.getInput().readUTF();
                String motd = stream.getInput().readUTF();
                byte rank = stream.getInput().readByte();
                // The server time becomes an offset from lastFrameTime; for example, a value of
                // 5000 with lastFrameTime 3000 gives 2000.
                long joinDate = stream.getInput().readLong() - MainCanvas.lastFrameTime;
                ChatMessage mmb = new ChatMessage(memberId);
                mmb.playerName = memberName;
                ChatLine.addChatLines(mmb, (short) 0, memberId, memberName, motd, rank, joinDate, PopupMenu.contentWidth);
                MainCanvas.clanNotifier.show(1);
                new StringBuffer("levelInClan:").append(rank).toString();
                int icon = Images.rankIcon(rank);
                GameScreen.hud.addAlert(memberName, new StringBuffer(": ").append(motd).toString(), icon, 1);
                return;
            }
            if (type != 3) {
                return;
            }
            int senderId = stream.getInput().readInt();
            String senderName = stream.getInput().readUTF();
            int receiverId = stream.getInput().readInt();
            String receiverName = stream.getInput().readUTF();
            String message = stream.getInput().readUTF();
            byte modeJoin = stream.getInput().readByte();
            long datejoin = stream.getInput().readLong() - MainCanvas.lastFrameTime;
            new StringBuffer("--inbox:").append(senderId).append(":").append(senderName).append(":").append(receiverId).append(":").append(receiverName).append("    :     ").append(GameScreen.player.id).append(":").append(GameScreen.player.name).toString();
            // A sender already in the inbox keeps its existing lines, which are handed to
            // buildChatLines, and the result replaces them.
            ChatMessage mmb = PlayerCharacter.findPlayerById(senderId);
            boolean isNew = false;
            if (mmb == null) {
                mmb = new ChatMessage(senderId);
                isNew = true;
            }
            mmb.playerName = senderName;
            mmb.lines = ChatLine.buildChatLines((short) 0, receiverId, receiverName, message, modeJoin, datejoin, PopupMenu.contentWidth, mmb.lines);
            mmb.unread = true;
            // Whether new or known, the sender's conversation ends up at index 0 of the inbox; a
            // known one is copied into a new ChatMessage, the old object is removed and the copy
            // inserted at the front.
            if (isNew) {
                PlayerCharacter.chatInbox.insert(mmb, 0);
            } else {
                ChatMessage mb2 = new ChatMessage(senderId);
                mb2.playerName = mmb.playerName;
                mb2.lines = mmb.lines;
                mb2.unread = true;
                PlayerCharacter.chatInbox.remove(mmb);
                PlayerCharacter.chatInbox.insert(mb2, 0);
            }
            // The clan chat and chat screens are updated only when they exist, so this message can
            // arrive before either has been opened.
            if (MainCanvas.clanChat != null) {
                MainCanvas.clanChat.showUnread = true;
                MainCanvas.clanChat.refresh();
            }
            if (MainCanvas.chatScreen != null) {
                MainCanvas.chatScreen.setMode(3);
            }
            int icon = Images.rankIcon(modeJoin);
            GameScreen.hud.addAlert(receiverName, new StringBuffer(": ").append(message).toString(), icon, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a shop header (npc id, flag, name, item count, mode), then itemCount items, and opens
     * a tab screen with the new shop first. The flag chooses how each item is read: 2 or 4 and 5
     * use readItemEquip with different options, any other value uses readEquipItem and reads a
     * quantity short at the end.
     */
    public final void readShopNpc(DataStream stream) {
        try {
            short npcId = stream.getInput().readShort();
            byte flag = stream.getInput().readByte();
            String name = stream.getInput().readUTF();
            short itemCount = stream.getInput().readShort();
            byte mode = stream.getInput().readByte();
            int attack = 0;
            int defence = 0;
            ItemList items = new ItemList("Readmess shopnpc");
            Potion potion = null;
            for (int i = 0; i < itemCount; ++i) {
                if (flag == 2 || flag == 4) {
                    potion = readItemEquip(stream, true, false, false);
                    // Two ints follow every item; they are passed as the last argument of the
                    // attack and defence detail lines.
                    attack = stream.getInput().readInt();
                    defence = stream.getInput().readInt();
                    if (potion != null) {
                        if (potion.attack > 0) {
                            potion.addDetailLine((byte) -10, String.valueOf(potion.attack), (byte) 5, 1, (byte) 0, attack);
                        }
                        if (potion.defense > 0) {
                            potion.addDetailLine((byte) -10, String.valueOf(potion.defense), (byte) 1, 1, (byte) 1, defence);
                        }
                        // The magic int is present only when this byte is zero or more; the byte
                        // itself is also passed as an argument to the magic detail line.
                        byte have = stream.getInput().readByte();
                        if (have >= 0) {
                            potion.magic = stream.getInput().readInt();
                        }
                        if (potion.magic > 0) {
                            potion.addDetailLine((byte) -10, String.valueOf(potion.magic), (byte) 0, 1, have, defence);
                        }
                        items.add(potion);
                    }
                    continue;
                }
                if (flag == 5) {
                    potion = readItemEquip(stream, true, true, false);
                    attack = stream.getInput().readInt();
                    defence = stream.getInput().readInt();
                    if (potion != null) {
                        if (potion.attack > 0) {
                            potion.addDetailLine((byte) -10, String.valueOf(potion.attack), (byte) 5, 1, (byte) 0, attack);
                        }
                        if (potion.defense > 0) {
                            potion.addDetailLine((byte) -10, String.valueOf(potion.defense), (byte) 1, 1, (byte) 1, defence);
                        }
                        byte have = stream.getInput().readByte();
                        if (have >= 0) {
                            potion.magic = stream.getInput().readInt();
                        }
                        if (potion.magic > 0) {
                            potion.addDetailLine((byte) -10, String.valueOf(potion.magic), (byte) 0, 1, have, defence);
                        }
                        items.add(potion);
                    }
                    continue;
                }
                potion = PacketHandler.readEquipItem(stream, true, false, (byte) 2, false);
                attack = stream.getInput().readInt();
                defence = stream.getInput().readInt();
                if (potion != null) {
                    if (potion.attack > 0) {
                        potion.addDetailLine((byte) -10, String.valueOf(potion.attack), (byte) 5, 1, (byte) 0, attack);
                    }
                    if (potion.defense > 0) {
                        potion.addDetailLine((byte) -10, String.valueOf(potion.defense), (byte) 1, 1, (byte) 1, defence);
                    }
                    byte have = stream.getInput().readByte();
                    if (have >= 0) {
                        potion.magic = stream.getInput().readInt();
                    }
                    if (potion.magic > 0) {
                        potion.addDetailLine((byte) -10, String.valueOf(potion.magic), (byte) 0, 1, have, defence);
                    }
                    potion.quantity = stream.getInput().readShort();
                    items.add(potion);
                }
            }
            // The tab list holds the shop first, then the shop tab when mode is 1 or the main shop
            // otherwise, with the main shop's viewMode set to 1 or 2 to match.
            ItemList flags = new ItemList("Readmess shopnpc2");
            ShopPotionButton shopButton = new ShopPotionButton(name, items, (byte) 2, flag, npcId);
            ShopScreen shop = shopButton;
            // The five shop commands share one label and differ only by code (2, 3, 5, 6, 7), all
            // handled by the same shop button.
            ShopPotionButton.shopCommand2 = new MenuItem(Strings.shopLabel, 2, shopButton);
            ShopPotionButton.shopCommand3 = new MenuItem(Strings.shopLabel, 3, shopButton);
            ShopPotionButton.shopCommand5 = new MenuItem(Strings.shopLabel, 5, shopButton);
            ShopPotionButton.shopCommand6 = new MenuItem(Strings.shopLabel, 6, shopButton);
            ShopPotionButton.shopCommand7 = new MenuItem(Strings.shopLabel, 7, shopButton);
            flags.add(shop);
            if (mode == 1) {
                flags.add(MainCanvas.shopTab);
                MainCanvas.mainShop.viewMode = 1;
            } else {
                flags.add(MainCanvas.mainShop);
                MainCanvas.mainShop.viewMode = 2;
            }
            // Tab index 0 selects the new shop, the base screen opens from the main screen, the
            // state resets to 0, and both screens have their delays reset.
            MainCanvas.baseScreen.setTabs(flags);
            MainCanvas.baseScreen.tabIndex = 0;
            MainCanvas.baseScreen.showFrom(MainCanvas.mainScreen);
            BaseScreen.setState((byte) 0);
            MainCanvas.baseScreen.mode = mode;
            MainCanvas.baseScreen.resetDelay();
            shop.resetDelay();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Decodes server messages and applies them to the client's game state: clan, chat, gauge, monster
 * pose, skill cast, player list and shop or inventory updates. Each handler reads its fields from
 * msg.reader() strictly in wire order, finds the affected character with
 * GameScreen.findCharByIdAndType or Actor.find, and then updates that actor or the shared static
 * screens on Game. Because the reader is sequential, a field that is skipped or read out of order
 * shifts every later field. Every handler catches Exception and prints it, so a bad message ends
 * that handler early and keeps whatever it had already changed.
 */
package game4;

import app.com.team.sttt.GameMidlet;

// Decodes incoming server packets for clan, chat, gauge, monster pose, skill, player list and shop updates.
public final class PacketHandler extends HudRenderer {

    private Message pendingPacket = null;
    private int totalRead = 15;
    private static short readOffset;
    private static byte padding;

    /**
     * Handles sub-commands 0, 1 and 10 directly and hands every other sub-command to
     * handleClanPacket, so the same message can carry many clan formats.
     */
    public final void onClanMessage(Message msg) {
        try {
            // The sub-command byte is consumed here, so handleClanPacket gets the message with its
            // reader already past that byte and must not read it again.
            byte subCmd = msg.reader().readByte();
            new StringBuffer("---clan:").append(subCmd).toString();

            if (subCmd == 0) {
                short msgId = msg.reader().readShort();
                String text = msg.reader().readUTF();
                Game.showMessage(msgId, (byte) 1, text);
                return;
            }
            if (subCmd == 1) {
                Game.pendingMessage.show((byte) 1);
                return;
            }
            // Sub-command 10 removes the clan from a character. If that character is the main
            // character and the chat tab is open, the tab is closed, back to its parent, so the
            // old clan is no longer shown.
            if (subCmd == 10) {
                int charId = msg.reader().readInt();
                // An unknown character id gives null, and the packet then changes nothing; the int
                // has still been read.
                Actor target = GameScreen.findCharByIdAndType(charId, 0);
                if (target != null) {
                    target.clanInfo = null;
                    if (target.isMainChar) {
                        if (Game.currentScreen == Game.chatTab) {
                            Game.chatTab.parent.enter(Game.chatTab.parent);
                        }
                    }
                }
                return;
            }
            // Unknown sub-commands also go here; nothing is read from the message before the call
            // apart from the sub-command byte.
            handleClanPacket(msg, subCmd);

        } catch (Exception ex) {
            Exception ex1 = ex;
            // Any read or lookup failure stops the handler here; an earlier assignment such as
            // clearing clanInfo is kept.
            ex.printStackTrace();
        }
    }

    /**
     * The chat text comes first and the slot list after it, and the order matters because both
     * come from the same sequential reader.
     */
    public final void onChatMessage(Message msg) {
        try {
            String chatText = msg.reader().readUTF();
            ObjectList reads = readInventorySlots(msg, 0);
            // The text is always shown for the main character, with the decoded slot list
            // attached.
            Game.battleManager.showChat(GameScreen.mainChar, false, chatText, reads, 5);
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    // 0 sets the main character's gauge (capped at its maximum), 1 fills and times a character's gauge, 2 clears it
    public static void onStatusUpdate(Message msg) {
        // The type byte is always read; types other than 0, 1 and 2 read nothing more and change
        // nothing.
        try {
            short hp;
            byte type = msg.reader().readByte();
            if (type == 0) {
                hp = msg.reader().readShort();
                // Example: with maxGauge 100 and a sent value of 120, the gauge is set to 100; a
                // value at or below the maximum is stored as sent.
                if (hp > GameScreen.mainChar.maxGauge) {
                    hp = GameScreen.mainChar.maxGauge;
                }
                GameScreen.mainChar.gauge = hp;
                return;
            }
            if (type == 1) {
                int targetId = msg.reader().readInt();
                short damage = msg.reader().readShort();
                Actor target = GameScreen.findCharByIdAndType(targetId, 0);
                if (target != null) {
                    // A timed gauge always starts full, whatever value it had before.
                    target.gauge = target.maxGauge;
                    target.gaugeActive = true;
                    target.gaugeDuration = damage;
                    // The short is a count of 100 ms steps: a value of 30 ends the gauge 3000 ms
                    // after the current frame time. The product is computed as an int, so even
                    // 32767 steps gives only 3,276,700.
                    target.gaugeEndTime = Game.frameTimeMillis + damage * 100;
                }
                return;
            }
            if (type == 2) {
                int targetId = msg.reader().readInt();
                Actor target = GameScreen.findCharByIdAndType(targetId, 0);
                if (target != null) {
                    // Clearing turns the gauge off and zeroes both the gauge and its charge, so a
                    // later timed update starts from a clean state.
                    target.gaugeActive = false;
                    target.gauge = 0;
                    target.gaugeCharge = 0;
                }
            }
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    public static void onServerNotice(Message msg) {
        try {
            String notice = msg.reader().readUTF();
            // The notice is only stored in the shared field; this method does not display it.
            Game.pendingChatText = notice;
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    // monster pose update
    public static void onStateUpdate(Message msg) {
        try {
            // An id of -1 means there is no first monster to reset; any other id has its monster's
            // pose set back to 0.
            int firstSectionId = msg.reader().readInt();
            Actor monster;
            if (firstSectionId != -1) {
                monster = (Monster) Actor.find(firstSectionId, (byte) 1);
                if (monster != null) {
                    monster.pose = 0;
                    monster.updatePose();
                }
            }
            // The count is a signed byte, so at most 127 entries follow, and a negative count
            // reads none.
            byte sectionCount = msg.reader().readByte();
            for (int i = 0; i < sectionCount; i++) {
                int sectionId = msg.reader().readInt();
                // the pose byte is read before the lookup, so an unknown monster leaves the
                // later sections aligned
                byte pose = msg.reader().readByte();
                monster = (Monster) Actor.find(sectionId, (byte) 1);
                if (monster != null) {
                    monster.pose = pose;
                    monster.updatePose();
                }
            }
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Each entry takes a fixed 19 bytes (1+2+1+1+4+4+4+2). Unlike onSkillUse, every entry spawns
     * the effect and starts the skill first, whatever its direction mode, and modes 1 and 2 then
     * add their own steps.
     */
    private static void onAttackResults(Message msg) {
        try {
            byte count = msg.reader().readByte();
            for (int i = 0; i < count; i++) {
                byte dirMode = msg.reader().readByte();
                short skillId = msg.reader().readShort();
                byte effectId = msg.reader().readByte();
                byte targetType = msg.reader().readByte();
                int targetId = msg.reader().readInt();
                int actorX = msg.reader().readInt();
                int actorY = msg.reader().readInt();
                short mapId = msg.reader().readShort();

                // Hitting an unknown target skips only its own entry; the entries after it are still
                // read and applied.
                BossMonster bossActor = (BossMonster) Actor.find(targetId, targetType);
                if (bossActor == null) {
                    continue;
                }

                Effect.spawn(effectId, skillId, bossActor, actorX, actorY, mapId);
                if (bossActor != null) {
                    bossActor.startSkill(skillId, actorX, mapId);
                }

                if (dirMode == 1) {
                    if (bossActor != null) {
                        bossActor.turnAround();
                    }
                    // Mode 1 turns the actor and triggers the effect with value 1.
                    Effect.trigger(effectId, (byte) 1);
                } else if (dirMode == 2) {
                    if (bossActor != null) {
                        bossActor.canAct = true;
                    }
                    // Mode 2 looks up the running cast by skill and effect id, lets it run again
                    // in reverse, and resets it for skills that SkillEffect2.isSimple accepts.
                    SkillEffect3 effectElement = EntityGroups.findItem(skillId, effectId);
                    if (effectElement != null) {
                        effectElement.paused = false;
                        effectElement.reversed = true;
                        if (SkillEffect2.isSimple(skillId)) {
                            effectElement.reset();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * The wire layout depends on the direction mode: mode 0 carries x, y and a map id; mode 1
     * carries nothing more; mode 2 carries a list of zones. Any other mode only does the target
     * lookup.
     */
    public static void onSkillUse(Message msg) {
        try {
            byte dirMode = msg.reader().readByte();
            short skillId = msg.reader().readShort();
            byte effectId = msg.reader().readByte();
            byte targetType = msg.reader().readByte();
            // A target type of -1 means no id is on the wire, and the lookup then runs with id -1.
            int targetId = -1;
            if (targetType != -1) {
                targetId = msg.reader().readInt();
            }

            // The lookup happens before the mode branch, so all three modes share the same actor,
            // which may be null.
            BossMonster bossActor = (BossMonster) Actor.find(targetId, targetType);
            if (dirMode == 0) {
                int actorX = msg.reader().readInt();
                int actorY = msg.reader().readInt();
                short mapId = msg.reader().readShort();
                // Effect.spawn is called even when the actor is null; only startSkill needs a
                // found actor.
                Effect.spawn(effectId, skillId, bossActor, actorX, actorY, mapId);
                if (bossActor != null) {
                    bossActor.startSkill(skillId, actorX, mapId);
                }
            } else if (dirMode == 1) {
                if (bossActor != null) {
                    bossActor.turnAround();
                }
                Effect.trigger(effectId, (byte) 1);
            } else if (dirMode == 2) {
                if (bossActor != null) {
                    bossActor.canAct = true;
                }
                byte zoneCount = msg.reader().readByte();
                ObjectList zoneList = new ObjectList("Readmess atk spec");
                Actor firstCaster = null;
                // Each zone entry is a sub-type byte, an id int, x and y ints, a particle count
                // byte and that many particle bytes. The MapEntity is built and added whether or
                // not a matching actor is found.
                for (int i = 0; i < zoneCount; i++) {
                    byte subType = msg.reader().readByte();
                    int zoneId = msg.reader().readInt();
                    MapEntity mapEffect = new MapEntity(zoneId, subType);
                    int mapX = msg.reader().readInt();
                    int mapY = msg.reader().readInt();

                    Actor caster = Actor.find(zoneId, subType);
                    if (caster != null) {
                        // A found actor gets status 0 with the zone's y value as the second
                        // argument.
                        caster.setStatus((byte) 0, mapY);
                        // Only the entry at index 0 can set firstCaster. Example: if entry 0's
                        // actor is unknown and entry 1's is found, firstCaster stays null.
                        if (i == 0) {
                            firstCaster = caster;
                        }
                    }

                    byte particleCount = msg.reader().readByte();
                    // The array is sized from the signed count byte; a negative count throws here
                    // and ends the handler at the catch.
                    mapEffect.linkIds = new int[particleCount];
                    for (int j = 0; j < particleCount; j++) {
                        // Each particle id is a signed byte widened to int, so stored values range
                        // from -128 to 127.
                        int particleId = msg.reader().readByte();
                        mapEffect.linkIds[j] = particleId;
                    }
                    mapEffect.setPosition(mapX, mapY);
                    zoneList.add(mapEffect);
                }

                // find the current skill cast and assign the zone list
                SkillEffect3 skillEffect = EntityGroups.findItem(skillId, effectId);
                if (skillEffect != null) {
                    // An empty zone list leaves the cast's earlier targets, current target and
                    // paused flag unchanged, but reversed is still set below.
                    if (zoneList.size() > 0) {
                        skillEffect.targetObjects = zoneList;
                        skillEffect.currentTarget = firstCaster;
                        skillEffect.paused = false;
                    }
                    skillEffect.reversed = true;
                    if (SkillEffect2.isSimple(skillId)) {
                        skillEffect.reset();
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Only command 1 reloads the quest screen (reset), and only while it is in mode 0.
     */
    public static void onTurnEnd(Message msg) {
        try {
            // Only the command byte is read; any other command leaves the rest of the message
            // unread.
            byte cmd = msg.reader().readByte();
            if (cmd != 1) {
                return;
            }
            if (Game.currentScreen != Game.questScreen || Game.questScreen.mode != 0) {
                return;
            }
            Game.questScreen.reset();
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    // shows the equipment panel of another player
    public final void onOtherPlayerInfo(Message msg) {
        try {
            Actor mc1 = new Actor();
            mc1 = null;

            // Reads a fixed header of three ints and eight shorts after the name. The eighth short
            // is a clan id, and a clan name string follows only when that id is 0 or more.
            int sessionId = msg.reader().readInt();
            String playerName = msg.reader().readUTF();
            int level = msg.reader().readInt();
            int arrow = msg.reader().readInt();

            short someInt1 = msg.reader().readShort();
            short someInt2 = msg.reader().readShort();
            short someInt3 = msg.reader().readShort();
            short npcId1 = msg.reader().readShort();
            short npcId2 = msg.reader().readShort();
            short npcId3 = msg.reader().readShort();
            short role = msg.reader().readShort();
            short type2 = msg.reader().readShort();

            String displayName = "";
            if (type2 >= 0) {
                displayName = msg.reader().readUTF();
            }

            // Each list is a count byte followed by that many entries, and the equipment list
            // comes before the bag list.
            byte equipCount = msg.reader().readByte();
            ObjectList equipList = new ObjectList();
            for (int i = 0; i < equipCount; i++) {
                // The loop index is passed to each entry read, so entries are numbered from 0
                // within each list.
                equipList.add(readEquipUpdate(msg, i, false, false));
            }

            ObjectList bagList = new ObjectList();
            byte bagCount = msg.reader().readByte();
            for (int i = 0; i < bagCount; i++) {
                bagList.add(readEquipUpdate(msg, i, false, false));
            }

            // The panel works on a new MessageBox built from the decoded fields, not on any actor
            // already on the map.
            Actor mb2 = new MessageBox(sessionId, playerName, (byte) 0, (byte) 0, 0, 0);
            mb2.rank = someInt1;
            mb2.power = arrow;
            mb2.level = level;
            // The outfit arguments are not in read order: the second, sixth, seventh,
            // seventh-short role and fourth shorts go in first, and the third short goes last.
            // Keep this mapping if the wire order changes.
            mb2.setOutfit(someInt2, npcId2, npcId3, role, npcId1, someInt3);

            new StringBuffer(">>>>otherPlayer_info>>>---pl:").append(playerName).append(":   ").append(someInt2).append("  ").append(npcId2).toString();
            if (type2 >= 0) {
                // The clan name is passed twice, with category 6.
                mb2.clanInfo = new ItemDef(type2, displayName, displayName, (byte) 6);
            }

            EquipPanel panel = new EquipPanel(mb2, equipList, bagList);
            // The equipment panel is pushed as a new screen on top of the current one.
            Game.pushScreen(panel);

        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    // manage player list (clan members, party members, etc.)
    public static void onPlayerListUpdate(Message msg) {
        try {
            // Three layouts are used: type 4 has its own header and entries; types 2 and 5 add a
            // sub-list byte; every other type goes straight to the common header.
            byte listType = msg.reader().readByte();
            byte subListType = -1;
            if (listType == 4) {
                byte x = msg.reader().readByte();
                String lanPassword = msg.reader().readUTF();
                String title = msg.reader().readUTF();
                String message = null;
                String password = msg.reader().readUTF();
                byte someByte = msg.reader().readByte();
                short playerCount = msg.reader().readShort();
                ObjectList playerList = new ObjectList();
                MessageBox currentPlayer = null;
                // Entries are read only when x is 0; for other values playerCount is read, but no
                // entries follow and an empty list is shown.
                if (x == 0) {
                    for (int i = 0; i < playerCount; i++) {
                        Actor actor = new Actor();
                        actor = null;
                        short clanIndex = msg.reader().readShort();
                        byte charType = msg.reader().readByte();
                        int charId = msg.reader().readInt();
                        String playerName = msg.reader().readUTF();
                        String clanName = "";
                        byte clanId = 0;
                        if (clanIndex >= 0) {
                            clanName = msg.reader().readUTF();
                            clanId = msg.reader().readByte();
                        }
                        // In this layout the MessageBox is built with the clan index as its id,
                        // and the char id is kept in listValue.
                        Actor mb = new MessageBox(clanIndex, playerName, (byte) 0, (byte) 0, 0, 0);
                        if (clanIndex >= 0) {
                            mb.clanInfo = new ItemDef(clanIndex, playerName, clanName, clanId);
                        }
                        mb.listRole = charType;
                        mb.listValue = charId;
                        mb.listTitle = password;
                        playerList.add(mb);
                        // mb.clanInfo is non-null only for entries with a clan index of 0 or above.
                        if (GameScreen.mainChar.clanInfo != null && mb.clanInfo != null && mb.clanInfo.id == GameScreen.mainChar.clanInfo.id) {
                            currentPlayer = (MessageBox) mb;
                        }
                    }
                }
                // The arguments follow this layout's header: the byte x is passed as the sub-list,
                // followed by the two strings and someByte.
                Game.shopScreen.showList(Game.hudPanel, listType, x, lanPassword, title, someByte, playerList, currentPlayer, false);
                return;
            }
            if (listType == 2 || listType == 5) {
                subListType = msg.reader().readByte();
            }
            int skipByte = 0;
            // The common player list is read in three cases: types other than 2 and 5 (sub-list
            // still -1), type 2 with sub-list 0, and type 5 with sub-list 0. Example: type 5 with
            // sub-list 1 skips the list and goes on to the member update below.
            if (subListType == -1 || (listType == 2 && subListType == 0) || (listType == 5 && subListType == 0)) {
                skipByte = 1;
            }
            if (skipByte != 0) {
                String lanAddress = msg.reader().readUTF();
                String lanName = msg.reader().readUTF();
                String password = null;
                String title = msg.reader().readUTF();
                byte x = msg.reader().readByte();
                short playerCount = msg.reader().readShort();
                byte hasClanInfo = msg.reader().readByte();
                ObjectList playerList = new ObjectList();
                MessageBox currentPlayer = null;
                boolean hasClanFlag = hasClanInfo != 0;
                // A playerCount of zero or less reads no entries, and an empty list is still
                // shown.
                if (playerCount > 0) {
                    for (int i = 0; i < playerCount; i++) {
                        Actor actor = new Actor();
                        actor = null;
                        Actor mb = null;
                        // One flag in the header picks the entry format for the whole list, and it
                        // is passed to showList as its last argument.
                        if (hasClanFlag) {
                            // full player data with clan
                            int charId = msg.reader().readInt();
                            String charName = msg.reader().readUTF();
                            short level = msg.reader().readShort();
                            short arrow = msg.reader().readShort();
                            short someShort1 = msg.reader().readShort();
                            short someShort2 = msg.reader().readShort();
                            short someShort3 = msg.reader().readShort();
                            short someShort4 = msg.reader().readShort();
                            short role = msg.reader().readShort();
                            short clanId = msg.reader().readShort();
                            String clanName = "";
                            byte clanIdByte = 0;
                            if (clanId >= 0) {
                                clanName = msg.reader().readUTF();
                                clanIdByte = msg.reader().readByte();
                            }
                            mb = new MessageBox(charId, charName, (byte) 0, (byte) 0, 0, 0);
                            mb.rank = level;
                            // As in onOtherPlayerInfo, outfit arguments are rearranged: arrow,
                            // then the third and fourth of the four shorts, role, the second, and
                            // the first last.
                            mb.setOutfit(arrow, someShort3, someShort4, role, someShort2, someShort1);
                            if (clanId >= 0) {
                                mb.clanInfo = new ItemDef(clanId, clanName, clanName, clanIdByte);
                            }
                        } else {
                            // simpler player data
                            int charId = msg.reader().readInt();
                            String charName = msg.reader().readUTF();
                            String clanName = msg.reader().readUTF();
                            String clanStatus = msg.reader().readUTF();
                            new StringBuffer(String.valueOf(clanName)).append(" ").append(charName).append(" ").append(clanStatus).toString();
                            mb = new MessageBox(charId, charName, (byte) 0, (byte) 0, 0, 0);
                            // In the simple format the char id also serves as the clan id, and a
                            // clanInfo with the status text is attached only for ids of 0 or more.
                            if (charId >= 0) {
                                mb.clanInfo = new ItemDef(charId, charName, clanName, (byte) 0);
                                mb.clanInfo.status = clanStatus;
                            }
                        }
                        int someInt1 = 0;
                        byte someByte1 = -1;
                        byte someByte2 = 0;
                        int someInt2 = 0;
                        // Each list type adds its own trailing fields after every entry. Type 6
                        // has an int and a short, type 1 has one or two shorts depending on
                        // GameMidlet.sentinel, types 2 and 5 have one byte, type 3 has byte, int,
                        // byte and short, and any other type has none.
                        if (listType == 6) {
                            someInt2 = msg.reader().readInt();
                            someInt1 = msg.reader().readShort();
                        } else if (listType == 1) {
                            // If sentinel is above 20, two shorts are read and the first goes into
                            // listExtra; otherwise a single short goes into listValue.
                            if (GameMidlet.sentinel > 20) {
                                someInt2 = msg.reader().readShort();
                                someInt1 = msg.reader().readShort();
                            } else {
                                someInt1 = msg.reader().readShort();
                            }
                        } else if (listType == 2 || listType == 5) {
                            someInt1 = (short) msg.reader().readByte();
                        } else if (listType == 3) {
                            someByte1 = msg.reader().readByte();
                            someInt1 = msg.reader().readInt();
                            someByte2 = msg.reader().readByte();
                            someInt2 = msg.reader().readShort();
                        }
                        // Defaults are listValue 0, listRole -1, listFlag 0 and listExtra 0 for
                        // fields a list type does not send.
                        mb.listValue = someInt1;
                        mb.listRole = someByte1;
                        mb.listTitle = title;
                        mb.listFlag = someByte2;
                        mb.listExtra = someInt2;
                        playerList.add(mb);
                        // Matches are found by id, so the last entry whose id equals the main
                        // character's becomes currentPlayer.
                        if (mb.id == GameScreen.mainChar.id) {
                            currentPlayer = (MessageBox) mb;
                        }
                    }
                }
                Game.shopScreen.showList(Game.hudPanel, listType, subListType, lanAddress, lanName, x, playerList, currentPlayer, hasClanFlag);
            }
            if (listType == 2 || listType == 5) {
                // Sub-list 1 updates one member, and its id and byte are read only while the shop
                // screen is current; otherwise the rest of the message is left unread.
                if (subListType == 1) {
                    if (Game.currentScreen == Game.shopScreen) {
                        int charId = msg.reader().readInt();
                        byte charType = msg.reader().readByte();
                        // The byte sent replaces the member's listValue; if no member has that id,
                        // nothing changes.
                        Actor member = Game.shopScreen.findMember(charId, (byte) 0);
                        if (member != null) {
                            member.listValue = (short) charType;
                            return;
                        }
                    }
                    return;
                }
                // Sub-list 2 carries no further data and closes the open shop screen, back to its
                // parent.
                if (subListType == 2 && Game.currentScreen == Game.shopScreen) {
                    Game.shopScreen.parent.enter(Game.shopScreen.parent);
                }
            }
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }

    // handle inventory/shop updates (different formats)
    public final void onItemOrShopUpdate(Message msg) {
        try {
            // The type byte and target id are always read first, whatever the type.
            byte type = msg.reader().readByte();
            byte pad = 0;
            int targetId = msg.reader().readInt();
            Actor targetActor = Actor.find(targetId, (byte) 0);
            // The inventory cache is marked dirty before any change when the target is the main
            // character; most types mark it again at the end.
            if (targetActor != null && targetActor.isMainChar) {
                InventoryCache.dirty = true;
            }

            if (type == 3) { // remove item
                byte itemCategory = msg.reader().readByte();
                short itemId = msg.reader().readShort();
                // The sent category is converted to a packed type, and a negative result removes
                // nothing. Both fields are read before the null check, so an unknown target still
                // consumes them.
                pad = Item.toPackedType(itemCategory);
                if (targetActor == null) {
                    return;
                }
                if (pad >= 0) {
                    Item.removeItems(pad, itemId, targetActor.items, (byte) -1);
                }
            } else if (type == 0) { // inventory update
                byte slotCount = msg.reader().readByte();
                if (targetActor != null) {
                    // The item list is cleared first, so the slots sent replace the old contents
                    // instead of adding to them. If the target is unknown, the slot entries are
                    // not read.
                    targetActor.items.clear();
                    for (int i = 0; i < slotCount; i++) {
                        pad = msg.reader().readByte();
                        // Each slot starts with a tag byte: 2 reads an equipment entry, 1 reads a
                        // potion with category 3, and any other tag reads nothing more. A null
                        // result from either reader is skipped.
                        if (pad == 2) {
                            Item2 item = readEquip(msg, false, false, true);
                            if (item != null) {
                                targetActor.items.add(item);
                            }
                        } else if (pad == 1) {
                            Potion potion = readNpc(msg, false, false, (byte) 3, true);
                            if (potion != null) {
                                targetActor.items.add(potion);
                            }
                        }
                    }
                }
                if (targetId == GameScreen.mainChar.id) {
                    // For the main character a perception int follows the slot list, and the store
                    // dialog is then opened.
                    Player.perception = msg.reader().readInt();
                    Game.openStoreDialog();
                }
            } else if (type == 4 || type == 5) {
                boolean isHeroic = type == 5;
                if (targetActor == null) {
                    return;
                }
                String text = null;
                if (type == 4) {
                    text = msg.reader().readUTF();
                    targetActor.setIdleText(text);
                } else {
                    targetActor.setIdleText("");
                }
                // Type 4 carries idle text and marks the actor as selling with shop state 1. Type
                // 5 clears the text, sets shop state -1 and resets any UI that shows the stall.
                if (!isHeroic) {
                    targetActor.selling = true;
                    targetActor.shopState = 1;
                } else {
                    targetActor.selling = false;
                    targetActor.shopState = -1;
                    // reset some UI state
                    if (Game.currentScreen == Game.mainTab && Game.mainTab.currentTab.kind == 7) {
                        // If the main tab shows a kind 7 tab, its selection goes back to index 0.
                        Game.mainTab.currentTab.selectedIndex = (byte) 0;
                    }
                    // The player list is refreshed and the closed notice shown only when the clan
                    // tab shows this seller's kind 7 tab.
                    if (Game.currentScreen == Game.clanTab && Game.clanTab.currentTab.kind == 7 && Game.clanTab.currentTab.ownerId == targetId) {
                        PlayerListPanel.active.refresh();
                        String clanName = Strings.chatShopClosedText;
                        Player player = null;
                        if (Game.currentScreen == Game.hudPanel && GameScreen.mainChar != null) {
                            player = GameScreen.mainChar;
                        }
                        Game.battleManager.showNotice(clanName, player, false);
                    }
                }
            } else if (type == 2) {
                if (targetActor == null) {
                    return;
                }
                // Type 2 opens the seller's shop: a new ShopScreen for the target and the shared
                // bag tab become the clan tab's two tabs, the shop tab is selected, and the screen
                // is entered from the HUD.
                Object o = null;
                ObjectList tabs = new ObjectList("Readmess shop chatsell");
                ShopScreen shop = new ShopScreen(Strings.chatShopTitle, targetId);
                shop.getInstance();
                tabs.add(shop);
                tabs.add(Game.bagTab);
                // The bag tab's sort mode is set to -1 before the tabs are installed.
                Game.bagTab.sortMode = -1;
                Game.clanTab.setTabs(tabs);
                Game.clanTab.tabIndex = 0;
                Game.clanTab.enter(Game.hudPanel);
                MainScreen.setAllState((byte) 0);
                // Both resets come after the state change and the enter call, so each screen
                // starts fresh on the new tab list.
                Game.clanTab.reset();
                shop.reset();
            } else if (type == 8 && targetId == GameScreen.mainChar.id) {
                int oldPerception = Player.perception;
                int newPerception = msg.reader().readInt();
                // The dialog is flagged for refresh only on a real change. Example: 40 to 55 sets
                // needsRefresh, 40 to 40 does not, and the dialog is reopened either way.
                if (oldPerception != newPerception && Game.storeDialog != null) {
                    Game.storeDialog.needsRefresh = true;
                }
                Player.perception = newPerception;
                Game.openStoreDialog();
            }
            // Types 4 and 5 change only the stall state and text, so they do not mark the cache
            // again; every other type does for the main character.
            if (targetActor != null && type != 4 && type != 5 && targetActor.isMainChar) {
                InventoryCache.dirty = true;
            }
        } catch (Exception ex) {
            Exception ex1 = ex;
            ex.printStackTrace();
        }
    }
}

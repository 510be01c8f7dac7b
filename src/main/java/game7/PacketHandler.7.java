/*
 * Decodes server packets from a DataStream and applies them to global game state and screens: clan
 * events, chat dialogs, flight/status changes, monster sparkle markers, skill hits and attack
 * specs, turn advances, another player's profile, player lists and player shops. Each handler
 * reads fields from data.getInput() in a fixed order, so the read sequence must match the packet
 * layout byte for byte. Most handlers branch on a leading sub-type byte. Every handler catches any
 * exception, including a read past the end of the packet, and prints it, so updates made before
 * the failure stay in place. Handlers share state only through static members of MainCanvas,
 * GameScreen, AuthState and PlayerCharacter, not through fields of this class.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

/**
 * Each handler takes the packet stream positioned at its first payload field and consumes the
 * fields it needs.
 */
public final class PacketHandler extends Hud {
    private DataStream lastPacket = null;
    private int classId = 15;
    public static byte cachedMode;
    private static byte state;
    /**
     * Dispatches on a clan sub-type byte. Type 0 shows a message, type 1 switches the clan panel
     * to mode 1, and 0x0A clears one character's clan info. Any other type goes to onClanPacket
     * with the stream positioned just after the type byte.
     */
    public final void handleClanMessage(DataStream data) {
        try {
            byte clanType = data.getInput().readByte();
            StringBuffer buf = new StringBuffer("---clan:");
            buf.append(clanType).toString();
            if (clanType == 0x00)
                MainCanvas.showMessage(data.getInput().readShort(), (byte) 1, data.getInput().readUTF());
            else if (clanType == 0x01)
                MainCanvas.clanPanel.setMode((byte) 1);
            else if (clanType == 0x0A) {
                int charId = data.getInput().readInt();
                Actor playerChar;
                // Unknown character: nothing is changed and the rest of the packet is ignored.
                if ((playerChar = GameScreen.findCharByTypeAndId(charId, 0)) == null)
                    return;
                else {
                    playerChar.clanInfo = null;
                    // The screen is refreshed only when the cleared character is the local player
                    // and the game screen is showing; other characters only lose their clan info.
                    if (!playerChar.isPlayer || (MainCanvas.currentScreen != MainCanvas.gameScreen))
                        return;
                    else {
                        // Re-shows the game screen's parent from itself.
                        MainCanvas.gameScreen.parent.showFrom(MainCanvas.gameScreen.parent);
                        return;
                    }
                }
            } else
                onClanPacket(data, clanType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads the speaker name, then lets handleInventorySync consume the item portion of the
     * packet. It then opens the dialog panel for the local player with those items and the fixed
     * value 5.
     */
    public final void handleChatMessage(DataStream data) {
        try {
            String speaker = data.getInput().readUTF();
            ItemList items = handleInventorySync(data, 0);
            MainCanvas.dialogPanel.show(GameScreen.player, false, speaker, items, 5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Type 0 caps the local player's bodyColor at its moveSpeed. Type 1 starts a timed flight
     * effect on another character. Type 2 ends that effect. Any other type reads nothing more.
     */
    public static void handleStatusUpdate(DataStream data) {
        try {
            byte updateType;
            if ((updateType = data.getInput().readByte()) == 0x00) {
                short newStatus = data.getInput().readShort();
                // Example: a received 120 with moveSpeed 80 stores 80, while a received 50 is
                // stored as is.
                if (newStatus > GameScreen.player.moveSpeed)
                    newStatus = GameScreen.player.moveSpeed;
                GameScreen.player.bodyColor = newStatus;
            } else if (updateType == 0x01) {
                int charId = data.getInput().readInt();
                short statusValue = data.getInput().readShort();
                Actor target;
                if ((target = GameScreen.findCharByTypeAndId(charId, 0)) != null) {
                    // The target's bodyColor is set from its own moveSpeed, not from the received
                    // value. The received value goes to maxHp and the timer.
                    target.bodyColor = target.moveSpeed;
                    target.hasFlyEffect = true;
                    target.maxHp = statusValue;
                        // The short is widened to int before multiplying, so even 32767 gives
                        // 3276700 without overflow. Example: statusValue 30 sets the end time 3000
                        // after the current frameTime.
                        target.lastUpdateTime = MainCanvas.frameTime + (statusValue * 100);
                }
            } else if (updateType == 0x02) {
                int charId = data.getInput().readInt();
                Actor target;
                if ((target = GameScreen.findCharByTypeAndId(charId, 0)) != null) {
                    // Reset clears the flight flag, bodyColor and attackPower together.
                    target.hasFlyEffect = false;
                    target.bodyColor = 0x00;
                    target.attackPower = 0;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static void handleNotice(DataStream data) {
        try {
            MainCanvas.lastAnnounce = data.getInput().readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The leading int names one monster whose sparkle is cleared. -1 means no such monster. A list
     * of id/sparkle pairs then sets sparkles on other monsters.
     */
    public static void handleItemCount(DataStream data) {
        try {
            int targetId;
            Actor target;
            if ((targetId = data.getInput().readInt()) != -1
                && (target = (Monster) Actor.findActor(targetId, (byte) 1)) != null) {
                target.sparkleType = 0;
                target.markActive();
            }
            // Each entry is an int id followed by a byte; the byte is always read, so an unknown
            // id does not shift the remaining entries.
            byte count = data.getInput().readByte();
            // count is a signed byte: values above 127 arrive negative and the loop then runs zero
            // times.
            for (int i = 0; i < count; i++) {
                targetId = data.getInput().readInt();
                byte sparkle = data.getInput().readByte();
                if ((target = (Monster) Actor.findActor(targetId, (byte) 1)) != null) {
                    target.sparkleType = sparkle;
                    target.markActive();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Each hit record is 19 bytes: byte, short, byte, byte, int, int, int, short. All of its
     * fields are read before the target lookup, so skipping a record keeps the stream aligned.
     */
    private static void handleHitResults(DataStream data) {
        try {
            byte hitCount = data.getInput().readByte();
            for (int i = 0; i < hitCount; i++) {
                byte dmgType = data.getInput().readByte();
                short hitSkillId = data.getInput().readShort();
                byte hitVaType = data.getInput().readByte();
                byte targetVaType = data.getInput().readByte();
                int hitVaId = data.getInput().readInt();
                int x = data.getInput().readInt();
                int y = data.getInput().readInt();
                short skillDuration = data.getInput().readShort();
                BossMonster hitTarget;
                // A missing target skips only its own record; later hit records in the same packet
                // are still applied.
                if ((hitTarget = (BossMonster) Actor.findActor(hitVaId, targetVaType)) == null)
                    continue;
                // Spawns the floating effect and starts the skill on the target using the record's
                // x coordinate and duration.
                FloatingEffect.spawn(hitVaType, hitSkillId, hitTarget, x, y, skillDuration);
                if (hitTarget != null)
                    hitTarget.startSkill(hitSkillId, x, skillDuration);
                // Damage type 1 knocks the target down and hides effects of that kind. Type 2
                // enables the target's auto-attack and restarts the skill's phase object.
                if (dmgType == 0x01) {
                    if (hitTarget != null)
                        hitTarget.fallToGround();
                    FloatingEffect.hideByKind(hitVaType, (byte) 0x01);
                } else if (dmgType == 0x02) {
                    if (hitTarget != null)
                        hitTarget.autoAttack = true;
                    SkillEffect3 phases;
                    // The phase object is looked up by skill id and effect type. It is revived and
                    // paused, and reset only for timed skills.
                    if ((phases = ObjectGroups.find(hitSkillId, hitVaType)) != null) {
                        phases.dead = false;
                        phases.paused = true;
                        if (SkillEffect.isTimed(hitSkillId))
                            phases.reset();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The header is attack type, skill id, effect type and target type. The target id follows only
     * when the target type is not -1, so with -1 the lookup uses id -1.
     */
    public static void handleAttackSpec(DataStream data) {
        try {
            byte attackType = data.getInput().readByte();
            short skillId = data.getInput().readShort();
            byte vaType = data.getInput().readByte();
            byte targetType = data.getInput().readByte();
            int targetId = -1;
            if (targetType != -1)
                targetId = data.getInput().readInt();
            BossMonster vab = (BossMonster) Actor.findActor(targetId, targetType);

            // Type 0 carries a destination and action id and starts the skill. Type 1 carries
            // nothing more. Type 2 carries a target list. Any other type reads nothing further.
            if (attackType == 0x00) {

                int tx2 = data.getInput().readInt();
                int ty2 = data.getInput().readInt();
                short actionId = data.getInput().readShort();
                FloatingEffect.spawn(vaType, skillId, vab, tx2, ty2, actionId);
                if (vab != null)
                    vab.startSkill(skillId, tx2, actionId);
                return;
            }
            if (attackType == 0x01) {
                if (vab != null)
                    vab.fallToGround();
                FloatingEffect.hideByKind(vaType, (byte) 0x01);
                return;
            }
            ItemList targetList;
            if (attackType == 0x02) {
                if (vab != null)
                    vab.autoAttack = true;
                // Each target entry has a byte group, an int id, an int damage, an int flags, a
                // byte count n and then n target bytes. Example: n = 2 gives 16 bytes.
                byte count = data.getInput().readByte();
                Actor firstValue = null;
                targetList = new ItemList("Readmess atk spec");
                for (int i = 0; i < count; i++) {
                    byte group = data.getInput().readByte();
                    int platId = data.getInput().readInt();
                    QuestEntry ti = new QuestEntry(platId, group);
                    int damage = data.getInput().readInt();
                    int flags = data.getInput().readInt();
                    Actor vaa;

                    vaa = Actor.findActor(platId, group);
                    if (vaa != null) {
                        // The flags are applied to the actor immediately. firstValue is set only
                        // if the entry at index 0 resolves, so it stays null when the first actor
                        // is missing, even if later ones exist.
                        vaa.applyValue((byte) 0x00, flags);
                        if (i == 0)
                            firstValue = vaa;
                    }
                    byte totalTargets = data.getInput().readByte();
                    // A negative count makes the array allocation throw. The exception is caught
                    // below and the remaining entries are not read.
                    ti.targetIds = new int[totalTargets];
                    for (int l = 0; l < totalTargets; l++)
                        ti.targetIds[l] = data.getInput().readByte();
                    // The entry keeps the received damage and flags even when its actor was not
                    // found locally.
                    ti.setPosition(damage, flags);
                    targetList.add(ti);
                }
                SkillEffect3 phases;
                if ((phases = ObjectGroups.find(skillId, vaType)) != null) {
                    // Fire targets, main target and the revive flag change only when at least one
                    // entry arrived. The pause and the timed reset happen either way.
                    if (targetList.size() > 0) {
                        phases.fireTargets = targetList;
                        phases.target = firstValue;
                        phases.dead = false;
                    }
                    phases.paused = true;
                    if (SkillEffect.isTimed(skillId))
                        phases.reset();
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static void handleTurnAdvance(DataStream data) {
        try {
            byte step;
            // Only step 1 matters, and only while the tab screen is current with no refresh
            // pending.
            if ((step = data.getInput().readByte()) == 0x01
                && (MainCanvas.currentScreen == MainCanvas.tabScreen
                    && MainCanvas.tabScreen.refreshPending == 0))
                MainCanvas.tabScreen.resetDelay();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads another player's profile and opens an InventoryPanel for it. The layout is: int class,
     * UTF name, int max HP, int HP, eight shorts, a UTF clan name only when the clan id is not
     * negative, then counted equipment and artifact lists.
     */
    public final void handleOtherPlayerInfo(DataStream data) {
        try {
            new Actor();
            InventoryPanel sp = null;
            int classType = data.getInput().readInt();
            String playerName = data.getInput().readUTF();
            int maxHp = data.getInput().readInt();
            int hp = data.getInput().readInt();
            short platformId = data.getInput().readShort();
            short level = data.getInput().readShort();
            short stamina = data.getInput().readShort();
            short idleTime = data.getInput().readShort();
            short reserved0 = data.getInput().readShort();
            short moveSpeed = data.getInput().readShort();
            short reserved1 = data.getInput().readShort();
            short clanId = data.getInput().readShort();
            String clanName = "";
            if (clanId >= 0)
                clanName = data.getInput().readUTF();
            byte equipItemCount = data.getInput().readByte();
            ItemList equipItems = new ItemList();
            // Both lists are read through readEquipItem with the entry index. The byte counts are
            // signed, so a negative count yields an empty list.
            for (int i = 0; i < equipItemCount; i++)
                equipItems.add(readEquipItem(data, i, false, false));

            byte artifactCount = data.getInput().readByte();
            ItemList artifactItems = new ItemList();
            for (int i = 0; i < artifactCount; i++)
                artifactItems.add(readEquipItem(data, i, false, false));

            Actor ti = new ListScreen(classType, playerName, (byte) 0x00, (byte) 0x00, 0x00, 0x00);
            // The skillId field receives the platform id here. In handlePlayerList it receives the
            // level instead.
            ti.skillId = platformId;
            ti.hp = hp;
            ti.maxHpSave = maxHp;
            // The setStats argument order differs from the read order. The position of each
            // argument decides which stat it fills, so keep this mapping when the layout changes.
            ti.setStats(level, reserved0, moveSpeed, reserved1, idleTime, stamina);
                StringBuffer buf = new StringBuffer(">>>>otherPlayer_info>>>---pl:");
                buf.append(playerName).append(":   ")
                    .append(level).append("  ")
                    .append(reserved0).toString();
            if (clanId >= 0) {
                // Clan type 6 is fixed for this profile. The clan name fills both name slots of
                // the Record.
                ti.clanInfo = new Record(clanId, clanName, clanName,
                                         (byte) 0x06);
            }
            sp = new InventoryPanel(ti, equipItems, artifactItems);
            MainCanvas.setPanel(sp);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Opens or updates the chat screen's player list. Mode 4 has its own layout. Modes 2 and 5
     * carry an extra sub-mode byte. Every other mode always carries the standard list.
     */
    public static void handlePlayerList(DataStream data) {
        try {
            byte mode = data.getInput().readByte();
            byte extraMode = -1;
            if (mode == 0x04) {
                byte phaseMode = data.getInput().readByte();
                String name1 = data.getInput().readUTF();
                String name2 = data.getInput().readUTF();
                ListScreen shopOwner = null;
                String extraName = data.getInput().readUTF();
                byte masterId = data.getInput().readByte();
                short listSize = data.getInput().readShort();
                Actor vaa = null;
                ItemList owners = new ItemList();
                // Entries are read only in phase 0. In any other phase the size is ignored and the
                // screen opens with an empty list.
                if (phaseMode == 0x00) {
                    for (int i = 0; i < listSize; i++) {
                        vaa = new Actor();
                        ListScreen ti = null;
                        short aogid = data.getInput().readShort();
                        byte action = data.getInput().readByte();
                        int value = data.getInput().readInt();
                        String name = data.getInput().readUTF();
                        String extraName2 = "";
                        byte dbId = 0x00;
                        // A clan name and id byte follow only when the entry's id is not negative.
                        // The entry's clan Record reuses that id and its name.
                        if (aogid >= 0x00) {
                            extraName2 = data.getInput().readUTF();
                            dbId = data.getInput().readByte();
                        }
                        ti = new ListScreen(aogid, name, (byte) 0x00, (byte) 0x00, 0x00, 0x00);
                        if (aogid >= 0x00) {
                            ti.clanInfo = new Record(aogid, name, extraName2, dbId);
                        }
                        ti.byteData = action;
                        ti.intData = value;
                        ti.emptyText = extraName;
                        owners.add(ti);
                        // shopOwner becomes the last entry whose clan id equals the local player's
                        // clan id. It is null when the player has no clan or nothing matches.
                        if (GameScreen.player.clanInfo != null && ti.clanInfo != null
                            && ti.clanInfo.id == GameScreen.player.clanInfo.id)
                            shopOwner = ti;
                    }
                }
                MainCanvas.chatScreen.open(MainCanvas.chatState, mode, phaseMode, name1, name2, masterId, owners, shopOwner, false);
                return;
            }
            // extraMode stays -1 for modes other than 2 and 5, which selects the list section.
            // Example: mode 2 with sub-mode 1 skips the list and goes to the update section below.
            if (mode == 0x02 || mode == 0x05)
                extraMode = data.getInput().readByte();
            boolean ti = false;
            if (extraMode == -1
                || (mode == 0x02 && extraMode == 0x00)
                || (mode == 0x05 && extraMode == 0x00))
                ti = true;
            if (ti) {
                String name = data.getInput().readUTF();
                String n2 = data.getInput().readUTF();
                String extraName = data.getInput().readUTF();
                byte masterId = data.getInput().readByte();
                short count = data.getInput().readShort();
                byte type = data.getInput().readByte();
                ItemList owners = new ItemList();
                ListScreen shopOwner = null;
                Actor vaa = null;
                // entries carry full stats only when the type byte is non-zero
                boolean detailed = type != 0x00;
                // A count of zero or less reads no entries, but the screen is still opened with an
                // empty list.
                if (count > 0)
                    for (int k = 0; k < count; k++) {
                        ListScreen ti3 = null;
                        vaa = new Actor();
                        if (detailed) {
                            int playerId = data.getInput().readInt();
                            String playerName = data.getInput().readUTF();
                            short level = data.getInput().readShort();
                            short hp = data.getInput().readShort();
                            short atk = data.getInput().readShort();
                            short mp = data.getInput().readShort();
                            short def = data.getInput().readShort();
                            short str = data.getInput().readShort();
                            short agi = data.getInput().readShort();
                            short clanId = data.getInput().readShort();
                            String clanName = "";
                            byte clanType = 0x00;
                            if (clanId >= 0x00) {
                                clanName = data.getInput().readUTF();
                                clanType = data.getInput().readByte();
                            }
                            ti3 = new ListScreen(playerId, playerName, (byte) 0x00, (byte) 0x00, 0x00, 0x00);
                            ti3.skillId = level;
                            // As in handleOtherPlayerInfo, the argument order decides which stat
                            // each value fills. The level goes to skillId.
                            ti3.setStats(hp, def, str, agi, mp, atk);
                            if (clanId >= 0x00) {
                                ti3.clanInfo = new Record(clanId, clanName, clanName,
                                                          clanType);
                            }
                        } else {
                            int playerId = data.getInput().readInt();
                            String playerName = data.getInput().readUTF();
                            String clanName = data.getInput().readUTF();
                            String clanTitle = data.getInput().readUTF();
                            new StringBuffer(String.valueOf(clanName)).append(" ").append(playerName).append(" ").append(clanTitle)
                                    .toString();
                            ti3 = new ListScreen(playerId, playerName, (byte) 0x00, (byte) 0x00, 0x00, 0x00);
                            // In short entries the clan Record is keyed by the player id and is
                            // created only when that id is not negative.
                            if (playerId >= 0) {
                                ti3.clanInfo = new Record(playerId, playerName, clanName, (byte) 0x00);
                                ti3.clanInfo.title = clanTitle;
                            }
                        }
                        // Trailing fields depend on the mode. Mode 6 has an int then a short. Mode
                        // 1 has two shorts when sessionState exceeds 20, otherwise one. Modes 2
                        // and 5 have a byte. Mode 3 has a byte, an int, a byte and a short. Other
                        // modes have none.
                        int intValue = 0;
                        byte byteValue = -1;
                        byte flagValue = 0;
                        int extraValue = 0;
                        if (mode == 0x06) {
                            extraValue = data.getInput().readInt();
                            intValue = data.getInput().readShort();
                        } else if (mode == 0x01) {
                            if (GameMidlet.sessionState > 20) {
                                // With two shorts, the first goes to extraValue and the second to
                                // intValue. Example: sessionState 25 with shorts 4 and 9 gives
                                // extraValue 4 and intValue 9.
                                extraValue = data.getInput().readShort();
                                intValue = data.getInput().readShort();
                            } else
                                intValue = data.getInput().readShort();

                        } else if (mode == 0x02 || mode == 0x05) {
                            // The byte is sign-extended, so 0xFF becomes -1.
                            intValue = (short) data.getInput().readByte();
                        } else if (mode == 0x03) {
                            byteValue = data.getInput().readByte();
                            intValue = data.getInput().readInt();
                            flagValue = data.getInput().readByte();
                            extraValue = data.getInput().readShort();
                        }
                        ti3.intData = intValue;
                        ti3.byteData = byteValue;
                        ti3.emptyText = extraName;
                        ti3.byteData2 = flagValue;
                        ti3.intData2 = extraValue;
                        owners.add(ti3);
                        // The entry for the local player is passed as the highlighted owner. If
                        // the player's id appears more than once, the last one wins.
                        if (ti3.id == GameScreen.player.id)
                            shopOwner = ti3;
                    }
                MainCanvas.chatScreen.open(MainCanvas.chatState, mode, extraMode, name, n2, masterId, owners, shopOwner, detailed);
            }
            // Sub-mode 1 updates one listed entry's value, and only while the chat screen is
            // showing. Sub-mode 2 leaves the chat screen.
            if (mode == 0x02 || mode == 0x05) {
                if (extraMode == 0x01) {
                    if (MainCanvas.currentScreen == MainCanvas.chatScreen) {
                        int shopId = data.getInput().readInt();
                        byte splats = data.getInput().readByte();
                        Actor shopOwner;
                        // Looked up among the chat screen's own entries. If it is not found,
                        // nothing changes.
                        if ((shopOwner = MainCanvas.chatScreen.findActor(shopId, (byte) 0x00)) == null)
                            return;
                        shopOwner.intData = splats;
                    }
                } else if (extraMode == 0x02) {
                    if (MainCanvas.currentScreen == MainCanvas.chatScreen)
                        MainCanvas.chatScreen.parent.showFrom(MainCanvas.chatScreen.parent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Handles player-shop events keyed by a sub-type byte and a shop owner id. For a player-owned
     * shop the auth refresh flag is set at once, before the sub-type is handled.
     */
    public final void handleShopUpdate(DataStream data) {
        try {
            byte subType = data.getInput().readByte();
            int shopId = data.getInput().readInt();
            Actor shopOwner;
            if ((shopOwner = Actor.findActor(shopId, (byte) 0x00)) != null && shopOwner.isPlayer) {

                    AuthState.refreshPending = true;
            }
            if (subType == 0x03) {
                // Both fields are read before the owner check, so a missing owner still consumes
                // them. A negative slot type means no removal.
                byte type = data.getInput().readByte();
                short itemId = data.getInput().readShort();
                byte myType = Item.toSlotType(type);
                if (shopOwner == null)
                    return;
                if (myType >= 0)
                    Item.removeItems(myType, itemId, shopOwner.chatSells, (byte) -1);
            } else if (subType == 0x00) {
                // An existing owner's sell list is rebuilt from scratch. Kind 2 entries are
                // equipment and kind 1 entries are potions. Entries whose reader returns null are
                // dropped.
                byte chatSize = data.getInput().readByte();
                if (shopOwner != null) {
                    shopOwner.chatSells.clear();
                    for (int i = 0; i < chatSize; i++) {
                        byte itemKind;
                        if ((itemKind = data.getInput().readByte()) == 0x02) {
                            GameItem eq = readItemEquip(data, false, false, true);
                            if (eq != null)
                                shopOwner.chatSells.add(eq);
                        } else {
                            Potion p;
                            if (itemKind == 0x01 && (p = readPotion(data, false, false, (byte) 3, true)) != null)
                                shopOwner.chatSells.add(p);
                        }
                    }

                }
                // The owner's own shop is followed by an int that is stored as
                // PlayerCharacter.stanceD before the shop opens.
                if (shopId == GameScreen.player.id) {
                    PlayerCharacter.stanceD = data.getInput().readInt();
                    MainCanvas.openShop();
                }
            } else if (subType == 0x04 || subType == 0x05) {
                // Sub-type 4 opens a stall with a chat text and sets the friendly flag and title
                // 1. Sub-type 5 closes it: it clears the text and resets those fields.
                boolean selling = false;
                if (subType == 0x05)
                    selling = true;
                if (shopOwner == null)
                    return;
                if (subType == 0x04)
                    shopOwner.setChatText(data.getInput().readUTF());
                else
                    shopOwner.setChatText("");
                if (!selling) {
                    shopOwner.isFriendly = true;
                    shopOwner.titleId = 0x01;
                } else {
                    shopOwner.isFriendly = false;
                    shopOwner.titleId = -1;
                    // Resets the selection of a craft panel in mode 7, so it no longer points into
                    // the closed stall.
                    if (MainCanvas.currentScreen == MainCanvas.craftScreen
                        && MainCanvas.craftScreen.panel.mode == 0x07)
                        MainCanvas.craftScreen.panel.selection = 0;
                    if (MainCanvas.currentScreen == MainCanvas.popupMenu
                        && (MainCanvas.popupMenu.panel.mode == 0x07 && MainCanvas.popupMenu.panel.ownerId == shopId)) {
                        // The back button is pressed first. The chat-state check that follows
                        // therefore sees the screen that is current after closing the popup.
                        PopupMenu.backButton.press();
                        PlayerCharacter owner = null;
                        if (MainCanvas.currentScreen == MainCanvas.chatState && GameScreen.player != null)
                            owner = GameScreen.player;
                        MainCanvas.dialogPanel.show(Strings.sellDialogTitle, owner, false);
                    }
                }
            } else if (subType == 0x02) {
                if (shopOwner == null)
                    return;

                // Builds a popup whose targets are a new ShopMenu for this owner and the shop
                // screen, with the shop screen's view mode set to -1. The popup opens over the
                // chat state with idle ticks cleared, the base state is set to 0, and the shop
                // menu opens last.
                ItemList list = new ItemList("Readmess shop chatsell");
                ShopMenu shopMenu;
                (shopMenu = new ShopMenu(Strings.chatSellTitle, shopId)).build();
                list.add(shopMenu);
                list.add(MainCanvas.shopScreen);
                ((InventoryTab) MainCanvas.shopScreen).viewMode = -1;
                MainCanvas.popupMenu.clearTargets(list);
                MainCanvas.popupMenu.idleTicks8 = 0;
                MainCanvas.popupMenu.open(MainCanvas.chatState);
                BaseScreen.setState((byte) 0x00);
                MainCanvas.popupMenu.show();
                shopMenu.open();
            } else if (subType == 0x08) {
                if (shopId == GameScreen.player.id) {

                    int stanceD;
                    stanceD = data.getInput().readInt();
                    // The active dialog is flagged for refresh only when the stored value actually
                    // changes. The new value is then stored and the shop reopened.
                    if (PlayerCharacter.stanceD != stanceD && MainCanvas.activeDialog != null)
                        MainCanvas.activeDialog.needsRefresh = true;
                    PlayerCharacter.stanceD = stanceD;
                    MainCanvas.openShop();
                }
            }
            // Sub-types 4 and 5, missing owners and non-player owners skip this final flag set.
            // Early returns above also skip it.
            if (shopOwner == null || subType == 0x04 || subType == 0x05 || !shopOwner.isPlayer)
                return;
            AuthState.refreshPending = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Each handler here reads one server message from a ByteStreamHolder's data input and applies it
 * to client state. The messages cover popup and list dialogs, quest monsters and their texts and
 * skills, teleport effects, the death and revive panel, the main character's sprites and escort,
 * and clan data. Fields are read strictly in wire order, so skipping or reordering a read shifts
 * every field after it. Most handlers catch any exception, print the stack trace and stop, so any
 * state changed before the failure stays changed. The static lastId keeps the id read by the
 * latest showDialogMessage call.
 */
package game4;

import game4.com.team.sttt.GameCanvas;

public final class PacketHandler extends Images {

    private ByteStreamHolder pendingPacket = null;

    private int code = 15;

    /**
     * Static, so every showDialogMessage call overwrites it whichever instance handles the
     * message.
     */
    private static short lastId;

    private static byte mode;

    private static byte modeFlag;

    public static byte listMode;

    private static byte lastType;

    /**
     * Wire layout: short header, UTF title, byte option count, then for each option a UTF label, a
     * short code and a byte. The popup is stored in Game.pendingDialog rather than shown here. A
     * negative count byte makes the array allocation throw, which is caught, so no popup is
     * stored.
     */
    public static void loadResourceTable(ByteStreamHolder dt) {
        try {
            short hdr = dt.getDataInput().readShort();
            String tit = dt.getDataInput().readUTF();
            String[] options = new String[dt.getDataInput().readByte()];
            short[] codes = new short[options.length];
            byte[] reads = new byte[options.length];
            for (int i = 0; i < options.length; i++) {
                options[i] = dt.getDataInput().readUTF();
                codes[i] = dt.getDataInput().readShort();
                reads[i] = dt.getDataInput().readByte();
            }
            Game.pendingDialog = Game.createPopupWithOptions(options, codes, reads, tit, hdr, "");
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first byte selects the action: 0 adds a batch of quest monsters, 1 removes one monster,
     * 2 marks one as dead. Any other value reads nothing more and changes nothing.
     */
    public static void applyObjectUpdates(ByteStreamHolder dt) {
        try {
            final byte mode = dt.getDataInput().readByte();
            if (mode == 0) {
                // A signed byte, so a batch holds at most 127 records, and a zero or negative size
                // runs no iterations.
                byte size = dt.getDataInput().readByte();
                for (int i = 0; i < size; i++) {
                    int charId = dt.getDataInput().readInt();
                    int monsterId = dt.getDataInput().readInt();
                    short costumeId = dt.getDataInput().readShort();
                    short price = dt.getDataInput().readShort();
                    // costumeId and price are used as tile coordinates and converted to pixels: x
                    // is the tile's horizontal centre and y its top edge. For example, with a tile
                    // size of 24, costumeId 3 gives x = 72 + 12 = 84 and price 5 gives y = 120.
                    QuestMonster monster = QuestMonster.create(charId, monsterId,
                            costumeId * TileMap.tileSize + TileMap.tileSize / 2,
                            price * TileMap.tileSize);
                    // The monster joins the map before the rest of its record is read, so a
                    // failure later in the record still leaves it on the map.
                    GameScreen.addChar(monster);

                    byte flag = dt.getDataInput().readByte();
                    String name = dt.getDataInput().readUTF();
                    // An empty string keeps whatever name create gave the monster.
                    if (!name.equals("")) {
                        monster.name = name;
                    }

                    // Flag 1 plays an arrival teleport effect. If the new actor is the main
                    // character (kind 0 with a matching server id), the camera is re-centred, the
                    // screen shakes and the background is cleared first.
                    if (flag == 1) {
                        int id = monster.serverId;
                        byte type = monster.kind;
                        try {
                            if (type == 0 && GameScreen.mainChar.serverId == id) {
                                Game.hudPanel.layoutSlots();
                                // Moving the view's top-left corner to the position minus half the
                                // screen size puts the main character at the screen centre.
                                MainScreen.sharedA.moveTo(GameScreen.mainChar.posX - GameCanvas.halfWidth,
                                        GameScreen.mainChar.posY - GameCanvas.halfHeight);
                                GameScreen.shakeTimer = 500;
                                GameScreen.reset().background = null;
                                Teleport.addGodbirdTeleport(new Teleport((byte) 2, (byte) 0, GameScreen.mainChar, (byte) 1));
                            } else {
                                // Other actors are looked up by id and kind, and one that is not
                                // found gets no effect.
                                Actor so = GameScreen.findCharByIdAndType(id, type);
                                if (so != null) {
                                    Teleport.addGodbirdTeleport(new Teleport((byte) 2, (byte) 0, so, (byte) 1));
                                }
                            }
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    monster.setSpriteIndex(dt.getDataInput().readShort());
                    // The extra short and the dead byte each have their own try block, so an
                    // exception on either read is swallowed and the loop goes on to the next
                    // record.
                    try {
                        monster.setExtra(dt.getDataInput().readShort());
                    } catch (final Exception ex) {
                    }

                    try {
                        monster.dead = dt.getDataInput().readByte() != 0;
                    } catch (final Exception ex) {
                    }
                }
            } else if (mode == 1) {
                int charId = dt.getDataInput().readInt();
                // Only kind-7 actors are matched, and an id with no match is ignored.
                Actor monster = Actor.findByKind(charId, (byte) 7);
                if (monster != null) {
                    GameScreen.removeChar(monster);
                }
            } else if (mode == 2) {
                int charId = dt.getDataInput().readInt();
                Actor monster = Actor.findByKind(charId, (byte) 7);
                if (monster != null) {
                    // Only the flag changes here. The monster stays on the map until a mode-1
                    // message removes it.
                    monster.dead = true;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the target id and starts a teleport with a random parity and variant 0.
     */
    public final void handleTargetAction(ByteStreamHolder dt) {
        try {
            sendTargetCommand(dt.getDataInput().readInt(), randomParity(), (byte) 0);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 1 when MathUtil.randomInt(10) gives an even value and 0 when it gives an odd one.
     * For example, 4 gives 1 and 7 gives 0.
     */
    private static byte randomParity() {
        int r;
        if ((r = MathUtil.randomInt(10)) % 2 == 0) {
            r = 1;
        } else {
            r = 0;
        }
        return (byte) r;
    }

    /**
     * parity and variant are passed unchanged to the Teleport constructor, along with the mode
     * returned by Teleport.mapReady().
     */
    public static void sendTargetCommand(int targetId, byte parity, byte variant) {
        try {
            byte mapMode = Teleport.mapReady();
            // When the target is the player, the camera, shake and background steps match the
            // arrival path in applyObjectUpdates.
            if (GameScreen.mainChar.serverId == targetId) {
                Game.hudPanel.layoutSlots();
                MainScreen.sharedA.moveTo(GameScreen.mainChar.posX - GameCanvas.halfWidth,
                        GameScreen.mainChar.posY - GameCanvas.halfHeight);
                GameScreen.shakeTimer = 500;
                GameScreen.reset().background = null;
                Teleport.addTeleport(new Teleport(mapMode, parity, GameScreen.mainChar, variant));
                // Variant 0 also sets MessageHandler.paused. handleTargetAction always passes 0,
                // so each of its teleports on the player sets that flag.
                if (variant == 0) {
                    MessageHandler.paused = true;
                }
            } else {
                MessageBox target;
                // The target is looked up as a kind-0 actor and cast to MessageBox. If it is
                // absent, the method returns without effect. A failed cast throws and is caught by
                // the outer handler.
                if ((target = (MessageBox) GameScreen.findCharByIdAndType(targetId, 0)) == null) {
                    return;
                }
                Teleport.addTeleport(new Teleport(mapMode, parity, target, variant));
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mode 0 revives the main character if it is dead. Any other mode calls respawn when it is not
     * dead and builds the death dialog from two shorts.
     */
    public static void showDieResult(ByteStreamHolder dt) {
        try {
            byte mode = dt.getDataInput().readByte();
            if (mode == 0) {
                if (GameScreen.mainChar.dead) {
                    GameScreen.mainChar.revive(-1);
                }
            } else {
                if (!GameScreen.mainChar.dead) {
                    GameScreen.mainChar.respawn();
                }
                short reviveTimer = dt.getDataInput().readShort();
                short penalty = dt.getDataInput().readShort();
                // The revive countdown is the received timer plus one. For example, 9 gives 10,
                // and -1 gives 0, which still shows the button. 32767 wraps to -32768 after the
                // cast, which hides it.
                short reviveSeconds = (short) (reviveTimer + 1);

                final ObjectList actions = new ObjectList("get_popupDie_info");
                // The penalty is used both as the button's timeout and in its label, which reads
                // as the header, a newline, then "(50 points)" for a penalty of 50, using the
                // points unit string.
                if (penalty >= 0) {
                    HudScreen.chatButton.label = new StringBuffer(String.valueOf(Strings.dieHeader)).append("\n(").append(penalty).append(" ").append(Strings.pointsUnit).append(")").toString();
                    HudScreen.chatButton.setTimeout(penalty);
                    HudScreen.chatButton.startTimer(1);
                    actions.add(HudScreen.chatButton);
                }
                if (reviveSeconds >= 0) {
                    HudScreen.emoteButton.label = Strings.reviveLabel;
                    HudScreen.emoteButton.startTimerWithText(reviveSeconds, Strings.timerHint);
                    actions.add(HudScreen.emoteButton);
                }

                // The main button is added only when a shop screen exists and its mapId is not 58.
                if (Game.shopScreen != null && Game.shopScreen.mapId != 58) {
                    HudScreen.mainButton.startTimer(1);
                    actions.add(HudScreen.mainButton);
                }

                // The dialog can open with an empty action list if none of the three conditions
                // above held.
                Game.showListDialog(HudScreen.lastText, actions, false, false);
                HudScreen.chatHidden = true;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only actors of kind 2 that are already present take the texts. The text count and strings
     * are read even when the actor is not found, so the records after it stay aligned.
     */
    public static void readObjectTexts(ByteStreamHolder dt) {
        try {
            // A zero or negative count reads no records.
            short count = dt.getDataInput().readShort();
            for (int j = 0; j < count; j++) {
                int sId = dt.getDataInput().readInt();
                Actor actor;
                // A negative text count makes the array allocation throw, which ends the whole
                // loop through the outer catch and leaves the remaining records unread.
                byte tCount = dt.getDataInput().readByte();
                String[] texts = null;
                texts = new String[tCount];
                for (int i = 0; i < tCount; i++) {
                    texts[i] = dt.getDataInput().readUTF();
                }
                if ((actor = Actor.findByKind(sId, (byte) 2)) != null) {
                    // The new array replaces the actor's previous texts, with no merging.
                    actor.overheadTexts = texts;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Amount 3 opens a text-input dialog with a default value and a single confirm item using code
     * 10. Every other amount first reads an option list; 0, 1 and 2 then show it with different
     * flags, and any other value reads the options but shows nothing.
     */
    public final void showDialogMessage(ByteStreamHolder dt) {
        try {
            // lastId is stored before the rest is read, so it changes even if a later read fails.
            lastId = dt.getDataInput().readShort();
            byte amount = dt.getDataInput().readByte();
            String serverMessage = dt.getDataInput().readUTF();

            if (amount == 3) {
                String defaultInput = dt.getDataInput().readUTF();
                final ObjectList actions = new ObjectList();
                actions.add(new MenuItem(Strings.confirmLabel, 10));
                Game.showTitledDialog(serverMessage, defaultInput, actions, true, true);
            } else if (amount != 3) {
                ObjectList options = new ObjectList();

                byte optionCount = dt.getDataInput().readByte();
                for (int i = 0; i < optionCount; i++) {
                    String optionMessage = dt.getDataInput().readUTF();
                    byte optionAction = dt.getDataInput().readByte();
                    // Each option carries its action byte and this handler, so a choice is routed
                    // back to this PacketHandler instance.
                    options.add(new MenuItem(optionMessage, 0, optionAction, this));
                }

                if (amount == 0) {
                    Game.showListDialog(serverMessage, options, true, true);
                } else if (amount == 1) {
                    // Amount 1 also clears all pending input and resets the main character's
                    // timers.
                    Game.showListDialog(serverMessage, options, false, true);
                    Game.clearAllInput();

                    if (GameScreen.mainChar != null) {
                        GameScreen.mainChar.resetTimers();
                    }
                } else if (amount == 2) {
                    Game.showListDialog(serverMessage, options, false, true);
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads exactly imageData bytes one at a time and decodes them with GameImage.fromBytes. On
     * any failure the method returns null. A negative size throws before any byte is consumed, so
     * the stream does not advance.
     */
    private static GameImage readDataBlock(ByteStreamHolder ex, short imageData) {
        byte[] buff = null;
        GameImage img = null;
        try {
            buff = new byte[imageData];
            for (int i = 0; i < imageData; i++) {
                buff[i] = ex.getDataInput().readByte();
            }
            img = GameImage.fromBytes(buff);
        } catch (final Exception ex2) {
            ex2.printStackTrace();
        }
        return img;
    }

    public final void handleEffectPacket(ByteStreamHolder dt) {
        try {
            // Input is cleared and the escort tick is set to now plus 2000 ms for every sub-type.
            // Sub-type 1 then extends the tick to 5000 ms.
            Game.clearAllInput();
            EscortNpc.lastTick = Game.frameTimeMillis + 2000L;
            byte c;
            if ((c = dt.getDataInput().readByte()) == 0) {
                // Sub-type 0 holds a body image followed by exactly four more size-prefixed
                // images. All five are read even when there is no main character, so the stream
                // stays aligned.
                short dataSize = dt.getDataInput().readShort();
                GameImage body = readDataBlock(dt, dataSize);
                ObjectList imgs = new ObjectList();
                for (int i = 0; i < 4; i++) {
                    dataSize = dt.getDataInput().readShort();
                    imgs.add(readDataBlock(dt, dataSize));
                }

                if (GameScreen.mainChar != null) {
                    GameScreen.mainChar.setSprites(body, imgs);
                }

            } else if (c == 2) {
                if (GameScreen.mainChar != null) {
                    GameScreen.mainChar.resetPath();
                }
            } else if (c == 1) {
                EscortNpc.lastTick = Game.frameTimeMillis + 5000L;
                int sId = dt.getDataInput().readInt();
                // The target value is consumed before this check, so returning early leaves no
                // unread fields from this sub-type.
                if (GameScreen.mainChar == null || GameScreen.mainChar.escort == null) {
                    return;
                }
                final EscortNpc isAttack = GameScreen.mainChar.escort;
                Actor o = GameScreen.mainChar;
                // The panel is turned off and the escort's children are cleared before the new
                // action is queued.
                HudScreen.panelEnabled = false;

                isAttack.children.clear();
                if (o != null) {
                    final ObjectList objs = new ObjectList();
                    byte type = o.kind;
                    int id = o.serverId;
                    MapEntity da = new MapEntity(id, type);
                    o.markActive();
                    // The entity's two values split the main character's hp around sId. For
                    // example, hp 300 and sId 120 give (120, 180).
                    da.setPosition(sId, o.hp - sId);
                    objs.add(da);

                    SkillSlotInfo sci = new SkillSlotInfo((short)0);
                    // A fresh slot with skill type 48 is queued on the escort together with the
                    // single entity built above.
                    sci.skillType = 48;
                    isAttack.enqueue(sci, objs);
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void readMonsterSkill(ByteStreamHolder dt) {
        try {
            // All four fields are read before the lookup, so the message is consumed fully even
            // when no monster matches. The first byte doubles as the actor kind for the lookup.
            byte sType = dt.getDataInput().readByte();
            int sId = dt.getDataInput().readInt();
            byte slot = dt.getDataInput().readByte();
            short kind = dt.getDataInput().readShort();

            Monster monster;
            if ((monster = (Monster)Actor.findByKind(sId, (byte) sType)) == null) {
                return;
            }

            monster.setSkill(slot, kind);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    // Dispatches a clan sub-packet by its sub-command code.
    private void handleClanPacket(ByteStreamHolder holder, byte c) {
        // In each branch that needs the player's clan, a missing clan makes the handler send clan
        // command 20 and return before reading that branch's payload.
        try {
            if (c == 3) {
                short clanId = holder.getDataInput().readShort();
                int cId = holder.getDataInput().readInt();
                String cName = holder.getDataInput().readUTF();
                String cTitle = holder.getDataInput().readUTF();
                byte cGen = holder.getDataInput().readByte();
                byte cMbCount = holder.getDataInput().readByte();
                Actor actor;
                // Clan data is attached to a kind-0 actor with that id, replacing any clan object
                // it had. If no such actor exists, the fields are read and dropped.
                if ((actor = GameScreen.findCharByIdAndType(cId, 0)) != null) {
                    actor.clan = new ItemDef(clanId, cName, cTitle, cMbCount);
                    actor.clan.rarity = cGen;

                    // When the actor's name equals the main character's name, the rank is copied
                    // into Player.rageLevel and the clan tab is added. If the member list is still
                    // empty, it is requested with command 15.
                    if (actor.name.compareTo(GameScreen.mainChar.name) == 0) {
                        Player.rageLevel = cGen;
                        Game.addClanTab();

                        if (GameScreen.mainChar.clan.entries.size() <= 0) {
                            ServerCommands.getInstance().sendClanCommand((byte) 15, "", 0, (byte) 0);
                        }
                    }
                }
            } else if (c == 14) {
                if (GameScreen.mainChar.clan == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int cId = holder.getDataInput().readInt();
                byte gen = holder.getDataInput().readByte();

                BuffInfo member = ItemDef.findById(cId);
                if (member != null) {
                    // A rank of -1 removes the member. Any other value becomes the member's rank,
                    // and also Player.rageLevel when the member is the player.
                    if (gen == -1) {
                        GameScreen.mainChar.clan.entries.remove(member);
                    } else {
                        member.memberRank = gen;
                        if (member.memberName.compareTo(GameScreen.mainChar.name) == 0) Player.rageLevel = gen;
                    }
                }

                Actor actor = Actor.findByKind(cId, (byte) 0);
                if (actor != null && actor.clan != null) {
                    actor.clan.rarity = gen;
                }

                // Both sorts run after every rank change, whether or not a member entry was found.
                GameScreen.mainChar.clan.sortByPriority();
                GameScreen.mainChar.clan.sortByOrder();
            } else if (c == 15) {
                if (GameScreen.mainChar.clan == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                String desc = holder.getDataInput().readUTF();
                short info = holder.getDataInput().readShort();
                int totalRage = holder.getDataInput().readInt();
                int xp = holder.getDataInput().readInt();
                short maxSlots = holder.getDataInput().readShort();
                short chatLevel = holder.getDataInput().readShort();
                int slots = holder.getDataInput().readInt();

                // The seven fields are copied in wire order onto the player's clan object, and the
                // description is also shown in the info tab.
                GameScreen.mainChar.clan.suffix = desc;
                GameScreen.mainChar.clan.level = info;
                GameScreen.mainChar.clan.cost = totalRage;
                GameScreen.mainChar.clan.power = xp;
                GameScreen.mainChar.clan.slotIndex = maxSlots;
                GameScreen.mainChar.clan.quantity = chatLevel;
                GameScreen.mainChar.clan.weight = slots;
                Game.clanInfoTab.setText(desc);
            } else if (c == 21) {
                if (GameScreen.mainChar.clan == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                String desc = holder.getDataInput().readUTF();
                GameScreen.mainChar.clan.suffix = desc;
                Game.clanInfoTab.setText(desc);
            } else if (c == 16) {
                if (GameScreen.mainChar.clan == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }

                // The current entries are cleared before the list is rebuilt. The flag f marks
                // members that findById did not return, and only those are appended.
                if (GameScreen.mainChar.clan.entries != null) {
                    GameScreen.mainChar.clan.entries.clear();
                }

                ByteStreamHolder dt = holder;
                byte size = dt.getDataInput().readByte();
                new StringBuffer("--size:").append(size).toString();
                boolean f;
                for (int i = 0; i < size; i++) {
                    // Each record has its own try block, so an exception is printed and the loop
                    // goes on to the next iteration.
                    try {
                        f = false;
                        int cId = dt.getDataInput().readInt();
                        String cName = dt.getDataInput().readUTF();
                        BuffInfo member = ItemDef.findById(cId);

                        if (member == null) {
                            member = new BuffInfo(cId);
                            f = true;
                        }

                        short cLevel = dt.getDataInput().readShort();
                        byte priority = dt.getDataInput().readByte();
                        int joinDate = dt.getDataInput().readInt();
                        int cRage = dt.getDataInput().readInt();

                        member.setInfo(cName, cLevel, priority, joinDate, cRage);
                        short dun = dt.getDataInput().readShort();
                        short killsNormal = dt.getDataInput().readShort();
                        short killsElite = dt.getDataInput().readShort();
                        short killsBoss = dt.getDataInput().readShort();
                        short dungeonCount = dt.getDataInput().readShort();
                        short expert = dt.getDataInput().readShort();

                        // setLayout takes the six stats in a different order from the wire order:
                        // dun, dungeon count, boss, expert, elite, normal.
                        member.setLayout(dun, dungeonCount, killsBoss,
                                expert, killsElite, killsNormal);
                        if (f) {
                            GameScreen.mainChar.clan.entries.add(member);
                        }
                        // Sorting and the tab count update run after each member, not once after
                        // the loop.
                        GameScreen.mainChar.clan.sortByPriority();
                        GameScreen.mainChar.clan.sortByOrder();

                        if (Game.clanMemberTab != null) {
                            Game.clanMemberTab.setCount(GameScreen.mainChar.clan.entries.size());
                        }

                        if (cName.compareTo(GameScreen.mainChar.name) == 0) {
                            Player.rageLevel = priority;
                        }
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
                ClanListState.cooldown = 10;
            } else if (c == 18 || c == 19) {
                if (GameScreen.mainChar.clan == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Sub-type 18 clears the pending list before adding messages, while 19 only flags
                // the message tab as unread.
                if (c == 18) {
                    GameScreen.mainChar.clan.pending.clear();
                }

                if (c == 19 && Game.clanMessageTab != null) {
                    Game.clanMessageTab.hasUnread = true;
                }

                short amount = holder.getDataInput().readShort();

                for (int i = 0; i < amount; i++) {
                    ByteStreamHolder temp = holder;
                    try {
                        int sID = temp.getDataInput().readInt();
                        String serverMsg = temp.getDataInput().readUTF();
                        String msg = temp.getDataInput().readUTF();
                        byte level = temp.getDataInput().readByte();
                        // The received time is shifted by subtracting Game.lastTimeMillis before
                        // it is stored or compared.
                        long timestamp = temp.getDataInput().readLong() - Game.lastTimeMillis;

                        ChatMessage.addMessageToGlobal((short) 0, sID, serverMsg, msg, level, timestamp, PlayerListPanel.contentWidth);
                        // The tab is set only when the message tab exists, so the alert below is
                        // raised either way.
                        if (Game.clanMessageTab != null) {
                            Game.clanMessageTab.setMode(2);
                        }
                        try {
                            long seconds;
                            // An alert is raised only when the message is under ten seconds old
                            // against the frame clock. For example, a difference of 4500 ms gives
                            // 4 s and alerts, while 12000 ms gives 12 s and does not. A negative
                            // difference also counts as under ten.
                            if ((seconds = (Game.frameTimeMillis - timestamp) / 1000L) < 10L) {
                                String head = new StringBuffer("[").append(GameScreen.mainChar.clan.description).append("] ").append(serverMsg).toString();
                                GameScreen.uiManager.addAlert(head, new StringBuffer(": ").append(msg).toString(), 1, 3);
                            }
                        } catch (final Exception ex5) {
                        }
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (c == 23) {
                if (GameScreen.mainChar.clan == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int cId = holder.getDataInput().readInt();
                int cCity = holder.getDataInput().readInt();
                int cLocalEvent = holder.getDataInput().readInt();
                BuffInfo info = ItemDef.findById(cId);
                if (info == null) {
                    return;
                }

                info.setInfo(info.memberName, info.memberLevel, info.memberRank, cCity, cLocalEvent);
                GameScreen.mainChar.clan.sortByPriority();
                GameScreen.mainChar.clan.sortByOrder();
            } else if (c == 24 || c == 25) {
                short id;
                if (GameScreen.mainChar.clan == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Sub-type 24 clears the history before adding entries, while 25 only flags the
                // history tab as unread.
                if (c == 24) {
                    GameScreen.mainChar.clan.history.clear();
                }
                if (c == 25 && Game.clanHistoryTab != null) {
                    Game.clanHistoryTab.hasUnread = true;
                }

                short amount = holder.getDataInput().readShort();

                for (int i = 0; i < amount; ++i) {
                    ByteStreamHolder temp = holder;
                    try {
                        int sID = 0;
                        String serverMsg;
                        byte entryType = temp.getDataInput().readByte();
                        id = temp.getDataInput().readShort();
                        int msgId = temp.getDataInput().readInt();
                        // A msgId of -1 means no sender name is sent. The unknown-name string and
                        // sID 6 are used instead of reading a UTF.
                        if (msgId == -1) {
                            serverMsg = Strings.unknownName;
                            sID = 6;
                        } else {
                            serverMsg = temp.getDataInput().readUTF();
                        }

                        String msg = temp.getDataInput().readUTF();
                        long timestamp = temp.getDataInput().readLong() - Game.lastTimeMillis;
                        // Private entries carry an extra member id. The six stat shorts follow
                        // only when that member is not already known, so the record length depends
                        // on client state.
                        if (entryType == ChatMessage.TYPE_PRIVATE) {
                            int sId = temp.getDataInput().readInt();
                            BuffInfo info;
                            if ((info = ItemDef.findById(sId)) == null) {
                                short dun;
                                short killsNormal;
                                short killsElite;
                                short killsBoss;
                                short dungeonCount;
                                short expert;
                                info = new BuffInfo(sId);

                                dun = temp.getDataInput().readShort();
                                killsNormal = temp.getDataInput().readShort();
                                killsElite = temp.getDataInput().readShort();
                                killsBoss = temp.getDataInput().readShort();
                                dungeonCount = temp.getDataInput().readShort();
                                expert = temp.getDataInput().readShort();
                                info.setLayout(dun, dungeonCount, killsBoss, expert, killsElite, killsNormal);
                            }
                            ChatMessage.addMessageWithPanel(id, GameScreen.mainChar.clan.history, entryType, info, msgId, serverMsg, msg, timestamp, PlayerListPanel.contentWidth, sID, 0, -12698050);
                        } else if (entryType == ChatMessage.TYPE_PUBLIC) {
                            ChatMessage.addMessageTo(id, GameScreen.mainChar.clan.history, entryType, msgId, serverMsg, msg, timestamp, PlayerListPanel.contentWidth, sID, 0, -12698050);
                        }
                        // The tab is refreshed after each entry. If the history tab is null, the
                        // exception is caught for that entry alone.
                        Game.clanHistoryTab.refresh();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (c == 27) {
                // Removes the history entry with this id and refreshes the tab.
                short id = holder.getDataInput().readShort();
                ChatMessage.removeById(GameScreen.mainChar.clan.history, id);
                Game.clanHistoryTab.refresh();
            } else if (c == 32) {
                // Two ints are stored, in order, into Player.charisma and Player.vitality.
                Player.charisma = holder.getDataInput().readInt();
                Player.vitality = holder.getDataInput().readInt();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

}

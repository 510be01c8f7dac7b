/*
 * Decodes server packets read from a DataStream and applies them to client state: teleport
 * effects, the map name table, quest monster spawns and removals, monster animation state, the
 * death dialog, entity name lines, NPC chat dialogs, portrait images, a companion hp menu and clan
 * data. Every handler reads fields from data.getDataInput() in a fixed order, so each read must
 * match the server's layout field by field. Most handlers wrap their work in a catch that prints
 * the exception, so a failed read leaves earlier changes in place. onClanPacket handles clan
 * actions 0, 1 and 10 itself and passes every other action to handleClanPacket.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class MessageHandler extends HudRenderer {

    private DataStream input = null;

    private int classId = 15;

    /**
     * Holds the first short of the latest chat packet; onChatMessage overwrites it on every call.
     */
    private static short lastItemId;
    private static byte defaultMode;
    public static byte lastType;

    private static byte flagSet;

    // Returns 1 or 0 at random.
    private static byte randomFlag() {
        // Even results give 1 and odd results give 0, so the balance depends on how many even and
        // odd values MathUtil.randomInt can return.
        int rnd = MathUtil.randomInt(10);
        byte flag = 0;
        if (rnd % 2 == 0) {
            flag = (byte) 1;
        }
        return flag;
    }

    /**
     * Reads one int target id and calls sendAction with a random mode and server mode 0, which is
     * the case that also sets MessageDispatcher.queueing.
     */
    public final void onSelectTarget(DataStream data) {
        try {
            int toId = data.getDataInput().readInt();
            sendAction(toId, randomFlag(), (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a CompanionEffect teleport on either the local player or an actor of kind 0 with id
     * toId; the effect type comes from CompanionEffect.getMapReadyFlag() and is fetched before the
     * branch, so both paths use the same value.
     */
    public static void sendAction(int toId, byte mode, byte serverMode) {
        try {
            byte type = CompanionEffect.getMapReadyFlag();
            // For the local player the screen is reset first: buttons are laid out again, the
            // camera moves to the player position minus mapWidth and mapHeight, a 500 shake timer
            // starts and the background is cleared.
            if (Game2.Pointer.objectId == toId) {
                GameScreen2.controlPanel.layoutButtons();
                Screen.Camera.moveTo(Game2.Pointer.posX - GameCanvas.mapWidth,
                        Game2.Pointer.posY - GameCanvas.mapHeight);
                Game2.shakeTimer = 500;
                Game2.getCurrentScreen().Background = null;
                CompanionEffect.addTeleport(new CompanionEffect(type,
                        mode, Game2.Pointer, serverMode));
                // Only server mode 0 sets the dispatcher's queueing flag; an effect on another
                // actor never sets it.
                if (serverMode == (byte) 0) {
                    MessageDispatcher.queueing = true;
                }
            } else {
                Actor npc = (Actor) Game2.findActor(toId, 0);
                // An unknown id is dropped with no effect and no error.
                if (npc == null) {
                    return;
                }
                CompanionEffect.addTeleport(new CompanionEffect(type,
                        mode, npc, serverMode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: short map id, UTF map name, a count byte, then count records of UTF name, short id
     * and byte type, all passed together to buildNameTable.
     */
    public static void readMapData(DataStream data) {
        try {
            short mapId = data.getDataInput().readShort();
            String mapName = data.getDataInput().readUTF();
            // The count is a signed byte, so a value above 127 is negative; the array allocation
            // then throws, and the catch prints it without replacing nameTable.
            int count = data.getDataInput().readByte();
            String[] names = new String[count];
            short[] ids = new short[count];
            byte[] types = new byte[count];

            for (int i = 0; i < names.length; ++i) {
                names[i] = data.getDataInput().readUTF();
                ids[i] = data.getDataInput().readShort();
                types[i] = data.getDataInput().readByte();
            }

            GameScreen2.nameTable = GameScreen2.buildNameTable(names, ids, types, mapName, mapId, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action byte picks the case: 0 spawns a list of quest monsters, 1 removes the entity of
     * kind 7 with the given uid, and 2 marks it dead; any other action reads nothing more.
     */
    public static void readObjectUpdate(DataStream data) {
        try {
            byte action = data.getDataInput().readByte();
            if (action == (byte) 0) {
                // A signed count byte above 127 is negative and runs the loop zero times.
                byte count = data.getDataInput().readByte();
                for (int i = 0; i < count; ++i) {
                    int objId = data.getDataInput().readInt();
                    int regId = data.getDataInput().readInt();
                    short posX = data.getDataInput().readShort();
                    short posY = data.getDataInput().readShort();
                    // Tile coordinates become pixels, x at the horizontal middle of the tile and y
                    // at its top edge; with a tile size of 24, tile (3, 2) gives x 84 and y 48.
                    QuestMonster obj = QuestMonster.createMonster(objId, regId, posX
                            * TileMap.tileSize + TileMap.tileSize / 2, posY
                            * TileMap.tileSize);
                    // The monster joins the world before the rest of its record is read, so a
                    // later read failure leaves it added with default values.
                    Game2.addObject(obj);
                    byte flag = data.getDataInput().readByte();
                    String dName = data.getDataInput().readUTF();
                    // An empty name keeps whatever displayName createMonster gave the monster.
                    if (!dName.equals("")) {
                        obj.displayName = dName;
                    }
                    // Flag 1 plays a teleport like sendAction, but through addGodbirdTeleport and
                    // with the fixed bytes 2, 0 and 1; the local-player branch needs kind 0 as
                    // well as a matching id.
                    if (flag == 1) {
                        int id = obj.objectId;
                        byte type = obj.objectKind;

                        // Its own try keeps a failed effect from stopping the reads of the sprite
                        // id and the fields after it.
                        try {
                            if (type == 0 && Game2.Pointer.objectId == id) {
                                GameScreen2.controlPanel.layoutButtons();
                                Screen.Camera.moveTo(Game2.Pointer.posX - GameCanvas.mapWidth,
                                        Game2.Pointer.posY - GameCanvas.mapHeight);
                                Game2.shakeTimer = 500;
                                Game2.getCurrentScreen().Background = null;
                                CompanionEffect.addGodbirdTeleport(new CompanionEffect((byte) 2, (byte) 0, Game2.Pointer, (byte) 1));
                            } else {
                                GameEntity obj1 = Game2.findActor(id, type);
                                if (obj1 != null) {
                                    CompanionEffect.addGodbirdTeleport(new CompanionEffect((byte) 2, (byte) 0, obj1, (byte) 1));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    short spriteId = data.getDataInput().readShort();
                    obj.setSpriteId(spriteId);
                    // The aggro range and dead-state byte each sit in a try with an empty catch,
                    // so a failed read is ignored and the monster keeps its earlier value.
                    try {
                        short aggroRange = data.getDataInput().readShort();
                        obj.setAggroRange(aggroRange);
                    } catch (Exception ex) {
                    }
                    try {
                        obj.isDeadState = data.getDataInput().readByte() != 0;
                    } catch (Exception ex) {
                    }
                }
            } else if (action == (byte) 1) {
                int uid = data.getDataInput().readInt();
                GameEntity entity = GameEntity.findEntity(uid, (byte) 7);
                if (entity != null) {
                    Game2.removeEntity(entity);
                }
            } else if (action == (byte) 2) {
                int uid = data.getDataInput().readInt();
                GameEntity entity = GameEntity.findEntity(uid, (byte) 7);
                if (entity != null) {
                    entity.isDeadState = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: kind byte, target id int, animation index byte, state short; the entity is found by
     * id and the received kind and is then cast to Monster.
     */
    public static void readMonsterState(DataStream data) {
        try {
            byte type = data.getDataInput().readByte();
            int targetId = data.getDataInput().readInt();
            byte animIndex = data.getDataInput().readByte();
            short stateValue = data.getDataInput().readShort();
            Monster mob = (Monster) GameEntity.findEntity(targetId, type);
            // An unknown target is skipped after all four fields are read, so the stream stays
            // aligned for what follows.
            if (mob == null) {
                return;
            }
            mob.setState(animIndex, stateValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alive byte 0 only sets hp and mp with -1 when the local player is marked dead; any other
     * value reads two shorts and builds the death dialog from up to three entries.
     */
    public static void showDieInfo(DataStream data) {
        try {
            byte alive = data.getDataInput().readByte();
            if (alive == (byte) 0) {
                if (Game2.Pointer.isDeadState) {
                    Game2.Pointer.setHpMp(-1);
                }
            } else {
                // Auto-move stops only if the player is not yet marked dead.
                if (!Game2.Pointer.isDeadState) {
                    Game2.Pointer.stopAutoMove();
                }
                short totalWaitTime = data.getDataInput().readShort();
                short reviveTime = data.getDataInput().readShort();
                // The revive counter is one more than the total wait, so a total of 30 gives 31;
                // the cast back to short turns a total of 32767 into -32768.
                short timerReviveCounter = (short) (totalWaitTime + 1);
                ItemList dialogList = new ItemList("get_popupDie_info");
                // A negative revive time leaves out the message entry; for 15 the text is the die
                // message, a newline, then "(15 " plus the unit label and ")".
                if (reviveTime >= 0) {
                    GameScreen.chatMenuItem.text = new StringBuffer(String.valueOf(Strings.dieMessage)).append("\n(").append(reviveTime).append(" ").append(Strings.expUnit).append(")").toString();
                    GameScreen.chatMenuItem.setTimeLimit(reviveTime);
                    GameScreen.chatMenuItem.startFlashTimer(1);
                    dialogList.add(GameScreen.chatMenuItem);
                }
                // Because of the +1, a total of -1 still gives 0 and shows the revive entry; a
                // total of -2 or below hides it.
                if (timerReviveCounter >= 0) {
                    GameScreen.chatMenuItem2.text = Strings.reviveLabel;
                    GameScreen.chatMenuItem2.startTimer(timerReviveCounter, Strings.reviveTimeLabel);
                    dialogList.add(GameScreen.chatMenuItem2);
                }
                // The menu button is added only when a map is loaded and its id is not 58.
                if (GameScreen2.currentMap != null && GameScreen2.currentMap.mapId != 58) {
                    GameScreen.menuItemButton.startFlashTimer(1);
                    dialogList.add(GameScreen.menuItemButton);
                }
                GameScreen2.openDialog(GameScreen.roomName, dialogList, false, false);
                // roomFlag is set only after the dialog has been opened.
                GameScreen.roomFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readItemNames(DataStream data) {
        try {
            // Each record is a uid int, a name-count byte and that many UTF strings; the array
            // goes into questLines of the entity of kind 2 with that uid.
            short totalItems = data.getDataInput().readShort();
            for (int i = 0; i < totalItems; ++i) {
                int uid = data.getDataInput().readInt();
                GameEntity item = GameEntity.findEntity(uid, (byte) 2);
                // The names are read before a record for an unknown uid is skipped, so the next
                // loop pass reads the next uid.
                byte totalName = data.getDataInput().readByte();
                String[] names = null;
                names = new String[totalName];
                for (int j = 0; j < totalName; ++j) {
                    names[j] = data.getDataInput().readUTF();
                }
                if (item == null) continue;
                // The whole array replaces questLines, so an entry sent with count 0 gets an empty
                // array.
                item.questLines = names;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: short item id, chat type byte, UTF NPC name; type 3 then carries one message and the
     * others carry an option list.
     */
    public final void onChatMessage(DataStream data) {
        try {
            lastItemId = data.getDataInput().readShort();
            byte typeChat = data.getDataInput().readByte();
            String _name_npc = data.getDataInput().readUTF();
            if (typeChat == (byte) 3) {
                String mess = data.getDataInput().readUTF();
                ItemList chatList = new ItemList();
                // A type 3 message always gets a single OK widget with id 10.
                chatList.add(new UiWidget(Strings.okLabel, 10));
                GameScreen2.openDialog(_name_npc, mess, chatList, true, true);
            } else if (typeChat != (byte) 3) {
                ItemList chatList = new ItemList();
                byte totalOption = data.getDataInput().readByte();
                for (int i = 0; i < totalOption; ++i) {
                    String text2 = data.getDataInput().readUTF();
                    byte id = data.getDataInput().readByte();
                    chatList.add(new UiWidget(text2, 0, id, this));
                }
                if (typeChat == (byte) 0) {
                    GameScreen2.openDialog(_name_npc, chatList, true, true);
                } else if (typeChat == (byte) 1) {
                    // Type 1 opens the dialog, then calls closeDialogs and stops the local player
                    // from moving if one exists.
                    GameScreen2.openDialog(_name_npc, chatList, false, true);
                    GameScreen2.closeDialogs();
                    if (Game2.Pointer != null) {
                        Game2.Pointer.stopMoving();
                    }
                } else if (typeChat == (byte) 2) {
                    GameScreen2.openDialog(_name_npc, chatList, false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads len bytes one at a time and decodes them with GameImage.fromBytes; a failed read or
     * decode returns null, and a negative len throws at the allocation and also returns null.
     */
    private static GameImage readDataBlock(DataStream data, short len) {
        GameImage image = null;
        try {
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; ++i) {
                buffer[i] = data.getDataInput().readByte();
            }
            image = GameImage.fromBytes(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Every action first closes dialogs and pushes Companion.expireTime 2000 ms past the current
     * frame time.
     */
    public final void onRoomUpdate(DataStream data) {
        try {
            GameScreen2.closeDialogs();
            Companion.expireTime = GameScreen2.frameTimeMillis + 2000L;
            byte action = data.getDataInput().readByte();
            if (action == (byte) 0) {
                // Action 0 carries one length-prefixed header image and then exactly four more; a
                // block that fails to decode is still added to the list as null.
                short len = data.getDataInput().readShort();
                GameImage header = MessageHandler.readDataBlock(data, len);
                ItemList images = new ItemList();
                for (int i = 0; i < 4; ++i) {
                    short len1 = data.getDataInput().readShort();
                    images.add(MessageHandler.readDataBlock(data, len1));
                }
                if (Game2.Pointer != null) {
                    // Without a local player the images are read and then dropped, so the stream
                    // stays aligned.
                    Game2.Pointer.setPortrait(header, images);
                }
            } else if (action == (byte) 2) {
                if (Game2.Pointer != null) {
                    Game2.Pointer.stopAttack();
                }
            } else if (action == (byte) 1) {
                // Action 1 replaces the 2000 ms expiry with 5000 ms before reading the heal value.
                Companion.expireTime = GameScreen2.frameTimeMillis + 5000L;
                int heal = data.getDataInput().readInt();
                // The heal int is read before this check, so a missing player or companion still
                // consumes the whole packet.
                if (Game2.Pointer == null || Game2.Pointer.companion == null) {
                    return;
                }
                Companion companion = Game2.Pointer.companion;
                GameEntity owner = Game2.Pointer;
                GameScreen.subMenuOpen = false;
                // The companion menu is cleared before the single stat change is shown.
                companion.menuList.clear();
                if (owner != null) {
                    // Show the owner's hp change through the companion menu
                    ItemList changes = new ItemList();
                    byte kind = owner.objectKind;
                    int ownerId = owner.objectId;
                    StatChange change = new StatChange(ownerId, kind);
                    // Stats are recalculated first so the second value comes from refreshed hp;
                    // with hp 500 and heal 120 the change holds 120 and 380.
                    owner.recalculateStats();
                    change.setValues(heal, owner.hp - heal);
                    changes.add(change);
                    MenuCommand command = new MenuCommand((short) 0);
                    command.commandId = 48;
                    companion.openMenu(command, changes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies every clan action that onClanPacket does not handle; apart from actions 3, 27 and
     * 32, each first checks that the local player has guild info, and if not it sends clan command
     * 20 and returns without reading the rest of the packet.
     */
    private void handleClanPacket(DataStream data, byte action) {
        try {
            // Action 3 gives one actor of kind 0 its guild info; when that actor's name matches
            // the local player's, the player's mode and UI are refreshed and command 15 is sent if
            // the member list is empty.
            if (action == (byte) 3) {
                short health = data.getDataInput().readShort();
                int id = data.getDataInput().readInt();
                String nameClan = data.getDataInput().readUTF();
                String slogan = data.getDataInput().readUTF();
                byte level = data.getDataInput().readByte();
                byte actor = data.getDataInput().readByte();
                GameEntity en = Game2.findActor(id, 0);
                if (en != null) {
                    en.guildInfo = new Mission(health, nameClan, slogan, actor);
                    en.guildInfo.type = level;
                    if (en.displayName.compareTo(Game2.Pointer.displayName) == 0) {
                        Player.prevMode = level;
                        GameScreen2.refreshUi();
                        if (Game2.Pointer.guildInfo.items.size() <= 0) {
                            NetCommands.getInstance().sendClanCommand((byte) 15, "", 0, (byte) 0);
                        }
                    }
                }
            } else if (action == (byte) 14) {
                if (Game2.Pointer.guildInfo == null) {
                    NetCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Action 14 changes one member's rank; type -1 removes the member from the list
                // instead.
                int cid = data.getDataInput().readInt();
                byte type = data.getDataInput().readByte();
                ChatEntry tmp = Mission.findByCode(cid);
                if (tmp != null) {
                    if (type == -1) {
                        Game2.Pointer.guildInfo.items.remove(tmp);
                    } else {
                        tmp.rank = type;
                        // A rank change for the local player's own entry also updates
                        // Player.prevMode.
                        if (tmp.name.compareTo(Game2.Pointer.displayName) == 0) Player.prevMode = type;
                    }
                }
                // The on-map entity with that id, kind 0, gets the same value in its guild info.
                GameEntity en = GameEntity.findEntity(cid, (byte) 0);
                if (en != null && en.guildInfo != null) {
                    en.guildInfo.type = type;
                }
                Game2.Pointer.guildInfo.sortByScore();
                Game2.Pointer.guildInfo.sortByOrder();
            } else if (action == (byte) 15) {
                if (Game2.Pointer.guildInfo == null) {
                    NetCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Action 15 carries UTF note, short, int, int, short, short, int; the values are
                // stored into the guild info fields in the order written below, and the note also
                // goes to the chat panel.
                String slogan = data.getDataInput().readUTF();
                short rank = data.getDataInput().readShort();
                int score = data.getDataInput().readInt();
                int count = data.getDataInput().readInt();
                short site = data.getDataInput().readShort();
                short fee = data.getDataInput().readShort();
                int missionCode = data.getDataInput().readInt();
                Game2.Pointer.guildInfo.note = slogan;
                Game2.Pointer.guildInfo.score = rank;
                Game2.Pointer.guildInfo.rank = score;
                Game2.Pointer.guildInfo.level = count;
                Game2.Pointer.guildInfo.stage = site;
                Game2.Pointer.guildInfo.count = fee;
                Game2.Pointer.guildInfo.cost = missionCode;
                GameScreen2.chatPanel.setText(slogan);
            } else if (action == (byte) 21) {
                if (Game2.Pointer.guildInfo == null) {
                    NetCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Action 21 replaces only the note and the chat panel text.
                String slogan = data.getDataInput().readUTF();
                Game2.Pointer.guildInfo.note = slogan;
                GameScreen2.chatPanel.setText(slogan);
            } else if (action == (byte) 16) {
                if (Game2.Pointer.guildInfo == null) {
                    NetCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                if (Game2.Pointer.guildInfo.items != null) {
                    Game2.Pointer.guildInfo.items.clear();
                }
                // Action 16 rebuilds the member list: each record is an int code, a UTF name, a
                // short, a byte, two ints, then six stat shorts.
                byte count = data.getDataInput().readByte();
                StringBuffer tmmm2 = new StringBuffer("--size:");
                tmmm2.append(count);
                tmmm2.toString();
                for (int i = 0; i < count; ++i) {
                    try {
                        int code = data.getDataInput().readInt();
                        String name = data.getDataInput().readUTF();
                        boolean reuse = false;
                        ChatEntry item = Mission.findByCode(code);
                        // reuse is true only for an entry created here, and only those are added;
                        // an entry found by code is updated in place.
                        if (item == null) {
                            item = new ChatEntry(code);
                            reuse = true;
                        }
                        short level = data.getDataInput().readShort();
                        byte classId = data.getDataInput().readByte();
                        int mode = data.getDataInput().readInt();
                        int rank = data.getDataInput().readInt();
                        // The list is sorted and the rank panel count refreshed after every
                        // record, not only once at the end.
                        item.setInfo(name, level, classId, mode, rank);
                        short reModule = data.getDataInput().readShort();
                        short atk = data.getDataInput().readShort();
                        short cri = data.getDataInput().readShort();
                        short def = data.getDataInput().readShort();
                        short dex = data.getDataInput().readShort();
                        short hp = data.getDataInput().readShort();
                        item.setStats(reModule, dex, def, hp, cri, atk);
                        if (reuse) {
                            Game2.Pointer.guildInfo.items.add(item);
                        }
                        Game2.Pointer.guildInfo.sortByScore();
                        Game2.Pointer.guildInfo.sortByOrder();
                        if (GameScreen2.rankPanel != null) {
                            GameScreen2.rankPanel.setCount(Game2.Pointer.guildInfo.items.size());
                        }
                        if (name.compareTo(Game2.Pointer.displayName) == 0) {
                            Player.prevMode = classId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The member tab cooldown is set to 10 after the whole list has been read.
                ClanMemberTab.cooldown = 10;
            } else if (action == (byte) 18 || action == (byte) 19) {
                if (Game2.Pointer.guildInfo == null) {
                    NetCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Action 18 clears the rewards list before reading, and action 19 marks the chat
                // window dirty; both then read the same message records.
                if (action == (byte) 18) {
                    Game2.Pointer.guildInfo.rewards.clear();
                }
                if (action == (byte) 19 && GameScreen2.chatWindow != null) {
                    GameScreen2.chatWindow.dirty = true;
                }
                short count = data.getDataInput().readShort();
                int ii = 0;
                while (ii < count) {
                    try {
                        int cid = data.getDataInput().readInt();
                        String name = data.getDataInput().readUTF();
                        String msg = data.getDataInput().readUTF();
                        byte type = data.getDataInput().readByte();
                        long itemTime = data.getDataInput().readLong();
                        // Server timestamps are shifted by serverTimeBase so they can be compared
                        // with frameTimeMillis.
                        itemTime -= GameScreen2.serverTimeBase;
                        ChatLine.addMessageToClient((short) 0, cid, name, msg, type, itemTime, ListPopup.contentWidth);
                        if (GameScreen2.chatWindow != null) {
                            GameScreen2.chatWindow.setTab(2);
                        }
                        try {
                            // Only recent messages also go to the chat log
                            long second = (GameScreen2.frameTimeMillis - itemTime) / 1000L;
                            if (second < 10L) {
                                // The sender shows as the clan caption in brackets followed by the
                                // name.
                                String sender = new StringBuffer("[").append(Game2.Pointer.guildInfo.caption).append("] ").append(name).toString();
                                Game2.chatLog.addChatLine(sender, new StringBuffer(": ").append(msg).toString(), 1, 3);
                            }
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ++ii;
                }
            } else if (action == (byte) 23) {
                if (Game2.Pointer.guildInfo == null) {
                    NetCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int code = data.getDataInput().readInt();
                int rank = data.getDataInput().readInt();
                int stage = data.getDataInput().readInt();
                ChatEntry item = Mission.findByCode(code);
                if (item == null) {
                    return;
                }
                // Only the two values change; the entry's own level and class slots are passed
                // back unchanged.
                item.setInfo(item.name, item.group, item.flags, rank, stage);
                Game2.Pointer.guildInfo.sortByScore();
                Game2.Pointer.guildInfo.sortByOrder();
            } else if (action == (byte) 24 || action == (byte) 25) {
                if (Game2.Pointer.guildInfo == null) {
                    NetCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Action 24 clears the requirements list first, and action 25 marks the item panel
                // dirty.
                if (action == (byte) 24) {
                    Game2.Pointer.guildInfo.requirements.clear();
                }
                if (action == (byte) 25 && GameScreen2.itemPanel != null) {
                    GameScreen2.itemPanel.dirty = true;
                }
                short count = data.getDataInput().readShort();
                for (int i = 0; i < count; ++i) {
                    try {
                        int senderLevel = 0;
                        ChatEntry senderInfo = null;
                        byte type = data.getDataInput().readByte();
                        short extra = data.getDataInput().readShort();
                        int cid = data.getDataInput().readInt();
                        String name;
                        // Sender id -1 carries no name on the wire; the unknown-name label and
                        // sender level 6 take its place.
                        if (cid == -1) {
                            name = Strings.unknownName;
                            senderLevel = 6;
                        } else {
                            name = data.getDataInput().readUTF();
                        }
                        String msg = data.getDataInput().readUTF();
                        long itemTime = data.getDataInput().readLong();
                        itemTime -= GameScreen2.serverTimeBase;
                        // A private entry carries a member code, and its six stat shorts are on
                        // the wire only when no entry with that code is known yet.
                        if (type == ChatLine.typePrivate) {
                            int code = data.getDataInput().readInt();
                            senderInfo = Mission.findByCode(code);
                            if (senderInfo == null) {
                                senderInfo = new ChatEntry(code);
                                short reModule = data.getDataInput().readShort();
                                short atk = data.getDataInput().readShort();
                                short cri = data.getDataInput().readShort();
                                short def = data.getDataInput().readShort();
                                short dex = data.getDataInput().readShort();
                                short hp = data.getDataInput().readShort();
                                senderInfo.setStats(reModule, dex, def, hp, cri, atk);
                            }
                            ChatLine.addEntriesWithOwner(extra, Game2.Pointer.guildInfo.requirements, type, senderInfo, cid, name, msg, itemTime, ListPopup.contentWidth, senderLevel, 0, -12698050);
                        } else if (type == ChatLine.typeGeneral) {
                            ChatLine.addEntries(extra, Game2.Pointer.guildInfo.requirements, type, cid, name, msg, itemTime, ListPopup.contentWidth, senderLevel, 0, -12698050);
                        }
                        // The item panel is refreshed after each entry rather than once after the
                        // loop.
                        GameScreen2.itemPanel.refreshList();
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (action == (byte) 27) {
                // Action 27 removes the entry whose key matches the short read here.
                short eid = data.getDataInput().readShort();
                ChatLine.removeByKey(Game2.Pointer.guildInfo.requirements, eid);
                GameScreen2.itemPanel.refreshList();
            } else if (action == (byte) 32) {
                // Action 32 sets the two bonus values; like actions 3 and 27, it does not check
                // the player's guild info.
                Player.bonusG = data.getDataInput().readInt();
                Player.bonusF = data.getDataInput().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the action byte and handles actions 0, 1 and 10 here: 0 opens a clan dialog with a
     * short and a name read from the packet, 1 shows page 1 of the clan panel, and 10 clears one
     * actor's guild info.
     */
    public final void onClanPacket(DataStream data) {
        try {
            byte action = data.getDataInput().readByte();
            new StringBuffer("---clan:").append(action).toString();
            if (action == (byte) 0) {
                short battleSkill = data.getDataInput().readShort();
                String clanName = data.getDataInput().readUTF();
                GameScreen2.showClanDialog(battleSkill, (byte) 1, clanName);
            } else if (action == (byte) 1) {
                GameScreen2.clanPanel.showPage((byte) 1);
            } else if (action == (byte) 10) {
                int cid = data.getDataInput().readInt();
                // Only an actor of kind 0 found on the map loses its guild info; an unknown id
                // changes nothing.
                GameEntity en = Game2.findActor(cid, 0);
                if (en != null) {
                    en.guildInfo = null;
                    // When the local player leaves the clan while on the main screen, its parent
                    // is shown again.
                    if (en.isLocalPlayer && GameScreen2.currentScreen == GameScreen2.mainScreen) {
                        GameScreen2.mainScreen.previous.enterFrom(GameScreen2.mainScreen.previous);
                    }
                }
            } else {
                this.handleClanPacket(data, action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

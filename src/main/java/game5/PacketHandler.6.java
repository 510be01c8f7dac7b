package game5;

import com.team.sttt.game.GameLoopCanvas;

/**
 * Handlers that read incoming server messages for string tables, unit spawns, popups, dialogs,
 * battle events and clan data.
 */
public final class PacketHandler extends Images {

    private int limit = 15;

    private static short dialogId;

    private static byte lastStatus;

    private static byte lastSkillType;

    public static byte currentMode;

    private static byte lastMode;

    /** Reads a string table and builds the NPC dialog from it. */
    public static void readStringTable(Message message) {
        try {
            short id = message.input().readShort();
            String s = message.input().readUTF();
            int count = message.input().readByte();
            String[] labels = new String[count];
            short[] points = new short[count];
            byte[] types = new byte[count];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = message.input().readUTF();
                points[i] = message.input().readShort();
                types[i] = message.input().readByte();
            }
            GameCanvas.npcDialog =
                    GameCanvas.createNpcDialog(labels, points, types, s, id, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleUnitSpawn(Message message) {
        try {
            byte action = message.input().readByte();
            if (action == 0) {
                byte n = message.input().readByte();
                for (int i = 0; i < n; i++) {
                    int itemId = message.input().readInt();
                    int state = message.input().readInt();
                    short x = message.input().readShort();
                    short y = message.input().readShort();
                    QuestObject obj;
                    // Spawn point is the horizontal centre of tile column x and the top edge of
                    // tile row y. With tileSize 24, x=3 and y=5 give (84, 120).
                    GameScreen2.addQuest(obj = QuestObject.create(itemId, state,
                            x * TileMap.tileSize + TileMap.tileSize / 2, y * TileMap.tileSize));
                    // The per-object fields are read strictly in wire order. Leaving any read out,
                    // even when its value goes unused, shifts every later field and every later
                    // object in the batch.
                    byte playHit = message.input().readByte();
                    String name = message.input().readUTF();
                    // An empty name keeps whatever displayName QuestObject.create set.
                    if (!name.equals("")) {
                        obj.displayName = name;
                    }
                    if (playHit == 1) {
                        int ownerId = obj.id;
                        byte ownerType = obj.type;
                        try {
                            // When the owner is the local player, the camera is recentred on the
                            // player, the background is dropped and input is held for 500 before
                            // the teleport effect starts. Any other owner only gets the effect,
                            // and only if it is currently loaded.
                            if (ownerType == 0 && GameScreen2.player.id == ownerId) {
                                GameCanvas.gameLogic.reset();
                                MainScreen.sharedCacheA.setPosition(GameScreen2.player.posX - GameLoopCanvas.halfWidth, GameScreen2.player.posY - GameLoopCanvas.halfHeight);
                                GameScreen2.holdTime = 500;
                                GameScreen2.getScreen().background = null;
                                TeleportEffect.start(new TeleportEffect((byte) 2, (byte) 0, GameScreen2.player, (byte) 1));
                            } else {
                                Creature actor;
                                if ((actor = GameScreen2.findCreature(ownerId, ownerType)) != null) {
                                    TeleportEffect.start(new TeleportEffect((byte) 2, (byte) 0, actor, (byte) 1));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    obj.setSpriteIndex(message.input().readShort());
                    // The trailing alt-sprite and dead-flag fields are read under their own
                    // catches. If the stream ends there, these two reads are skipped and the
                    // object keeps its earlier state.
                    try { obj.setAltSprite(message.input().readShort()); } catch (Exception e) {}
                    try { obj.isDead = (message.input().readByte() != 0); } catch (Exception e) {}
                }
                return;
            }

            if (action == 1) {
                int creatureId = message.input().readInt();
                // Actions 1 and 2 look up the creature with type 7. An unknown id is ignored. Any
                // other action value reads nothing more and returns.
                Creature creature = Creature.findById(creatureId, (byte) 7);
                if (creature != null) {
                    GameScreen2.addCreature(creature);
                }
                return;
            }

            if (action == 2) {
                int creatureId = message.input().readInt();
                Creature creature = Creature.findById(creatureId, (byte) 7);
                if (creature != null) {
                    creature.isDead = true;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleSkillUse(Message message) {
        try {
            int state = message.input().readInt();
            // The effect direction is a coin flip, and currentAction 0 means the player branch of
            // queueAttack sets HitState.pending.
            queueAttack(state, randomParity(), (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns 1 when the roll of Utils.abs(10) is even, else 0. */
    private static byte randomParity() {
        byte b = 0;
        // Utils.abs(10) is used here as a random roll. An even roll gives 1 and an odd roll gives
        // 0.
        if (Utils.abs(10) % 2 == 0) b = 1;
        return b;
    }

    public static void queueAttack(int state, byte action, byte currentAction) {
        try {
            // The effect kind is taken from the map-ready flag at queue time, not passed in by the
            // caller.
            byte effectKind = TeleportEffect.getMapReadyFlag();
            if (GameScreen2.player.id == state) {
                GameCanvas.gameLogic.reset();
                // The camera is placed so the player is at screen centre: its position is the
                // player position minus half the screen width and height.
                MainScreen.sharedCacheA.setPosition(GameScreen2.player.posX - GameLoopCanvas.halfWidth, GameScreen2.player.posY - GameLoopCanvas.halfHeight);
                GameScreen2.holdTime = 500;
                GameScreen2.getScreen().background = null;
                TeleportEffect.queue(new TeleportEffect(effectKind, action, GameScreen2.player, currentAction));
                if (currentAction == 0) {
                    HitState.pending = true;
                }
            } else {
                Actor actor;
                // Any other id resolves only to a type-0 creature, and the result is cast to
                // Actor. An unknown id silently queues nothing.
                if ((actor = (Actor) GameScreen2.findCreature(state, 0)) == null) return;
                TeleportEffect.queue(new TeleportEffect(effectKind, action, actor, currentAction));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the player death popup parameters and builds the revive dialog. */
    public static void handlePopupDie(Message message) {
        try {
            byte action = message.input().readByte();
            // Action 0 means revive. It only respawns a player who is still marked dead, and reads
            // no further fields.
            if (action == 0) {
                if (GameScreen2.player.isDead) {
                    GameScreen2.player.respawn(-1);
                }
                return;
            }

            // For any other action the local state is reset first, unless the player is already
            // dead.
            if (!GameScreen2.player.isDead) {
                GameScreen2.player.resetState();
            }
            short netTime = message.input().readShort();
            short otherNetTime = message.input().readShort();
            // The revive countdown is one more than the value sent. A sent value of -1 gives 0,
            // which still shows the button. Anything below -1 hides it.
            short time2 = (short) (netTime + 1);
            ObjectList buttons = new ObjectList("get_popupDie_info");
            // A negative second value leaves out the notify button and its timer.
            if (otherNetTime >= 0) {
                GameInfoScreen.notifyButton.text =
                        Strings.dieTitle + "\n(" + otherNetTime + " " + Strings.levelText + ")";
                GameInfoScreen.notifyButton.setTimeLimit(otherNetTime);
                GameInfoScreen.notifyButton.showTimedMessage(1);
                buttons.add(GameInfoScreen.notifyButton);
            }
            if (time2 >= 0) {
                GameInfoScreen.quitButton.text = Strings.dieMessage;
                GameInfoScreen.quitButton.startTimer(time2, Strings.reviveText);
                buttons.add(GameInfoScreen.quitButton);
            }
            // The close button is added only while a tab menu is open and its type is not 58.
            if (GameCanvas.tabMenuA != null && GameCanvas.tabMenuA.type != 58) {
                GameInfoScreen.closeButton.showTimedMessage(1);
                buttons.add(GameInfoScreen.closeButton);
            }
            GameCanvas.showDialog(GameInfoScreen.pendingCommand, buttons, false, false);
            // The confirm flag is set after the dialog is shown. Setting it earlier could let
            // input reach a dialog that does not yet exist.
            GameInfoScreen.awaitingConfirm = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads name parts and stores them on the matching creatures. */
    public static void handleItemNames(Message message) {
        try {
            short n = message.input().readShort();
            for (int i = 0; i < n; i++) {
                int p_id = message.input().readInt();
                Creature creature;
                // Only for a creature found with type 2 are its part strings read. If the id is
                // unknown, those strings stay unread and the rest of the stream is misaligned.
                if ((creature = Creature.findById(p_id, (byte) 2)) != null) {
                    byte strc = message.input().readByte();
                    String[] strings = new String[strc];
                    for (int j = 0; j < strc; j++) {
                        strings[j] = message.input().readUTF();
                    }
                    creature.parts = strings;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleDialog(Message message) {
        try {
            // The id is kept in a static field, so a later dialog overwrites an earlier one still
            // on screen.
            dialogId = message.input().readShort();
            byte mode = message.input().readByte();
            String ss = message.input().readUTF();
            // Mode 3 shows a single confirm button with text input and reads no button list. The
            // other modes read n label/type pairs first.
            if (mode == 3) { // dialog with editbox
                String s = message.input().readUTF();
                ObjectList dlgButtons = new ObjectList();
                MenuItem okButton = new MenuItem(Strings.confirmText, 10);
                dlgButtons.add(okButton);
                GameCanvas.showDialogWithText(ss, s, dlgButtons, true, true);
            } else {
                ObjectList dlgButtons = new ObjectList();
                byte n = message.input().readByte();
                for (int i = 0; i < n; i++) {
                    String s = message.input().readUTF();
                    byte type = message.input().readByte();
                    MenuItem mi = new MenuItem(s, 0, type, this);
                    dlgButtons.add(mi);

                }
                if (mode == 0) {
                    GameCanvas.showDialog(ss, dlgButtons, true, true);
                } else if (mode == 1) {
                    GameCanvas.showDialog(ss, dlgButtons, false, true);
                    GameCanvas.resetInput();
                    if (GameScreen2.player != null) GameScreen2.player.stopMoving();

                } else if (mode == 2) {
                    GameCanvas.showDialog(ss, dlgButtons, false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static GameImage readMessage(Message message, short size) {
        GameImage ret = null;
        try {
            // The length is a signed short. A negative size makes the allocation throw, and the
            // exception is caught here, so null is returned. The stream is then left positioned
            // after the length field.
            byte[] d = new byte[size];
            for (int i = 0; i < size; i++)
                d[i] = message.input().readByte();
            ret = GameImage.fromBytes(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public final void handleBattleEvent(Message message) {
        try {
            GameCanvas.resetInput();
            // Any battle event keeps the companion alive for 2000 past the last frame. Mode 1
            // extends this to 5000.
            CompanionUnit.expireTime = GameCanvas.lastFrameTime + 2000L;
            byte mode = message.input().readByte();
            if (mode == 0) {
                try {
                    // Mode 0 reads one mount image and then exactly four part images, each with
                    // its own length prefix. The whole payload is consumed even when there is no
                    // player.
                    GameImage imgMount = readMessage(message, message.input().readShort());
                    ObjectList listPart = new ObjectList();
                    for (int i = 0; i < 4; i++) {
                        listPart.add(readMessage(message, message.input().readShort()));
                    }
                    if (GameScreen2.player != null) {
                        GameScreen2.player.setPartImages(imgMount, listPart);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mode == 2) {
                if (GameScreen2.player != null) {
                    GameScreen2.player.stopAction();
                }
            } else if (mode == 1) {
                CompanionUnit.expireTime = GameCanvas.lastFrameTime + 5000L;
                int n = message.input().readInt();
                Creature player = GameScreen2.player;
                if (player == null) return;
                if (player.companion == null) return;
                CompanionUnit tp = player.companion;
                Creature actor = player;
                {
                    SkillInfo2 rsp = null;
                    GameInfoScreen.touchEnabled = false;
                    tp.waitingUnits.clear();
                    if (actor != null) {
                        ObjectList list = new ObjectList();
                        BuffEntry ss = new BuffEntry(actor.id, actor.type);
                        actor.markActive();
                        // The companion is given one synthetic skill frame against the player,
                        // with n as the amount and hp minus n as the remaining value. For example,
                        // hp 300 and n 40 give a frame of (40, 260).
                        ss.setFrame(n, actor.hp - n);
                        list.add(ss);
                        rsp = new SkillInfo2((short) 0);
                        // Source 48 marks this frame as coming from the battle event rather than
                        // from a real skill packet.
                        rsp.sourceId = 48;
                        tp.onSkillInfo(rsp, list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleMonsterHit(Message message) {
        try {
            byte n = message.input().readByte();
            int p_id = message.input().readInt();
            byte sktype = message.input().readByte();
            short sklevel = message.input().readShort();
            Creature creature = Creature.findById(p_id, n);
            // The cast happens before the null check. A non-monster creature under this id would
            // throw ClassCastException, which is caught below.
            MonsterBase monster = (MonsterBase) creature;
            if (monster == null) return;
            monster.setSkill(sktype, sklevel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleClanEvent(Message message, byte clanType) {
        try {
            if (clanType == 3) {
                short cLevel = message.input().readShort();
                int cPoint = message.input().readInt();
                String clan_name = message.input().readUTF();
                String clan_mem_name = message.input().readUTF();
                byte clan_mem_id = message.input().readByte();
                byte subId = message.input().readByte();

                // Clan type 3 binds clan data to the creature whose id equals cPoint. The clan tab
                // is built only when that creature has the local player's name.
                Creature creature = GameScreen2.findCreature(cPoint, 0);
                if (creature != null) {
                    creature.clanInfo = new ItemData(cLevel, clan_name, clan_mem_name, subId);
                    creature.clanInfo.category = clan_mem_id;

                    if (creature.displayName.compareTo(GameScreen2.player.displayName) == 0) {
                        Player.sceneIndex = clan_mem_id;
                        GameCanvas.initClanTab();
                        // An empty member list triggers a request for the member list with clan
                        // command 15.
                        if (GameScreen2.player.clanInfo.entries.size() <= 0)
                            GameServerClient.getInstance().sendClanCommand((byte) 15, "", 0, (byte) 0);
                    }
                }
            } else if (clanType == 14) {
                // Every branch that needs the local clan first checks that clanInfo exists. If it
                // does not, the branch asks for it with command 20 and returns without reading the
                // payload.
                if (GameScreen2.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int id = message.input().readInt();
                byte mem_id = message.input().readByte();

                ChatMessage member;
                if ((member = ItemData.findById(id)) != null) {
                    // Role -1 means the member has left, so that entry is removed. Any other value
                    // is stored as the new role.
                    if (mem_id == -1) GameScreen2.player.clanInfo.entries.remove(member);
                    else {
                        member.role = mem_id;
                        member.name.compareTo(GameScreen2.player.displayName);
                    }
                }
                Creature creature = Creature.findById(id, (byte) 0);
                if (creature != null && creature.clanInfo != null) creature.clanInfo.category = mem_id;

                {
                    // Members are re-sorted and the summary rebuilt after every change, so the
                    // displayed order follows the new roles and points.
                    GameScreen2.player.clanInfo.sortMembers();
                    GameScreen2.player.clanInfo.updateSummary();
                }
            } else if (clanType == 15) {
                if (GameScreen2.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                String strInfo = message.input().readUTF();
                short level = message.input().readShort();
                int killCount = message.input().readInt();
                int weekContribution = message.input().readInt();
                short power = message.input().readShort();
                short opt = message.input().readShort();

                int nrCount = message.input().readInt();
                {
                    ItemData clanInfo = GameScreen2.player.clanInfo;
                    clanInfo.notice = strInfo;
                    clanInfo.level = level;
                    clanInfo.killCount = killCount;
                    clanInfo.weekContribution = weekContribution;
                    clanInfo.power = power;
                    clanInfo.opt = opt;
                    clanInfo.nrCount = nrCount;
                }
                GameCanvas.chatTab.setName(strInfo);
            } else if (clanType == 21) {
                if (GameScreen2.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                String hotline = message.input().readUTF();
                {
                    GameScreen2.player.clanInfo.notice = hotline;
                }
                GameCanvas.chatTab.setName(hotline);
            } else if (clanType == 16) {
                if (GameScreen2.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // A member-list message replaces the old list. Entries found by id are updated in
                // place, and only unknown ids are appended.
                if (GameScreen2.player.clanInfo.entries != null)
                    GameScreen2.player.clanInfo.entries.clear();
                byte n = message.input().readByte();
                new StringBuffer("--size:").append(n).toString();
                for (int i = 0; i < n; i++) {
                    // Each member is read inside its own try. A failure partway through a record
                    // is logged and does not stop the loop, but the stream may be misaligned for
                    // the records that follow.
                    try {

                        int point = message.input().readInt();
                        String name = message.input().readUTF();

                        ChatMessage member = ItemData.findById(point);
                        boolean newMem = false;
                        if (member == null) {
                            member = new ChatMessage(point);
                            newMem = true;
                        }
                        short level = message.input().readShort();
                        byte mem_id = message.input().readByte();
                        int nrClan = message.input().readInt();
                        int nrWorld = message.input().readInt();
                        member.setInfo(name, level, mem_id, nrClan, nrWorld);

                        short HP = message.input().readShort();
                        short MP = message.input().readShort();
                        short power = message.input().readShort();
                        short opt = message.input().readShort();
                        short attack = message.input().readShort();
                        short defend = message.input().readShort();
                        member.setStats(HP, attack, opt, defend, power, MP);

                        if (newMem) GameScreen2.player.clanInfo.entries.add(member);
                        {
                            GameScreen2.player.clanInfo.sortMembers();
                            GameScreen2.player.clanInfo.updateSummary();
                            if (GameCanvas.itemPanel != null)
                                GameCanvas.itemPanel.setCount(GameScreen2.player.clanInfo.entries.size());
                        }

                        if (name.compareTo(GameScreen2.player.displayName) == 0) {
                            Player.sceneIndex = mem_id;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ClanMemberTab.cooldown = 10;
            } else if (clanType == 18 || clanType == 19) {
                if (GameScreen2.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                if (clanType == 18) {
                    // Type 18 clears the clan messages first, giving a full reload. Type 19
                    // appends to the list and marks the tab dirty.
                    GameScreen2.player.clanInfo.messages.clear();
                }
                if (clanType == 19 && GameCanvas.clanTab != null) GameCanvas.clanTab.dirty = true;
                short smsgc = message.input().readShort();
                for (int i = 0; i < smsgc; i++) {
                    try {
                        int charId = message.input().readInt();
                        String charLabel = message.input().readUTF();
                        String chatMsg = message.input().readUTF();
                        byte charLevel = message.input().readByte();
                        // The server timestamp is shifted by the local clock offset. Only messages
                        // under 10 seconds old by lastFrameTime raise an alert, so older history
                        // loads quietly.
                        long timer = message.input().readLong() - GameCanvas.currentTime;

                        ChatEntry.sendMessage((short) 0, charId, charLabel, chatMsg, charLevel, timer,
                                ChoiceMenu.frameWidth);

                        // The clan tab is dereferenced without a check. If it is null, this entry
                        // throws after the message has already been added, and the failure is
                        // logged per entry.
                        GameCanvas.clanTab.setPage(2);

                        try {
                            long seconds = (GameCanvas.lastFrameTime - timer) / 1000L;
                            if (seconds < 10L) {
                                String sName = "[" + GameScreen2.player.clanInfo.name + "] " + charLabel;
                                String sMsg = chatMsg;
                                GameScreen2.infoScreen.addAlert(sName, ": " + sMsg, 1, 3);
                            }

                        } catch (Exception e) {
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (clanType == 23) {
                if (GameScreen2.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int charId = message.input().readInt();
                int point = message.input().readInt();
                int levelPoint = message.input().readInt();

                ChatMessage friend = ItemData.findById(charId);
                if (friend == null) return;
                // Only the two point values change. Name, level and role are carried over from the
                // existing entry, and an unknown id is ignored.
                friend.setInfo(friend.name, friend.level, friend.role, point, levelPoint);
                {
                    GameScreen2.player.clanInfo.sortMembers();
                    GameScreen2.player.clanInfo.updateSummary();
                }

            } else if (clanType == 24 || clanType == 25) {
                if (GameScreen2.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                if (clanType == 24) {
                    // Type 24 rebuilds the reserved list. Type 25 appends to it and marks the
                    // friend screen dirty.
                    GameScreen2.player.clanInfo.reserved.clear();
                }
                if (clanType == 25 && GameCanvas.friendScreen != null) GameCanvas.friendScreen.dirty = true;
                short smsgc = message.input().readShort();
                for (int i = 0; i < smsgc; i++) {
                    try {
                        int charSubType = 0;
                        byte chatType = message.input().readByte();
                        short level = message.input().readShort();
                        int point = message.input().readInt();
                        String charLabel, chatMsg;
                        // Point -1 means no sender name follows on the wire. Such entries are
                        // shown with the unknown name and subtype 6.
                        if (point == -1) {
                            charSubType = 6;
                            charLabel = Strings.unknownName;
                        } else {
                            charLabel = message.input().readUTF();
                        }

                        chatMsg = message.input().readUTF();

                        long timer = message.input().readLong() - GameCanvas.currentTime;

                        if (chatType == ChatEntry.typeChat) {
                            int memberId = message.input().readInt();
                            ChatMessage member = ItemData.findById(memberId);
                            // Member stats are present on the wire only when the member is not
                            // already known. If this branch is changed, the extra reads must
                            // change with it.
                            if (member == null) {
                                member = new ChatMessage(memberId);
                                short HP = message.input().readShort();
                                short MP = message.input().readShort();
                                short power = message.input().readShort();
                                short opt = message.input().readShort();
                                short attack = message.input().readShort();
                                short defend = message.input().readShort();
                                member.setStats(HP, attack, opt, defend, power, MP);
                            }
                            ChatEntry.addToListWithOwner(level,
                                    GameScreen2.player.clanInfo.reserved, chatType, member,
                                    point, charLabel, chatMsg, timer,
                                    ChoiceMenu.frameWidth, charSubType, 0, -12698050);
                        } else if (chatType == ChatEntry.typeInfo) {
                            ChatEntry.addToList(level,
                                    GameScreen2.player.clanInfo.reserved, chatType,
                                    point, charLabel, chatMsg, timer,
                                    ChoiceMenu.frameWidth, charSubType, 0, -12698050);
                        }

                        GameCanvas.friendScreen.redraw();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (clanType == 27) {
                // Type 27 has no clanInfo null guard. With no clan loaded it throws, and the
                // exception is logged.
                short msgId = message.input().readShort();
                ChatEntry.removeByTag(GameScreen2.player.clanInfo.reserved, msgId);
                GameCanvas.friendScreen.redraw();
            } else if (clanType == 32) {
                Player.bonusEva = message.input().readInt();
                Player.bonusLuck = message.input().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleClanMessage(Message message) {
        try {
            byte mode = message.input().readByte();

            // The clan mode is a signed byte. Modes 0, 1 and 10 are handled here, and every other
            // value goes to handleClanEvent.
            new StringBuffer("---clan:").append(mode).toString();
            if (mode == 0) {
                GameCanvas.showNotice(message.input().readShort(), (byte) 1, message.input().readUTF());
            } else if (mode == 1) {
                GameCanvas.pendingDialog.setMode((byte) 1);
            } else if (mode == 10) {
                int cPoint = message.input().readInt();
                Creature creature = GameScreen2.findCreature(cPoint, 0);
                if (creature != null) {
                    creature.clanInfo = null;
                    if (creature.hasTitle && GameCanvas.currentScreen == GameCanvas.clanScreen) {
                        GameCanvas.clanScreen.content.refreshContent(GameCanvas.clanScreen.content);
                    }
                }
            } else {
                handleClanEvent(message, mode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Decodes server messages read from a ByteStream into client state. Each handler reads its fields
 * in a fixed order and then updates entities, the local player, clan data or dialogs kept in
 * static fields of GameScreen, GameCanvas, GameHud and Clan. Each method that reads the stream
 * catches and prints its own exceptions, so a short or malformed message ends only that handler.
 * Most handlers branch on a leading type byte, and a branch that returns early leaves the rest of
 * the message unread. The local-player teleport steps (show the login screen, centre the camera,
 * set fadeTimer to 500, clear the bottom button) appear both in the warp branch of entity updates
 * and in sendAction. handleClan handles clan types 0, 1 and 10 itself and passes every other type
 * to handleClanMessage.
 */
package game6;

import game.com.team.sttt.GameView;

/**
 * Handles incoming server messages.
 */
public final class PacketHandler extends HudRenderer {

    private ByteStream reader = null;

    /**
     * Server id of the last dialog read by handleDialog2; it is overwritten as soon as each dialog
     * message is read, even if the rest of that message then fails.
     */
    private static short lastId;
    private static byte mode;
    private static byte phase;
    public static byte kind;
    private static byte lastStateFlag;

    /** Reads the entries of a data dialog and builds it. */
    public static void readMapInfo(ByteStream stream) {
        // Record layout: info short, title UTF, count byte, then count triples of name UTF, value
        // short and flag byte; the three arrays stay index-aligned, so entry i is names[i],
        // values[i], flags[i].
        try {
            short info = stream.inputStream().readShort();
            String title = stream.inputStream().readUTF();
            // readByte is signed, so a count above 127 arrives negative and the array allocation
            // throws; the catch below prints it and no dialog is built.
            int count = stream.inputStream().readByte();
            String[] names = new String[count];
            short[]  values = new short[count];
            byte[]   flags = new byte[count];
            for (int i = 0; i < names.length; i++) {
                names[i] = stream.inputStream().readUTF();
                values[i] = stream.inputStream().readShort();
                flags[i] = stream.inputStream().readByte();
            }
            // The new dialog replaces whatever GameCanvas.dialogScreen held; on any read failure
            // the previous dialog stays.
            GameCanvas.dialogScreen = GameCanvas.createDataDialog(names, values, flags, title, info, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entity updates.
     * Opcode 0: adds quest objects; a warp flag of 1 plays a teleport effect.
     * Opcode 1: removes an entity.
     * Opcode 2: marks an entity as away.
     */
    public static void handleEntityUpdate(ByteStream stream) {
        try {
            // Opcode values other than 0, 1 and 2 are read and then ignored.
            int opcode = stream.inputStream().readByte();

            if (opcode == 0) {
                // Each opcode-0 record is: id int, body int, tile x and y shorts, warp byte, name
                // UTF, sprite short, then aggro short and away byte.
                int count = stream.inputStream().readByte();
                for (int i = 0; i < count; i++) {
                    int id = stream.inputStream().readInt();
                    int bodyByte = stream.inputStream().readInt();
                    short tileX = stream.inputStream().readShort();
                    short tileY = stream.inputStream().readShort();

                    // Tile coordinates become pixels: x is the tile's horizontal centre and y its
                    // top edge; with a TILE_SIZE of 16, tile (3, 5) gives (56, 80).
                    QuestObject actor = QuestObject.createQuest(id, bodyByte,
                            tileX * TileMap.TILE_SIZE + TileMap.TILE_SIZE / 2, tileY * TileMap.TILE_SIZE);
                    // The actor is added before the rest of its record is read, so a failure later
                    // in the record leaves it on screen with the defaults createQuest gave it.
                    GameScreen.addEntity(actor);

                    byte warp = stream.inputStream().readByte();
                    String packed = stream.inputStream().readUTF();
                    // An empty string keeps the name createQuest set.
                    if (!packed.equals("")) actor.name = packed;
                    if (warp == 1) {
                        int eid = actor.id;
                        byte eType = actor.type;
                        try {
                            // Only an actor of type 0 whose id is the local player's takes the
                            // camera path: the camera is centred by subtracting half the view size
                            // from the player position, and the effect is attached to
                            // GameScreen.player.
                            if (eType == 0 && GameScreen.player.id == eid) {
                                GameCanvas.loginScreen.show();
                                Camera.instance.centerOn(
                                        GameScreen.player.posX - GameView.viewHalfWidth,
                                        GameScreen.player.posY - GameView.viewHalfHeight);
                                GameScreen.fadeTimer = 500;
                                GameScreen.resetTimer().bottomButton = null;
                                TeleportEffect.addGodbirdTeleport(new TeleportEffect((byte) 2, (byte) 0, GameScreen.player, (byte) 1));
                            } else {
                                // Other actors get the effect only if they are already known; an
                                // unknown one gets no effect, but its record is still read in
                                // full.
                                Actor ent = GameScreen.findEntity(eid, eType);
                                if (ent != null) {
                                    TeleportEffect.addGodbirdTeleport(new TeleportEffect((byte) 2, (byte) 0, ent, (byte) 1));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    actor.setSpriteIndex(stream.inputStream().readShort());
                    // Aggro and away are read in separately guarded blocks, so a record that ends
                    // before them still keeps its actor with these values unset, and the failure
                    // is dropped without printing.
                    try {
                        actor.setAggroRange(stream.inputStream().readShort());
                    } catch (Exception ignored) {
                    }
                    try {
                        actor.isAway = stream.inputStream().readByte() != 0;
                    } catch (Exception ignored) {
                    }
                }
            } else if (opcode == 1) {
                int id = stream.inputStream().readInt();
                // Removal looks the actor up with type 7, so an id of another type is not touched;
                // an unknown id is skipped without error.
                Actor e = Actor.findActor(id, (byte) 7);
                if (e != null) {
                    GameScreen.removeEntity(e);
                }
            } else if (opcode == 2) {
                int id = stream.inputStream().readInt();
                // Same type-7 lookup as removal; the actor stays in the scene with only its away
                // flag set.
                Actor e = Actor.findActor(id, (byte) 7);
                if (e != null) {
                    e.isAway = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an entity id then fires action type 0 with a random sub-type.
     */
    public final void handleRandomDrop(ByteStream stream) {
        try {
            int id = stream.inputStream().readInt();
            // Status is always 0 here, so when the id is the local player's, sendAction also sets
            // MessageDispatcher.enabled.
            sendAction(id, randomParity(), (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns 1 when a random roll of ten is even, 0 otherwise. */
    private static byte randomParity() {
        // A roll of 4 gives 1 and a roll of 7 gives 0.
        int r = MathUtil.random(10);
        return (byte) (r % 2 == 0 ? 1 : 0);
    }

    /**
     * Plays a teleport effect on an entity (possibly the local player).
     * Centres the camera when targeting the local player.
     */
    public static void sendAction(int id, byte subType, byte status) {
        try {
            // The map type is fetched once and becomes the effect's first argument in both
            // branches.
            byte mapType = TeleportEffect.isMapReady();
            if (GameScreen.player.id == id) {
                GameCanvas.loginScreen.show();
                Camera.instance.centerOn(
                        GameScreen.player.posX - GameView.viewHalfWidth,
                        GameScreen.player.posY - GameView.viewHalfHeight);
                GameScreen.fadeTimer = 500;
                GameScreen.resetTimer().bottomButton = null;
                TeleportEffect.addTeleport(new TeleportEffect(mapType, subType, GameScreen.player, status));
                // Only a local-player target with status 0 turns the dispatcher on; other statuses
                // leave it as it was.
                if (status == 0) MessageDispatcher.enabled = true;
            } else {
                // Other targets are looked up as type 0 and cast to ScrollMenu; an entity of
                // another class throws here and the outer catch prints it, and an unknown id
                // returns with no effect.
                ScrollMenu e = (ScrollMenu) GameScreen.findEntity(id, 0);
                if (e == null) return;
                TeleportEffect.addTeleport(new TeleportEffect(mapType, subType, e, status));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Death info.
     * Opcode 0: revives the local player if away.
     * Other opcodes: marks the local player away and shows the death options dialog.
     */
    public static void handleDieInfo(ByteStream stream) {
        try {
            // Type 0 carries no further fields, so returning right after it consumes the whole
            // message.
            byte type = stream.inputStream().readByte();
            if (type == 0) {
                // respawn(-1) runs only for an away player; a player who is not away ignores the
                // revive.
                if (GameScreen.player.isAway) GameScreen.player.respawn(-1);
                return;
            }
            // becomeAway is skipped when the player is already away, so a repeated death message
            // does not call it twice.
            if (!GameScreen.player.isAway) GameScreen.player.becomeAway();

            short waitTime = stream.inputStream().readShort();
            short reviveCost = stream.inputStream().readShort();
            // The countdown is one more than waitTime in short arithmetic: 9 gives 10, -1 gives 0
            // and keeps the respawn option, -2 gives -1 and hides it, and 32767 wraps to -32768,
            // which also hides it.
            short countdown = (short) (waitTime + 1);
            ObjectList options = new ObjectList("get_popupDie_info");
            // A negative cost leaves out the revive option; a cost of 50 gives reviveText, a
            // newline, then "(50 " followed by costUnit and ")".
            if (reviveCost >= 0) {
                GameHud.reviveOption.text = new StringBuffer(String.valueOf(Strings.reviveText)).append("\n(")
                        .append(reviveCost).append(" ").append(Strings.costUnit).append(")").toString();
                GameHud.reviveOption.setValue(reviveCost);
                GameHud.reviveOption.setStyle(1);
                options.add(GameHud.reviveOption);
            }
            if (countdown >= 0) {
                GameHud.respawnOption.text = Strings.respawnText;
                GameHud.respawnOption.setCountdown(countdown, Strings.secondsUnit);
                options.add(GameHud.respawnOption);
            }
            // The home option is left out when no map is loaded and on map id 58.
            if (GameCanvas.currentMap != null && GameCanvas.currentMap.mapId != 58) {
                GameHud.homeOption.setStyle(1);
                options.add(GameHud.homeOption);
            }
            // The three GameHud options are shared objects reused by every death message, so their
            // text, style and values are overwritten each time; dieDialogOpen is set only once the
            // dialog has been shown.
            GameCanvas.showDialogWithFlags(GameHud.dieDialogTitle, options, false, false);
            GameHud.dieDialogOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Name lists for actors, keyed by actor id. */
    public static void handleItemNames(ByteStream stream) {
        try {
            // The outer count is a short, while each actor's name count that follows is a byte.
            int count = stream.inputStream().readShort();
            for (int i = 0; i < count; i++) {
                int id = stream.inputStream().readInt();
                // Actors are looked up with type 2; the list replaces any previous guardTarget of
                // a found actor.
                Actor ent = Actor.findActor(id, (byte) 2);
                // The name list is read even when the actor is not found, so the next record is
                // read in step.
                String[] names = null;
                int n = stream.inputStream().readByte();
                names = new String[n];
                for (int j = 0; j < names.length; j++)
                    names[j] = stream.inputStream().readUTF();
                if (ent != null) {
                    ent.guardTarget = names;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server dialog.
     * Type 3 shows a message with a close button; other types list menu options.
     */
    public final void handleDialog2(ByteStream stream) {
        try {
            lastId = stream.inputStream().readShort();
            // This byte selects the form: 3 is a message with a close button, 0, 1 and 2 are
            // option lists shown with different flags, and any other value reads the options but
            // shows nothing.
            byte bodyByte = stream.inputStream().readByte();
            String title = stream.inputStream().readUTF();
            if (bodyByte == 3) {
                String message = stream.inputStream().readUTF();
                ObjectList list = new ObjectList();
                // The close button uses code 10 and no handler.
                list.add(new MenuButton(Strings.closeLabel, 10));
                GameCanvas.showTitledDialog(title, message, list, true, true);
                return;
            }
            ObjectList list = new ObjectList();
            int n = stream.inputStream().readByte();
            for (int j = 0; j < n; j++) {
                String label = stream.inputStream().readUTF();
                byte cmd = stream.inputStream().readByte();
                // Each option keeps its command byte and this handler instance, so a chosen option
                // is routed back through this object.
                list.add(new MenuButton(label, 0, cmd, this));
            }
            if (bodyByte == 0) {
                GameCanvas.showDialogWithFlags(title, list, true, true);
            } else if (bodyByte == 1) {
                GameCanvas.showDialogWithFlags(title, list, false, true);

                // Only form 1 also clears pending input and cancels the player's touch, and it
                // checks for a missing player first.
                GameCanvas.clearAllInput();
                if (GameScreen.player != null) GameScreen.player.cancelTouch();
            } else if (bodyByte == 2) {
                GameCanvas.showDialogWithFlags(title, list, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads a length-prefixed byte blob and returns it as a ResourceImage. */
    private static ResourceImage readBlob(ByteStream stream, short length) {
        ResourceImage img = null;
        try {
            // Bytes are read one at a time into an array of exactly length bytes; a negative
            // length throws on allocation and the method returns null, as it does for any other
            // read failure.
            byte[] tmp = new byte[length];
            for (int i = 0; i < tmp.length; i++)
                tmp[i] = stream.inputStream().readByte();
            return ResourceImage.fromBytes(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Summon updates.
     * Opcode 0: reads a portrait and four images and hands them to the player.
     * Opcode 1: applies a hit value to the player through the summon.
     * Opcode 2: ends the player's attack.
     */
    public final void handleSkillEffect(ByteStream stream) {
        try {
            // Input is cleared and the follower cooldown set to 2000 ms past frameTime for every
            // type, before the type byte is read; type 1 later lengthens it to 5000 ms.
            GameCanvas.clearAllInput();
            Follower.cooldownEnd = GameCanvas.frameTime + 2000L;
            byte type = stream.inputStream().readByte();
            if (type == 0) {
                // Each image is a short length followed by that many bytes, read through readBlob;
                // the portrait comes first, then exactly four more images in order.
                ResourceImage portrait = readBlob(stream, stream.inputStream().readShort());
                ObjectList list = new ObjectList();
                for (int i = 0; i < 4; i++) {
                    ResourceImage img = readBlob(stream, stream.inputStream().readShort());
                    list.add(img);
                }
                // All five images are read even when there is no player, so the message is
                // consumed either way.
                if (GameScreen.player != null) {
                    GameScreen.player.onSummon(portrait, list);
                }
            } else if (type == 2) {
                if (GameScreen.player != null) GameScreen.player.onAttackEnd();
            } else if (type == 1) {
                Follower.cooldownEnd = GameCanvas.frameTime + 5000L;
                // The hit value is read before any player check, so the message is fully consumed
                // even when nothing is applied.
                int extra = stream.inputStream().readInt();
                if (GameScreen.player != null) {
                    Follower serverNpc = null;
                    if (GameScreen.player.summon != null) {
                        serverNpc = GameScreen.player.summon;
                    }
                    // Nothing more happens unless the local player has a summon.
                    if (serverNpc != null) {
                        Actor victim = GameScreen.player;
                        // HUD buttons are disabled and the summon's follower list is cleared
                        // before the event is raised.
                        GameHud.buttonsEnabled = false;
                        serverNpc.followers.clear();
                        if (victim != null) {
                            ObjectList list = new ObjectList();
                            byte victimType = victim.type;
                            int i = victim.id;
                            DataEntry entry = new DataEntry(i, victimType);
                            victim.markCombat();
                            // The entry holds the hit and the hp left after it: with hp 120 and
                            // extra 30 it records 30 and 90; markCombat runs on the player first.
                            entry.setValues(extra, victim.hp - extra);
                            list.add(entry);
                            // The event uses index 48 and receives the single entry as its list.
                            SkillInfo event = new SkillInfo((short) 0);
                            event.index = 48;
                            serverNpc.onEvent(event, list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Single monster state update (class, id, state, value). */
    public static void handleMonsterState(ByteStream stream) {
        try {
            byte monsterClass = stream.inputStream().readByte();
            int monsterId = stream.inputStream().readInt();
            byte spriteIdx = stream.inputStream().readByte();
            short altitude = stream.inputStream().readShort();
            // The class byte is the actor type for the lookup; all fields are read before it, so
            // an unknown monster returns with the message fully consumed, and an actor of another
            // class makes the Monster2 cast throw, which the catch prints.
            Monster2 mon = (Monster2) Actor.findActor(monsterId, monsterClass);
            if (mon == null) return;
            mon.setState(spriteIdx, altitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the clan types that handleClan passes on; the kind parameter is the type byte
     * already read and hides the static field of the same name. Each branch reads only its own
     * fields and returns, and a kind with no branch reads nothing. Most branches need the player's
     * guild and, when it is null, send clan command 20 and return without reading their payload.
     */
    private void handleClanMessage(ByteStream stream, byte kind) {
        try {
            if (kind == 3) {
                // The whole record is read before the lookup, so an unknown id still consumes it.
                short level = stream.inputStream().readShort();
                int id = stream.inputStream().readInt();
                String name = stream.inputStream().readUTF();
                String title = stream.inputStream().readUTF();
                byte rank = stream.inputStream().readByte();
                byte flag = stream.inputStream().readByte();
                Actor ent = GameScreen.findEntity(id, 0);
                if (ent != null) {
                    ent.guild = new MenuData(level, name, title, flag);
                    ent.guild.kind = rank;
                    // The local player is recognised by name, not by id; a match updates
                    // Clan.myRank and shows the clan tabs.
                    if (ent.name.compareTo(GameScreen.player.name) == 0) {
                        Clan.myRank = rank;
                        GameCanvas.showClanTabs();
                        // An empty member list on the player's guild triggers clan command 15.
                        if (GameScreen.player.guild.entries.size() <= 0) {
                            ServerCommands.getInstance().sendClanCommand((byte) 15, "", 0, (byte) 0);
                        }
                    }
                }
                return;
            }
            if (kind == 14) {
                // member rank update
                if (GameScreen.player.guild == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int id = stream.inputStream().readInt();
                byte newRank = stream.inputStream().readByte();
                ColorEntry member = MenuData.findById(id);
                if (member != null) {
                    // A new rank of -1 removes the member from the list; any other value becomes
                    // its level, and a match on the player's name also updates Clan.myRank.
                    if (newRank == -1) GameScreen.player.guild.entries.remove(member);
                    else {
                        member.level = newRank;
                        if (member.memberName.compareTo(GameScreen.player.name) == 0) Clan.myRank = newRank;
                    }
                }
                // The on-map actor's rank is updated even when the member was not in the list.
                Actor ent = Actor.findActor(id, (byte) 0);
                if (ent != null && ent.guild != null) ent.guild.kind = newRank;
                // Sorting runs before rebuild, so the rebuilt list follows the new order.
                GameScreen.player.guild.sort();
                GameScreen.player.guild.rebuild();
                return;
            }
            if (kind == 15) {
                // own-clan info block
                if (GameScreen.player.guild == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Seven fields are read in this order and copied onto the player's guild, and the
                // member panel title follows the name.
                String name = stream.inputStream().readUTF();
                short priority = stream.inputStream().readShort();
                int order = stream.inputStream().readInt();
                int width = stream.inputStream().readInt();
                short count = stream.inputStream().readShort();
                short total = stream.inputStream().readShort();
                int height = stream.inputStream().readInt();
                MenuData cl = GameScreen.player.guild;
                cl.label = name;
                cl.priority = priority;
                cl.order = order;
                cl.width = width;
                cl.count = count;
                cl.total = total;
                cl.height = height;
                GameCanvas.memberPanel.setTitle(name);
                return;
            }
            if (kind == 21) {
                if (GameScreen.player.guild == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                String name = stream.inputStream().readUTF();
                GameScreen.player.guild.label = name;
                GameCanvas.memberPanel.setTitle(name);
                return;
            }
            if (kind == 16) {
                // member list refresh
                if (GameScreen.player.guild == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // The list is cleared first, so this message replaces the members rather than
                // merging with them.
                if (GameScreen.player.guild.entries != null) GameScreen.player.guild.entries.clear();
                int len = stream.inputStream().readByte();
                new StringBuffer("--size:").append(len).toString();
                for (int i = 0; i < len; i++) {
                    try {
                        // Each member record is: id, name, power, rank, avatar, city, then six
                        // stat shorts.
                        int memberId = stream.inputStream().readInt();
                        String sender = stream.inputStream().readUTF();
                        ColorEntry entry = MenuData.findById(memberId);
                        boolean isNew = false;
                        if (entry == null) {
                            entry = new ColorEntry(memberId);
                            isNew = true;
                        }
                        short power = stream.inputStream().readShort();
                        byte rank = stream.inputStream().readByte();
                        int avatarId = stream.inputStream().readInt();
                        int cityId = stream.inputStream().readInt();
                        entry.setInfo(sender, power, rank, avatarId, cityId);
                        short firstStat = stream.inputStream().readShort();
                        short secondStat = stream.inputStream().readShort();
                        short thirdStat = stream.inputStream().readShort();
                        short fourthStat = stream.inputStream().readShort();
                        // Arguments are evaluated left to right, so the fifth short is read at the
                        // second argument and the sixth at the fourth; setStats receives first,
                        // fifth, fourth, sixth, third and second.
                        entry.setStats(firstStat, stream.inputStream().readShort(), fourthStat,
                                stream.inputStream().readShort(), thirdStat, secondStat);
                        if (isNew) GameScreen.player.guild.entries.add(entry);
                        // Sorting and rebuilding run after each member, and a failing member
                        // record is printed while the loop moves on to the next index.
                        GameScreen.player.guild.sort();
                        GameScreen.player.guild.rebuild();
                        if (GameCanvas.memberListPanel != null)
                            GameCanvas.memberListPanel.setCount(GameScreen.player.guild.entries.size());
                        if (sender.compareTo(GameScreen.player.name) == 0) Clan.myRank = rank;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                RefreshTimer.ticks = 10;
                return;
            }
            if (kind == 18 || kind == 19) {
                if (GameScreen.player.guild == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Kind 18 clears the pending list before reading; kind 19 keeps it and marks the
                // message panel.
                if (kind == 18) GameScreen.player.guild.pending.clear();
                if (kind == 19 && GameCanvas.messagePanel != null)
                    GameCanvas.messagePanel.marked = true;
                short count = stream.inputStream().readShort();
                for (int i = 0; i < count; i++) {
                    try {
                        int id = stream.inputStream().readInt();
                        String name = stream.inputStream().readUTF();
                        String text = stream.inputStream().readUTF();
                        byte channel = stream.inputStream().readByte();
                        // The server time is made relative by subtracting lastFrameTime before it
                        // is stored.
                        long ts = stream.inputStream().readLong() - GameCanvas.lastFrameTime;
                        ChatLine.addMessage((short) 0, id, name, text, channel, ts, PopupMenu.contentWidth);
                        // The panel is set only when it exists, so a missing panel no longer makes
                        // each message fail after it has been added.
                        if (GameCanvas.messagePanel != null) {
                            GameCanvas.messagePanel.setUnread(2);
                        }
                        try {
                            // only messages younger than ten seconds raise an alert
                            long age = (GameCanvas.frameTime - ts) / 1000L;
                            if (age < 10L) {
                                String t = new StringBuffer("[").append(GameScreen.player.guild.description).append("] ").append(name).toString();
                                GameScreen.hudManager.addAlert(t, new StringBuffer(": ").append(text).toString(), 1, 3);
                            }
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            if (kind == 23) {
                if (GameScreen.player.guild == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int id = stream.inputStream().readInt();
                int avatarId = stream.inputStream().readInt();
                int cityId = stream.inputStream().readInt();
                ColorEntry entry = MenuData.findById(id);
                if (entry == null) return;
                // Only avatar and city change; name, power and level are passed back unchanged,
                // and an unknown id ends the message.
                entry.setInfo(entry.memberName, entry.power, entry.level, avatarId, cityId);
                GameScreen.player.guild.sort();
                GameScreen.player.guild.rebuild();
                return;
            }
            if (kind == 24 || kind == 25) {
                if (GameScreen.player.guild == null) {
                    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Kind 24 clears the archive before reading; kind 25 keeps it and marks the
                // history panel.
                if (kind == 24) GameScreen.player.guild.archive.clear();
                if (kind == 25 && GameCanvas.historyPanel != null)
                    GameCanvas.historyPanel.marked = true;
                short count = stream.inputStream().readShort();
                for (int i = 0; i < count; i++) {
                    try {
                        int serial = 0;
                        Object chl = null;
                        byte channel = stream.inputStream().readByte();
                        short ts = stream.inputStream().readShort();
                        int id = stream.inputStream().readInt();
                        String name;
                        // An id of -1 has no name field in the stream; the line shows
                        // anonymousName with serial 6, while every other line uses serial 0.
                        if (id == -1) {
                            serial = 6;
                            name = Strings.anonymousName;
                        } else {
                            name = stream.inputStream().readUTF();
                        }
                        String text = stream.inputStream().readUTF();
                        long ts2 = stream.inputStream().readLong() - GameCanvas.lastFrameTime;
                        // Only private and friend lines are stored in the archive; lines on other
                        // channels are read and dropped.
                        if (channel == ChatLine.typePrivate) {
                            // Private lines also carry a member id; its six stat shorts are read
                            // only when no entry exists for it, with the same argument order as
                            // the member list.
                            int avatarId = stream.inputStream().readInt();
                            ColorEntry entry = MenuData.findById(avatarId);
                            if (entry == null) {
                                entry = new ColorEntry(avatarId);
                                short firstStat = stream.inputStream().readShort();
                                short secondStat = stream.inputStream().readShort();
                                short thirdStat = stream.inputStream().readShort();
                                short fourthStat = stream.inputStream().readShort();
                                entry.setStats(firstStat, stream.inputStream().readShort(), fourthStat,
                                        stream.inputStream().readShort(), thirdStat, secondStat);
                            }
                            ChatLine.appendMessagePanel(ts, GameScreen.player.guild.archive, channel, entry,
                                    id, name, text, ts2, PopupMenu.contentWidth, serial, 0, -12698050);
                        } else if (channel == ChatLine.typeFriend) {
                            ChatLine.appendMessage(ts, GameScreen.player.guild.archive, channel, id, name, text, ts2,
                                    PopupMenu.contentWidth, serial, 0, -12698050);
                        }
                        // The history panel is refreshed after each stored line.
                        GameCanvas.historyPanel.refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            if (kind == 27) {
                // Kind 27 removes one archived line by its serial and refreshes the panel.
                short serial = stream.inputStream().readShort();
                ChatLine.removeById(GameScreen.player.guild.archive, serial);
                GameCanvas.historyPanel.refresh();
                return;
            }
            if (kind == 32) {
                // The limit is read before the current points.
                Clan.pointsLimit = stream.inputStream().readInt();
                Clan.points = stream.inputStream().readInt();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clan messages.
     * Type 0 shows a notice, type 1 opens the clan menu, type 10 removes an
     * entity's clan; other types go to the clan message handler.
     */
    public final void handleClan(ByteStream stream) {
        try {
            byte type = stream.inputStream().readByte();
            new StringBuffer("---clan:").append(type).toString();
            if (type == 0) {
                // Arguments are evaluated left to right, so the short is read before the UTF text.
                GameCanvas.showNotice(stream.inputStream().readShort(), (byte) 1, stream.inputStream().readUTF());
                return;
            }
            if (type == 1) {
                GameCanvas.clanMenu.open((byte) 1);
                return;
            }
            if (type == 10) {
                int id = stream.inputStream().readInt();
                // Type 10 looks the entity up as type 0; an unknown id ends the message quietly.
                Actor ent = GameScreen.findEntity(id, 0);
                if (ent != null) {
                    ent.guild = null;
                    // Only when the local player loses the clan while the clan screen is open does
                    // the clan screen close, back to its parent.
                    if (ent.isLocalPlayer && GameCanvas.currentScreen == GameCanvas.clanScreen) {
                        GameCanvas.clanScreen.parent.open(GameCanvas.clanScreen.parent);
                        return;
                    }
                }
                return;
            }
            // Every other type, including ones handleClanMessage has no branch for, is passed on
            // with the type byte already consumed.
            handleClanMessage(stream, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

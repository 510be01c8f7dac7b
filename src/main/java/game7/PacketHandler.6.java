/*
 * Decodes server packets from a DataStream and applies them to shared static game state: the info
 * panel, quest objects and actors on the map, teleport effects, the death popup, item menus,
 * dialogs, the summon and companion, monster skills, and clan members and chat. Each handler reads
 * its fields from stream.getInput() in a fixed order, so that order must match the packet layout
 * exactly. Most handlers catch their own exceptions and print them, so a bad packet stops only
 * that handler. onCancelAction draws a variant with randomParity and hands it to sendCommand, and
 * onMoveCommand decodes its images through readDataBlock.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

// Handlers that read incoming server packets and apply them to the game state.
public final class PacketHandler extends Hud {

    private DataStream lastPacket = null;
    private int classId = 15;
    /**
     * Overwritten by every dialog packet in onDialog as its first read, even when the rest of that
     * packet fails to parse.
     */
    private static short dialogId;
    private static byte pendingState;
    private static byte retryState;
    public static byte activeTab;
    private static byte syncFlag;

    // Reads a titled list of entries and builds the info panel from it.
    public static void onAchievement(DataStream stream) {
        short sub;
        String name, missions3[];
        byte mainMissions;
        short mainLevel[];
        byte charRanks[];

        try {
            // Layout: short id, title string, byte entry count, then for each entry a string, a
            // short and a byte.
            sub = stream.getInput().readShort();
            name = stream.getInput().readUTF();
            // The count is a signed byte, so at most 127 entries; a negative count makes the array
            // allocation throw, the catch prints it, and no panel is built.
            missions3 = new String[mainMissions = stream.getInput().readByte()];
            mainLevel = new short[mainMissions];
            charRanks = new byte[mainMissions];
            for (int i = 0; i < missions3.length; i++) {
                missions3[i] = stream.getInput().readUTF();
                mainLevel[i] = stream.getInput().readShort();
                charRanks[i] = stream.getInput().readByte();
            }

            // The three arrays are parallel, so index i in each describes the same entry; the new
            // panel replaces whatever infoPanel held before.
            MainCanvas.infoPanel = MainCanvas.createPanel(missions3, mainLevel, charRanks, name, sub, "");
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    // Adds quest objects to the map (0), removes one (1) or marks one as dead (2).
    public static void onObjectUpdate(DataStream stream) {
        byte val, hori, cash;
        int type;
        int id;
        short x;
        short y;
        ObjQuest q;
        Actor actor;

        try {
            // Any sub command other than 0, 1 or 2 reads nothing more and changes nothing.
            val = stream.getInput().readByte();
            if (val == 0) { // add
                hori = stream.getInput().readByte();
                for (int i = 0; i < hori; i++) {
                    type = stream.getInput().readInt();
                    id = stream.getInput().readInt();
                    x = stream.getInput().readShort();
                    y = stream.getInput().readShort();
                    // Tile coordinates become pixels, with x at the centre of its tile and y at
                    // the tile's top edge; with a TILE_SIZE of 16, tile (3,5) gives x 3*16+8=56
                    // and y 5*16=80. The object is added before its remaining fields are read.
                    GameScreen.addQuestObject(q = ObjQuest.create(type, id, (x * MapManager.TILE_SIZE) + (MapManager.TILE_SIZE / 2), (y * MapManager.TILE_SIZE)));
                    cash = stream.getInput().readByte();
                    String s;
                    // An empty name string keeps the name that ObjQuest.create gave the object.
                    if (!(s = stream.getInput().readUTF()).equals("")) {
                        q.name = s;
                    }
                    if (cash == 1) {
                        int plt = q.charId;
                        byte plid = q.charType;
                        try {
                            // Character type 0 with the player's own id means the local player,
                            // which also stops the music, recentres the camera and sets the
                            // pending timer before the effect is added.
                            if (plid == 0 && GameScreen.player.charId == plt) {
                                MainCanvas.musicPlayer.stop();
                                // Subtracting half the screen size in tiles from the player's
                                // position puts the player in the middle of the view.
                                BaseScreen.sharedLayerA.centerOn(GameScreen.player.posX - GameCanvas.halfTilesWidth, GameScreen.player.posY - GameCanvas.halfTilesHeight);
                                GameScreen.pendingTimer = 500;
                                GameScreen.resetDelay().background = null;
                                TeleportEffect.addGodbird(new TeleportEffect((byte) 2, (byte) 0, GameScreen.player, (byte) 1));
                            } else if ((actor = GameScreen.findCharByTypeAndId(plt, plid)) != null) {
                                TeleportEffect.addGodbird(new TeleportEffect((byte) 2, (byte) 0, actor, (byte) 1));
                            }

                        } catch (Exception e) {
                            // A failure here is printed but does not stop reading the object's
                            // remaining fields.
                            e.printStackTrace();
                        }
                    }
                    q.setSpriteId(stream.getInput().readShort());
                    // The sprite frame and the dead flag each have their own empty catch, so a
                    // failed read of either leaves that value as it was and still goes on to the
                    // next field.
                    try {
                        q.setSpriteFrame(stream.getInput().readShort());
                    } catch (Exception e) {
                    }
                    try {
                        q.isDead = stream.getInput().readByte() != 0;
                    } catch (Exception e) {
                    }
                }
            } else if (val == 1) { // remove
                type = stream.getInput().readInt();
                // Quest objects are looked up as actors of type 7; an unknown id is ignored.
                Actor p = Actor.findActor(type, (byte) 7);
                if (p != null) {
                    GameScreen.removeCharacter(p);
                }
            } else if (val == 2) {
                // Unlike sub command 1, the actor stays on the map and only its isDead flag is
                // set.
                type = stream.getInput().readInt();
                Actor p = Actor.findActor(type, (byte) 7);
                if (p != null) {
                    p.isDead = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reads a character id and plays a teleport effect on it with a random variant.
    public void onCancelAction(DataStream stream) {
        int id;
        byte type;
        try {
            id = stream.getInput().readInt();
            // The random 0 or 1 becomes the res argument; the last argument is always 0 here,
            // which also sets MessageDispatcher.verbose when the id is the player's.
            type = randomParity();
            sendCommand(id, type, (byte) 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Returns 1 when a random number below 10 is even, else 0.
    private static byte randomParity() {
        int i;
        // A draw of 4 gives 1 and a draw of 7 gives 0.
        return (byte) ((i = MathUtil.nextInt(10)) % 2 == 0 ? 1 : 0);
    }

    // Plays a teleport effect on the player or on the creature with the given id.
    public static void sendCommand(int id, byte res, byte type) {
        try {
            // The byte from isMapReady is passed unchanged as the first argument of the new
            // effect.
            byte map = TeleportEffect.isMapReady();
            // The player branch repeats the camera and timer steps of onObjectUpdate, but adds the
            // effect with addTeleport instead of addGodbird.
            if (GameScreen.player.charId == id) {
                MainCanvas.musicPlayer.stop();
                BaseScreen.sharedLayerA.centerOn(GameScreen.player.posX - GameCanvas.halfTilesWidth, GameScreen.player.posY - GameCanvas.halfTilesHeight);
                GameScreen.pendingTimer = 500;
                GameScreen.resetDelay().background = null;
                TeleportEffect.addTeleport(new TeleportEffect(map, res, GameScreen.player, type));
                if (type == 0) {
                    MessageDispatcher.verbose = true;
                }
            } else {
                // Other ids are looked up as type 0 characters and cast to ListScreen; no match
                // returns quietly, and a failed cast is caught below.
                ListScreen p = (ListScreen) GameScreen.findCharByTypeAndId(id, 0);
                if (p == null) {
                    return;
                }
                TeleportEffect.addTeleport(new TeleportEffect(map, res, p, type));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Clears the player's dead state (0) or shows the death popup with its options.
    public static void onPopupDie(DataStream stream) {
        byte markAsDead;
        short levelCost;
        try {
            // A byte of 0 lifts the death state; any other value is followed by two shorts and
            // opens the popup.
            markAsDead = stream.getInput().readByte();
            if (markAsDead == 0) {
                if (GameScreen.player.isDead) {
                    // Only a dead player gets the respawn timer set to -1; a living player is left
                    // unchanged.
                    GameScreen.player.setRespawnTimer(-1);
                }
            } else {
                if (!GameScreen.player.isDead) {
                    // stopAndReset runs only when the client does not already have the player
                    // marked as dead.
                    GameScreen.player.stopAndReset();
                }
                levelCost = stream.getInput().readShort();
                short autoRetrySeconds = stream.getInput().readShort();

                // The menu button's countdown is one more than the value read, so 30 gives 31 and
                // -1 gives 0, which still passes the check below. Only values of -2 or less hide
                // that button, and 32767 wraps to -32768 in the short cast.
                short timeoutSeconds = (short) (levelCost + 1);
                ItemList panels = new ItemList("get_popupDie_info");

                // A negative value leaves out the send button; otherwise its label shows the
                // seconds, so 10 appends "(10 " plus levelLabel plus ")" on a new line.
                if (autoRetrySeconds >= 0) {
                    InGameScreen.sendButton.text = Strings.dieTitle + "\n(" + autoRetrySeconds + " " + Strings.levelLabel + ")";
                    InGameScreen.sendButton.setTimeout(autoRetrySeconds);
                    InGameScreen.sendButton.showStaticTimer(1);
                    panels.add(InGameScreen.sendButton);
                }
                if (timeoutSeconds >= 0) {
                    InGameScreen.menuButton.text = Strings.dieText;
                    InGameScreen.menuButton.startCountdown(timeoutSeconds, Strings.retryLabel);
                    panels.add(InGameScreen.menuButton);
                }
                // The attack button is left out when no map is loaded or when the map id is 58.
                if (MainCanvas.currentMap != null && MainCanvas.currentMap.mapId != 58) {
                    InGameScreen.attackButton.showStaticTimer(1);
                    panels.add(InGameScreen.attackButton);
                }

                MainCanvas.showDialog(InGameScreen.dialogTitle, panels, false, false);

                // Set only after the dialog has been built and shown.
                InGameScreen.ignoreTargetPanel = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reads the menu entries of items on the map.
    public static void onItemNames(DataStream stream) {
        byte noOfNames;
        String menuItems[];
        short totalLoop;
        Actor item;
        try {
            // Layout: a short record count, then for each record an int id, a byte name count and
            // that many strings.
            totalLoop = stream.getInput().readShort();
            for (int i = 0; i < totalLoop; i++) {
                // Items are looked up with type 2. The name list is read even when an id is not
                // found, so the following ids stay aligned.
                item = Actor.findActor(stream.getInput().readInt(), (byte) 2);
                noOfNames = stream.getInput().readByte();
                // A negative name count throws here, and the rest of the packet is skipped.
                menuItems = new String[noOfNames];
                for (int j = 0; j < noOfNames; j++) {
                    menuItems[j] = stream.getInput().readUTF();
                }
                if (item != null) {
                    // The new array replaces the item's previous menu entries as a whole.
                    item.menuItems = menuItems;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Shows a server dialog: type 3 is a message with a close entry, the others list options.
    public void onDialog(DataStream stream) {
        String title;
        byte type;
        byte nOF;
        try {
            dialogId = stream.getInput().readShort();
            type = stream.getInput().readByte();
            title = stream.getInput().readUTF();

            // Type 3 reads one extra string, passed to showDialog as its second argument, and
            // shows a single close entry with code 10.
            if (type == 3) {
                String softKey2 = stream.getInput().readUTF();
                ItemList panels;
                (panels = new ItemList()).add(new MenuItem(Strings.closeLabel, 10));
                MainCanvas.showDialog(title, softKey2, panels, true, true);
            } else if (type != 3) {
                ItemList panels = new ItemList();
                nOF = stream.getInput().readByte();
                for (int i = 0; i < nOF; i++) {
                    String item = stream.getInput().readUTF();
                    // Each option carries a byte from the packet that goes into its MenuItem
                    // together with this handler instance.
                    byte atream = stream.getInput().readByte();
                    panels.add(new MenuItem(item, 0, atream, this));
                }
                // Types 0, 1 and 2 differ only in the flags passed to showDialog, plus the extra
                // resets for type 1; any other type reads its options but shows nothing.
                if (type == 0) {
                    MainCanvas.showDialog(title, panels, true, true);
                } else if (type == 1) {
                    MainCanvas.showDialog(title, panels, false, true);
                    // Type 1 also clears pending input and resets the player's animation when a
                    // player exists.
                    MainCanvas.resetInput();
                    if (GameScreen.player != null) {
                        GameScreen.player.resetAnimation();
                    }
                } else if (type == 2) {
                    MainCanvas.showDialog(title, panels, false, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reads len bytes and decodes them into an image; null on a read error.
    private static GameImage readDataBlock(DataStream stream, short len) {
        GameImage mixer = null;
        try {
            // A negative len throws at allocation and a stream that ends early throws while
            // reading; in both cases the catch prints it and null is returned.
            byte b[] = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = stream.getInput().readByte();
            }
            // The result is whatever fromBytes returns for the collected bytes.
            mixer = GameImage.fromBytes(b);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mixer;
    }

    // Starts (0) or ends (2) the player's summon, or makes the companion act on the player (1).
    public void onMoveCommand(DataStream stream) {
        byte type;
        try {
            MainCanvas.resetInput();
            // Every sub command sets the pet cooldown to 2000 ms after the current frame; type 1
            // then raises it to 5000 ms.
            PetActor.cooldownEnd = MainCanvas.frameTime + 2000L;
            type = stream.getInput().readByte();
            if (type == 0) {
                // Type 0 carries five length-prefixed images, a main one and then four more, each
                // a short length followed by that many bytes. They are read before the player
                // check, and a failed block goes on as null in its slot.
                GameImage main = readDataBlock(stream, stream.getInput().readShort());
                ItemList mixer = new ItemList();
                for (int i = 0; i < 4; i++) {
                    mixer.add(readDataBlock(stream, stream.getInput().readShort()));
                }
                if (GameScreen.player != null) {
                    GameScreen.player.startSummon(main, mixer);
                }
            } else if (type == 2) {
                if (GameScreen.player != null) {
                    GameScreen.player.endSummon();
                }
            } else if (type == 1) {
                PetActor.cooldownEnd = MainCanvas.frameTime + 5000L;
                // Read before the player and companion check, so the packet's int is consumed even
                // when the method returns early.
                int skillId = stream.getInput().readInt();
                if (GameScreen.player == null || GameScreen.player.companion == null) {
                    return;
                }
                PetActor pet = GameScreen.player.companion;
                Actor p = GameScreen.player;
                // Auto targeting is switched off and the companion's old targets are dropped
                // before the new action.
                InGameScreen.autoTarget = false;
                pet.targets.clear();
                if (p != null) {
                    ItemList targets = new ItemList();
                    // The single target is the player's own id and type.
                    DamageInfo hit = new DamageInfo(p.charId, p.charType);
                    p.recalcStats();
                    // recalcStats runs first so hp is current, and the target then gets the value
                    // and hp minus that value; with hp 500 and 120 read, it gets 120 and 380.
                    hit.setValues(skillId, p.hp - skillId);
                    targets.add(hit);
                    SkillData skill;
                    (skill = new SkillData((short) 0)).effectId = 48;
                    pet.onAction(skill, targets);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Sets a skill on a monster.
    public static void onMonsterSkill(DataStream stream) {
        byte monType, skillLevel;
        int monId;
        Monster2 m2;
        short skillId;
        try {
            // The type byte comes before the id in the packet, the reverse of findActor's argument
            // order.
            monType = stream.getInput().readByte();
            monId = stream.getInput().readInt();
            skillLevel = stream.getInput().readByte();
            skillId = stream.getInput().readShort();
            // The found actor is cast to Monster2; an actor of another class throws, and the catch
            // prints it.
            if ((m2 = (Monster2) Actor.findActor(monId, monType)) == null) {
                return;
            }
            m2.setSkill(skillLevel, skillId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Handles a clan packet by its sub command; most need the player's clan info
    // and request it from the server when it is missing.
    private void onClanPacket(DataStream stream, byte selCmd) {
        try {
            // Sub command 3 attaches clan info to a character on the map; an unknown id still
            // consumes the whole record.
            if (selCmd == 3) {
                short clanId;
                int id;
                String clanName, clanNote;
                byte matParry, matDef;
                Actor p;
                clanId = stream.getInput().readShort();
                id = stream.getInput().readInt();
                clanName = stream.getInput().readUTF();
                clanNote = stream.getInput().readUTF();
                matParry = stream.getInput().readByte();
                matDef = stream.getInput().readByte();
                if ((p = GameScreen.findCharByTypeAndId(id, 0)) != null) {
                    // The Record is built from the id, name, note and the second byte, while the
                    // first byte becomes its priority and, for the player, lastMode.
                    p.clanInfo = new Record(clanId, clanName, clanNote, matDef);
                    p.clanInfo.priority = matParry;
                    // The player is recognised by name, not by id.
                    if (p.name.compareTo(GameScreen.player.name) == 0) { // is player
                        PlayerCharacter.lastMode = matParry;
                        MainCanvas.addClanTabs();
                        // An empty member list makes the client ask the server with message code
                        // 15.
                        if (GameScreen.player.clanInfo.entries.size() <= 0) {
                            PacketSender.getInstance().sendMessage((byte) 15, "", 0, (byte) 0);
                        }
                    }
                }
            }
            else if (selCmd == 14) {
                // This sub command and all those after it up to 25 need the player's clan info;
                // without it they send message code 20 and return before reading anything.
                if (GameScreen.player.clanInfo == null) {
                    PacketSender.getInstance().sendMessage((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int id;
                byte role;
                ChatMessage p;
                id = stream.getInput().readInt();
                role = stream.getInput().readByte();
                if ((p = Record.findById(id)) != null) {
                    // A role of -1 removes the member from the list; any other role is stored, and
                    // also goes to lastMode when the member's sender matches the player's name.
                    if (role == -1) {
                        GameScreen.player.clanInfo.entries.remove(p);
                    } else {
                        p.role = role;
                        if (p.sender.compareTo(GameScreen.player.name) == 0) PlayerCharacter.lastMode = role;
                    }
                }
                Actor b2;
                // A character of type 0 with this id on the map also gets the new role as its clan
                // priority.
                if ((b2 = Actor.findActor(id, (byte) 0)) != null) {
                    if (b2.clanInfo != null) {
                        b2.clanInfo.priority = role;
                    }
                }
                // Both sorts run in this order after each member change, as they also do in sub
                // commands 16 and 23.
                GameScreen.player.clanInfo.sortDescending();
                GameScreen.player.clanInfo.sortByOrder();
            }
            else if (selCmd == 15) {
                if (GameScreen.player.clanInfo == null) {
                    PacketSender.getInstance().sendMessage((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Seven values are read in this order and stored below into clanInfo fields in the
                // same order.
                String clanNote = stream.getInput().readUTF();
                short sortState = stream.getInput().readShort();
                int count = stream.getInput().readInt();
                int sortDir = stream.getInput().readInt();
                short listState = stream.getInput().readShort();
                short exp = stream.getInput().readShort();
                int level = stream.getInput().readInt();

                GameScreen.player.clanInfo.note = (clanNote);
                GameScreen.player.clanInfo.order = sortState;
                GameScreen.player.clanInfo.crit = count;
                GameScreen.player.clanInfo.buff = sortDir;
                GameScreen.player.clanInfo.count = listState;
                GameScreen.player.clanInfo.size = exp;
                GameScreen.player.clanInfo.rate = level;

                // The note is also posted as a line in the chat panel.
                MainCanvas.chatPanel.addLine(clanNote);
            }
            else if (selCmd == 21) {
                if (GameScreen.player.clanInfo == null) {
                    PacketSender.getInstance().sendMessage((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Only the note changes here, and it is echoed to the chat panel too.
                String newNote = stream.getInput().readUTF();
                GameScreen.player.clanInfo.note = (newNote);
                MainCanvas.chatPanel.addLine(newNote);
            }
            else if (selCmd == 16) {
                if (GameScreen.player.clanInfo == null) {
                    PacketSender.getInstance().sendMessage((byte) 20, "", 0, (byte) 0);
                    return;
                }
                if (GameScreen.player.clanInfo.entries != null) {
                    // The member list is emptied first, so the packet replaces it rather than
                    // adding to it.
                    GameScreen.player.clanInfo.entries.clear();
                }
                byte size = stream.getInput().readByte();
                new StringBuffer("--size:").append(size).toString();
                // Each member record has its own try, so a failure is printed and the loop moves
                // on to the next record.
                for (int i = 0; i < size; i++) {
                    DataStream stream2 = stream;
                    try {
                        int _clanId;
                        short _class;
                        byte _priority;
                        String _name;
                        _clanId = stream2.getInput().readInt();
                        _name = stream2.getInput().readUTF();
                        ChatMessage found;
                        boolean isNew = false;
                        // A known member's object is reused and updated in place; a new one is
                        // added to the list only once all its fields have been read.
                        if ((found = Record.findById(_clanId)) == null) {
                            found = new ChatMessage(_clanId);
                            isNew = true;
                        }

                        _class = stream2.getInput().readShort();
                        _priority = stream2.getInput().readByte();
                        // Java evaluates arguments left to right, so the two ints are read in the
                        // order they are passed.
                        found.update(_name, _class, _priority, stream2.getInput().readInt(), stream2.getInput().readInt());

                        short stat1 = stream2.getInput().readShort();
                        short stat2 = stream2.getInput().readShort();
                        short stat3 = stream2.getInput().readShort();
                        short stat4 = stream2.getInput().readShort();
                        // The six stats reach updateStats in a different order from the one they
                        // were read in: the first, the fifth, the fourth, the sixth, the third and
                        // then the second.
                        found.updateStats(stat1, stream2.getInput().readShort(), stat4, stream2.getInput().readShort(), stat3, stat2);

                        if (isNew) {
                            GameScreen.player.clanInfo.entries.add(found);
                        }
                        // Sorting and the panel count update run after every record, not once
                        // after the loop.
                        GameScreen.player.clanInfo.sortDescending();
                        GameScreen.player.clanInfo.sortByOrder();
                        if (MainCanvas.clanPanel != null) {
                            MainCanvas.clanPanel.setCount(GameScreen.player.clanInfo.entries.size());
                        }
                        if (_name.compareTo(GameScreen.player.name) == 0) { // is player
                            PlayerCharacter.lastMode = _priority;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Set after the whole list is processed, including when the count is zero.
                ClanMemberTab.cooldown = 10;
            }
            else if (selCmd == 18 || selCmd == 19) {
                if (GameScreen.player.clanInfo == null) {
                    PacketSender.getInstance().sendMessage((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Sub command 18 empties the pending list first; 19 keeps it and flags the clan
                // chat panel for redraw.
                if (selCmd == 18) {
                    GameScreen.player.clanInfo.pending.clear();
                }
                if (selCmd == 19 && MainCanvas.clanChatPanel != null) {
                    MainCanvas.clanChatPanel.needsRedraw = true;
                }
                short i;
                byte selMsgType;
                int senderId;
                long time;
                String sender, message;
                short numOfMsg = stream.getInput().readShort();
                for (i = 0; i < numOfMsg; i++) {
                    DataStream stream2 = stream;
                    try {
                        senderId = stream2.getInput().readInt();
                        sender = stream2.getInput().readUTF();
                        message = stream2.getInput().readUTF();
                        selMsgType = stream2.getInput().readByte();
                        // Server times are turned into client time by subtracting lastFrameTime.
                        time = stream2.getInput().readLong() - MainCanvas.lastFrameTime;
                        ChatLine.addChatLinesToClient((short) 0, senderId, sender, message, selMsgType, time, FontManager.chatFont);
                        // The tab is set only when the clan chat panel exists.
                        if (MainCanvas.clanChatPanel != null) {
                            MainCanvas.clanChatPanel.setTab(2);
                        }
                        // alert only for messages younger than ten seconds
                        try {
                            long latency;
                            // Integer division gives whole seconds: with frameTime 50000 and time
                            // 45000, (50000-45000)/1000 is 5, so the alert shows; a gap of 12000
                            // gives 12 and no alert. Its own empty catch keeps an alert failure
                            // from skipping the message.
                            if ((latency = ((MainCanvas.frameTime - time) / 1000L)) < 10L) {
                                // The alert title is the clan title in square brackets, followed
                                // by the sender's name.
                                String title = "[" + GameScreen.player.clanInfo.title + "] " + sender;
                                GameScreen.hud.addAlert(title, ": " + message, 1, 3);
                            }
                        } catch (Exception ex) {
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else if (selCmd == 23) {
                if (GameScreen.player.clanInfo == null) {
                    PacketSender.getInstance().sendMessage((byte) 20, "", 0, (byte) 0);
                    return;
                }

                int id, createdDate, owner;
                id = stream.getInput().readInt();
                createdDate = stream.getInput().readInt();
                owner = stream.getInput().readInt();
                ChatMessage p;
                if ((p = Record.findById(id)) == null) {
                    return;
                }
                // Only the two ints change; sender, note and role are passed back unchanged, and
                // an unknown id returns before sorting.
                p.update(p.sender, p.note, p.role, createdDate, owner);
                GameScreen.player.clanInfo.sortDescending();
                GameScreen.player.clanInfo.sortByOrder();
            }
            else if (selCmd == 24 || selCmd == 25) {
                if (GameScreen.player.clanInfo == null) {
                    PacketSender.getInstance().sendMessage((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Sub command 24 empties the archived list first; 25 keeps it and flags the world
                // chat panel for redraw.
                if (selCmd == 24) {
                    GameScreen.player.clanInfo.archived.clear();
                }
                if (selCmd == 25 && MainCanvas.worldChatPanel != null) {
                    MainCanvas.worldChatPanel.needsRedraw = true;
                }
                short i;
                byte selMsgType;
                int senderId, senderLevel;
                long time;
                String sender, message;
                short index;
                short numOfMsg = stream.getInput().readShort();
                for (i = 0; i < numOfMsg; i++) {
                    DataStream stream2 = stream;
                    try {
                        senderLevel = 0;
                        selMsgType = stream2.getInput().readByte();
                        index = stream2.getInput().readShort();
                        // id -1 marks a message without a named sender
                        if ((senderId = stream2.getInput().readInt()) == -1) {
                            // An unnamed message gets level 6 and the unknown name instead, and no
                            // sender string is read for it; all other messages use level 0.
                            senderLevel = 6;
                            sender = Strings.unknownName;
                        } else {
                            sender = stream2.getInput().readUTF();
                        }
                        message = stream2.getInput().readUTF();
                        time = stream2.getInput().readLong() - MainCanvas.lastFrameTime;
                        // Private messages carry an extra member id. The stat shorts are read only
                        // when that id is not yet known, so a known member's record is shorter,
                        // and a new member's stats are passed in the same shuffled order as in sub
                        // command 16.
                        if (selMsgType == ChatLine.MSG_TYPE_PRIVATE) {
                            int memberId;
                            ChatMessage ast;
                            if ((ast = Record.findById(memberId = stream2.getInput().readInt())) == null) {
                                ast = new ChatMessage(memberId);
                                short kills = stream2.getInput().readShort();
                                short assists = stream2.getInput().readShort();
                                short speaktrash = stream2.getInput().readShort();
                                short level = stream2.getInput().readShort();
                                ast.updateStats(kills, stream2.getInput().readShort(), level, stream2.getInput().readShort(), speaktrash, assists);
                            }
                            ChatLine.appendChatLinesForOwner(index, GameScreen.player.clanInfo.archived, selMsgType, ast, senderId, sender, message, time, FontManager.chatFont, senderLevel, 0,
                                    -12698050);
                        } else if (selMsgType == ChatLine.MSG_TYPE_PUBLIC) {
                            // Only private and public types are added to the archive; other types
                            // are read but dropped.
                            ChatLine.appendChatLines(index, GameScreen.player.clanInfo.archived, selMsgType, senderId, sender, message, time, FontManager.chatFont, senderLevel, 0,
                                    -12698050);
                        }
                        // The world panel is refreshed after each message rather than once after
                        // the loop.
                        MainCanvas.worldChatPanel.refresh();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else if (selCmd == 27) {
                short id;
                id = stream.getInput().readShort();
                // Removes the archived line with the given short id and then refreshes the world
                // panel.
                ChatLine.removeById(GameScreen.player.clanInfo.archived, id);
                MainCanvas.worldChatPanel.refresh();
            }
            else if (selCmd == 32) {
                // Two ints are stored straight into PlayerCharacter's static fields, in the order
                // they are read.
                PlayerCharacter.stanceA = stream.getInput().readInt();
                PlayerCharacter.comboCountD = stream.getInput().readInt();
            }
        }
        catch (Exception ex) {
            // Catches failures from any sub command that are not handled inside its own per-record
            // loop.
            ex.printStackTrace();
        }
    }

}

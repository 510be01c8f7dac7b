/*
 * Decodes server packets from a ByteStream and applies them to shared client state: the server
 * list, quest monsters, teleport effects, the death popup, NPC option lists, menu panels, pet
 * actions, monster states and clan data. Each handler reads its fields from stream.input() in a
 * fixed order and stops at the first failing read, printing the stack trace instead of passing the
 * exception on. Results go into static fields of GameCanvas, GameScreen, GameHudScreen, Player and
 * ItemData, and most handlers need GameScreen.mainPlayer to exist. handleClanMessage handles clan
 * sub-codes 0, 1 and 10 itself and passes every other code to handleClanSubPacket;
 * handleTargetState passes a random map type to queueAction.
 */
package game10;

import game10.com.team.sttt.GameMidlet;

public final class PacketHandler extends CommandListener
{
    private ByteStream currentPacket = null;
    private int maxSlots = 15;
    /**
     * Set from the first short of every packet that handleChatMessage reads, before the rest is
     * parsed, so it is updated even when later reads fail. It is static, so all handler instances
     * share it.
     */
    private static short cachedRank;
    private static byte dailyCount;
    private static byte lastType;
    public static byte kindAlt;
    private static byte mode;
    
    /**
     * Reads a short code, a title and a count byte, then count records of name, short value and
     * kind byte. A count of 0 gives empty arrays. A negative count makes the array allocation
     * throw, and the exception is caught and printed.
     */
    public static void handleServerNames(final ByteStream stream) {
        try {
            final short code = stream.input().readShort();
            final String title = stream.input().readUTF();
            final byte count = stream.input().readByte();
            final String[] names = new String[count];
            final short[] values = new short[count];
            final byte[] kinds = new byte[count];
            for (int i = 0; i < names.length; ++i) {
                names[i] = stream.input().readUTF();
                values[i] = stream.input().readShort();
                kinds[i] = stream.input().readByte();
            }
            // The list is built only after every record has been read, so a truncated packet
            // leaves the previous GameCanvas.serverNames in place.
            GameCanvas.serverNames = GameCanvas.buildServerList(names, values, kinds, title, code, "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Action 0 spawns a batch of quest monsters, 1 removes the character of kind 7 with the given
     * id, and 2 marks that character dead. Any other action byte is read and then ignored.
     */
    public static void handleObjectUpdates(final ByteStream stream) {
        try {
            final byte action = stream.input().readByte();
            if (action == 0) {
                final byte count = stream.input().readByte();
                for (int i = 0; i < count; ++i) {
                    final int id = stream.input().readInt();
                    final int kind = stream.input().readInt();
                    final short tx = stream.input().readShort();
                    final short ty = stream.input().readShort();
                    // Tile coordinates become pixels: x is the centre of the tile and y its top
                    // edge. For example, with a tileSize of 24, tile (3, 5) gives x = 3*24 + 12 =
                    // 84 and y = 5*24 = 120.
                    final QuestMonster monster = QuestMonster.create(id, kind, tx * TileMap.tileSize + TileMap.tileSize / 2, ty * TileMap.tileSize);
                    // The monster is added before its remaining fields are read. A failure at the
                    // sprite read further down reaches the outer catch, so the monster stays in
                    // the scene with partial data and the rest of the batch is skipped.
                    GameScreen.addEntity(monster);
                    final byte flag = stream.input().readByte();
                    final String name = stream.input().readUTF();
                    if (!name.equals("")) {
                        monster.name = name;
                    }
                    // A flag of 1 plays a teleport effect on the entity whose id and kind match
                    // the new monster. When that entity is the main player (kind 0), the sound
                    // stops, the camera recentres, a 500 cooldown is set and the background is
                    // cleared first.
                    if (flag == 1) {
                        final int monsterId = monster.id;
                        final byte monsterKind = monster.kind;
                        try {
                            if (monsterKind == 0 && GameScreen.mainPlayer.id == monsterId) {
                                GameCanvas.sound.stop();
                                // Subtracting half the screen size from the player's position puts
                                // the player at the centre of the view.
                                MainScreen.screenA.centerOn(GameScreen.mainPlayer.x - GameMidlet.halfWidth, GameScreen.mainPlayer.y - GameMidlet.halfHeight);
                                GameScreen.cooldownTimer = 500;
                                GameScreen.resetTimer().background = null;
                                final TeleportEffect ef = new TeleportEffect((byte)2, (byte)0, GameScreen.mainPlayer, (byte)1);
                                TeleportEffect.addGodbirdTeleport(ef);
                            }
                            else {
                                final Character ch = GameScreen.findEntity(monsterId, monsterKind);
                                if (ch != null) {
                                    final TeleportEffect ef = new TeleportEffect((byte)2, (byte)0, ch, (byte)1);
                                    TeleportEffect.addGodbirdTeleport(ef);
                                }
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    monster.setSpriteIndex(stream.input().readShort());
                    // The damage and dead fields each have their own try block. A failed read here
                    // is swallowed, the monster keeps what was already set, and the loop goes on
                    // to the next record.
                    try {
                        final short hpVal = stream.input().readShort();
                        monster.setHitDamage(hpVal);
                    }
                    catch (Exception ex2) {}
                    try {
                        monster.dead = (stream.input().readByte() != 0);
                    }
                    catch (Exception ex3) {}
                }
            }
            else if (action == 1) {
                final int id = stream.input().readInt();
                final Character ch2 = Character.findCharacter(id, (byte)7);
                if (ch2 != null) {
                    GameScreen.removeEntity(ch2);
                }
            }
            else if (action == 2) {
                final int id = stream.input().readInt();
                final Character ch2 = Character.findCharacter(id, (byte)7);
                if (ch2 != null) {
                    ch2.dead = true;
                }
            }
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
        }
    }
    
    /**
     * Reads only a target id, then queues a teleport for it with a random map type of 0 or 1 and
     * mode 0.
     */
    public final void handleTargetState(final ByteStream stream) {
        try {
            final int id = stream.input().readInt();
            queueAction(id, randomBit(), (byte)0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns 1 when the drawn value is even and 0 when it is odd. For example, a draw of 4 gives
     * 1 and a draw of 7 gives 0.
     */
    private static byte randomBit() {
        int r = MathUtil.randomInt(10);
        return (byte)((r % 2 == 0) ? 1 : 0);
    }
    
    /**
     * The current region from TeleportEffect.getMapActiveFlag is passed as the first effect
     * argument in both branches. For the main player, the camera recentres, a 500 cooldown is set
     * and the background is cleared before the effect is added; mode 0 also sets
     * MessageDispatcher.paused. For any other target, the kind-0 entity is cast to ListPanel. A
     * missing entity returns quietly, and a wrong type throws a ClassCastException that is caught
     * and printed.
     */
    public static void queueAction(final int targetId, final byte mapType, final byte mode) {
        try {
            final byte currentRegion = TeleportEffect.getMapActiveFlag();
            if (GameScreen.mainPlayer.id == targetId) {
                GameCanvas.sound.stop();
                MainScreen.screenA.centerOn(GameScreen.mainPlayer.x - GameMidlet.halfWidth, GameScreen.mainPlayer.y - GameMidlet.halfHeight);
                GameScreen.cooldownTimer = 500;
                GameScreen.resetTimer().background = null;
                final TeleportEffect tf = new TeleportEffect(currentRegion, mapType, GameScreen.mainPlayer, mode);
                TeleportEffect.addTeleport(tf);
                if (mode == 0) {
                    MessageDispatcher.paused = true;
                }
            }
            else {
                final ListPanel chAt = (ListPanel)GameScreen.findEntity(targetId, 0);
                if (chAt == null) {
                    return;
                }
                final TeleportEffect tf2 = new TeleportEffect(currentRegion, mapType, chAt, mode);
                TeleportEffect.addTeleport(tf2);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * A first byte of 0 only clears the death timer, and only when the player is already dead; no
     * other fields are read. Any other value builds the death popup from a revive base and a wait
     * time.
     */
    public static void handleDieInfo(final ByteStream stream) {
        try {
            final byte show = stream.input().readByte();
            if (show == 0) {
                if (GameScreen.mainPlayer.dead) {
                    GameScreen.mainPlayer.setDeadTimer(-1);
                }
                return;
            }
            // The player's death state is reset only when the player is not already flagged dead,
            // so a repeated popup packet does not reset it twice.
            if (!GameScreen.mainPlayer.dead) {
                GameScreen.mainPlayer.resetAfterDeath();
            }
            final short reviveBase = stream.input().readShort();
            final short waitTime = stream.input().readShort();
            // reviveCount is the base plus one. A base of 2 gives 3, a base of -1 gives 0 and
            // still shows the revive button, and a base of -2 gives -1 and hides it. The short
            // cast wraps a base of 32767 to -32768, which also hides the button.
            final short reviveCount = (short)(reviveBase + 1);
            final ObjectList menu = new ObjectList("get_popupDie_info");
            // A negative wait time leaves the attack button out of the menu. Otherwise its label
            // is the death title followed by the wait time and the points unit, and its timer
            // starts from that same value.
            if (waitTime >= 0) {
                GameHudScreen.attackBtn.text = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(Strings.dieTitle)).append("\n(").append(waitTime).append(" ").append(Strings.pointsUnit).append(")")));
                GameHudScreen.attackBtn.setTimeLimit(waitTime);
                GameHudScreen.attackBtn.startTimedMessage(1);
                menu.add(GameHudScreen.attackBtn);
            }
            if (reviveCount >= 0) {
                GameHudScreen.guardBtn.text = Strings.reviveText;
                GameHudScreen.guardBtn.startCountdown(reviveCount, Strings.countdownLabel);
                menu.add(GameHudScreen.guardBtn);
            }
            // The pick-up button is left out when no map is loaded or when the map id is 58.
            if (GameCanvas.currentMap != null && GameCanvas.currentMap.mapId != 58) {
                GameHudScreen.pickUpBtn.startTimedMessage(1);
                menu.add(GameHudScreen.pickUpBtn);
            }
            // The popup is opened with the pending HUD command, and dialogOpen is set only after
            // it opens. A failure earlier in the method leaves the flag unchanged.
            GameCanvas.openPanelFor(GameHudScreen.pendingCommand, menu, false, false);
            GameHudScreen.dialogOpen = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads a short count of records, each an id and a byte-length list of strings. A count of 0
     * or less skips the loop. A negative list length throws, which ends the parse, but options
     * already assigned to earlier records stay.
     */
    public static void handleCardNames(final ByteStream stream) {
        try {
            final short count = stream.input().readShort();
            // Each record's option list is read even when the character is not found, so the
            // later records stay aligned; it is stored only on a character this client knows.
            for (int i = 0; i < count; ++i) {
                final int id = stream.input().readInt();
                final Character target = Character.findCharacter(id, (byte)2);
                final byte len = stream.input().readByte();
                final String[] arr = new String[len];
                for (int j = 0; j < arr.length; ++j) {
                    arr[j] = stream.input().readUTF();
                }
                if (target != null) {
                    target.npcOptions = arr;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Type 3 opens a text panel whose only menu item is the close command 10. Types 0, 1 and 2
     * read a byte count of items, each a text and a command byte, and bind every item to this
     * handler. Type 0 opens the panel with its first flag true, and types 1 and 2 with it false.
     * Type 1 also resets the view and the main player. Any other type reads the items but opens no
     * panel.
     */
    public final void handleChatMessage(final ByteStream stream) {
        try {
            PacketHandler.cachedRank = stream.input().readShort();
            final byte panelType = stream.input().readByte();
            final String actionId = stream.input().readUTF();
            if (panelType == 3) {
                final String titleText = stream.input().readUTF();
                final ObjectList menuBar = new ObjectList();
                menuBar.add(new MenuItem(Strings.closeText, 10));
                GameCanvas.openPanelText(actionId, titleText, menuBar, true, true);
                return;
            }
            if (panelType != 3) {
                final ObjectList menuBar2 = new ObjectList();
                final byte count = stream.input().readByte();
                for (int i = 0; i < count; ++i) {
                    final String itemText = stream.input().readUTF();
                    final byte cmd = stream.input().readByte();
                    menuBar2.add(new MenuItem(itemText, 0, cmd, this));
                }
                if (panelType == 0) {
                    GameCanvas.openPanel(actionId, menuBar2, true, true);
                }
                else if (panelType == 1) {
                    GameCanvas.openPanel(actionId, menuBar2, false, true);
                    GameCanvas.resetView();
                    if (GameScreen.mainPlayer != null) {
                        GameScreen.mainPlayer.reset();
                    }
                }
                else if (panelType == 2) {
                    GameCanvas.openPanel(actionId, menuBar2, false, true);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads exactly len bytes one at a time and decodes them into an image. Any failure, including
     * a negative len, is printed and null is returned. Callers then go on reading the stream and
     * store the null as a normal result.
     */
    private static GameImage readPackedData(final ByteStream stream, final short len) {
        GameImage img = null;
        try {
            final byte[] arr = new byte[len];
            for (int j = 0; j < arr.length; ++j) {
                arr[j] = stream.input().readByte();
            }
            img = GameImage.fromBytes(arr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return img;
    }
    
    /**
     * The view is reset and ChaserNpc.expireTime is set 2000 ms ahead before the action byte is
     * even read, so this happens for every action. Action 1 later extends it to 5000 ms.
     */
    public final void handleBattleUpdate(final ByteStream stream) {
        try {
            GameCanvas.resetView();
            ChaserNpc.expireTime = GameCanvas.frameTimeMillis + 2000L;
            final byte action = stream.input().readByte();
            if (action == 0) {
                try {
                    // Action 0 reads one length-prefixed image followed by exactly four
                    // length-prefixed frames. All of them are consumed from the stream even when
                    // there is no main player to receive the pet.
                    final short len = stream.input().readShort();
                    final GameImage img = readPackedData(stream, len);
                    final ObjectList frames = new ObjectList();
                    for (int i = 0; i < 4; ++i) {
                        final short len2 = stream.input().readShort();
                        frames.add(readPackedData(stream, len2));
                    }
                    if (GameScreen.mainPlayer != null) {
                        GameScreen.mainPlayer.summonPet(img, frames);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (action == 2) {
                if (GameScreen.mainPlayer != null) {
                    GameScreen.mainPlayer.onRevive();
                }
            }
            else if (action == 1) {
                // Action 1 reads a damage value and, when the player has a pet, disables the UI,
                // clears the pet's children and makes the pet perform an action on a hit entry for
                // the player.
                ChaserNpc.expireTime = GameCanvas.frameTimeMillis + 5000L;
                final int damage = stream.input().readInt();
                if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.pet != null) {
                    final ChaserNpc pet = GameScreen.mainPlayer.pet;
                    final Character player = GameScreen.mainPlayer;
                    GameHudScreen.uiEnabled = false;
                    pet.children.clear();
                    if (player != null) {
                        final ObjectList clips = new ObjectList();
                        final byte kind = player.kind;
                        final int id = player.id;
                        final QuestEntry entry = new QuestEntry(id, kind);
                        player.markHit();
                        // The entry carries the damage and the HP left after it. For example, HP
                        // 120 and damage 30 give 90, and damage above HP gives a negative
                        // remainder that is passed on unchanged.
                        entry.setPosition(damage, player.hp - damage);
                        clips.add(entry);
                        final SkillInfo anim = new SkillInfo((short)0);
                        anim.iconId = 48;
                        pet.performAction(anim, clips);
                    }
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * All four fields (kind, id, state and parameter) are read before the lookup. The character
     * found is cast to Monster; a missing one returns quietly, and a character of another type
     * throws a ClassCastException that is caught and printed.
     */
    public static void handleMonsterState(final ByteStream stream) {
        try {
            final byte kind = stream.input().readByte();
            final int mId = stream.input().readInt();
            final byte st = stream.input().readByte();
            final short param = stream.input().readShort();
            final Monster m = (Monster)Character.findCharacter(mId, kind);
            if (m == null) {
                return;
            }
            m.setState(st, param);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Handles clan sub-codes 3, 14, 15, 16, 18, 19, 21, 23, 24, 25, 27 and 32; other codes do
     * nothing. Codes 14 to 25 first check mainPlayer.clan. When it is null they send clan command
     * 20 and return without reading the packet body.
     */
    private void handleClanSubPacket(final ByteStream stream, final byte clanSub) {
        try {
            // Code 3 gives the character of kind 0 with this id a new clan record, with the rank
            // byte stored as its rarity. The match against the main player is made by name, not
            // id. On a match the rank is copied to Player.prevMode, and when the roster is empty
            // command 15 is sent to request it.
            if (clanSub == 3) {
                final short level = stream.input().readShort();
                final int id = stream.input().readInt();
                final String name = stream.input().readUTF();
                final String content = stream.input().readUTF();
                final byte rarity = stream.input().readByte();
                final byte mode = stream.input().readByte();
                final Character chAt = GameScreen.findEntity(id, 0);
                if (chAt != null) {
                    chAt.clan = new ItemData(level, name, content, mode);
                    chAt.clan.rarity = rarity;
                    if (chAt.name.compareTo(GameScreen.mainPlayer.name) == 0) {
                        Player.prevMode = rarity;
                        GameCanvas.resetTimer();
                        if (GameScreen.mainPlayer.clan.sortedEntries.size() <= 0) {
                            CommandSender.getInstance().sendClanCmd((byte)15, "", 0, (byte)0);
                        }
                    }
                }
            }
            else if (clanSub == 14) {
                if (GameScreen.mainPlayer.clan == null) {
                    CommandSender.getInstance().sendClanCmd((byte)20, "", 0, (byte)0);
                    return;
                }
                final int id = stream.input().readInt();
                final byte rank = stream.input().readByte();
                final ChatBox info = ItemData.findById(id);
                if (info != null) {
                    if (rank == -1) {
                        GameScreen.mainPlayer.clan.sortedEntries.remove(info);
                    }
                    else {
                        info.rank = rank;
                        if (info.name.compareTo(GameScreen.mainPlayer.name) == 0) Player.prevMode = rank;
                    }
                }
                final Character chAt2 = Character.findCharacter(id, (byte)0);
                if (chAt2 != null && chAt2.clan != null) {
                    chAt2.clan.rarity = rank;
                }
                // Every branch that changes roster entries sorts by level and then by count, in
                // that order.
                GameScreen.mainPlayer.clan.sortByLevel();
                GameScreen.mainPlayer.clan.sortByCount();
            }
            else if (clanSub == 15) {
                if (GameScreen.mainPlayer.clan == null) {
                    CommandSender.getInstance().sendClanCmd((byte)20, "", 0, (byte)0);
                    return;
                }
                final String info2 = stream.input().readUTF();
                final short level2 = stream.input().readShort();
                final int count = stream.input().readInt();
                final int price = stream.input().readInt();
                final short inv = stream.input().readShort();
                final short stk = stream.input().readShort();
                final int weight = stream.input().readInt();
                final ItemData clan = GameScreen.mainPlayer.clan;
                final short levelValue = level2;
                final int countValue = count;
                final int priceValue = price;
                final short slotValue = inv;
                final short stackValue = stk;
                final int weightValue = weight;
                final String notesText = info2;
                clan.notes = notesText;
                clan.level = levelValue;
                clan.count = countValue;
                clan.price = priceValue;
                clan.slotIndex = slotValue;
                clan.stackLimit = stackValue;
                clan.weight = weightValue;
                GameCanvas.clanPanel.setTitle(info2);
            }
            else if (clanSub == 21) {
                if (GameScreen.mainPlayer.clan == null) {
                    CommandSender.getInstance().sendClanCmd((byte)20, "", 0, (byte)0);
                    return;
                }
                // Code 21 updates only the notes text and the clan panel title.
                final String info2 = stream.input().readUTF();
                GameScreen.mainPlayer.clan.notes = info2;
                GameCanvas.clanPanel.setTitle(info2);
            }
            else if (clanSub == 16) {
                if (GameScreen.mainPlayer.clan == null) {
                    CommandSender.getInstance().sendClanCmd((byte)20, "", 0, (byte)0);
                    return;
                }
                if (GameScreen.mainPlayer.clan.sortedEntries != null) {
                    GameScreen.mainPlayer.clan.sortedEntries.clear();
                }
                final byte count2 = stream.input().readByte();
                new StringBuffer("--size:").append(count2).toString();
                for (int i = 0; i < count2; ++i) {
                    try {
                        final int id2 = stream.input().readInt();
                        final String name2 = stream.input().readUTF();
                        boolean iscr = false;
                        ChatBox info3 = ItemData.findById(id2);
                        if (info3 == null) {
                            info3 = new ChatBox(id2);
                            iscr = true;
                        }
                        final short level2 = stream.input().readShort();
                        final byte mode = stream.input().readByte();
                        final int count = stream.input().readInt();
                        final int price = stream.input().readInt();
                        info3.setInfo(name2, level2, mode, count, price);
                        // The six layout shorts arrive in the order top, bottom, back, front,
                        // armor, hat. setLayout takes them in the order top, armor, front, hat,
                        // back, bottom.
                        final short top = stream.input().readShort();
                        final short bottom = stream.input().readShort();
                        final short back = stream.input().readShort();
                        final short front = stream.input().readShort();
                        final short armor = stream.input().readShort();
                        final short hat = stream.input().readShort();
                        info3.setLayout(top, armor, front, hat, back, bottom);
                        if (iscr) {
                            GameScreen.mainPlayer.clan.sortedEntries.add(info3);
                        }
                        GameScreen.mainPlayer.clan.sortByLevel();
                        GameScreen.mainPlayer.clan.sortByCount();
                        if (GameCanvas.memberPanel != null) {
                            GameCanvas.memberPanel.setMemberCount(GameScreen.mainPlayer.clan.sortedEntries.size());
                        }
                        if (name2.compareTo(GameScreen.mainPlayer.name) == 0) {
                            Player.prevMode = mode;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The member tab cooldown is set to 10 after the whole list has been processed,
                // even when some records failed.
                ClanMemberTab.cooldown = 10;
            }
            else if (clanSub == 18 || clanSub == 19) {
                if (GameScreen.mainPlayer.clan == null) {
                    CommandSender.getInstance().sendClanCmd((byte)20, "", 0, (byte)0);
                    return;
                }
                if (clanSub == 18) {
                    GameScreen.mainPlayer.clan.ownedEntries.clear();
                }
                if (clanSub == 19 && GameCanvas.chatFeed != null) {
                    GameCanvas.chatFeed.needsRedraw = true;
                }
                final short cmount = stream.input().readShort();
                for (int j = 0; j < cmount; ++j) {
                    try {
                        final int rId = stream.input().readInt();
                        final String name3 = stream.input().readUTF();
                        final String content = stream.input().readUTF();
                        final byte style = stream.input().readByte();
                        final long date = stream.input().readLong() - GameCanvas.timeBase;
                        ChatLine.addSystemMessage((short)0, rId, name3, content, style, date, SelectionMenu.panelWidth);
                        if (GameCanvas.chatFeed != null) {
                            GameCanvas.chatFeed.addEntry(2);
                        }
                        try {
                            // An alert is shown only for messages less than 10 whole seconds old,
                            // using integer division. For example, a frame time of 50000 and a
                            // date of 43000 give 7, so the alert shows; a date of 40001 gives 9,
                            // so it shows; a date of 40000 gives 10, so it does not.
                            final long time = (GameCanvas.frameTimeMillis - date) / 1000L;
                            if (time < 10L) {
                                String info3 = String.valueOf(new StringBuffer("[").append(GameScreen.mainPlayer.clan.description).append("] ").append(name3));
                                GameScreen.stateManager.addAlert(info3, String.valueOf(new StringBuffer(": ").append(content)), 1, 3);
                            }
                        }
                        catch (Exception ex4) {}
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else if (clanSub == 23) {
                if (GameScreen.mainPlayer.clan == null) {
                    CommandSender.getInstance().sendClanCmd((byte)20, "", 0, (byte)0);
                    return;
                }
                final int id = stream.input().readInt();
                final int level2 = stream.input().readInt();
                final int count = stream.input().readInt();
                final ChatBox info3 = ItemData.findById(id);
                if (info3 == null) {
                    return;
                }
                info3.setInfo(info3.name, info3.group, info3.kind, level2, count);
                GameScreen.mainPlayer.clan.sortByLevel();
                GameScreen.mainPlayer.clan.sortByCount();
            }
            else if (clanSub == 24 || clanSub == 25) {
                if (GameScreen.mainPlayer.clan == null) {
                    CommandSender.getInstance().sendClanCmd((byte)20, "", 0, (byte)0);
                    return;
                }
                if (clanSub == 24) {
                    GameScreen.mainPlayer.clan.pendingEntries.clear();
                }
                if (clanSub == 25 && GameCanvas.itemList != null) {
                    GameCanvas.itemList.needsRedraw = true;
                }
                final short cmount = stream.input().readShort();
                for (int j = 0; j < cmount; ++j) {
                    try {
                        // system entries (no sender) use style 6
                        int senderIcon = 0;
                        final byte type = stream.input().readByte();
                        final short rId2 = stream.input().readShort();
                        int senderId = stream.input().readInt();
                        String name4;
                        if (senderId == -1) {
                            senderIcon = 6;
                            name4 = Strings.unknownName;
                        }
                        else {
                            name4 = stream.input().readUTF();
                        }
                        final String content = stream.input().readUTF();
                        final long date = stream.input().readLong() - GameCanvas.timeBase;
                        // Clan-type entries carry an avatar id. The six layout shorts follow only
                        // when findById does not already know that avatar, so how many bytes this
                        // record takes depends on client state. Entries that are neither clan nor
                        // player type are read but not added.
                        if (type == ChatLine.TYPE_CLAN) {
                            final int avId = stream.input().readInt();
                            ChatBox avatar = ItemData.findById(avId);
                            if (avatar == null) {
                                avatar = new ChatBox(avId);
                                final short top2 = stream.input().readShort();
                                final short bottom2 = stream.input().readShort();
                                final short back2 = stream.input().readShort();
                                final short front2 = stream.input().readShort();
                                final short armor2 = stream.input().readShort();
                                final short hat2 = stream.input().readShort();
                                avatar.setLayout(top2, armor2, front2, hat2, back2, bottom2);
                            }
                            ChatLine.addToListWithOwner(rId2, GameScreen.mainPlayer.clan.pendingEntries, type, avatar, senderId, name4, content, date, SelectionMenu.panelWidth, senderIcon, 0, -12698050);
                        }
                        else if (type == ChatLine.TYPE_PLAYER) {
                            ChatLine.addToList(rId2, GameScreen.mainPlayer.clan.pendingEntries, type, senderId, name4, content, date, SelectionMenu.panelWidth, senderIcon, 0, -12698050);
                        }
                        GameCanvas.itemList.refresh();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else if (clanSub == 27) {
                // Code 27 removes a pending entry by its short tag. This code does not check
                // whether the clan is null before using it.
                final short rId2 = stream.input().readShort();
                ChatLine.removeByTag(GameScreen.mainPlayer.clan.pendingEntries, rId2);
                GameCanvas.itemList.refresh();
            }
            else if (clanSub == 32) {
                // Code 32 stores two integers in Player's static stat fields, with no clan check.
                Player.statSpare1 = stream.input().readInt();
                Player.statLuk = stream.input().readInt();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * The first byte selects the sub-code. Code 0 shows a clan notice built from a short time and
     * a text, code 1 sets the clan menu to mode 1, and code 10 clears the clan of the kind-0
     * character with the given id. Every other code goes to handleClanSubPacket with the same
     * stream.
     */
    public final void handleClanMessage(final ByteStream stream) {
        try {
            final byte clanSub = stream.input().readByte();
            new StringBuffer("---clan:").append(clanSub).toString();
            if (clanSub == 0) {
                final short time = stream.input().readShort();
                final String text = stream.input().readUTF();
                GameCanvas.showClanNotice(time, (byte)1, text);
            }
            else if (clanSub == 1) {
                GameCanvas.clanMenu.setMode((byte)1);
            }
            else if (clanSub == 10) {
                final int id = stream.input().readInt();
                final Character chAt = GameScreen.findEntity(id, 0);
                if (chAt != null) {
                    chAt.clan = null;
                    // When the cleared character is a player and the main screen is showing, the
                    // main screen's previous screen is shown again.
                    if (chAt.isPlayer && GameCanvas.currentScreen == GameCanvas.mainScreen) {
                        GameCanvas.mainScreen.previous.showAfter(GameCanvas.mainScreen.previous);
                    }
                }
            }
            else {
                this.handleClanSubPacket(stream, clanSub);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

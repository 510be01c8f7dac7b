/*
 * Decodes incoming server messages into client state: login results and stored credentials, the
 * main player's character sheet and auto-use potions, skill lists and hotbar slots, whole-map
 * loads with portals and the players, monsters and NPCs in range, entity movement and removal, and
 * downloaded images. Each handler pulls fields from msg.reader() in a fixed order, so the read
 * sequence must match the server's layout field for field. readObject, readMonsterSpawn and
 * addObject are shared by readObjectAdd and readMapState. A skill-list packet that arrives before
 * skill data for the player's class is held in currentPacket by deferPending and replayed by
 * resetTimer through readItemList. Handlers catch and print exceptions, so a short packet leaves
 * its state partly applied.
 */
package game10;

import h.com.team.sttt.GameMidlet;
import game10.com.team.sttt.ScreenSize;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// Packet handlers for incoming network messages, plus the helpers that read
// characters, objects and skills from the incoming data.
public final class PacketHandler extends UiPainter {
    /**
     * Holds at most one skill-list packet deferred by deferPending; a second deferral before
     * resetTimer replays it overwrites the first.
     */
    private ByteStream currentPacket = null;
    private int delay = 15;
    /**
     * Passed as the first argument of sendDialogChoice in onPress; cinitclone sets it to -1.
     */
    private static short cachedRank;
    private static byte resultDefault;
    private static byte typeNone;
    public static byte typeFirst;
    public static byte typeSecond;
    private static byte stateNone;
    private static byte stateFirst;
    private static byte stateSecond;

    static {
        Static.regClass(15);
        // Runs the defaults once at class load; cinitclone is public, so calling it again restores
        // these values after they change.
        cinitclone();
    }

    public static void cinitclone() {
        cachedRank = -1;
        resultDefault = 0;
        typeNone = 0;
        typeFirst = 1;
        typeSecond = 2;
        stateNone = 0;
        stateFirst = 1;
        stateSecond = 2;
    }

    /**
     * Only id 0 is acted on: the pressed action is narrowed to a byte (values above 127 wrap) and
     * sent with cachedRank, then the panel is hidden; other ids are ignored.
     */
    public final void onPress(int id, int action) {
        switch (id) {
        case 0: {
            CommandSender.getInstance().sendDialogChoice(cachedRank, (byte) action);
            Panel.hide();
            break;
        }
        }
    }
    /**
     * Reads a boolean and a byte; loginMode becomes 0 when accepted and 1 otherwise, the
     * credentials and server index are stored, and only when the byte is 0 does the client move on
     * to the main screen.
     */
    public static void onLoginResponse(ByteStream msg) {
        try {
            boolean accepted = msg.reader().readBoolean();
            byte newAcc = msg.reader().readByte();

            if (accepted) {
                LoginScreen.loginMode = 0;
            } else {
                LoginScreen.loginMode = 1;
            }
            // Text typed into the name field wins; when it is empty, the credentials received
            // earlier through onSaveCredentials or readLoginInfo are stored instead.
            if (!GameCanvas.loginScreen.nameField.getText().equals(""))
            {
                SaveData.saveUserPass(GameCanvas.loginScreen.nameField.getText(), GameCanvas.loginScreen.passwordField.getText(), LoginScreen.loginMode);
            }
            else
                SaveData.saveUserPass(LoginScreen.savedUser, LoginScreen.savedPassword, LoginScreen.loginMode);
            // The inner catch keeps a storage failure from skipping the screen switch below.
            try {
                GameMidlet.saveRecord("MAIN_IndexServer", new byte[]{GameCanvas.serverIndex});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A non-zero second byte ends here, after the credentials and server index are already
            // saved.
            if (newAcc != 0) return;
            // The map is cleared only when arriving from another screen, so an entry already on
            // the main screen keeps its state.
            if (GameCanvas.currentScreen != GameCanvas.mainScreen)
                GameScreen.clearMap();
            GameCanvas.screenManager.switchTo(GameCanvas.mainScreen);
            GameCanvas.gameState.setState(31, -1, (byte) 0);
            SceneBackground.loadStage(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads two UTF strings as user and password, forces loginMode to 1 and persists them straight
     * away.
     */
    public static void onSaveCredentials(ByteStream msg) {
        try {
            LoginScreen.savedUser = msg.reader().readUTF();
            LoginScreen.savedPassword = msg.reader().readUTF();
            LoginScreen.loginMode = 1;
            SaveData.saveUserPass(LoginScreen.savedUser, LoginScreen.savedPassword, LoginScreen.loginMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Parses one player record: int id, UTF name, two bytes, two shorts, a byte later given to
     * setWeaponKind, a short stored as titleId, six part shorts, then two HP ints. If reading
     * fails before the constructor it returns null; after it, it returns the object with only the
     * fields set so far, and the stream is left mid-record.
     */
    private static Character readObject(ByteStream msg, byte host) {
        int id;
        String name;
        byte country;
        byte kind;
        short model;
        short level;
        byte gender;
        short hp;
        short head;
        short hair;
        short leftWeapon;
        short rightWeapon;
        short body;
        short icon;
        int max_hp;
        int current_hp;
        ListPanel object = null;
        try {
            id = msg.reader().readInt();
            name = msg.reader().readUTF();
            country = msg.reader().readByte();
            kind = msg.reader().readByte();
            model = msg.reader().readShort();
            level = msg.reader().readShort();
            gender = msg.reader().readByte();
            hp = msg.reader().readShort();

            // The object is built from the first fields; everything read after this point is
            // applied through setters.
            object = new ListPanel(id, name, country, kind, model, level);
            head = msg.reader().readShort();
            hair = msg.reader().readShort();
            leftWeapon = msg.reader().readShort();
            rightWeapon = msg.reader().readShort();
            body = msg.reader().readShort();
            icon = msg.reader().readShort();
            max_hp = msg.reader().readInt();
            current_hp = msg.reader().readInt();

            // The stream order is head, hair, leftWeapon, rightWeapon, body, icon, but setParts
            // takes head, rightWeapon, body, icon, leftWeapon, hair, so the arguments are
            // reordered here.
            object.setParts(head, rightWeapon, body, icon, leftWeapon, hair);
            object.setWeaponKind(gender);
            object.titleId = hp;
            object.maxHpCache = max_hp;
            object.hp = current_hp;
            // Runs after position-independent fields are set, so both calls see the finished
            // record.
            object.checkExitTile();
            object.updateQuestMark();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Creates a placeholder main player if none exists, fills it from the packet, registers it
     * once, then restores saved auto-use potions.
     */
    public static void onCharInfo(ByteStream msg) {
        try {
            if (GameScreen.mainPlayer == null)
                GameScreen.mainPlayer = new Player(0, "unname", (byte) 0, (byte) 0, 0, 0);
            int id = msg.reader().readInt();
            String name = msg.reader().readUTF();
            byte classId = msg.reader().readByte();
            short x = msg.reader().readShort();
            short y = msg.reader().readShort();
            byte dir = msg.reader().readByte();

            short head = msg.reader().readShort();
            short hair = msg.reader().readShort();
            short leftWeapon = msg.reader().readShort();
            short rightWeapon = msg.reader().readShort();
            short body = msg.reader().readShort();
            short icon = msg.reader().readShort();
            short anim = msg.reader().readShort();
            short animFrame = msg.reader().readShort();
            byte animType = msg.reader().readByte();

            int hp = msg.reader().readInt();
            int maxHp = msg.reader().readInt();
            int mp = msg.reader().readInt();
            int maxMp = msg.reader().readInt();
            byte weaponKind = msg.reader().readByte();
            short titleId = msg.reader().readShort();
            // This int is read only to keep the following fields aligned; its value is dropped.
            msg.reader().readInt();
            byte basePower = msg.reader().readByte();
            short atk = msg.reader().readShort();
            short reputation = msg.reader().readShort();
            short merit = msg.reader().readShort();
            byte level = msg.reader().readByte();
            byte exp = msg.reader().readByte();

            // factionId and mode are optional trailing fields: if the packet ends early they keep
            // 0 and 1 and the rest of the handler still runs.
            short factionId = 0;
            try {
                factionId = msg.reader().readShort();
            } catch (Exception e) {
            }
            byte mode = 1;
            try {
                mode = msg.reader().readByte();
            } catch (Exception e) {
            }
            GameScreen.mainPlayer.id = id;
            GameScreen.mainPlayer.name = name;
            GameScreen.mainPlayer.classId = classId;
            GameScreen.mainPlayer.x = x;
            GameScreen.mainPlayer.y = y;
            // Setting home and target to the spawn point as well leaves the player with no pending
            // movement after the update.
            GameScreen.mainPlayer.homeX = x;
            GameScreen.mainPlayer.homeY = y;
            GameScreen.mainPlayer.targetX = x;
            GameScreen.mainPlayer.targetY = y;

            GameScreen.mainPlayer.checkExitTile();
            GameScreen.mainPlayer.direction = dir;
            GameScreen.mainPlayer.setParts(head, rightWeapon, body, icon, leftWeapon, hair);
            GameScreen.mainPlayer.setAnimState(anim, animFrame, animType);
            GameScreen.mainPlayer.setHpMp(hp, maxHp, mp, maxMp);
            GameScreen.mainPlayer.setWeaponKind(weaponKind);
            GameScreen.mainPlayer.titleId = titleId;
            // atk, basePower, baseLevel and baseExp are static on Player, so they are shared, not
            // per instance.
            Player.atk = atk;
            Player.basePower = basePower;
            Player.saveBasePower();
            GameScreen.mainPlayer.reputation = reputation;
            GameScreen.mainPlayer.merit = merit;
            GameScreen.mainPlayer.actionCounter = 0;
            Player.baseLevel = level;
            Player.baseExp = exp;
            GameScreen.mainPlayer.factionId = factionId;
            Player.setMode(mode);

            // Kind 0 is the lookup key used for the main player; it is added to the entity list
            // only when not already present, so repeated packets do not duplicate it.
            Character character = Character.find(id, (byte) 0);
            if (character == null) {
                GameScreen.addEntity(GameScreen.mainPlayer);
            }
            SaveData.loadHotkeyPotions();

            // Runs when any of the three auto slots is empty, but the stored record holds only two
            // shorts, an HP potion id then an MP potion id, with -1 meaning no potion.
            if (Player.autoHpItem == null || Player.autoMpItem == null || Player.autoExpItem == null) {
                byte[] data = GameMidlet.loadRecord("PLAYER_AUTO_HPMP");
                if (data != null) {
                    try {
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bais);
                        short hpId = dis.readShort();
                        short mpId = dis.readShort();
                        if (Player.autoHpItem == null && hpId != -1) {
                            Item item = Potion.getPotion(hpId);
                            Potion p = null;
                            // For a locked catalog potion a separate Potion is built and its data
                            // copied over; otherwise a new Potion is created with the extra false
                            // argument and appended to Potion.potions.
                            if (item.locked) {
                                p = new Potion((byte) 4, hpId, (short) 0);
                                p.setData(item.iconId, item.quality, item.enhance, item.info, item.description, item.category, item.bonusCount, item.minLevel, item.durability, item.altIconId);
                                p.setUseInfo((short) 0, item.attack, item.defense, item.price, (byte) 0, "");
                                p.setDescriptions(item.description, null, null, null);
                            } else {
                                p = new Potion((byte) 4, hpId, (short) 0, false);
                                Potion.potions.add(p);
                            }
                            Player.autoHpItem = p;
                            // The chosen potion is bound to the HP effect slot with the current
                            // frame time before autoUse is switched on.
                            EffectManager.apply(EffectManager.hpSlot, Player.autoHpItem, GameCanvas.frameTimeMillis, -1);
                            p.autoUse = true;
                        }
                        if (Player.autoMpItem == null && mpId != -1) {
                            Item item = Potion.getPotion(mpId);
                            Potion p = null;
                            // Unlike the HP branch, only setData is copied for a locked MP potion;
                            // use info and descriptions are not.
                            if (item.locked) {
                                p = new Potion((byte) 4, mpId, (short) 0);
                                p.setData(item.iconId, item.quality, item.enhance, item.info, item.description, item.category, item.bonusCount, item.minLevel, item.durability, item.altIconId);
                            } else {
                                p = new Potion((byte) 4, mpId, (short) 0, false);
                                Potion.potions.add(p);
                            }
                            Player.autoMpItem = p;
                            EffectManager.apply(EffectManager.mpSlot, Player.autoMpItem, GameCanvas.frameTimeMillis, -1);
                            p.autoUse = true;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // One tick runs after the sheet is applied so the new state is processed immediately.
            GameCanvas.tick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Replays the deferred skill packet once skill data for the player's class is current, then
     * drops it so it is parsed only once.
     */
    public final void resetTimer() {
        if (GameScreen.mainPlayer != null && currentPacket != null && CommandSender.pendingCmd == GameScreen.mainPlayer.classId) {
            readItemList(currentPacket);
            currentPacket = null;
        }
    }
    /**
     * With no main player the packet is dropped; otherwise it is parsed now or parked until skill
     * data for the class arrives.
     */
    public final void deferPending(ByteStream packet) {
        if (GameScreen.mainPlayer != null) {
            // skill data for this class is not loaded yet: request it and keep the packet for later
            if (CommandSender.pendingCmd != GameScreen.mainPlayer.classId) {
                CommandSender.getInstance().sendGetSkillData(GameScreen.mainPlayer.classId);
                this.currentPacket = packet;
                return;
            }
            // Skill data already matches the class, so the packet is parsed at once.
            readItemList(packet);
        }
    }
    /**
     * Reads two ints into statPoints and statStr, then a byte-counted list of active skill ids and
     * one of passive ids, rebuilding both lists and the hotbar from them.
     */
    private void readItemList(ByteStream msg) {
        try {
            int nv = msg.reader().readInt();
            int sm = msg.reader().readInt();
            Player.statPoints = nv;
            Player.statStr = sm;

            // Both lists are replaced, not merged; a count of 0 or a negative byte leaves them
            // empty.
            if (Player.skillActive.size() > 0) Player.skillActive.clear();
            byte loop = msg.reader().readByte();
            for (int i = 0; i < loop; i++) {
                short itemId = msg.reader().readShort();
                // Active ids are looked up with type 3 in activeSkills and passive ids with type
                // 12 in passiveSkills.
                Skill active = Skill.findSkill(itemId, (byte) 3, Skill.activeSkills);
                Player.skillActive.add(active);
            }
            if (Player.skillPassive.size() > 0) Player.skillPassive.clear();
            loop = msg.reader().readByte();
            for (int i = 0; i < loop; i++) {
                short itemId = msg.reader().readShort();
                Skill passive = Skill.findSkill(itemId, (byte) 12, Skill.passiveSkills);
                Player.skillPassive.add(passive);
            }
            Item.sortByWeight(Player.skillActive);
            Item.sortByWeight(Player.skillPassive);
            Skill.getTypeName(GameScreen.mainPlayer.classId);
            // Slots are cleared before refilling so skills that were removed do not linger on the
            // hotbar.
            Player.clearSlots();
            for (int i = 0; i < Player.skillActive.size(); i++) {
                Skill skill = (Skill) Player.skillActive.elementAt(i);
                // Only active skills with kind6 1 or 2 get a slot; one whose SkillInfo cannot be
                // built is skipped.
                if (skill.kind6 == 1 || skill.kind6 == 2) {
                    SkillInfo si = SkillInfo.fromSkill(skill);
                    if (si == null) {
                        continue;
                    }
                    // a linked skill of type 5 or 6 in the same group replaces the base one
                    for (int j = 0; j < Player.skillActive.size(); j++) {
                        Skill skill1 = (Skill) Player.skillActive.elementAt(j);
                        if (skill1.kind6 == 5 || skill1.kind6 == 6) {
                            // The loop does not stop at the first match, so when several linked
                            // skills point to the same group the last one in sorted order is used.
                            if (skill.groupId == skill1.parentSkill) {
                                si = SkillInfo.fromSkill(skill1);
                            }
                        }
                    }
                    // Usability is computed from the base skill even when the slot shows a linked
                    // skill.
                    si.updateUsable(skill);
                    Player.equipToSlot(SlotHandler.count, si, null);
                }
            }
            // slotCount is set to the full number of slot positions, however many skills were
            // equipped.
            GameHudScreen.slotCount = GameHudScreen.slotPositions.length;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * A first byte of 2 means an NPC read by readEntity; any other value means a player record
     * read by readObject.
     */
    public final void readObjectAdd(ByteStream msg) {
        try {
            byte isnpc = msg.reader().readByte();
            Character ch = null;
            if (isnpc == 2) {
                ch = (Npc) readEntity(msg, false);
            } else {
                ch = (ListPanel) readObject(msg, (byte) 1);
            }
            // A null result means the record could not be parsed.
            if (ch == null) return;
            Character o = Character.find(ch.id, ch.kind);
            if (o == null) {
                byte isHidden;
                // The hidden flag is read only for a new entity; a hidden one is added without the
                // spawn effect and a visibility request is sent for it.
                if ((isHidden = msg.reader().readByte()) == 1) {
                    ch.hiddenFromView = true;
                    addObject(ch);
                    requestVisibility(ch.id, randomBit(), (byte) 1);
                    return;
                }
                // A new visible entity is added with effect 140 at its position, and is reset
                // right away if it arrives with no HP.
                addObject(ch);
                GameScreen.spawnEffect(140, ch.x, ch.y, 0, 0);
                if (ch.hp <= 0) {
                    ch.resetAfterDeath();
                }
            } else {
                // For an entity already known the freshly parsed copy is discarded: the effect
                // plays at the packet's position and the existing entity is reset when the packet
                // shows it dead.
                GameScreen.spawnEffect(140, ch.x, ch.y, 0, 0);
                if (ch.hp <= 0) {
                    o.resetAfterDeath();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param msg  packet
     * @param flag shift the spawn x by half a tile
     */
    public static void readMonsterSpawn(ByteStream msg, boolean flag) {
        // Reads one monster record: short id, three shorts, two int coordinates, a byte, then an
        // optional short and byte that default to 0 and -2 when the stream ends first.
        try {
            int halfTile = 0;
            if (flag) {
                halfTile = TileMap.tileSize / 2;
            }
            short id = msg.reader().readShort();
            Character existing = GameScreen.findPlayerById(id);
            short flag1 = msg.reader().readShort();
            short level = msg.reader().readShort();
            short hp = msg.reader().readShort();
            int x = msg.reader().readInt();
            int y = msg.reader().readInt();
            int extra = 0;
            byte level1 = msg.reader().readByte();
            short flag3 = 0;
            byte flag2 = -2;
            try {
                flag3 = msg.reader().readShort();
                flag2 = msg.reader().readByte();
            } catch (Exception e) {
            }
            // The early return comes after every field is read, so a duplicate still consumes its
            // whole record and the next record in readMapState stays aligned.
            if (existing != null) {
                return;
            }
            // The third and fourth shorts are scaled by tileSize, the first of them plus the
            // half-tile shift: with tileSize 24, a value of 5 and flag true gives 5 * 24 + 12 =
            // 132.
            GameScreen.addEntity(Monster.create(id, flag1, level * TileMap.tileSize + halfTile, hp * TileMap.tileSize, x, y, level1, flag3, flag2));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads 10-byte records (kind, int id, two shorts, dir) until the stream is empty; unknown
     * entities trigger an info request instead of a move.
     */
    public static void readObjectMoves(ByteStream msg) {
        try {
            while (msg.reader().available() > 0) {
                byte kind = msg.reader().readByte();
                int id = msg.reader().readInt();
                short target_x = msg.reader().readShort();
                short target_y = msg.reader().readShort();
                byte dir = msg.reader().readByte();

                Character ch = Character.find(id, kind);
                if (ch == null) {
                    if (kind == (byte) 1) {
                        // Kind 1 asks for monster info; any other kind asks for that player's
                        // info.
                        CommandSender.getInstance().sendMonsterInfo(id);
                    }
                    else {
                        CommandSender.getInstance().sendOtherPlayerInfo(kind, id);
                    }
                } else {
                    // Entities already being removed ignore further moves.
                    if (ch.removing) continue;
                    // The main player is skipped so server echoes do not override local movement.
                    if (ch != GameScreen.mainPlayer) {
                        if (ch.kind == 1) {
                            // Only kind 1 entities also take the target as their new home and
                            // target point.
                            ch.hasTarget = true;
                            ch.targetX = target_x;
                            ch.homeX = target_x;
                            ch.targetY = target_y;
                            ch.homeY = target_y;
                        }
                        // Every other known entity gets a snapshot appended to its queue, so moves
                        // are replayed in arrival order.
                        ch.lastSnapshot = new Snapshot(target_x, target_y, dir);
                        ch.snapshots.add(ch.lastSnapshot);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads an id and an optional kind byte, which stays 0 when absent, then marks that entity for
     * removal.
     */
    public static void readObjectStop(ByteStream msg) {
        try {
            byte b2 = 0;
            int id = msg.reader().readInt();
            try {
                b2 = msg.reader().readByte();
            } catch (Exception e) {
            }
            Character ch = Character.find(id, b2);
            if (ch == null) {
                return;
            }
            // An entity already being removed is skipped so the effect does not play twice.
            if (ch.removing) return;
            GameScreen.spawnEffect(140, ch.x, ch.y, 0, 0);
            // Only a flag is set here; the entity leaves the list where shouldRemove is checked.
            ch.shouldRemove = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Loads a new map: clears the old one, reads map id, kind, background, length-prefixed map
     * data and tile types, portals and the spawn point, then the players, monsters and NPCs in
     * range, then battle actions.
     */
    public final void readMapState(ByteStream msg) {
        try {
            // The previous map id is kept before clearing so the vanish direction can be chosen at
            // the end.
            int lastId = GameCanvas.gameState.mapId;
            GameScreen.clearMap();
            GameCanvas.screenManager.switchTo(GameCanvas.playScreen);

            short tilemapid = msg.reader().readShort();
            GameCanvas.gameState.mapId = tilemapid;
            GameCanvas.gameState.mapName = TileMap.getMapName(tilemapid);

            byte morphID = msg.reader().readByte();
            GameCanvas.gameState.mapKind = morphID;

            byte bgID = msg.reader().readByte();
            byte[] data = null;
            int compressed = msg.reader().readInt();
            if (compressed > 0) {
                // Lengths larger than the remaining bytes throw before any array is allocated, and
                // the outer catch abandons the load.
                if (compressed > msg.reader().available()) {
                    throw new IOException("map data length " + compressed);
                }
                data = new byte[compressed];
                msg.reader().read(data);
            }
            int size = msg.reader().readInt();
            byte[] tileType = null;
            new StringBuffer("size:").append(size).toString();
            if (size > 0) {
                if (size > msg.reader().available()) {
                    throw new IOException("tile type length " + size);
                }
                tileType = new byte[size];
                msg.reader().read(tileType);
            }
            TileMap.portalList.clear(); // clear old portals
            byte nPortal = msg.reader().readByte();
            byte defaultPortalKind = 0;
            for (int i = 0; i < nPortal; i++) {
                EffectPoint portalData = new EffectPoint();
                portalData.text = msg.reader().readUTF();
                portalData.posX = msg.reader().readShort();
                portalData.posY = msg.reader().readShort();
                portalData.kind = msg.reader().readByte();
                // defaultPortalKind becomes 1 if any portal has kind 1, otherwise it stays 0; it
                // is passed to loadMapData.
                if (portalData.kind == 1) {
                    defaultPortalKind = portalData.kind;
                }
                TileMap.portalList.add(portalData);
            }

            short dx = msg.reader().readShort();
            short dy = msg.reader().readShort();
            // The camera is offset so the spawn point is centred: dx 400 with halfWidth 120 puts
            // its left edge at 280.
            MainScreen.screenA.moveTo(dx - ScreenSize.halfWidth, dy - ScreenSize.halfHeight);
            if (GameScreen.mainPlayer != null) {
                GameScreen.mainPlayer.x = dx;
                GameScreen.mainPlayer.y = dy;
                // A ridden mount is moved with the player so the two stay together.
                if (GameScreen.mainPlayer.riding && GameScreen.mainPlayer.mount != null) {
                    (GameScreen.mainPlayer.mount).x = GameScreen.mainPlayer.x;
                    (GameScreen.mainPlayer.mount).y = GameScreen.mainPlayer.y;
                }
            }
            // Tile types are loaded before map data, and finishLoading runs only after both.
            GameCanvas.gameState.loadTileTypes(tileType);
            GameCanvas.gameState.loadMapData(data, defaultPortalKind);
            GameCanvas.gameState.finishLoading();
            SceneBackground.loadStage(bgID, 80);
            SpriteGroups.effectGroup.removeAll();
            byte regionIndex;
            // Low-resolution devices never get the ambient layer; others get one when randomInt(5)
            // is below 3 and the background maps to a region of 0 or more.
            if (!GameMidlet.lowResolution
                    && (regionIndex = (MathUtil.randomInt(5) < 3)
                            ? TileMap.getRegionOf(bgID)
                            : (byte) -1) >= 0) {
                SpriteGroups.effectGroup.add(
                        (Object) new AmbientLayer(regionIndex, (byte) MathUtil.randomInt(5), 0));
            }

            // load other players in range
            byte count = msg.reader().readByte();
            for (int i = 0; i < count; i++) {
                Character ch = (ListPanel) readObject(msg, (byte) 1);
                addObject(ch);
                if (ch.hp <= 0) {
                    ch.resetAfterDeath();
                }
            }
            // load monsters in range
            count = msg.reader().readByte();
            for (int i = 0; i < count; i++) {
                // Passing true shifts each monster's spawn x by half a tile.
                readMonsterSpawn(msg, true);
            }
            // load npc
            count = msg.reader().readByte();
            for (int i = 0; i < count; i++) {
                Npc item = (Npc) readEntity(msg, true);
                addObject(item);
            }
            // a hidden player changing map plays the vanish transition
            if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.hiddenFromView) {
                // Moving to a higher map id gives type 0 and to a lower or equal one type 1: going
                // from map 10 to 12 gives 0.
                byte vanishType = (byte) ((tilemapid > lastId) ? 0 : 1);
                LoadingScreen.lastAction = vanishType;
                LoadingScreen.autoStart = true;
            }
            if (GameScreen.mainPlayer != null) {
                GameScreen.mainPlayer.checkExitTile();
            }
            // Battle actions come after the entity lists, so they must be read in this position.
            applyBattleActions(msg);

            StageScreen.stageIndex = 0;
            // When the tracked target of type 2 is on this map, event 18 is rescheduled 500
            // earlier than its current time.
            if (GameCanvas.gameState != null && GameHudScreen.targetInfo != null && GameHudScreen.targetInfo.type == 2 && GameHudScreen.targetInfo.mapId == tilemapid) {
                GameCanvas.gameState.setEvent(18, GameCanvas.gameState.eventTime - 500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * A byte of 1 does nothing; otherwise, unless the player is busy, the change-map text is shown
     * and acceptance is sent. The busy check runs only when the byte is not 1.
     */
    public static void readDialogClose(ByteStream msg) {
        try {
            byte flag;
            if ((flag = msg.reader().readByte()) == 1 || GameScreen.mainPlayer.busy) return;
            GameCanvas.showMessage(Strings.changeMapText, false);
            CommandSender.getInstance().sendAcceptChangeMap();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The first byte is an image type: types 8, 11, 12, 14 and 30 to 33 carry a UTF key, all
     * others a short id mapped through toGlobalId; the rest of the packet is the image bytes.
     */
    public final void readRoutedMessage(ByteStream msg) {
        try {
            byte isCached;
            if ((isCached = msg.reader().readByte()) != 14 && isCached != 12 && isCached != 11 && isCached != 8
                    && isCached != 30 && isCached != 31 && isCached != 32 && isCached != 33) {
                // images addressed by numeric id
                short rms = msg.reader().readShort();
                // The image length is taken from the bytes remaining, so the image must be the
                // last field in the packet.
                byte[] data = new byte[msg.reader().available()];
                msg.reader().read(data);
                short l_rms = ImageCache.toGlobalId(isCached, rms);
                // Once the cache is ready the raw bytes are also queued with their id, in addition
                // to the decoded image being stored.
                if (ImageCache.isReady()) Net.idCache.add(new Packet(l_rms, data));
                ImageCache.putImageById(GameImage.createImage(data), l_rms);
                return;
            }
            // images addressed by string key
            try {
                String key = msg.reader().readUTF();
                byte[] data = new byte[msg.reader().available()];
                msg.reader().read(data);
                if (ImageCache.isReady()) Net.keyCache.add(new Packet(key, data));
                ImageCache.putImage(isCached, GameImage.createImage(data), key);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Logs the step and re-initialises the main screen; any exception is printed.
     */
    public static void createCharacter() {
        try {
            GameCanvas.log("ReadMessage createCharInfo");
            GameCanvas.mainScreen.init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Adds the entity only when none with the same id and kind exists; a duplicate is dropped.
     */
    private static void addObject(Character ch) {
        Character character = Character.find(ch.id, ch.kind);
        if (character == null) {
            GameScreen.addEntity(ch);
        } else {
            new StringBuffer("obj co roi ko add ").append(ch.id).toString();
        }
    }
    /**
     * Stores the received user and password; with the overlay showing it builds the keypad instead
     * of logging in, otherwise it logs in with them. Only IOException is caught here.
     */
    public static void readLoginInfo(ByteStream msg) {
        try {
            String name = msg.reader().readUTF();
            String pass = msg.reader().readUTF();
            LoginScreen.savedUser = name;
            LoginScreen.savedPassword = pass;
            if (LoginScreen.showOverlay) {
                LoginScreen.buildKeypad();
            } else {
                new StringBuffer("---Login  3:").append(name).append(":").append(pass).toString();
                GameCanvas.loginScreen.doLogin(true, LoginScreen.savedUser, LoginScreen.savedPassword);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}

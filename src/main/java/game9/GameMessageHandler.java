/*
 * Decodes server messages from a ByteStream and applies them to shared static game state. Login
 * results and credentials are saved through SettingsStore, player and creature records are read
 * field by field into Creature objects and registered with GameScreen2, and map entry rebuilds the
 * tile map, points, objects, monsters and effects in one pass. Every reader takes fields in a
 * fixed wire order, so the order of its read calls must match the sender exactly. A skill-list
 * packet is held in pendingPacket until CommandSender.initFlag equals the player's class:
 * deferPacket stores it and requests the skill data, and a later resetState call replays it.
 */
package game9;

import com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameMessageHandler extends GameOverlay {

    /**
     * Skill-list packet held back by deferPacket while the class skill data is still missing;
     * resetState applies it and sets this back to null, so a stored packet is applied at most
     * once.
     */
    private ByteStream pendingPacket = null;
    private int typeId = 15;
    /**
     * Starts at -1 from cinitclone; onPointerPress sends it as the action id of the choice reply.
     */
    private static short actionId;
    private static byte initialState;
    private static byte modeNone;
    public static byte modeOne;
    public static byte modeTwo;
    private static byte stepNone;
    private static byte stepOne;
    private static byte stepTwo;

    static {
        // Registers type 15, which typeId also holds, then sets the static defaults; cinitclone
        // can be called again later to restore them.
        Static.regClass(15);
        cinitclone();
    }

    /**
     * Sets actionId to -1, the state and "None" fields to 0, and the "One" and "Two" fields to 1
     * and 2.
     */
    public static void cinitclone() {
        actionId = -1;
        initialState = 0;
        modeNone = 0;
        modeOne = 1;
        modeTwo = 2;
        stepNone = 0;
        stepOne = 1;
        stepTwo = 2;
    }

    /**
     * Only x == 0 acts: y is the chosen option, narrowed to a byte and sent with actionId, then
     * the menu state is cleared. For example (0, 2) sends choice 2, while any x other than 0 does
     * nothing.
     */
    public final void onPointerPress(int x, int y) {
        switch (x) {
case 0:
    CommandSender.getInstance().sendChoiceDialog(actionId, (byte) y);
    MenuScreen.clearState();
    break;
        }
    }

    /**
     * Reads a boolean and a byte. A true boolean sets loginMode 0 and false sets 1. The
     * credentials and the server index are then saved, and only a zero second byte goes on to
     * switch to the main screen and load map 31 with background level 0.
     */
    public static void handleConnect(ByteStream cis) {
        try {
            final boolean createMode = cis.getInput().readBoolean();
            final byte newAccount  = cis.getInput().readByte();
            if (createMode) {
                LoginScreen.loginMode = 0;
            } else {
                LoginScreen.loginMode = 1;
            }
            // A non-empty typed name is saved together with the typed password; otherwise the pair
            // last stored by handleCredentials or readLoginInfo is saved, each time with the mode
            // just chosen.
            if(!GameCanvas.mapScreen.nameField.getString().equals("")){
            	SettingsStore.saveUserPass(GameCanvas.mapScreen.nameField.getString(), GameCanvas.mapScreen.passwordField.getString(), LoginScreen.loginMode);
            } else {
            	SettingsStore.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.loginMode);
            }
                // A failure to store the server index is only printed, so the rest of the connect
                // handling still runs.
                try {
                    GameMidlet.saveRecord("MAIN_IndexServer", new byte[]{GameCanvas.serverIndex});
                } catch (Exception e) {
                	e.printStackTrace();
                }

            // A nonzero byte stops here, after the credentials and server index are already saved
            // but before any screen change.
            if (newAccount != 0) {
                return;
            }

            // clearMap runs only when another screen is current, so a connect while the main
            // screen is showing does not clear the map.
            if (GameCanvas.currentScreen != GameCanvas.mainScreen) {
                GameScreen2.clearMap();
            }
            GameCanvas.screens.show(GameCanvas.mainScreen);
            GameCanvas.tileMap.loadMapWithItems(31, -1, (byte) 0);
            MapBackground.loadLevel(0, 0);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Reads the name and then the password as UTF strings, forces loginMode 1 and saves the pair.
     * If the second read fails, savedName is already replaced but nothing is saved.
     */
    public static void handleCredentials(ByteStream cis) {
        try {
            LoginScreen.savedName = cis.getInput().readUTF();
            LoginScreen.savedPassword = cis.getInput().readUTF();
            LoginScreen.loginMode = 1;
            SettingsStore.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.loginMode);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Reads one fixed-layout creature record: int id, UTF name, two bytes, two shorts, a facing
     * byte and a level short, then six shorts and two ints. Returns null only if a read fails
     * before the ConfirmPanel is built.
     */
    private static Creature readObject(ByteStream cis, byte kind) {
        Creature c = null;
        try {
            int id = cis.getInput().readInt();
            String name = cis.getInput().readUTF();
            byte lastItem = cis.getInput().readByte();
            byte nation = cis.getInput().readByte();
            short clan = cis.getInput().readShort();
            short quest = cis.getInput().readShort();
            byte flag1 = cis.getInput().readByte();
            short level1 = cis.getInput().readShort();
            // The creature is created partway through the record, so an exception from here on
            // returns it with bounds and stats still unset rather than returning null.
            c = new ConfirmPanel(id, name, lastItem, nation, clan, quest);
            short l = cis.getInput().readShort();
            short t = cis.getInput().readShort();
            short w = cis.getInput().readShort();
            short h = cis.getInput().readShort();
            short hp = cis.getInput().readShort();
            short maxHP = cis.getInput().readShort();
            int expNext = cis.getInput().readInt();
            int exp = cis.getInput().readInt();
            // The arguments do not follow the read order: the fourth short read (h) goes second,
            // hp and maxHP third and fourth, then w and t.
            c.setBounds(l, h, hp, maxHP, w, t);
            c.setFacing(flag1);
            c.level = level1;
            c.gold = expNext;
            // The second int becomes hp; readSpawnedObject and readMapEnter test this value to
            // decide whether the new creature dies at once.
            c.hp = exp;
            c.refreshStats();
            c.updateQuestMarker();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return c;
    }

    /**
     * Reads the local player's full record into GameScreen2.map, adds the player to the scene if
     * no creature with its id and kind 0 exists, loads hotkeys, restores saved auto potions and
     * refreshes the canvas.
     */
    public static void readCharInfo(ByteStream cis) {
        try {
            // A placeholder player gives the fields below a target on the first info packet; its
            // id and name are overwritten from the packet.
            if (GameScreen2.map == null) {
                GameScreen2.map = new PlayerCharacter(0, "unname", (byte) 0, (byte) 0, 0, 0);
            }
            int id = cis.getInput().readInt();
            final String name = cis.getInput().readUTF();
            final byte clan = cis.getInput().readByte();
            final short flag = cis.getInput().readShort();
            final short nation = cis.getInput().readShort();
            final byte level = cis.getInput().readByte();
            final short zone = cis.getInput().readShort();
            final short x = cis.getInput().readShort();
            final short y = cis.getInput().readShort();
            final short dmgRange = cis.getInput().readShort();
            final short favorable = cis.getInput().readShort();
            final short penalty = cis.getInput().readShort();
            final short area = cis.getInput().readShort();
            final short areaSpan = cis.getInput().readShort();
            final byte spellIdx = cis.getInput().readByte();
            final int maxHp = cis.getInput().readInt();
            final int curHp = cis.getInput().readInt();
            final int params = cis.getInput().readInt();
            final int target = cis.getInput().readInt();
            final byte mainAttribute = cis.getInput().readByte();
            final short charLevel = cis.getInput().readShort();
            // skipped field
            cis.getInput().readInt();
            final byte classLevel = cis.getInput().readByte();
            final short skillPoints = cis.getInput().readShort();
            final short removeEffectDeltaMs = cis.getInput().readShort();
            final short hpGainValue = cis.getInput().readShort();
            final byte currVipLevel = cis.getInput().readByte();
            final byte vipStateValue = cis.getInput().readByte();
            // optional trailing fields, absent in older packets
            short healReviveOffset = 0;
            // When the packet ends early the exception is swallowed, so shield stays 0 and the
            // stance byte below keeps its default of 1.
            try {
                healReviveOffset = cis.getInput().readShort();
            } catch (Exception e) {
            }
            byte regenExpDrop = 1;
            try {
                regenExpDrop = cis.getInput().readByte();
            } catch (Exception e) {
            }
            GameScreen2.map.objectId = id;
            GameScreen2.map.name = name;
            GameScreen2.map.charClass = clan;
            // Current, target and last positions all take the same pair, so the three agree once
            // the packet is applied.
            GameScreen2.map.posX = flag;
            GameScreen2.map.posY = nation;
            GameScreen2.map.targetX = flag;
            GameScreen2.map.targetY = nation;
            GameScreen2.map.lastX = flag;
            GameScreen2.map.lastY = nation;
            GameScreen2.map.refreshStats();
            GameScreen2.map.rank = level;
            // The shorts go to setBounds in a different order from the read order, with y passed
            // before x.
            GameScreen2.map.setBounds(zone, dmgRange, favorable, penalty, y, x);
            GameScreen2.map.setRange(area, areaSpan, spellIdx);
            GameScreen2.map.setStats(maxHp, curHp, params, target);
            GameScreen2.map.setFacing(mainAttribute);
            GameScreen2.map.level = charLevel;
            PlayerCharacter.skillPointCount = skillPoints;
            PlayerCharacter.skillClassLevel = classLevel;
            PlayerCharacter.resetSkillBar();
            GameScreen2.map.mpGain = removeEffectDeltaMs;
            GameScreen2.map.hpGain = hpGainValue;
            GameScreen2.map.pending = 0;
            PlayerCharacter.vipLevel = currVipLevel;
            PlayerCharacter.vipState = vipStateValue;
            GameScreen2.map.shield = healReviveOffset;
            PlayerCharacter.setStance(regenExpDrop);
            // Lookup uses kind 0; when a creature with this id is already present the player is
            // only updated in place, so a repeated info packet adds no second entry.
            Creature prev = Creature.findCreature(id, (byte) 0);
            if (prev == null) {
                GameScreen2.addCharacter(GameScreen2.map);
            }

            SettingsStore.loadHotkeys();
            // restore the saved auto HP/MP potions
            if ((PlayerCharacter.hpPotion == null || PlayerCharacter.mpPotion == null || PlayerCharacter.spPotion == null)) {
                // The record holds two shorts, the HP potion id and then the MP potion id, where
                // -1 means none. A null spPotion alone also triggers this restore, but only the HP
                // and MP slots are filled.
                byte[] data = GameMidlet.loadRecord("PLAYER_AUTO_HPMP");
                if (data != null) {
                    try {
                        ByteArrayInputStream inputRaw = new ByteArrayInputStream(data);
                        DataInputStream input = new DataInputStream(inputRaw);
                        Item item;
                        short hp = input.readShort();
                        short mp = input.readShort();
                        if (PlayerCharacter.hpPotion == null && hp != -1) {
                            item = Potion.getPotion(hp);
                            Potion p = null;
                            // A flagged template yields a potion that copies the template's
                            // fields, range and full info; otherwise the short constructor is used
                            // and the new potion is appended to Potion.vecPotions.
                            if (item.flagged) {
                                p = new Potion((byte) 4, hp, (short) 0);
                                p.populate(item.iconId, item.rarity, item.effectId, item.detail, item.description, item.shopType, item.bonus, item.price, item.cost, item.secondaryId);
                                p.setRange((short) 0, item.baseValue, item.maxValue, item.power, (byte) 0, "");
                                p.showFullInfo(item.description, null, null, null);
                            } else {
                                p = new Potion((byte) 4, hp, (short) 0, false);
                                Potion.vecPotions.add(p);
                            }
                            PlayerCharacter.hpPotion = p;
                            // The cooldown is registered at the last frame time with -1 before the
                            // potion's count is hidden.
                            EffectManager.addCooldown(EffectManager.hpSlot, PlayerCharacter.hpPotion, GameCanvas.lastFrameMillis, -1);
                            p.countHidden = true;
                        }
                        // Same steps as the HP branch, except that a flagged MP potion gets no
                        // setRange or showFullInfo call.
                        if (PlayerCharacter.mpPotion == null && mp != -1) {
                            item = Potion.getPotion(mp);
                            Potion p = null;
                            if (item.flagged) {
                                p = new Potion((byte) 4, mp, (short) 0);
                                p.populate(item.iconId, item.rarity, item.effectId, item.detail, item.description, item.shopType, item.bonus, item.price, item.cost, item.secondaryId);
                            } else {
                                p = new Potion((byte) 4, mp, (short) 0, false);
                                Potion.vecPotions.add(p);
                            }
                            PlayerCharacter.mpPotion = p;
                            EffectManager.addCooldown(EffectManager.mpSlot, PlayerCharacter.mpPotion, GameCanvas.lastFrameMillis, -1);
                            p.countHidden = true;
                        }
                    } catch (IOException iOException) {
                    	iOException.printStackTrace();
                    }
                }
            }
            GameCanvas.refresh();
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }

    /**
     * Replays the deferred packet once initFlag equals the player's class; until then the packet
     * stays stored, and once pendingPacket is null the call does nothing.
     */
    public final void resetState() {
        if (GameScreen2.map != null && pendingPacket != null) {
            if (CommandSender.initFlag == GameScreen2.map.charClass) {
                readMapObjects(pendingPacket);
                pendingPacket = null;
            }
        }
    }

    /**
     * With no player the packet is ignored. When the class skill data is missing, the data is
     * requested and the packet is kept, and a second deferred packet replaces the first.
     */
    public final void deferPacket(ByteStream cis) {
        if (GameScreen2.map != null) {
            // skill data for the character's class must arrive first
            if (CommandSender.initFlag != GameScreen2.map.charClass) {
                CommandSender.getInstance().sendGetSkillData(GameScreen2.map.charClass);
                pendingPacket = cis;
            } else {
                readMapObjects(cis);
            }
        }
    }

    /**
     * Reads the spawn point, then the active and then the passive skill id lists, each preceded by
     * a count byte. Both lists are cleared before refilling, so a packet replaces the lists rather
     * than appending to them, and the slots are rebuilt from the sorted active list.
     */
    private void readMapObjects(ByteStream cis) {
        try {
            int spellX = cis.getInput().readInt();
            int spellY = cis.getInput().readInt();
            PlayerCharacter.spawnX = spellX;
            PlayerCharacter.spawnY = spellY;
            if (PlayerCharacter.skillActiveList.size() > 0) {
                PlayerCharacter.skillActiveList.clear();
            }
            byte spellSize = cis.getInput().readByte();
            // The count is a signed byte, so a value above 127 reads as negative and the loop runs
            // zero times.
            for (int i = 0; i < spellSize; i++) {
                short spellId = cis.getInput().readShort();
                Skill spellTemplate = Skill.findSkill(spellId, (byte) 3, Skill.activeSkills);
                PlayerCharacter.skillActiveList.add(spellTemplate);
            }
            if (PlayerCharacter.skillPassiveList.size() > 0) {
                PlayerCharacter.skillPassiveList.clear();
            }

            byte spellSize2 = cis.getInput().readByte();
            for (int i = 0; i < spellSize2; i++) {
                short spellId = cis.getInput().readShort();
                Skill spellTemplate = Skill.findSkill(spellId, (byte) 12, Skill.passiveSkills);
                PlayerCharacter.skillPassiveList.add(spellTemplate);
            }
            Item.sortByTypeId(PlayerCharacter.skillActiveList);
            Item.sortByTypeId(PlayerCharacter.skillPassiveList);
            Skill.getKindName(GameScreen2.map.charClass);
            PlayerCharacter.removeBackItems();
            SkillInfo toolItem;
            // Only skill types 1 and 2 get a slot. For each one, the inner loop scans the whole
            // active list, and the last type 5 or 6 skill whose linkId equals the base group wins:
            // with group 7 and linked skills A then B both having linkId 7, B's SkillInfo is used.
            // checkEnabled still receives the base skill.
            for (int j = 0; j < PlayerCharacter.skillActiveList.size(); j++) {
                Skill t = (Skill) PlayerCharacter.skillActiveList.get(j);
                if (t.skillType == 1 || t.skillType == 2) {
                    toolItem = SkillInfo.fromSkill(t);
                    if (toolItem != null) {
                        // a linked skill of type 5 or 6 replaces the base one
                        for (int j1 = 0; j1 < PlayerCharacter.skillActiveList.size(); j1++) {
                            Skill st = (Skill) PlayerCharacter.skillActiveList.get(j1);
                            if (st.skillType == 5 || st.skillType == 6) {
                                if (t.group == st.linkId) {
                                    toolItem = SkillInfo.fromSkill(st);
                                }
                            }
                        }
                        toolItem.checkEnabled(t);
                        // Each slot item is placed at SlotManager.count.
                        PlayerCharacter.equipSlotItem(SlotManager.count, toolItem, null);
                    }
                }
            }
            // After equipping, slotCount is set to the number of layout positions.
            GameScreen.slotCount = GameScreen.layoutPositions.length;
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * A type byte of 2 reads a monster NPC record; any other value reads a ConfirmPanel record. A
     * new creature is added and may die at once, while a creature with a known id and kind stays
     * in place and only plays the spawn effect, dying when the incoming hp is 0 or less.
     */
    public final void readSpawnedObject(ByteStream cis) {
        try {
            byte type = cis.getInput().readByte();
            Creature o = null;
            if (type == 2) {
                o = (MonsterNpc) readMapObject(cis, false);
            } else {
                o = (ConfirmPanel) readObject(cis, (byte) 1);
            }
            if (o == null) {
                return;
            }
            Creature p = Creature.findCreature(o.objectId, o.kind);
            // The trailing nearby byte is read only for creatures not yet present; for a known id
            // the packet is not read further.
            if (p == null) {
                byte nearby = cis.getInput().readByte();
                if (nearby == 1) {
                    o.invisible = true;
                    addObject(o);
                    // A nearby creature is added hidden and an event is dispatched, returning
                    // before the spawn effect and the hp check.
                    dispatchEvent(o.objectId, randomFlag(), (byte) 1);
                    return;
                }
                addObject(o);
                GameScreen2.spawnEffect(140, o.posX, o.posY, 0, 0);

                if (o.hp <= 0) {
                    o.die();
                }
            } else {
                Creature newP = o;
                GameScreen2.spawnEffect(140, newP.posX, newP.posY, 0, 0);

                if (newP.hp > 0) {
                    return;
                }
                p.die();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * x and y arrive in tiles and are multiplied by tileSize; with sleep set, half a tile is added
     * to x. With tileSize 24 and tile x 3 that gives 3 * 24 + 12 = 84.
     */
    public static void readMonster(ByteStream cis, boolean sleep) {
        try {
            int dy = 0;
            if (sleep) {
                dy = TileMap.tileSize / 2;
            }
            final short id = cis.getInput().readShort();
            Creature mn = GameScreen2.findPlayerById(id);
            final short type = cis.getInput().readShort();
            final short x = cis.getInput().readShort();
            final short y = cis.getInput().readShort();
            final int maxHp = cis.getInput().readInt();
            final int curHp = cis.getInput().readInt();
            final byte dir = cis.getInput().readByte();
            short sleepTime = 0;
            byte aiFlags = -2;
            // sleepTime defaults to 0 and aiFlags to -2 when the packet ends early; if only the
            // aiFlags read fails, sleepTime keeps the value already read.
            try {
                sleepTime = cis.getInput().readShort();
                aiFlags = cis.getInput().readByte();
            } catch (Exception exception) {
            }
            // A known id returns only after the rest is read, so no bytes are left unconsumed.
            if (mn != null) {
                return;
            }
            GameScreen2.addCharacter(Monster.create(id, type, x * TileMap.tileSize + dy, y * TileMap.tileSize, maxHp, curHp, dir, sleepTime, aiFlags));
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Reads records until the stream is empty: byte type, int id, two shorts and a flag byte each.
     * A truncated final record throws and ends the loop, and the records before it stay applied.
     */
    public static void readMoveUpdates(ByteStream cis) {
        try {
            while (cis.getInput().available() > 0) {
                byte type = cis.getInput().readByte();
                int id = cis.getInput().readInt();
                final short l = (short) cis.getInput().readShort();
                final short t = (short) cis.getInput().readShort();
                final byte flag = cis.getInput().readByte();
                Creature p = Creature.findCreature(id, type);
                // An unknown creature's record is dropped and its details are requested: type 1
                // asks for monster info, any other type asks for other-player info with that type.
                if (p == null) {
                    if (type == 1) {
                        CommandSender.getInstance().sendMonsterInfo(id);
                    } else {
                        CommandSender.getInstance().sendOtherPlayerInfo(type, id);
                    }
                } else if (p.gone) {
                    // A creature marked gone skips only its own record; the remaining records in
                    // this packet are still processed.
                    continue;
                } else if (p != GameScreen2.map) {
                    // Kind 1 creatures have their last and target positions set to the new point
                    // at once and are flagged as moving; every creature other than the local
                    // player also gets the point queued on movePath.
                    if (p.kind == 1) {
                        p.moving = true;
                        p.lastX = l;
                        p.targetX = l;
                        p.lastY = t;
                        p.targetY = t;
                    }
                    p.currentPathNode = new ChatEntry(l, t, flag);
                    p.movePath.add(p.currentPathNode);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }

    /**
     * Reads the creature id and an optional type byte, which stays 0 when absent. Creatures that
     * are missing or gone are ignored; otherwise effect 140 plays at their position and attackFlag
     * is set.
     */
    public static void readAttack(ByteStream cis) {
        try {
            byte type = 0;
            int id = cis.getInput().readInt();
            try {
                type = cis.getInput().readByte();
            } catch (Exception e) {
            }
            Creature p = Creature.findCreature(id, type);
            if (p == null || p.gone) {
                return;
            }
            GameScreen2.spawnEffect(140, p.posX, p.posY, 0, 0);
            p.attackFlag = true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Clears the scene and then reads, in order: map id, level, image type, length-prefixed tile
     * data, length-prefixed item data, the point list, the player position, object, monster and
     * NPC records, and finally the effects. The previous map id is kept for the loading-screen
     * direction.
     */
    public final void readMapEnter(ByteStream cis) {
        try {
            int oldmap = GameCanvas.tileMap.mapId;
            GameScreen2.clearMap();
            GameCanvas.screens.show(GameCanvas.gameScreen);
            short mapId = cis.getInput().readShort();
            GameCanvas.tileMap.mapId = mapId;
            GameCanvas.tileMap.mapName = TileMap.getMapName(mapId);
            byte level = cis.getInput().readByte();
            GameCanvas.tileMap.nextIndex = level;
            byte bigImageType = cis.getInput().readByte();
            int size = cis.getInput().readInt();
            byte[] ad1 = null;
            // The length is checked against the remaining bytes before allocation, so an oversized
            // length throws instead of allocating; a length of 0 or less leaves ad1 null.
            if (size > cis.getInput().available()) {
                throw new IOException("map data size " + size);
            }
            if (size > 0) {
                ad1 = new byte[size];
                cis.getInput().read(ad1);
            }

            int mapInfoSize = cis.getInput().readInt();
            byte[] ad2 = null;
            new StringBuffer().append("size:").append(mapInfoSize).toString();
            if (mapInfoSize > cis.getInput().available()) {
                throw new IOException("map info size " + mapInfoSize);
            }
            if (mapInfoSize > 0) {
                ad2 = new byte[mapInfoSize];
                cis.getInput().read(ad2);
            }
            Actor c;
            byte dType = 0;
            TileMap.pointChanges.clear();
            // Each point is a UTF label, two shorts and a kind byte; if any point has kind 1, the
            // tile map is loaded with type 1, otherwise with 0.
            byte cnt = cis.getInput().readByte();
            for (int i = 0; i < cnt; i++) {
                c = new Actor();
                c.label = cis.getInput().readUTF();
                c.x = (short) cis.getInput().readShort();
                c.y = (short) cis.getInput().readShort();
                c.kind = (byte) cis.getInput().readByte();
                if (c.kind == 1) {
                    dType = c.kind;
                }
                TileMap.pointChanges.add(c);
            }
            short pX = cis.getInput().readShort();
            short pY = cis.getInput().readShort();
            BaseScreen2.leftCommand.setPosition(pX - game9.com.team.sttt.GameCanvas.halfWidth, pY - game9.com.team.sttt.GameCanvas.halfHeight);
            if (GameScreen2.map != null) {
                GameScreen2.map.posX = pX;
                GameScreen2.map.posY = pY;
                // The companion is moved to the player's new position only when the player has it
                // summoned.
                if(GameScreen2.map.summoned && GameScreen2.map.companion != null) {
                    GameScreen2.map.companion.posX = GameScreen2.map.posX;
                    GameScreen2.map.companion.posY = GameScreen2.map.posY;
                }
            }
            // Item data is set before the tile data is loaded, and boats are reset after the load.
            GameCanvas.tileMap.setItemData(ad2);
            GameCanvas.tileMap.load(ad1, dType);
            GameCanvas.tileMap.resetBoats();
            MapBackground.loadLevel(bigImageType, 80);
			SpriteLists.effectSprites.removeAll();
            // Outside debug mode a scenery sprite is added only when randomInt(5) returns below 3
            // and the image type maps to a category of 0 or more.
            if(!GameMidlet.debugMode) {
	            int type = -1;
	            if(MathUtil.randomInt(5) < 3) {
	            	type = TileMap.mapCategoryOf(bigImageType);
	            }
	            if(type >= 0) {
					Scenery scenery = new Scenery((byte)type, (byte)MathUtil.randomInt(5), 0);
					SpriteLists.effectSprites.add(scenery);
	            }
            }
            byte numObj = cis.getInput().readByte();
            for (byte i = 0; i < numObj; i++) {
            	Creature o0 = (ConfirmPanel) readObject(cis, (byte) 1);
                addObject(o0);
                // Objects arriving with hp 0 or less are added first and then die, so they still
                // appear in the scene.
                if (o0.hp <= 0) {
                    o0.die();
                }
            }

            // Monsters here are read with sleep set, so each gets the half-tile x offset.
            byte numMonsters = cis.getInput().readByte();
            for (byte i = 0; i < numMonsters; i++) {
                readMonster(cis, true);
            }

            byte num = cis.getInput().readByte();
            for (byte i = 0; i < num; i++) {
            	MonsterNpc o = (MonsterNpc) readMapObject(cis, true);
            	addObject(o);
            }
            // For a hidden player the loading screen advances by itself; resultType is 0 when the
            // new map id is greater than the old one, else 1. Moving from map 5 to map 7 gives 0.
            if (GameScreen2.map != null && GameScreen2.map.invisible) {
                final byte type2 = (byte) ((mapId > oldmap) ? 0 : 1);
                LoadingScreen.resultType = type2;
                LoadingScreen.autoAdvance = true;
            }
            // Like the check above, this runs only when there is a player, so the effects are read
            // either way.
            if (GameScreen2.map != null) {
                GameScreen2.map.refreshStats();
            }
            applyEffects(cis);
            BattleScene.stageIndex = 0;
            // When the current target has kind 2 and its minX equals the new map id, the boat
            // target is set 500 pixels above the bottom of the map.
            if (GameCanvas.tileMap != null && GameScreen.currentTarget != null) {
                if (GameScreen.currentTarget.kind == 2 && GameScreen.currentTarget.minX == mapId) {
                    GameCanvas.tileMap.setBoatTarget(18, GameCanvas.tileMap.pixelHeight - 500);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Type 1 is ignored, as is any logout while the player is in quiet mode; otherwise the logout
     * text is shown and the map change is accepted. Any type other than 1 needs GameScreen2.map to
     * be set.
     */
    public static void readLogout(ByteStream cis) {
        try {
            byte type = cis.getInput().readByte();
            if (type == 1) {
                return;
            }
            if (GameScreen2.map.quietMode) {
                return;
            }
            GameCanvas.showMessage(Strings.logoutText, false);
            CommandSender.getInstance().sendAcceptChangeMap();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Reads an image message. The eight listed types carry a UTF key and go to the background
     * queue; every other type carries a short id mapped through offsetId. The cache queue is fed
     * only when the image cache is enabled, but the decoded image is always stored.
     */
    public final void routeMessage(final ByteStream cis) {
        try { 
            byte type = cis.getInput().readByte();
            // these types name their image by a string instead of a numeric id
            if (type != 14 && type != 12 && type != 11 && type != 8
                    && type != 30 && type != 31 && type != 32 && type != 33) {
                final short id = cis.getInput().readShort();
                // The buffer is sized from the bytes still available, so the image must be the
                // last field of the message.
                byte[] data = new byte[cis.getInput().available()];
                cis.getInput().read(data);
                final short resId = ImageCache.offsetId(type, id);
                if(ImageCache.isEnabled()) {
                	ImageSaveWorker.saveImageQueue.add(new RawEntry(resId, data));
                }
               final GameImage putImageById;
                ImageCache.putImageById(putImageById = GameImage.fromBytes(data), resId);
            } else {
		final String id = cis.getInput().readUTF();
		byte[] data = new byte[cis.getInput().available()];
		cis.getInput().read(data);
		if(ImageCache.isEnabled()) {
			ImageSaveWorker.bgImageQueue.add(new RawEntry(id, data));
		}
               ImageCache.putImage(type, GameImage.fromBytes(data), id);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Logs the event, then resets the main screen's state.
     */
    public static void onCharInfoReady() {
        try {
            GameCanvas.log("ReadMessage createCharInfo");
            GameCanvas.mainScreen.resetState();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Duplicates are detected by id and kind together; the creature already present is kept and
     * the new one is dropped.
     */
    private static void addObject(Creature object) {
        Creature p = Creature.findCreature(object.objectId, object.kind);
        if (p == null) {
            GameScreen2.addCharacter(object);
        } else {
            new StringBuffer().append("obj co roi ko add ").append(object.objectId).toString();
        }
    }

    /**
     * Stores the received name and password. With a banner pending, the login dialogs are set up
     * instead of logging in; otherwise the login starts at once with these credentials.
     */
    public static void readLoginInfo(ByteStream dis) {
        try {
            final String name = dis.getInput().readUTF();
            final String pass = dis.getInput().readUTF();
            LoginScreen.savedName = name;
            LoginScreen.savedPassword = pass;
            if (LoginScreen.hasBanner) {
                LoginScreen.initDialogs();
            } else {
                new StringBuffer().append("---Login  3:").append(name).append(":").append(pass).toString();
               GameCanvas.mapScreen.login(true, name, pass);
            }
        } catch (IOException ex) {
        	ex.printStackTrace();
        }
    }
}

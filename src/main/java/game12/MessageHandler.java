/*
 * Decodes server packets held in ByteStream objects and applies them to the game's static state:
 * login results and saved credentials, the local player's record, skills, other characters,
 * monsters, NPCs, movement steps, map loads and downloaded images. Each reader pulls fields from
 * data.input() in a fixed order, so the server's byte layout must match that order exactly. Most
 * readers catch and print any exception, so a short or malformed packet leaves behind whatever was
 * applied before the failing read. Skill data can be held back: queueMessage stores the packet and
 * requests class data when ServerCommands.pendingState differs from the player's classId, and
 * resetTimer applies it once the two match.
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The only instance state is the deferred skill packet in lastPacket; every other field and most
 * readers are static, so all instances share them.
 */
public final class MessageHandler extends Sidebar {

    /**
     * Skill packet waiting for matching class data; queueMessage sets it and resetTimer applies
     * and clears it.
     */
    private ByteStream lastPacket = null;
    private int slotLimit = 15;

    /**
     * Dialog id sent back to the server with a choice in onMove; cinitclone resets it to -1.
     */
    private static short dialogId;
    private static byte cachedMode;
    private static byte cachedFlag;
    public static byte kindC;
    public static byte chatMode;
    private static byte kindE;
    private static byte mode;
    private static byte kindG;

    static {
        Static.regClass(15);
        // Because cinitclone is public, calling it again restores these same defaults.
        cinitclone();
    }

    public static void cinitclone() {
        dialogId = -1;
        cachedMode = 0;
        cachedFlag = 0;
        kindC = 1;
        chatMode = 2;
        kindE = 0;
        mode = 1;
        kindG = 2;
    }

    /**
     * Only selectedIndex 0 does anything: it sends itemId, narrowed to a byte, as the reply to
     * dialogId and then closes the NPC dialog. The case falls through into default, which only
     * breaks. Narrowing keeps the low eight bits, so an itemId of 300 is sent as 44.
     */
    public final void onMove(int selectedIndex, int itemId) {
        switch (selectedIndex) {
            case 0:
                ServerCommands.getInstance().sendChoiceDialog(dialogId, (byte) itemId);
                NpcDialog.close();
            default:
                break;
        }
    }

    /**
     * Reads a success flag and then a byte, in that order. Success gives accountMode 0 and failure
     * gives 1. The credentials and server index are saved before that byte is checked, so they are
     * stored even when the method returns early.
     */
    public static void onLoginResult(ByteStream inData) {
        try {
            boolean success = inData.input().readBoolean();
            byte sex = inData.input().readByte();
            if (success) {
                LoginScreen.accountMode = 0;
            } else {
                LoginScreen.accountMode = 1;
            }
            // A name typed into the world screen's field takes precedence; an empty field falls
            // back to the user and password last stored on LoginScreen.
            if (!MainGameScreen.worldScreen.nameField.getText().equals("")) {
                SaveManager.saveUserPass(MainGameScreen.worldScreen.nameField.getText(),
                        MainGameScreen.worldScreen.passwordField.getText(),
                        LoginScreen.accountMode);
            } else {
                SaveManager.saveUserPass(LoginScreen.savedUser, LoginScreen.savedPassword,
                        LoginScreen.accountMode);
            }
            // The server index is saved as a one-byte record; if saving fails, the error is
            // printed and login handling continues.
            try {
                GameMidlet.saveRecord(
                        "MAIN_IndexServer",
                        new byte[]{MainGameScreen.serverIndex});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a zero byte goes on to open the shop screen; any other value ends handling
            // after the saves above.
            if (sex != 0) {
                return;
            }
            // GameScreen.clearMap runs only when switching from a different screen; if shopScreen
            // is already active, the map is left as it is.
            if (MainGameScreen.activeScreen != MainGameScreen.shopScreen) {
                GameScreen.clearMap();
            }
            MainGameScreen.loadingScreen.switchTo(MainGameScreen.shopScreen);
            MainGameScreen.mainPanel.setMode(31, -1, (byte) 0);
            BackgroundRenderer.loadLevel(0, 0);
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }

    /**
     * Reads the user and then the password as two UTF strings, stores them on LoginScreen, and
     * saves them with accountMode forced to 1 whatever its previous value.
     */
    public static void readCredentials(ByteStream inData) {
        try {
            LoginScreen.savedUser = inData.input().readUTF();
            LoginScreen.savedPassword = inData.input().readUTF();
            LoginScreen.accountMode = 1;
            SaveManager.saveUserPass(LoginScreen.savedUser, LoginScreen.savedPassword,
                    LoginScreen.accountMode);
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    /**
     * Decodes one character record: an int id, a UTF name, two bytes, two shorts, a level byte, a
     * short, six stat shorts, then two ints. If a read fails before the constructor, null is
     * returned. If one fails after it, the partly filled character is still returned.
     */
    private static Character readCharacter(ByteStream data, byte available) {
        Character character = null;
        try {
            int characterId = data.input().readInt();
            String characterName = data.input().readUTF();
            byte catId = data.input().readByte();
            byte charClass = data.input().readByte();
            short imageId = data.input().readShort();
            short imgNum = data.input().readShort();
            byte level = data.input().readByte();
            short hp = data.input().readShort();
            // The object is built partway through the record, and the reads that follow fill it
            // through setters and fields.
            character = new ChoiceScreen(characterId, characterName, catId, charClass, imageId, imgNum);
            short hpShow2 = data.input().readShort();
            short hpMax2 = data.input().readShort();
            short mpShow = data.input().readShort();
            short mpMax2 = data.input().readShort();
            short huntingXp = data.input().readShort();
            short levelDifficulty = data.input().readShort();
            int myLevel = data.input().readInt();
            int clanId = data.input().readInt();
            // The argument order is not the read order: the shorts read as hpShow2, hpMax2,
            // mpShow, mpMax2, huntingXp and levelDifficulty are passed as hpShow2, mpMax2,
            // huntingXp, levelDifficulty, mpShow and hpMax2.
            character.setStatAttack(hpShow2, mpMax2, huntingXp, levelDifficulty, mpShow, hpMax2);
            character.setLevel(level);
            // The short read into hp becomes rank, and the two trailing ints become maxHealth and
            // then health.
            character.rank = hp;
            character.maxHealth = myLevel;
            character.health = clanId;
            character.checkHazard();
            character.updateQuestIndicator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return character;
    }

    /**
     * Fills the local player from one long fixed-order record. A placeholder PlayerCharacter is
     * created first when none exists, so every assignment below has a target.
     */
    public static void readPlayerInfo(ByteStream inData) {
        try {
            if (GameScreen.mainPlayer == null) {
                GameScreen.mainPlayer = new PlayerCharacter(0, "unname", (byte) 0, (byte) 0, 0, 0);
            }
            int playerId = inData.input().readInt();
            String playerName = inData.input().readUTF();
            byte catId = inData.input().readByte();
            short posX = inData.input().readShort();
            short posY = inData.input().readShort();
            byte charClass = inData.input().readByte();
            short cooldownFactor = inData.input().readShort();
            short cooldownAdd = inData.input().readShort();
            short forSpeed = inData.input().readShort();
            short valueCrit = inData.input().readShort();
            short mpShow = inData.input().readShort();
            short mpMax2 = inData.input().readShort();
            short hpShow2 = inData.input().readShort();
            short hpMax2 = inData.input().readShort();
            byte level = inData.input().readByte();
            int exp = inData.input().readInt();
            int money = inData.input().readInt();
            int retirementLevel = inData.input().readInt();
            int factionId = inData.input().readInt();
            byte jobClass = inData.input().readByte();
            short rank = inData.input().readShort();
            // This int is read and discarded only to keep the fields after it aligned.
            inData.input().readInt();
            byte forceMax = inData.input().readByte();
            short imgFaceId = inData.input().readShort();
            short imgPetId = inData.input().readShort();
            short imgHelmetId = inData.input().readShort();
            byte weaponId = inData.input().readByte();
            byte gender = inData.input().readByte();
            // The hair short and the tail byte are optional trailing fields. If the packet ends
            // early, the exception is swallowed and the defaults 0 and 1 are kept.
            short hairModel = 0;
            try {
                hairModel = inData.input().readShort();
            } catch (Exception e15) {
            }
            byte tailModel = 1;
            try {
                tailModel = inData.input().readByte();
            } catch (Exception e9) {
            }

            GameScreen.mainPlayer.id = playerId;
            GameScreen.mainPlayer.name = playerName;
            GameScreen.mainPlayer.classId = catId;
            // Current, last and destination coordinates all take the received point, so they start
            // out equal.
            GameScreen.mainPlayer.posX = posX;
            GameScreen.mainPlayer.posY = posY;
            GameScreen.mainPlayer.lastX = posX;
            GameScreen.mainPlayer.lastY = posY;
            GameScreen.mainPlayer.destX = posX;
            GameScreen.mainPlayer.destY = posY;
            GameScreen.mainPlayer.checkHazard();
            GameScreen.mainPlayer.look = charClass;
            // setStatAttack takes its shorts in the order cooldownFactor, valueCrit, mpShow,
            // mpMax2, forSpeed, cooldownAdd, which is not the read order; hpShow2, hpMax2 and
            // level go to setBattleStats instead.
            GameScreen.mainPlayer.setStatAttack(cooldownFactor, valueCrit, mpShow, mpMax2, forSpeed, cooldownAdd);
            GameScreen.mainPlayer.setBattleStats(hpShow2, hpMax2, level);
            GameScreen.mainPlayer.setStats(exp, money, retirementLevel, factionId);
            GameScreen.mainPlayer.setLevel(jobClass);
            GameScreen.mainPlayer.rank = rank;
            // Face id, force level, weapon type and gender are static on PlayerCharacter, so they
            // hold the values from the most recent player record and are not stored per instance.
            PlayerCharacter.faceId = imgFaceId;
            PlayerCharacter.forceLevel = forceMax;
            PlayerCharacter.rememberSlot();
            GameScreen.mainPlayer.petImage = imgPetId;
            GameScreen.mainPlayer.helmetImage = imgHelmetId;
            GameScreen.mainPlayer.petState = 0;
            PlayerCharacter.weaponType = weaponId;
            PlayerCharacter.genderType = gender;
            GameScreen.mainPlayer.hairStyle = hairModel;
            PlayerCharacter.setMode(tailModel);
            // The player is added to the scene only when no character with this id and type 0 is
            // there, so a repeated info packet does not add a second copy.
            Character sameId = Character.find(playerId, (byte) 0);
            if (sameId == null) {
                GameScreen.addObject(GameScreen.mainPlayer);
            }
            SaveManager.loadHotkeyPotions();
            // If any of the three potion hotkeys is still unset after loading, the
            // PLAYER_AUTO_HPMP record is read as two shorts, the hp item id and then the mp item
            // id, where -1 means none.
            if (PlayerCharacter.hpPotion == null || PlayerCharacter.mpPotion == null
                    || PlayerCharacter.autoPotion == null) {
                byte[] SaveRecord = GameMidlet.loadRecord("PLAYER_AUTO_HPMP");
                if (SaveRecord != null) {
                    try {
                        DataInputStream dIS = new DataInputStream(new ByteArrayInputStream(SaveRecord));
                        short hp01 = dIS.readShort();
                        short mp01 = dIS.readShort();
                        // An equipped template produces a new Potion that copies its details,
                        // usage data and description. Otherwise a bare Potion is built and also
                        // appended to potionVector. Either way it becomes hpPotion, goes to the hp
                        // quick-bar slot and is marked unlockable.
                        if (PlayerCharacter.hpPotion == null && hp01 != -1) {
                            Item s = Potion.get(hp01);
                            Potion potion;
                            if (s.equipped) {
                                potion = new Potion((byte) 4, hp01, (short) 0);
                                potion.setDetails(s.iconId, s.rarity, s.enchant,
                                        s.extraText, s.description, s.category,
                                        s.bonus, s.weight, s.sellPrice, s.costId);
                                potion.setUsageData((short) 0, s.minDamage, s.maxDamage, s.basePrice, (byte) 0, "");
                                potion.addDescription(s.description, null, null, null);
                            } else {
                                potion = new Potion((byte) 4, hp01, (short) 0, false);
                                Potion.potionVector.addElement(potion);
                            }
                            PlayerCharacter.hpPotion = potion;
                            ItemManager.assign(ItemManager.hpSlot, PlayerCharacter.hpPotion, MainGameScreen.quickBar, -1);
                            potion.unlockable = true;
                        }
                        if (PlayerCharacter.mpPotion == null && mp01 != -1) {
                            // Same steps for the mp potion, except that the equipped branch copies
                            // only setDetails, without usage data or a description.
                            Item se = Potion.get(mp01);
                            if (se.equipped) {
                                Potion potion3 = new Potion((byte) 4, mp01, (short) 0);
                                potion3.setDetails(se.iconId, se.rarity, se.enchant,
                                        se.extraText, se.description, se.category,
                                        se.bonus, se.weight, se.sellPrice, se.costId);
                                se = potion3;
                            } else {
                                Potion mpPotion = new Potion((byte) 4, mp01, (short) 0, false);
                                Potion.potionVector.addElement(mpPotion);
                                se = mpPotion;
                            }
                            PlayerCharacter.mpPotion = se;
                            ItemManager.assign(ItemManager.mpSlot, PlayerCharacter.mpPotion, MainGameScreen.quickBar, -1);
                            se.unlockable = true;
                        }
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }
            // Reached only when no exception escaped the main reads; a failed read of the player
            // record skips this call.
            MainGameScreen.onPlayerLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the held packet once ServerCommands.pendingState equals the player's classId, then
     * clears it so the packet is applied only once.
     */
    public final void resetTimer() {
        if (GameScreen.mainPlayer != null) {
            if (lastPacket != null) {
                if (ServerCommands.pendingState == GameScreen.mainPlayer.classId) {
                    applyPlayerState(lastPacket);
                    lastPacket = null;
                }
            }
        }
    }

    /**
     * When pendingState differs from the player's classId, class data is requested and the packet
     * is stored for resetTimer; a second packet arriving before then replaces the stored one. With
     * no main player, the packet is dropped.
     */
    public final void queueMessage(ByteStream data) {
        if (GameScreen.mainPlayer != null) {
            if (ServerCommands.pendingState != GameScreen.mainPlayer.classId) {
                ServerCommands.getInstance().requestClassData(GameScreen.mainPlayer.classId);
                lastPacket = data;
            } else {
                applyPlayerState(data);
            }
        }
    }

    /**
     * Reads two ints into skillPoints and passivePoints, then a byte count followed by that many
     * active skill ids, then a byte count followed by that many passive ids. Both lists are
     * emptied first, so a resend replaces the lists instead of appending to them. A count byte
     * above 127 reads as negative and adds nothing.
     */
    private void applyPlayerState(ByteStream inData) {
        try {
            int size = inData.input().readInt();
            int available = inData.input().readInt();
            PlayerCharacter.skillPoints = size;
            PlayerCharacter.passivePoints = available;

            if (PlayerCharacter.skillList.size() > 0) {
                PlayerCharacter.skillList.removeAllElements();
            }
            byte total = inData.input().readByte();
            for (int i = 0; i < total; i++) {
                short len = inData.input().readShort();
                Skill skill = Skill.create(len, (byte) 3, Skill.activeSkills);
                PlayerCharacter.skillList.addElement(skill);
            }
            if (PlayerCharacter.passiveList.size() > 0) {
                PlayerCharacter.passiveList.removeAllElements();
            }
            byte num = inData.input().readByte();
            for (int i2 = 0; i2 < num; i2++) {
                short id = inData.input().readShort();
                Skill skill2 = Skill.create(id, (byte) 12, Skill.passiveSkills);
                PlayerCharacter.passiveList.addElement(skill2);
            }
            // Sorting the lists and setting the class both happen before refreshSkills and the
            // shortcut pass below.
            Item.sortList(PlayerCharacter.skillList);
            Item.sortList(PlayerCharacter.passiveList);
            Skill.setClass(GameScreen.mainPlayer.classId);

            PlayerCharacter.refreshSkills();

            SkillInfo sKill;
            // For each skill of kind 1 or 2 that has SkillInfo, the inner scan keeps the info of
            // the last kind-5 or kind-6 skill whose groupId equals the base skill's family. That
            // info is then bound to the base skill and given a shortcut.
            for (int i3 = 0; i3 < PlayerCharacter.skillList.size(); i3++) {
                Skill skill3 = (Skill) PlayerCharacter.skillList.elementAt(i3);
                if ((skill3.kind == 1 || skill3.kind == 2) && (sKill = SkillInfo.of(skill3)) != null) {
                    // an upgraded skill of the same family replaces the shown info
                    for (int i4 = 0; i4 < PlayerCharacter.skillList.size(); i4++) {
                        Skill skill4 = (Skill) PlayerCharacter.skillList.elementAt(i4);
                        if ((skill4.kind == 5 || skill4.kind == 6) && skill3.family == skill4.groupId) {
                            sKill = SkillInfo.of(skill4);
                        }
                    }
                    sKill.bind(skill3);

                    PlayerCharacter.assignShortcut(Target.count, sKill, null);
                }
            }

            GameHudScreen.slotCount = GameHudScreen.slotIcons.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A leading type byte picks the record: 2 reads an NPC and any other value reads a character.
     * For a character already in the scene, the new object is discarded, effect 140 plays at the
     * new record's position, and the existing character respawns if the new health is 0 or less.
     */
    public final void readObjectUpdate(ByteStream data) {
        try {
            Character target;
            byte objectType = data.input().readByte();
            if (objectType == 2) {
                target = (Npc) readNpc(data, false);
            } else {
                target = (ChoiceScreen) readCharacter(data, (byte) 1);
            }
            if (target == null) {
                return;
            }
            Character existing = Character.find(target.id, target.type);
            if (existing == null) {
                // This byte is read only for a character new to the scene. A value of 1 adds it as
                // teleported and dispatches a move; any other value adds it with effect 140 and
                // respawns it if its health is not positive.
                byte isDead = data.input().readByte();
                if (isDead == 1) {
                    target.teleported = true;
                    addObject(target);
                    dispatchMove(target.id, randomFlag(), (byte) 1);
                    return;
                }
                addObject(target);
                GameScreen.addEffect(140, target.posX, target.posY, 0, 0);
                if (target.health <= 0) {
                    target.respawn();
                    return;
                }
                return;
            }
            GameScreen.addEffect(140, target.posX, target.posY, 0, 0);
            if (target.health <= 0) {
                existing.respawn();
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a monster record. The second and third shorts are multiplied by tileSize, and with
     * isPlayer half a tile is added to the first of them. For example, with tileSize 16 and a
     * value of 3, the result is 3*16+8 = 56.
     */
    public static void readNewObject(ByteStream inData, boolean isPlayer) {
        try {
            int offset = 0;
            if (isPlayer) {
                offset = TileMap2.tileSize / 2;
            }
            short playerId = inData.input().readShort();
            Character existing = GameScreen.findPlayerById(playerId);
            short hp = inData.input().readShort();
            short hpMax = inData.input().readShort();
            short xxx = inData.input().readShort();
            int x = inData.input().readInt();
            int yyy = inData.input().readInt();
            byte imgID = inData.input().readByte();
            short mapX = 0;
            byte objId = -2;
            // The trailing short and byte are optional; when they are absent, 0 and -2 are passed.
            try {
                mapX = inData.input().readShort();
                objId = inData.input().readByte();
            } catch (Exception e) {
            }
            // The duplicate check comes after every field has been read, so the record is fully
            // consumed either way, which keeps readMapData's loop aligned.
            if (existing != null) {
                return;
            }
            GameScreen.addObject(Monster.create(playerId, hp, hpMax * TileMap2.tileSize + offset,
                    xxx * TileMap2.tileSize, x, yyy, imgID, mapX, objId));
        } catch (Exception e211) {
            e211.printStackTrace();
        }
    }

    /**
     * Reads 10-byte move entries (a type byte, an int id, two shorts and a mode byte) until the
     * stream is empty. An unknown id triggers an info request: monster info for type 1, player
     * info otherwise. Removed characters and the local player are skipped.
     */
    public static void readObjectMoves(ByteStream inData) {
        try {
            while (inData.input().available() > 0) {
                byte type = inData.input().readByte();
                int id = inData.input().readInt();
                short x = inData.input().readShort();
                short y = inData.input().readShort();
                byte mode = inData.input().readByte();
                Character c = Character.find(id, type);
                if (c == null) {
                    if (type == 1) {
                        ServerCommands.getInstance().sendMonsterInfo(id);
                    } else {
                        ServerCommands.getInstance().sendOtherPlayerInfo(type, id);
                    }
                } else if (c.removed) {
                    continue;
                } else if (c != GameScreen.mainPlayer) {
                    // Type-1 characters also jump their destination and last coordinates to the
                    // point. Every other non-local character only has the point appended as a
                    // ChatEntry step.
                    if (c.type == 1) {
                        c.moving = true;
                        c.destX = x;
                        c.lastX = x;
                        c.destY = y;
                        c.lastY = y;
                    }
                    c.nextStep = new ChatEntry(x, y, mode);
                    c.steps.addElement(c.nextStep);
                }
            }
        } catch (Exception e11) {
            e11.printStackTrace();
        }
    }

    /**
     * The type byte after the int id is optional and defaults to 0. Unknown or already removed
     * targets are ignored; otherwise effect 140 plays at the target and its removing flag is set.
     */
    public static void readObjectFlag(ByteStream data) {
        try {
            byte id = 0;
            int targetId = data.input().readInt();
            try {
                id = data.input().readByte();
            } catch (Exception e2) {
            }
            Character target = Character.find(targetId, id);
            if (target == null || target.removed) {
                return;
            }
            GameScreen.addEffect(140, target.posX, target.posY, 0, 0);
            target.removing = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads a new map. It saves the previous map id, clears the scene, and switches the loading
     * screen to mainMenu. It then reads the map id, a background id, a byte used for both the
     * level and the ambient effect, two length-prefixed blobs, change points, the arrival point,
     * characters, monsters and NPCs, and finally calls readMapExtras.
     */
    public final void readMapData(ByteStream data) {
        try {
            int prevMapId = MainGameScreen.mainPanel.mapId;
            GameScreen.clearMap();
            MainGameScreen.loadingScreen.switchTo(MainGameScreen.mainMenu);
            short mapId = data.input().readShort();
            MainGameScreen.mainPanel.mapId = mapId;
            MainGameScreen.mainPanel.mapName = TileMap2.getString(mapId);
            byte bgId = data.input().readByte();
            MainGameScreen.mainPanel.backgroundId = bgId;
            byte maxPlayers = data.input().readByte();
            byte[] bgData = null;
            // Each blob length is checked against available() before allocating, so a length
            // larger than the rest of the packet throws instead of creating a large array. A
            // length of zero or less leaves the blob null.
            int bdLen = data.input().readInt();
            if (bdLen > 0) {
                if (bdLen > data.input().available()) {
                    throw new IOException("map tile data length exceeds packet size: " + bdLen);
                }
                bgData = new byte[bdLen];
                data.input().read(bgData);
            }
            byte[] bmData = null;
            int bmLen = data.input().readInt();
            StringBuffer stringBuffer = new StringBuffer().append("size:");
            stringBuffer.append(bmLen);
            if (bmLen > 0) {
                if (bmLen > data.input().available()) {
                    throw new IOException("map object data length exceeds packet size: " + bmLen);
                }
                bmData = new byte[bmLen];
                data.input().read(bmData);
            }
            TileMap2.pointChanges.removeAllElements();
            // The count is a byte. Any change point of kind 1 sets haveOtherMap to 1, which is
            // then passed to loadTiles.
            byte nTruongRong = data.input().readByte();
            byte haveOtherMap = 0;
            for (int i = 0; i < nTruongRong; i++) {
                Sprite pt = new Sprite();
                pt.title = data.input().readUTF();
                pt.x = data.input().readShort();
                pt.y = data.input().readShort();
                pt.kind = data.input().readByte();
                if (pt.kind == 1) {
                    haveOtherMap = pt.kind;
                }
                TileMap2.pointChanges.addElement(pt);
            }
            short x = data.input().readShort();
            short y = data.input().readShort();
            // The point is offset by half the canvas size; for example, x 400 with halfWidth 120
            // gives 280.
            MainScreen.leftCommand.moveTo(x - GameCanvas.halfWidth, y - GameCanvas.halfHeight);
            if (GameScreen.mainPlayer != null) {
                GameScreen.mainPlayer.posX = x;
                GameScreen.mainPlayer.posY = y;
                // The companion is placed on the player's new position only when hasCompanion is
                // set and the companion exists.
                if (GameScreen.mainPlayer.hasCompanion && GameScreen.mainPlayer.companion != null) {
                    GameScreen.mainPlayer.companion.posX = GameScreen.mainPlayer.posX;
                    GameScreen.mainPlayer.companion.posY = GameScreen.mainPlayer.posY;
                }
            }
            MainGameScreen.mainPanel.loadObjects(bmData);
            MainGameScreen.mainPanel.loadTiles(bgData, haveOtherMap);
            MainGameScreen.mainPanel.buildMap();
            BackgroundRenderer.loadLevel(maxPlayers, 80);
            ObjectGroups.ambientEffects.reset();
            byte effectType = -1;
            // Skipped on low-resolution devices and when MathUtil.random(5) is 3 or more. The kind
            // comes from the maxPlayers byte, and a negative kind adds no effect.
            if (!GameMidlet.lowResolution && MathUtil.random(5) < 3) {
                effectType = TileMap2.getItemKind(maxPlayers);
            }
            if (effectType >= 0) {
                ObjectGroups.ambientEffects.addElement((Object) new AmbientEffects(effectType, (byte) MathUtil.random(5), 0));
            }
            byte soluong = data.input().readByte();
            for (int i2 = 0; i2 < soluong; i2++) {
                // Unlike readObjectUpdate, no extra byte follows each character record here; any
                // character with health 0 or less respawns right after it is added.
                ChoiceScreen move = (ChoiceScreen) readCharacter(data, (byte) 1);
                addObject(move);
                if (move.health <= 0) {
                    move.respawn();
                }
            }
            byte readByte = data.input().readByte();
            for (int i3 = 0; i3 < readByte; i3++) {
                // isPlayer is true here, so every monster's first scaled coordinate gets the
                // half-tile offset.
                readNewObject(data, true);
            }
            byte soluongnpc = data.input().readByte();
            for (int i4 = 0; i4 < soluongnpc; i4++) {
                Npc move2 = (Npc) readNpc(data, true);
                addObject(move2);
            }
            // On a teleport arrival, the loading mode is 0 when the new map id is higher than the
            // previous one and 1 otherwise, and autoExit is set.
            if (GameScreen.mainPlayer != null && GameScreen.mainPlayer.teleported) {
                int mode = 1;
                if (mapId > prevMapId) {
                    mode = 0;
                }
                LoadingScreen.mode = (byte) mode;
                LoadingScreen.autoExit = true;
            }
            GameScreen.mainPlayer.checkHazard();
            readMapExtras(data);
            LevelScreen.state = 0;
            // If the current task has status 2 and belongs to this map, event 18 is scheduled at
            // 500 ticks below the current tick.
            if (MainGameScreen.mainPanel != null && GameHudScreen.currentTask != null) {
                if (GameHudScreen.currentTask.status == 2 && GameHudScreen.currentTask.mapId == mapId) {
                    MainGameScreen.mainPanel.scheduleEvent(18, MainGameScreen.mainPanel.tick - 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A first byte of 1 ends handling. Any other value shows the retry prompt and sends a retry,
     * unless the player is busy.
     */
    public static void readRetryPrompt(ByteStream data) {
        try {
            if (data.input().readByte() == 1) {
                return;
            }
            if (!GameScreen.mainPlayer.busy) {
                MainGameScreen.showTextDialog(Strings.retryPrompt, false);
                ServerCommands.getInstance().sendRetry();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The first byte picks the key form. Types 8, 11, 12, 14 and 30 to 33 carry a UTF file name
     * and are cached by type and name. All other types carry a short id that ImageCache.offsetId
     * combines with the type. In both forms, the rest of the packet is the image, and when loading
     * is enabled the raw bytes are also queued on PacketHandler.
     */
    public final void dispatchMessage(ByteStream data) {
        ByteStream ds;
        try {
            byte fileType = data.input().readByte();
            if (fileType == 14 || fileType == 12 || fileType == 11 || fileType == 8 || fileType == 30
                    || fileType == 31 || fileType == 32 || fileType == 33) {
                ds = data;
                byte fileType2 = fileType;
                try {
                    String fileName = ds.input().readUTF();
                    // The buffer takes every remaining byte, so the image must be the last thing
                    // in the packet.
                    byte[] imageBuffer = new byte[ds.input().available()];
                    ds.input().read(imageBuffer);
                    if (ImageCache.isLoadingEnabled()) {
                        PacketHandler.namedImageQueue.addElement(new KeyedBytes(fileName, imageBuffer));
                    }
                    GameImage image = GameImage.fromBytes(imageBuffer);
                    ImageCache.putImage(fileType2, image, fileName);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                short id = data.input().readShort();
                byte[] imageBuffer2 = new byte[data.input().available()];
                data.input().read(imageBuffer2);
                short key = ImageCache.offsetId(fileType, id);
                if (ImageCache.isLoadingEnabled()) {
                    PacketHandler.imageQueue.addElement(new KeyedBytes(key, imageBuffer2));
                }
                GameImage image2 = GameImage.fromBytes(imageBuffer2);
                ImageCache.putImageById(image2, key);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Reads no packet data; it only logs and initializes shopScreen.
     */
    public static void createCharacter() {
        try {
            MainGameScreen.log("ReadMessage createCharInfo");
            MainGameScreen.shopScreen.init();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds the object to the scene only when none with the same id and type exists; a duplicate is
     * dropped and the passed object is not kept.
     */
    private static void addObject(Character obj) {
        Character existing = Character.find(obj.id, obj.type);
        if (existing == null) {
            GameScreen.addObject(obj);
        } else {
            StringBuffer stringBuffer = new StringBuffer().append("obj co roi ko add ");
            stringBuffer.append(obj.id);
        }
    }

    /**
     * Stores the user and password on LoginScreen. While the overlay is showing, the login boxes
     * are reinitialized instead; otherwise the world screen logs in with these credentials.
     */
    public static void readLoginInfo(ByteStream data) {
        try {
            String user = data.input().readUTF();
            String pass = data.input().readUTF();
            LoginScreen.savedUser = user;
            LoginScreen.savedPassword = pass;
            if (LoginScreen.showOverlay) {
                LoginScreen.initLoginBoxes();
                return;
            }
            StringBuffer stringBuffer = new StringBuffer().append("---Login  3:");
            stringBuffer.append(user);
            stringBuffer.append(":");
            stringBuffer.append(pass);
            MainGameScreen.worldScreen.login(true, user, pass);
        } catch (IOException e14) {
            e14.printStackTrace();
        }
    }

}

/*
 * Decodes incoming server messages for a game client and applies them to shared static state:
 * login data, the player's character, creatures and monsters in the scene, attacks and buffs,
 * inventory, shop and stall containers, chat, clan and quest data, template tables and images.
 * Each handler reads fields from its DataStream in a fixed order and then updates WorldScreen,
 * Player, GameCanvas and GameInfoScreen statics, so a read that is added, dropped or moved shifts
 * every later field. Most handlers catch and print any exception, which keeps whatever was set
 * before the failure. The item readers readItemUnit, readEquipItem and readEquipItemRef are shared
 * by the container, shop, stall and upgrade handlers, and several optional trailing fields depend
 * on GameMidlet.serverVersion. Instance state is limited to a deferred inventory stream and a
 * title width margin; the dialog id and the action and step codes are static.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Dispatches server packets that carry versioned template data, dialogs and stat bonuses; every
 * handler reads fields in a fixed order, so each read must match the server's layout exactly.
 */
// Routines that read item, equipment, potion and quest item data from an incoming message
// and apply them to the player's lists and screens.
/**
 * Handlers that read incoming server messages for string tables, unit spawns, popups, dialogs,
 * battle events and clan data.
 */
public final class PacketHandler extends Overlay {
    /**
     * Holds an inventory stream that arrived before the skill data for the player's class was
     * loaded. queuePending stores it, replacing any stream already waiting, and resetTimer applies
     * it and sets it back to null once GameServerClient.skillDataClass matches the player's
     * typeCode.
     */
    private DataStream pendingData = null;
    /**
     * Margin taken off ChoiceMenu.frameWidth when quest titles are wrapped in readQuest,
     * readQuestFull and readQuestBrief; with the value 15 and a frame width of 200, titles wrap at
     * 185 pixels.
     */
    private int limit = 15;
    /**
     * Id of the last dialog read by handleDialog. onClick sends it back to the server with the
     * chosen button, so a new dialog overwrites it and an answer always refers to the most recent
     * one. cinitclone sets -1 and clears sets 0.
     */
    static short dialogId;
    private static byte currentState;
    private static byte currentStep;
    /**
     * Action code that handleActionResult compares with the kind byte; with the value 1 set by
     * cinitclone, kind 1 resets TrackLevel while a painter exists.
     */
    public static byte stateActive;
    /**
     * Action code for the drop branch of handleActionResult; with the value 2 from cinitclone,
     * kind 2 reads an action byte and a counted list of drop entries for the painter.
     */
    public static byte stateDone;
    private static byte stepNone;
    /**
     * stepStart and stepEnd are the kind codes for handleTileUpdate: with 1 and 2 from cinitclone,
     * kind 1 updates an entry's icon or value and kind 2 hides entries. Kind 0 is tested first
     * there, so these codes must differ from 0 for their branches to be reached.
     */
    private static byte stepStart;
    private static byte stepEnd;

    static {
        // Passes 15 to Static.regClass and then sets the static codes through cinitclone, so the
        // codes hold their working values before any handler of this class runs.
        Static.regClass(15);
        cinitclone();
    }

    /**
     * Sets the dialog id to -1 and the action and step codes to their working values. clears
     * zeroes the same fields, and calling this method again restores them; currentState,
     * currentStep and stepNone are set to 0 in both.
     */
    public static void cinitclone() {
        dialogId = -1;
        currentState = 0;
        currentStep = 0;
        stateActive = 1;
        stateDone = 2;
        stepNone = 0;
        stepStart = 1;
        stepEnd = 2;
    }

    @Override
    public final void onClick(int id, int choice) {
        switch (id) {
            case 0:
                GameServerClient.getInstance().sendChoiceDialog(dialogId, (byte) choice);
                // The dialog is closed only after the choice has been handed to the client, so the
                // answer is sent even if closing fails.
                MessageDialog.closeDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Reads a flag and a status byte after a login attempt. The flag sets LoginScreen.loginType to
     * 0 when true and 1 when false, and the credentials are saved with that type. The server index
     * is saved before the status check, so it is kept even when the login is refused. Only status
     * 0 goes on to open the picker screen behind the loading screen and load map 31 with
     * background 0.
     */
    public static void readLoginResult(DataStream dataStream) {
        try {
            boolean readBoolean = dataStream.getInput().readBoolean();
            byte status = dataStream.getInput().readByte();
            if (readBoolean) {
                LoginScreen.loginType = 0;
            } else {
                LoginScreen.loginType = 1;
            }
            // An empty name field means the login was made with the saved credentials, so those
            // are stored again with the new type instead of the empty field.
            if (!GameCanvas.mainScreen.nameField.getText().equals("")) {
                RecordStorage.saveUserPass(GameCanvas.mainScreen.nameField.getText(), GameCanvas.mainScreen.passwordField.getText(), LoginScreen.loginType);
            } else {
                RecordStorage.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.loginType);
            }
            try {
                // Saving the server index has its own catch, so a failed record write does not
                // stop the screen change below.
                GameMidlet.saveRecord("MAIN_IndexServer", new byte[]{GameCanvas.serverIndex});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any non-zero status ends here, after the credentials and server index are already
            // stored.
            if (status != 0) {
                return;
            }
            // The scene is cleared only when the picker screen is not the current screen, so
            // returning to the picker from itself keeps its scene.
            if (GameCanvas.currentScreen != GameCanvas.pickerScreen) {
                WorldScreen.clearScene();
            }
            GameCanvas.loadingScreen.open(GameCanvas.pickerScreen);
            GameCanvas.worldTileMap.loadMapById(31, -1, (byte) 0);
            MapBackground.init(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a name and password sent by the server as the saved login and writes them with login
     * type 1. If the password read fails, savedName already holds the new name while savedPassword
     * keeps its earlier value and nothing is written.
     */
    public static void readCredentials(DataStream dataStream) {
        try {
            LoginScreen.savedName = dataStream.getInput().readUTF();
            LoginScreen.savedPassword = dataStream.getInput().readUTF();
            LoginScreen.loginType = 1;
            RecordStorage.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.loginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a GameScreen creature from one player record: id, name, kind, style, position, pk
     * type, level, six part ids, max hp and hp. Returns null when a read fails before the creature
     * is made and a partly filled creature when a later read fails, so a caller that dereferences
     * the result relies on the whole record being present.
     */
    private static Creature readObjectInfo(DataStream dataStream, byte b) {
        Creature entity = null;
        try {
            int id = dataStream.getInput().readInt();
            String name = dataStream.getInput().readUTF();
            byte kind = dataStream.getInput().readByte();
            byte style = dataStream.getInput().readByte();
            short x = dataStream.getInput().readShort();
            short y = dataStream.getInput().readShort();
            byte pkType = dataStream.getInput().readByte();
            short level = dataStream.getInput().readShort();
            // The creature is made after the level read and before the part reads, so a failure in
            // the part or hp reads still returns it with only its id, name, kind, style and
            // position set.
            entity = new GameScreen(id, name, kind, style, x, y);
            short bodyPart = dataStream.getInput().readShort();
            short wingPart = dataStream.getInput().readShort();
            short hatPart = dataStream.getInput().readShort();
            short headPart = dataStream.getInput().readShort();
            short weaponPart = dataStream.getInput().readShort();
            short shieldPart = dataStream.getInput().readShort();
            int maxHp = dataStream.getInput().readInt();
            int hp = dataStream.getInput().readInt();
            // setParts takes body, head, weapon, shield, hat, wing, while the record sends body,
            // wing, hat, head, weapon, shield; the same mapping is used for every six-part record
            // in this class.
            entity.setParts(bodyPart, headPart, weaponPart, shieldPart, hatPart, wingPart);
            entity.setPkType(pkType);
            entity.level = level;
            entity.maxHp = maxHp;
            entity.hp = hp;
            // Effects and the quest indicator are refreshed only after the parts, pk type, level
            // and hp are stored on the creature.
            entity.updateEffects();
            entity.updateQuestIndicator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Fills the main player from a full character record, creating a placeholder Player first when
     * none exists. The position is copied to the current, home and spawn points alike. After the
     * player is added to the scene if absent, potion hotkeys are loaded and, when an auto-use slot
     * is still empty, the saved auto hp and mp potion ids are restored from the PLAYER_AUTO_HPMP
     * record. Any failure prints and leaves the fields set so far.
     */
    public static void readCharInfo(DataStream dataStream) {
        short cap;
        byte mode;
        try {
            // A placeholder with id 0 and name unname gives the assignments below a target; the
            // server values replace its id, name and other fields.
            if (WorldScreen.player == null) {
                WorldScreen.player = new Player(0, "unname", (byte) 0, (byte) 0, 0, 0);
            }
            int charId = dataStream.getInput().readInt();
            String name = dataStream.getInput().readUTF();
            byte typeCode = dataStream.getInput().readByte();
            short x = dataStream.getInput().readShort();
            short y = dataStream.getInput().readShort();
            byte job = dataStream.getInput().readByte();
            short bodyPart = dataStream.getInput().readShort();
            short wingPart = dataStream.getInput().readShort();
            short hatPart = dataStream.getInput().readShort();
            short headPart = dataStream.getInput().readShort();
            short weaponPart = dataStream.getInput().readShort();
            short shieldPart = dataStream.getInput().readShort();
            short expPercent = dataStream.getInput().readShort();
            short attackBonus = dataStream.getInput().readShort();
            byte expFraction = dataStream.getInput().readByte();
            int hp = dataStream.getInput().readInt();
            int maxHp = dataStream.getInput().readInt();
            int mp = dataStream.getInput().readInt();
            int maxMp = dataStream.getInput().readInt();
            byte pkType = dataStream.getInput().readByte();
            short level = dataStream.getInput().readShort();
            // This int is read only to keep the following fields aligned and is not stored.
            dataStream.getInput().readInt();
            byte baseAtk = dataStream.getInput().readByte();
            short playerLevel = dataStream.getInput().readShort();
            short maxFury = dataStream.getInput().readShort();
            short fury = dataStream.getInput().readShort();
            byte baseHpCap = dataStream.getInput().readByte();
            byte baseMpCap = dataStream.getInput().readByte();
            // The last two fields are optional
            try {
                cap = dataStream.getInput().readShort();
            } catch (Exception e) {
                cap = 0;
            }
            // If the stream ended before cap, this read fails as well and mode falls back to 1, so
            // a record without both trailing fields gives cap 0 and mode 1.
            try {
                mode = dataStream.getInput().readByte();
            } catch (Exception e2) {
                mode = 1;
            }
            WorldScreen.player.charId = charId;
            WorldScreen.player.displayName = name;
            WorldScreen.player.typeCode = typeCode;
            WorldScreen.player.posX = x;
            WorldScreen.player.posY = y;
            WorldScreen.player.homeX = x;
            WorldScreen.player.homeY = y;
            WorldScreen.player.spawnX = x;
            WorldScreen.player.spawnY = y;
            // updateEffects runs right after the position is stored and before job, parts and
            // vitals are set, so it sees the earlier values of those fields.
            WorldScreen.player.updateEffects();
            WorldScreen.player.job = job;
            WorldScreen.player.setParts(bodyPart, headPart, weaponPart, shieldPart, hatPart, wingPart);
            // The two shorts and the byte read after the part ids go to setAttackStats in their
            // wire order.
            WorldScreen.player.setAttackStats(expPercent, attackBonus, expFraction);
            WorldScreen.player.setVitals(hp, maxHp, mp, maxMp);
            WorldScreen.player.setPkType(pkType);
            ((Creature) WorldScreen.player).level = level;
            // Player.level and Player.baseAtk are static and separate from the creature level
            // stored just above; snapshotLevel runs only after both are set.
            Player.level = playerLevel;
            Player.baseAtk = baseAtk;
            Player.snapshotLevel();
            WorldScreen.player.maxFury = maxFury;
            WorldScreen.player.fury = fury;
            // bonusValue is reset to 0 on every character record.
            WorldScreen.player.bonusValue = 0;
            Player.baseHpCap = baseHpCap;
            Player.baseMpCap = baseMpCap;
            WorldScreen.player.cap = cap;
            Player.setMode(mode);
            // The player is added only when no type-0 creature with this id is already in the
            // scene, so repeated character records do not add it twice.
            if (Creature.findById(charId, (byte) 0) == null) {
                WorldScreen.addCreature(WorldScreen.player);
            }
            // Hotkeys are loaded first, so the saved auto record below is read only for slots the
            // hotkeys left empty.
            RecordStorage.loadPotionHotkeys();
            // The saved record is consulted when any of the auto hp, mp or recover items is still
            // null, although only the hp and mp slots are filled from it.
            if (Player.autoHpItem == null || Player.autoMpItem == null || Player.autoRecoverItem == null) {
                // The record holds two shorts, the hp item id then the mp item id; -1 in either
                // means that slot has no saved item. A missing record skips the restore.
                byte[] record = GameMidlet.loadRecord("PLAYER_AUTO_HPMP");
                if (record != null) {
                    try {
                        DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
                        short hpItemId = input.readShort();
                        short mpItemId = input.readShort();
                        // The hp slot is filled only if it is still empty and the stored id is not
                        // -1, so a hotkey loaded above is never replaced.
                        if (Player.autoHpItem == null && hpItemId != -1) {
                            Item hpTemplate = Potion.forId(hpItemId);
                            Potion hpPotion = null;
                            // When the template's hidden flag is set, its details, stats and
                            // description are copied into a new potion; otherwise a bare potion is
                            // built with false as last argument and added to Potion.potionList.
                            if (hpTemplate.hidden) {
                                Potion detailedPotion = new Potion((byte) 4, hpItemId, (short) 0);
                                detailedPotion.setDetails(hpTemplate.spriteIndex, hpTemplate.name, hpTemplate.enchantment, hpTemplate.extraInfo, hpTemplate.description, hpTemplate.category, hpTemplate.duration, hpTemplate.maxUses, hpTemplate.cooldown, hpTemplate.altIconIndex);
                                detailedPotion.setStats((short) 0, hpTemplate.minDamage, hpTemplate.maxDamage, hpTemplate.price, (byte) 0, "");
                                detailedPotion.describe(hpTemplate.description, null, null, null);
                                hpPotion = detailedPotion;
                            } else {
                                Potion pendingPotion = new Potion((byte) 4, hpItemId, (short) 0, false);
                                Potion.potionList.add(pendingPotion);
                                hpPotion = pendingPotion;
                            }
                            Player.autoHpItem = hpPotion;
                            // The hp potion is registered in MenuPainter.noneSlot with the current
                            // frame time and -1 as value; the mp potion below uses hiddenSlot the
                            // same way.
                            MenuPainter.addEntry(MenuPainter.noneSlot, Player.autoHpItem, GameCanvas.lastFrameTime, -1);
                            hpPotion.countDisplay = true;
                        }
                        // Mirrors the hp branch for the second id, but a hidden mp template gets
                        // only its details copied, with no setStats or describe call.
                        if (Player.autoMpItem == null && mpItemId != -1) {
                            Item mpTemplate = Potion.forId(mpItemId);
                            Item mpPotion = null;
                            if (mpTemplate.hidden) {
                                Potion detailedMpPotion = new Potion((byte) 4, mpItemId, (short) 0);
                                mpPotion = detailedMpPotion;
                                detailedMpPotion.setDetails(mpTemplate.spriteIndex, mpTemplate.name, mpTemplate.enchantment, mpTemplate.extraInfo, mpTemplate.description, mpTemplate.category, mpTemplate.duration, mpTemplate.maxUses, mpTemplate.cooldown, mpTemplate.altIconIndex);
                            } else {
                                mpPotion = new Potion((byte) 4, mpItemId, (short) 0, false);
                                Potion.potionList.add(mpPotion);
                            }
                            Player.autoMpItem = mpPotion;
                            MenuPainter.addEntry(MenuPainter.hiddenSlot, Player.autoMpItem, GameCanvas.lastFrameTime, -1);
                            mpPotion.countDisplay = true;
                        }
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            // The chat tab is set up last, after the player and its auto items are in place.
            GameCanvas.initChatTab();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Applies a deferred inventory stream once the loaded skill data matches the player's class.
     * Until a player exists, a stream is waiting and the classes match, the call does nothing; the
     * stream is set back to null only after applyInventory has consumed it.
     */
    public final void resetTimer() {
        if (WorldScreen.player != null && this.pendingData != null && GameServerClient.skillDataClass == WorldScreen.player.typeCode) {
            applyInventory(this.pendingData);
            this.pendingData = null;
        }
    }

    /**
     * With no player the stream is dropped. If the loaded skill class differs from the player's
     * class, skill data for that class is requested and the stream kept for resetTimer, replacing
     * any stream already waiting; otherwise it is applied at once.
     */
    public final void queuePending(DataStream dataStream) {
        if (WorldScreen.player != null) {
            if (GameServerClient.skillDataClass != WorldScreen.player.typeCode) {
                GameServerClient.getInstance().requestSkillData(WorldScreen.player.typeCode);
                this.pendingData = dataStream;
            } else {
                applyInventory(dataStream);
            }
        }
    }

    /**
     * Reads bonus attack and defence, then counted lists of active and passive skill ids, each
     * replacing the player's list. Both lists are sorted, the skill lists are rebuilt for the
     * player's class and the equip slots cleared before each active skill of type 1 or 2 is turned
     * into a SkillCast and placed through Player.placeItem at SlotManager.slotCount.
     */
    private void applyInventory(DataStream dataStream) {
        try {
            int bonusAtk = dataStream.getInput().readInt();
            int bonusDef = dataStream.getInput().readInt();
            Player.bonusAtk = bonusAtk;
            Player.bonusDef = bonusDef;
            // The lists are cleared before the counts are read, so a failure later in this method
            // leaves them empty or partly filled.
            if (Player.skillActive.size() > 0) {
                Player.skillActive.clear();
            }
            byte activeCount = dataStream.getInput().readByte();
            for (int i = 0; i < activeCount; i++) {
                // Active ids are looked up with 3 in SkillInfo.activeSkills and passive ids with
                // 12 in SkillInfo.passiveSkills; each looked-up entry is added in wire order
                // before the sort below.
                SkillInfo skill = SkillInfo.getSkillById(dataStream.getInput().readShort(), (byte) 3, SkillInfo.activeSkills);
                Player.skillActive.add(skill);
            }
            if (Player.skillPassive.size() > 0) {
                Player.skillPassive.clear();
            }
            byte passiveCount = dataStream.getInput().readByte();
            for (int i = 0; i < passiveCount; i++) {
                SkillInfo skill = SkillInfo.getSkillById(dataStream.getInput().readShort(), (byte) 12, SkillInfo.passiveSkills);
                Player.skillPassive.add(skill);
            }
            // Sorting happens after both lists are complete and before slots are built, so the
            // slot order follows the sorted active list.
            Item.sortByWeight(Player.skillActive);
            Item.sortByWeight(Player.skillPassive);
            SkillInfo.rebuildSkillLists(WorldScreen.player.typeCode);
            Player.clearEquipSlots();
            for (int i = 0; i < Player.skillActive.size(); i++) {
                SkillInfo skillInfo = (SkillInfo) Player.skillActive.get(i);
                // Only active skills of type 1 or 2 get a slot; types 5 and 6 are used only as
                // linked replacements in the inner loop.
                if (skillInfo.skillType == 1 || skillInfo.skillType == 2) {
                    SkillCast slotSkill = SkillCast.fromSkill(skillInfo);
                    if (slotSkill != null) {
                        // Every type 5 or 6 skill whose parentId equals this skill's groupId
                        // replaces slotSkill, so when several match, the last one in the list
                        // wins.
                        for (int j = 0; j < Player.skillActive.size(); j++) {
                            SkillInfo linked = (SkillInfo) Player.skillActive.get(j);
                            if ((linked.skillType == 5 || linked.skillType == 6) && skillInfo.groupId == linked.parentId) {
                                slotSkill = SkillCast.fromSkill(linked);
                            }
                        }
                        // updateActive receives the base skill even when slotSkill was built from
                        // a linked one.
                        slotSkill.updateActive(skillInfo);
                        Player.placeItem(SlotManager.slotCount, slotSkill, null);
                    }
                }
            }
            // slotCount is reset to the number of button positions after all slots are filled.
            GameInfoScreen.slotCount = GameInfoScreen.buttonPositions.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one creature record, a monster when the type byte is 2 and a player otherwise. A
     * creature not yet in the scene reads a further flag byte: 1 adds it hidden and queues a
     * teleport-in with a random direction, while other values add it with effect 140. For a
     * creature already present, the flag byte is not read, effect 140 plays at the new record's
     * position and the record itself is discarded.
     */
    public final void readObjectUpdate(DataStream dataStream) {
        try {
            byte objType = dataStream.getInput().readByte();
            Creature entity;
            if (objType == 2) {
                entity = (Monster) readEntity(dataStream, false);
            } else {
                entity = readObjectInfo(dataStream, (byte) 1);
            }
            // A record that failed to read returns null here and ends the handler.
            if (entity == null) {
                return;
            }
            Creature present;
            // The lookup uses the id and objType of the record just read, so a player and a
            // monster with the same id count as different creatures.
            if ((present = Creature.findById(entity.charId, entity.objType)) == null) {
                byte hiddenFlag = dataStream.getInput().readByte();
                // A hidden arrival is added without effect 140; the teleport queued with
                // currentAction 1 shows it instead.
                if (hiddenFlag == 1) {
                    entity.isHidden = true;
                    addObject(entity);
                    queueTeleport(entity.charId, randomParity(), (byte) 1);
                    return;
                }
                addObject(entity);
                WorldScreen.addSkillEffect(140, entity.posX, entity.posY, 0, 0);
                // A creature that arrives with hp at or below 0 is reset straight after it is
                // added.
                if (entity.hp <= 0) {
                    entity.resetState();
                    return;
                }
                return;
            }
            WorldScreen.addSkillEffect(140, entity.posX, entity.posY, 0, 0);
            // For a creature already present, the hp test uses the new record's hp but resets the
            // creature already in the scene.
            if (entity.hp <= 0) {
                present.resetState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a monster record with tile coordinates and creates it through MonsterBase.create at x
     * = tileX * tileSize plus half a tile when centered, y = tileY * tileSize. With tileSize 24,
     * tile (3, 5) centered gives (84, 120). An id already in the scene is not created again, but
     * its fields are still read so the stream stays aligned.
     */
    public static void readMapObject(DataStream dataStream, boolean centered) {
        try {
            int halfTile = 0;
            if (centered) {
                halfTile = TileMap.tileSize / 2;
            }
            short charId = dataStream.getInput().readShort();
            // The lookup runs before the rest of the record is read, but its result is only used
            // after all fields are consumed.
            Creature existing = WorldScreen.findPlayerById(charId);
            short templateId = dataStream.getInput().readShort();
            short tileX = dataStream.getInput().readShort();
            short tileY = dataStream.getInput().readShort();
            int hp = dataStream.getInput().readInt();
            int maxHp = dataStream.getInput().readInt();
            byte pkType = dataStream.getInput().readByte();
            short respawnValue = 0;
            byte action = -2;
            // The respawn short and action byte are optional. If both are missing, 0 and -2 are
            // used; if only the byte is missing, the read short is kept while action stays -2.
            try {
                respawnValue = dataStream.getInput().readShort();
                action = dataStream.getInput().readByte();
            } catch (Exception e) {
            }
            if (existing != null) {
                return;
            }
            WorldScreen.addCreature(MonsterBase.create(charId, templateId, (tileX * TileMap.tileSize) + halfTile, tileY * TileMap.tileSize, hp, maxHp, pkType, respawnValue, action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads move records until the stream is empty, each holding type, id, target x, target y and
     * a step type. An unknown creature triggers an info request, by id alone for type 1 and by
     * type and id otherwise. Silenced creatures and the main player are skipped; others get a
     * Position queued at the target.
     */
    public static void readObjectMoves(DataStream dataStream) {
        try {
            while (dataStream.getInput().available() > 0) {
                byte objType = dataStream.getInput().readByte();
                int charId = dataStream.getInput().readInt();
                short x = dataStream.getInput().readShort();
                short y = dataStream.getInput().readShort();
                byte stepType = dataStream.getInput().readByte();
                Creature creature = Creature.findById(charId, objType);
                if (creature == null) {
                    // The request uses the type from the record, so only type 1 goes through
                    // sendMonsterInfo.
                    if (objType == 1) {
                        GameServerClient.getInstance().sendMonsterInfo(charId);
                    } else {
                        GameServerClient.getInstance().sendOtherPlayerInfo(objType, charId);
                    }
                } else if (creature.isSilenced) {
                    continue;
                } else {
                    // The main player's own moves are not replayed from the server.
                    if (creature != WorldScreen.player) {
                        // For type 1 the target also becomes the spawn and home point and
                        // isNpcFlag is set on each move.
                        if (creature.objType == 1) {
                            creature.isNpcFlag = true;
                            creature.spawnX = x;
                            creature.homeX = x;
                            creature.spawnY = y;
                            creature.homeY = y;
                        }
                        // moveStep holds the newest target and the same Position is appended to
                        // moveQueue.
                        creature.moveStep = new Position(x, y, stepType);
                        creature.moveQueue.add(creature.moveStep);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an id and an optional type byte that defaults to 0, then marks the creature stunned
     * and plays effect 140 at its position. Missing or silenced creatures are ignored.
     */
    public static void readObjectStop(DataStream dataStream) {
        byte objType;
        try {
            int charId = dataStream.getInput().readInt();
            try {
                objType = dataStream.getInput().readByte();
            } catch (Exception e) {
                objType = 0;
            }
            Creature creature = Creature.findById(charId, objType);
            if (creature == null || creature.isSilenced) {
                return;
            }
            WorldScreen.addSkillEffect(140, creature.posX, creature.posY, 0, 0);
            creature.isStunned = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a new map: clears the scene, opens the loading screen, then reads the map id, zone,
     * level, map bytes, item bytes, change points and the arrival position before building the
     * tile map. Creatures follow in three counted groups of players, map objects and monsters, and
     * a trailing attack list goes to applyAttacks. A declared size larger than the bytes still
     * available throws, which ends the load through the catch.
     */
    public final void readWorldState(DataStream dataStream) {
        try {
            // The old map id is captured before clearScene and before the new id is stored, for
            // the direction choice made for a hidden player below.
            int previousMapId = GameCanvas.worldTileMap.tileMapId;
            WorldScreen.clearScene();
            GameCanvas.loadingScreen.open(GameCanvas.worldScreen);
            short mapId = dataStream.getInput().readShort();
            GameCanvas.worldTileMap.tileMapId = mapId;
            // The map name comes from the local table for the new id, not from the message.
            GameCanvas.worldTileMap.tileMapName = TileMap.getMapName(mapId);
            GameCanvas.worldTileMap.zoneId = dataStream.getInput().readByte();
            byte levelId = dataStream.getInput().readByte();
            int mapSize = dataStream.getInput().readInt();
            byte[] mapBytes = null;
            // A declared size larger than the rest of the stream throws before any allocation, so
            // a truncated map is never parsed; the same check guards the item bytes.
            if (mapSize > dataStream.getInput().available()) {
                throw new IOException();
            }
            // A size of 0 or less leaves mapBytes null, which is passed to loadMapFromBytes as it
            // is.
            if (mapSize > 0) {
                mapBytes = new byte[mapSize];
                dataStream.getInput().read(mapBytes);
            }
            int itemsSize = dataStream.getInput().readInt();
            byte[] itemBytes = null;
            new StringBuffer("size:").append(itemsSize).toString();
            if (itemsSize > dataStream.getInput().available()) {
                throw new IOException();
            }
            if (itemsSize > 0) {
                itemBytes = new byte[itemsSize];
                dataStream.getInput().read(itemBytes);
            }
            // The change-point list is cleared before refilling, so points of the previous map are
            // dropped even when the new map sends none.
            TileMap.vecPointChange.clear();
            byte pointCount = dataStream.getInput().readByte();
            byte typeMap = 0;
            for (int i = 0; i < pointCount; i++) {
                MovingObject movingObject = new MovingObject();
                movingObject.label = dataStream.getInput().readUTF();
                movingObject.posX = dataStream.getInput().readShort();
                movingObject.posY = dataStream.getInput().readShort();
                movingObject.type = dataStream.getInput().readByte();
                // typeMap becomes 1 if any point has type 1 and stays 0 otherwise; it is passed to
                // loadMapFromBytes.
                if (movingObject.type == 1) {
                    typeMap = movingObject.type;
                }
                TileMap.vecPointChange.add(movingObject);
            }
            short x = dataStream.getInput().readShort();
            short y = dataStream.getInput().readShort();
            // The camera is placed so the arrival point is at screen centre; with a 240 by 320
            // screen and arrival (500, 400), the camera goes to (380, 240).
            MainScreen.worldCamera.setPosition(x - GameLoopCanvas.halfWidth, y - GameLoopCanvas.halfHeight);
            if (WorldScreen.player != null) {
                WorldScreen.player.posX = x;
                WorldScreen.player.posY = y;
                // The pet is moved with the player only while the player is in a dialog.
                if (WorldScreen.player.inDialog && WorldScreen.player.pet != null) {
                    WorldScreen.player.pet.posX = WorldScreen.player.posX;
                    WorldScreen.player.pet.posY = WorldScreen.player.posY;
                }
            }
            // The tiles are built first, then the items are loaded and the boats rebuilt, in that
            // order, after the camera and player position are set.
            GameCanvas.worldTileMap.loadMapFromBytes(mapBytes, typeMap);
            GameCanvas.worldTileMap.loadMapItems(itemBytes);
            GameCanvas.worldTileMap.rebuildBoats();
            MapBackground.init(levelId, 80);
            EntityGroup.mapScenery.removeAll();
            // Scenery is skipped on low-memory devices; otherwise one scenery entry is added when
            // Utils.nextInt(5) is below 3 and mapItemType gives a non-negative type for this
            // level.
            if (!GameMidlet.isLowMemory) {
                byte sceneryType = Utils.nextInt(5) < 3 ? TileMap.mapItemType(levelId) : (byte) -1;
                if (sceneryType >= 0) {
                    EntityGroup.mapScenery.add(new Scenery(sceneryType, (byte) Utils.nextInt(5), 0));
                }
            }
            byte charCount = dataStream.getInput().readByte();
            for (int i = 0; i < charCount; i++) {
                // Each player record is read by readObjectInfo and added only if not already
                // present; one with hp at or below 0 is reset after adding.
                Creature entity = readObjectInfo(dataStream, (byte) 1);
                addObject(entity);
                if (entity.hp <= 0) {
                    entity.resetState();
                }
            }
            byte mapObjectCount = dataStream.getInput().readByte();
            for (int i = 0; i < mapObjectCount; i++) {
                // Map objects are read with centered true, so each sits half a tile right of its
                // tile edge.
                readMapObject(dataStream, true);
            }
            byte monsterCount = dataStream.getInput().readByte();
            for (int i = 0; i < monsterCount; i++) {
                // Monsters are read with centered true and added the same way as players.
                addObject((Monster) readEntity(dataStream, true));
            }
            // For a hidden player, lastCode is 0 when the new map id is greater than the old one
            // and 1 otherwise; going from map 10 to 12 gives 0, from 12 to 10 gives 1. autoStart
            // is set in both cases.
            if (WorldScreen.player != null && WorldScreen.player.isHidden) {
                byte b3 = 1;
                if (mapId > previousMapId) {
                    b3 = 0;
                }
                LoadingScreen.lastCode = b3;
                LoadingScreen.autoStart = true;
            }
            if (WorldScreen.player != null) {
                WorldScreen.player.updateEffects();
            }
            // The attack list is read after all creatures exist, so its targets can be found by
            // id.
            applyAttacks(dataStream);
            GameScene.stage = 0;
            // Boat motion is reset only when battle info of kind 2 holds this map id in its level
            // field.
            if (GameCanvas.worldTileMap != null && GameInfoScreen.battleInfo != null && GameInfoScreen.battleInfo.kind == 2 && GameInfoScreen.battleInfo.level == mapId) {
                GameCanvas.worldTileMap.resetBoatMotion(18, GameCanvas.worldTileMap.pixelHeight - 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1, or a player already waiting, ends the handling with nothing shown; any other
     * status shows the wait message and tells the server the map change is accepted.
     */
    public static void readMapChange(DataStream dataStream) {
        try {
            byte status = dataStream.getInput().readByte();
            if (status == 1 || WorldScreen.player.waiting) {
                return;
            }
            GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
            GameServerClient.getInstance().sendAcceptChangeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an image sent by the server. Types 8, 11, 12, 14 and 30 to 33 carry a name and are
     * cached by name; other types carry a short id that ImageCache.toImageId combines with the
     * type. The rest of the stream is the image data, queued for saving only when
     * ImageCache.isReady and decoded into the cache in either case.
     */
    public final void receiveImage(DataStream dataStream) {
        try {
            byte type = dataStream.getInput().readByte();
            if (type == 14 || type == 12 || type == 11 || type == 8 || type == 30 || type == 31 || type == 32 || type == 33) {
                DataStream dataStream2 = dataStream;
                byte b = type;
                try {
                    String name = dataStream2.getInput().readUTF();
                    // Everything left in the stream is taken as the image, so nothing may follow
                    // the image data in this message.
                    byte[] data = new byte[dataStream2.getInput().available()];
                    dataStream2.getInput().read(data);
                    // The save queue is filled before decoding, so data that fails to decode is
                    // still queued.
                    if (ImageCache.isReady()) {
                        Vitals.namedImageSaveQueue.add(new BlobRecord(name, data));
                    }
                    ImageCache.putImage(b, GameImage.fromBytes(data), name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                short id = dataStream.getInput().readShort();
                byte[] data = new byte[dataStream.getInput().available()];
                dataStream.getInput().read(data);
                // The type and id are folded into one image id, which keys both the save queue
                // record and the cache entry.
                short imageId = ImageCache.toImageId(type, id);
                if (ImageCache.isReady()) {
                    Vitals.imageSaveQueue.add(new BlobRecord(imageId, data));
                }
                ImageCache.putImageById(GameImage.fromBytes(data), imageId);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Closes the dialog and resets the picker screen timer after a character is created.
     */
    public static void onCharCreated() {
        try {
            GameCanvas.closeDialog("ReadMessage createCharInfo");
            GameCanvas.pickerScreen.resetTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a creature only when none with the same id and object type is in the scene; a duplicate
     * is dropped and the one already present is kept.
     */
    private static void addObject(Creature entity) {
        if (Creature.findById(entity.charId, entity.objType) == null) {
            WorldScreen.addCreature(entity);
        } else {
            new StringBuffer("obj co roi ko add ").append(entity.charId).toString();
        }
    }

    /**
     * Stores a name and password from the server as the saved login. When a preview is available,
     * the selection buttons are set up and no login is made; otherwise a login is attempted with
     * true as first argument.
     */
    public static void readLoginRequest(DataStream dataStream) {
        try {
            String name = dataStream.getInput().readUTF();
            String password = dataStream.getInput().readUTF();
            LoginScreen.savedName = name;
            LoginScreen.savedPassword = password;
            if (LoginScreen.hasPreview) {
                LoginScreen.initSelectionButtons();
                return;
            }
            new StringBuffer("---Login  3:").append(name).append(":").append(password).toString();
            GameCanvas.mainScreen.attemptLogin(true, name, password);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

   /**
    * Replays an attack: reads the actor, a direction or skill short and a target count, then per
    * target its id, two ints, value bytes with optional nested buff effects, and finally the hit
    * point. An unknown actor or a count of 0 or less stops at once, leaving the rest unread. Each
    * target's value is applied as it is read, and the hit list goes to the actor through a
    * SkillCast chosen by actor type.
    */
   public static void readAttack(DataStream msg) {
      try {
    	 byte cmd = msg.getInput().readByte();
         int actorId = msg.getInput().readInt();
         
         Creature actor;
         if((actor = Creature.findById(actorId, cmd)) == null) {
        	 return;
         } 
         short dirEncoded = msg.getInput().readShort();
         byte count = msg.getInput().readByte();
         // A count of 0 or less ends the handler; byte values 128 to 255 read as negative and end
         // it too.
         if(count <= 0) {
            return;
         }
         ObjectList hitList = new ObjectList("Readmess atk");
         byte lastTargetType = 0;

         for(int i = 0; i < count; ++i) {
            int Y;
            // lastTargetType keeps the type byte of the last target read; after the loop it alone decides
            // the branch for actor type 1.
            byte cmdTarget = lastTargetType = msg.getInput().readByte();
            int targetId = msg.getInput().readInt();
            // The hit entry keeps the id and type even when the target is not in the scene, so the
            // replay still lists it.
            IndexedEntry hitResult = new IndexedEntry(targetId, cmdTarget);
            int frameIndex = msg.getInput().readInt();
            int duration = msg.getInput().readInt();
            Creature target = Creature.findById(targetId, cmdTarget);
            if(target != null) {
               // The second int goes to setHpOrMp with selector 0, and both ints are stored on the
               // entry through setFrame after the value bytes are read.
               target.setHpOrMp((byte)0, duration);
               // Only an attack made by the main player updates the target panel.
               if(actor.isMainPlayer) {
                  WorldScreen.gameInfoScreen.showTarget(target);
               }
            }

            if(cmd == 0 && cmdTarget == 0 && cmdTarget == 7) {
               Y = msg.getInput().readInt();
               if(target != null) {
                  target.maxHp = Y;
               }
            }

            // A positive count of value bytes follows. Each byte is stored; a value of -1 starts a
            // nested effect with an effect id and a counted buff list, while other values carry no
            // extra data.
            if((Y = msg.getInput().readByte()) > 0) {
               // values and children have the same length, so children[j] is filled only where
               // values[j] is -1 and stays null elsewhere.
               hitResult.values = new int[Y];
               hitResult.children = new SkillEffect[Y];

               for(int j = 0; j < Y; ++j) {
                  hitResult.values[j] = msg.getInput().readByte();
                  if(hitResult.values[j] == -1) {
                     short effectId = msg.getInput().readShort();
                     byte buffCount;
                     // An empty buff list leaves this entry without a nested effect; the rest of
                     // the attack is read on.
                     if((buffCount = msg.getInput().readByte()) <= 0) {
                        continue;
                     }

                     ObjectList affectedList = new ObjectList("Readmess buff");
                     // effectX and effectY stay -1 unless some buff entry has a positive command byte; a
                     // later such entry overwrites an earlier one, so the effect gets the last
                     // pair read.
                     short effectX = -1;
                     short effectY = -1;

                     for(int k = 0; k < buffCount; ++k) {
                        // Each buff entry holds a type, an id and two ints, then a max hp int for
                        // type 0 only, then a command byte.
                        byte objType = msg.getInput().readByte();
                        int objId = msg.getInput().readInt();
                        int frameX = msg.getInput().readInt();
                        int frameY = msg.getInput().readInt();
                        int maxHpValue = -1;
                        // Only buff targets of type 0 carry the extra max hp int.
                        if(objType == 0) {
                        	maxHpValue = msg.getInput().readInt();
                        }

                        byte buffCmd;
                        // The position pair is present only when this byte is positive, so the
                        // entry is 11 bytes longer in that case.
                        if((buffCmd = msg.getInput().readByte()) > 0) {
                           effectX = msg.getInput().readShort();
                           effectY = msg.getInput().readShort();
                        }
                        IndexedEntry affectedTarget;
                        (affectedTarget = new IndexedEntry(objId, objType)).setFrame(frameX, frameY);
                        affectedList.add(affectedTarget);
                        Creature affectedPlayer;
                        // maxHpValue stays -1 for entries without a max hp, so those creatures
                        // keep their own max hp.
                        if((affectedPlayer = Creature.findById(objId, objType)) != null && maxHpValue != -1) {
                        	affectedPlayer.maxHp = maxHpValue;
                        }
                     }

                     // The nested effect is stored at slot j of children, matching the -1 at
                     // values[j].
                     SkillEffect skillEffect = new SkillEffect(effectId, actor, null, (short)-1, affectedList, effectX, effectY);
                     hitResult.children[j] = skillEffect;
                  }
               }
            }

            // Each entry is marked clean and given its two ints before joining the hit list.
            hitResult.dirty = false;
            hitResult.setFrame(frameIndex, duration);
            hitList.add(hitResult);
         }

         // The hit point is read before the empty check, so the whole attack is consumed even when
         // no target entry was built.
         int hitX = msg.getInput().readInt();
         int hitY = msg.getInput().readInt();
         if(hitList.size() == 0) {
            return;
         }

         SkillCast attackInfo;
         // Actors of type 1 use the raw short: a SkillCast with the actor type is built when the
         // last target type is 7 and the actor level is at least 85, such as level 90 against type
         // 7, and a plain one otherwise. Other actors map the short to a skill index by their
         // typeCode and carry the hit point.
         if(actor.objType == 1) {
            new StringBuffer("typeObj_beFire_tam:").append(lastTargetType).append(":").append(dirEncoded).toString();
            if(lastTargetType == 7 && actor.level >= 85) {
               attackInfo = new SkillCast(actor.objType, dirEncoded);
            } else {
               attackInfo = new SkillCast(dirEncoded);
            }
         } else {
            attackInfo = new SkillCast((short)-1, SkillInfo.mapSkillIndexByType(dirEncoded, actor.typeCode));
            attackInfo.posX = hitX;
            attackInfo.posY = hitY;
         }

         // The actor gets the complete hit list only after every target has been read and updated.
         actor.onServerAttack(attackInfo, hitList);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Snaps a type-0 creature to a server position and clears its queued moves. For the main player
    * with no active path, home and destination also become the position, Player.initialized is
    * cleared and the next move is held until 500 ms after the current frame time.
    */
   public static void readPositionSync(DataStream msg) {
      try {
         int objectId = msg.getInput().readInt();
         short x = msg.getInput().readShort();
         short y = msg.getInput().readShort();
         Creature mainPlayer;
         if((mainPlayer = Creature.findById(objectId, (byte)0)) == null) {
            return;
         }

         // The queue is cleared before the position is set, so moves received earlier do not pull
         // the creature away from the corrected point.
         mainPlayer.moveQueue.clear();
         mainPlayer.stopMoving();
         mainPlayer.posX = x;
         mainPlayer.posY = y;
         if(!mainPlayer.isMainPlayer) {
            return;
         }

         // While a path is active, the home and destination points are left unchanged.
         if(mainPlayer.pathActive) {
            return;
         }

         mainPlayer.homeX = x;
         mainPlayer.homeY = y;
         mainPlayer.destX = x;
         mainPlayer.destY = y;
         Player.initialized = false;
         WorldScreen.player.lastMoveTime = GameCanvas.lastFrameTime + 500L;
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles a knock-out report with two creature references. The second creature has its moves
    * cleared and is reset unless in combat. When it is the main player and the map reports no
    * point change, a die-info request is sent, the next request is scheduled 2000 ms later and the
    * death message is built, naming the first creature when it is known and not of type 1.
    */
   public static void readTargetNotify(DataStream msg) {
      try {
         byte targetType = msg.getInput().readByte();
         int targetId = msg.getInput().readInt();
         Creature targetCreature = Creature.findById(targetId, targetType);
         // The first creature is only used for the message text, so a missing one does not stop
         // the handler; only a missing second creature does.
         byte actorType = msg.getInput().readByte();
         int actorId = msg.getInput().readInt();
         Creature actorCreature;
         if((actorCreature = Creature.findById(actorId, actorType)) == null) {
            return;
         }

         actorCreature.moveQueue.clear();
         // A creature still in combat keeps its state and only loses its queued moves.
         if(!actorCreature.isInCombat()) {
        	 actorCreature.resetState();
         }

         // Everything below applies only to the main player and is skipped while the map reports a
         // point change.
         if(GameCanvas.worldTileMap.isPointChange() || !actorCreature.isMainPlayer) {
            return;
         }

         GameServerClient.getInstance().sendRequestDieInfo();
         GameInfoScreen.nextDieInfoRequestTime = GameCanvas.lastFrameTime + 2000L;
         GameInfoScreen.deathMessage = Images.deadMsg;
         // With no known first creature, or one of type 1, the plain dead message stays; otherwise
         // it becomes the creature's name, a space and the knocked-out text.
         if(targetCreature == null || targetType == 1) {
            return;
         }

         GameInfoScreen.deathMessage = new StringBuffer(String.valueOf(targetCreature.displayName)).append(" ").append(Images.knockedOutMsg).toString();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads type, id and respawn time. An unknown creature triggers an info request, by id for type
    * 1 and by type and id otherwise. A visible main player respawns at once, a hidden one stores
    * the time and a pending flag; either way the death dialog flag is cleared, the next die-info
    * request is put 2000 ms ahead and the dialog closed. Other creatures simply respawn.
    */
   public static void readRespawn(DataStream msg) {
      try {
         byte objectType = msg.getInput().readByte();
         int objectId = msg.getInput().readInt();
         int respawnTime = msg.getInput().readInt();
         Creature creature;
         if((creature = Creature.findById(objectId, objectType)) == null) {
            if(objectType == 1) {
               GameServerClient.getInstance().sendMonsterInfo(objectId);
            } else {
               GameServerClient.getInstance().sendOtherPlayerInfo(objectType, objectId);
            }

            return;
         }

         if(creature.isMainPlayer) {
            // A hidden main player does not respawn now; the time is stored and the respawn left
            // pending.
            if(!creature.isHidden) {
               creature.respawn(respawnTime);
            } else {
               creature.spawnTick = respawnTime;
               creature.pendingRespawn = true;
            }

            GameInfoScreen.deathDialogShown = false;
            GameInfoScreen.nextDieInfoRequestTime = GameCanvas.lastFrameTime + 2000L;
            GameCanvas.closeDialog("ReadMessage notify_respawn");
         } else {
            creature.respawn(respawnTime);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Rebuilds the information cells: clears vecAllInfo, refills the tab slots, then reads counted
    * cells of a slot id and three shorts. On small screens, or for slot ids MyInfoTab does not
    * hold, cells go to vecAllInfo; otherwise they replace the matching slot. MyInfoTab.instance
    * runs after all cells are placed.
    */
   public static void readItemList(DataStream msg) {
      try {
         Creature.vecAllInfo.clear();
         MyInfoTab.fillSlots();
         byte count = msg.getInput().readByte();

         for(int i = 0; i < count; ++i) {
            byte slotId = msg.getInput().readByte();
            short S1 = msg.getInput().readShort();
            short S2 = msg.getInput().readShort();
            short heatVal = msg.getInput().readShort();
            Cell cell = new Cell(slotId, S1, S2, heatVal);
            // On small screens every cell goes to the shared list, even for slot ids the tab
            // holds.
            if(GameCanvas.smallScreen || !MyInfoTab.isSlotId(slotId)) {
               Creature.vecAllInfo.add(cell);
            } else {
               MyInfoTab.replaceSlot(cell);
            }
         }

         MyInfoTab.instance();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Dispatches by chat type: 0 shows a dialog with an OK button, 1 a bubble, 2 alert lines plus a
    * system chat entry, 3 a notice, 4 a notify line, 5 a timed dialog and 6 a notice with an
    * index. Types 5 and 6 read extra fields after the text; any other type returns without further
    * reads.
    */
   public static void readChatMessage(DataStream msg) {
      try {
         byte chatType = msg.getInput().readByte();
         String chatText = msg.getInput().readUTF();
         if(chatType == 0) {
            ObjectList menuItems = new ObjectList();
            menuItems.add(new MenuItem(Images.ok, 0, GameCanvas.pickerScreen));
            GameCanvas.showDialog(chatText, menuItems, false, false);
         } else {
            int Z;
            if(chatType == 1) {
               // The open dialog is closed before the bubble is shown.
               GameCanvas.closeDialog("ReadMessage notify_mess");
               Player effectTarget = null;
               // The bubble is tied to the player only while the world screen is showing;
               // elsewhere it gets null.
               if(GameCanvas.currentScreen == GameCanvas.worldScreen && WorldScreen.player != null) {
                  effectTarget = WorldScreen.player;
               }

               GameCanvas.messageBubble.showMessage(chatText, effectTarget, false);
            } else {
               short skillIndex;
               if(chatType == 2) {
            	   // Each newline-separated line becomes its own alert, while the chat log entry
            	   // gets the text with newlines removed.
            	   String[] aLines = Font.split(chatText, "\n");

                  for(int dlgIdx = 0; dlgIdx < aLines.length; ++dlgIdx) {
                     WorldScreen.gameInfoScreen.addAlert(aLines[dlgIdx], "", 0, -1);
                  }

                  Z = 0;
                  String speakerName = Images.systemLabel;
                  String msgText = Font.replace(chatText, "\n", "");
                  long timestamp = GameCanvas.lastFrameTime;
                  short npcIndex = -1;
                  int clanIndex = -1;
                  int flags = 0;
                  int nameColor = ChoiceMenu.frameWidth;
                  int chatColor = -12698050;
                  // The entry is added to Player.chatSystem as an info entry from the system
                  // label, time-stamped with the current frame time.
                  ChatEntry.addToList(npcIndex, Player.chatSystem, ChatEntry.typeInfo, clanIndex, speakerName, msgText, timestamp, nameColor, 6, flags, chatColor);
                  GameCanvas.noticeMenu.instance();
               } else if(chatType == 3) {
                  WorldScreen.gameInfoScreen.showNotice(chatText);
               } else {
                  byte msgFlags;
                  if(chatType == 4) {
                     WorldScreen.gameInfoScreen.addNotify(chatText, 6);
                  } else if(chatType == 5) {
                     skillIndex = msg.getInput().readShort();
                     msgFlags = msg.getInput().readByte();
                     MenuItem dialogButton = new MenuItem();
                     // Flag 0 uses the main screen's dialog button; any other flag keeps the plain
                     // new MenuItem.
                     if(msgFlags == 0) {
                        dialogButton = GameCanvas.mainScreen.dialogButton;
                     }

                     GameCanvas.showTimedDialog(chatText, skillIndex, dialogButton, false);
                  } else {
                     if(chatType != 6) {
                        return;
                     }

                     skillIndex = msg.getInput().readShort();
                     GameCanvas.showNotice(skillIndex, (byte)3, chatText);
                  }
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Subtype 0 sets the chat text shown over a creature; 1 adds a clan chat line and an alert; 3
    * stores a private message in the inbox and raises an alert. Other subtypes read nothing more.
    * The server times in subtypes 1 and 3 are made local by subtracting lastTickTime.
    */
   public final void readClanMessage(DataStream msg) {
      try {
         byte chatSubtype;
         if((chatSubtype = msg.getInput().readByte()) == 0) {
            byte objType = msg.getInput().readByte();
            int objId = msg.getInput().readInt();
            String text = msg.getInput().readUTF();
            Creature creature;
            if((creature = Creature.findById(objId, objType)) != null) {
               creature.chatText = text;
            }
         } else if(chatSubtype == 1) {
            DataStream clanMsg = msg;

            try {
               int senderId = clanMsg.getInput().readInt();
               String senderName = clanMsg.getInput().readUTF();
               String text = clanMsg.getInput().readUTF();
               byte clanRank = clanMsg.getInput().readByte();
               // lastTickTime is server time minus local time, so with lastTickTime 1,000,000 a
               // server stamp of 1,005,000 becomes local time 5,000.
               long timestamp = clanMsg.getInput().readLong() - GameCanvas.lastTickTime;
               ChatMessage sender;
               (sender = new ChatMessage(senderId)).name = senderName;
               ChatEntry.sendMessageTo(sender, (short)0, senderId, senderName, text, clanRank, timestamp, ChoiceMenu.frameWidth);
               GameCanvas.chatWidget.onSelect(1);
               new StringBuffer("levelInClan:").append(clanRank).toString();
               // The clan rank is turned into an alert color through Overlay.mapDirection; the
               // same conversion is used for inbox alerts.
               int clanColor = Overlay.mapDirection(clanRank);
               WorldScreen.gameInfoScreen.addAlert(senderName, new StringBuffer(": ").append(text).toString(), clanColor, 1);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else if(chatSubtype == 3) {
            DataStream clanMsg = msg;

            try {
               int senderId = clanMsg.getInput().readInt();
               String senderName = clanMsg.getInput().readUTF();
               int targetNameColor = clanMsg.getInput().readInt();
               String content = clanMsg.getInput().readUTF();
               String clanName = clanMsg.getInput().readUTF();
               byte clanRank = clanMsg.getInput().readByte();
               long then = clanMsg.getInput().readLong() - GameCanvas.lastTickTime;
               new StringBuffer("--inbox:").append(senderId).append(":").append(senderName).append(":").append(targetNameColor)
               		.append(":").append(content).append("    :     ").append(WorldScreen.player.charId)
               		.append(":").append(WorldScreen.player.displayName).toString();
               // An existing conversation is reused so its message log carries over into the new
               // entry.
               ChatMessage inboxEntry = Player.getPlayerById(senderId);
               boolean inline = false;
               if(inboxEntry == null) {
                  inboxEntry = new ChatMessage(senderId);
                  inline = true;
               }

               inboxEntry.name = senderName;
               // buildMessage is given the current log and its result replaces it, so the new line
               // is added to the earlier ones.
               inboxEntry.messages = ChatEntry.buildMessage((short)0, targetNameColor, content, clanName, clanRank, then, ChoiceMenu.frameWidth, inboxEntry.messages);
               inboxEntry.unread = true;
               // An existing entry is removed and a copy carrying its name, log and unread flag is
               // inserted at the top.
               if(inline) {
                  Player.chatInbox.insert(inboxEntry, 0);
               } else {
                  // re-insert a copy at the top of the inbox
                  ChatMessage cloneMsg;
                  (cloneMsg = new ChatMessage(senderId)).name = inboxEntry.name;
                  cloneMsg.messages = inboxEntry.messages;
                  cloneMsg.unread = true;
                  Player.chatInbox.remove(inboxEntry);
                  Player.chatInbox.insert(cloneMsg, 0);
               }

               // The clan member list, if open, is marked and its scroll range recalculated so the
               // new message can be reached.
               if(GameCanvas.clanMemberList != null) {
                  GameCanvas.clanMemberList.marked = true;
                  GameCanvas.clanMemberList.updateScrollRange();
               }

               if(GameCanvas.privateChatTab != null) {
                  GameCanvas.privateChatTab.onSelect(3);
               }

               int clanColor = Overlay.mapDirection(clanRank);
               WorldScreen.gameInfoScreen.addAlert(content, new StringBuffer(": ").append(clanName).toString(), clanColor, 2);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads an NPC shop: npc id, shop type, name, item count and mode, then one record per item in
    * a layout set by the shop type. Every record ends with two colors and an optional bonus, and
    * potion-style records add a quantity. Null items are skipped, but their trailing fields are
    * still read. The shop then opens as the first tab of tabScreenB.
    */
   public final void readShopNpc(DataStream msg) {
      try {
         short npcId = msg.getInput().readShort();
         byte shopType = msg.getInput().readByte();
         String shopName = msg.getInput().readUTF();
         short itemCount = msg.getInput().readShort();
         byte mode = msg.getInput().readByte();

         ObjectList shopItems = new ObjectList("Readmess shopnpc");
         for(int i = 0; i < itemCount; ++i) {
            // Types 2 and 4 read equipment with statsOnly and no slot list, type 5 reads equipment
            // with statsOnly and a slot list, and every other type reads potion-style items with
            // statsOnly and container kind 2.
            if(shopType != 2 && shopType != 4) {
               if(shopType == 5) {
                  Item equipItem = readEquipItemRef(msg, true, true, false);
                  int firstColor = msg.getInput().readInt();
                  int secondColor = msg.getInput().readInt();
                  // The colors, the bonus byte and its value are read even when no item is
                  // returned, so the stream stays aligned.
                  byte bonusType = msg.getInput().readByte();
                  int bonus = bonusType >= 0 ? msg.getInput().readInt() : 0;
                  if(equipItem != null) {
                     // The min and max damage lines are added only when positive, colored with the
                     // first and second color read after the item.
                     if(equipItem.minDamage > 0) {
                        equipItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(equipItem.minDamage))).toString(), (byte)5, 1, (byte)0, firstColor);
                     }

                     if(equipItem.maxDamage > 0) {
                        equipItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(equipItem.maxDamage))).toString(), (byte)1, 1, (byte)1, secondColor);
                     }

                     // A negative bonus type means no bonus value follows; bonusAmount then keeps
                     // whatever the item already held.
                     if(bonusType >= 0) {
                        equipItem.bonusAmount = bonus;
                     }

                     if(equipItem.bonusAmount > 0) {
                        equipItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(equipItem.bonusAmount))).toString(), (byte)0, 1, bonusType, secondColor);
                     }

                     shopItems.add(equipItem);
                  }
               } else {
                  // Potion-style records use the same detail lines as equipment and also carry a
                  // quantity short, read before the null check to keep the stream aligned.
                  Item shopItem = readItemUnit(msg, true, false, (byte)2, false);
            	  int someColor = msg.getInput().readInt();
                  int secondColor = msg.getInput().readInt();
                  byte bonusType = msg.getInput().readByte();
                  int bonus = bonusType >= 0 ? msg.getInput().readInt() : 0;
                  short quantity = msg.getInput().readShort();
                  if(shopItem != null) {
                     if(shopItem.minDamage > 0) {
                    	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.minDamage))).toString(), (byte)5, 1, (byte)0, someColor);
                     }

                     if(shopItem.maxDamage > 0) {
                    	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.maxDamage))).toString(), (byte)1, 1, (byte)1, secondColor);
                     }

                     if(bonusType >= 0) {
                    	 shopItem.bonusAmount = bonus;
                     }

                     if(shopItem.bonusAmount > 0) {
                    	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.bonusAmount))).toString(), (byte)0, 1, bonusType, secondColor);
                     }

                     shopItem.quantity = quantity;
                     shopItems.add(shopItem);
                  }
               }
            } else {
               Item shopItem = readEquipItemRef(msg, true, false, false);
               int someColor = msg.getInput().readInt();
               int secondColor = msg.getInput().readInt();
               byte bonusType = msg.getInput().readByte();
               int bonus = bonusType >= 0 ? msg.getInput().readInt() : 0;
               if(shopItem != null) {
                  if(shopItem.minDamage > 0) {
                	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.minDamage))).toString(), (byte)5, 1, (byte)0, someColor);
                  }

                  if(shopItem.maxDamage > 0) {
                	  shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.maxDamage))).toString(), (byte)1, 1, (byte)1, secondColor);
                  }

                  if(bonusType >= 0) {
                	  shopItem.bonusAmount = bonus;
                  }

                  if(shopItem.bonusAmount > 0) {
                	  shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.bonusAmount))).toString(), (byte)0, 1, bonusType, secondColor);
                  }

                  shopItems.add(shopItem);
               }
            }
         }

         ObjectList tabs = new ObjectList("Readmess shopnpc2");
         // The shop menu is made with 2 as its third argument and the shop type and npc id read at
         // the start.
         NpcShopMenu shopMenu = new NpcShopMenu(shopName, shopItems, (byte)2, shopType, npcId);
         // The five static shop options are rebuilt for each shop so they act on this menu.
         NpcShopMenu.buyOption = new MenuItem(Images.buy, 2, shopMenu);
         NpcShopMenu.sellOption = new MenuItem(Images.buyShort, 3, shopMenu);
         NpcShopMenu.tradeOption = new MenuItem(Images.sellShort, 5, shopMenu);
         NpcShopMenu.inspectOption = new MenuItem(Images.sellAll, 6, shopMenu);
         NpcShopMenu.dropOption = new MenuItem(Images.discard, 7, shopMenu);
         tabs.add(shopMenu);
         // Mode 1 pairs the shop with the clan tab and sets the inventory tab mode to 1; any other
         // mode pairs it with the inventory tab in mode 2.
         if(mode == 1) {
            tabs.add(GameCanvas.clanTab);
            GameCanvas.inventoryTab.mode = (byte)1;
         } else {
            tabs.add(GameCanvas.inventoryTab);
            GameCanvas.inventoryTab.mode = (byte)2;
         }

         GameCanvas.tabScreenB.setTabs(tabs);
         GameCanvas.tabScreenB.selectedIndex = 0;
         GameCanvas.tabScreenB.open(GameCanvas.worldScreen);
         MainScreen.setState((byte)0);
         // The screen state is set after open, then the tab screen and shop timers are reset.
         GameCanvas.tabScreenB.state = mode;
         GameCanvas.tabScreenB.resetTimer();
         shopMenu.resetTimer();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

    // For each template the server's version is compared with the stored one:
    // a differing version requests fresh data, an equal one loads the cached record.
    public static void loadTemplates(DataStream dataStream) {
        try {
            // Versions arrive in a fixed order: item, potion, attribute, skill, monster, one
            // ignored short, quest item, char part, table map, quest object, effect, default
            // skill, passive skill, char image and misc. Each request code equals the onDataPacket
            // case that parses and stores the reply.
            short itemTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Item_Template:").append(itemTemplate).append("!=").append(GameServerClient.itemVersion).toString();
            if (itemTemplate != GameServerClient.itemVersion) {
                // The version field is updated at once, before the requested data arrives.
                GameServerClient.itemVersion = itemTemplate;
                GameServerClient.getInstance().requestData((byte) 0);
            } else {
                // An equal version reloads the stored record; loaders get false here and true when
                // onDataPacket parses fresh data.
                DataInputStream input = RecordStorage.openStream("dataItem");
                GameItem.loadItemList(input, false);
            }

            short potionTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Potion_Template:").append(potionTemplate).append("!=").append(GameServerClient.potionVersion).toString();
            if (potionTemplate != GameServerClient.potionVersion) {
                GameServerClient.potionVersion = potionTemplate;
                GameServerClient.getInstance().requestData((byte) 1);
            } else {
                DataInputStream input = RecordStorage.openStream("dataPotion");
                Potion.loadPotions(input, false);
            }

            short attributeTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Attribute_Template:").append(attributeTemplate).append("!=").append(GameServerClient.nameAttributeVersion).toString();
            if (attributeTemplate != GameServerClient.nameAttributeVersion) {
                GameServerClient.nameAttributeVersion = attributeTemplate;
                GameServerClient.getInstance().requestData((byte) 2);
            } else {
                DataInputStream input = RecordStorage.openStream("dataNameAttribute");
                Item.loadNameTable(input, false);
            }

            short skillTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template:").append(skillTemplate).append("!=").append(GameServerClient.skillVersion).toString();
            if (skillTemplate != GameServerClient.skillVersion) {
                GameServerClient.skillVersion = skillTemplate;
                // Skill data is requested for the player's class, or for class 2 when no player
                // exists yet.
                if (WorldScreen.player != null) {
                    GameServerClient.getInstance().requestSkillData(WorldScreen.player.typeCode);
                } else {
                    GameServerClient.getInstance().requestSkillData((byte) 2);
                }
            } else {
                DataInputStream input = RecordStorage.openStream("dataSkill");
                SkillInfo.loadDataSkill(input, false);
            }

            short monsterTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Monster_Template:").append(monsterTemplate).append("!=").append(GameServerClient.monsterVersion).toString();
            if (monsterTemplate != GameServerClient.monsterVersion) {
                GameServerClient.monsterVersion = monsterTemplate;
                GameServerClient.getInstance().requestData((byte) 4);
            } else {
                DataInputStream input = RecordStorage.openStream("dataMon");
                Input.loadAll(input, false);
            }

            // The sixth version short is read and discarded, and its dataReceived slot is marked
            // done without any request.
            dataStream.getInput().readShort();
            GameServerClient.getInstance().dataReceived[5] = true;

            // The quest version is kept in questItemVersion, the version stored as "verdataQuestItem".
            short questTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Quest_Template:").append(questTemplate).append("!=").append(GameServerClient.questItemVersion).toString();
            if (questTemplate != GameServerClient.questItemVersion) {
                GameServerClient.questItemVersion = questTemplate;
                GameServerClient.getInstance().requestData((byte) 6);
            } else {
                DataInputStream input = RecordStorage.openStream("dataQuestItem");
                QuestItem.loadQuestItems(input, false);
            }

            short charPartTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   ChrPart_Template:").append(charPartTemplate).append("!=").append(GameServerClient.charPartVersion).toString();
            if (charPartTemplate != GameServerClient.charPartVersion) {
                GameServerClient.charPartVersion = charPartTemplate;
                GameServerClient.getInstance().requestData((byte) 7);
            } else {
                DataInputStream input = RecordStorage.openStream("charPart");
                CharPartLoader.loadCharPartsVersion(input, false);
            }

            short tableMapTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   TableMap_Template:").append(tableMapTemplate).append("!=").append(GameServerClient.tableMapVersion).toString();
            if (tableMapTemplate != GameServerClient.tableMapVersion) {
                GameServerClient.tableMapVersion = tableMapTemplate;
                GameServerClient.getInstance().requestData((byte) 8);
            } else {
                DataInputStream input = RecordStorage.openStream("tablemap");
                TileMap.loadMapTable(input, false);
            }

            short objQuestTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   objQuest_Template:").append(objQuestTemplate).append("!=").append(GameServerClient.questObjectVersion).toString();
            if (objQuestTemplate != GameServerClient.questObjectVersion) {
                GameServerClient.questObjectVersion = objQuestTemplate;
                GameServerClient.getInstance().requestData((byte) 9);
            } else {
                DataInputStream input = RecordStorage.openStream("dataObjQuest");
                QuestEntry.loadQuests(input, false);
            }

            short effTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Eff_Template:").append(effTemplate).append("!=").append(GameServerClient.effectVersion).toString();
            if (effTemplate != GameServerClient.effectVersion) {
                GameServerClient.effectVersion = effTemplate;
                GameServerClient.getInstance().requestData((byte) 10);
            } else {
                DataInputStream input = RecordStorage.openStream("dataEff");
                Item.loadEffectTable(input, false);
            }

            short skillDefaultTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template_Default:").append(skillDefaultTemplate).append("!=").append(GameServerClient.defaultSkillVersion).toString();
            if (skillDefaultTemplate != GameServerClient.defaultSkillVersion) {
                GameServerClient.defaultSkillVersion = skillDefaultTemplate;
                GameServerClient.getInstance().requestData((byte) 11);
            } else {
                DataInputStream input = RecordStorage.openStream("dataSkill_default");
                SkillInfo.loadDataSkillDefault(input, false);
            }

            short skillPassiveTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   Skill_Template_Passive:").append(skillPassiveTemplate).append("!=").append(GameServerClient.passiveSkillVersion).toString();
            if (skillPassiveTemplate != GameServerClient.passiveSkillVersion) {
                GameServerClient.passiveSkillVersion = skillPassiveTemplate;
                GameServerClient.getInstance().requestData((byte) 12);
            } else {
                DataInputStream input = RecordStorage.openStream("dataSkill_passive");
                SkillInfo.loadDataSkillPassive(input, false);
            }

            short charImageTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   ChrImage_Template:").append(charImageTemplate).append("!=").append(GameServerClient.charImageVersion).toString();
            if (charImageTemplate != GameServerClient.charImageVersion) {
                GameServerClient.charImageVersion = charImageTemplate;
                GameServerClient.getInstance().requestData((byte) 13);
            } else {
                DataInputStream input = RecordStorage.openStream("datacharImage");
                CharPartLoader.loadCharImageVersion(input, false);
            }

            short miscTemplate = dataStream.getInput().readShort();
            new StringBuffer("---cmd -10   misc_Template:").append(miscTemplate).append("!=").append(GameServerClient.miscVersion).toString();
            if (miscTemplate != GameServerClient.miscVersion) {
                GameServerClient.miscVersion = miscTemplate;
                GameServerClient.getInstance().requestData((byte) 14);
            } else {
                DataInputStream input = RecordStorage.openStream("datamisc");
                GameServerClient.readServerData(input, false);
            }

            // Only while the main screen is current does the check mark the connection and start a
            // login, using the typed name or the saved one when the field is empty.
            if (GameCanvas.currentScreen == GameCanvas.mainScreen) {
                LoginScreen.connected = true;
                GameCanvas.closeDialog("ReadMessage check_version_game_data()");
                if (GameCanvas.mainScreen.nameField.getText().length() > 0) {
                    GameCanvas.mainScreen.attemptLogin(false, GameCanvas.mainScreen.nameField.getText(), GameCanvas.mainScreen.passwordField.getText());
                } else {
                    GameCanvas.mainScreen.attemptLogin(false, LoginScreen.savedName, LoginScreen.savedPassword);
                }
            }

            LoadingScreen.playing = true;
            // serverVersion is reset to 0 before the optional trailing short, so a message without
            // it leaves 0; that value decides the optional tag, gift and battle fields read
            // elsewhere.
            GameMidlet.serverVersion = 0;
            try {
                GameMidlet.serverVersion = dataStream.getInput().readShort();
            } catch (Exception e) {}

            GameCanvas.closeDialog("check version data");
            new StringBuffer("---cmd -10 end:  ").append(GameMidlet.serverVersion).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a data reply selected by its type byte. Types 0 to 4, 6 to 14 and 20 take the rest
     * of the stream as one buffer, parse it with the matching loader and store the same bytes
     * under the record name that loadTemplates reads back. Type 5 is ignored, 21 sets the clock
     * offset, and any other type reads nothing more.
     */
    public final void onDataPacket(DataStream data) {
        try {
            new StringBuffer("-----------size getdata:").append(data.getInput().available()).toString();
            byte type = data.getInput().readByte();
            new StringBuffer("-typedata:").append(type).toString();
            switch (type) {
                case 0:
                    try {
                        DataStream stream = data;
                        // The remaining bytes are copied into a buffer first, so the stored record
                        // holds exactly the bytes the loader parsed.
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        GameItem.loadItemList(input, true);
                        // The save follows the parse, so a parse that throws skips the save and
                        // the old record stays in storage.
                        RecordStorage.saveBytes(buffer, "dataItem");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 1:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Potion.loadPotions(input, true);
                        RecordStorage.saveBytes(buffer, "dataPotion");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 2:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Item.loadNameTable(input, true);
                        RecordStorage.saveBytes(buffer, "dataNameAttribute");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 3:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        SkillInfo.loadDataSkill(input, true);
                        RecordStorage.saveBytes(buffer, "dataSkill");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 4:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Input.loadAll(input, true);
                        RecordStorage.saveBytes(buffer, "dataMon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 5:
                    return;
                case 6:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        QuestItem.loadQuestItems(input, true);
                        RecordStorage.saveBytes(buffer, "dataQuestItem");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 7:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        CharPartLoader.loadCharPartsVersion(input, true);
                        RecordStorage.saveBytes(buffer, "charPart");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 8:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        TileMap.loadMapTable(input, true);
                        RecordStorage.saveBytes(buffer, "tablemap");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 9:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        QuestEntry.loadQuests(input, true);
                        RecordStorage.saveBytes(buffer, "dataObjQuest");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 10:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        Item.loadEffectTable(input, true);
                        RecordStorage.saveBytes(buffer, "dataEff");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 11:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        SkillInfo.loadDataSkillDefault(input, true);
                        RecordStorage.saveBytes(buffer, "dataSkill_default");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 12:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        SkillInfo.loadDataSkillPassive(input, true);
                        RecordStorage.saveBytes(buffer, "dataSkill_passive");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 13:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        CharPartLoader.loadCharImageVersion(input, true);
                        RecordStorage.saveBytes(buffer, "datacharImage");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 14:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        GameServerClient.readServerData(input, true);
                        RecordStorage.saveBytes(buffer, "datamisc");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 20:
                    try {
                        DataStream stream = data;
                        byte[] buffer = new byte[stream.getInput().available()];
                        stream.getInput().read(buffer);
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
                        DataInputStream input = new DataInputStream(byteStream);
                        // Boss data is parsed with false, unlike the template cases, and is stored
                        // as databoss.
                        BossMonster.loadBossData(input, false);
                        RecordStorage.saveBytes(buffer, "databoss");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 21:
                    // lastTickTime becomes server time minus local frame time; server time
                    // 1,000,000 at local time 200,000 gives 800,000, which other handlers subtract
                    // from server stamps.
                    long serverTime = data.getInput().readLong();
                    GameCanvas.lastTickTime = serverTime - GameCanvas.lastFrameTime;
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a screen position, a title and counted options of text plus a value byte kept in
     * actionParam, then shows them in the secondary menu. The final byte enables auto-close when
     * non-zero.
     */
    public static void openDialog(DataStream data) {
        try {
            short dialogX = data.getInput().readShort();
            short dialogY = data.getInput().readShort();
            String title = data.getInput().readUTF();
            byte optionCount = data.getInput().readByte();
            ObjectList options = new ObjectList("Readmess opendialog");
            for (int i = 0; i < optionCount; i++) {
                String optionText = data.getInput().readUTF();
                byte optionValue = data.getInput().readByte();
                MenuItem menuItem = new MenuItem(optionText, null);
                menuItem.actionParam = optionValue;
                options.add(menuItem);
            }
            byte autoClose = data.getInput().readByte();
            GameCanvas.secondaryMenu.show(options, title, dialogX, dialogY, (byte) 2, 0, true, autoClose != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets balances from a type byte and two ints: type 1 writes the alt gold and gem balances,
     * any other type writes gold and gem and then reads a third int for coins.
     */
    public static void readStatBonuses(DataStream data) {
        try {
            byte statType = data.getInput().readByte();
            int firstValue = data.getInput().readInt();
            int secondValue = data.getInput().readInt();
            if (statType == 1) {
                Player.altGoldBalance = firstValue;
                Player.altGemBalance = secondValue;
            } else {
                Player.goldBalance = firstValue;
                Player.gemBalance = secondValue;
                Player.coinBalance = data.getInput().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// Reads a full container listing (action 0), a single added or replaced item (action 1)
	// or a removed item (action 2) for the container selected by the given type.
	public final void readContainer ( final DataStream stream, final byte type ) {
		try {
			final byte action;
			// For action 0, type 1 stores the alt balances and skips equipment and fashion; type 0
			// also reads coins; type 4 skips equipment, quest items and fashion. Other types read
			// equipment, potions, equipment items, quest items and fashion.
			if ( ( action = stream.getInput().readByte() ) == 0 ) {
				final int firstValue = stream.getInput().readInt();
				final int secondValue = stream.getInput().readInt();
				if ( type != 1 ) {
					if ( type == 0 ) {
						Player.coinBalance = stream.getInput().readInt();
					}
					Player.goldBalance = firstValue;
					Player.gemBalance = secondValue;
					if ( type != 4 ) {
						// The equipped list is rebuilt from scratch, each item read with its index
						// as slot.
						final byte equipCount = stream.getInput().readByte();
						Player.equip.clear();
						for ( int i = 0; i < equipCount; ++i ) {
							final GameItem equipItem = readEquipItem ( stream, i, true, true );
							Player.equip.add ( equipItem );
						}
					}
				} else {
					Player.altGoldBalance = firstValue;
					Player.altGemBalance = secondValue;
				}
				// tableForType maps 1 to the clan inventory, 4 to the chest and any other type to
				// the inventory, so clearing here empties only the chosen table.
				tableForType ( type ).clear();
				final short potionCount = stream.getInput().readShort();
				for ( int i = 0; i < potionCount; ++i ) {
					final Potion potion;
					// Null potions are skipped, but each read still consumes its record.
					if ( ( potion = readItemUnit ( stream, false, false, type, true ) ) != null ) {
						tableForType ( type ).add ( potion );
						if ( type == 0 ) {
							// Only the player's own inventory refreshes the auto-use items.
							Player.replaceAutoItem ( potion );
						}
					}
				}
				final short equipItemCount = stream.getInput().readShort();
				for ( int i = 0; i < equipItemCount; ++i ) {
					final GameItem equipItem;
					if ( ( equipItem = readEquipItemRef ( stream, false, false, true ) ) != null ) {
						tableForType ( type ).add ( equipItem );
					}
				}
				if ( type != 4 ) {
					final short questItemCount = stream.getInput().readShort();
					for ( int i = 0; i < questItemCount; ++i ) {
						final QuestItem questItem;
						if ( ( questItem = readSimpleItem ( stream ) ) != null ) {
							tableForType ( type ).add ( questItem );
						}
					}
				}
				if ( type != 1 && type != 4 ) {
					final byte secondaryCount = stream.getInput().readByte();
					// Fashion is cleared and refilled the same way as the equipped list.
					Player.fashion.clear();
					for ( int i = 0; i < secondaryCount; ++i ) {
						final GameItem equipItem = readEquipItem ( stream, i, true, true );
						Player.fashion.add ( equipItem );
					}
				}
			} else if ( action == 1 ) {
				final byte itemKind;
				if ( ( itemKind = stream.getInput().readByte() ) == 1 ) {
					final Potion potion;
					if ( ( potion = readItemUnit ( stream, false, true, type, true ) ) == null ) {
						return;
					}
					final Item existing;
					// Potions match on kind 4, itemId and variant; a match is replaced in place so
					// its position in the table is kept.
					if ( ( existing = Item.findExact ( ( byte ) 4, potion.itemId, potion.variant, tableForType ( type ) ) ) == null ) {
						tableForType ( type ).add ( potion );
					} else {
						tableForType ( type ).set ( potion, tableForType ( type ).indexOf ( existing ) );
					}
					if ( type == 0 ) {
						Player.replaceAutoItem ( potion );
					}
				} else if ( itemKind == 2 ) {
					final GameItem equipItem;
					if ( ( equipItem = readEquipItemRef ( stream, false, false, true ) ) == null ) {
						return;
					}
					final GameItem existing;
					// Equipment matches on kind 3 and variant only, so an item with a new variant
					// is appended.
					if ( ( existing = ( GameItem ) Item.findByKind ( ( byte ) 3, equipItem.variant, tableForType ( type ) ) ) == null ) {
						tableForType ( type ).add ( equipItem );
					} else {
						tableForType ( type ).set ( equipItem, tableForType ( type ).indexOf ( existing ) );
					}
				} else if ( itemKind == 3 ) {
					final QuestItem questItem;
					if ( ( questItem = readSimpleItem ( stream ) ) == null ) {
						return;
					}
					final Item existing;
					// Quest items match on kind 6, itemId and variant, the same rule as potions.
					if ( ( existing = Item.findExact ( ( byte ) 6, questItem.itemId, questItem.variant, tableForType ( type ) ) ) == null ) {
						tableForType ( type ).add ( questItem );
					} else {
						tableForType ( type ).set ( questItem, tableForType ( type ).indexOf ( existing ) );
					}
				}
			} else if ( action == 2 ) {
				// A removal carries a kind byte, an item id and one byte that is skipped; a kind
				// that encodeType maps below 0 removes nothing.
				final byte kindByte = stream.getInput().readByte();
				final short itemId = stream.getInput().readShort();
				stream.getInput().readByte();
				final byte encodedType;
				if ( ( encodedType = Item.encodeType ( kindByte ) ) >= 0 ) {
					Item.removeMatching ( encodedType, itemId, tableForType ( type ), type );
				}
			}
			// For the chest, a full listing also opens a two-tab screen of the chest in mode 4 and
			// the inventory in mode 5.
			if ( type == 4 ) {
				try {
					if ( action == 0 ) {
						final ObjectList entries = new ObjectList ( "Readmess shopnpc2" );
						GameCanvas.chestTab.reset();
						entries.add ( GameCanvas.chestTab );
						GameCanvas.chestTab.mode = ( byte ) 4;
						GameCanvas.inventoryTab.reset();
						entries.add ( GameCanvas.inventoryTab );
						GameCanvas.inventoryTab.mode = ( byte ) 5;
						GameCanvas.tabScreenB.setTabs ( entries );
						GameCanvas.tabScreenB.selectedIndex = 0;
						GameCanvas.tabScreenB.open ( GameCanvas.worldScreen );
						MainScreen.setState ( ( byte ) 0 );
						GameCanvas.tabScreenB.resetTimer();
						if ( GameCanvas.chestTab != null ) {
							GameCanvas.chestTab.resetTimer();
						}
					}
				} catch ( Exception e ) { e.printStackTrace(); }
			}
			// TabScreen.dirty is set after every action, including unknown ones.
			TabScreen.dirty = true;
		} catch ( Exception e ) { e.printStackTrace(); }
	}

	private static ObjectList tableForType ( final byte type ) {
		// Maps a container type to its table: 1 is the clan inventory, 4 the chest, and any other
		// value the inventory.
		return ( type == 1 ) ? Player.clanInventory : ( type == 4 ) ? Player.chest : Player.inventory;
	}

	/**
	 * Reads a quest item record of instance id, template id and amount. An unknown template,
	 * looked up by its decimal string, gives null; otherwise a kind-6 QuestItem copies the
	 * template data with the received amount.
	 */
	private static QuestItem readSimpleItem ( final DataStream stream ) {
		QuestItem questItem = null;
		try {
			final short instanceId = stream.getInput().readShort();
			final short templateId = stream.getInput().readShort();
			final short amt = stream.getInput().readShort();
			final QuestItem item;
			if ( ( item = ( QuestItem ) Item.questItemTemplates.get ( new StringBuffer().append ( templateId ).toString() ) ) == null ) {
				return null;
			}
			questItem = new QuestItem ( ( byte ) 6, templateId, instanceId );
			questItem.setItemData ( item.spriteIndex, item.name, item.enchantment, item.extraInfo, item.description, item.category, amt, item.minDamage, item.maxDamage );
			questItem.showDescription ( item.description, false );
		} catch ( Exception e ) { e.printStackTrace(); }
		return questItem;
	}

	/**
	 * Reads one potion-style item. With statsOnly the header is class id, wear and charge;
	 * otherwise it is object id, class id, ref id and a match byte, with an enchant int after the
	 * attribute lists. Three counted lists, an optional byte and an optional tag follow. Returns
	 * null on a negative class id or on any read failure.
	 */
	private static Potion readItemUnit ( final DataStream stream, final boolean statsOnly, final boolean trailingFlag, final byte containerKind, final boolean debugInfo ) {
		Potion potion = null;
		try {
			short objectId = -1;
			short refId = 0;
			int wear = 0;
			int charge = 0;
			int enchant = 0;
			byte matchMode = 1;
			short classId;
			if ( statsOnly ) {
				classId = stream.getInput().readShort();
				wear = stream.getInput().readInt();
				charge = stream.getInput().readInt();
			} else {
				objectId = stream.getInput().readShort();
				classId = stream.getInput().readShort();
				refId = stream.getInput().readShort();
				// Container kind 3 sends no match byte and uses 0; every other kind reads it.
				if ( containerKind == 3 ) {
					matchMode = 0;
				} else {
					matchMode = stream.getInput().readByte();
				}
			}
			// A negative class id returns null at once, so the attribute lists of that record are
			// not read.
			if ( classId < 0 ) return null;

			// The counts are signed bytes; a count of 128 or more is negative, the array creation
			// throws and the catch returns null.
			final byte cellCount = stream.getInput().readByte();
			final Cell[] cells = new Cell[cellCount];
			for ( int i = 0; i < cellCount; ++i ) {
				final byte cellFlag = stream.getInput().readByte();
				final short cellVal = stream.getInput().readShort();
				cells[i] = new Cell ( cellFlag, cellVal );
			}

			final byte constCount = stream.getInput().readByte();
			final ItemRecord[] consts = new ItemRecord[constCount];
			for ( int j = 0; j < constCount; ++j ) {
				final short cx = stream.getInput().readShort();
				final short cy = stream.getInput().readShort();
				final short cz = stream.getInput().readShort();
				consts[j] = new ItemRecord ( cx, cy, cz );
			}

			final byte offsetCount = stream.getInput().readByte();
			final Cell[] offsets = new Cell[offsetCount];
			for ( int k = 0; k < offsetCount; ++k ) {
				final byte box = stream.getInput().readByte();
				final byte slot = stream.getInput().readByte();
				final short sr = stream.getInput().readShort();
				offsets[k] = new Cell ( box, slot, sr );
			}

			if ( !statsOnly ) enchant = stream.getInput().readInt();
			// The trailing byte is read only to keep the stream aligned.
			if ( trailingFlag ) {
				stream.getInput().readByte();
			}

			String tag = "";
			if ( debugInfo ) {
				try {
					// The optional trailing text is read only when GameMidlet.state is above 6,
					// so sender and client must agree on that value or the stream falls out of
					// step. Any failure here is ignored and the tag stays empty.
					if ( GameMidlet.serverVersion > 6 ) tag = stream.getInput().readUTF();
				} catch ( Exception ex ) {}
			}

			// A hidden template has its details copied and a description built from the lists;
			// otherwise a bare potion with stats and attributes is added to potionList.
			final Item catalogItem = Potion.forId ( classId );
			if ( !catalogItem.hidden ) {
				( potion = new Potion ( ( byte ) 4, classId, objectId, statsOnly ) ).setStats ( refId, wear, charge, enchant, matchMode, tag );
				potion.setAttrs ( cells, consts, offsets );
				Potion.potionList.add ( potion );
			} else {
				( potion = new Potion ( ( byte ) 4, classId, objectId ) ).setDetails ( catalogItem.spriteIndex, catalogItem.name, catalogItem.enchantment, catalogItem.extraInfo, catalogItem.description, catalogItem.category, catalogItem.duration, catalogItem.maxUses, catalogItem.cooldown, catalogItem.altIconIndex );
				potion.setStats ( refId, wear, charge, enchant, matchMode, tag );
				// identified copies statsOnly only for potions built from a hidden template.
				potion.identified = statsOnly;
				potion.setAttrs ( cells, consts, offsets );
				potion.describe ( catalogItem.description, cells, consts, offsets );
			}

			// For the player's inventory, each skill slot holding the same type and item id is
			// pointed at the new object and its button retargeted, so hotkeys follow the refreshed
			// item.
			if ( containerKind == 0 ) {
				for ( int l = 0; l < Player.skillSlots.length; ++l ) {
					if ( Player.skillSlots[l].current != null && Player.skillSlots[l].current.type == potion.type && Player.skillSlots[l].current.itemId == potion.itemId ) {
						Player.skillSlots[l].setCurrent ( potion );
						GameInfoScreen.slotButtons[l].setTarget ( Player.skillSlots[l] );
						potion.updated = true;
					}
				}
			}
		} catch ( Exception e ) { e.printStackTrace(); }
		return potion;
	}

	/**
	 * Reads an equipped or fashion item for a given slot: class id, three counted attribute lists,
	 * four bytes and an optional tag. The slot becomes the item's third constructor argument, and
	 * extra gets a mapped position. Returns null for a negative class id or a failed read.
	 */
	private GameItem readEquipItem ( final DataStream stream, final int slot, final boolean trailing, final boolean debugInfo ) {
		GameItem equipItem = null;
		try {
			final short classId;
			// A negative class id returns null, leaving the rest of that record unread.
			if ( ( classId = stream.getInput().readShort() ) < 0 ) {
				return null;
			}
			final byte cellCount = stream.getInput().readByte();
			final Cell[] cells = new Cell[cellCount];
			for ( int i = 0; i < cellCount; ++i ) {
				final byte cellFlag = stream.getInput().readByte();
				final short cellVal = stream.getInput().readShort();
				cells[i] = new Cell ( cellFlag, cellVal );
			}

			final byte constCount = stream.getInput().readByte();
			final ItemRecord[] consts = new ItemRecord[constCount];
			for ( int j = 0; j < constCount; ++j ) {
				final short cx = stream.getInput().readShort();
				final short cy = stream.getInput().readShort();
				final short cz = stream.getInput().readShort();
				consts[j] = new ItemRecord ( cx, cy, cz );
			}

			final byte offsetCount = stream.getInput().readByte();
			final Cell[] offsets = new Cell[offsetCount];
			for ( int k = 0; k < offsetCount; ++k ) {
				final byte box = stream.getInput().readByte();
				final byte offsetSlot = stream.getInput().readByte();
				final short sr = stream.getInput().readShort();
				offsets[k] = new Cell ( box, offsetSlot, sr );
			}

			// These four fields are single bytes here, while readEquipItemRef also reads
			// a price int.
			final byte stackCount = stream.getInput().readByte();
			final byte usedCount = stream.getInput().readByte();
			final byte maxCount = stream.getInput().readByte();
			final byte grade = stream.getInput().readByte();

			String tag = "";
			if ( debugInfo ) {
				try {
					// The tag is read only when serverVersion is above 6; a failed tag read is
					// printed here and the tag stays empty.
					if ( GameMidlet.serverVersion > 6 ) tag = stream.getInput().readUTF();
				} catch ( Exception e ) { e.printStackTrace(); }
			}

			final Item catalogItem = GameItem.fromId ( classId );
			// A hidden template supplies details and its damage and price values; otherwise zeros
			// are used and the item is added to GameItem.items.
			if ( !catalogItem.hidden ) {
				( equipItem = new GameItem ( ( byte ) 3, classId, ( short ) slot ) ).setStats ( 0, 0, 0, stackCount, usedCount, maxCount, grade, tag );
				equipItem.setAttrs ( cells, consts, offsets );
				GameItem.items.add ( equipItem );
			} else {
				( equipItem = new GameItem ( ( byte ) 3, classId, ( short ) slot ) ).setDetails ( catalogItem.spriteIndex, catalogItem.name, catalogItem.description, catalogItem.power, catalogItem.enchantment, catalogItem.rank, catalogItem.iconId, catalogItem.weight, catalogItem.subtype );
				equipItem.setStats ( catalogItem.minDamage, catalogItem.maxDamage, catalogItem.price, stackCount, usedCount, maxCount, grade, tag );
				equipItem.setAttrs ( cells, consts, offsets );
				equipItem.describeCompact ( cells, consts, offsets );
			}

			// Slots map 0 to 2, 1 to 1, 2 to 3, 3 to 0, 4 to 4, 5 to 5, 6 to 6 and 7 to 7; any
			// other slot gives -1, so slot 9 gives -1.
			equipItem.extra = ( short ) ( ( slot == 0 ) ? 2 : ( slot == 1 ) ? 1 : ( slot == 2 ) ? 3 : ( slot == 3 ) ? 0 : ( slot == 4 ) ? 4 : ( slot == 5 ) ? 5 : ( ( slot == 6 ) ? 6 : ( ( slot == 7 ) ? 7 : -1 ) ) );


			// An equipped item of item type 2 copies its rarity onto the clan of the player,
			// but only when both the player and its clan are non-null.
			if ( trailing && catalogItem.subtype == 2 && WorldScreen.player != null && WorldScreen.player.clanInfo != null ) WorldScreen.player.clanInfo.rarity = catalogItem.iconId;
		} catch ( Exception e ) { new StringBuffer().append ( "Err readUpdateItemEquip:" ).append ( equipItem.name ).toString(); e.printStackTrace(); }
		return equipItem;
	}

	/**
	 * Reads an equipment record in one of two layouts. With statsOnly the header is class id and
	 * two damage ints, followed by three count bytes; otherwise it is object id and class id,
	 * followed by a byte, a price int and three bytes. trailingFlag adds a comma-separated slot id
	 * string, and debugInfo adds a tag when serverVersion is above 6.
	 */
	private static GameItem readEquipItemRef ( final DataStream stream, final boolean statsOnly, final boolean trailingFlag, final boolean debugInfo ) {
		GameItem equipItem = null;
		try {
			short objectId = -1;

			int minDamage = 0;
			int maxDamage = 0;
			int price = 0;
			byte stackCount = 0;
			byte usedCount = 0;
			byte maxCount = 0;
			byte grade = 0;
			short classId;
			if ( statsOnly ) {
				classId = stream.getInput().readShort();
				minDamage = stream.getInput().readInt();
				maxDamage = stream.getInput().readInt();
			} else {
				objectId = stream.getInput().readShort();
				classId = stream.getInput().readShort();
			}

			// A negative class id returns null, leaving the rest of the record unread.
			if ( classId < 0 ) return null;
			final byte cellCount = stream.getInput().readByte();
			final Cell[] cells = new Cell[cellCount];
			for ( int i = 0; i < cellCount; ++i ) {
				final byte cellFlag = stream.getInput().readByte();
				final short cellVal = stream.getInput().readShort();
				cells[i] = new Cell ( cellFlag, cellVal );
			}

			final byte constCount = stream.getInput().readByte();
			final ItemRecord[] consts = new ItemRecord[constCount];
			for ( int j = 0; j < constCount; ++j ) {
				final short cx = stream.getInput().readShort();
				final short cy = stream.getInput().readShort();
				final short cz = stream.getInput().readShort();
				consts[j] = new ItemRecord ( cx, cy, cz );
			}

			final byte offsetCount = stream.getInput().readByte();
			final Cell[] offsets = new Cell[offsetCount];
			for ( int k = 0; k < offsetCount; ++k ) {
				final byte box = stream.getInput().readByte();
				final byte slot = stream.getInput().readByte();
				final short sr = stream.getInput().readShort();
				offsets[k] = new Cell ( box, slot, sr );
			}

			// With statsOnly set there is no price int and no grade byte, so the two
			// layouts differ in length.
			if ( statsOnly ) {
				stackCount = stream.getInput().readByte();
				usedCount = stream.getInput().readByte();
				maxCount = stream.getInput().readByte();
			} else {
				stackCount = stream.getInput().readByte();
				price = stream.getInput().readInt();
				usedCount = stream.getInput().readByte();
				maxCount = stream.getInput().readByte();
				grade = stream.getInput().readByte();
			}

			short[] slotIds = null;
			if ( trailingFlag ) {
				// Empty parts leave their entry at 0; a part that is not a number makes parseShort
				// throw and the item is returned as null.
				final String[] parts = Utils.split ( stream.getInput().readUTF(), ",", 0 );
				slotIds = new short[parts.length];
				for ( int l = 0; l < parts.length; ++l ) {
					if ( !parts[l].equals ( "" ) ) slotIds[l] = Short.parseShort ( parts[l] );
				}
			}

			String hint = "";
			if ( debugInfo ) {
				try {
					if ( GameMidlet.serverVersion > 6 ) hint = stream.getInput().readUTF();
				} catch ( Exception ex3 ) {}
			}

			final Item catalogItem = GameItem.fromId ( classId );
			// A hidden template gets its details and a compact description; otherwise the item is
			// added to GameItem.items with stats and attributes only.
			if ( !catalogItem.hidden ) {
				( equipItem = new GameItem ( ( byte ) 3, classId, objectId ) ).setStats ( minDamage, maxDamage, price, stackCount, usedCount, maxCount, grade, hint );
				equipItem.setAttrs ( cells, consts, offsets );
				GameItem.items.add ( equipItem );
			} else {
				( equipItem = new GameItem ( ( byte ) 3, classId, objectId ) ).setDetails ( catalogItem.spriteIndex, catalogItem.name, catalogItem.description, catalogItem.power, catalogItem.enchantment, catalogItem.rank, catalogItem.iconId, catalogItem.weight, catalogItem.subtype );
				equipItem.setStats ( minDamage, maxDamage, price, stackCount, usedCount, maxCount, grade, hint );
				equipItem.setAttrs ( cells, consts, offsets );
				equipItem.describeCompact ( cells, consts, offsets );
			}

			// slotIndices is set only when at least six ids were sent; fewer leave it unchanged.
			if ( trailingFlag && slotIds.length >= 6 ) {
				equipItem.slotIndices = slotIds;
			}
		} catch ( Exception ex ) { ex.printStackTrace(); }
		return equipItem;
	}

	/**
	 * Subtype 0 reads an id and a drop entry with its owner and adds it to the scene. Subtype 1
	 * looks up an existing drop by id and encoded kind; a target id other than -1 names a type-0
	 * creature the drop is sent to, launched with -10, and the drop is then set to follow. A
	 * target id that is not in the scene ends the handler before following is set.
	 */
	public final void readDropItem ( final DataStream stream ) {
		try {
			final byte subtype;
			if ( ( subtype = stream.getInput().readByte() ) == 0 ) {
				final DroppedItem character;
				// A new drop gets -1 for both target coordinates.
				WorldScreen.addCreature ( character = readDropEntry ( stream, stream.getInput().readShort(), -1, -1, true ) );
				return;
			}
			if ( subtype != 1 ) {
				return;
			}
			final short uid = stream.getInput().readShort();
			final byte kindByte = stream.getInput().readByte();
			final int stateInt = stream.getInput().readInt();

			final DroppedItem character;
			if ( ( character = ( DroppedItem ) Creature.findById ( uid, Item.encodeType ( kindByte ) ) ) == null ) {
				return;
			}

			if ( stateInt != -1 ) {
				final Creature creature;
				if ( ( creature = Creature.findById ( stateInt, ( byte ) 0 ) ) == null ) {
					return;
				}

				character.target = creature;
				character.launchUp ( -10 );
			}
			character.following = true;
		} catch ( Exception e ) { e.printStackTrace(); }
	}

	/**
	 * Reads a drop kind and item id and fills display data by kind: 3 for quest items, 0 for
	 * entries with a class byte, 1 for potions and 2 for equipment. When readOwner is set, an
	 * owner uid, kind and id follow and give the start point. Returns null when a read fails.
	 */
	private static DroppedItem readDropEntry ( final DataStream stream, final short id, final int targetX, final int targetY, final boolean readOwner ) {
		DroppedItem character = null;
		try {
			final byte pet = stream.getInput().readByte();
			final short itemId = stream.getInput().readShort();
			byte rarity = 0;
			int displayKind = 0;
			int rarityIndex = 0;
			String s = "";
			short dropX = 0;
			short dropY = 0;
			byte itemType = -1;
			if ( pet == 3 ) {
				final QuestItem questItem;
				// An unknown quest template leaves the display kind 0 and the name empty.
				if ( ( questItem = ( QuestItem ) Item.questItemTemplates.get ( Integer.toString ( itemId ) ) ) != null ) {
					displayKind = 6;
					s = questItem.name;
					dropX = questItem.spriteIndex;
					dropY = questItem.altIconIndex;
				}
			} else if ( pet == 0 ) {
				displayKind = 5;
				s = Integer.toString ( itemId );
				final byte mercClass;
				// Class bytes 0, 1 and 2 pick sprite 69, 68 and 209; any other value keeps 0.
				if ( ( mercClass = stream.getInput().readByte() ) == 0 ) {
					dropX = 69;
				} else if ( mercClass == 1 ) {
					dropX = 68;
				} else if ( mercClass == 2 ) {
					dropX = 209;
				}
			} else if ( pet == 1 ) {
				final Item potionItem;
				// A potion whose template is not hidden gets a bare Potion queued in potionList
				// and keeps display kind 0.
				if ( ( potionItem = Potion.forId ( itemId ) ).hidden ) {
					displayKind = 4;
					s = potionItem.name;
					dropX = potionItem.spriteIndex;
					dropY = potionItem.altIconIndex;
				} else {
					final Potion potion = new Potion ( ( byte ) 4, itemId, ( short ) 0, false );
					Potion.potionList.add ( potion );
				}
			} else if ( pet == 2 ) {
				final Item equipItem;
				if ( ( equipItem = GameItem.fromId ( itemId ) ).hidden ) {
					displayKind = 3;
					s = equipItem.name;
					dropX = equipItem.spriteIndex;
					rarity = equipItem.iconId;
					itemType = equipItem.subtype;
					dropY = equipItem.altIconIndex;
				} else {
					final GameItem gameItem = new GameItem ( ( byte ) 3, itemId, ( short ) 0 );
					GameItem.items.add ( gameItem );
				}
				// rarity is taken only from a hidden template's iconId; 2 maps to 0, 5 to 1, 3 to
				// 2 and anything else, including 0 for a non-hidden template, to -1.
				if ( rarity == 2 ) {
					rarityIndex = 0;
				} else if ( rarity == 5 ) {
					rarityIndex = 1;
				} else if ( rarity == 3 ) {
					rarityIndex = 2;
				} else {
					rarityIndex = -1;
				}
			}

			int ownerX = 0;
			int ownerY = 0;
			if ( readOwner ) {
				final int ownerUid = stream.getInput().readInt();
				final byte ownerKind = stream.getInput().readByte();
				final int ownerId;
				final Creature owner;
				// The owner found by id and kind gives the start point; when it is missing, the
				// uid is tried as a type-0 creature, and when both are missing the start stays (0,
				// 0).
				if ( ( owner = Creature.findById ( ownerId = stream.getInput().readInt(), ownerKind ) ) != null ) {
					ownerX = owner.posX;
					ownerY = owner.posY;
					// An owner of kind 7 with typeCode 9 is put into state 2.
					if ( ownerKind == 7 && owner.typeCode == 9 ) {
						owner.setState ( 2 );
					}
				} else {
					final Creature ownerUidCreature;
					if ( ( ownerUidCreature = Creature.findById ( ownerUid, ( byte ) 0 ) ) != null ) {
						ownerX = ownerUidCreature.posX;
						ownerY = ownerUidCreature.posY;
					}
				}
			}
			character = new DroppedItem ( ( byte ) displayKind, id, s, ownerX, ownerY, targetX, targetY, dropX, itemType, ( byte ) rarityIndex, dropY );
		} catch ( Exception e ) { new StringBuffer().append ( "readItem_Drop " ).append ( e.toString() ).toString(); }
		return character;
	}

	/**
	 * Shows a floating value over a creature and applies it. Type 1 uses style 2 and others 3;
	 * values of 0 or more get a plus sign. Negative values set the creature to state 3, and for
	 * type 0 use style 1, or 5 on the main player, so -25 of type 0 on the main player shows -25
	 * in style 5.
	 */
	public static void onFloatText(DataStream stream) {
        try {
            byte type = stream.getInput().readByte();
            int value = stream.getInput().readInt();
            int duration = stream.getInput().readInt();
            int objId = stream.getInput().readInt();
            byte objType = stream.getInput().readByte();
            Creature target = Creature.findById(objId, objType);
            if (target == null) {
                return;
            }
            String text = null;
            byte style = 3;
            if (type == 1) {
                style = 2;
            }
            if (value >= 0) {
                text = new StringBuffer().append("+").append(value).toString();
            } else {
                text = new StringBuffer().append(value).toString();
                if (type == 0) {
                    style = 1;
                    if (target.isMainPlayer) {
                        style = 5;
                    }
                }
                target.setState(3);
            }
            // The text is placed half the creature's height above its position; a creature 60 high
            // at y 300 gets it at y 270.
            WorldScreen.showMessage(text, target.posX, target.posY - target.height / 2, style);
            // The last int is applied through setHpOrMp with the type, after the text is shown.
            target.setHpOrMp(type, duration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Step 0 reads two bytes, two shorts and a byte, stores the last three as attack stats and
	 * shows the change as a percentage; step 1 stores one short with zeros and plays effect 154 on
	 * the player. Other steps read nothing more.
	 */
	public static void onRatioUpdate(DataStream stream) {
        try {
            byte step = -1;
            if ((step = stream.getInput().readByte()) == 0) {
                byte att = -1;
                byte sub = -1;
                short cons = -1;
                short target = -1;
                att = stream.getInput().readByte();
                sub = stream.getInput().readByte();
                cons = stream.getInput().readShort();
                target = stream.getInput().readShort();
                byte model = stream.getInput().readByte();
                WorldScreen.player.setAttackStats(cons, target, model);
                String suffix = Player.formatFraction(sub);
                // The whole part keeps its sign and gets a plus when not negative, followed by the
                // suffix from formatFraction and a percent sign.
                String text = new StringBuffer().append(att >= 0 ? "+" : "").append(att).append(suffix).append("%").toString();
                // A zero whole part with a negative fraction would show as +0, so the text is
                // rebuilt to start with -0.
                if (att == 0 && sub < 0) {
                    text = new StringBuffer().append("-0").append(suffix).append("%").toString();
                }
                WorldScreen.gameInfoScreen.showBubble(text);
            } else if (step == 1) {
                short energy = -1;
                energy = stream.getInput().readShort();
                WorldScreen.player.setAttackStats(energy, (short) 0, (byte)0);
                WorldScreen.addSkillEffect(154, 0, WorldScreen.player.posX, WorldScreen.player.posY, WorldScreen.player, 0, 0, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * All four ints are read before the player check, so the message is consumed even with no
	 * player.
	 */
	public static void onHpMpUpdate(DataStream stream) {
        try {
            int maxHp = -1;
            int hp = -1;
            int maxMp = -1;
            int mp = -1;
            maxHp = stream.getInput().readInt();
            hp = stream.getInput().readInt();
            maxMp = stream.getInput().readInt();
            mp = stream.getInput().readInt();
            if (WorldScreen.player == null) {
                return;
            }
            WorldScreen.player.maxHp = maxHp;
            WorldScreen.player.hp = hp;
            WorldScreen.player.maxMp = maxMp;
            WorldScreen.player.mp = mp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Replaces the character list with counted entries of id, name, role and six part shorts, then
	 * shows the select screen.
	 */
	public static void onCharList(DataStream stream) {
        try {
            CharSelectScreen.characters.clear();
            byte count = stream.getInput().readByte();
            for (int i = 0; i < count; i++) {
                int uid = stream.getInput().readInt();
                String name = stream.getInput().readUTF();
                byte role = stream.getInput().readByte();
                Creature creature = new GameScreen(uid, name, role, (byte)0, 0, 0);
                short startX = -1;
                short startY = -1;
                short endX = -1;
                short endY = -1;
                short speed = -1;
                short dir = -1;
                // The wire order is speed, dir, endY, startX, startY, endX, which differs from the
                // argument order of setParts.
                speed = stream.getInput().readShort();
                dir = stream.getInput().readShort();
                endY = stream.getInput().readShort();
                startX = stream.getInput().readShort();
                startY = stream.getInput().readShort();
                endX = stream.getInput().readShort();
                // The six shorts land in setParts in the same positions as body, wing, hat, head,
                // weapon, shield do in readObjectInfo.
                creature.setParts(speed, startX, startY, endX, endY, dir);
                CharSelectScreen.characters.add(creature);
            }
            GameCanvas.charSelectScreen.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Type 1 rebuilds the quest list from three counted groups read by readQuest, readQuestFull
	 * and readQuestBrief. Type 5 marks a quest type 2 and moves it to nextQuestId; type 6 replaces
	 * its details and npc name and rebuilds the text. Quest indicators of every creature in
	 * playerList are refreshed afterwards.
	 */
	public final void onQuestList(DataStream stream) {
        try {
            ObjectList quests = new ObjectList("Readmess questList");
            byte cmdType = stream.getInput().readByte();
            if (cmdType == 1) {
                MainQuest quest;
                short size = stream.getInput().readShort();
                for (int i = 0; i < size; i++) {
                    quest = readQuest(stream);
                    // Quest ids 10 and 21 clear Player.tutorialShown.
                    if (quest.id == 10 || quest.id == 21) {
                        Player.tutorialShown = false;
                    }
                    quests.add(quest);
                }
                size = stream.getInput().readShort();
                for (int i = 0; i < size; i++) {
                    quest = readQuestFull(stream);
                    quests.add(quest);
                }
                size = stream.getInput().readShort();
                for (int i = 0; i < size; i++) {
                    quest = readQuestBrief(stream);
                    quests.add(quest);
                }
                // Player.quest is replaced only after all three groups are read.
                Player.quest = quests;
                GameCanvas.questTab.rebuildLists();
                GameCanvas.closeDialog("ReadMessage list_quest");
            } else if (cmdType == 5) {
                short questId = stream.getInput().readShort();
                MainQuest quest;
                if ((quest = MainQuest.findById(questId)) != null && quest.id == questId) {
                    quest.type = 2;
                    if (quest.questId != quest.nextQuestId) {
                        quest.questId = quest.nextQuestId;
                    }
                }
            } else if (cmdType == 6) {
                short questId = stream.getInput().readShort();
                MainQuest quest;
                if ((quest = MainQuest.findById(questId)) != null) {
                    quest.questDetails = stream.getInput().readUTF();
                    quest.questNpcName = stream.getInput().readUTF();
                    // Active quests get the return label, npc name and map name; inactive ones get
                    // only the map. A group outside fileNames_Map throws, falling back to npc-only
                    // text for active quests and unchanged details otherwise.
                    if (quest.active) {
                        try {
                            String p = quest.questDetails;
                            quest.questDetails = new StringBuffer().append(p).append(Images.returnLabel).append(": ").append(quest.questNpcName).append("\n").append(Images.atWord).append(" ").append(TileMap.fileNames_Map[quest.group]).toString();
                        } catch (Exception ex) {
                            String p = quest.questDetails;
                            quest.questDetails = new StringBuffer().append(p).append(Images.returnLabel).append(": ").append(quest.questNpcName).toString();
                        }
                    } else {
                        try {
                            String p = quest.questDetails;
                            quest.questDetails = new StringBuffer().append(p).append(Images.returnLabel).append(" ").append(Images.atWord).append(" ").append(TileMap.fileNames_Map[quest.group]).toString();
                        } catch (Exception ex) {
                        }
                    }
                    // A reward label line is added when the quest has reward items.
                    if (quest.items.size() > 0) {
                        String p = quest.questDetails;
                        quest.questDetails = new StringBuffer().append(p).append("\n").append(Images.rewardLabel).toString();
                    }
                    if (quest.questDetails != null) {
                        quest.detailLines = Font.main.wrapText(quest.questDetails, ChoiceMenu.innerWidth - 4);
                    }
                }
            }
            for (int i = 0; i < WorldScreen.playerList.size(); i++) {
                Creature creature = (Creature)WorldScreen.playerList.get(i);
                creature.updateQuestIndicator();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	/**
	 * Reads a short quest record: id, title, state, quest id, start dialogue, group and npc name.
	 * A quest id below 100000000 marks it active, so 5000 is active and 100000001 is not. Type is
	 * set to 0; a failed read returns the partly filled quest or null.
	 */
	private MainQuest readQuest(DataStream stream) {
		MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.questTitle = stream.getInput().readUTF();
            quest.state = stream.getInput().readByte();
            quest.questId = stream.getInput().readInt();
            quest.startDialogue = stream.getInput().readUTF();
            quest.group = stream.getInput().readShort();
            quest.questNpcName = stream.getInput().readUTF();
            quest.active = quest.questId < 100000000;
            if (quest.active) {
                try {
                    quest.questDetails = new StringBuffer().append(Images.receiveAt).append(": ").append(quest.questNpcName).append("\n").append(Images.atWord).append(" ").append(TileMap.fileNames_Map[quest.group]).toString();
                } catch (Exception ex) {
                    quest.questDetails = new StringBuffer().append(Images.receiveAt).append(": ").append(quest.questNpcName).toString();
                }
            } else {
                try {
                    quest.questDetails = new StringBuffer().append(Images.receiveAt).append(" ").append(Images.atWord).append(" ").append(TileMap.fileNames_Map[quest.group]).toString();
                } catch (Exception ex) {
                }
            }
            quest.npcChatText = "";
            quest.finishDialogue = "";
            // Titles wrap to frameWidth minus limit and details to innerWidth minus 4.
            quest.titleLines = Overlay.getFont(quest.stage, 2).wrapText(quest.questTitle, ChoiceMenu.frameWidth - limit);
            quest.updateStage();
            if (quest.questDetails != null) {
                quest.detailLines = Font.main.wrapText(quest.questDetails, ChoiceMenu.innerWidth - 4);
            }
            quest.type = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
	}
    
	/**
	 * Builds a reward list. A type below 2 reads a coin int, a second currency short and an
	 * experience short, each listed only when non-zero, then counted potions. Type 0 or 2 and
	 * above reads counted equipment ids. So type 0 reads both parts, 1 only the first and 2 only
	 * equipment.
	 */
	private static ObjectList readRewards(DataStream stream, int type) {
        ObjectList list = new ObjectList();
        try {
            if (type < 2) {
                int coin = stream.getInput().readInt();
                if (coin != 0) {
                    Item item = new Item((byte)5, (short)-1, (short)0);
                    item.iconId = 2;
                    // The later iconId assignment replaces the earlier one, so the coin entry ends
                    // with 76.
                    item.iconId = 76;
                    item.unbound = true;
                    item.name = Utils.formatCount(coin);
                    list.add(item);
                }
                short xu = stream.getInput().readShort();
                if (xu != 0) {
                    Item item = new Item((byte)5, (short)-2, (short)0);
                    item.iconId = 5;
                    item.iconId = 13;
                    item.name = Utils.formatCount(xu);
                    list.add(item);
                }
                short exp = stream.getInput().readShort();
                if (exp != 0) {
                    Item item = new Item((byte)5, (short)-3, (short)0);
                    item.iconId = 1;
                    item.iconId = 15;
                    item.name = Utils.formatCount(exp);
                    list.add(item);
                }
                Potion item;
                byte count = stream.getInput().readByte();
                for (int i = 0; i < count; i++) {
                    short id = stream.getInput().readShort();
                    short number = stream.getInput().readShort();
                    Item template = Potion.forId(id);
                    item = null;
                    // Hidden templates give a detailed potion; others give a bare potion with the
                    // count as stats, added to potionList.
                    if (template.hidden) {
                        item = new Potion((byte)4, id, (short)0);
                        item.setDetails(template.spriteIndex, template.name, template.enchantment, template.extraInfo, template.description, template.category, template.duration, template.maxUses, template.cooldown, template.altIconIndex);
                        item.setStats(number, template.minDamage, template.maxDamage, template.price, (byte)0, "");
                        item.describe(template.description, null, null, null);
                    } else {
                        item = new Potion((byte)4, id, (short)0, false);
                        item.setStats(number, template.minDamage, template.maxDamage, template.price, (byte)0, "");
                        item.setAttrs(null, null, null);
                        Potion.potionList.add(item);
                    }
                    list.add(item);
                }
            }
            if (type == 0 || type >= 2) {
                ObjectList iv = list;
                GameItem equipItem;
                byte itemCount = stream.getInput().readByte();
                for (int i = 0; i < itemCount; i++) {
                    short id = stream.getInput().readShort();
                    Item item = GameItem.fromId(id);
                    equipItem = null;
                    if (item.hidden) {
                        equipItem = new GameItem((byte)3, id, (short)0);
                        equipItem.setDetails(item.spriteIndex, item.name, item.description, item.power, item.enchantment, item.rank, item.iconId, item.weight, item.subtype);
                    } else {
                        equipItem = new GameItem((byte)3, id, (short)0);
                        GameItem.items.add(equipItem);
                    }
                    iv.add(equipItem);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
	}
    
	/**
	 * Reads a full quest record including a skipped byte, details, npc text, next quest id, finish
	 * dialogue, two reward lists, group, a completed flag and npc name. A completed quest becomes
	 * type 2 and moves to nextQuestId; others become type 1. active is worked out again after that
	 * move, so a next id of 100000000 or more makes it inactive.
	 */
	private MainQuest readQuestFull(DataStream stream) {
		MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.questTitle = stream.getInput().readUTF();
            quest.state = stream.getInput().readByte();
            stream.getInput().readByte();
            quest.questId = stream.getInput().readInt();
            quest.startDialogue = stream.getInput().readUTF();
            quest.questDetails = "";
            quest.questDetails = stream.getInput().readUTF();
            quest.npcChatText = stream.getInput().readUTF();
            quest.nextQuestId = stream.getInput().readInt();
            quest.finishDialogue = stream.getInput().readUTF();
            // readRewards with 1 reads currencies and potions, and with 2 only equipment, in that
            // order on the wire.
            quest.items = readRewards(stream, 1);
            quest.itemRewards = readRewards(stream, 2);
            quest.group = stream.getInput().readShort();
            boolean completed = stream.getInput().readBoolean();
            quest.questNpcName = stream.getInput().readUTF();
            quest.active = quest.questId < 100000000;
            if (quest.active) {
                try {
					String p = quest.questDetails;
                    quest.questDetails = new StringBuffer().append(p).append(Images.returnLabel).append(": ").append(quest.questNpcName).append("\n").append(Images.atWord).append(" ").append(TileMap.fileNames_Map[quest.group]).toString();
                } catch (Exception ex) {
					String p = quest.questDetails;
                    quest.questDetails = new StringBuffer().append(p).append(Images.returnLabel).append(": ").append(quest.questNpcName).toString();
                }
            } else {
                try {
					String p = quest.questDetails;
                    quest.questDetails = new StringBuffer().append(p).append(Images.returnLabel).append(" ").append(Images.atWord).append(" ").append(TileMap.fileNames_Map[quest.group]).toString();
                } catch (Exception ex) {
                }
            }
            if (quest.items.size() > 0) {
				String p = quest.questDetails;
                quest.questDetails = new StringBuffer().append(p).append("\n").append(Images.rewardLabel).toString();
            }
            // The title is kept before the type change and used for wrapping below.
            String title = quest.questTitle;
            if (completed) {
                quest.type = 2;
                if (quest.questId != quest.nextQuestId) {
                    quest.questId = quest.nextQuestId;
                }
            } else {
                quest.type = 1;
            }
            quest.titleLines = Overlay.getFont(quest.stage, 2).wrapText(title, ChoiceMenu.frameWidth - limit);
            quest.updateStage();
            if (quest.questDetails != null) {
                quest.detailLines = Font.main.wrapText(quest.questDetails, ChoiceMenu.innerWidth - 4);
            }
            quest.active = quest.questId < 100000000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
	}
    
	/**
	 * Reads only an id and a title; the quest gets type -1 and empty details, which wrap to no
	 * text.
	 */
	private MainQuest readQuestBrief(DataStream stream) {
		MainQuest quest = null;
        try {
            short questId = stream.getInput().readShort();
            quest = new MainQuest(questId);
            quest.questTitle = stream.getInput().readUTF();
            quest.titleLines = Overlay.getFont(quest.stage, 2).wrapText(quest.questTitle, ChoiceMenu.frameWidth - limit);
            quest.updateStage();
            quest.type = -1;
            quest.questDetails = "";
            if (quest.questDetails != null) {
                quest.detailLines = Font.main.wrapText(quest.questDetails, ChoiceMenu.innerWidth - 4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quest;
	}

	/**
	 * Type 0 sets the pk mode on every type-0 creature with the id; 1 stores collection gold and 2
	 * the month card value on the player.
	 */
	public static void onCharUpdate(DataStream stream) {
        try {
            byte updateType = stream.getInput().readByte();
            if (updateType == 0) {
                int id = stream.getInput().readInt();
                byte pkMode = stream.getInput().readByte();
                for (int i = 0; i < WorldScreen.playerList.size(); i++) {
                    Creature creature = (Creature)WorldScreen.playerList.get(i);
                    if (creature.objType == 0 && creature.charId == id) {
                        creature.setPkType(pkMode);
                    }
                }
            } else if (updateType == 1) {
                short collectionGold = stream.getInput().readShort();
                WorldScreen.player.collectionGold = collectionGold;
            } else if (updateType == 2) {
                short monthCard = stream.getInput().readShort();
                WorldScreen.player.monthCard = monthCard;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	/**
	 * Reads the container type, item kind, item id, a gold int for kind 1 only, and a message,
	 * then finds the item by encoded kind in that container. Small screens show a sell dialog, or
	 * a not-found dialog when the item is missing; larger screens show a sell bar only when the
	 * item exists.
	 */
	public final void onSellItem(DataStream mess) {
        try {
            GameCanvas.closeDialog("ReadMessage sell_item");
            byte shopType = mess.getInput().readByte();
            byte kind = mess.getInput().readByte();
            short itemId = mess.getInput().readShort();
            int gold = 0;
            if (kind == 1) {
                gold = mess.getInput().readInt();
            }
            String message = mess.getInput().readUTF();
            byte dbType = Item.encodeType(kind);
            Item item = Item.findByKind(dbType, itemId, tableForType(shopType));
            if (GameCanvas.smallScreen) {
                if (item != null) {
                    GameCanvas.showSellDialog(message, item, gold, shopType);
                } else {
                    GameCanvas.showSimpleDialog(new StringBuffer().append(Images.itemLabel).append(" ").append(Images.notExist).toString(), false);
                }
            } else {
                if (item == null) {
                    return;
                }
                GameCanvas.showSellBar(message, item, gold, shopType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	/**
	 * Handles step 0 only. Style 0 shows a notice with an index and name, 1 resets pending dialogs
	 * of type 0, 3 plays effect 147 and 4 plays a result effect and clears battle info; other
	 * styles read nothing more.
	 */
	public static void onSystemMessage(DataStream stream) {
        try {
            byte step = -1;
            byte style = -1;
            step = stream.getInput().readByte();
            style = stream.getInput().readByte();
            if (step == 0) {
                if (style == 0) {
                    short serverIndex = stream.getInput().readShort();
                    String serverName = stream.getInput().readUTF();
                    GameCanvas.showNotice(serverIndex, (byte)0, serverName);
                } else if (style == 1) {
                    GameCanvas.pendingDialog.resetByType((byte)0);
                } else if (style == 3) {
                    byte param = 0;
                    param = stream.getInput().readByte();
                    int screenX = MainScreen.worldCamera.x + GameLoopCanvas.halfWidth;
                    // The effect sits at the screen's horizontal centre and a third down; a camera
                    // at (100, 50) on a 240 by 320 screen gives (220, 156).
                    int screenY = MainScreen.worldCamera.y + GameLoopCanvas.screenHeight / 3;
                    WorldScreen.addSkillEffect(147, 0, screenX, screenY, null, 0, 0, param);
                } else if (style == 4) {
                    byte subType = stream.getInput().readByte();
                    int effectId = 202;
                    // Subtype 1 picks effect 201, 2 picks 203 and any other 202;
                    // handleEntityUpdate uses the same mapping.
                    if (subType == 1) {
                        effectId = 201;
                    } else if (subType == 2) {
                        effectId = 203;
                    }
                    GameInfoScreen.battleInfo = null;
                    WorldScreen.addSkillEffect(effectId, 1, MainScreen.worldCamera.x + GameLoopCanvas.halfWidth, MainScreen.worldCamera.y + GameLoopCanvas.halfHeight, 0, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	/**
	 * Reads one int and applies nothing.
	 */
	public static void onIgnored(DataStream stream) {
        try {
            int sid = stream.getInput().readInt();
            int r = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	/**
	 * Only type-0 creatures are looked up. Action 1 stores a template index as altWeapon; any
	 * other action reads six part shorts and sets them.
	 */
	public static void onAppearanceUpdate(DataStream stream) {
        try {
            byte action = stream.getInput().readByte();
            int id = stream.getInput().readInt();
            Creature creature = null;
            creature = Creature.findById(id, (byte)0);
            if (creature == null) {
                return;
            }
            if (action == 1) {
                short templateIndex = stream.getInput().readShort();
                creature.altWeapon = templateIndex;
            } else {
                short startX = -1;
                short startY = -1;
                short endX = -1;
                short endY = -1;
                short speed = -1;
                short dirLayer = -1;
                speed = stream.getInput().readShort();
                dirLayer = stream.getInput().readShort();
                // The field order matches the one in onCharList.
                endY = stream.getInput().readShort();
                startX = stream.getInput().readShort();
                startY = stream.getInput().readShort();
                endX = stream.getInput().readShort();
                creature.setParts(speed, startX, startY, endX, endY, dirLayer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Step 0 removes a skill's effects from a creature. Step 1 reads counted entries for a skill
	 * and applies one SkillEffect over the player list. An unknown creature or a count of 0 or
	 * less returns before the entries are read.
	 */
	public static void onBuffList(DataStream stream) {
        try {
            byte step = -1;
            step = stream.getInput().readByte();
            if (step == 0) {
                byte control = -1;
                int target = -1;
                short skillId = -1;
                control = stream.getInput().readByte();
                target = stream.getInput().readInt();
                skillId = stream.getInput().readShort();
                Creature creature = null;
                if ((creature = Creature.findById(target, control)) == null) {
                    return;
                }
                creature.removeEffects(skillId);
            } else if (step == 1) {
                byte control = -1;
                int target = -1;
                short skillId = -1;
                control = stream.getInput().readByte();
                target = stream.getInput().readInt();
                skillId = stream.getInput().readShort();
                Creature creature = null;
                if ((creature = Creature.findById(target, control)) == null) {
                    return;
                }
                byte effectCount = stream.getInput().readByte();
                if (effectCount <= 0) {
                    return;
                }
                int animId = 0;
                int hitId = 0;
                int hp = 0;
                // frame and duration keep the last values sent by any entry
                short frame = -1;
                short duration = -1;
                int maxHp = -1;
                ObjectList iv = new ObjectList("Readmess buff");
                for (int i = 0; i < effectCount; i++) {
                    byte effectType = stream.getInput().readByte();
                    animId = stream.getInput().readInt();
                    hitId = stream.getInput().readInt();
                    hp = stream.getInput().readInt();
                    maxHp = -1;
                    // Only type-0 entries carry a max hp int; maxHp is reset to -1 for each entry
                    // so one entry's value does not reach the next.
                    if (effectType == 0) {
                        maxHp = stream.getInput().readInt();
                    }
                    byte impactCount = stream.getInput().readByte();
                    // The position pair is present only when the count byte is positive; the
                    // effect gets the last pair read.
                    if (impactCount > 0) {
                        frame = stream.getInput().readShort();
                        duration = stream.getInput().readShort();
                    }
                    IndexedEntry effect = new IndexedEntry(animId, effectType);
                    effect.setFrame(hitId, hp);
                    iv.add(effect);
                    Creature affected = Creature.findById(animId, effectType);
                    if (affected != null && maxHp != -1) {
                        affected.maxHp = maxHp;
                    }
                }
                SkillEffect magic = new SkillEffect(skillId, creature, null, (short)-1, iv, frame, duration);
                WorldScreen.applyEffect(magic, WorldScreen.playerList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
    
	/**
	 * Replaces highlightMaps with a counted list of map ids, reads the request type and shows the
	 * world map. A negative count throws at array creation and the map is not shown.
	 */
	public static void onMapList(DataStream stream) {
        try {
            byte bufLen = stream.getInput().readByte();
            WorldMap.highlightMaps = new short[bufLen];
            for (int i = 0; i < bufLen; i++) {
                WorldMap.highlightMaps[i] = stream.getInput().readShort();
            }
            GameCanvas.worldMap.requestType = stream.getInput().readByte();
            GameCanvas.worldMap.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

    /** Reads a string table and builds the NPC dialog from it. */
    public static void readStringTable(DataStream message) {
        // Each entry is a label, a short and a type byte, kept at the same index in three arrays.
        // The dialog gets the title and id, with an empty string as last argument.
        try {
            short id = message.getInput().readShort();
            String title = message.getInput().readUTF();
            int count = message.getInput().readByte();
            String[] labels = new String[count];
            short[] points = new short[count];
            byte[] types = new byte[count];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = message.getInput().readUTF();
                points[i] = message.getInput().readShort();
                types[i] = message.getInput().readByte();
            }
            GameCanvas.secondDialog =
                    GameCanvas.createPotionInputDialog(labels, points, types, title, id, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 0 reads counted quest objects and places each at its tile centre: x = tileX *
     * tileSize + tileSize / 2, y = tileY * tileSize, so tile (2, 3) with size 24 gives (60, 72).
     * Action 1 removes a type-7 creature and action 2 marks one dead; other actions read nothing
     * more.
     */
    public static void handleUnitSpawn(DataStream message) {
        try {
            byte action = message.getInput().readByte();
            if (action == 0) {
                byte count = message.getInput().readByte();
                for (int i = 0; i < count; i++) {
                    int itemId = message.getInput().readInt();
                    int state = message.getInput().readInt();
                    short x = message.getInput().readShort();
                    short y = message.getInput().readShort();
                    QuestObject questObject;
                    WorldScreen.addCreature(questObject = QuestObject.create(itemId, state,
                            x * TileMap.tileSize + TileMap.tileSize / 2, y * TileMap.tileSize));
                    // The effect byte and name follow the position, so the object is already in
                    // the scene when they are read; an empty name keeps the default.
                    byte playHit = message.getInput().readByte();
                    String name = message.getInput().readUTF();
                    if (!name.equals("")) {
                        questObject.displayName = name;
                    }
                    // The owner tested is the new object's own id and type, so the main-player
                    // branch runs only for an object of type 0 with the player's id.
                    if (playHit == 1) {
                        int ownerId = questObject.charId;
                        byte ownerType = questObject.objType;
                        try {
                            if (ownerType == 0 && WorldScreen.player.charId == ownerId) {
                                GameCanvas.worldScreen.show();
                                MainScreen.worldCamera.setPosition(WorldScreen.player.posX - GameLoopCanvas.halfWidth, WorldScreen.player.posY - GameLoopCanvas.halfHeight);
                                WorldScreen.pendingFrames = 500;
                                WorldScreen.getInstance().background = null;
                                TeleportEffect.addGodbird(new TeleportEffect((byte) 2, (byte) 0, WorldScreen.player, (byte) 1));
                            } else {
                                Creature actor;
                                if ((actor = WorldScreen.findByIdAndType(ownerId, ownerType)) != null) {
                                    TeleportEffect.addGodbird(new TeleportEffect((byte) 2, (byte) 0, actor, (byte) 1));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The sprite short is required; a failure here ends the whole handler through
                    // the outer catch.
                    questObject.setSpriteIndex(message.getInput().readShort());
                    // The trailing shown-number and dead-flag fields are read under their own
                    // catches. If the stream ends there, these two reads are skipped and the
                    // object keeps its earlier state.
                    try { questObject.setFloatNumber(message.getInput().readShort()); } catch (Exception e) {}
                    try { questObject.isDead = (message.getInput().readByte() != 0); } catch (Exception e) {}
                }
                return;
            }

            if (action == 1) {
                int creatureId = message.getInput().readInt();
                Creature creature = Creature.findById(creatureId, (byte) 7);
                if (creature != null) {
                    WorldScreen.removeCreature(creature);
                }
                return;
            }

            if (action == 2) {
                int creatureId = message.getInput().readInt();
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

    public final void readTeleport(DataStream message) {
        try {
            int charId = message.getInput().readInt();
            // The effect direction is a coin flip, and currentAction 0 means the player branch of
            // queueTeleport sets HitState.pending.
            queueTeleport(charId, randomParity(), (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns 1 when the roll of Utils.abs(10) is even, else 0. */
    private static byte randomParity() {
        byte parity = 0;
        if (Utils.abs(10) % 2 == 0) parity = 1;
        return parity;
    }

    /**
     * For the main player, shows the world screen, centres the camera, sets pendingFrames to 500,
     * drops the background and adds the teleport. For anyone else, a type-0 creature with the id
     * gets the effect and a missing one is ignored. The kind comes from
     * TeleportEffect.getTeleportKind each call.
     */
    public static void queueTeleport(int charId, byte action, byte currentAction) {
        try {
            byte effectKind = TeleportEffect.getTeleportKind();
            if (WorldScreen.player.charId == charId) {
                GameCanvas.worldScreen.show();
                MainScreen.worldCamera.setPosition(WorldScreen.player.posX - GameLoopCanvas.halfWidth, WorldScreen.player.posY - GameLoopCanvas.halfHeight);
                WorldScreen.pendingFrames = 500;
                WorldScreen.getInstance().background = null;
                TeleportEffect.addTeleport(new TeleportEffect(effectKind, action, WorldScreen.player, currentAction));
                // currentAction 0 sets MessageDispatcher.paused only for the player's own
                // teleport.
                if (currentAction == 0) {
                    MessageDispatcher.paused = true;
                }
            } else {
                GameScreen actor;
                if ((actor = (GameScreen) WorldScreen.findByIdAndType(charId, 0)) == null) return;
                TeleportEffect.addTeleport(new TeleportEffect(effectKind, action, actor, currentAction));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the player death popup parameters and builds the revive dialog. */
    public static void handlePopupDie(DataStream message) {
        // Action 0 revives a dead player with -1 and returns. Any other action resets a living
        // player, then reads two shorts that set up the revive buttons and shows the death dialog.
        try {
            byte action = message.getInput().readByte();
            if (action == 0) {
                if (WorldScreen.player.isDead) {
                    WorldScreen.player.respawn(-1);
                }
                return;
            }

            if (!WorldScreen.player.isDead) {
                WorldScreen.player.resetState();
            }
            short netTime = message.getInput().readShort();
            short otherNetTime = message.getInput().readShort();
            // The revive time is the first short plus one, so 29 gives 30; 32767 wraps to -32768
            // and the go-home button is left out.
            short reviveTime = (short) (netTime + 1);
            ObjectList buttons = new ObjectList("get_popupDie_info");
            // The wake-now button is added only when the second short is 0 or more, with that
            // value in its text and as its time limit.
            if (otherNetTime >= 0) {
                GameInfoScreen.wakeNowButton.text =
                        Images.wakeNow + "\n(" + otherNetTime + " " + Images.gems + ")";
                GameInfoScreen.wakeNowButton.setTimeLimit(otherNetTime);
                GameInfoScreen.wakeNowButton.showTimedMessage(1);
                buttons.add(GameInfoScreen.wakeNowButton);
            }
            if (reviveTime >= 0) {
                GameInfoScreen.goHomeButton.text = Images.goHomeSleep;
                GameInfoScreen.goHomeButton.startTimer(reviveTime, Images.wakeUp);
                buttons.add(GameInfoScreen.goHomeButton);
            }
            // The menu button is added on every map except 58.
            if (GameCanvas.worldTileMap != null && GameCanvas.worldTileMap.tileMapId != 58) {
                GameInfoScreen.menuButton.showTimedMessage(1);
                buttons.add(GameInfoScreen.menuButton);
            }
            GameCanvas.showDialog(GameInfoScreen.deathMessage, buttons, false, false);
            GameInfoScreen.deathDialogShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads name parts and stores them on the matching creatures. */
    public static void readOptionLabels(DataStream message) {
        try {
            // count is a short, so a negative value reads no entries.
            short count = message.getInput().readShort();
            for (int i = 0; i < count; i++) {
                int charId = message.getInput().readInt();
                Creature creature;
                // Each entry's part strings are read before the lookup, so an unknown id leaves the
                // later entries aligned; they are stored only on a creature found with type 2.
                byte labelCount = message.getInput().readByte();
                String[] labels = new String[labelCount];
                for (int j = 0; j < labelCount; j++) {
                    labels[j] = message.getInput().readUTF();
                }
                if ((creature = Creature.findById(charId, (byte) 2)) != null) {
                    creature.optionLabels = labels;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the dialog id, then reads a mode and text. Mode 3 shows a single confirm button with
     * a text field; other modes read counted buttons of label and type, each tied to this handler.
     * Modes 0, 1 and 2 show the dialog with different first flags, and mode 1 also resets input
     * and stops the player; other modes read the buttons and show nothing.
     */
    public final void handleDialog(DataStream message) {
        try {
            dialogId = message.getInput().readShort();
            byte mode = message.getInput().readByte();
            String text = message.getInput().readUTF();
            // Mode 3 shows a single confirm button with text input and reads no button list. The
            // other modes read buttonCount label/type pairs first.
            if (mode == 3) { // dialog with editbox
                String s = message.getInput().readUTF();
                ObjectList dlgButtons = new ObjectList();
                MenuItem okButton = new MenuItem(Images.ok, 10);
                dlgButtons.add(okButton);
                GameCanvas.showDialogWithText(text, s, dlgButtons, true, true);
            } else {
                ObjectList dlgButtons = new ObjectList();
                byte buttonCount = message.getInput().readByte();
                for (int i = 0; i < buttonCount; i++) {
                    String s = message.getInput().readUTF();
                    byte type = message.getInput().readByte();
                    MenuItem button = new MenuItem(s, 0, type, this);
                    dlgButtons.add(button);

                }
                if (mode == 0) {
                    GameCanvas.showDialog(text, dlgButtons, true, true);
                } else if (mode == 1) {
                    GameCanvas.showDialog(text, dlgButtons, false, true);
                    GameCanvas.resetInput();
                    if (WorldScreen.player != null) WorldScreen.player.stopMoving();

                } else if (mode == 2) {
                    GameCanvas.showDialog(text, dlgButtons, false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads size bytes one at a time and decodes them; a negative size throws at allocation and
     * the method returns null.
     */
    private static GameImage readImage(DataStream message, short size) {
        GameImage ret = null;
        try {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++)
                data[i] = message.getInput().readByte();
            ret = GameImage.fromBytes(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Resets input and locks companion touch for 2000 ms. Mode 0 reads a mount image and four part
     * images, each prefixed by its length, and starts the player's dialog; mode 2 ends it. Mode 1
     * locks touch for 5000 ms, clears the pet's waiting units and plays source 48 from the pet
     * against the player.
     */
    public final void handleBattleEvent(DataStream message) {
        try {
            GameCanvas.resetInput();
            CompanionUnit.touchLockUntil = GameCanvas.lastFrameTime + 2000L;
            byte mode = message.getInput().readByte();
            if (mode == 0) {
                try {
                    // Each image is read by readImage with its own length short, so five
                    // length-prefixed blocks follow the mode.
                    GameImage imgMount = readImage(message, message.getInput().readShort());
                    ObjectList listPart = new ObjectList();
                    for (int i = 0; i < 4; i++) {
                        listPart.add(readImage(message, message.getInput().readShort()));
                    }
                    if (WorldScreen.player != null) {
                        WorldScreen.player.startDialog(imgMount, listPart);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mode == 2) {
                if (WorldScreen.player != null) {
                    WorldScreen.player.endDialog();
                }
            } else if (mode == 1) {
                // The longer 5000 ms lock replaces the 2000 ms one set above.
                CompanionUnit.touchLockUntil = GameCanvas.lastFrameTime + 5000L;
                int amount = message.getInput().readInt();
                Player player = WorldScreen.player;
                if (player == null) return;
                if (player.pet == null) return;
                CompanionUnit pet = player.pet;
                Creature actor = player;
                {
                    SkillCast rsp = null;
                    GameInfoScreen.touchEnabled = false;
                    pet.waitingUnits.clear();
                    if (actor != null) {
                        ObjectList list = new ObjectList();
                        IndexedEntry entry = new IndexedEntry(actor.charId, actor.objType);
                        actor.markActive();
                        // The companion is given one synthetic skill frame against the player,
                        // with amount and hp minus amount as its two values. For example,
                        // hp 300 and amount 40 give a frame of (40, 260).
                        entry.setFrame(amount, actor.hp - amount);
                        list.add(entry);
                        rsp = new SkillCast((short) 0);
                        rsp.sourceId = 48;
                        pet.playSkill(rsp, list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads type, id, skill type and level and gives the skill to the creature. A creature that is
     * not a MonsterBase makes the cast throw, which the catch prints.
     */
    public static void handleMonsterHit(DataStream message) {
        try {
            byte objType = message.getInput().readByte();
            int charId = message.getInput().readInt();
            byte skillType = message.getInput().readByte();
            short skillLevel = message.getInput().readShort();
            Creature creature = Creature.findById(charId, objType);
            MonsterBase monster = (MonsterBase) creature;
            if (monster == null) return;
            monster.setSkill(skillType, skillLevel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clan event types: 3 sets clan info on a creature, 14 changes a member rank, 15
     * stores clan details, 21 stores the announcement, 16 rebuilds the member list, 18 and 19 add
     * clan chat, 23 updates member points, 24 and 25 fill the history, 27 removes a history entry
     * and 32 sets alt balances. Types 14 to 25 first need the player's clan info; without it they
     * request command 20 and return unread.
     */
    private void handleClanEvent(DataStream message, byte clanType) {
        try {
            if (clanType == 3) {
                short cLevel = message.getInput().readShort();
                int cPoint = message.getInput().readInt();
                String clanName = message.getInput().readUTF();
                String clanMemberName = message.getInput().readUTF();
                byte memberRank = message.getInput().readByte();
                byte subId = message.getInput().readByte();

                // The creature is found by the int read second, with type 0.
                Creature creature = WorldScreen.findByIdAndType(cPoint, 0);
                if (creature != null) {
                    creature.clanInfo = new ItemData(cLevel, clanName, clanMemberName, subId);
                    creature.clanInfo.category = memberRank;

                    // For the player's own clan, the rank is stored, the clan tab rebuilt and the
                    // member list requested with command 15 when empty.
                    if (creature.displayName.compareTo(WorldScreen.player.displayName) == 0) {
                        Player.sceneIndex = memberRank;
                        GameCanvas.initClanTab();
                        if (WorldScreen.player.clanInfo.entries.size() <= 0)
                            GameServerClient.getInstance().sendClanCommand((byte) 15, "", 0, (byte) 0);
                    }
                }
            } else if (clanType == 14) {
                if (WorldScreen.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int id = message.getInput().readInt();
                byte memberRank = message.getInput().readByte();

                ChatMessage member;
                if ((member = ItemData.findMember(id)) != null) {
                    // Rank -1 removes the member; any other rank updates it and, for the player's
                    // own name, Player.sceneIndex.
                    if (memberRank == -1) WorldScreen.player.clanInfo.entries.remove(member);
                    else {
                        member.rank = memberRank;
                        if (member.name.compareTo(WorldScreen.player.displayName) == 0) Player.sceneIndex = memberRank;
                    }
                }
                Creature creature = Creature.findById(id, (byte) 0);
                // A creature in the scene gets the rank as its clan category even when no member
                // entry was found.
                if (creature != null && creature.clanInfo != null) creature.clanInfo.category = memberRank;

                {
                    // sortDescending then sortAscending run in this order after each change.
                    WorldScreen.player.clanInfo.sortDescending();
                    WorldScreen.player.clanInfo.sortAscending();
                }
            } else if (clanType == 15) {
                if (WorldScreen.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                String strInfo = message.getInput().readUTF();
                short level = message.getInput().readShort();
                int killCount = message.getInput().readInt();
                int weekContribution = message.getInput().readInt();
                short power = message.getInput().readShort();
                short opt = message.getInput().readShort();

                int nrCount = message.getInput().readInt();
                {
                    // The seven values go to clan info fields in wire order: label, level, score,
                    // rank, quantity, price, priority.
                    ItemData clanInfo = WorldScreen.player.clanInfo;
                    clanInfo.label = strInfo;
                    clanInfo.level = level;
                    clanInfo.score = killCount;
                    clanInfo.rank = weekContribution;
                    clanInfo.quantity = power;
                    clanInfo.price = opt;
                    clanInfo.priority = nrCount;
                }
                GameCanvas.clanHome.setText(strInfo);
            } else if (clanType == 21) {
                if (WorldScreen.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                String hotline = message.getInput().readUTF();
                {
                    WorldScreen.player.clanInfo.label = hotline;
                }
                GameCanvas.clanHome.setText(hotline);
            } else if (clanType == 16) {
                if (WorldScreen.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // The list is cleared before the count is read.
                if (WorldScreen.player.clanInfo.entries != null)
                    WorldScreen.player.clanInfo.entries.clear();
                byte memberCount = message.getInput().readByte();
                new StringBuffer("--size:").append(memberCount).toString();
                for (int i = 0; i < memberCount; i++) {
                    // Each member has its own try, so a failed member is printed and the loop goes
                    // on from wherever the failed read left the stream.
                    try {

                        int point = message.getInput().readInt();
                        String name = message.getInput().readUTF();

                        ChatMessage member = ItemData.findMember(point);
                        boolean isNewMember = false;
                        if (member == null) {
                            member = new ChatMessage(point);
                            isNewMember = true;
                        }
                        short level = message.getInput().readShort();
                        byte memberRank = message.getInput().readByte();
                        int nrClan = message.getInput().readInt();
                        int nrWorld = message.getInput().readInt();
                        member.setInfo(name, level, memberRank, nrClan, nrWorld);

                        short hp = message.getInput().readShort();
                        short mp = message.getInput().readShort();
                        short power = message.getInput().readShort();
                        short opt = message.getInput().readShort();
                        short attack = message.getInput().readShort();
                        short defend = message.getInput().readShort();
                        // setStats takes hp, attack, opt, defend, power, mp, while the wire order
                        // is hp, mp, power, opt, attack, defend.
                        member.setStats(hp, attack, opt, defend, power, mp);

                        if (isNewMember) WorldScreen.player.clanInfo.entries.add(member);
                        {
                            WorldScreen.player.clanInfo.sortDescending();
                            WorldScreen.player.clanInfo.sortAscending();
                            if (GameCanvas.clanMemberTab != null)
                                GameCanvas.clanMemberTab.scrollTo(WorldScreen.player.clanInfo.entries.size());
                        }

                        if (name.compareTo(WorldScreen.player.displayName) == 0) {
                            Player.sceneIndex = memberRank;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The member tab cooldown is set to 10 after the whole list is read.
                ClanMemberTab.cooldown = 10;
            } else if (clanType == 18 || clanType == 19) {
                if (WorldScreen.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Type 18 replaces the pending chat list; type 19 appends to it and marks the
                // message tab.
                if (clanType == 18) {
                    WorldScreen.player.clanInfo.pending.clear();
                }
                if (clanType == 19 && GameCanvas.clanMessageTab != null) GameCanvas.clanMessageTab.marked = true;
                short smsgc = message.getInput().readShort();
                for (int i = 0; i < smsgc; i++) {
                    try {
                        int charId = message.getInput().readInt();
                        String charLabel = message.getInput().readUTF();
                        String chatMsg = message.getInput().readUTF();
                        byte charLevel = message.getInput().readByte();
                        // Server times become local by subtracting lastTickTime, as elsewhere.
                        long timer = message.getInput().readLong() - GameCanvas.lastTickTime;

                        ChatEntry.sendMessage((short) 0, charId, charLabel, chatMsg, charLevel, timer,
                                ChoiceMenu.frameWidth);

                        if (GameCanvas.clanMessageTab != null)
                            GameCanvas.clanMessageTab.onSelect(2);

                        try {
                            // An alert is shown only for messages less than 10 seconds old; frame
                            // time 50000 and message time 41000 give 9 and show, 40000 gives 10
                            // and does not.
                            long seconds = (GameCanvas.lastFrameTime - timer) / 1000L;
                            if (seconds < 10L) {
                                String sName = "[" + WorldScreen.player.clanInfo.name + "] " + charLabel;
                                String sMsg = chatMsg;
                                WorldScreen.gameInfoScreen.addAlert(sName, ": " + sMsg, 1, 3);
                            }

                        } catch (Exception e) {
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (clanType == 23) {
                if (WorldScreen.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                int charId = message.getInput().readInt();
                int point = message.getInput().readInt();
                int levelPoint = message.getInput().readInt();

                ChatMessage friend = ItemData.findMember(charId);
                if (friend == null) return;
                // Only the two point values change; name, flags and rank are passed back as they
                // are.
                friend.setInfo(friend.name, friend.flags, friend.rank, point, levelPoint);
                {
                    WorldScreen.player.clanInfo.sortDescending();
                    WorldScreen.player.clanInfo.sortAscending();
                }

            } else if (clanType == 24 || clanType == 25) {
                if (WorldScreen.player.clanInfo == null) {
                    GameServerClient.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                if (clanType == 24) {
                    // Type 24 rebuilds the reserved list. Type 25 appends to it and marks the
                    // history tab.
                    WorldScreen.player.clanInfo.reserved.clear();
                }
                if (clanType == 25 && GameCanvas.historyTab != null) GameCanvas.historyTab.marked = true;
                short smsgc = message.getInput().readShort();
                for (int i = 0; i < smsgc; i++) {
                    try {
                        int charSubType = 0;
                        byte chatType = message.getInput().readByte();
                        short level = message.getInput().readShort();
                        int point = message.getInput().readInt();
                        String charLabel, chatMsg;
                        // Point -1 marks a system entry: no name string follows and the system
                        // label with flag 6 is used.
                        if (point == -1) {
                            charSubType = 6;
                            charLabel = Images.systemLabel;
                        } else {
                            charLabel = message.getInput().readUTF();
                        }

                        chatMsg = message.getInput().readUTF();

                        long timer = message.getInput().readLong() - GameCanvas.lastTickTime;

                        // Chat-type entries carry a member id, and six stat shorts follow only
                        // when that member is not already known.
                        if (chatType == ChatEntry.typeChat) {
                            int memberId = message.getInput().readInt();
                            ChatMessage member = ItemData.findMember(memberId);
                            if (member == null) {
                                member = new ChatMessage(memberId);
                                short hp = message.getInput().readShort();
                                short mp = message.getInput().readShort();
                                short power = message.getInput().readShort();
                                short opt = message.getInput().readShort();
                                short attack = message.getInput().readShort();
                                short defend = message.getInput().readShort();
                                member.setStats(hp, attack, opt, defend, power, mp);
                            }
                            ChatEntry.addToListWithOwner(level,
                                    WorldScreen.player.clanInfo.reserved, chatType, member,
                                    point, charLabel, chatMsg, timer,
                                    ChoiceMenu.frameWidth, charSubType, 0, -12698050);
                        } else if (chatType == ChatEntry.typeInfo) {
                            ChatEntry.addToList(level,
                                    WorldScreen.player.clanInfo.reserved, chatType,
                                    point, charLabel, chatMsg, timer,
                                    ChoiceMenu.frameWidth, charSubType, 0, -12698050);
                        }

                        // The history tab is refreshed after each entry.
                        GameCanvas.historyTab.instance();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (clanType == 27) {
                short msgId = message.getInput().readShort();
                // Removes the history entry with the given tag and refreshes the tab.
                ChatEntry.removeByTag(WorldScreen.player.clanInfo.reserved, msgId);
                GameCanvas.historyTab.instance();
            } else if (clanType == 32) {
                Player.altGoldBalance = message.getInput().readInt();
                Player.altGemBalance = message.getInput().readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0 shows a clan notice, 1 resets pending dialogs of type 1, 10 clears a type-0
     * creature's clan info and, for the main player on the clan screen, returns to that screen's
     * parent. Every other mode goes to handleClanEvent with the mode as type.
     */
    public final void handleClanMessage(DataStream message) {
        try {
            byte mode = message.getInput().readByte();

            new StringBuffer("---clan:").append(mode).toString();
            if (mode == 0) {
                // Arguments are evaluated left to right, so the short is read before the string.
                GameCanvas.showNotice(message.getInput().readShort(), (byte) 1, message.getInput().readUTF());
            } else if (mode == 1) {
                GameCanvas.pendingDialog.resetByType((byte) 1);
            } else if (mode == 10) {
                int cPoint = message.getInput().readInt();
                Creature creature = WorldScreen.findByIdAndType(cPoint, 0);
                if (creature != null) {
                    creature.clanInfo = null;
                    if (creature.isMainPlayer && GameCanvas.currentScreen == GameCanvas.clanTabScreen) {
                        // The parent screen is opened with itself as argument.
                        GameCanvas.clanTabScreen.parent.open(GameCanvas.clanTabScreen.parent);
                    }
                }
            } else {
                handleClanEvent(message, mode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a text with a reward list read by readRewards type 0, holding currencies, potions and
     * equipment, in a bubble over the player with 5 as last argument.
     */
    public final void onPlayerText(DataStream message) {
        try {
            String text = message.getInput().readUTF();
            ObjectList weather = readRewards(message, 0);
            GameCanvas.messageBubble.showMessageList(WorldScreen.player, false, text, weather, 5);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Type 0 sets fury capped at maxFury, so 150 with a maximum of 100 stores 100. Type 1 starts a
     * bonus on a type-0 creature, with bonusPoints from bonusLevel and an expiry of duration times
     * 100 ms past the current frame time, so 30 gives 3000 ms. Type 2 clears the bonus.
     */
    public static void onOverpowerUpdate(DataStream message) {
        try {
            byte type = message.getInput().readByte();
            if (type == 0) {
                short value = message.getInput().readShort();
                if (value > WorldScreen.player.maxFury) {
                    value = WorldScreen.player.maxFury;
                }
                WorldScreen.player.fury = value;
                return;
            }
            if (type == 1) {
                int ownerId = message.getInput().readInt();
                short duration = message.getInput().readShort();
                Creature player = WorldScreen.findByIdAndType(ownerId, 0);
                if (player != null) {
                    player.bonusPoints = player.bonusLevel;
                    player.hasEffect = true;
                    player.bonusFrames = duration;
                    player.expireTime = GameCanvas.lastFrameTime + (duration * 100);
                }
                return;
            }
            if (type == 2) {
                int ownerId = message.getInput().readInt();
                Creature monster = WorldScreen.findByIdAndType(ownerId, 0);
                if (monster != null) {
                    monster.hasEffect = false;
                    monster.bonusPoints = 0;
                    monster.bonusValue = 0;
                }
                return;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onServerText(DataStream message) {
        try {
            GameCanvas.pendingMessage = message.getInput().readUTF();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A primary id other than -1 sets that monster's rank index to 0 and marks it active. A
     * counted list of id and rank pairs then sets rank indices the same way.
     */
    public static void onUnitUpdate(DataStream message) {
        try {
            int primaryId = message.getInput().readInt();
            if (primaryId != -1) {
                MonsterBase monster = (MonsterBase)Creature.findById(primaryId, (byte)1);
                if (monster != null) {
                    monster.rankIndex = 0;
                    monster.markActive();
                }
            }
            final byte count;
            // The count byte is inputType with 0xFF but cast back to byte, so a count of 128 or more
            // becomes negative and the loop runs zero times.
            final byte entryCount = (byte)((count = message.getInput().readByte()) & 0xFF);
            for (int i = 0; i < entryCount; ++i) {
                // Each entry's rank byte is read before the lookup, so a monster not in the scene
                // leaves the later entries aligned.
                final int id = message.getInput().readInt();
                // Masking and casting back to byte keeps the signed value, so a rank byte of 200
                // is stored as -56.
                final byte rank = (byte)(message.getInput().readByte() & 0xFF);
                final MonsterBase monster = (MonsterBase)Creature.findById(id, (byte)1);
                if (monster != null) {
                    monster.rankIndex = rank;
                    monster.markActive();
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads counted attack records of type, skill id, direction, kind, target id, target point and
     * effect type. Each target found is cast to BossMonster, spawns a TimedEffect and starts the
     * skill. Type 1 also starts the strike and triggers the timed effect; type 2 sets canInterrupt
     * and closes the matching effect, calling onHit for burst skills.
     */
    private static void applyAttacks(final DataStream message) {
        try {
            final byte attackCount = (byte)(message.getInput().readByte() & 0xFF);
            for (int i = 0; i < attackCount; ++i) {
                final byte attackType = (byte)(message.getInput().readByte() & 0xFF);
                final short skillId = message.getInput().readShort();
                final byte direction = (byte)(message.getInput().readByte() & 0xFF);
                final byte kind = (byte)(message.getInput().readByte() & 0xFF);
                final int targetId = message.getInput().readInt();
                final int targetX = message.getInput().readInt();
                final int targetY = message.getInput().readInt();
                final short effectType = message.getInput().readShort();
                // A creature that is not a BossMonster makes the cast throw, which ends the rest
                // of the list through the catch.
                final BossMonster target = (BossMonster)Creature.findById(targetId, kind);
                // An unknown target skips only its own record.
                if (target == null) {
                    continue;
                }
                TimedEffect.spawn(direction, skillId, target, targetX, targetY, effectType);
                if (target != null) {
                    target.startSkill(skillId, targetX, effectType);
                }
                if (attackType == 1) {
                    if (target != null) {
                        target.startStrike();
                    }
                    TimedEffect.trigger(direction, (byte)1);
                }
                else if (attackType == 2) {
                    if (target != null) {
                        target.canInterrupt = true;
                    }
                    final Effect skillEffect = EntityGroup.findEntity(skillId, direction);
                    if (skillEffect != null) {
                        skillEffect.active = false;
                        skillEffect.triggered = true;
                        if (SkillCastEffect.isBurstType(skillId)) {
                            skillEffect.onHit();
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Action 0 spawns a timed effect and starts the skill, 1 starts the strike and triggers, and 2
     * reads counted hit records and hands them to the matching effect. Kind -1 sends no attacker
     * id, so the lookup uses -1.
     */
    public static void onSkillUse(final DataStream message) {
        try {
            final byte action = (byte)(message.getInput().readByte() & 0xFF);
            final short skillId = message.getInput().readShort();
            final byte direction = (byte)(message.getInput().readByte() & 0xFF);
            final byte kind = (byte)(message.getInput().readByte() & 0xFF);
            int attackerId = -1;
            if (kind != -1) {
                attackerId = message.getInput().readInt();
            }
            final BossMonster attacker = (BossMonster)Creature.findById(attackerId, kind);
            if (action == 0) {
                // The target point and effect type are read only for action 0.
                final int targetX = message.getInput().readInt();
                final int targetY = message.getInput().readInt();
                final short effectType = message.getInput().readShort();
                TimedEffect.spawn(direction, skillId, attacker, targetX, targetY, effectType);
                if (attacker != null) {
                    attacker.startSkill(skillId, targetX, effectType);
                }
            }
            else if (action == 1) {
                if (attacker != null) {
                    attacker.startStrike();
                }
                TimedEffect.trigger(direction, (byte)1);
            }
            else if (action == 2) {
                if (attacker != null) {
                    attacker.canInterrupt = true;
                }
                final byte hitCount = (byte)(message.getInput().readByte() & 0xFF);
                final ObjectList hits = new ObjectList("Readmess atk spec");
                Creature firstTarget = null;
                for (int i = 0; i < hitCount; ++i) {
                    final byte hitKind = (byte)(message.getInput().readByte() & 0xFF);
                    final int hitId = message.getInput().readInt();
                    final IndexedEntry entry = new IndexedEntry(hitId, hitKind);
                    final int frame = message.getInput().readInt();
                    final int timer = message.getInput().readInt();
                    final Creature victim = Creature.findById(hitId, hitKind);
                    if (victim != null) {
                        victim.setHpOrMp((byte)0, timer);
                        // Only the first record's victim, when found, becomes the effect's target.
                        if (i == 0) {
                            firstTarget = victim;
                        }
                    }
                    // Each hit carries a counted list of value bytes; a byte of 200 is stored as
                    // -56.
                    final byte valueCount = (byte)(message.getInput().readByte() & 0xFF);
                    entry.values = new int[valueCount];
                    for (int j = 0; j < valueCount; ++j) {
                        entry.values[j] = (byte)(message.getInput().readByte() & 0xFF);
                    }
                    entry.setFrame(frame, timer);
                    hits.add(entry);
                }
                final Effect effect = EntityGroup.findEntity(skillId, direction);
                if (effect != null) {
                    // With no hits, the effect keeps its earlier entries and target but is still
                    // marked triggered.
                    if (hits.size() > 0) {
                        effect.targetEntries = hits;
                        effect.target = firstTarget;
                        effect.active = false;
                    }
                    effect.triggered = true;
                    if (SkillCastEffect.isBurstType(skillId)) {
                        effect.onHit();
                    }
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only state 1 while the gem inlay screen is current in mode 0 resets that screen.
     */
    public static void onEnchantStoneResult(DataStream message) {
        try {
            final byte state = (byte)(message.getInput().readByte() & 0xFF);
            if (state == 1 && GameCanvas.currentScreen == GameCanvas.gemInlayScreen && GameCanvas.gemInlayScreen.mode == 0) {
                GameCanvas.gemInlayScreen.resetTimer();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads another player's profile, equipment and fashion items and opens them in an
     * EquipFashionPanel. Items are read by readEquipItem with the index as slot and no trailing or
     * tag fields, so an item that reads as null is still added to the list.
     */
    public final void onOtherPlayerInfo(final DataStream message) {
        try {
            new Creature();
            final int charId = message.getInput().readInt();
            final String name = message.getInput().readUTF();
            final int maxHp = message.getInput().readInt();
            final int hp = message.getInput().readInt();
            final short charType = message.getInput().readShort();
            final short bodyPart = message.getInput().readShort();
            final short wingPart = message.getInput().readShort();
            final short hatPart = message.getInput().readShort();
            final short headPart = message.getInput().readShort();
            final short weaponPart = message.getInput().readShort();
            final short shieldPart = message.getInput().readShort();
            final short clanId = message.getInput().readShort();
            String clanName = "";
            // The clan name is present only when the clan id is 0 or more.
            if (clanId >= 0) {
                clanName = message.getInput().readUTF();
            }
            // The count is a signed byte after masking, so 200 reads as -56 and the loop adds
            // nothing.
            final byte equipCount = (byte)(message.getInput().readByte() & 0xFF);
            final ObjectList equips = new ObjectList();
            for (int i = 0; i < equipCount; ++i) {
                equips.add(this.readEquipItem(message, i, false, false));
            }
            final ObjectList fashions = new ObjectList();
            final byte fashionCount = (byte)(message.getInput().readByte() & 0xFF);
            for (int i = 0; i < fashionCount; ++i) {
                fashions.add(this.readEquipItem(message, i, false, false));
            }
            final GameScreen other = new GameScreen(charId, name, (byte)0, (byte)0, 0, 0);
            // The short read after hp is stored as the creature's level.
            other.level = charType;
            other.hp = hp;
            other.maxHp = maxHp;
            // The six parts arrive as body, wing, hat, head, weapon, shield but go to setParts as
            // body, head, weapon, shield, hat, wing; the detailed member list uses the same mapping.
            other.setParts(bodyPart, headPart, weaponPart, shieldPart, hatPart, wingPart);
            new StringBuffer(">>>>otherPlayer_info>>>---pl:").append(name).append(":   ").append(bodyPart).append("  ").append(headPart).toString();
            if (clanId >= 0) {
                // The clan name is passed for both name arguments, with 6 as the last one.
                other.clanInfo = new ItemData(clanId, clanName, clanName, (byte)6);
            }
            GameCanvas.setDialog(new EquipFashionPanel(other, equips, fashions));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens member lists in the item list screen. Mode 4 has its own layout with a list type.
     * Modes 2 and 5 read a sub type: 0 reads a list, 1 updates one member's value and 2 returns to
     * the parent screen. All other modes read a list.
     */
    public static void onBattleUpdate(final DataStream message) {
        try {
            final byte mode = (byte)(message.getInput().readByte() & 0xFF);
            byte subType = -1;
            if (mode == 4) {
                final byte listType = (byte)(message.getInput().readByte() & 0xFF);
                final String title = message.getInput().readUTF();
                final String subtitle = message.getInput().readUTF();
                final String text = message.getInput().readUTF();
                final byte page = (byte)(message.getInput().readByte() & 0xFF);
                final short count = message.getInput().readShort();
                final ObjectList members = new ObjectList();
                GameScreen own = null;
                if (listType == 0) {
                    // Only list type 0 reads entries; other list types open the screen with an
                    // empty list.
                    for (int i = 0; i < count; ++i) {
                        new Creature();
                        final short clanId = message.getInput().readShort();
                        final byte kind = (byte)(message.getInput().readByte() & 0xFF);
                        final int value = message.getInput().readInt();
                        final String memberName = message.getInput().readUTF();
                        String clanName = "";
                        byte type = 0;
                        if (clanId >= 0) {
                            clanName = message.getInput().readUTF();
                            type = (byte)(message.getInput().readByte() & 0xFF);
                        }
                        final GameScreen member = new GameScreen(clanId, memberName, (byte)0, (byte)0, 0, 0);
                        if (clanId >= 0) {
                            member.clanInfo = new ItemData(clanId, memberName, clanName, type);
                        }
                        member.typeCode = kind;
                        // The int read for each entry is narrowed to a short, so 70000 is stored
                        // as 4464.
                        member.level = (short)value;
                        member.groupText = text;
                        members.add(member);
                        // A member with a negative clan id has no clan info and is never the own row.
                        if (WorldScreen.player.clanInfo != null && member.clanInfo != null && member.clanInfo.itemId == WorldScreen.player.clanInfo.itemId) {
                            own = member;
                        }
                    }
                }
                GameCanvas.itemListScreen.open(GameCanvas.worldScreen, mode, listType, title, subtitle, page, members, own, false);
                return;
            }
            if (mode == 2 || mode == 5) {
                subType = (byte)(message.getInput().readByte() & 0xFF);
            }
            boolean hasList = false;
            // subType stays -1 for modes other than 2 and 5, so those modes always read a list.
            if (subType == -1 || (mode == 2 && subType == 0) || (mode == 5 && subType == 0)) {
                hasList = true;
            }
            if (hasList) {
                final String title = message.getInput().readUTF();
                final String subtitle = message.getInput().readUTF();
                final String text = message.getInput().readUTF();
                final byte page = (byte)(message.getInput().readByte() & 0xFF);
                final short count = message.getInput().readShort();
                final byte detailFlag = (byte)(message.getInput().readByte() & 0xFF);
                final ObjectList members = new ObjectList();
                GameScreen own = null;
                // A non-zero detail flag switches every entry to the layout with six part shorts
                // and an optional clan block.
                final boolean detailed = detailFlag != 0;
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        new Creature();
                        GameScreen member;
                        if (detailed) {
                            final int charId = message.getInput().readInt();
                            final String memberName = message.getInput().readUTF();
                            final short charType = message.getInput().readShort();
                            final short bodyPart = message.getInput().readShort();
                            final short wingPart = message.getInput().readShort();
                            final short hatPart = message.getInput().readShort();
                            final short headPart = message.getInput().readShort();
                            final short weaponPart = message.getInput().readShort();
                            final short shieldPart = message.getInput().readShort();
                            final short clanId = message.getInput().readShort();
                            String clanName = "";
                            byte type = 0;
                            if (clanId >= 0) {
                                clanName = message.getInput().readUTF();
                                type = (byte)(message.getInput().readByte() & 0xFF);
                            }
                            member = new GameScreen(charId, memberName, (byte)0, (byte)0, 0, 0);
                            member.level = charType;
                            member.setParts(bodyPart, headPart, weaponPart, shieldPart, hatPart, wingPart);
                            if (clanId >= 0) {
                                member.clanInfo = new ItemData(clanId, clanName, clanName, type);
                            }
                        }
                        else {
                            final int charId = message.getInput().readInt();
                            final String memberName = message.getInput().readUTF();
                            final String clanName = message.getInput().readUTF();
                            final String clanNote = message.getInput().readUTF();
                            new StringBuffer(String.valueOf(clanName)).append(" ").append(memberName).append(" ").append(clanNote).toString();
                            member = new GameScreen(charId, memberName, (byte)0, (byte)0, 0, 0);
                            // Clan info is created only for a non-negative char id, with the note
                            // as its label.
                            if (charId >= 0) {
                                member.clanInfo = new ItemData(charId, memberName, clanName, (byte)0);
                                member.clanInfo.label = clanNote;
                            }
                        }
                        int value = 0;
                        byte typeCode = -1;
                        byte rank = 0;
                        int bonus = 0;
                        // The trailing per-member fields depend on the mode: 6 reads int then
                        // short; 1 reads two shorts once GameMidlet.state is over 20 and one
                        // short otherwise; 3 reads byte, int, byte, short; 2 and 5 read one byte;
                        // other modes read nothing.
                        if (mode == 6) {
                            bonus = message.getInput().readInt();
                            value = message.getInput().readShort();
                        }
                        else if (mode == 1) {
                            if (GameMidlet.serverVersion > 20) {
                                bonus = message.getInput().readShort();
                                value = message.getInput().readShort();
                            }
                            else {
                                value = message.getInput().readShort();
                            }
                        }
                        else if (mode != 2 && mode != 5) {
                            if (mode == 3) {
                                typeCode = (byte)(message.getInput().readByte() & 0xFF);
                                value = message.getInput().readInt();
                                rank = (byte)(message.getInput().readByte() & 0xFF);
                                bonus = message.getInput().readShort();
                            }
                        }
                        else {
                            // Modes 2 and 5 read one byte widened to short, so 255 on the wire
                            // gives -1.
                            value = (short)message.getInput().readByte();
                        }
                        member.level = (short)value;
                        member.typeCode = typeCode;
                        member.groupText = text;
                        member.rank = rank;
                        member.bonus = bonus;
                        members.add(member);
                        // The own row is found by player id here, while mode 4 matches by clan
                        // item id.
                        if (member.charId == WorldScreen.player.charId) {
                            own = member;
                        }
                    }
                }
                GameCanvas.itemListScreen.open(GameCanvas.worldScreen, mode, subType, title, subtitle, page, members, own, detailed);
            }
            if (mode != 2 && mode != 5) {
                return;
            }
            // Sub type 1 reads its two fields only while the list screen is current, so otherwise
            // they stay unread.
            if (subType == 1) {
                if (GameCanvas.currentScreen == GameCanvas.itemListScreen) {
                    final int npcId = message.getInput().readInt();
                    final byte npcValue = (byte)(message.getInput().readByte() & 0xFF);
                    final Creature npc = GameCanvas.itemListScreen.findCreature(npcId, (byte)0);
                    if (npc != null) {
                        npc.level = (short)npcValue;
                    }
                }
                return;
            }
            if (subType != 2 || GameCanvas.currentScreen != GameCanvas.itemListScreen) {
                return;
            }
            // Sub type 2 closes the list by opening its parent, only while the list screen is
            // current.
            GameCanvas.itemListScreen.parent.open(GameCanvas.itemListScreen.parent);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles stall updates keyed by an owner id: 0 replaces the owner's stall items, 2 opens that
     * stall, 3 removes one item, 4 opens the owner's stall with a message, 5 closes it and 8
     * updates the player's earnings. The owner is looked up as a type-0 creature before the action
     * is decided.
     */
    public final void onChatSellUpdate(final DataStream message) {
        try {
            final byte action = (byte)(message.getInput().readByte() & 0xFF);
            final int ownerId;
            final Creature owner = Creature.findById(ownerId = message.getInput().readInt(), (byte)0);
            if (owner != null && owner.isMainPlayer) {
                TabScreen.dirty = true;
            }
            if (action == 3) {
                final byte itemType = (byte)(message.getInput().readByte() & 0xFF);
                final short itemId = message.getInput().readShort();
                final byte encodedType = Item.encodeType(itemType);
                if (owner == null) {
                    return;
                }
                if (encodedType >= 0) {
                    // Removal uses -1 as container type, unlike the inventory removal in
                    // readContainer.
                    Item.removeMatching(encodedType, itemId, owner.stallItems, (byte)(-1));
                }
            }
            else if (action == 0) {
                final byte itemCount = (byte)(message.getInput().readByte() & 0xFF);
                if (owner != null) {
                    owner.stallItems.clear();
                    for (int i = 0; i < itemCount; ++i) {
                        final byte entryType;
                        // Type 2 entries are equipment and type 1 potion-style items read with
                        // container kind 3; other types are skipped with no further reads.
                        if ((entryType = (byte)(message.getInput().readByte() & 0xFF)) == 2) {
                            final GameItem gameItem;
                            if ((gameItem = this.readEquipItemRef(message, false, false, true)) == null) {
                                continue;
                            }
                            owner.stallItems.add(gameItem);
                        }
                        else {
                            final Potion potion;
                            if (entryType != 1 || (potion = readItemUnit(message, false, false, (byte)3, true)) == null) {
                                continue;
                            }
                            owner.stallItems.add(potion);
                        }
                    }
                }
                // The earnings int follows only when the listing belongs to the main player, and
                // it is read even when the owner is not in the scene.
                if (ownerId == WorldScreen.player.charId) {
                    Player.stallEarnings = message.getInput().readInt();
                    GameCanvas.initTradeTab();
                }
            }
            else if (action != 4 && action != 5) {
                if (action == 2) {
                    if (owner == null) {
                        return;
                    }
                    final ObjectList tabs = new ObjectList("Readmess shop chatsell");
                    final ShopMenu shopMenu = new ShopMenu(Images.shopTitle, ownerId);
                    shopMenu.createCommands();
                    tabs.add(shopMenu);
                    tabs.add(GameCanvas.inventoryTab);
                    ShopGrid shopGrid = GameCanvas.inventoryTab;
                    final int gridMode = -1;
                    // the shared grid must be a ShopItemGrid here
                    final InventoryTab itemGrid = (InventoryTab)shopGrid;
                    // The inventory grid is switched to mode -1 while the stall is open.
                    shopGrid.mode = (byte)gridMode;
                    GameCanvas.tabScreenB.setTabs(tabs);
                    GameCanvas.tabScreenB.selectedIndex = 0;
                    GameCanvas.tabScreenB.open(GameCanvas.worldScreen);
                    MainScreen.setState((byte)0);
                    GameCanvas.tabScreenB.resetTimer();
                    shopMenu.resetTimer();
                }
                else if (action == 8 && ownerId == WorldScreen.player.charId) {
                    final int value = message.getInput().readInt();
                    // The own stall tab is flagged only when the value actually changes.
                    if (Player.stallEarnings != value && GameCanvas.shopMenu != null) {
                        GameCanvas.shopMenu.marked = true;
                    }
                    Player.stallEarnings = value;
                    GameCanvas.initTradeTab();
                }
            }
            else {
                final boolean closing = action == 5;
                if (owner == null) {
                    return;
                }
                if (action == 4) {
                    owner.setChatMessage(message.getInput().readUTF());
                }
                else {
                    owner.setChatMessage("");
                }
                // Opening sets the trading flag and icon 1; closing clears the flag and sets icon
                // -1.
                if (!closing) {
                    owner.isTrading = true;
                    owner.iconId = 1;
                }
                else {
                    owner.isTrading = false;
                    owner.iconId = -1;
                    if (GameCanvas.currentScreen == GameCanvas.playerTabScreen && GameCanvas.playerTabScreen.currentTab.kind == 7) {
                        GameCanvas.playerTabScreen.currentTab.cursorIndex = 0;
                    }

                    // When the closed stall is the one being viewed, the tab is closed and a
                    // shop-closed bubble is shown.
                    if (GameCanvas.currentScreen == GameCanvas.tabScreenB && GameCanvas.tabScreenB.currentTab.kind == 7 && GameCanvas.tabScreenB.currentTab.tick == ownerId) {
                        ChoiceMenu.closeButton.onClick();
                        Player viewer = null;
                        if (GameCanvas.currentScreen == GameCanvas.worldScreen && WorldScreen.player != null) {
                            viewer = WorldScreen.player;
                        }
                        GameCanvas.messageBubble.showMessage(Images.shopClosedMsg, viewer, false);
                    }
                }
            }
            // TabScreen.dirty is set again for the main player's own stall, except for actions 4
            // and 5.
            if (owner == null || action == 4 || action == 5) {
                return;
            }
            if (!owner.isMainPlayer) {
                return;
            }
            TabScreen.dirty = true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

  // entity state updates (monster stats)
  public final void handleEntityUpdate(DataStream message) {
    // Kind 1, 2 and 3 keep battle info in GameInfoScreen.battleInfo. Sub type 0 creates it, 1
    // updates its state, and 3 clears it and plays the result effect; kind 2 adds member names
    // under 4 and a position under 5, and kind 3 stores a height with the current frame time under
    // 1. Other kinds and sub types read nothing more.
    try {
      byte kind = message.getInput().readByte();

      if (kind == 1) {
        byte type = kind;
        DataStream copy = message;
        try {
          byte sub = copy.getInput().readByte();

          if (sub == 0) {
            short capacity = copy.getInput().readShort();
            String name = copy.getInput().readUTF();
            String label = copy.getInput().readUTF();
            short hp = copy.getInput().readShort();
            short maxHp = copy.getInput().readShort();

            // Kind 1 reads hp and max hp as shorts.
            GameInfoScreen.battleInfo = new MonsterStats(type, capacity, name, label, hp, maxHp);
            return;
          } else if (sub == 1) {
            short value = copy.getInput().readShort();
            short max = copy.getInput().readShort();

            if (GameInfoScreen.battleInfo != null) {
              GameInfoScreen.battleInfo.setState(type, value, max);
              return;
            }
          } else if (sub == 2) {
            byte value = copy.getInput().readByte();

            if (GameInfoScreen.battleInfo != null) {
              MonsterStats stats = GameInfoScreen.battleInfo;
              byte value2 = value;
              byte type2 = type;
              MonsterStats stats2 = stats;

              // Sub type 2 reads a byte but stores only the kind.
              stats.kind = type2;
              return;
            }
          } else if (sub == 3) {
            byte value = copy.getInput().readByte();
            int screenId = 202;

            if (value == 1) {
              screenId = 201;
            } else if (value == 2) {
              screenId = 203;
            }

            GameInfoScreen.battleInfo = null;
            WorldScreen.addSkillEffect(screenId, 1, MainScreen.worldCamera.x + GameLoopCanvas.halfWidth, MainScreen.worldCamera.y + GameLoopCanvas.halfHeight, 0, 0);
            return;
          }
        } catch (Exception e) {
          Exception err = e;
          e.printStackTrace();
        }
      }

      else if (kind == 2) {
        byte type = kind;
        DataStream copy = message;
        PacketHandler self = this;
        try {
          byte sub = copy.getInput().readByte();

          if (sub == 0) {
            short capacity = copy.getInput().readShort();
            String name = copy.getInput().readUTF();
            String label = copy.getInput().readUTF();
            // Kind 2 reads hp as an int and adds a level byte used as the scale and position.
            int hp = copy.getInput().readInt();
            short maxHp = copy.getInput().readShort();
            byte level = copy.getInput().readByte();

            new StringBuffer("--start:")
                .append(capacity).append(":")
                .append(name).append(":")
                .append(label).append(":")
                .append(hp).append(":")
                .append(maxHp).append(":")
                .append(level)
                .toString();

            GameInfoScreen.battleInfo = new MonsterStats(type, capacity, name, label, hp, maxHp);
            GameInfoScreen.battleInfo.scale = level;
            GameInfoScreen.battleInfo.setPosition(type, level, level);
            return;
          } else if (sub == 1) {
            int x = copy.getInput().readInt();
            int y = copy.getInput().readInt();

            if (GameInfoScreen.battleInfo != null) {
              GameInfoScreen.battleInfo.setState(type, x, y);

              if (GameCanvas.worldTileMap != null) {
                // The boat speed is updated from the two ints and the info's speedA only when a
                // tile map exists.
                GameCanvas.worldTileMap.updateBoatSpeed(x, y, GameInfoScreen.battleInfo.speedA);
                return;
              }
            }
          } else if (sub == 3) {
            byte value = copy.getInput().readByte();
            int screenId = 202;

            if (value == 1) {
              screenId = 201;
            } else if (value == 2) {
              screenId = 203;
            }

            GameInfoScreen.battleInfo = null;
            WorldScreen.addSkillEffect(screenId, 1, MainScreen.worldCamera.x + GameLoopCanvas.halfWidth, MainScreen.worldCamera.y + GameLoopCanvas.halfHeight, 0, 0);
            return;
          } else if (sub == 4) {
            receiveColorNames(copy);
            return;
          } else if (sub == 5) {
            int x = copy.getInput().readInt();
            int y = copy.getInput().readInt();

            if (GameInfoScreen.battleInfo != null) {
              GameInfoScreen.battleInfo.setPosition(type, x, y);
            }

            new StringBuffer("--upd life:")
                .append(x).append(":")
                .append(y)
                .toString();
            return;
          }
        } catch (Exception e) {
          Exception err = e;
          e.printStackTrace();
        }
      }

      else if (kind == 3) {
        byte type = kind;
        DataStream copy = message;
        try {
          byte sub = copy.getInput().readByte();

          if (sub == 0) {
            short capacity = copy.getInput().readShort();
            short x = copy.getInput().readShort();
            short y = copy.getInput().readShort();

            new StringBuffer("--start:")
                .append(capacity).append(":")
                .append(x).append("  ")
                .append(y)
                .toString();

            // Kind 3 creates the info from a capacity and two coordinates.
            GameInfoScreen.battleInfo = new MonsterStats(type, capacity, x, y);
            return;
          } else if (sub == 1) {
            short value = copy.getInput().readShort();

            if (GameInfoScreen.battleInfo != null) {
              MonsterStats stats = GameInfoScreen.battleInfo;
              short value2 = value;
              byte type2 = type;
              MonsterStats stats2 = stats;

              stats.kind = type2;
              stats2.height = value2;
              stats2.timeStamp = GameCanvas.lastFrameTime;
              return;
            }
          }
        } catch (Exception e) {
          Exception err = e;
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * Mode 0 hides the creature and 1 shows it; other modes do nothing. The id is read before the
   * type byte because arguments are evaluated left to right.
   */
  public static void handleItemVisibility(DataStream message) {
    try {
      byte mode = message.getInput().readByte();
      Creature creature;
      if ((creature = Creature.findById(message.getInput().readInt(), message.getInput().readByte())) == null) {
        return;
      }

      if (mode == 0) {
        creature.isHidden = true;
      } else if (mode == 1) {
        creature.isHidden = false;
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * Reads a mode, a cursor index, a title and counted entries of id and text. In mode 0 each entry
   * also has an icon frame byte; if the crown sprites are not loaded yet, they are loaded and that
   * entry gets no icon. The menu is shown only when it has entries.
   */
  public static void handleMenuItems(DataStream message) {
    try {
      byte mode = message.getInput().readByte();
      byte index = message.getInput().readByte();
      String title = message.getInput().readUTF();
      byte count = message.getInput().readByte();
      ObjectList list = new ObjectList();

      for (int i = 0; i < count; i++) {
        short id = message.getInput().readShort();
        String text = message.getInput().readUTF();
        MenuItem item = new MenuItem(text, 100, id, GameCanvas.secondaryMenu);

        if (mode == 0) {
          byte iconFrame = message.getInput().readByte();
          if (Overlay.crownSprites != null && Overlay.crownSprites.image != null) {
            item.initIconItem(Overlay.crownSprites, 1, iconFrame, 0, 0, 0, true);
          } else {
            Overlay.crownSprites = Overlay.loadSprite("/misc/", "m_dot", 3);
          }
        }

        list.add(item);
      }

      if (list.size() > 0) {
        GameCanvas.secondaryMenu.show(list, 2, title, true);
        GameCanvas.secondaryMenu.cursor = index;
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * Kind 1 loads one potion template, 0 one item template and 12 the passive skill list, each
   * followed by its apply step. Any failure is dropped without printing.
   */
  public static void handleDataBlock(DataStream message) {
    try {
      byte kind = message.getInput().readByte();
      byte[] data = new byte[message.getInput().available()];
      message.getInput().read(data);
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream dataStream = new DataInputStream(byteStream);

      if (kind == 1) {
        Potion.loadOne(dataStream);
        Potion.applyLoadedTemplates();
      } else if (kind == 0) {
        GameItem.loadItem(dataStream);
        GameItem.applyLoadedTemplates();
      } else if (kind == 0x0C) {
        SkillInfo.loadSkillList(dataStream, SkillInfo.passiveSkills);
        SkillInfo.updateSkillData();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Reads a monster record: two shorts, a name, a short, three bytes, a text, counted chat lines,
   * a text, counted extra lines and a tile position. The first short is passed second to Monster
   * and the second first. The position is localX * tileSize plus half a tile when centered, and
   * localY * tileSize. Returns null on failure.
   */
  private static Creature readEntity(DataStream message, boolean centered) {
    Monster monster = null;
    String name = "";

    try {
      short capacity = message.getInput().readShort();
      short x = message.getInput().readShort();
      name = message.getInput().readUTF();
      short y = message.getInput().readShort();
      byte level = message.getInput().readByte();
      byte flags = message.getInput().readByte();
      byte group = message.getInput().readByte();
      String partsText = message.getInput().readUTF();
      byte count = message.getInput().readByte();
      String[] chatLines = new String[count];

      for (int i = 0; i < chatLines.length; i++) {
        chatLines[i] = message.getInput().readUTF();
      }

      String npcText = message.getInput().readUTF();
      byte extraCount = message.getInput().readByte();
      Object obj = null;
      String[] extraLines = new String[extraCount];

      for (int i = 0; i < extraCount; i++) {
        extraLines[i] = message.getInput().readUTF();
      }

      int offset = 0;
      if (centered) {
        offset = TileMap.tileSize / 2;
      }

      short localX = message.getInput().readShort();
      short localY = message.getInput().readShort();

      monster = new Monster(x, capacity, flags, level, y, name, group, partsText, chatLines,
          npcText, extraLines, localX * TileMap.tileSize + offset, localY * TileMap.tileSize, true);
      monster.updateQuestIndicator();
    } catch (Exception e) {
      new StringBuffer("------errrrr-:")
          .append(name).append(" :")
          .append(e.toString())
          .toString();
      e.printStackTrace();
    }

    return monster;
  }

  /**
   * Kind 0 updates the player's jump with a byte and two ints; stateActive resets TrackLevel when
   * a painter exists; stateDone reads an action and counted drop targets for the painter. Nothing
   * is read after the kind when there is no player.
   */
  public final void handleActionResult(DataStream message) {
    try {
      byte kind = message.getInput().readByte();

      if (WorldScreen.player == null) {
        return;
      }

      new StringBuffer("type:").append(kind).toString();

      if (kind == 0) {
        byte extra = message.getInput().readByte();
        int x = message.getInput().readInt();
        int y = message.getInput().readInt();
        WorldScreen.player.updateJump((int) extra, x, y);
      } else if (kind == stateActive) {
        if (GameInfoScreen.painter != null) {
          TrackLevel.resetState();
        }
      } else if (kind == stateDone) {
        if (GameInfoScreen.painter == null) {
          return;
        }

        byte action = message.getInput().readByte();
        byte targetCount = message.getInput().readByte();

        // Each target is one drop entry followed by an id int and a type byte. The index is passed
        // so the painter stores the targets in order, and dropJar is told whether there was more
        // than one.
        for (short index = 0; index < targetCount; index++) {
          // Each drop aims at x 0 and at the negated value of Utils.nextInRange(3, 5) for y, and
          // is read without an owner.
          DroppedItem entity = readDropEntry(message, index, 0, -Utils.nextInRange(3, 5), false);
          Creature creature = Creature.findById(message.getInput().readInt(), message.getInput().readByte());
          GameInfoScreen.painter.attachActor(index, entity, creature);
        }

        GameInfoScreen.painter.dropJar(action, targetCount > 1);
      }
    } catch (Exception e) {
    }
  }

  // data packet handlers
  public static void handleViewUpdate(DataStream message) {
    try {
      if (WorldScreen.player == null) {
        return;
      }

      byte kind = message.getInput().readByte();

      if (kind == 0) {
        byte baseAtk = message.getInput().readByte();
        short level = message.getInput().readShort();

        Player.level = level;
        Player.baseAtk = baseAtk;
        Player.snapshotLevel();
      } else if (kind == 1) {
        byte baseHpCap = message.getInput().readByte();
        byte baseMpCap = message.getInput().readByte();
        Player.baseHpCap = baseHpCap;
        Player.baseMpCap = baseMpCap;
      } else if (kind == 2) {
        int val2 = 0;
        byte mode;
        Player.setMode(mode = message.getInput().readByte());
      } else if (kind == 3) {
        WorldScreen.pendingStageId = message.getInput().readByte();
      } else if (kind == 4) {
        int val2 = 0;
        short infoValue = message.getInput().readShort();
        WorldScreen.player.infoValue = infoValue;
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * A value of 1 sets LoginScreen.hasPreview and any other value clears it; readLoginRequest
   * checks this flag.
   */
  public static void handleFlagUpdate(DataStream message) {
    try {
      int step = 0;
      byte value = message.getInput().readByte();
      if (value == 1) {
        LoginScreen.hasPreview = true;
      } else {
        LoginScreen.hasPreview = false;
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * Closes the dialog first. Kind 0 stores the time limit and crew count, sets the player as boat
   * sprite and shows the world screen if needed. Kind 2 makes the boat screen retreat only while
   * it is current; other kinds do nothing.
   */
  public static void handleBoatState(DataStream message) {
    try {
      GameCanvas.closeDialog("ReadMessage bentau");
      byte kind = message.getInput().readByte();
      new StringBuffer(">>>>>>>>>bentau type:")
          .append(kind)
          .toString();

      if (kind == 0) {
        short timeLimit = message.getInput().readShort();
        short crew = message.getInput().readShort();
        BoatScreen.timeLimitSec = timeLimit;
        BoatScreen.crewCount = crew;
        BoatScreen.boatSprite = WorldScreen.player;

        if (GameCanvas.currentScreen != GameCanvas.worldScreen) {
          GameCanvas.worldScreen.show();
        }

        // The boat screen is set up and opened (resetTimer shows it) only while the map has no
        // boat; otherwise the main character is marked as waiting. The world screen is brought
        // forward first, so it does not cover the boat screen. worldTileMap must not be null here.
        if (GameCanvas.worldTileMap.vecBoat.size() <= 0) {
          GameCanvas.boatScreen.resetTimer();
        } else {
          WorldScreen.player.waitingBoat = true;
        }
      } else if (kind != 2 || GameCanvas.currentScreen != GameCanvas.boatScreen) {
        return;
      } else {
        GameCanvas.boatScreen.retreat();
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * Kind 21 replaces the friend list with counted entries, 22 adds or refreshes one entry, and 24
   * removes a friend by id and clears alreadyListed on matching scene creatures.
   */
  public final void handleFriendList(DataStream message) {
    try {
      byte kind = message.getInput().readByte();

      if (kind != 21 && kind != 22) {
        if (kind == 24) {
          int charId = message.getInput().readInt();
          Creature creature;

          for (int i = 0; i < Player.friends.size(); i++) {
            if ((creature = (Creature) Player.friends.get(i)) != null && creature.charId == charId) {
              Player.friends.remove(creature);
            }
          }

          for (int i = 0; i < WorldScreen.playerList.size(); i++) {
            if ((creature = (Creature) WorldScreen.playerList.get(i)) != null && creature.charId == charId) {
              creature.alreadyListed = false;
            }
          }
        }
      } else {
        short count = 1;
        // Kind 22 carries one entry with no count and keeps the existing list.
        if (kind == 21) {
          count = message.getInput().readShort();
          Player.friends = new ObjectList();
        }

        for (int i = 0; i < count; i++) {
          Creature friend = readBasicEntity(message);
          Creature creature;

          for (int j = 0; j < Player.friends.size(); j++) {
            // Drops any earlier copy with the same charId before appending, so re-sending a friend
            // does not create a duplicate. readBasicEntity returns null on a read error, so
            // friend would then throw here.
            if ((creature = (Creature) Player.friends.get(j)) != null && creature.charId == friend.charId) {
              Player.friends.remove(creature);
            }
          }

          for (int j = 0; j < WorldScreen.playerList.size(); j++) {
            if ((creature = (Creature) WorldScreen.playerList.get(j)) != null && creature.charId == friend.charId) {
              // Scene creatures with the friend's id are marked alreadyListed.
              creature.alreadyListed = true;
            }
          }

          Player.friends.add(friend);
        }
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * Reads an id, a short stored as level, a name and a byte stored as rank, and returns them as a
   * GameScreen; a failed read returns null.
   */
  private static Creature readBasicEntity(DataStream message) {
    new Creature();

    Creature result = null;

    try {
      int charId = message.getInput().readInt();
      short spriteId = message.getInput().readShort();
      String name = message.getInput().readUTF();
      byte flags = message.getInput().readByte();

      Creature entity;
      (entity = new GameScreen(charId, name, (byte) 0, (byte) 0, 0, 0)).level = spriteId;
      entity.rank = flags;
      result = entity;
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Kind 0 adds an entry at the slot key with an icon and a value; stepStart updates the icon or
   * the value, each only when not -1; stepEnd hides the entries of that key.
   */
  public static void handleTileUpdate(DataStream message) {
    try {
      byte kind = message.getInput().readByte();
      short slotKey = message.getInput().readShort();

      if (kind == 0) {
        short x = message.getInput().readShort();
        short y = message.getInput().readShort();
        Item item;
        (item = new Item((byte) 8, slotKey, slotKey)).spriteIndex = x;
        // The second short read is the icon sprite and the third the value.
        MenuPainter.addEntry(slotKey, item, GameCanvas.lastFrameTime, y);
      } else if (kind == stepStart) {
        short x = message.getInput().readShort();
        short y = message.getInput().readShort();
        if (x != -1) {
          Item item;
          (item = new Item()).spriteIndex = x;
          MenuPainter.setEntryIcon(slotKey, item);
        }

        if (y != -1) {
          MenuPainter.setEntryValue(slotKey, y);
        }
      } else if (kind == stepEnd) {
        MenuPainter.hideEntries(slotKey, true);
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  /**
   * Action 0 clears the system chat and fills it, action 1 appends and marks the notice menu, and
   * action 2 removes an entry by tag. Actions 0 and 1 read a counted list of entries through
   * receiveItemsMessage.
   */
  public final void handleChatAction(DataStream message) {
    try {
      byte action = message.getInput().readByte();
      new StringBuffer("chatSytem action:")
          .append(action)
          .toString();

      if (action == 0 || action == 1) {
        if (action == 0) {
          Player.chatSystem.clear();
        }

        if (action == 1 && GameCanvas.noticeMenu != null) {
          GameCanvas.noticeMenu.marked = true;
        }

        short count = message.getInput().readShort();
        for (int i = 0; i < count; i++) {
          receiveItemsMessage(message);
        }
      } else if (action == 2) {
        short tagA = message.getInput().readShort();
        ChatEntry.removeByTag(Player.chatSystem, tagA);
        GameCanvas.noticeMenu.instance();
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

    // Reads a chat entry; entries of the title type also carry a list of items.
    private static void receiveItemsMessage(DataStream message) {
        try {
            int senderFlag = 0;
            byte entryType = message.getInput().readByte();
            short entryId = message.getInput().readShort();
            int senderId;
            String senderName;
            // Sender id -1 marks a system entry: no name follows and the system label with flag 6
            // is used.
            if ((senderId = message.getInput().readInt()) == -1) {
                senderFlag = 6;
                senderName = Images.systemLabel;
            } else {
                senderName = message.getInput().readUTF();
            }
            String text = message.getInput().readUTF();
            // The server time is made local by subtracting lastTickTime.
            long time = message.getInput().readLong() - GameCanvas.lastTickTime;
            if (entryType == ChatEntry.typeInfo) {
                ChatEntry.addToList(entryId, Player.chatSystem, entryType, senderId, senderName, text, time,
                        ChoiceMenu.frameWidth, senderFlag, 0, -12698050);
            } else if (entryType == ChatEntry.typeTitle) {
                byte itemCount = message.getInput().readByte();
                ObjectList childList = new ObjectList();
                for (int index = 0; index < itemCount; index++) {
                    Item rowData = new Item();
                    // The field order depends on GameMidlet.state: below 8 the item id comes
                    // before the kind byte, otherwise the kind byte comes first. Both branches
                    // must stay in step with the sender or every later read in this message
                    // shifts.
                    if (GameMidlet.serverVersion < 8) {
                        short itemId = message.getInput().readShort();
                        byte kind = message.getInput().readByte();
                        // Kind 1 is a potion with a quantity, 2 equipment, 0 a currency byte and
                        // amount, and 3 a quest item with a quantity; any other kind reads nothing
                        // more.
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            rowData.type = 4;
                            rowData.quantity = qty;
                            rowData.spriteIndex = itemId;
                        } else if (kind == 2) {
                            rowData.type = 3;
                            rowData.spriteIndex = itemId;
                        } else if (kind == 0) {
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            rowData.type = 5;
                            rowData.name = Utils.formatCount(amount);
                            // Currency 0, 1 and 2 pick sprite 13, 68 and 15; any other value keeps
                            // the default.
                            if (currency == 0) {
                                rowData.spriteIndex = 13;
                            } else if (currency == 1) {
                                rowData.spriteIndex = 68;
                            } else if (currency == 2) {
                                rowData.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            rowData.type = 6;
                            rowData.quantity = qty;
                            rowData.spriteIndex = itemId;
                        }
                    } else {
                        byte kind = message.getInput().readByte();
                        short itemId = message.getInput().readShort();
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            Item template;
                            // A hidden template supplies the sprite and alternate icon; otherwise
                            // the row becomes a bare potion added to potionList, carrying the
                            // quantity.
                            if ((template = Potion.forId(itemId)).hidden) {
                                rowData.type = 4;
                                rowData.quantity = qty;
                                rowData.spriteIndex = template.spriteIndex;
                                rowData.altIconIndex = template.altIconIndex;
                            } else {
                                (rowData = new Potion((byte) 4, itemId, (short) 0, false)).quantity = qty;
                                Potion.potionList.add(rowData);
                            }
                        } else if (kind == 2) {
                            rowData.type = 3;
                            Item template;
                            // A non-hidden equipment template replaces the row with a bare
                            // GameItem added to GameItem.items.
                            if ((template = GameItem.fromId(itemId)).hidden) {
                                rowData.type = 3;
                                rowData.spriteIndex = template.spriteIndex;
                                rowData.altIconIndex = template.altIconIndex;
                            } else {
                                rowData = new GameItem((byte) 3, itemId, (short) 0);
                                GameItem.items.add(rowData);
                            }
                        } else if (kind == 0) {
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            rowData.type = 5;
                            rowData.name = Utils.formatCount(amount);
                            if (currency == 0) {
                                rowData.spriteIndex = 13;
                            } else if (currency == 1) {
                                rowData.spriteIndex = 68;
                            } else if (currency == 2) {
                                rowData.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            Item questTemplate;
                            // An unknown quest template leaves the row as a plain default Item,
                            // though its quantity was read.
                            if ((questTemplate = (QuestItem) Item.questItemTemplates.get(new StringBuffer().append(itemId).toString())) != null) {
                                rowData.type = 6;
                                rowData.quantity = qty;
                                rowData.spriteIndex = questTemplate.spriteIndex;
                                rowData.altIconIndex = questTemplate.altIconIndex;
                            }
                        }
                    }
                    childList.add(rowData);
                }
                ChatEntry.addToListWithChildren(entryId, Player.chatSystem, entryType, childList, senderId, senderName,
                        text, time, ChoiceMenu.frameWidth, senderFlag, 0, -12698050);
            }
            // The system chat tab is reset after any entry type that reaches here; an exception
            // skips the reset.
            GameCanvas.noticeMenu.reset();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Sets or clears a creature's mount.
    public static void applyMountUpdate(DataStream message) {
        // Action 0 reads a mount id and counted part bytes and sets the mount; action 1 clears it.
        // Other actions do nothing, and an unknown creature ends the handler before the mount
        // fields are read.
        try {
            byte action = message.getInput().readByte();
            Creature creature;
            if ((creature = Creature.findById(message.getInput().readInt(), message.getInput().readByte())) == null) {
                return;
            }
            if (action == 0) {
                short mountId = message.getInput().readShort();
                byte partCount;
                byte[] parts = new byte[partCount = message.getInput().readByte()];
                for (int index = 0; index < parts.length; index++) {
                    parts[index] = message.getInput().readByte();
                }
                creature.setMount(true, mountId, partCount, parts);
                return;
            }
            if (action != 1) {
                return;
            }
            creature.setMount(false, 0, 0, null);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Type 0 reads counted gift items and opens the picker; type 1 closes the gift dialog; type 3
     * marks one gift received and updates paging. For every type the received flag and count end
     * up in setSelection.
     */
    public static void receiveDailyGift(DataStream message) {
        try {
            int zeroCount = 0;
            byte type = message.getInput().readByte();
            new StringBuffer(">>>>>>>>>>>>qua: ").append(type).toString();
            byte receivedFlag = message.getInput().readByte();
            new StringBuffer(">>>>>>>>>>>>isnhanchua: ").append(receivedFlag).toString();
            byte receivedCount = message.getInput().readByte();
            new StringBuffer(">>>>>>>>>>>>numdanhan: ").append(receivedCount).toString();
            if (type == 0) {
                byte itemCount = message.getInput().readByte();
                ObjectList gifts = new ObjectList();
                for (int index = 0; index < itemCount; index++) {
                    Item it = new Item();
                    // The gift layout uses the same item rules as receiveItemsMessage, switched on
                    // serverVersion below 8.
                    if (GameMidlet.serverVersion < 8) {
                        short itemId = message.getInput().readShort();
                        byte kind = message.getInput().readByte();
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            it.type = 4;
                            it.quantity = qty;
                            it.spriteIndex = itemId;
                        } else if (kind == 2) {
                            it.type = 3;
                            it.spriteIndex = itemId;
                        } else if (kind == 0) {
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            it.type = 5;
                            it.name = Utils.formatCount(amount);
                            if (currency == 0) {
                                it.spriteIndex = 13;
                            } else if (currency == 1) {
                                it.spriteIndex = 68;
                            } else if (currency == 2) {
                                it.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            it.type = 6;
                            it.quantity = qty;
                            it.spriteIndex = itemId;
                        }
                    } else {
                        byte kind = message.getInput().readByte();
                        short itemId = message.getInput().readShort();
                        if (kind == 1) {
                            short qty = message.getInput().readShort();
                            Item template;
                            if ((template = Potion.forId(itemId)).hidden) {
                                it.type = 4;
                                it.quantity = qty;
                                it.spriteIndex = template.spriteIndex;
                                it.altIconIndex = template.altIconIndex;
                            } else {
                                (it = new Potion((byte) 4, itemId, (short) 0, false)).quantity = qty;
                                Potion.potionList.add(it);
                            }
                        } else if (kind == 2) {
                            it.type = 3;
                            Item template;
                            if ((template = GameItem.fromId(itemId)).hidden) {
                                it.type = 3;
                                it.spriteIndex = template.spriteIndex;
                                it.altIconIndex = template.altIconIndex;
                            } else {
                                it = new GameItem((byte) 3, itemId, (short) 0);
                                GameItem.items.add(it);
                            }
                        } else if (kind == 0) {
                            byte currency = message.getInput().readByte();
                            int amount = message.getInput().readInt();
                            it.type = 5;
                            it.name = Utils.formatCount(amount);
                            if (currency == 0) {
                                it.spriteIndex = 13;
                            } else if (currency == 1) {
                                it.spriteIndex = 68;
                            } else if (currency == 2) {
                                it.spriteIndex = 15;
                            }
                        } else if (kind == 3) {
                            short qty = message.getInput().readShort();
                            Item questTemplate;
                            if ((questTemplate = (QuestItem) Item.questItemTemplates.get(new StringBuffer().append(itemId).toString())) != null) {
                                it.type = 6;
                                it.quantity = qty;
                                it.spriteIndex = questTemplate.spriteIndex;
                                it.altIconIndex = questTemplate.altIconIndex;
                            }
                        }
                    }
                    // A status byte is read only above version 8 while the layout switch uses
                    // below 8, so version 8 uses the new layout without status bytes.
                    if (GameMidlet.serverVersion > 8) {
                        it.giftStatus = message.getInput().readByte();
                        if (it.giftStatus == 0) {
                            zeroCount++;
                        }
                    }
                    new StringBuffer(String.valueOf(index)).append("  it.expire = ").append(it.giftStatus).append("  ")
                            .append(receivedCount).toString();
                    gifts.add(it);
                }
                boolean canReceive = false;
                // canReceive is true when fewer gifts have status 0 than the received count; two
                // zeros with a count of 3 allow it.
                if (zeroCount < receivedCount) {
                    canReceive = true;
                }
                byte first = 0;
                byte second = 0;
                if (GameMidlet.serverVersion > 8) {
                    first = message.getInput().readByte();
                    second = message.getInput().readByte();
                }
                GameCanvas.itemPicker.setItems(gifts, canReceive, first, second);
            } else if (type == 1) {
                GameCanvas.closeDialog("nhanquahangngay");
            } else if (type == 3) {
                GameCanvas.closeDialog("nhanquahangngay_nhanlai");
                byte giftIndex = message.getInput().readByte();
                byte first = message.getInput().readByte();
                byte second = message.getInput().readByte();
                new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ").append(giftIndex).toString();
                // Only the gift at the received index has its status set to 0.
                for (int index = 0; index < ItemPickerPanel.items.size(); index++) {
                    Item it;
                    if ((it = (Item) ItemPickerPanel.items.get(index)) != null && index == giftIndex) {
                        it.giftStatus = 0;
                    }
                }
                // Paging is updated only when the received count is above 0.
                if (0 < receivedCount) {
                    GameCanvas.itemPicker.setPaging(true, first, second);
                }
                new StringBuffer("---id:").append(giftIndex).append(": ").append(receivedCount).append(":")
                        .append(receivedFlag).toString();
            }
            boolean received = true;
            if (receivedFlag == 0) {
                received = false;
            }
            GameCanvas.itemPicker.setSelection(received, receivedCount);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Replaces the battle info member list with the received entries.
    private static void receiveColorNames(DataStream message) {
        try {
            if (GameInfoScreen.battleInfo == null) {
                return;
            }
            // The list is cleared before its entries are read.
            byte count = message.getInput().readByte();
            GameInfoScreen.battleInfo.items.clear();
            for (int index = 0; index < count; index++) {
                int memberId = message.getInput().readInt();
                String name = message.getInput().readUTF();
                ChatMessage member = new ChatMessage(memberId);
                byte rank = message.getInput().readByte();
                int score = message.getInput().readInt();
                short flags = message.getInput().readShort();
                new StringBuffer("----color_name:").append(name).append(":").append(score).append(":").append(flags)
                        .toString();
                member.name = name;
                member.rank = rank;
                // The score int is stored as the member's health.
                member.health = score;
                member.flags = flags;
                GameInfoScreen.battleInfo.items.add(member);
            }
            // The list is sorted with 1 before the scroll update.
            GameInfoScreen.battleInfo.sortItems((byte) 1);
            if (GameInfoScreen.battleInfo != null && GameInfoScreen.battleInfo.items != null) {
                WorldScreen.gameInfoScreen.updateScroll(4, GameInfoScreen.battleInfo.items);
            }
            // The next event update request waits 5000 ms after this list.
            GameInfoScreen.nextHeartbeatTime = GameCanvas.lastFrameTime + 5000L;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Action 0: a single upgraded potion; action 1: a list of upgrade results; action 2: reloads the pending list.
    public final void handleCqUpdate(DataStream message) {
        // Action 0 reads a result byte; result 0 adds a potion id and its three attribute lists,
        // and any other result leaves the potion null. Action 1 reads an equipment record and
        // counted potions, each with lists and a level. Action 2 opens the stone tab. Results
        // reach the tab only while a tab of kind 8 or 9 is current.
        try {
            Cell[] stats = null;
            ItemRecord[] bonuses = null;
            Cell[] extraStats = null;
            byte action;
            if ((action = message.getInput().readByte()) == 0) {
                byte result = message.getInput().readByte();
                short potionId = -1;
                if (result == 0) {
                    potionId = message.getInput().readShort();
                    byte statCount;
                    stats = new Cell[statCount = message.getInput().readByte()];
                    for (int index = 0; index < statCount; index++) {
                        byte statType = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        stats[index] = new Cell(statType, value);
                    }
                    byte bonusCount;
                    bonuses = new ItemRecord[bonusCount = message.getInput().readByte()];
                    for (int index = 0; index < bonusCount; index++) {
                        short first = message.getInput().readShort();
                        short second = message.getInput().readShort();
                        short third = message.getInput().readShort();
                        bonuses[index] = new ItemRecord(first, second, third);
                    }
                    byte extraCount;
                    extraStats = new Cell[extraCount = message.getInput().readByte()];
                    for (int index = 0; index < extraCount; index++) {
                        byte statType = message.getInput().readByte();
                        byte level = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        extraStats[index] = new Cell(statType, level, value);
                    }
                }
                Potion upgraded = null;
                // A potion id of -1 builds no potion and null is passed on.
                if (potionId >= 0) {
                    Item template;
                    if ((template = Potion.forId(potionId)).hidden) {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0))
                                .setDetails(template.spriteIndex, template.name, template.enchantment,
                                        template.extraInfo, template.description, template.category, template.duration,
                                        template.maxUses, template.cooldown, template.altIconIndex);
                        // The single potion gets stats level 1, while the listed potions use the
                        // level read for each.
                        upgraded.setStats((short) 1, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(stats, bonuses, extraStats);
                        upgraded.describe(template.description, stats, bonuses, extraStats);
                    } else {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0, false))
                                .setStats((short) 1, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(stats, bonuses, extraStats);
                        Potion.potionList.add(upgraded);
                    }
                }
                new StringBuffer("--up:").append(result).append(":").append(potionId).toString();
                if (GameCanvas.currentScreen == GameCanvas.tabScreenB && GameCanvas.tabScreenB.currentTab.kind == 8) {
                    ((LevelUpStoneTab) GameCanvas.tabScreenB.currentTab).onSelect(result, upgraded);
                    return;
                }
                return;
            }
            if (action == 1) {
                GameItem equipItem = readEquipItemRef(message, false, false, false);
                ObjectList items = new ObjectList();
                byte count = message.getInput().readByte();
                for (int index = 0; index < count; index++) {
                    short potionId = message.getInput().readShort();
                    byte statCount;
                    Cell[] itemStats = new Cell[statCount = message.getInput().readByte()];
                    for (int statIndex = 0; statIndex < statCount; statIndex++) {
                        byte statType = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        itemStats[statIndex] = new Cell(statType, value);
                    }
                    byte bonusCount;
                    ItemRecord[] itemBonuses = new ItemRecord[bonusCount = message.getInput().readByte()];
                    for (int bonusIndex = 0; bonusIndex < bonusCount; bonusIndex++) {
                        short first = message.getInput().readShort();
                        short second = message.getInput().readShort();
                        short third = message.getInput().readShort();
                        itemBonuses[bonusIndex] = new ItemRecord(first, second, third);
                    }
                    byte extraCount;
                    Cell[] itemExtraStats = new Cell[extraCount = message.getInput().readByte()];
                    for (int extraIndex = 0; extraIndex < extraCount; extraIndex++) {
                        byte statType = message.getInput().readByte();
                        byte level = message.getInput().readByte();
                        short value = message.getInput().readShort();
                        itemExtraStats[extraIndex] = new Cell(statType, level, value);
                    }
                    short upgradeLevel = message.getInput().readShort();
                    Item template = Potion.forId(potionId);
                    Potion upgraded;
                    if (template.hidden) {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0))
                                .setDetails(template.spriteIndex, template.name, template.enchantment,
                                        template.extraInfo, template.description, template.category, template.duration,
                                        template.maxUses, template.cooldown, template.altIconIndex);
                        upgraded.setStats(upgradeLevel, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(itemStats, itemBonuses, itemExtraStats);
                        upgraded.describe(template.description, itemStats, itemBonuses, itemExtraStats);
                    } else {
                        (upgraded = new Potion((byte) 4, potionId, (short) 0, false))
                                .setStats(upgradeLevel, template.minDamage, template.maxDamage, template.price, (byte) 0, "");
                        upgraded.setAttrs(itemStats, itemBonuses, itemExtraStats);
                        Potion.potionList.add(upgraded);
                    }
                    items.add(upgraded);
                }
                if (GameCanvas.currentScreen == GameCanvas.tabScreenB && GameCanvas.tabScreenB.currentTab.kind == 9) {
                    ((ItemGridTab) GameCanvas.tabScreenB.currentTab).onAttach(equipItem, items);
                    return;
                }
                return;
            }
            if (action != 2) {
                return;
            }
            ObjectList list = new ObjectList("Readmess tach dakham");
            // The gear holding stones is listed afresh and wrapped as the only page. The page
            // index is set back to 0 before the view is attached and refreshed.
            GameCanvas.itemGridTab.instance();
            list.add(GameCanvas.itemGridTab);
            GameCanvas.tabScreenB.setTabs(list);
            GameCanvas.tabScreenB.selectedIndex = 0;
            GameCanvas.tabScreenB.open(GameCanvas.worldScreen);
            MainScreen.setState((byte) 1);
            GameCanvas.tabScreenB.resetTimer();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void stopGame() {
        try {
            // The try guard keeps a failure in exitApp from escaping this method.
            GameMidlet.exitApp();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Closes the named dialog; the message body is left unread.
     */
    public static void receiveGooglePurchase(DataStream message) {
        try {
            GameCanvas.closeDialog("GOOGLE_PURCHASE_MESSAGE");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Action 0: adds an auto effect to a creature; action 1: effect data for a cached entry; action 2: marks a creature's effect done.
    public final void handleAutoEffect(DataStream message) {
        // Action 0 adds a skill effect to a creature from a short, an int and a byte. Action 1
        // reads effect data for a cached entry. Action 2 marks a creature's effect done. Other
        // actions read nothing more.
        try {
            byte action;
            if ((action = message.getInput().readByte()) == 0) {
                try {
                    byte creatureType = message.getInput().readByte();
                    Creature creature;
                    if ((creature = Creature.findById(message.getInput().readInt(), creatureType)) == null) {
                        return;
                    }
                    creature.addSkillEffect(message.getInput().readShort(), message.getInput().readInt(),
                            message.getInput().readByte());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (action == 1) {
                try {
                    // The effect id is read unsigned, giving 0 to 255, and is used as the decimal
                    // key into AutoEffect.cache.
                    short effectId = (short) message.getInput().readUnsignedByte();
                    short length = message.getInput().readShort();
                    byte[] data = null;
                    // A length of 0 or less leaves data null, which is still passed to parseData.
                    if (length > 0) {
                        data = new byte[length];
                        message.getInput().read(data);
                    }
                    MapData mapData;
                    if ((mapData = (MapData) AutoEffect.cache.get(new StringBuffer().append(effectId).toString())) != null) {
                        // An entry already loaded is left as it is, so later data for the same id
                        // is ignored.
                        if (!mapData.loaded) {
                            AutoEffect parsed;
                            (parsed = new AutoEffect()).parseData(data);
                            mapData.objects = parsed.subEffects;
                            mapData.regions = parsed.sprites;
                            mapData.mapWidth = parsed.m_width;
                            mapData.mapHeight = parsed.m_height;
                            mapData.tiles = parsed.frames;
                            mapData.flagBytes = parsed.indexes;
                            mapData.tileMap = parsed.byteMap;
                            mapData.loaded = true;
                            return;
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (action != 2) {
                return;
            }
            try {
                byte creatureType = message.getInput().readByte();
                Creature creature;
                if ((creature = Creature.findById(message.getInput().readInt(), creatureType)) == null) {
                    return;
                }
                creature.markEffectDone(message.getInput().readShort());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sets the dialog id and every code to 0. After this, stateActive, stateDone, stepStart and
     * stepEnd all equal the kind tested first in handleActionResult and handleTileUpdate, so their
     * later branches match nothing until cinitclone runs again.
     */
    public static void clears() {
        dialogId = 0;
        currentState = 0;
        currentStep = 0;
        stateActive = 0;
        stateDone = 0;
        stepNone = 0;
        stepStart = 0;
        stepEnd = 0;
    }
}

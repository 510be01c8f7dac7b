/*
 * Decodes server messages from a DataStream and applies them to the client's mostly static game
 * state: the login result, saved credentials, the local player's stats and auto-potion slots,
 * skill lists, object and monster spawns, movement, the map-entry payload and image resources.
 * Each reader pulls fields in a fixed order that must match the wire layout, so a reordered or
 * dropped read misaligns every field after it. Most handlers wrap their reads in a catch that
 * prints the stack trace, so a short or bad packet can leave state partly applied. The one
 * instance field holds a skill packet that deferPacket parks until resetTimer sees
 * NetCommands.state match the player's bodyKind. readMapEnter reuses readGameObject,
 * readMapObject, readEntity and addObject to decode the entity lists embedded in its payload.
 */
package game8;

import game8.com.team.sttt.GameCanvas2;
import com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Instances carry the deferred skill packet, so the skill methods and the map and image readers
 * are instance methods while the other decoders are static.
 */
public final class MessageHandler extends HudRenderer {
    // Skill packet held back until the skill data for the player's class is loaded
    private DataStream input = null;
    /**
     * Holds the same 15 that the static block registers with Static.regClass.
     */
    private int classId = 15;
    /**
     * Item id sent along with the player's dialog choice in onPress; cinitclone starts it at -1.
     */
    private static short lastItemId;
    /**
     * flagA and defaultMode both start at 0 through cinitclone.
     */
    private static byte flagA;
    private static byte defaultMode;
    /**
     * Public mode values that other code can read, starting at 1 and 2.
     */
    public static byte modeOn;
    public static byte lastType;
    /**
     * Three distinct values, 0, 1 and 2, set by cinitclone.
     */
    private static byte flagNone;
    private static byte flagSet;
    private static byte flagLocked;

    static {
        // Registration runs before cinitclone, so the class is registered before its static fields
        // take their starting values.
        Static.regClass(15);
        cinitclone();
    }

    /**
     * Public, so other code can restore every static field here to its starting value at any time,
     * not only during class initialization.
     */
    public static void cinitclone() {
        lastItemId = -1;
        flagA = 0;
        defaultMode = 0;
        modeOn = 1;
        lastType = 2;
        flagNone = 0;
        flagSet = 1;
        flagLocked = 2;
    }

    /**
     * Only action 0 has an effect; every other action returns without sending anything and leaves
     * the dialog open.
     */
    public final void onPress(int action, int choice) {
        switch (action) {
            case 0:
                // The choice is cut to a byte before sending, so a choice of 300 goes out as 44.
                NetCommands.getInstance().sendChoiceDialog(lastItemId, (byte) choice);
                BaseScreen.closeDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Packet layout is a boolean and then a status byte. Credentials and the server index are
     * saved before the status is checked, so they persist even when the login result is non-zero.
     */
    public static void onServerLogin(DataStream dataStream) {
        try {
            boolean flag = dataStream.getDataInput().readBoolean();
            byte b = dataStream.getDataInput().readByte();
            // The flag is stored inverted: true gives a rememberFlag of 0 and false gives 1.
            if (flag) {
                LoginScreen.rememberFlag = (byte) 0;
            } else {
                LoginScreen.rememberFlag = (byte) 1;
            }
            // An empty user field falls back to the credentials already held by LoginScreen, so a
            // login started from stored values still saves them.
            if (!GameScreen2.loginForm.userField.getText().equals("")) {
                SaveManager.saveUserPass(GameScreen2.loginForm.userField.getText(), GameScreen2.loginForm.passField.getText(), LoginScreen.rememberFlag);
            } else {
                SaveManager.saveUserPass(LoginScreen.savedUser, LoginScreen.savedPass, LoginScreen.rememberFlag);
            }

            // Kept in its own try so a record-store failure does not stop the switch to the
            // character screen below.
            try {
                GameMidlet.saveRecord("MAIN_IndexServer", new byte[]{GameScreen2.serverIndex});
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any non-zero status ends here, leaving the current screen as it is.
            if (b != 0) {
                return;
            }
            // Objects are cleared only when arriving from another screen, so a repeat login on the
            // character screen keeps what is already loaded.
            if (GameScreen2.currentScreen != GameScreen2.charScreen) {
                GameScreen4.clearObjects();
            }
            // The screen is switched first, then the world is prepared and the background map is
            // loaded.
            GameScreen2.display.setCurrent(GameScreen2.charScreen);
            GameScreen2.world.prepare(31, -1, (byte) 0);
            SceneBackground.loadMap(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads two UTF strings, user then password, and stores them with rememberFlag forced to 1
     * whatever it held before.
     */
    public static void readAccountInfo(DataStream dataStream) {
        try {
            LoginScreen.savedUser = dataStream.getDataInput().readUTF();
            LoginScreen.savedPass = dataStream.getDataInput().readUTF();
            LoginScreen.rememberFlag = (byte) 1;
            SaveManager.saveUserPass(LoginScreen.savedUser, LoginScreen.savedPass, LoginScreen.rememberFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: int id, UTF name, two bytes, two shorts, a state byte, a weapon-type short, six part
     * shorts, then max hp and hp as ints. If a read fails before construction the result is null;
     * a failure afterwards returns the entity with only some fields set.
     */
    private static GameEntity readGameObject(DataStream dataStream, byte b) {
        GameEntity gameEntity = null;
        try {
            int addInt1 = dataStream.getDataInput().readInt();
            String utf8 = dataStream.getDataInput().readUTF();
            byte addByte31 = dataStream.getDataInput().readByte();
            byte addByte311 = dataStream.getDataInput().readByte();
            short addShort1 = dataStream.getDataInput().readShort();
            short addShort11 = dataStream.getDataInput().readShort();
            byte addByte312 = dataStream.getDataInput().readByte();
            short addShort12 = dataStream.getDataInput().readShort();
            // The entity is constructed midway through the reads; the state and weapon-type values
            // read just before it are applied only after all remaining fields are in.
            gameEntity = new ChatPanel(addInt1, utf8, addByte31, addByte311, addShort1, addShort11);
            short addShort2 = dataStream.getDataInput().readShort();
            short addShort13 = dataStream.getDataInput().readShort();
            short addShort3 = dataStream.getDataInput().readShort();
            short addShort14 = dataStream.getDataInput().readShort();
            short addShort4 = dataStream.getDataInput().readShort();
            short addShort5 = dataStream.getDataInput().readShort();
            int addInt2 = dataStream.getDataInput().readInt();
            int addInt3 = dataStream.getDataInput().readInt();
            // Parts are passed in a different order from the wire order: the first, fourth, fifth,
            // sixth, third and second part shorts.
            gameEntity.setParts(addShort2, addShort14, addShort4, addShort5, addShort3, addShort13);
            gameEntity.setState(addByte312);
            gameEntity.weaponType = addShort12;
            gameEntity.maxHp = addInt2;
            gameEntity.hp = addInt3;
            // refresh and initSprite run last, so they see the final parts, state and hp.
            gameEntity.refresh();
            gameEntity.initSprite();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameEntity;
    }

    /**
     * Ensures a Player exists, reads a fixed layout plus two optional trailing fields, and applies
     * everything to it. It then restores the auto HP and MP potion slots from the saved record and
     * finally calls onPlayerInfoLoaded.
     */
    public static void readPlayerInfo(DataStream dataStream) {
        try {
            if (GameScreen4.player == null) {
                // Placeholder player, so the assignments below always have a target even on the
                // first packet.
                GameScreen4.player = new Player(0, "unname", (byte) 0, (byte) 0, 0, 0);
            }
            int addInt1 = dataStream.getDataInput().readInt();
            String utf8 = dataStream.getDataInput().readUTF();
            byte addByte31 = dataStream.getDataInput().readByte();
            short addShort1 = dataStream.getDataInput().readShort();
            short addShort11 = dataStream.getDataInput().readShort();
            byte addByte312 = dataStream.getDataInput().readByte();
            short addShort2 = dataStream.getDataInput().readShort();
            short addShort12 = dataStream.getDataInput().readShort();
            short addShort3 = dataStream.getDataInput().readShort();
            short addShort13 = dataStream.getDataInput().readShort();
            short addShort4 = dataStream.getDataInput().readShort();
            short addShort5 = dataStream.getDataInput().readShort();
            short addShort14 = dataStream.getDataInput().readShort();
            short addShort6 = dataStream.getDataInput().readShort();
            byte addByte313 = dataStream.getDataInput().readByte();
            int addInt2 = dataStream.getDataInput().readInt();
            int addInt3 = dataStream.getDataInput().readInt();
            int addInt4 = dataStream.getDataInput().readInt();
            int addInt5 = dataStream.getDataInput().readInt();
            byte addByte314 = dataStream.getDataInput().readByte();
            short addShort15 = dataStream.getDataInput().readShort();
            // This int is read only to keep the stream aligned with the fields that follow; its
            // value is discarded.
            dataStream.getDataInput().readInt();
            byte addByte315 = dataStream.getDataInput().readByte();
            short addShort7 = dataStream.getDataInput().readShort();
            short addShort16 = dataStream.getDataInput().readShort();
            short addShort8 = dataStream.getDataInput().readShort();
            byte addByte317 = dataStream.getDataInput().readByte();
            byte addByte318 = dataStream.getDataInput().readByte();
            short addShort10 = 0;

            // Older servers may not send the trailing fields
            try {
                addShort10 = dataStream.getDataInput().readShort();
            } catch (Exception e) {
            }

            // Mode defaults to 1 when the packet ends before this byte.
            byte addByte316 = 1;

            try {
                addByte316 = dataStream.getDataInput().readByte();
            } catch (Exception e) {
            }

            // Each position value goes to home, spawn and current position, so the player starts
            // standing at its own home point.
            GameScreen4.player.objectId = addInt1;
            GameScreen4.player.displayName = utf8;
            GameScreen4.player.bodyKind = addByte31;
            GameScreen4.player.homeX = addShort1;
            GameScreen4.player.spawnX = addShort1;
            GameScreen4.player.posX = addShort1;
            GameScreen4.player.homeY = addShort11;
            GameScreen4.player.spawnY = addShort11;
            GameScreen4.player.posY = addShort11;
            // refresh runs after identity and position are set but before rank, parts and stats
            // are applied.
            GameScreen4.player.refresh();
            GameScreen4.player.rank = addByte312;
            GameScreen4.player.setParts(addShort2, addShort13, addShort4, addShort5, addShort3, addShort12);
            GameScreen4.player.setBuffInfo(addShort14, addShort6, addByte313);
            GameScreen4.player.setHpMp(addInt2, addInt3, addInt4, addInt5);
            GameScreen4.player.setState(addByte314);
            GameScreen4.player.weaponType = addShort15;
            // Both power values are static on Player and saveSkillPower runs only after both are
            // assigned.
            Player.skillPower = addShort7;
            Player.bonusPower = addByte315;
            Player.saveSkillPower();
            GameScreen4.player.sightRange = addShort16;
            GameScreen4.player.rangeSkill = addShort8;
            // Stat points are reset to 0 regardless of the packet contents.
            GameScreen4.player.statPoints = 0;
            Player.baseHpRate = addByte317;
            Player.baseMpRate = addByte318;
            GameScreen4.player.speedStat = addShort10;
            Player.setMode(addByte316);
            // The lookup uses kind 0; the player is added only when absent, so repeated info
            // packets update one Player without adding it twice.
            GameEntity found = GameEntity.find(addInt1, (byte) 0);
            if (found == null) {
                GameScreen4.addEntity(GameScreen4.player);
            }

            // Hotkey potions are loaded first, and the saved record is read only if at least one
            // of the three auto slots is still empty.
            SaveManager.loadHotkeyPotions();
            if (Player.autoHpPotion == null || Player.autoMpPotion == null || Player.autoPetPotion == null) {
                // The record holds only the HP and MP ids, so an empty pet slot triggers the read
                // but is not filled from it.
                byte[] loadRecord = GameMidlet.loadRecord("PLAYER_AUTO_HPMP");
                if (loadRecord != null) {
                    try {
                        // Record layout is two shorts, the HP potion id and then the MP potion id,
                        // with -1 marking an empty slot.
                        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(loadRecord));
                        short shortValue = dataInputStream.readShort();
                        short shortValue2 = dataInputStream.readShort();
                        if (Player.autoHpPotion == null && shortValue != -1) {
                            Item item = Potion.getOrCreate(shortValue);
                            Potion hpPotion = null;
                            // Special items get a standalone Potion built from the item's details,
                            // stats and info and not added to Potion.potions; other ids get a
                            // plain Potion that is added to that list.
                            if (item.isSpecial) {
                                Potion potion = new Potion((byte) 4, shortValue, (short) 0);
                                potion.setDetails(item.spriteId, item.rarity, item.enchant, item.notes, item.description, item.category, item.setBonus, item.fee, item.cooldown, item.altSpriteId);
                                potion.setStats((short) 0, item.minAttack, item.maxAttack, item.value, (byte) 0, "");
                                potion.addFullInfo(item.description, null, null, null);
                                hpPotion = potion;
                            } else {
                                hpPotion = new Potion((byte) 4, shortValue, (short) 0, false);
                                Potion.potions.add(hpPotion);
                            }
                            Player.autoHpPotion = hpPotion;
                            PanelDisplay.assign(PanelDisplay.hpSlot, Player.autoHpPotion, GameScreen2.y, -1);
                            // The slot potion is flagged to show a zero count, so it stays visible
                            // when none are held.
                            hpPotion.showZeroCount = true;
                        }

                        if (Player.autoMpPotion == null && shortValue2 != -1) {
                            Item item2 = Potion.getOrCreate(shortValue2);
                            Potion mpPotion = null;
                            // Unlike the HP branch, the special MP potion is given only details,
                            // without stats or full info.
                            if (item2.isSpecial) {
                                Potion potion2;
                                mpPotion = potion2 = new Potion((byte) 4, shortValue2, (short) 0);
                                potion2.setDetails(item2.spriteId, item2.rarity, item2.enchant, item2.notes, item2.description, item2.category, item2.setBonus, item2.fee, item2.cooldown, item2.altSpriteId);
                            } else {
                                mpPotion = new Potion((byte) 4, shortValue2, (short) 0, false);
                                Potion.potions.add(mpPotion);
                            }

                            Player.autoMpPotion = mpPotion;
                            PanelDisplay.assign(PanelDisplay.mpSlot, Player.autoMpPotion, GameScreen2.y, -1);
                            mpPotion.showZeroCount = true;
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // Runs once every field and slot above is set, whether or not the potion record
            // existed.
            GameScreen2.onPlayerInfoLoaded();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    // Handles the held-back skill packet once the skill data for the player's class has arrived
    public final void resetTimer() {
        // All three conditions must hold; otherwise the held packet stays stored for a later call.
        if (GameScreen4.player != null && this.input != null && NetCommands.state == GameScreen4.player.bodyKind) {
            this.readItems(this.input);
            // Cleared after processing so the same packet is never applied twice.
            this.input = null;
        }
    }

    /**
     * With no player the packet is dropped. When the class's skill data is not yet loaded, a
     * request is sent and the packet is held; a second deferred packet replaces the first.
     */
    public final void deferPacket(DataStream dataStream) {
        if (GameScreen4.player != null) {
            if (NetCommands.state != GameScreen4.player.bodyKind) {
                NetCommands.getInstance().sendGetSkillData(GameScreen4.player.bodyKind);
                this.input = dataStream;
                return;
            }
            this.readItems(dataStream);
        }
    }

    /**
     * Layout: two ints, then a byte count of active skill ids as shorts, then a byte count of
     * passive skill ids. Both lists are rebuilt from scratch, then active skills of kind 1 or 2
     * are placed into freshly cleared item slots.
     */
    private void readItems(DataStream dataStream) {
        try {
            int addInt = dataStream.getDataInput().readInt();
            int addInt2 = dataStream.getDataInput().readInt();
            Player.dailyLimit = addInt;
            Player.bonusA = addInt2;
            // Clearing first makes each packet replace the list instead of appending to it.
            if (Player.skillsActive.size() > 0) {
                Player.skillsActive.clear();
            }

            // The count is a signed byte, so at most 127 ids follow and a negative count reads
            // none.
            byte addByte = dataStream.getDataInput().readByte();

            for (int i = 0; i < addByte; ++i) {
                short addShort = dataStream.getDataInput().readShort();
                Skill skill = Skill.findSkill(addShort, (byte) 3, Skill.activeSkills);
                Player.skillsActive.add(skill);
            }

            if (Player.skillsPassive.size() > 0) {
                Player.skillsPassive.clear();
            }

            byte addByte2 = dataStream.getDataInput().readByte();

            for (int i = 0; i < addByte2; ++i) {
                short addShort2 = dataStream.getDataInput().readShort();
                Skill skill = Skill.findSkill(addShort2, (byte) 12, Skill.passiveSkills);
                Player.skillsPassive.add(skill);
            }

            // Both lists are sorted by id before slotting, so slots fill in id order rather than
            // wire order.
            Item.sortById(Player.skillsActive);
            Item.sortById(Player.skillsPassive);
            Skill.getTypeName(GameScreen4.player.bodyKind);
            // Existing slots are cleared so only the skills in this packet end up slotted.
            Player.clearItemSlots();
            for (int i = 0; i < Player.skillsActive.size(); ++i) {
                Skill core = (Skill) Player.skillsActive.get(i);
                // Only kind 1 or 2 skills get a slot; a skill whose snapshot cannot be built is
                // skipped.
                if (core.kind4 == 1 || core.kind4 == 2) {
                    SkillSnapshot slotSkill1 = SkillSnapshot.fromCell(core);
                    if (slotSkill1 == null) {
                        continue;
                    }
                    // A skill of kind 5 or 6 in the same line replaces the base skill's snapshot
                    for (int j = 0; j < Player.skillsActive.size(); ++j) {
                        Skill item = (Skill) Player.skillsActive.get(j);
                        // The scan does not stop at the first match, so the last matching skill in
                        // the list wins; with matches at positions 2 and 5, the snapshot of
                        // position 5 is used.
                        if ((item.kind4 == 5 || item.kind4 == 6) && core.group == item.lineId) {
                            slotSkill1 = SkillSnapshot.fromCell(item);
                        }
                    }

                    // Usability is always checked against the base skill, even when the snapshot
                    // came from a replacement.
                    slotSkill1.updateUsable(core);
                    Player.setSlot(ItemSlot.count, slotSkill1, null);
                }
            }

            // The slot count is taken from the number of button positions, not from how many
            // skills were slotted.
            GameScreen.playerSlots = GameScreen.buttonPositions.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A type byte picks the decoder: 2 reads an Npc through readEntity, anything else reads
     * through readGameObject. A new object is added with a spawn effect, while a known one only
     * takes the decoded hp.
     */
    public final void readObjectSpawn(DataStream dataStream) {
        try {
            byte addByte = dataStream.getDataInput().readByte();
            GameEntity cp;
            // The cast matches the decoder, so an Npc result never reaches the ChatPanel path.
            if (addByte == 2) {
                cp = (Npc) MessageHandler.readEntity(dataStream, false);
            } else {
                cp = (ChatPanel) MessageHandler.readGameObject(dataStream, (byte) 1);
            }

            // A null means the decode failed; nothing is added and no further bytes are read.
            if (cp == null) {
                return;
            }

            GameEntity gameEntity2 = GameEntity.find(cp.objectId, cp.objectKind);
            if (gameEntity2 == null) {
                byte addByte2;
                // This trailing byte is read only for objects not yet known; for known ones it is
                // left unread.
                if ((addByte2 = dataStream.getDataInput().readByte()) == 1) {
                    cp.isDead = true;
                    MessageHandler.addObject(cp);
                    this.sendAction(cp.objectId, MessageHandler.randomFlag(), (byte) 1);
                    return;
                }
                MessageHandler.addObject(cp);
                GameScreen4.addEffect(140, cp.posX, cp.posY, 0, 0);
                if (cp.hp <= 0) {
                    cp.die();
                    return;
                }
            } else {
                // Only hp is copied onto the existing object; the rest of the decoded copy is
                // discarded.
                GameEntity gameEntity3 = gameEntity2;
                gameEntity3.hp = cp.hp;
                GameScreen4.addEffect(140, gameEntity3.posX, gameEntity3.posY, 0, 0);
                if (gameEntity3.hp <= 0) {
                    gameEntity3.die();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: short id, short, tile x and tile y as shorts, two ints, a byte, then an optional
     * short and byte that default to 0 and -2. The flag shifts x by half a tile; with a tile size
     * of 24 and tile x of 3 it gives 3*24+12 = 84, while y is tile y times 24.
     */
    public static void readMapObject(DataStream dataStream, boolean flag) {
        try {
            int obset = 0;
            if (flag) {
                obset = TileMap.tileSize / 2;
            }

            short addShort = dataStream.getDataInput().readShort();
            GameEntity gameEntity = GameScreen4.findMonster(addShort);
            short addShort2 = dataStream.getDataInput().readShort();
            short addShort3 = dataStream.getDataInput().readShort();
            short addShort4 = dataStream.getDataInput().readShort();

            int obo1 = dataStream.getDataInput().readInt();
            int obo2 = dataStream.getDataInput().readInt();
            byte addByte = dataStream.getDataInput().readByte();
            short addShort5 = 0;
            byte addByte2 = -2;
            try {
                addShort5 = dataStream.getDataInput().readShort();
                addByte2 = dataStream.getDataInput().readByte();
            } catch (Exception ignored) {
            }
            // Every field is read before this check so the stream stays aligned for the next
            // record when called in a loop; a monster already present is left unchanged.
            if (gameEntity != null) {
                return;
            }
            Monster monster = Monster.create(addShort, addShort2, addShort3 * TileMap.tileSize + obset, addShort4 * TileMap.tileSize, obo1, obo2, addByte, addShort5, addByte2);
            GameScreen4.addEntity(monster);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads move records until the stream runs out, each as a kind byte, int id, short x, short y
     * and a byte. Unknown ids trigger an info request instead of a move: kind 1 asks for monster
     * info, any other kind for other-player info.
     */
    public static void readObjectMoves(DataStream dataStream) {
        try {
            while (dataStream.getDataInput().available() > 0) {
                byte addByte = dataStream.getDataInput().readByte();
                int addInt = dataStream.getDataInput().readInt();
                short addShort = dataStream.getDataInput().readShort();
                short addShort2 = dataStream.getDataInput().readShort();
                byte addByte2 = dataStream.getDataInput().readByte();
                GameEntity entity;
                if ((entity = GameEntity.find(addInt, addByte)) == null) {
                    if (addByte == 1) {
                        NetCommands.getInstance().sendMonsterInfo(addInt);
                        continue;
                    }

                    NetCommands.getInstance().sendOtherPlayerInfo(addByte, addInt);
                    continue;
                }

                // Objects with hasBuff set ignore server moves.
                if (entity.hasBuff) {
                    continue;
                }

                // The local player never takes server moves here; kind 1 objects also get the
                // target as their new home and spawn point and are flagged isTrading.
                if (entity != GameScreen4.player) {
                    if (entity.objectKind == 1) {
                        entity.isTrading = true;
                        entity.homeX = addShort;
                        entity.spawnX = addShort;
                        entity.homeY = addShort2;
                        entity.spawnY = addShort2;
                    }

                    // Each target becomes the current path and is queued, so several records for
                    // one object in a packet are queued in order.
                    Checkpoint checkpoint = new Checkpoint(addShort, addShort2, addByte2);
                    entity.currentPath = checkpoint;
                    entity.moveQueue.add(entity.currentPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an int id and an optional kind byte that defaults to 0 when the packet ends early.
     */
    public static void readObjectStop(DataStream dataStream) {
        try {
            byte addByte = 0;
            int addInt = dataStream.getDataInput().readInt();
            try {
                addByte = (byte) dataStream.getDataInput().readByte();
            } catch (Exception ignored) {
            }

            GameEntity gameEntity = GameEntity.find(addInt, addByte);
            if (gameEntity == null || gameEntity.hasBuff) {
                return;
            }

            GameScreen4.addEffect(140, gameEntity.posX, gameEntity.posY, 0, 0);
            // Set after the effect is placed, for objects that exist and have no hasBuff flag.
            gameEntity.isInvincible = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the world and loads a new map from one packet: map id, map type, layer, tile and
     * object blobs, named points and player position. Three entity lists follow, then
     * handleSkillUse reads what remains of the stream.
     */
    public final void readMapEnter(DataStream dataStream) {
        try {
            // The previous map id is kept because the dead-player branch below compares it with
            // the new one.
            int addInt1 = GameScreen2.world.mapId;
            GameScreen4.clearObjects();
            GameScreen2.display.setCurrent(GameScreen2.playScreen);
            short addShort = dataStream.getDataInput().readShort();
            GameScreen2.world.mapId = addShort;
            GameScreen2.world.mapName = TileMap.nameAt(addShort);
            (GameScreen2.world).mapType = dataStream.getDataInput().readByte();
            byte mapLayer = dataStream.getDataInput().readByte();
            int addInt2 = dataStream.getDataInput().readInt();
            byte[] array = null;
            if (addInt2 > 0) {
                // Each blob length is checked against the bytes still available, so an oversized
                // length throws before any buffer is allocated.
                if (addInt2 > dataStream.getDataInput().available()) {
                    throw new IOException("map tile data length " + addInt2);
                }
                array = new byte[addInt2];
                dataStream.getDataInput().read(array);
            }

            int size = dataStream.getDataInput().readInt();
            byte[] array2 = null;
            new StringBuffer("size:").append(size).toString();
            if (size > 0) {
                if (size > dataStream.getDataInput().available()) {
                    throw new IOException("map object data length " + size);
                }
                array2 = new byte[size];
                dataStream.getDataInput().read(array2);
            }

            // Points are rebuilt from scratch for every map.
            TileMap.pointList.clear();
            int addByte2 = dataStream.getDataInput().readByte();
            byte b = 0;
            for (int i = 0; i < addByte2; ++i) {
                Sprite sprite = new Sprite();
                sprite.label = dataStream.getDataInput().readUTF();
                sprite.x = dataStream.getDataInput().readShort();
                sprite.y = dataStream.getDataInput().readShort();
                sprite.kind = dataStream.getDataInput().readByte();
                // A point of kind 1 sets b to 1, and that value is passed to loadTiles.
                if (sprite.kind == 1) {
                    b = sprite.kind;
                }

                TileMap.pointList.add(sprite);
            }

            short addShort2 = dataStream.getDataInput().readShort();
            short addShort3 = dataStream.getDataInput().readShort();
            // The view is scrolled so the player's position sits at the screen center; with the
            // player at 400,300 and half sizes 120 and 160 it scrolls to 280,140.
            GameScreen3.leftMenu.scrollTo(addShort2 - GameCanvas2.halfWidth, addShort3 - GameCanvas2.halfHeight);
            if (GameScreen4.player != null) {
                GameScreen4.player.posX = addShort2;
                GameScreen4.player.posY = addShort3;
                // A pet is moved with the player only while busy is set.
                if (GameScreen4.player.busy && GameScreen4.player.pet != null) {
                    (GameScreen4.player.pet).posX = GameScreen4.player.posX;
                    (GameScreen4.player.pet).posY = GameScreen4.player.posY;
                }
            }

            // Objects are loaded before tiles, and the map is built before the background is
            // loaded.
            GameScreen2.world.loadObjects(array2);
            GameScreen2.world.loadTiles(array, b);
            GameScreen2.world.build();
            SceneBackground.loadMap(mapLayer, 80);
            SpriteGroups.items5.reset();
            byte typeAt;
            // The low-memory test comes first, so no random number is drawn on low memory;
            // otherwise a scene is added only when the draw is below 3 and the layer maps to a
            // non-negative code.
            if (!GameMidlet.lowMemory && (typeAt = ((MathUtil.random(5) < 3) ? TileMap.codeOf(mapLayer) : -1)) >= 0) {
                SpriteGroups.items5.add(new AmbientScene(typeAt, (byte) MathUtil.random(5), 0));
            }

            // Three counted lists follow in order: game objects, map objects with the half-tile
            // offset, and NPCs.
            byte addByte3 = dataStream.getDataInput().readByte();
            for (int j = 0; j < addByte3; ++j) {
                ChatPanel cp = (ChatPanel) MessageHandler.readGameObject(dataStream, (byte) 1);
                MessageHandler.addObject(cp);
                if (cp.hp <= 0) {
                    cp.die();
                }
            }

            byte addByte4 = dataStream.getDataInput().readByte();
            for (int j = 0; j < addByte4; ++j) {
                MessageHandler.readMapObject(dataStream, true);
            }

            byte addByte5 = dataStream.getDataInput().readByte();
            for (int j = 0; j < addByte5; ++j) {
                Npc npc = (Npc) MessageHandler.readEntity(dataStream, true);
                MessageHandler.addObject(npc);
            }

            // Only for a dead player: the loading screen gets mode 0 when the new map id is
            // greater than the previous one, so going from 12 to 15 gives 0 and going from 15 to
            // 12 gives 1.
            if (GameScreen4.player != null && GameScreen4.player.isDead) {
                byte b2 = 1;
                if (addShort > addInt1) {
                    b2 = 0;
                }

                LoadingScreen.mode7 = b2;
                LoadingScreen.autoDismiss = true;
            }

            GameScreen4.player.refresh();
            // Called after all the map data so it reads the bytes that remain in the same stream.
            this.handleSkillUse(dataStream);
            LevelScene.currentMode = 0;
            // When the status panel is of kind 2 and points at this map, event 18 is scheduled 500
            // before the world's current time.
            if (GameScreen2.world != null && GameScreen.statusPanel != null && GameScreen.statusPanel.kind == 2 && GameScreen.statusPanel.mapId == addShort) {
                GameScreen2.world.schedule(18, GameScreen2.world.time - 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A byte of 1 or a frozen player ends the handler; otherwise the change-map prompt is shown
     * and acceptance is sent at once.
     */
    public static void readDisconnect(DataStream dataStream) {
        try {
            byte addByte;
            if ((addByte = dataStream.getDataInput().readByte()) == 1 || GameScreen4.player.frozen) {
                return;
            }

            GameScreen2.showMessage(Strings.changeMapPrompt, false);
            NetCommands.getInstance().sendAcceptChangeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type byte decides the key: named types carry a UTF name and go through putImageByType,
     * while all other types carry a short id. In both cases every byte left in the stream is taken
     * as the image data.
     */
    public final void readRoutedMessage(DataStream dataStream) {
        try {
            byte addByte;
            // Named types are 8, 11, 12, 14 and 30 to 33.
            if ((addByte = dataStream.getDataInput().readByte()) != 14 && addByte != 12 && addByte != 11 && addByte != 8 && addByte != 30 && addByte != 31 && addByte != 32 && addByte != 33) {
                short addShort = dataStream.getDataInput().readShort();
                byte[] array = new byte[dataStream.getDataInput().available()];
                dataStream.getDataInput().read(array);
                // The cache id comes from combining the type and the short id.
                short belong1 = ImageCache.offsetId(addByte, addShort);
                // While the cache is loading, the raw bytes are also queued, and the decoded image
                // is stored either way.
                if (ImageCache.isLoading()) {
                    ImageDrawQueue.saveImages.add(new ResourceEntry(belong1, array));
                }
                GameImage gameImage;
                ImageCache.putImageById(gameImage = GameImage.fromBytes(array), belong1);
                return;
            }
            // These types are keyed by name instead of by id
            DataStream dataStream2 = dataStream;
            byte b = addByte;
            try {
                String addUTF = dataStream2.getDataInput().readUTF();
                byte[] array2 = new byte[dataStream2.getDataInput().available()];
                dataStream2.getDataInput().read(array2);
                if (ImageCache.isLoading()) {
                    ImageDrawQueue.bgImages.add(new ResourceEntry(addUTF, array2));
                }
                ImageCache.putImageByType(b, GameImage.fromBytes(array2), addUTF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the request and opens the character screen; any failure is printed.
     */
    public static void createCharInfo() {
        try {
            GameScreen2.log("ReadMessage createCharInfo");
            GameScreen2.charScreen.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds only when no entity with the same id and kind exists; for a duplicate the existing
     * entity stays and the new one is discarded.
     */
    private static void addObject(GameEntity gameEntity) {
        GameEntity gameEntity2;
        if ((gameEntity2 = GameEntity.find(gameEntity.objectId, gameEntity.objectKind)) == null) {
            GameScreen4.addEntity(gameEntity);
        } else {
            new StringBuffer("obj co roi ko add ").append(gameEntity.objectId).toString();
        }
    }

    /**
     * Stores the two UTF strings; while the banner is shown only the labels are rebuilt, otherwise
     * a login starts at once with these values. Only IOException is caught here.
     */
    public static void readLoginCredentials(DataStream dataStream) {
        try {
            String savedUser = dataStream.getDataInput().readUTF();
            String savedPass = dataStream.getDataInput().readUTF();
            LoginScreen.savedUser = savedUser;
            LoginScreen.savedPass = savedPass;
            // The banner check decides whether the stored credentials are used for a login right
            // away.
            if (LoginScreen.showBanner) {
                LoginScreen.initLabels();
            } else {
                new StringBuffer("---Login  3:").append(savedUser).append(":").append(savedPass).toString();
                GameScreen2.loginForm.login(true, savedUser, savedPass);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

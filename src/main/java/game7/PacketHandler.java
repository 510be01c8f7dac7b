/*
 * Decodes server messages from a DataStream and applies them to shared static game state. The
 * messages cover login replies and stored credentials, the player's character record, skill lists,
 * actors that appear, move or are targeted, full map loads, and downloaded images. Each reader
 * takes fields in a fixed order from the stream's DataInputStream, so that order must match what
 * the server sends. Most readers catch and print exceptions, so a short or malformed message can
 * leave state partly applied. The one instance field lets queuePacket hold back a skill packet
 * until the requested map is current; resetDelay then replays it.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Only queuePacket, resetDelay, readInventory, readObjectUpdate, readWorldLoad, readScriptMessage
 * and onTap need an instance; the other readers are static and write straight into static fields
 * of other classes.
 */
public final class PacketHandler extends ActionHandler
{

    /**
     * Skill packet held back while the player's map is not yet the sender's last command; null
     * when nothing is pending. Only one is kept, so a second deferred packet replaces the first.
     */
    private DataStream lastPacket = null;
    private int classId = 15;

    /**
     * Dialog id sent back with a tap choice in onTap; -1 after cinitclone.
     */
    private static short dialogId;
    private static byte itemStars;
    private static byte powerLevel;
    public static byte characterLevel;
    public static byte characterExp;
    private static byte characterHp;
    private static byte pieceType;
    private static byte maxPieceLevel;

	/**
	 * Registers id 15, the same value as classId, and then sets the static defaults before any
	 * reader can use them.
	 */
	static
	{
		Static.regClass(15);
		cinitclone();
	}

	// Resets the static state to its defaults
    public static void cinitclone()
	{
		dialogId = -1;
		itemStars = 0;
		powerLevel = 0;
		characterLevel = 1;
		characterExp = 2;
		characterHp = 0;
		pieceType = 1;
		maxPieceLevel = 2;
	}

/**
 * Only pieceSlot 0 does anything. characterSlot is narrowed to a byte before sending, so 300 goes
 * out as 44. Any other slot is ignored.
 */
public final void onTap(int pieceSlot, int characterSlot)
{
    switch (pieceSlot) {
        case 0:
            PacketSender.getInstance().sendChoiceDialog(dialogId, (byte) characterSlot);
            BaseScreen2.refreshView();
            break;
    }
}

/**
 * Reads a success flag and then a status byte. loginMode becomes 0 on success and 1 otherwise, and
 * is stored along with the credentials and the server index before the status is checked.
 */
public static void handleLoginReply(DataStream stream) {
	try {
		boolean success = stream.getInput().readBoolean();
		byte status = stream.getInput().readByte();

		if (success) {
			LoginScreen.loginMode = 0;
		} else {
			LoginScreen.loginMode = 1;
		}

		// A typed name takes precedence. An empty name field falls back to the credentials stored
		// earlier by handleAccountInfo or readLoginInfo.
		if (!MainCanvas.loginScreen.nameField.getText().equals("")) {
			PersistentStore.saveUserPass(MainCanvas.loginScreen.nameField.getText(),
					MainCanvas.loginScreen.passwordField.getText(), LoginScreen.loginMode);
		} else {
			PersistentStore.saveUserPass(LoginScreen.savedUserName, LoginScreen.savedPassword, LoginScreen.loginMode);
		}

		// Has its own try so that a record-store failure does not skip the screen switch below.
		try {
			GameMidlet.saveRecord("MAIN_IndexServer", new byte[]{MainCanvas.serverIndex});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A nonzero status stops here, after the credentials and server index have already been
		// saved.
		if (status != 0) {
			return;
		}

		// Clears the loaded map only when the game screen is not already showing. It then switches
		// to it, loads map 31 and sets background level 0.
		if (MainCanvas.currentScreen != MainCanvas.gameScreen) {
			GameScreen.removeLoadMap();
		}
		MainCanvas.screenStack.setScreen(MainCanvas.gameScreen);
		MainCanvas.mapManager.loadMapById(31, -1, (byte) 0);
		Background.loadLevel(0, 0);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

	/**
	 * Replaces the saved credentials with the two UTF strings from the server and forces loginMode
	 * 1 before persisting them.
	 */
	public static void handleAccountInfo(DataStream stream) {
	try {
		LoginScreen.savedUserName = stream.getInput().readUTF();
		LoginScreen.savedPassword = stream.getInput().readUTF();
		LoginScreen.loginMode = 1;
		PersistentStore.saveUserPass(LoginScreen.savedUserName, LoginScreen.savedPassword, LoginScreen.loginMode);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

	/**
	 * Reads this layout: int id, UTF name, mode and level bytes, posX and posY shorts, a flags
	 * byte, a nameStyle short, then six shorts and two ints. It builds a ListScreen from the first
	 * part. A failed read before construction returns null; a failure after it returns a partly
	 * set actor.
	 */
	private static Actor readObject(DataStream in, byte type) {
		Actor actor = null;
		try {
			int id = in.getInput().readInt();
			String name = in.getInput().readUTF();
			byte mode = in.getInput().readByte();
			byte level = in.getInput().readByte();
			short posX = in.getInput().readShort();
			short posY = in.getInput().readShort();
			byte flags = in.getInput().readByte();
			short nameStyle = in.getInput().readShort();

			actor = new ListScreen(id, name, mode, level, posX, posY);

			short x = in.getInput().readShort();
			short y = in.getInput().readShort();
			short spawnX = in.getInput().readShort();
			short spawnY = in.getInput().readShort();
			short animDir = in.getInput().readShort();
			short animFrame = in.getInput().readShort();
			int hp = in.getInput().readInt();
			int maxHp = in.getInput().readInt();

			// The six shorts are passed in the same order readCharInfo uses for its own setBounds
			// call.
			actor.setBounds(x, spawnY, animDir, animFrame, spawnX, y);
			actor.setChatColor(flags);
			actor.nameStyle = nameStyle;
			actor.maxHpSave = hp;
			actor.hp = maxHp;
			actor.checkStandOnTrap();
			actor.updateQuestMarker();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return actor;
	}

/**
 * Creates a placeholder player if none exists, then reads the full character record in order. Its
 * values overwrite both per-player fields and static PlayerCharacter fields.
 */
public static void readCharInfo(DataStream in)
{
    try {
        if (GameScreen.player == null) {
            GameScreen.player = new PlayerCharacter(0, "unname", (byte) 0, (byte) 0, (int) 0, (int) 0);
        }

        int id = in.getInput().readInt();
        String name = in.getInput().readUTF();
        byte mapId = in.getInput().readByte();
        short posX = in.getInput().readShort();
        short posY = in.getInput().readShort();
        byte classIndex = in.getInput().readByte();
        short x = in.getInput().readShort();
        short y = in.getInput().readShort();
        short spawnX = in.getInput().readShort();
        short spawnY = in.getInput().readShort();
        short animDir = in.getInput().readShort();
        short animFrame = in.getInput().readShort();
        short animState = in.getInput().readShort();
        short animParam = in.getInput().readShort();
        byte animMode = in.getInput().readByte();
        int hp = in.getInput().readInt();
        int maxHp = in.getInput().readInt();
        int mp = in.getInput().readInt();
        int maxMp = in.getInput().readInt();
        byte chatColor = in.getInput().readByte();
        short nameStyle = in.getInput().readShort();
        // This int is read only to move past it; every later field depends on this position.
        in.getInput().readInt();
        byte bonusPower = in.getInput().readByte();
        short attackBase = in.getInput().readShort();
        short moveSpeed = in.getInput().readShort();
        short bodyColor = in.getInput().readShort();
        byte maxRage = in.getInput().readByte();
        byte maxFocus = in.getInput().readByte();
        short chatStyle = 0;
        // Optional tail. A message that ends here leaves chatStyle at 0, and the mode read below
        // defaults to 1 in the same way.
        try {
            chatStyle = in.getInput().readShort();
        } catch (Exception e) {}

        byte mode = 1;
        try {
            mode = in.getInput().readByte();
        } catch (Exception e) {}

        GameScreen.player.id = id;
        GameScreen.player.name = name;
        GameScreen.player.mapId = mapId;
        GameScreen.player.posX = posX;
        GameScreen.player.posY = posY;

        // Spawn and server coordinates are set to the received position so they all agree right
        // after loading; checkStandOnTrap then runs against that spot.
        GameScreen.player.spawnX = posX;
        GameScreen.player.spawnY = posY;
        GameScreen.player.serverX = posX;
        GameScreen.player.serverY = posY;
        GameScreen.player.checkStandOnTrap();

        GameScreen.player.classIndex = classIndex;

        GameScreen.player.setBounds(x, spawnY, animDir, animFrame, spawnX, y);
        GameScreen.player.setAnimState(animState, animParam, animMode);
        GameScreen.player.setVitals(hp, maxHp, mp, maxMp);
        GameScreen.player.setChatColor(chatColor);

        GameScreen.player.nameStyle = nameStyle;

        // Both statics are set before snapshotAttackBase runs, so the snapshot sees the new
        // values.
        PlayerCharacter.attackBase = attackBase;
        PlayerCharacter.bonusPower = bonusPower;

        PlayerCharacter.snapshotAttackBase();

        GameScreen.player.moveSpeed = moveSpeed;

        GameScreen.player.bodyColor = bodyColor;
        GameScreen.player.attackPower = 0;
        PlayerCharacter.maxRage = maxRage;
        PlayerCharacter.maxFocus = maxFocus;
        GameScreen.player.chatStyle = chatStyle;
        PlayerCharacter.setCurrentMode(mode);
        Actor existing;
        // The player is added to the actor list only when no actor with its id and type 0 exists,
        // so repeated character info does not add it twice.
        if ((existing = Actor.findActor(id, (byte) 0)) == null) {
            GameScreen.addCharacter(GameScreen.player);
        }

        PersistentStore.loadHotkeyPotions();

        // Restore the saved auto HP/MP items when any auto item is missing
        byte[] autoItemRecord;
        // The record holds two shorts, the HP item id and then the MP item id, where -1 means
        // none. A missing buff item alone also causes the record to be read, but only the HP and
        // MP slots are filled here.
        if ((PlayerCharacter.autoHpItem == null || PlayerCharacter.autoMpItem == null || PlayerCharacter.autoBuffItem == null)
                && (autoItemRecord = GameMidlet.loadRecord("PLAYER_AUTO_HPMP")) != null) {
            try {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(autoItemRecord);
                DataInputStream recordIn = new DataInputStream(byteStream);
                // Both ids are read before either slot is set, so a 2-byte record throws on the
                // second read and no slot is assigned.
                short hpItemId = recordIn.readShort();
                short mpItemId = recordIn.readShort();

                if (PlayerCharacter.autoHpItem == null && hpItemId != -1) {
                    Item template = Potion.getPotion(hpItemId);
                    Potion hpItem;
                    // For a locked template, a new Potion copies the template's fields one by one
                    // and is not added to Potion.potions. Otherwise a Potion is built with the
                    // false flag and appended to that list.
                    if (template.locked) {
                        hpItem = new Potion((byte) 4, hpItemId, (short) 0);
                        hpItem.setData(template.iconIndex, template.itemName, template.stars,
                                template.subtitle, template.description, template.category, template.setBonus,
                                template.maxDurability, template.extraStat, template.altIconIndex);
                        hpItem.setUseData((short) 0, template.attack, template.defense,
                                template.price, (byte) 0, "");
                        hpItem.addFullDetails(template.description, null, null, null);
                    } else {
                        hpItem = new Potion((byte) 4, hpItemId, (short) 0, false);
                        Potion.potions.add(hpItem);
                    }

                    PlayerCharacter.autoHpItem = hpItem;
                    // Binds the restored item to the HP effect slot, stamped with the current
                    // frame time and -1.
                    EffectManager.bindItem(EffectManager.hpSlot, PlayerCharacter.autoHpItem,
                            MainCanvas.frameTime, -1);
                    hpItem.showZeroMark = true;
                }

                if (PlayerCharacter.autoMpItem == null && mpItemId != -1) {
                    Item template = Potion.getPotion(mpItemId);
                    Item mpItem;
                    if (template.locked) {
                        Potion potion = new Potion((byte) 4, mpItemId, (short) 0);
                        mpItem = potion;
                        potion.setData(template.iconIndex, template.itemName, template.stars,
                                template.subtitle, template.description, template.category, template.setBonus,
                                template.maxDurability, template.extraStat, template.altIconIndex);
                    } else {
                        mpItem = new Potion((byte) 4, mpItemId, (short) 0, false);
                        Potion.potions.add(mpItem);
                    }

                    PlayerCharacter.autoMpItem = mpItem;
                    EffectManager.bindItem(EffectManager.mpSlot, PlayerCharacter.autoMpItem,
                            MainCanvas.frameTime, -1);
                    mpItem.showZeroMark = true;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Chat tabs are added after the player record is fully applied.
        MainCanvas.addChatTabs();

    } catch (Exception ex) {

        ex.printStackTrace();
    }
}

	/**
	 * Replays the deferred packet once the sender's last command equals the player's map id. It
	 * then clears the packet so it is applied only once.
	 */
	public final void resetDelay() {
		if (GameScreen.player != null && this.lastPacket != null
			&& PacketSender.lastCommand == GameScreen.player.mapId) {
			this.readInventory(this.lastPacket);
			this.lastPacket = null;
		}

	}

	/**
	 * With no player, the packet is dropped. If the map does not match yet, the map is requested
	 * and the packet is held for resetDelay; otherwise it is applied at once.
	 */
	public final void queuePacket(DataStream stream) {
		if (GameScreen.player != null) {
			if (PacketSender.lastCommand != GameScreen.player.mapId) {
				PacketSender.getInstance().requestMap(GameScreen.player.mapId);
				this.lastPacket = stream;
			} else {
				this.readInventory(stream);
			}
		}
	}

	/**
	 * Reads two ints into the attack-speed and cooldown statics, then a byte count and that many
	 * active skill ids, then a byte count and that many passive skill ids. Counts are signed, so a
	 * value sent as 200 reads as -56 and its loop runs zero times.
	 */
	private void readInventory(DataStream packet) {
		try {
			int baseOption = packet.getInput().readInt();
			int starOption = packet.getInput().readInt();
			PlayerCharacter.attackSpeedPercent = baseOption;
			PlayerCharacter.skillCooldownReduction = starOption;

			// The lists are emptied first, so each packet replaces the skill set instead of
			// appending to it.
			if (PlayerCharacter.activeSkills.size() > 0) {
				PlayerCharacter.activeSkills.clear();
			}

			byte count = (byte) packet.getInput().readByte();

			for (int i = 0; i < count; ++i) {
				short skillId = (short) packet.getInput().readShort();
				Skill skill = Skill.getSkillById(skillId, (byte) 3, Skill.activeSkills);
				PlayerCharacter.activeSkills.add(skill);
			}

			if (PlayerCharacter.passiveSkills.size() > 0) {
				PlayerCharacter.passiveSkills.clear();
			}

			count = (byte) packet.getInput().readByte();

			for (int i = 0; i < count; ++i) {
				short skillId = (short) packet.getInput().readShort();
				Skill skill = Skill.getSkillById(skillId, (byte) 12, Skill.passiveSkills);
				PlayerCharacter.passiveSkills.add(skill);
			}

			Item.sortByWeight(PlayerCharacter.activeSkills);
			Item.sortByWeight(PlayerCharacter.passiveSkills);
			Skill.getItemTypeName(GameScreen.player.mapId);
			PlayerCharacter.updateMountMovement();

			// For each active skill of type 1 or 2 that has SkillData, the active list is scanned
			// for type 5 or 6 skills whose requiredGroupId equals its groupId, and the last
			// match's data is used. For example, if a groupId 7 skill has two such type-5 skills,
			// the second one wins. The data is then updated from the original skill and placed at
			// slot PieceSlots.count.
			for (int i = 0; i < PlayerCharacter.activeSkills.size(); ++i) {
				Skill skill = (Skill) PlayerCharacter.activeSkills.get(i);
				SkillData skillData;
				if (skill.skillType == 1 || skill.skillType == 2) {
					skillData = SkillData.fromSkill(skill);
					if (skillData != null) {
						for (int j = 0; j < PlayerCharacter.activeSkills.size(); ++j) {
							Skill altSkill = (Skill) PlayerCharacter.activeSkills.get(j);
							if (altSkill.skillType == 5 || altSkill.skillType == 6) {
								if (skill.groupId == altSkill.requiredGroupId) {
									skillData = SkillData.fromSkill(altSkill);
								}
							}
						}

						skillData.updateActive(skill);
						PlayerCharacter.setSlotItem(PieceSlots.count, skillData, null);
					}
				}
			}

			InGameScreen.slotCount = InGameScreen.slotPositions.length;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A leading byte picks the reader: 2 reads a MonsterNpc through readCharacter, and any other
	 * value reads a ListScreen through readObject. A null result ends the message.
	 */
	public final void readObjectUpdate(DataStream in) {
		try {
			byte id = (byte) in.getInput().readByte();
			Actor actor = null;
			if (id == 2) {
				actor = (MonsterNpc) readCharacter(in, false);
			} else {
				actor = (ListScreen) readObject(in, (byte) 1);
			}

			if (actor == null) {
				return;
			}

			Actor existingActor = null;
			existingActor = Actor.findActor(actor.id, actor.type);
			// Only a new actor has a spawnMode byte after it. Mode 1 adds it hidden and sends a
			// command for it; any other mode adds it with effect 140 and stops it if its hp is 0
			// or less.
			if (existingActor == null) {
				byte spawnMode = (byte) in.getInput().readByte();
				if (spawnMode == 1) {
					actor.hidden = true;
					addObject(actor);
					sendCommand(actor.id, randomParity(), (byte) 1);
				} else {
					addObject(actor);
					GameScreen.addEffect(140, actor.posX, actor.posY, 0, 0);
					if (actor.hp <= 0) {
						actor.stopAndReset();
					}
				}
			} else {
				// For a known actor, the freshly read copy is dropped. The existing actor is
				// stopped when the new data shows hp at 0 or below.
				GameScreen.addEffect(140, actor.posX, actor.posY, 0, 0);
				if (actor.hp <= 0) {
					existingActor.stopAndReset();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Spawn coordinates arrive in tiles and are scaled by TILE_SIZE. With isNpc, x gains half a
	 * tile, so tile (3,5) becomes x = 3*TILE_SIZE + TILE_SIZE/2 and y = 5*TILE_SIZE.
	 */
	public static void readSpawn(DataStream in, boolean isNpc) {
		try {
			int mapW = 0;
			if (isNpc) {
				mapW = MapManager.TILE_SIZE / 2;
			}

			short id = (short) in.getInput().readShort();
			Actor existingActor = null;
			existingActor = GameScreen.findPlayerById(id);

			short type = (short) in.getInput().readShort();
			short spawnX = (short) in.getInput().readShort();
			short spawnY = (short) in.getInput().readShort();
			int def = (int) in.getInput().readInt();
			int maxHp = (int) in.getInput().readInt();
			int mpc = 0;
			byte spawnFlag = (byte) in.getInput().readByte();
			short questId = 0;
			byte questStep = -2;

			// questId and questStep are optional trailing fields that default to 0 and -2.
			try {
				questId = (short) in.getInput().readShort();
				questStep = (byte) in.getInput().readByte();
			} catch (Exception e) {
			}
			// The return comes only after every field is read, so the stream stays aligned for the
			// next entry when readWorldLoad calls this in a loop.
			if (existingActor != null) {
				return;
			}

			GameScreen.addCharacter(Monster2.create(id, type, spawnX * MapManager.TILE_SIZE + mapW,
					spawnY * MapManager.TILE_SIZE, def, maxHp, spawnFlag, questId, questStep));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads 10-byte records (type byte, int id, two shorts, facing byte) until no bytes remain. An
	 * unknown actor of type 1 is sent to removeEntity, and any other unknown type is sent to
	 * queueEntity.
	 */
	public static void readObjectMoves(DataStream in) {
		try {
			while (in.getInput().available() > 0) {
				byte type = (byte) in.getInput().readByte();
				int id = (int) in.getInput().readInt();
				short x = (short) in.getInput().readShort();
				short y = (short) in.getInput().readShort();
				byte facing = (byte) in.getInput().readByte();
				Actor actor = null;
				actor = Actor.findActor(id, type);
				if (actor == null) {
					if (type == 1) {
						PacketSender.getInstance().removeEntity(id);
					} else {
						PacketSender.getInstance().queueEntity(type, id);
					}
					continue;
				}
				if (actor.flagB) {
					continue;
				}
				// Moves for the player's own actor are ignored. Type 1 actors also have their
				// server and spawn position overwritten and flagC set before the waypoint is
				// appended to movePath.
				if (actor != GameScreen.player) {
					if (actor.type == 1) {
						actor.flagC = true;
						actor.serverX = x;
						actor.spawnX = x;
						actor.serverY = y;
						actor.spawnY = y;
					}

					actor.currentWaypoint = new SavedState(x, y, facing);
					actor.movePath.add(actor.currentWaypoint);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The type byte is optional and defaults to 0. A found actor without flagB gets effect 140 and
	 * flagA.
	 */
	public static void readObjectTarget(DataStream in) {
		try {
			byte type = 0;
			int id = (int) in.getInput().readInt();

			try {
				type = (byte) in.getInput().readByte();
			} catch (Exception e) {
			}

			Actor actor = null;
			actor = Actor.findActor(id, type);
			if (actor != null && !actor.flagB) {
				GameScreen.addEffect(140, actor.posX, actor.posY, 0, 0);
				actor.flagA = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Order on the stream: map id, spawn index, background icon, two length-prefixed blobs (map
	 * data, then event data), the point-change list and the new player position. After the map is
	 * built come three counted actor lists, and last the hit results.
	 */
	public final void readWorldLoad(DataStream in) {
		try {
			// Captured before mapId is overwritten; it is compared with the new id further down to
			// choose LoadingScreen.slot.
			int prevMapId = MainCanvas.mapManager.mapId;
			GameScreen.removeLoadMap();
			MainCanvas.screenStack.setScreen(MainCanvas.loadingScreen);
			short mapId = (short) in.getInput().readShort();
			MainCanvas.mapManager.mapId = mapId;
			MainCanvas.mapManager.mapName = MapManager.getString(mapId);
			byte spawnIndex = (byte) in.getInput().readByte();
			MainCanvas.mapManager.spawnIndex = spawnIndex;
			byte coreIcon = (byte) in.getInput().readByte();
			int size = (int) in.getInput().readInt();
			byte[] mapData = null;
			// A length larger than the bytes left throws, which ends the whole load. A length of 0
			// or less leaves the blob null.
			if (size > 0) {
				if (size > in.getInput().available()) {
					throw new IOException("size:" + size);
				}
				mapData = new byte[size];
				in.getInput().read(mapData);
			}

			size = (int) in.getInput().readInt();
			byte[] eventData = null;
			(new StringBuffer("size:")).append(size).toString();
			if (size > 0) {
				if (size > in.getInput().available()) {
					throw new IOException("size:" + size);
				}
				eventData = new byte[size];
				in.getInput().read(eventData);
			}

			MapManager.pointChangeList.clear();
			byte num = (byte) in.getInput().readByte();
			byte type = 0;

			for (int i = 0; i < num; ++i) {
				SpriteEffect data = new SpriteEffect();
				data.label = (String) in.getInput().readUTF();
				data.x = (short) in.getInput().readShort();
				data.y = (short) in.getInput().readShort();
				data.kind = (byte) in.getInput().readByte();
				// type becomes 1 if any point has kind 1 and stays 0 otherwise; it is passed to
				// loadMap.
				if (data.kind == 1) {
					type = data.kind;
				}

				MapManager.pointChangeList.add(data);
			}

			short newX = (short) in.getInput().readShort();
			short newY = (short) in.getInput().readShort();
			// Centres the shared layer on the player: a newX of 40 with halfTilesWidth 10 gives an
			// x offset of 30.
			BaseScreen.sharedLayerA.setOffset(newX - GameCanvas.halfTilesWidth, newY - GameCanvas.halfTilesHeight);
			if (GameScreen.player != null) {
				GameScreen.player.posX = newX;
				GameScreen.player.posY = newY;
				// The companion is moved with the player only while summoning.
				if (GameScreen.player.summoning && GameScreen.player.companion != null) {
					GameScreen.player.companion.posX = GameScreen.player.posX;
					GameScreen.player.companion.posY = GameScreen.player.posY;
				}
			}

			MainCanvas.mapManager.loadMap(mapData, type);
			MainCanvas.mapManager.loadItemMap(eventData);
			MainCanvas.mapManager.spawnBoats();
			Background.loadLevel(coreIcon, 80);
			ObjectGroups.effectGroup.removeAll();
			// Skipped on small screens. When MathUtil.randomInt(5) is below 3, a sprite kind is
			// looked up from coreIcon, and a negative kind adds nothing.
			if (!GameMidlet.smallScreen) {
				byte kind = -1;
				if (MathUtil.randomInt(5) < 3) {
					kind = MapManager.getItemKind(coreIcon);
				}

				if (kind >= 0) {
					ObjectGroups.effectGroup.add((Object) new SpriteLayer(kind, (byte) MathUtil.randomInt(5), 0));
				}
			}

			// The first list holds objects read by readObject, and any with hp at 0 or below are
			// stopped. The second holds spawns read with isNpc true, and the third holds
			// characters read by readCharacter.
			byte count = (byte) in.getInput().readByte();

			int i;
			Actor actor;
			for (i = 0; i < count; ++i) {
				actor = readObject(in, (byte) 1);
				addObject(actor);
				if (actor.hp <= 0) {
					actor.stopAndReset();
				}
			}

			count = (byte) in.getInput().readByte();

			for (i = 0; i < count; ++i) {
				readSpawn(in, true);
			}

			count = (byte) in.getInput().readByte();

			for (i = 0; i < count; ++i) {
				actor = readCharacter(in, true);
				addObject((MonsterNpc) actor);
			}

			// A hidden player gets loading slot 0 when the new map id is greater than the previous
			// one and slot 1 otherwise, with autoStart set.
			if (GameScreen.player != null && GameScreen.player.hidden) {
				i = 1;
				if (mapId > prevMapId) {
					i = 0;
				}

				LoadingScreen.slot = (byte) i;
				LoadingScreen.autoStart = true;
			}
			if (GameScreen.player != null) {
				GameScreen.player.checkStandOnTrap();
			}

			// Called after the three actor lists so the stream is positioned at the hit-result
			// section.
			handleHitResults(in);
			StageScene.stageIndex = 0;
			// The scroll is reset only when the current target info has kind 2 and points at this
			// map.
			if (MainCanvas.mapManager != null && InGameScreen.targetInfo != null
				&& InGameScreen.targetInfo.kind == 2 && InGameScreen.targetInfo.targetId == mapId) {
				MainCanvas.mapManager.resetScroll(18, MainCanvas.mapManager.pixelHeight - 500);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A first byte of 1 ends the message, and so does a blocked player. Otherwise the message text
	 * is shown and a full refresh is requested.
	 */
	public static void readCloseDialog(DataStream in) {
		try {
			byte skip = (byte) in.getInput().readByte();
			if (skip == 1) {
				return;
			}
			if (GameScreen.player.blocked) {
				return;
			}

			MainCanvas.showTextDialog(Strings.messageText, false);
			PacketSender.getInstance().refreshAll();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Types 8, 11, 12, 14 and 30 to 33 carry a UTF image name; all other types carry a short image
	 * id. In both cases every remaining byte is taken as image data. Type-based ids go through
	 * offsetId, and a loaded cache also records the packet in Vitals.
	 */
	public final void readScriptMessage(DataStream in) {
	    try {
	        byte messageType = (byte) in.getInput().readByte();

	        if (messageType == 14 || messageType == 12 || messageType == 11 || messageType == 8 || messageType == 30 || messageType == 31 || messageType == 32 || messageType == 33) {
	            try {
	                String imageName = in.getInput().readUTF();
	                byte[] namedData = new byte[in.getInput().available()];
	                in.getInput().read(namedData);
	                if (ImageCache.isLoaded()) {
	                    Vitals.namedPackets.add(new Packet(imageName, namedData));
	                }
	                ImageCache.putImageNamed(messageType, GameImage.fromBytes(namedData), imageName);
	                return;
	            } catch (Exception e) {
	                e.printStackTrace();
	                return;
	            }
	        } else {
	            short imageId = (short) in.getInput().readShort();
	            byte[] imageData = new byte[in.getInput().available()];
	            in.getInput().read(imageData);

	            short cachedImageId = ImageCache.offsetId(messageType, imageId);
	            if (ImageCache.isLoaded()) {
	                Vitals.packets.add(new Packet(cachedImageId, imageData));
	            }

	            ImageCache.putImage(GameImage.fromBytes(imageData), cachedImageId);
	            return;
	        }
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	}

	/**
	 * Ends the current dialog, then lets the game screen replay any deferred skill packet through
	 * resetDelay.
	 */
	public static void refreshCharInfo() {
		try {
			MainCanvas.endDialog("ReadMessage createCharInfo");
			MainCanvas.gameScreen.resetDelay();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Adds the actor only when none with the same id and type exists; a duplicate is dropped.
	 */
	private static void addObject(Actor object) {
		Actor existing = null;
		existing = Actor.findActor(object.id, object.type);
		if (existing == null) {
			GameScreen.addCharacter(object);
		} else {
			(new StringBuffer("obj co roi ko add ")).append(object.id).toString();
		}

	}

	/**
	 * Stores the received credentials. If the overlay is showing, the settings menu is rebuilt;
	 * otherwise a login starts at once with these values. Only IOException is caught here.
	 */
	public static void readLoginInfo(DataStream in) {
		try {
			String userName = in.getInput().readUTF();
			String password = in.getInput().readUTF();
			LoginScreen.savedUserName = userName;
			LoginScreen.savedPassword = password;
			if (LoginScreen.showOverlay) {
				LoginScreen.buildSettingsMenu();
			} else {
				(new StringBuffer("---Login  3:")).append(userName).append(":").append(password).toString();
				MainCanvas.loginScreen.login(true, userName, password);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}

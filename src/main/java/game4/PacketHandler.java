/*
 * Decodes server messages and writes what they carry into shared static game state: the main
 * character, login fields, map, actor lists, skill lists and image cache. Each handler reads its
 * fields from the message's DataInput in a fixed order, so reading a field out of turn misaligns
 * every field after it. On map entry, onEnterMap pulls map and item bytes, change points and the
 * start position, then calls readObject, loadMonster and readEntity once per record, each taking
 * its record from the same stream. Skill packets go through deferPacket, which keeps one packet in
 * pendingPacket until reset sees the server's active class match the character's class. Most
 * handlers catch any exception and only print it, so a short message can leave some fields updated
 * and others not.
 */
package game4;

import game4.com.team.sttt.GameCanvas;
import app.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// Reads server messages and applies them to the game state.
public final class PacketHandler extends HudRenderer {
	// Skill list packet kept until the character's class data is current.
	private Message pendingPacket = null;
	/**
	 * Holds 15, the same value the static block passes to Static.regClass.
	 */
	private int typeId = 15;
	/**
	 * Sent as the dialog id when onPressed forwards a dialog choice; cinitclone starts it at -1.
	 */
	private static short lastId;
	private static byte initialMode;
	private static byte initialState;
	public static byte primaryKind;
	public static byte secondaryKind;
	private static byte levelLow;
	private static byte levelMid;
	private static byte levelHigh;

	// Registers this class and sets the static fields.
	static {
		Static.regClass(15);
		cinitclone();
	}

	/**
	 * Puts every static field back to its starting value; the static block calls it once, and
	 * being public it can be called again to reset them.
	 */
	public static void cinitclone() {
		lastId = -1;
		initialMode = 0;
		initialState = 0;
		primaryKind = 1;
		secondaryKind = 2;
		levelLow = 0;
		levelMid = 1;
		levelHigh = 2;
	}

	/**
	 * Reads one object record in this order: int id, UTF name, two type bytes, tile x and y, a
	 * layer byte and a title short, then six stat shorts and the max and current HP ints. The
	 * stats reach setBaseStats in a different order from the one they are read in (attack,
	 * magicDefense, accuracy, evasion, magicAttack, defense).
	 */
	private static Actor readObject(Message msg, byte kind) {
		Actor info = null;
		try {
			int serverId = msg.getDataInput().readInt();
			String name = msg.getDataInput().readUTF();
			byte npcType = msg.getDataInput().readByte();
			byte npcSubType = msg.getDataInput().readByte();
			short tileX = msg.getDataInput().readShort();
			short tileY = msg.getDataInput().readShort();
			byte layerId = msg.getDataInput().readByte();
			short titleId = msg.getDataInput().readShort();
			info = new MessageBox(serverId, name, npcType, npcSubType, tileX, tileY);
			short attack = msg.getDataInput().readShort();
			short defense = msg.getDataInput().readShort();
			short magicAttack = msg.getDataInput().readShort();
			short magicDefense = msg.getDataInput().readShort();
			short accuracy = msg.getDataInput().readShort();
			short evasion = msg.getDataInput().readShort();
			int maxHp = msg.getDataInput().readInt();
			int hp = msg.getDataInput().readInt();
			info.setBaseStats(attack, magicDefense, accuracy, evasion, magicAttack, defense);
			info.setLayer(layerId);
			info.titleId = titleId;
			info.maxHp = maxHp;
			info.hp = hp;
			// Trap and quest state are checked only after the position, layer and HP are set.
			info.checkTrap();
			info.updateQuestStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// region -------------- IMPLEMENT METHODS --------------
	public final void onPressed(int id, int subId) {
		// Only id 0 does anything here; every other id is ignored.
		switch (id) {
		case 0:
			// Forward the choice made in the NPC dialog
			ServerCommands.getInstance().sendChoiceDialog(lastId, (byte) subId);
			NpcDialog.close();
			break;
		default:
			break;
		}
	}
	// endregion

	// region -------------- HANDLE MESSAGE --------------
	public static void onLoginResult(Message msg) {
		try {
			// A true flag sets accountType 0 and false sets 1. The byte read next decides below
			// whether the client goes on to character creation.
			boolean saveAccount = msg.getDataInput().readBoolean();
			byte loadFirstMapId = msg.getDataInput().readByte();

			if (saveAccount) {
				LoginScreen.accountType = 0;
			} else {
				LoginScreen.accountType = 1;
			}
			// When the login form's mainChar has a non-empty name, that name and the
			// followPlayer's name are saved as the pair; otherwise the credentials kept on
			// LoginScreen are saved.
			if (!Game.loginForm.mainChar.getName().equals(""))
				GameStorage.saveUserPass(Game.loginForm.mainChar.getName(), Game.loginForm.followPlayer.getName(),
						LoginScreen.accountType);
			else
				GameStorage.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.accountType);
			// Storing the server index has its own catch, so a failed save is printed and the
			// login steps still run.
			try {
				GameMidlet.saveRecord("MAIN_IndexServer", new byte[] { Game.serverIndex });
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any non-zero byte ends handling here. Zero goes on to the character creation screen,
			// and the map is cleared first unless that screen is already showing.
			if (loadFirstMapId != 0) {
				return;
			}
			if (Game.currentScreen != Game.createCharScreen) {
				GameScreen.clearMap();
			}
			Game.screenManager.setScreen(Game.createCharScreen);
			Game.map.loadMapById(31, -1, (byte) 0);
			Effects.loadMap(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the name and password sent by the server, forces accountType 1 and writes all three
	 * to storage.
	 */
	public static void onAccountLoaded(Message msg) {
		try {
			LoginScreen.savedName = msg.getDataInput().readUTF();
			LoginScreen.savedPassword = msg.getDataInput().readUTF();
			LoginScreen.accountType = 1;
			GameStorage.saveUserPass(LoginScreen.savedName, LoginScreen.savedPassword, LoginScreen.accountType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPlayerInfo(Message msg) {
		try {
			// Creates a placeholder main character when none exists yet, so the assignments below
			// always have an object to write to.
			if (GameScreen.mainChar == null) {
				GameScreen.mainChar = new Player(0, "unname", (byte) 0, (byte) 0, 0, 0);
			}
			int serverId = msg.getDataInput().readInt();
			String name = msg.getDataInput().readUTF();
			byte charClass = msg.getDataInput().readByte();
			short posX = msg.getDataInput().readShort();
			short posY = msg.getDataInput().readShort();
			byte level = msg.getDataInput().readByte();
			short attack = msg.getDataInput().readShort();
			short defense = msg.getDataInput().readShort();
			short magicAttack = msg.getDataInput().readShort();
			short magicDefense = msg.getDataInput().readShort();
			short accuracy = msg.getDataInput().readShort();
			short evasion = msg.getDataInput().readShort();
			short rage = msg.getDataInput().readShort();
			short maxRage = msg.getDataInput().readShort();
			byte rageLevel = msg.getDataInput().readByte();
			int currentHp = msg.getDataInput().readInt();
			int maxHp = msg.getDataInput().readInt();
			int currentMp = msg.getDataInput().readInt();
			int maxMp = msg.getDataInput().readInt();
			byte layer = msg.getDataInput().readByte();
			short titleId = msg.getDataInput().readShort();
			// This int is read only to move past it; its value is not kept.
			msg.getDataInput().readInt();
			byte defensePower = msg.getDataInput().readByte();
			short attackPower = msg.getDataInput().readShort();
			short guildId = msg.getDataInput().readShort();
			short shopId = msg.getDataInput().readShort();
			byte bonusHp = msg.getDataInput().readByte();
			byte bonusMp = msg.getDataInput().readByte();
			short guardState = 0;
			// The last two fields are optional. If the message ends early the read throws, and
			// guardState keeps 0 and moveSpeed keeps 1, so shorter messages still apply.
			try {
				guardState = msg.getDataInput().readShort();
			} catch (Exception e) {
			}
			byte moveSpeed = 1;
			try {
				moveSpeed = msg.getDataInput().readByte();
			} catch (Exception e) {
			}

			GameScreen.mainChar.serverId = serverId;
			GameScreen.mainChar.name = name;
			GameScreen.mainChar.charClass = charClass;
			GameScreen.mainChar.posX = posX;
			GameScreen.mainChar.posY = posY;
			// Current, last and spawn positions all get the same point before checkTrap runs
			// against it.
			GameScreen.mainChar.lastX = posX;
			GameScreen.mainChar.lastY = posY;
			GameScreen.mainChar.spawnX = posX;
			GameScreen.mainChar.spawnY = posY;
			GameScreen.mainChar.checkTrap();
			GameScreen.mainChar.level = level;
			GameScreen.mainChar.setBaseStats(attack, magicDefense, accuracy, evasion, magicAttack, defense);
			GameScreen.mainChar.setPosture(rage, maxRage, rageLevel);
			GameScreen.mainChar.setVitals(currentHp, maxHp, currentMp, maxMp);
			GameScreen.mainChar.setLayer(layer);
			GameScreen.mainChar.titleId = titleId;

			// Attack and defense power are static on Player, and recalcPower runs only after both
			// are set.
			Player.attackPower = attackPower;
			Player.defensePower = defensePower;
			Player.recalcPower();
			GameScreen.mainChar.guildId = guildId;
			GameScreen.mainChar.shopId = shopId;
			GameScreen.mainChar.moveState = 0;
			Player.maxHp2 = bonusHp;
			Player.maxMp = bonusMp;
			GameScreen.mainChar.guardState = guardState;
			Player.setLastAction(moveSpeed);
			// The character is added to the actor list only when no actor with this id and kind 0
			// is present, so a repeated player info message does not add it twice.
			Actor check = Actor.findActor(serverId, (byte) 0);
			if (check == null) {
				GameScreen.addChar(GameScreen.mainChar);
			}

			GameStorage.loadHotkeys();
			// The auto-potion record is read only when one of the three buff slots is empty. It
			// holds two shorts, the HP item id and then the MP item id, and -1 leaves that slot
			// alone. Each slot is filled only if it is still null.
			if ((Player.hpPotionBuff == null || Player.mpPotionBuff == null || Player.autoPotionBuff == null)) {
				byte[] buff = GameMidlet.loadRecord("PLAYER_AUTO_HPMP");
				if (buff != null) {
					try {
						ByteArrayInputStream bais = new ByteArrayInputStream(buff);
						DataInputStream dis = new DataInputStream(bais);
						short hpAutoId = dis.readShort();
						short mpAutoId = dis.readShort();
						if (Player.hpPotionBuff == null && hpAutoId != -1) {
							Item it_temp = Potion.forId(hpAutoId);
							Potion hpItem = null;
							// A flagged template gives a new Potion whose fields are copied from
							// the template. Otherwise the Potion from the four-argument
							// constructor is added to Potion.vecPotions.
							if (it_temp.flagged) {
								hpItem = new Potion((byte) 4, hpAutoId, (short) 0);
								hpItem.setPotionInfo(it_temp.iconId, it_temp.displayName, it_temp.category,
										it_temp.price, it_temp.description, it_temp.requiredLevel, it_temp.quality,
										it_temp.effectValue, it_temp.effectDuration, it_temp.stackLimit);
								hpItem.setTimings((short) 0, it_temp.cooldown, it_temp.useDelay, it_temp.timeLimit,
										(byte) 0, "");
								hpItem.addDetailLines(it_temp.description, null, null, null);
							} else {
								hpItem = new Potion((byte) 4, hpAutoId, (short) 0, false);
								Potion.vecPotions.add(hpItem);
							}
							Player.hpPotionBuff = hpItem;
							Overlay.showOverlay(Overlay.hpSlot, Player.hpPotionBuff, Game.hudPanel, -1);
							// The potion is marked unlimited after it is placed in the HUD overlay
							// slot.
							hpItem.unlimited = true;
						}

						if (Player.mpPotionBuff == null && mpAutoId != -1) {
							Item it_temp = Potion.forId(mpAutoId);
							Potion mpItem = null;
							if (it_temp.flagged) {
								mpItem = new Potion((byte) 4, mpAutoId, (short) 0);
								mpItem.setPotionInfo(it_temp.iconId, it_temp.displayName, it_temp.category,
										it_temp.price, it_temp.description, it_temp.requiredLevel, it_temp.quality,
										it_temp.effectValue, it_temp.effectDuration, it_temp.stackLimit);
							} else {
								mpItem = new Potion((byte) 4, mpAutoId, (short) 0, false);
								Potion.vecPotions.add(mpItem);
							}
							Player.mpPotionBuff = mpItem;
							Overlay.showOverlay(Overlay.mpSlot, Player.mpPotionBuff, Game.hudPanel, -1);
							mpItem.unlimited = true;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A chat tab is added even when no auto-potion record exists.
			Game.addChatTab();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the deferred skill packet once the server's class data matches the
	 * main character's class.
	 */
	public final void reset() {
		if (GameScreen.mainChar != null && pendingPacket != null
				&& ServerCommands.activeClass == GameScreen.mainChar.charClass) {
			applyMapState(pendingPacket);
			// The pending packet is cleared after it is applied, so a later reset does not apply
			// it again.
			pendingPacket = null;
		}
	}

	/**
	 * Applies the skill packet now, or requests the character's class data and
	 * keeps the packet until {@link #reset()} runs.
	 */
	public final void deferPacket(Message msg) {
		if (GameScreen.mainChar != null) {
			if (ServerCommands.activeClass != GameScreen.mainChar.charClass) {
				// Any packet already pending is replaced, so only the newest skill packet waits
				// for the class data. With no main character the packet is dropped.
				ServerCommands.getInstance().requestClassData(GameScreen.mainChar.charClass);
				pendingPacket = msg;
				return;
			}
			applyMapState(msg);
		}
	}

	/** Parses the active and passive skill lists and fills the hotbar. */
	private void applyMapState(Message msg) {
		try {
			// The packet starts with two ints that go to Player.strength and Player.agility,
			// before the skill counts.
			int str = msg.getDataInput().readInt();
			int agi = msg.getDataInput().readInt();
			Player.strength = str;
			Player.agility = agi;
			// Both lists are emptied before they are refilled, so the packet replaces the skill
			// set and does not add to it.
			if (Player.skillActive.size() > 0) {
				Player.skillActive.clear();
			}
			byte activeCount = msg.getDataInput().readByte();
			for (int i = 0; i < activeCount; i++) {
				short skillId = msg.getDataInput().readShort();
				Skill skillTmp = Skill.findById(skillId, (byte) 3, Skill.activeSkills);
				Player.skillActive.add(skillTmp);
			}
			if (Player.skillPassive.size() > 0) {
				Player.skillPassive.clear();
			}

			byte passiveCount = msg.getDataInput().readByte();
			for (int i = 0; i < passiveCount; i++) {
				short skillId = msg.getDataInput().readShort();
				Skill skillTmp = Skill.findById(skillId, (byte) 12, Skill.passiveSkills);
				Player.skillPassive.add(skillTmp);
			}
			// Both lists are sorted by id after filling, so the hotbar below is filled in id order
			// whatever the packet order.
			Item.sortById(Player.skillActive);
			Item.sortById(Player.skillPassive);
			Skill.getTypeName(GameScreen.mainChar.charClass);
			// Slots are reset before the loop, and the loop then places each active skill of kind2
			// 1 or 2.
			Player.resetSkillSlots();
			SkillSlotInfo si;
			for (int i = 0; i < Player.skillActive.size(); i++) {
				Skill ski = (Skill) Player.skillActive.get(i);
				if (ski.kind2 == 1 || ski.kind2 == 2) {
					si = SkillSlotInfo.fromSkill(ski);
					if (si == null) {

						continue;
					}
					// A kind2 5 or 6 skill whose parentId equals this skill's family replaces the
					// slot info, and with several matches the last one wins. Example: skill A has
					// family 7 and kind2 1, skill B has kind2 5 and parentId 7, so the slot shows
					// B's info while readiness comes from A.
					for (int l = 0; l < Player.skillActive.size(); l++) {
						Skill ski2 = (Skill) Player.skillActive.get(l);
						if (ski2.kind2 == 5 || ski2.kind2 == 6) {
							if (ski.family == ski2.parentId) {
								si = SkillSlotInfo.fromSkill(ski2);
							}
						}
					}
					si.updateReady(ski);
					Player.placeItem(Target.slotIndex, si, null);
				}

			}
			// After the slots are placed, the HUD slot count is set to the number of slot
			// positions.
			HudScreen.slotCount = HudScreen.slotPositions.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onEntity(Message m) {
		try {
			byte visible = m.getDataInput().readByte();
			Actor actor = null;
			// A leading byte of 2 means an entity record read by readEntity; any other value means
			// an object record read by readObject.
			if (visible == 2) {
				actor = (MonsterNpc) readEntity(m, false);
			} else {
				actor = (MessageBox) readObject(m, (byte) 1);
			}
			if (actor == null) {
				return;
			}
			// The hide byte follows only for actors not yet on the map, so it is read only on this
			// branch.
			Actor tc = Actor.findActor(actor.serverId, actor.kind);
			if (tc == null) {
				byte hide = m.getDataInput().readByte();
				// A hidden actor is added without the effect and a request goes out for its data.
				// A shown one gets effect 140 and is put down at once if its HP is zero or less.
				if (hide == 1) {
					actor.hidden = true;
					addObject(actor);
					requestObject(actor.serverId, randomParity(), (byte) 1);
				} else {
					addObject(actor);
					GameScreen.addBzEffect(140, actor.posX, actor.posY, 0, 0);
					if (actor.hp <= 0) {
						actor.respawn();
					}
				}
			} else {
				// The effect uses the fresh copy's position, not the position of the actor already
				// on the map.
				GameScreen.addBzEffect(140, actor.posX, actor.posY, 0, 0);
				// The actor on the map is put down, not the fresh copy just read.
				if (actor.hp <= 0) {
					tc.respawn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadMonster(Message msg, boolean temp) {
		try {
			int adx = 0;
			// With temp the x position moves half a tile right. Example: tileSize 24, tileX 3 and
			// temp give 3*24+12 = 84, and without temp 72.
			if (temp) {
				adx = TileMap.tileSize / 2;
			}
			short serverId = msg.getDataInput().readShort();
			Actor check = GameScreen.findNpcById(serverId);
			short monsterType = msg.getDataInput().readShort();
			short tileX = msg.getDataInput().readShort();
			short tileY = msg.getDataInput().readShort();
			int hp = msg.getDataInput().readInt();
			int maxHp = msg.getDataInput().readInt();
			byte me = msg.getDataInput().readByte();
			byte clientId = -2;
			short addressHost2 = 0;
			// The trailing short and byte are optional. If both are missing clientId stays -2 and
			// addressHost2 stays 0; if only the byte is missing, the short is kept.
			try {
				addressHost2 = msg.getDataInput().readShort();
				clientId = msg.getDataInput().readByte();
			} catch (Exception e) {
			}
			// A monster id already present is skipped only after its whole record is read, so the
			// map loop, which calls this once per monster in turn, reads the next record in place.
			if (check != null) {
				return;
			}

			Monster mi = Monster.create(serverId, monsterType, tileX * TileMap.tileSize + adx,
					tileY * TileMap.tileSize, hp, maxHp, me, addressHost2, clientId);
			GameScreen.addChar(mi);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns when the byte is 1 or the main character is visible; otherwise it shows the prompt
	 * and accepts the map change.
	 */
	public static void onLeave(Message m) {
		try {
			byte map = m.getDataInput().readByte();
			if (map == 1)
				return;
			if (GameScreen.mainChar.isVisible)
				return;
			Game.showPromptDialog(Strings.promptText, false);
			ServerCommands.getInstance().sendAcceptChangeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onRemoveObjects(Message m) {
		try {
			// Records are read until no bytes remain, each 10 bytes long: a kind byte, an int id,
			// two tile shorts and a direction byte.
			while (m.getDataInput().available() > 0) {
				byte clientId = m.getDataInput().readByte();
				int servId = m.getDataInput().readInt();
				short tileX = m.getDataInput().readShort();
				short tileY = m.getDataInput().readShort();
				byte phi = m.getDataInput().readByte();
				Actor actor = Actor.findActor(servId, clientId);
				// For an unknown actor, kind 1 triggers an info request and every other kind a
				// target command; either way the loop moves to the next record.
				if (actor == null) {
					if (clientId == 1) {
						ServerCommands.getInstance().sendRequestInfo(servId);
						continue;
					}
					ServerCommands.getInstance().sendTargetCommand(clientId, servId);
					continue;
				}
				// A dead actor's record is skipped and the loop goes on to the next record.
				if (actor.dead) {
					continue;
				}
				Actor al = actor;
				// The main character's own moves from the server are ignored; other actors get a
				// path point queued, and kind 1 actors also have their spawn and last positions
				// reset.
				if (al != GameScreen.mainChar) {
					if (al.kind == 1) {
						al.spawned = true;
						al.spawnX = tileX;
						al.lastX = tileX;
						al.spawnY = tileY;
						al.lastY = tileY;
					}
					al.pathPos = new PosData(tileX, tileY, phi);
					al.moveQueue.add(al.pathPos);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onObjectAttack(Message m) {
		try {
			// The kind byte is optional and defaults to 0 when the message ends after the id.
			byte clientId = 0;
			int servId = m.getDataInput().readInt();
			try {
				clientId = m.getDataInput().readByte();
			} catch (Exception e) {
			}

			Actor actor = Actor.findActor(servId, clientId);
			if (actor != null) {

				// A dead actor gets no effect and no hit flag.
				if (actor.dead) {
					return;
				}
				Actor ta = actor;
				GameScreen.addBzEffect(140, ta.posX, ta.posY, 0, 0);
				ta.hitFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onEnterMap(Message m) {
		try {
			// The old map id is kept before clearing so that the loading animation can compare it
			// with the new one below.
			int lMapId = Game.map.mapId;
			GameScreen.clearMap();
			Game.screenManager.setScreen(Game.mapScreen);
			short mapId = m.getDataInput().readShort();
			Game.map.mapId = mapId;
			Game.map.label = TileMap.getMapName(mapId);
			byte lastMapId = m.getDataInput().readByte();
			Game.map.lastMapId = lastMapId;
			byte kind = m.getDataInput().readByte();
			int size = m.getDataInput().readInt();
			byte buffer[] = null;
			// A length larger than the bytes left throws, and the catch at the end prints it and
			// stops the whole map load.
			if (size > m.getDataInput().available()) {
				throw new IOException("map data length " + size);
			}
			if (size > 0) {
				buffer = new byte[size];
				m.getDataInput().read(buffer);
			}
			size = m.getDataInput().readInt();
			byte itemBuffer[] = null;
			new StringBuffer("size:").append(size).toString();
			if (size > m.getDataInput().available()) {
				throw new IOException("item map data length " + size);
			}
			if (size > 0) {
				itemBuffer = new byte[size];
				m.getDataInput().read(itemBuffer);
			}
			TileMap.pointChanges.clear();
			size = m.getDataInput().readByte();
			byte decrActionCount = 0;
			// decrActionCount becomes 1 if any change point has kind 1, and stays 0 otherwise.
			for (int i = 0; i < size; i++) {
				Particle pq = new Particle();
				pq.label = m.getDataInput().readUTF();
				pq.posX = m.getDataInput().readShort();
				pq.posY = m.getDataInput().readShort();
				pq.kind = m.getDataInput().readByte();
				if (pq.kind == 1) {
					decrActionCount = pq.kind;
				}
				TileMap.pointChanges.add(pq);
			}
			short posX = m.getDataInput().readShort();
			short posY = m.getDataInput().readShort();
			// The camera is placed so the start point sits in the screen centre. Example: posX 400
			// and halfWidth 120 give a camera x of 280.
			Camera.instance.setPosition(posX - GameCanvas.halfWidth, posY - GameCanvas.halfHeight);
			if (GameScreen.mainChar != null) {
				GameScreen.mainChar.posX = posX;
				GameScreen.mainChar.posY = posY;
				if (GameScreen.mainChar.summoning && GameScreen.mainChar.pet != null) {
					GameScreen.mainChar.pet.posX = GameScreen.mainChar.posX;
					GameScreen.mainChar.pet.posY = GameScreen.mainChar.posY;
				}
			}
			// The item map is loaded before the tile map data.
			Game.map.loadItemMap(itemBuffer);

			Game.map.loadMap(buffer, decrActionCount);
			Game.map.createBoats();
			Effects.loadMap(kind, 80);
			EntityGroups.npcs.clearAll();
			byte layerType = -1;
			// An ambient layer is picked only on non-wide screens and only when nextRandom(5)
			// returns below 3; it is added only if getMapKind gives a value of 0 or more.
			if (!GameMidlet.wideScreen && MathUtil.nextRandom(5) < 3) {
				layerType = TileMap.getMapKind(kind);
			}
			if (layerType >= 0) {
				EntityGroups.npcs.add(new AmbientLayer(layerType, (byte) MathUtil.nextRandom(5), 0));
			}
			// Three record groups follow in a fixed order: objects, then monsters, then entities,
			// each with a byte count in front.
			size = m.getDataInput().readByte();
			for (int i = 0; i < size; i++) {
				MessageBox messageBox = (MessageBox)readObject(m, (byte)1);
				addObject(messageBox);
				if(messageBox.hp <= 0) messageBox.respawn();
			}

			size = m.getDataInput().readByte();
			for (int i = 0; i < size; i++) {
				loadMonster(m, true);
			}
			size = m.getDataInput().readByte();
			for (int i = 0; i < size; i++) {
				MonsterNpc node = (MonsterNpc) readEntity(m, true);
				addObject(node);
			}
			// For a hidden main character the loading animation frame is 0 when the new map id is
			// greater than the old one, else 1. Example: going from map 5 to map 8 gives frame 0.
			if (GameScreen.mainChar != null && GameScreen.mainChar.hidden) {
				byte b = 1;
				if (mapId > lMapId) {
					b = 0;
				}
				LoadingScreen.animFrame = b;
				LoadingScreen.waitingFlag = true;
			}
			GameScreen.mainChar.checkTrap();
			// The same message goes on to onAttackResults, so it keeps reading after the entity
			// records.
			onAttackResults(m);
			MatchScreen.stage = 0;
			// Scrolls the map when the active HUD unit has kind 2 and its activeId is this map's
			// id.
			if (Game.map != null && HudScreen.activeUnit != null && HudScreen.activeUnit.kind == 2
					&& HudScreen.activeUnit.activeId == mapId)
				Game.map.setScroll(18, Game.map.offsetY - 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onMessage(Message m) {
		try {
			byte imageType = m.getDataInput().readByte();
			// These image types carry a file name and are stored by name; every other type carries
			// a short id, which offsetId combines with the type. In both cases the rest of the
			// message is the image data.
			if (imageType == 14 || imageType == 12 || imageType == 11 || imageType == 8 || imageType == 30
					|| imageType == 31 || imageType == 32 || imageType == 33) {
				String fileName = m.getDataInput().readUTF();
				byte[] data = new byte[m.getDataInput().available()];
				m.getDataInput().read(data);
				// Bytes are queued for saving only while the cache is enabled, but the decoded
				// image is stored in memory either way.
				if (ImageCache.isEnabled())
					ImageSaver.bgImageQueue.add(new ImageTask(fileName, data));
				ImageCache.putImage(imageType, GameImage.fromBytes(data), fileName);
			} else {
				short imageId = m.getDataInput().readShort();
				byte[] data = new byte[m.getDataInput().available()];
				m.getDataInput().read(data);
				short imgId = ImageCache.offsetId(imageType, imageId);
				if (ImageCache.isEnabled())
					ImageSaver.saveImageQueue.add(new ImageTask(imgId, data));
				ImageCache.putImageById(GameImage.fromBytes(data), imgId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCreateCharInfo() {
		try {
			// Closes the open dialog and resets the character creation screen.
			Game.closeDialog("ReadMessage createCharInfo");
			Game.createCharScreen.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the actor only when none with the same id and kind exists; a duplicate is dropped and
	 * the existing actor is kept.
	 */
	private static void addObject(Actor actor)
	{
		Actor tc = null;
		tc = Actor.findActor(actor.serverId, actor.kind);
		if (tc == null) {
			GameScreen.addChar(actor);
		} else {
			 new StringBuffer("obj co roi ko add ").append(actor.serverId).toString();
		}
	}

	/**
	 * Stores the sent name and password. If the login overlay is showing, it rebuilds the options
	 * and stops; otherwise it logs in with them.
	 */
	public static void onLogin(Message msg) {
		try {
			String name = msg.getDataInput().readUTF();
			String pass = msg.getDataInput().readUTF();
			LoginScreen.savedName = name;
			LoginScreen.savedPassword = pass;
			if (LoginScreen.overlayVisible) {
				LoginScreen.initOptions();
				return;
			}
			
			new StringBuffer("---Login  3:").append(name).append(":").append(pass).toString();
			Game.loginForm.login(true, name, pass);
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// endregion
}

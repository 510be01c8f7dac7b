/*
 * Decodes incoming game messages and applies them to shared static game state. Each handler reads
 * a leading type or command byte from the stream's input, branches on it, and then reads the
 * remaining fields in a fixed order. The results go into static fields of GameScreen, GameScreen2,
 * PlayerCharacter, EffectManager, the chat panels and the boat screen. Helpers such as
 * readMapObject and readEntity decode repeated records inside a message. Read or handling
 * exceptions are caught inside each handler, so a bad message stops that handler but is not passed
 * on to the caller.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import game9.com.team.sttt.Viewport;

public final class GameMessageHandler extends GameOverlay{

	private ByteStream reader = null;
	private static short actionId;
	/**
	 * Code compared with the type byte in onBattleAction to choose the lane reset branch; because
	 * the field is public and mutable, changing it changes which wire value matches.
	 */
	public static byte mode = 1;
	/**
	 * Code compared with the type byte in onBattleAction to choose the mob action branch.
	 */
	public static byte fireType = 2;
	private static byte phase;
	/**
	 * Code for the change command in onPropertyUpdate (1), next to the clear command held in
	 * counter (2).
	 */
	private static byte cachedByte = 1;
	private static byte counter = 2;

	// ---------------------------------------------------------------- messages

	/**
	 * Creates, updates or clears the current target for the three target kinds.
	 */
	public final void onEntityMessage(ByteStream ds) {
		// updateType picks the target kind (1, 2 or 3), and a command byte follows it; a kind
		// outside 1 to 3 leaves the target untouched.
		byte updateType;

		try {
			updateType = ds.getInput().readByte();

			if (updateType == 1) {
				int cmd = 0;
				short id = 0;
				String name = null;
				String userName = null;
				short health = 0;
				short maxHealth = 0;
				byte subType = 0;
				try {
					cmd = ds.getInput().readByte();
					
					if (cmd == 0) {
						id = ds.getInput().readShort();
						name = ds.getInput().readUTF();
						userName = ds.getInput().readUTF();
						health = ds.getInput().readShort();
						maxHealth = ds.getInput().readShort();
						// Command 0 replaces any current target; commands 1 and 2 only change a
						// target that already exists, and otherwise their fields are read and
						// dropped.
						GameScreen.currentTarget = new ItemData(updateType, id, name, userName, health, maxHealth);
					} else if (cmd == 1) {
						health = ds.getInput().readShort();
						maxHealth = ds.getInput().readShort();
						if (GameScreen.currentTarget != null) {
							GameScreen.currentTarget.setTilePos(updateType, health, maxHealth);
						}
					} else if (cmd == 2) {
						byte demote = ds.getInput().readByte();
						if (GameScreen.currentTarget != null) {
							GameScreen.currentTarget.kind = updateType;
						}
					} else if (cmd == 3) {
						subType = ds.getInput().readByte();
						// Maps subType to an effect id: 1 gives 201, 2 gives 203, and any other
						// value keeps 202. The effect is placed at camera position plus half the
						// viewport, which is the screen centre in world coordinates.
						int eventId = 202;
						if (subType == 1) {
							eventId = 201;
						} else if (subType == 2) {
							eventId = 203;
						}
						GameScreen.currentTarget = null;
						GameScreen2.createScreenEffect(eventId, 1, Screen.Camera.x + Viewport.halfWidth, Screen.Camera.y + Viewport.halfHeight, 0, 0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (updateType == 2) {
				int cmd2 = 0;
				short id2 = 0;
				String name2 = null;
				String userName2 = null;
				int health2 = 0;
				int maxHealth2 = 0;
				byte subType = 0;
				try {
					cmd2 = ds.getInput().readByte();
					if (cmd2 == 0) {
						id2 = ds.getInput().readShort();
						name2 = ds.getInput().readUTF();
						userName2 = ds.getInput().readUTF();
						// For kind 2 the start record carries health as an int but max health as a
						// short, which is then narrowed back to short for the constructor.
						health2 = ds.getInput().readInt();
						maxHealth2 = ds.getInput().readShort();
						subType = ds.getInput().readByte();

						(new StringBuffer("--start:")).append(id2).append(":").append(name2).append(":").append(userName2).append(":").append(health2).append(":").append(maxHealth2).append(":").append(subType).toString();
						GameScreen.currentTarget = new ItemData(updateType, id2, name2, userName2, health2, (short) maxHealth2);
						GameScreen.currentTarget.subType = subType;
						GameScreen.currentTarget.setPixelPos(updateType, subType, subType);
					} else if (cmd2 == 1) {
						// Unlike the start record, the update command sends both values as ints,
						// and they also refresh the HP display on the game screen when one exists.
						health2 = ds.getInput().readInt();
						maxHealth2 = ds.getInput().readInt();
						if (GameScreen.currentTarget != null) {
							GameScreen.currentTarget.setTilePos(updateType, health2, maxHealth2);
							if (GameCanvas.gameScreen != null) {
								GameCanvas.gameScreen.updateTargetHp(health2, maxHealth2, GameScreen.currentTarget.label);
							}
						}
					} else if (cmd2 == 3) {
						subType = ds.getInput().readByte();
						int eventId2 = 202;
						if (subType == 1) {
							eventId2 = 201;
						} else if (subType == 2) {
							eventId2 = 203;
						}
						GameScreen.currentTarget = null;
						GameScreen2.createScreenEffect(eventId2, 1, Screen.Camera.x + Viewport.halfWidth, Screen.Camera.y + Viewport.halfHeight, 0, 0);
					} else if (cmd2 == 4) {
						readColorNames(ds);
					} else if (cmd2 == 5) {
						health2 = ds.getInput().readInt();
						maxHealth2 = ds.getInput().readInt();
						if (GameScreen.currentTarget != null) {
							GameScreen.currentTarget.setPixelPos(updateType, health2, maxHealth2);
						}
						(new StringBuffer("--upd life:")).append(health2).append(":").append(maxHealth2).toString();
					}
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			} else if (updateType == 3) {
				int cmd3 = 0;
				short id3 = 0;
				short x = 0;
				short y = 0;
				try {
					cmd3 = ds.getInput().readByte();
					if (cmd3 == 0) {
						id3 = ds.getInput().readShort();
						x = ds.getInput().readShort();
						y = ds.getInput().readShort();
						(new StringBuffer("--start:")).append(id3).append(":").append(x).append("  ").append(y).toString();
						// Kind 3 stores a position (x, y) instead of health fields; command 1 then
						// sets a duration and stamps the start time with the current frame time.
						GameScreen.currentTarget = new ItemData(updateType, id3, x, y);
					} else if (cmd3 == 1) {
						id3 = ds.getInput().readShort();
						if (GameScreen.currentTarget != null) {
							GameScreen.currentTarget.kind = updateType;
							GameScreen.currentTarget.duration = id3;
							GameScreen.currentTarget.startTime = GameCanvas.lastFrameMillis;
						}
					}
				} catch (Exception ex3) {
					ex3.printStackTrace();
				}
			}
		} catch (Exception ex4) {
			ex4.printStackTrace();
		}
	}

	/**
	 * Shows or hides an object found by id and type.
	 */
	public static void onObjectVisibility(ByteStream ds) {
		byte updateType;

		try {
			byte startX = 0;
			int itemIds = 0;
			Creature ent = null;
			// Wire order is action byte, object id int, object type byte; 0 shows, 1 hides, and
			// any other action or an unknown object changes nothing.
			updateType = ds.getInput().readByte();

			itemIds = ds.getInput().readInt(); // objectId
			startX = ds.getInput().readByte(); // objectType
			
			ent = Creature.findById(itemIds, startX);
			if (ent != null) {
				if (updateType == 0) {
					ent.setVisible(true);
				} else if (updateType == 1) {
					ent.setVisible(false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills the chat panel with a titled list of entries.
	 */
	public static void onItemList(ByteStream ds) {
		try {
			byte type = 0;
			byte isList = 0;
			String lstName = null;
			byte listsize = 0;
			ObjectList subList = null;
			TimedButton lstItem = null;
			String text = null;
			byte kind = 0;
			short itemId = 0;

			type = ds.getInput().readByte();
			isList = ds.getInput().readByte();
			lstName = ds.getInput().readUTF();
			listsize = ds.getInput().readByte();
			subList = new ObjectList();
			// Each entry is a short id and a UTF text, plus a kind byte when type is 0. If the
			// icon sprite is not loaded yet, the entry that triggers the load gets no icon, while
			// later entries do.
			for (int i = 0; i < listsize; i++) {
				itemId = ds.getInput().readShort();
				text = ds.getInput().readUTF();
				lstItem = new TimedButton(text, 100, itemId, GameCanvas.chatPanel);
				if (type == 0) {
					kind = ds.getInput().readByte();
					if (GameOverlay.spriteT != null && GameOverlay.spriteT.image != null) {
						lstItem.setIcon(GameOverlay.spriteT, 1, kind, 0, 0, 0, true);
					} else {
						GameOverlay.spriteT = GameOverlay.loadSprite("/misc/", "m_dot", 3);
					}
				}
				subList.add(lstItem);
			}
			// An empty list leaves the chat panel and its mode unchanged.
			if (subList.size() > 0) {
				GameCanvas.chatPanel.showList(subList, 2, lstName, true);
				GameCanvas.chatPanel.mode = isList;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads potion, item or passive skill data from the remaining bytes.
	 */
	public static void onDataLoad(ByteStream ds) {
		try {
			byte type = (byte) ds.getInput().readByte();
			// Copies every remaining byte into a separate stream so the loaders can read until the
			// end without touching ds. The bytes are consumed even when the type matches none of
			// 1, 0 or 12.
			byte[] buffers = new byte[ds.getInput().available()];
			ds.getInput().read(buffers);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffers);
			
			DataInputStream in = new DataInputStream(byteArrayInputStream);
			
			if(type == 1){
				Potion.loadPotion(in);
				Potion.reloadAll();
			} else if(type == 0){
				Item2.loadItem(in);
				Item2.reloadAll();
			} 
			else if(type == 12){
				Skill.loadSkills(in, Skill.passiveSkills);
				Skill.reloadSkills();
			}
		} catch (Exception zex) {	
		}
	}

	/**
	 * Reads one NPC; when middle is set it is shifted by half a tile.
	 */
	private static Creature readMapObject(ByteStream ds, boolean middle) {
		String npcName = "";
		MonsterNpc npc = null;
		try {
			short x1 = 0;
			short y1 = 0;
			short npcType = 0;
			byte direction = 0;
			byte rid = 0;
			byte status = 0;
			String info = "";
			String[] njob = null;
			String title = "";
			String[] quests = null;

			// Fields are read in this order: position, name, type, direction, status, rid, info, a
			// byte count of job strings, title, a byte count of quest strings, then tile
			// coordinates. A negative count throws, and null is returned.
			x1 = ds.getInput().readShort();
			y1 = ds.getInput().readShort();

			npcName = ds.getInput().readUTF();
			npcType = ds.getInput().readShort();
			direction = ds.getInput().readByte();
			status = ds.getInput().readByte();
			rid = ds.getInput().readByte();
			info = ds.getInput().readUTF();
			byte count = ds.getInput().readByte();
			njob = new String[count];
			for (int i = 0; i < njob.length; i++) {
				njob[i] = ds.getInput().readUTF();
			}
			title = ds.getInput().readUTF();
			byte nActions = ds.getInput().readByte();
			
			quests = new String[nActions];
			for (int i = 0; i < nActions; i++) {
				quests[i] = ds.getInput().readUTF();
			}
			int res = 0;
			if (middle) {
				// With middle set, only x is shifted: for tileSize 24 and tileX 3, x becomes 72 +
				// 12 = 84, while tileY 2 gives y 48.
				res = TileMap.tileSize / 2;
			}
			short tileX = ds.getInput().readShort();
			short tileY = ds.getInput().readShort();

			// The constructor receives y1 first and x1 second.
			npc = new MonsterNpc(y1, x1, status, direction, npcType, npcName, rid, info, njob, title, quests, tileX * TileMap.tileSize + res, tileY * TileMap.tileSize, true);

			npc.updateQuestMarker();
		} catch (Exception e) {
			(new StringBuffer("------errrrr-:")).append(npcName).append(" :").append(e.toString()).toString();
			e.printStackTrace();
		}
		return npc;
	}

	/**
	 * Map updates, lane reset and attached mob actions.
	 */
	public final void onBattleAction(ByteStream ds) {
		try {
			// The type byte is consumed before the map check, so when no map exists the rest of
			// the message is left unread.
			byte type = (byte) ds.getInput().readByte();
			if (GameScreen2.map == null) {
				return;
			}
			(new StringBuffer("type:")).append(type).toString();
			if (type == 0) {
				byte msn = (byte) ds.getInput().readByte();
				int damage = ds.getInput().readInt();
				int mapId = ds.getInput().readInt();
				GameScreen2.map.applyMapUpdate((int) msn, damage, mapId);
			} else if (type == mode) {
				if (GameScreen.overlay != null) {
					LaneBoard.resetAll();
				}
			} else if (type == fireType) {
				if (GameScreen.overlay != null) {
					byte mastery = 0;
					Mob mobs = null;
					mastery = ds.getInput().readByte();
					byte count = 0;
					count = ds.getInput().readByte();
					Creature monsterDirection = null;
					// Each mob record is read by readMob, followed by an int id and a byte type
					// for the creature it is attached to; the slot index i ties the pair together
					// in the overlay.
					for (short i = 0; i < count; i++) {
						mobs = readMob(ds, i, 0, -MathUtil.randomRange(3, 5), false);
						int itemId = ds.getInput().readInt();

						byte monsterType = ds.getInput().readByte();
						monsterDirection = Creature.findById(itemId, monsterType);
						GameScreen.overlay.attachAction(i, mobs, monsterDirection);
					}
					// The lock uses the mastery byte and is flagged as multiple when more than one
					// mob arrived.
					GameScreen.overlay.setLocked(mastery, count > 1);
				}

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Player stat, stance and target updates.
	 */
	public static void onViewUpdate(ByteStream ds) {
		try {
			byte subType = 0;
			if (GameScreen2.map == null) {
				return;
			}
			subType = ds.getInput().readByte();
			// Subtypes: 0 sets defense bonus and level scale and rebuilds the skill bar, 1 sets
			// base HP and MP, 2 sets the stance, 3 sets the target index from one byte, and 4 sets
			// the map's target HP.
			if (subType == 0) {
				byte intension = ds.getInput().readByte();
				short skillIds = 0;
				skillIds = ds.getInput().readShort();
				PlayerCharacter.levelScale = skillIds;
				PlayerCharacter.defenseBonus = intension;
				PlayerCharacter.resetSkillBar();
			} else if (subType == 1) {
				byte actorId = 0;
				byte actorType = 0;
				actorId = ds.getInput().readByte();
				actorType = ds.getInput().readByte();
				PlayerCharacter.maxHpBase = actorId;
				PlayerCharacter.maxMpBase = actorType;
			} else if (subType == 2) {
				byte hit = 0;
				
				hit = ds.getInput().readByte();
				PlayerCharacter.setStance(hit);
			} else if (subType == 3) {
				int health = 0;
				health = ds.getInput().readByte();
				GameScreen2.targetIndex = health;
			} else if (subType == 4) {
				short actorId = 0;
				actorId = ds.getInput().readShort();
				GameScreen2.map.targetHp = actorId;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns the login banner flag on or off.
	 */
	public static void onFlagToggle(ByteStream ds) {
		try {
			byte isList = 0;
			isList = ds.getInput().readByte();
			if (isList == 1) {
				LoginScreen.hasBanner = true;
			} else {
				LoginScreen.hasBanner = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Boat session start and resume.
	 */
	public static void onSessionUpdate(ByteStream ds) {
		
		try {
			GameCanvas.logMessage("ReadMessage bentau");
			byte type = 0;
			type = ds.getInput().readByte();
			(new StringBuffer(">>>>>>>>>bentau type:")).append(type).toString();
			// Type 0 starts a session with a duration and a round number from two shorts; type 2
			// resumes only when the boat screen is already current.
			if (type == 0) {
				short second = 0;
				short round = 0;
				second = ds.getInput().readShort();
				round = ds.getInput().readShort();
				BoatScreen.durationSeconds = second;
				BoatScreen.roundNumber = round;
				BoatScreen.player = GameScreen2.map;
				if (GameCanvas.currentScreen != GameCanvas.clanScreen) {
					GameCanvas.clanScreen.show();
				}
				// The boat screen is reset (and shown) now only when there are no skill buttons;
				// otherwise reset is deferred through pendingFlag on the map. The world screen (clanScreen)
				// is brought forward first, so it does not cover the boat screen.
				if (GameCanvas.gameScreen.skillBtns.size() > 0) {
					GameScreen2.map.pendingFlag = true;
				} else {
					GameCanvas.boatScreen.resetState();
				}
			} else if (type == 2) {
				if (GameCanvas.currentScreen != GameCanvas.boatScreen) {
					return;
				}
				GameCanvas.boatScreen.resume();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Friend list fill/add (21/22) and removal by id (24).
	 */
	public final void onObjectList(ByteStream ds) {
		try {
			byte type = 0;
			// length starts at 1, so type 22 appends exactly one entry to the existing list, while
			// type 21 reads a count and starts a new list.
			short length = 1;
			Creature pet = null;
			type = ds.getInput().readByte();
			if (type == 21 || type == 22) {
				if (type == 21) {
					length = ds.getInput().readShort();
					PlayerCharacter.friendList = new ObjectList();
				}
				for (int i = 0; i < length; i++) {
					pet = readEntity(ds);
					
					// Removes an existing entry with the same objectId before adding, so repeated
					// ids keep a single entry; players on the map with that id are marked visible.
					for(int j = 0; j < PlayerCharacter.friendList.size(); j++){
						 Creature c = (Creature)PlayerCharacter.friendList.get(j);
						 if(c != null){
							 if(c.objectId == pet.objectId){
								PlayerCharacter.friendList.remove(c);
							 }
						 }
					}
					
					for(int k = 0; k < GameScreen2.players.size(); k++){
						 Creature c = (Creature)GameScreen2.players.get(k);
						 if(c != null){
							 if(c.objectId == pet.objectId){
								 c.visible = true;
							 }
						 }
					}

					
					PlayerCharacter.friendList.add(pet);
				}
			} else if (type == 24) {
				// Type 24 removes the friend with this id and hides every map player that has the
				// same id.
				int id = 0;
				id = ds.getInput().readInt();
				for(int i = 0; i < PlayerCharacter.friendList.size(); i++){
					 Creature c = (Creature)PlayerCharacter.friendList.get(i);
					 if(c != null){
						 if(c.objectId == id){
							 PlayerCharacter.friendList.remove(c);
						 }
					 }
				}	
				for(int k = 0; k < GameScreen2.players.size(); k++){
					 Creature c = (Creature)GameScreen2.players.get(k);
					 if(c != null){
						 if(c.objectId == id){
							 c.visible = false;
						 }
					 }
				}		
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Reads an int id, a short type id, a UTF name and a byte of flags, and builds a ConfirmPanel
	 * from them. It returns null if any read fails.
	 */
	private static Creature readEntity(ByteStream ds) {
		int objectId = 0;
		
		short x;
		byte y;
		String name;
		Creature ent = new Creature();
		try {
			objectId = ds.getInput().readInt();
			x = ds.getInput().readShort();
			name = ds.getInput().readUTF();
			y = ds.getInput().readByte();
			ent = new ConfirmPanel(objectId, name, (byte) 0, (byte) 0, 0, 0);
			ent.typeId = x;
			ent.flags = y;
			return ent;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds, changes or clears a timed effect.
	 */
	public static void onPropertyUpdate(ByteStream ds) {
		
		try {
			short id = 0;
			short expire = 0;
			byte cmd = ds.getInput().readByte();
			
			// The effect id is read for every command, before branching.
			id = ds.getInput().readShort();
			if (cmd == 0) {
				short icon = 0;
				
                icon = ds.getInput().readShort();
				expire = ds.getInput().readShort();
				// Command 0 creates an effect item whose two id fields both take the effect id,
				// and registers it with the current frame time and an expiry taken from the
				// message.
				Item item = new Item((byte) 8, id, id);
				item.iconId = icon;
				EffectManager.add(id, item, GameCanvas.lastFrameMillis, expire);
			} else if (cmd == cachedByte) {
				short item = 0;
				short duration = 0;
				item = ds.getInput().readShort();
				duration = ds.getInput().readShort();
				// In a change command, -1 means keep the current icon or duration; for example,
				// item -1 with duration 30 only updates the duration.
				if (item != -1) {
					Item itm = null;
					itm = new Item();
					itm.iconId = item;
					EffectManager.add(id, itm);
				}
				if (duration != -1) {
					EffectManager.set(id, duration);
				}
			} else if (cmd == counter) {
				EffectManager.clear(id, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * System chat list: replace (0), append (1) or remove a group (2).
	 */
	public final void onChatMessage2(ByteStream ds) {
		try {
			byte action = 0;
			action = ds.getInput().readByte();
			(new StringBuffer("chatSytem action:")).append(action).toString();
			// Action 0 clears the system chat list before reading, while action 1 keeps the list,
			// appends, and marks the chat dialog dirty; both read a short count of items.
			if (action == 0 || action == 1) {
				if (action == 0) {
					PlayerCharacter.chatSystemList.clear();
				}
				if (action == 1 && GameCanvas.chatDialog != null) {
					GameCanvas.chatDialog.dirty = true;
				}
				short size = 0;
				size = ds.getInput().readShort();
				for (int i = 0; i < size; i++) {
					readEventItems(ds);
				}
			}
			else if (action == 2) {
				short id = 0;
				id = ds.getInput().readShort();
				// Removes every line of the given group and then resets the dialog; this branch
				// does not check chatDialog for null.
				ChatLine.removeGroup(PlayerCharacter.chatSystemList, id);
				GameCanvas.chatDialog.reset();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

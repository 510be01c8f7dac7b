/*
 * Turns server messages read from a ByteStream into client state changes. Each handler reads a
 * leading selector byte, then reads the rest of the fields in a fixed order, and writes the result
 * into static state on other screens: the battlefield, hero, lane board, friends list, item
 * manager and system chat. Because every field shares one stream cursor, a field must be read even
 * when its value is ignored, or every later read lands on the wrong bytes. Each handler catches
 * any exception and returns, so updates made before the failure stay in place. Most handlers also
 * print the stack trace.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class MessageHandler extends Sidebar {

	private ByteStream lastPacket = null;

	private static short cachedVersion;
	/**
	 * This is the selector value that handleTypeAction matches to reset the lanes. It is public
	 * and mutable, so assigning it changes which type code triggers that reset.
	 */
	public static byte kindC = 1;

	private static byte cachedFlag;

	/**
	 * Despite its name, handleTypeAction matches this value to pick the lane setup branch. With
	 * the default of 2, type 2 reads the lane and enemy data.
	 */
	public static byte chatMode = 2;
	private static byte kindE;
	/**
	 * handleItemUpdate2 matches this action value to update an item's value and count. The default
	 * is 1.
	 */
	private static byte mode = 1;
	/**
	 * handleItemUpdate2 matches this action value to make an item visible. The default is 2.
	 */
	private static byte kindG = 2;


	/**
	 * The first byte picks a battlefield family (1, 2 or 3) and the second picks a sub-action.
	 * Sub-action 0 creates the battlefield. The other sub-actions update it, or end it with a
	 * result effect.
	 */
	public final void handleGameEvent(ByteStream stream) {
		byte byte0, byte1;
		short tag;
		String tag1;
		String s1;
		short info1, city, instanceId, face;
		try {
			if (((byte0 = stream.input().readByte()) == 1)) {
				// byte1 keeps the family id because byte0 is reused for the sub-action. The family
				// id is passed to Battlefield, setPosition and setCoordinates.
				byte1 = byte0;
				byte0 = stream.input().readByte();
				if (byte0 == 0) {
					tag = stream.input().readShort();
					tag1 = stream.input().readUTF();
					s1 = stream.input().readUTF();
					info1 = stream.input().readShort();
					city = stream.input().readShort();
					instanceId = tag;
					String zoneName = tag1;
					String zone = s1;
					
					GameHudScreen.battlefield = new Battlefield(byte1, instanceId, zoneName, zone, info1, city);
					return;
				} else if (byte0 == 1) {
					city = stream.input().readShort();
					face = stream.input().readShort();
					// When no battlefield exists, the update is dropped, but its two shorts have
					// already been consumed, so the stream stays aligned.
					if (GameHudScreen.battlefield != null) {
						GameHudScreen.battlefield.setPosition(byte1, city, face);
						return;
					}
				} else if (byte0 == 2) {
					byte0 = stream.input().readByte();
					if (GameHudScreen.battlefield != null) {
						GameHudScreen.battlefield.kind = byte1;
						return;
					}
				} else if (byte0 == 3) {
					byte0 = stream.input().readByte();
					// The result byte maps to an effect id: 1 gives 201, 2 gives 203, and any
					// other value, for example 0, gives 202.
					int val1 = 202;
				if (byte0 == 1) {
					val1 = 201;
				} else if (byte0 == 2) {
					val1 = 203;
				}

					// The battlefield is cleared before the effect is added. The effect is placed
					// at the left command button, shifted by the canvas offset.
					GameHudScreen.battlefield = null;
					GameScreen.addEffectCounted(val1, 1, MainScreen.leftCommand.x + GameCanvas.offsetX, MainScreen.leftCommand.y + GameCanvas.offsetY, 0, 0);
					return;
				}
			} else if (byte0 == 2) {
				byte1 = byte0;
				byte0 = stream.input().readByte();
				if (byte0 == 0) {
					tag = stream.input().readShort();
					tag1 = stream.input().readUTF();
					s1 = stream.input().readUTF();
					// Family 2 start messages carry an extra int limit and a trailing level byte
					// that family 1 does not.
					int val2 = stream.input().readInt();
					info1 = stream.input().readShort();
					byte level = stream.input().readByte();
					new StringBuffer("--start:").append(tag).append(":").append(tag1).append(":").append(s1).append(":").append(val2).append(":").append(info1).append(":").append(level).toString();
					instanceId = tag;
					String zoneName = tag1;
					String zone = s1;
					int limit = val2;
					
					GameHudScreen.battlefield = new Battlefield(byte1, instanceId, zoneName, zone, limit, info1);
					GameHudScreen.battlefield.level = level;
					// The level is passed as both coordinate values, so a level of 4 calls
					// setCoordinates(2, 4, 4).
					GameHudScreen.battlefield.setCoordinates(byte1, level, level);
					return;
				} else if (byte0 == 1) {
					int posX = stream.input().readInt();
					int posY = stream.input().readInt();
					if (GameHudScreen.battlefield != null) {
						GameHudScreen.battlefield.setPosition(byte1, posX, posY);
						
						// The main panel is told about the new position only after setPosition,
						// and it receives the battlefield's count as well.
						if (MainGameScreen.mainPanel != null) {
							MainGameScreen.mainPanel.updatePosition(posX, posY, GameHudScreen.battlefield.count);
							return;
						}
						return;
					}

					
					return;
				} else if (byte0 == 3) {
					byte0 = stream.input().readByte();
					int val3 = 202;
				if (byte0 == 1) {
					val3 = 201;
				} else if (byte0 == 2) {
					val3 = 203;
				}

					GameHudScreen.battlefield = null;
					GameScreen.addEffectCounted(val3, 1, MainScreen.leftCommand.x + GameCanvas.offsetX, MainScreen.leftCommand.y + GameCanvas.offsetY, 0, 0);
					return;
				} else if (byte0 == 4) {
					// For sub-action 4, handleColorList parses the remainder of the message.
					handleColorList(stream);
					return;
				} else if (byte0 == 5) {
					int hp = stream.input().readInt();
					int maxHp = stream.input().readInt();
					if (GameHudScreen.battlefield != null) {
						// The hp and maxHp ints are always read, even when no battlefield exists
						// to receive them.
						GameHudScreen.battlefield.setCoordinates(byte1, hp, maxHp);
					}

					String s = "--upd life:" + hp + ":" + maxHp;
					return;
				}
			} else if (byte0 == 3) {
				byte1 = byte0;
				byte0 = stream.input().readByte();

				if (byte0 == 0) {
					short instance = stream.input().readShort();
					short expire = stream.input().readShort();
					short totalDuration = stream.input().readShort();
					String s = "--start:" + instance + ":" + expire + "  " + totalDuration;
					// Family 3 uses the four-argument constructor and carries three shorts but no
					// strings.
					GameHudScreen.battlefield = new Battlefield(byte1, instance, expire, totalDuration);
					return;
				} else if (byte0 == 1) {
					short elapsed = stream.input().readShort();
					if (GameHudScreen.battlefield != null) {
						GameHudScreen.battlefield.kind = byte1;
						GameHudScreen.battlefield.width = elapsed;
						// The width is set from the elapsed value and stamped with the current
						// frame time, pairing the value with the moment it arrived.
						GameHudScreen.battlefield.timestamp = MainGameScreen.frameTime;
						return;
					}
				}
			}

			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	
	}

	/**
	 * The message is an action byte, an int id and a byte type. The id and type locate the
	 * character. Action 0 hides it, action 1 shows it, and any other action, or an unknown
	 * character, is ignored.
	 */
	public static void handleEntityVisibility(ByteStream stream) {
		try {
			byte byte0 = stream.input().readByte();
			int val1 = stream.input().readInt();
			byte byte1 = stream.input().readByte();
			Character npc = Character.findCharacter(val1, byte1);
			if (npc == null) {
				return;
			}

			if (byte0 == 0) {
				npc.setHidden(true);
				return;
			} else if (byte0 == 1) {
				npc.setHidden(false);
				return;
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	public static void handleMenuItems(ByteStream stream) {
		try {
			byte action = stream.input().readByte();
			byte highlight = stream.input().readByte();
			String title = stream.input().readUTF();
			byte count = stream.input().readByte();
			ItemList items = new ItemList();

			// A negative count byte gives zero iterations, so no list is shown.
			for (int i = 0; i < count; i++) {
				short id = stream.input().readShort();
				String label = stream.input().readUTF();
				MenuItem entry = new MenuItem(label, 100, id, MainGameScreen.tabMenuAlt);
				if (action == 0) {
					// The variant byte is present for every entry when action is 0, so it is read
					// before the tile check whatever the outcome.
					byte variant = stream.input().readByte();
					if (Sidebar.panelTile19 != null && Sidebar.panelTile19.tiles != null) {
						entry.setupIcon(Sidebar.panelTile19, 1, variant, 0, 0, 0, true);
					} else {
						// If the tiles are not loaded yet, this entry gets no icon, and the tiles
						// are loaded for the entries after it.
						Sidebar.panelTile19 = Sidebar.loadTiles("/misc/", "m_dot", 3);
					}
				}
				items.add(entry);
			}

			if (items.size() > 0) {
				MainGameScreen.tabMenuAlt.showList(items, 2, title, true);
				// The highlight index is applied after showList has installed the list.
				MainGameScreen.tabMenuAlt.selectedIndex = highlight;
				return;
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	/**
	 * Everything left in the stream, counted by available(), is copied into a separate buffer for
	 * the loader. Kind 1 loads a potion, 0 an item and 12 passive skills, and each is followed by
	 * its reset or reload. Failures are silently ignored.
	 */
	public static void handleDataBlob(ByteStream stream) {
		try {
			byte kind = stream.input().readByte();
			int size = stream.input().available();
			byte[] payload = new byte[size];
			stream.input().read(payload);
			ByteArrayInputStream buffer = new ByteArrayInputStream(payload);
			DataInputStream data = new DataInputStream(buffer);
			if (kind == 1) {
				Potion.loadSinglePotion(data);
				Potion.reset();
				return;
			} else if (kind == 0) {
				Item2.loadOne(data);
				Item2.reset();
				return;
			} else if (kind == 12) {
				Skill.loadSkillData(data, Skill.passiveSkills);
				Skill.reloadSkills();
				return;
			}
			return;
		} catch (Exception exception) {
			return;
		}
	}

	/**
	 * Fields are read in this order: id, row, code, kind, force, faction, gender, action, the
	 * props list, one string, the bottoms list, then the tile x and y.
	 */
	private static Character readUnit(ByteStream stream, boolean fromInfo) {
		Npc unit = null;
		String code = "";
		try {
			short id = stream.input().readShort();
			short row = stream.input().readShort();
			code = stream.input().readUTF();
			short kind = stream.input().readShort();
			byte force = stream.input().readByte();
			byte faction = stream.input().readByte();
			byte gender = stream.input().readByte();
			String action = stream.input().readUTF();
			byte topCount = stream.input().readByte();
			String[] props = new String[topCount];

			String s;
			for (int i = 0; i < props.length; i++) {
				s = stream.input().readUTF();
				props[i] = s;
			}

			// s is reused. After the props loop it holds the single string that the Npc
			// constructor takes between props and bottoms.
			s = stream.input().readUTF();
			byte bottomCount = stream.input().readByte();
			Object tops = null;
			String[] bottoms = new String[bottomCount];

			for (int i = 0; i < bottomCount; i++) {
				s = stream.input().readUTF();
				bottoms[i] = s;
			}

			int u = 0;
			if (fromInfo) {
				// When fromInfo is set, x is shifted by half a tile. With a tileSize of 16 and x
				// of 3, the unit sits at 3 * 16 + 8 = 56, while y gets no offset.
				u = TileMap2.tileSize / 2;
			}

			short x = stream.input().readShort();
			short y = stream.input().readShort();
			unit = new Npc(row, id, faction, force, kind, code, gender, action, props, s, bottoms, x * TileMap2.tileSize + u, y * TileMap2.tileSize, true);
			unit.updateQuestIndicator();
			return unit;
		} catch (Exception exception) {
			new StringBuffer("------errrrr-:").append(code).append(" :").append(exception.toString()).toString();
			exception.printStackTrace();
			// On failure this returns null if the Npc was never built, or the built unit if only
			// updateQuestIndicator threw.
			return unit;
		}
	}

	public final void handleTypeAction(ByteStream stream) {
		try {
			byte type = stream.input().readByte();
			// The type byte is read before the hero check, so the rest of the message is left
			// unread when there is no hero.
			if (GameScreen.hero == null) {
				return;
			}

			new StringBuffer("type:").append(type).toString();
			if (type == 0) {
				byte track = stream.input().readByte();

				int slot = stream.input().readInt();
				int amount = stream.input().readInt();
				GameScreen.hero.moveTo(track, slot, amount);
				return;
			} else if (type == kindC) {
				if (GameHudScreen.laneBoard == null) {
					return;
				}

				LaneManager.reset();
				return;
			} else if (type == chatMode) {
				if (GameHudScreen.laneBoard == null) {
					return;
				}

				byte laneCount = stream.input().readByte();
				byte totalEnemies = stream.input().readByte();
				for (short i = 0; i < (short) totalEnemies; i++) {
					// Each enemy record is followed by an int id and a byte type that locate its
					// character. The order of the two reads in this loop must match the stream.
					Enemy e = readEnemy(stream, i, 0, -MathUtil.randomRange(3, 5), false);
					Character c = Character.findCharacter(stream.input().readInt(), stream.input().readByte());
					GameHudScreen.laneBoard.attachHandler(i, e, c);
				}

				// The lanes are marked blocked only when more than one enemy was sent.
				GameHudScreen.laneBoard.setLaneBlocked(laneCount, totalEnemies > 1);
			}

			return;
		} catch (Exception exception) {
			// Exceptions here are swallowed without printing.
			return;
		}
	}


	public static void handleCameraState(ByteStream stream) {
		try {
			if (GameScreen.hero == null) {
				return;
			}

			short id = 0;
			byte type = stream.input().readByte();
			if (type == 0) {
				// This local mode hides the static mode field inside this branch.
				byte mode = stream.input().readByte();
				id = stream.input().readShort();
				PlayerCharacter.targetMapId = id;
				PlayerCharacter.targetMode = mode;
				// rememberSlot runs after targetMapId and targetMode are set.
				PlayerCharacter.rememberSlot();
				return;
			} else if (type == 1) {
				byte x = stream.input().readByte();
				byte y = stream.input().readByte();
				PlayerCharacter.moveX = x;
				PlayerCharacter.moveY = y;
			} else if (type == 2) {
				byte mode = stream.input().readByte();
				PlayerCharacter.setMode(mode);
			} else if (type == 3) {
				byte select = stream.input().readByte();
				GameScreen.pendingSelect = select;
			} else if (type == 4) {
				short step = stream.input().readShort();
				GameScreen.hero.pendingMode = step;
			}

			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	public static void handleFlag(ByteStream stream) {
		try {
			byte type = stream.input().readByte();

			// Type 1 shows the overlay, and any other value hides it.
			if (type == 1) {
				LoginScreen.showOverlay = true;
				return;
			} else {
				LoginScreen.showOverlay = false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}


	public static void handleRoomState(ByteStream stream) {
		try {
			// The dialog is closed before the type byte is read, so it closes even when the
			// message is malformed.
			MainGameScreen.closeDialog("ReadMessage bentau");
			byte type = stream.input().readByte();
			new StringBuffer(">>>>>>>>>bentau type:").append(type).toString();
			if (type == 0) {
				short round = stream.input().readShort();
				short roundtime = stream.input().readShort();

				// The first short goes to timeLimit and the second to round.
				BoatScene.timeLimit = round;
				BoatScene.round = roundtime;
				BoatScene.boat = GameScreen.hero;
				// If the main panel holds items, the hero is flagged to move and the board screen
				// does not start yet.
				if (MainGameScreen.mainPanel.items.size() > 0) {
					GameScreen.hero.pendingMove = true;
				} else {
					MainGameScreen.boardScreen.start();
				}

				if (MainGameScreen.activeScreen != MainGameScreen.mainMenu) {
					MainGameScreen.mainMenu.show();
				}
			} else if (type == 2) {
				// Type 2 starts the return only while the board screen is active. Type 1 and other
				// values do nothing.
				if (MainGameScreen.activeScreen == MainGameScreen.boardScreen) {
					MainGameScreen.boardScreen.beginReturn();
				}
			}

			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	public final void handleObjectSync(ByteStream stream) {
		try {
			byte type = stream.input().readByte();

			// Type 21 replaces the friends list and reads a short count first. Type 22 adds a
			// single entry to the existing list.
			if (type == 21 || type == 22) {
				int count = 1;
				if (type == 21) {
					short raw = stream.input().readShort();

					count = (int) raw;
					PlayerCharacter.friends = new ItemList();
				}

				for (int i = 0; i < count; i++) {
					Character friend = readObject(stream);

					int j;
					// Any stored friend with the same charId is removed before the new entry is
					// added. Players with that id are then marked active.
					for (j = 0; j < PlayerCharacter.friends.size(); j++) {
						Character existing = (Character) PlayerCharacter.friends.get(j);
						if (existing != null && existing.charId == friend.charId) {
							PlayerCharacter.friends.remove(existing);
						}
					}

					for (j = 0; j < GameScreen.players.size(); j++) {
						Character cc = (Character) GameScreen.players.get(j);
						if (cc != null && cc.charId == friend.charId) {
							cc.active = true;
						}
					}

					PlayerCharacter.friends.add(friend);
				}

				return;
			} else if (type == 24) {
				// Type 24 removes friends with this int id and marks matching players inactive.
				int raw = stream.input().readInt();

				int i;
				for (i = 0; i < PlayerCharacter.friends.size(); i++) {
					Character c = (Character) PlayerCharacter.friends.get(i);
					if (c != null && c.charId == raw) {
						PlayerCharacter.friends.remove(c);
					}
				}

				for (i = 0; i < GameScreen.players.size(); i++) {
					Character cc = (Character) GameScreen.players.get(i);
					if (cc != null && cc.charId == raw) {
						cc.active = false;
					}
				}

				return;
			}

			return;
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	private static Character readObject(ByteStream stream) {
		Object tIRC = new Character();
		String name = null;
		try {
			int id = stream.input().readInt();
			short icon = stream.input().readShort();
			name = stream.input().readUTF();
			byte online = stream.input().readByte();
			// The placeholder Character is replaced by a ChoiceScreen built from the id and name
			// with zero defaults. The icon and online state are then set on it. On failure this
			// returns null.
			tIRC = new ChoiceScreen(id, name, (byte) 0, (byte) 0, 0, 0);
			((Character) tIRC).iconId = icon;
			((Character) tIRC).onlineState = online;
			return (Character) tIRC;
		} catch (Exception exception) {
			exception.printStackTrace();

			return null;
		}
	}

	public static void handleItemUpdate2(ByteStream stream) {
		try {
			byte action = stream.input().readByte();
			short zoneId = stream.input().readShort();
			if (action == 0) {
				short itemId = stream.input().readShort();
				short count = stream.input().readShort();
				// The item has type 8 and uses the zone id for both id arguments. Its x holds the
				// item id, and it is shown at the current frame time with the given count.
				Item item = new Item((byte) 8, zoneId, zoneId);
				item.x = itemId;
				ItemManager.showItem(zoneId, item, MainGameScreen.frameTime, count);
				return;
			} else if (action == mode) {
				short posX = stream.input().readShort();
				short posY = stream.input().readShort();
				// A value of -1 means leave unchanged, so either the item value or the count can
				// be updated alone.
				if (posX != -1) {
					Item item = new Item();
					item.x = posX;
					ItemManager.setItem(zoneId, item);
				}

				if (posY != -1) {
					ItemManager.setItemCount(zoneId, posY);
					return;
				}
			} else if (action == kindG) {
				ItemManager.setItemVisible(zoneId, true);
				return;
			}

			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void handleChatSystem(ByteStream stream) {
		int action = 0;
		try {
			action = stream.input().readByte();
			new StringBuffer("chatSytem action:").append(action).toString();
			// Action 0 clears the system chat before reading. Action 1 appends and marks the chat
			// tab dirty. Both then read a short count and that many entries through
			// handleItemUpdate3.
			if (action == 0 || action == 1) {
				if (action == 0) {
					PlayerCharacter.chatSystem.clear();
				}
				
				if (action == 1 && MainGameScreen.systemChatTab != null) {
					MainGameScreen.systemChatTab.dirty = true;
				}

				int length = stream.input().readShort();
				for (int i = 0; i < length; i++) {
					handleItemUpdate3(stream);
				}
			} else if (action == 2) {
				// Action 2 removes the lines carrying this tag and resets the system chat tab.
				int tagType = stream.input().readShort();
				ChatLine.removeByTag(PlayerCharacter.chatSystem, tagType);
				MainGameScreen.systemChatTab.reset();
			}

			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

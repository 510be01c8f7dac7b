/*
 * Decodes game-server messages read from a DataStream and applies them to shared static game
 * state: the status panel, Player fields, the friend and chat lists, panel slots and screen flow.
 * Each handler reads fields in a fixed order from packet.getDataInput(), usually starting with a
 * byte that selects a branch, so the read order must match the sender's layout exactly. Each
 * handler catches its own exceptions, so a short or malformed packet stops that handler partway
 * and keeps whatever state it had already assigned. readEntity and readEntityRecord are private
 * helpers that decode one record each.
 */
package game8;

import com.team.sttt2.GameCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class MessageHandler extends HudRenderer {

	private DataStream input = null;
	private static short lastItemId;
	private static byte defaultMode;
	/**
	 * Compared with the first byte in handleUnitUpdate; being public, static and not final,
	 * changing it at runtime changes which branch a message takes.
	 */
	public static byte modeOn = 1;
	public static byte lastType = 2;
	private static byte flagNone;
	/**
	 * flagSet and flagLocked are the action values handleEffect matches after its literal 0 case.
	 */
	private static byte flagSet = 1;
	private static byte flagLocked = 2;

	public final void handleEntityUpdate(DataStream packet) {
		try {
			byte type, action, byte4, stepSize;
			short id, effectId, startX, startY;
			String name, title;int x, y;
			// The first byte picks a family (1, 2 or 3) and the second an action within it; type 1
			// uses short coordinates, and action 0 replaces any existing status panel with a new
			// Character.
			if ((type = packet.getDataInput().readByte()) == 1) {

				if ((action = packet.getDataInput().readByte()) == 0) {
					id = packet.getDataInput().readShort();
					name = packet.getDataInput().readUTF();
					title = packet.getDataInput().readUTF();
					startX = packet.getDataInput().readShort();
					startY = packet.getDataInput().readShort();
					GameScreen.statusPanel = new Character(type, id, name, title, startX, startY);
				} else if (action == 1) {
					startX = packet.getDataInput().readShort();
					startY = packet.getDataInput().readShort();
					if (GameScreen.statusPanel != null) {
						GameScreen.statusPanel.setPosition(type, startX, startY);
					}
				} else if (action == 2) {
					byte4 = packet.getDataInput().readByte();
					if (GameScreen.statusPanel != null) {
						// Action 2 reads its byte, but the only change it makes is to reset the
						// panel's type.
						GameScreen.statusPanel.type = type;
					}
				} else if (action == 3) {
					byte4 = packet.getDataInput().readByte();
					// The effect id defaults to 0xca and is switched only for byte values 1 and 2;
					// for example, byte 5 keeps 0xca. The effect is placed at the camera position
					// plus half the screen size, which is the centre of the view in world
					// coordinates.
					effectId = 0xca;
					if (byte4 == 1) {
						effectId = 0xc9;
					} else if (byte4 == 2) {
						effectId = 0xcb;
					}
					// Clearing the panel makes later move or type updates skip their null checks,
					// until a new action 0 creates a panel again.
					GameScreen.statusPanel = null;
					Game2.addEffect(effectId, 1, Screen.camera.x + GameCanvas.halfWidth, Screen.camera.y + GameCanvas.halfHeight, 0, 0);
				}
				return;

			} else if (type == 2) {

				// Type 2 reads x as an int but start Y as a short, plus a step byte that is both
				// stored and passed as the two values to setTarget.
				if ((action = packet.getDataInput().readByte()) == 0) {
					id = packet.getDataInput().readShort();
					name = packet.getDataInput().readUTF();
					title = packet.getDataInput().readUTF();
					x = packet.getDataInput().readInt();
					startY = packet.getDataInput().readShort();
					stepSize = packet.getDataInput().readByte();

					new StringBuffer("--start:").append(id).append(":").append(name).append(":").append(title).append(":").append(x).append(":").append(startY).append(":").append(stepSize).toString();

					GameScreen.statusPanel = new Character(type, id, name, title, x, startY);
					GameScreen.statusPanel.stepSize = stepSize;
					GameScreen.statusPanel.setTarget(type, stepSize, stepSize);
				} else if (action == 1) {
					// Positions are ints here, not the shorts of type 1; the map target follows
					// only when both the status panel and the game screen exist, and it uses the
					// panel's hitFrames.
					x = packet.getDataInput().readInt();
					y = packet.getDataInput().readInt();

					if (GameScreen.statusPanel != null) {
						GameScreen.statusPanel.setPosition(type, x, y);
						if (GameScreen2.gameScreen != null) {
							GameScreen2.gameScreen.setMapTarget(x, y, GameScreen.statusPanel.hitFrames);
						}
					}

				} else if (action == 3) {
					byte4 = packet.getDataInput().readByte();

					effectId = 0xca;
					if (byte4 == 1) {
						effectId = 0xc9;
					} else if (byte4 == 2) {
						effectId = 0xcb;
					}
					GameScreen.statusPanel = null;
					Game2.addEffect(effectId, 1, Screen.camera.x + GameCanvas.halfWidth, Screen.camera.y + GameCanvas.halfHeight, 0, 0);
				} else if (action == 4) {
					readColorNames(packet);
				} else if (action == 5) {
					// Action 5 passes two ints to setTarget, unlike action 0, which passes the
					// step byte twice.
					x = packet.getDataInput().readInt();
					y = packet.getDataInput().readInt();

					if (GameScreen.statusPanel != null) {
						GameScreen.statusPanel.setTarget(type, x, y);
					}
					new StringBuffer("--upd life:").append(x).append(":").append(y).toString();
				}
				return;
			} else if (type != 3) {
				return;
			}

			// Type 3 builds a Character from an id and short coordinates, with no name or title
			// fields.
			if ((action = packet.getDataInput().readByte()) == 0) {
				id = packet.getDataInput().readShort();
				startX = packet.getDataInput().readShort();
				startY = packet.getDataInput().readShort();


				new StringBuffer("--start:").append(id).append(":").append(startX).append("  ").append(startY).toString();


				GameScreen.statusPanel = new Character(type, id, startX, startY);
			} else if (action == 1) {
				id = packet.getDataInput().readShort();
				if (GameScreen.statusPanel != null) {
					GameScreen.statusPanel.type = type;
					GameScreen.statusPanel.effectId = id;
					// Recording the frame time gives the new effect id a start point for timing
					// against later frames.
					GameScreen.statusPanel.effectStartTime = GameScreen2.frameTimeMillis;
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Java evaluates arguments left to right, so the entity id int is read before the kind byte,
	 * matching the packet layout. An unknown entity ends the handler, and actions other than 0 and
	 * 1 change nothing.
	 */
	public static void applyVisibility(DataStream packet) {
		try {
			GameEntity obj;
			byte action = packet.getDataInput().readByte();
			if ((obj = GameEntity.findById(packet.getDataInput().readInt(), packet.getDataInput().readByte())) == null) {
				return;
			}
			if (action == 0) {
				obj.setVisible(true);
			} else if (action == 1) {
				obj.setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one UiWidget per record. Type 0 records carry an extra byte, which is read whether or
	 * not the divider tiles are loaded so the stream stays aligned; a record met while the tiles
	 * are missing triggers their load and gets no sprite.
	 */
	public static void handleItemList(DataStream packet) {
		try {
			byte type = packet.getDataInput().readByte();
			byte pageIndex = packet.getDataInput().readByte();
			String tabTitle = packet.getDataInput().readUTF();
			byte count = packet.getDataInput().readByte();
			ItemList chatLog = new ItemList();
			for (int i = 0; i < count; i++) {
				short drawX = packet.getDataInput().readShort();
				String title = packet.getDataInput().readUTF();
				UiWidget chatRecord = new UiWidget(title, 100, drawX, GameScreen2.chatSlot);
				if (type == 0) {
					byte drawY = packet.getDataInput().readByte();
					if (HudRenderer.dividerTiles != null && HudRenderer.dividerTiles.tiles != null) {
						chatRecord.initSprite(HudRenderer.dividerTiles, 1, drawY, 0, 0, 0, true);
					} else {
						HudRenderer.dividerTiles = HudRenderer.loadTiles("/misc/", "m_dot", 3);
					}
				}
				chatLog.add(chatRecord);
			}
			// A count of zero or a negative byte leaves the loop empty, and the chat slot and its
			// listMode are left untouched.
			if (chatLog.size() > 0) {
				GameScreen2.chatSlot.addAll(chatLog, 2, tabTitle, true);
				GameScreen2.chatSlot.listMode = pageIndex;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadGameData(DataStream packet) {
		byte dataType;
		try {

			// All remaining bytes are copied into a separate in-memory stream sized by
			// available(), so each loader reads from its own buffer. Type 1 loads potions, 0 loads
			// items and 0xc loads skills into Skill.passiveSkills; other types are ignored, and
			// failures are swallowed.
			dataType = packet.getDataInput().readByte();
			byte[] byte0 = new byte[packet.getDataInput().available()];
			packet.getDataInput().read(byte0);
			ByteArrayInputStream bais = new ByteArrayInputStream(byte0);
			DataInputStream dis = new DataInputStream(bais);
			if (dataType == 1) {
				Potion.loadPotion(dis);
				Potion.getAltIcon();
			} else if (dataType == 0) {

				Item2.loadItem(dis);
				Item2.getAltIcon();

			} else if (dataType == 0xc) {
				Skill.loadSkill(dis, Skill.passiveSkills);

				Skill.refreshSkillDonate();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Reads an NPC record in wire order and passes the fields to Npc in the constructor's own
	 * argument order. Position is tile index times TileMap.tileSize, and flip adds half a tile to
	 * x; for example, with a tile size of 24, tileX 3 and flip true, x is 3*24+12 = 84. On failure
	 * it returns null if construction had not happened yet.
	 */
	private static GameEntity readEntity(DataStream packet, boolean flip) {
		Npc npc = null;
		String name = "";
		try {
			short dialogIndex = packet.getDataInput().readShort();
			short objectId = packet.getDataInput().readShort();
			name = packet.getDataInput().readUTF();
			short xStart = packet.getDataInput().readShort();
			byte yStart = packet.getDataInput().readByte();
			byte xEnd = packet.getDataInput().readByte();
			byte yEnd = packet.getDataInput().readByte();
			String optionsTitle = packet.getDataInput().readUTF();
			byte question1Count = packet.getDataInput().readByte();
			String[] question1Set = new String[question1Count];

			for (int i = 0; i < question1Set.length; i++) {
				question1Set[i] = packet.getDataInput().readUTF();
			}
			String question1Header = packet.getDataInput().readUTF();
			byte question2Count = packet.getDataInput().readByte();
			Object questionSet2 = null;
			String[] question2Set = new String[question2Count];

			for (int i = 0; i < question2Count; i++) {
				question2Set[i] = packet.getDataInput().readUTF();
			}

			int halfTrileSize = 0;
			if (flip) {
				halfTrileSize = TileMap.tileSize / 2;
			}

			short tileX = packet.getDataInput().readShort();
			short tileY = packet.getDataInput().readShort();
			npc = new Npc(objectId, dialogIndex, xEnd, yStart, xStart, name, yEnd, optionsTitle, question1Set, question1Header, question2Set, (int) (tileX * TileMap.tileSize + halfTrileSize), (int) (tileY * TileMap.tileSize), true);
			npc.setup();
			return npc;

		} catch (Exception e) {
			new StringBuffer("------errrrr-:").append(name).append(" :").append(e.toString()).toString();
			e.printStackTrace();
		}
		return npc;
	}

	public final void handleUnitUpdate(DataStream packet) {
		try {
			byte type = packet.getDataInput().readByte();
			// The type byte is consumed before this check, so with no pointer the rest of the
			// packet is left unread.
			if (Game2.pointer == null) {
				return;
			}

			new StringBuffer("type:").append(type).toString();
			if (type == 0) {
				byte mode = packet.getDataInput().readByte();
				int x = packet.getDataInput().readInt();
				int y = packet.getDataInput().readInt();
				Game2.pointer.moveTo((int) mode, x, y);
			} else if (type == modeOn) {
				if (GameScreen.slotBoard != null) {
					SlotBoard.reset();
				}
			} else if (type == lastType) {

				// With no slot board, the mode, size and entries are not read. Otherwise each
				// entry is a drop item followed by an entity id int and kind byte, attached at its
				// index, and the board is locked with a flag that is true only for more than one
				// entry.
				if (GameScreen.slotBoard != null) {
					byte mode = packet.getDataInput().readByte();
					byte size = packet.getDataInput().readByte();
					for (short idx = 0; idx < size; idx++) {
						ChaseActor widget = readDropItem(packet, idx, 0, -MathUtil.randomInt(3, 5), false);

						GameEntity object = GameEntity.findById(packet.getDataInput().readInt(), packet.getDataInput().readByte());
						GameScreen.slotBoard.attachHandler(idx, widget, object);
					}
					GameScreen.slotBoard.setLocked(mode, size > 1);
				}
			}


		} catch (Exception e) {
		}
	}

	public static void handleWorldSetting(DataStream packet) {
		try {
			if (Game2.pointer == null) {
				return;
			}

			// Action 0 stores the short as skill power and the mode byte as bonus power before
			// saving; 1 sets the base HP and MP rates; 2 sets the player mode; 3 sets Game2.mode;
			// 4 sets the pointer's target id.
			byte action = packet.getDataInput().readByte();
			if (action == 0) {
				byte mode = packet.getDataInput().readByte();
				Player.skillPower = packet.getDataInput().readShort();
				Player.bonusPower = mode;
				Player.saveSkillPower();

			} else if (action == 1) {
				byte hp = packet.getDataInput().readByte();
				byte mp = packet.getDataInput().readByte();
				Player.baseHpRate = hp;
				Player.baseMpRate = mp;
			} else if (action == 2) {

				byte mode = 0;
				Player.setMode(mode = packet.getDataInput().readByte());


			} else if (action == 3) {
				Game2.mode = packet.getDataInput().readByte();

			} else if (action == 4) {

				int index = 0;
				short mid = packet.getDataInput().readShort();
				Game2.pointer.targetId = (short) mid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void handleFlagToggle(DataStream packet) {
		try {
			int index = 0;
			byte action;
			// Only the value 1 shows the banner; any other byte hides it.
			if ((action = packet.getDataInput().readByte()) == 1) {
				LoginScreen.showBanner = true;
			} else {
				LoginScreen.showBanner = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void handleAreaState(DataStream packet) {
		try {
			GameScreen2.log("ReadMessage bentau");
			byte type = packet.getDataInput().readByte();
			new StringBuffer(">>>>>>>>>bentau type:").append(type).toString();
			if (type == 0) {

				// Type 0 stores two shorts as the boat screen's seconds and stage, and records the
				// current pointer as the boat.
				short course = packet.getDataInput().readShort();
				short phase = packet.getDataInput().readShort();
				BoatScreen.gameSeconds = course;
				BoatScreen.stage = phase;
				BoatScreen.boat = Game2.pointer;
				// The next screen is shown first if it differs from the current one, so it does not
				// cover the boat screen. Then, if the game screen has active effects, the pointer is
				// marked boarded; otherwise the boat screen is set up and shown (resetTimer shows it).
				if (GameScreen2.currentScreen != GameScreen2.nextScreen) {

					GameScreen2.nextScreen.show();
				}
				if (GameScreen2.gameScreen.effects.size() > 0) {
					Game2.pointer.boarded = true;
				} else {
					GameScreen2.mapScreen.resetTimer();
				}
			} else {

				// Other types act only when the type is 2 and the map screen is current, in which
				// case it restarts.
				if (type != 2 || GameScreen2.currentScreen != GameScreen2.mapScreen) {
					return;
				}


				GameScreen2.mapScreen.restart();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleEntityList(DataStream packet) {
		try {
			byte type;
			// 0x15 carries a full friend list, 0x16 carries one record to merge, and 0x18 removes
			// one id; other types are ignored.
			if ((type = packet.getDataInput().readByte()) != 0x15 && type != 0x16) {
				if (type == 0x18) {

					int match = packet.getDataInput().readInt();
					for (int i = 0; i < Player.friends.size(); i++) {
						GameEntity obj2;
						if ((obj2 = (GameEntity) Player.friends.get(i)) != null && obj2.objectId == match) {
							Player.friends.remove(obj2);
						}
					}

					for (int i = 0; i < Game2.entities.size(); i++) {
						GameEntity obj2;
						if ((obj2 = (GameEntity) Game2.entities.get(i)) != null && obj2.objectId == match) {
							// The removed id is also marked as not seen on every matching world
							// entity.
							obj2.hasBeenSeen = false;
						}
					}
				}
				return;
			}

			int count = 1;
			// Only the full-list type resets Player.friends and reads a count; 0x16 keeps the
			// existing list and reads exactly one record.
			if (type == 0x15) {
				count = packet.getDataInput().readShort();
				Player.friends = new ItemList();
			}
			for (int i = 0; i < count; i++) {
				GameEntity wo1 = MessageHandler.readEntityRecord(packet);
				// Existing entries with the record's objectId are removed before the record is
				// appended, and matching world entities are marked as seen.
				for (int k = 0; k < Player.friends.size(); k++) {
					GameEntity obj2;
					if ((obj2 = (GameEntity) Player.friends.get(k)) != null && obj2.objectId == wo1.objectId) {
						Player.friends.remove(obj2);
					}
				}
				for (int k = 0; k < Game2.entities.size(); k++) {
					GameEntity obj2;
					if ((obj2 = (GameEntity) Game2.entities.get(k)) != null && obj2.objectId == wo1.objectId) {
						obj2.hasBeenSeen = true;
					}
				}
				Player.friends.add(wo1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes an id int, a short stored as strength, a name and a byte stored as exp into a
	 * ChatPanel with zeroed remaining fields; it returns null on a read failure.
	 */
	private static GameEntity readEntityRecord(DataStream packet) {
		new GameEntity();
		String text = null;
		try {
			int match = packet.getDataInput().readInt();
			short value = packet.getDataInput().readShort();
			text = packet.getDataInput().readUTF();
			byte level = packet.getDataInput().readByte();

			GameEntity panel = new ChatPanel(match, text, (byte) 0, (byte) 0, 0, 0);
			panel.strength = value;
			panel.exp = level;
			return panel;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void handleEffect(DataStream packet) {
		try {
			byte action = packet.getDataInput().readByte();
			short mainIndex = packet.getDataInput().readShort();
			// Action 0 creates an item of kind 8 using the main index, with the sub index as its
			// sprite, and adds it with the current frame time and count.
			if (action == 0) {
				short subIndex = packet.getDataInput().readShort();
				short count = packet.getDataInput().readShort();
				Item bo1 = new Item((byte) 8, mainIndex, mainIndex);

				bo1.spriteId = subIndex;
				PanelDisplay.addItem(mainIndex, bo1, GameScreen2.frameTimeMillis, count);
			} else if (action == flagSet) {
				short imageIndex = packet.getDataInput().readShort();
				short count = packet.getDataInput().readShort();
				// A value of -1 for the image or the count means that field is left unchanged.
				if (imageIndex != -1) {
					Item bo1 = new Item();
					bo1.spriteId = imageIndex;
					PanelDisplay.addItem(mainIndex, bo1);
				}
				if (count != -1) {
					PanelDisplay.setCount(mainIndex, count);
				}

			} else if (action == flagLocked) {
				PanelDisplay.setLocked(mainIndex, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleChatMessage2(DataStream packet) {
		try {
			byte type = packet.getDataInput().readByte();


			new StringBuffer("chatSytem action:").append(type).toString();

			// Type 0 clears the chat list before reading entries, type 1 appends them and turns on
			// auto-scroll when a chat window exists, and both then read a short count of entries.
			if (type == 0 || type == 1) {
				if (type == 0) {
					Player.chatSystem.clear();

				}
				if (type == 1 && GameScreen2.chatWindow != null) {
					GameScreen2.chatWindow.autoScroll = true;
				}
				short count = packet.getDataInput().readShort();
				for (int i = 0; i < count; i++) {
					MessageHandler.readChatEntry(packet);
				}
			} else if (type == 2) {

				// Type 2 removes the line matching the key from Player.chatSystem and then
				// refreshes the chat window.
				short keyRef = packet.getDataInput().readShort();
				ChatLine.removeByKey(Player.chatSystem, (short) keyRef);
				GameScreen2.chatWindow.refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

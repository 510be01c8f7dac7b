/*
 * Decodes server messages into client state. Each handler reads fields from the message's data
 * input in a fixed order, looks up the entities named by id and kind, and updates them, the
 * effects they cast, or the screens and popups on show. In most messages a first byte picks a
 * sub-case, and each branch reads only that sub-case's fields, so the read order must match what
 * the server wrote exactly. Each handler catches and prints its own exceptions, so a malformed
 * message can leave state partly updated but never reaches the caller. The handlers share state
 * through Game, Game2.Pointer (the local player) and Player.bonusJ.
 */
package game8;

import com.team.sttt2.GameMidlet;

// Packet readers for chat, units, skills, shops and player lists.
public final class MessageHandler extends Images {
	private int xPortal = 15;

	private static short lastItemId;
	public static byte lastType;
	private static byte flagSet;

	/**
	 * Reads a text and then an item list from offset 0 through readInventoryList, and shows both
	 * in a chat popup anchored on the local player.
	 */
	public final void handleChatMessage(Message paramMessage) {
		try {
			String str = paramMessage.getDataInput().readUTF();


			ItemList localItemList = readInventoryList(paramMessage, 0);
			Game.popup.showChat(Game2.Pointer, false, str, localItemList, 5);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	/**
	 * The first byte picks the sub-case. 0 sets the local player's skill range. 1 marks an entity
	 * as speaking with a timed action. 2 clears that state. Any other value reads nothing more.
	 */
	public static void handleUnitState(Message paramMessage) {
		try {
			byte b = paramMessage.getDataInput().readByte();
			int i;
			short s;
			if (b == 0) {
				s = paramMessage.getDataInput().readShort();
				// The range is capped at the player's sight range: a read value of 900 with a
				// sightRange of 600 stores 600.
				if (s > Game2.Pointer.sightRange) {
					s = Game2.Pointer.sightRange;
				}
				Game2.Pointer.rangeSkill = s;
			} else if (b == 1) {
				i = paramMessage.getDataInput().readInt();
				s = paramMessage.getDataInput().readShort();
				// Only kind-0 entities are looked up. The id and tick short are read anyway, so an
				// unknown id just drops the update.
				GameEntity localGameEntity1 = Game2.getEntity(i, (byte) 0);
				if (localGameEntity1 != null) {
					localGameEntity1.rangeSkill = localGameEntity1.sightRange;
					localGameEntity1.isSpeaking = true;
					localGameEntity1.spawnTick = s;
					// The tick count is scaled by 100 from the current time: s = 30 gives
					// lastActionTime = currentTime + 3000.
					localGameEntity1.lastActionTime = Game.currentTime + s * 100;
				}
			} else {
				GameEntity localGameEntity2;
				if (b == 2) {
					i = paramMessage.getDataInput().readInt();
					localGameEntity2 = Game2.getEntity(i, (byte) 0);
					if (localGameEntity2 != null) {
						localGameEntity2.isSpeaking = false;
						// Both the range and speedStat drop to 0, which undoes what sub-case 1
						// set.
						localGameEntity2.rangeSkill = 0;
						localGameEntity2.speedStat = 0;
					}
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	public static void handleServerName(Message paramMessage) {
		try {

			Game.serverName = paramMessage.getDataInput().readUTF();
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	/**
	 * The leading id names a monster whose combatLevel is reset to 0, with -1 meaning none. A
	 * count byte and that many id/level pairs follow, and each found monster gets its level and
	 * recomputes it through updateLevel.
	 */
	public static void handleStatusUpdate(Message paramMessage) {
		try {
			int n = paramMessage.getDataInput().readInt();
			if (n != -1) {
				// The cast needs the kind-1 entity to be a Monster. Otherwise the exception ends
				// the handler and the pairs are not read.
				GameEntity localBoss = (Monster) GameEntity.findById(n, (byte) 1);
				if (localBoss != null) {
					localBoss.combatLevel = 0;
					localBoss.updateLevel();
				}
			}
			byte b = paramMessage.getDataInput().readByte();
			// The count is a signed byte, so a value above 127 arrives negative and the loop reads
			// no pairs.
			for (int i = 0; i < b; i++) {
				int i1 = paramMessage.getDataInput().readInt();

				GameEntity localBoss = (Monster) GameEntity.findById(i1, (byte) 1);
				// The level byte is read for every id, even when the monster is not found, so
				// later ids and levels in this message stay aligned.
				byte lv = paramMessage.getDataInput().readByte();
				if (localBoss != null) {
					localBoss.combatLevel = lv;
					localBoss.updateLevel();
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	/**
	 * Reads a count byte and then fixed-size entries. Each holds a mode byte, a skill short, an
	 * effect byte, the caster kind and id, two ints and a short. For each found caster it spawns
	 * the effect and starts the skill with the same arguments. Mode 1 then starts pursuit and
	 * finishes the effect; mode 2 turns on auto attack and reactivates the matching bullet.
	 */
	private static void handleSkillUse(Message paramMessage) {
		try {
			byte b = paramMessage.getDataInput().readByte();
			for (int i = 0; i < b; i++) {
				byte b2 = paramMessage.getDataInput().readByte();

				short s = paramMessage.getDataInput().readShort();
				byte b3 = paramMessage.getDataInput().readByte();
				byte b4 = paramMessage.getDataInput().readByte();
				int i3 = paramMessage.getDataInput().readInt();
				int i4 = paramMessage.getDataInput().readInt();
				int i5 = paramMessage.getDataInput().readInt();
				short i1 = paramMessage.getDataInput().readShort();
				BossMonster localBoss;
				// An unknown caster skips only its own entry; later entries are still read and applied.
				if ((localBoss = (BossMonster) GameEntity.findById(i3, b4)) == null) {
					continue;
				}
				Effect.spawn(b3, s, localBoss, i4, i5, i1);
				if (localBoss != null) {
					localBoss.startSkill(s, i4, i1);
				}
				if (b2 == 1) {
					if (localBoss != null) {
						localBoss.startPursuit();
					}
					Effect.finishEffect(b3, (byte) 1);
				} else if ((b2 == 2) &&
						(localBoss != null)) {
					localBoss.autoAttack = true;
					EffectSkill des;
					// The bullet is found by skill id and effect id. It is made active and
					// blinking again, and reset as well when the skill is rooted.
					if ((des = SpriteGroups.findBullet(s, b3)) != null) {
						des.finished = false;
						des.blinking = true;

						if (SkillEffect.isRooted(s)) {
							des.reset();
						}
					}
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	/**
	 * Handles a single attack result. The sub-type byte, skill short, effect byte and caster kind
	 * are always read; the rest depends on the sub-type: 0 spawns the effect, 1 ends it, 2 carries
	 * the list of hit targets.
	 */
	public static void handleAttackResult(Message paramMessage) {
		try {
			byte b = paramMessage.getDataInput().readByte();

			short s = paramMessage.getDataInput().readShort();
			byte b2 = paramMessage.getDataInput().readByte();
			byte b3 = paramMessage.getDataInput().readByte();
			int i3 = -1;
			// The caster id is only on the wire when the caster kind is not -1. Otherwise the
			// lookup below runs with id -1 and kind -1.
			if (b3 != -1) {
				i3 = paramMessage.getDataInput().readInt();
			}
			BossMonster localBoss = (BossMonster) GameEntity.findById(i3, b3);

			if (b == 0) {
				int i4 = paramMessage.getDataInput().readInt();
				int i5 = paramMessage.getDataInput().readInt();
				short i1 = paramMessage.getDataInput().readShort();
				Effect.spawn(b2, s, localBoss, i4, i5, i1);
				if (localBoss != null) {
					localBoss.startSkill(s, i4, i1);
				}
			} else if (b == 1) {
				if (localBoss != null) {
					localBoss.startPursuit();
				}
				Effect.finishEffect(b2, (byte) 1);
			} else if (b == 2) {
				if (localBoss != null) {
					localBoss.autoAttack = true;
				}
				byte b4 = paramMessage.getDataInput().readByte();
				ItemList localVector = new ItemList("Readmess atk spec");
				GameEntity localGameEntity = null;
				// Each target entry holds a kind byte, an id, two ints, and then a count byte
				// followed by that many id bytes.
				for (int m = 0; m < b4; m++) {
					byte b5 = paramMessage.getDataInput().readByte();
					int i6 = paramMessage.getDataInput().readInt();
					MapEvent localMapObject = new MapEvent(i6, b5);

					int i7 = paramMessage.getDataInput().readInt();
					int i8 = paramMessage.getDataInput().readInt();

					GameEntity localGameEntity2;
					if ((localGameEntity2 = GameEntity.findById(i6, b5)) != null) {
						// The second int goes both to stat 0 of the live entity and to the y
						// argument of the event's setPosition.
						localGameEntity2.setStat((byte) 0, i8);
						// Only the first entry can become the bullet's target. If that entity is
						// missing, the target stays null even when later ones are found.
						if (m == 0) {
							localGameEntity = localGameEntity2;
						}
					}
					byte b6 = paramMessage.getDataInput().readByte();
					localMapObject.ids = new int[b6];
					for (int i9 = 0; i9 < b6; i9++) {
						// Each byte is widened to int, so values above 127 are stored negative.
						localMapObject.ids[i9] = paramMessage.getDataInput().readByte();
					}
					localMapObject.setPosition(i7, i8);
					localVector.add(localMapObject);
				}
				EffectSkill des;
				if ((des = SpriteGroups.findBullet(s, b2)) != null) {
					// The target list and target are replaced only when the message had entries.
					// Blinking and the rooted reset apply either way.
					if (localVector.size() > 0) {
						des.vecObjects = localVector;
						des.target = localGameEntity;
						des.finished = false;
					}
					des.blinking = true;
					if (SkillEffect.isRooted(s)) {
						des.reset();
					}
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	/**
	 * Starts the turn only for value 1, only while the turn screen is current, and only while its
	 * state is 0. A repeated message therefore does not restart a turn already under way.
	 */
	public static void handleTurnStart(Message paramMessage) {
		try {
			byte b = paramMessage.getDataInput().readByte();
			if ((b == 1) &&
					(Game.currentScreen == Game.turnScreen)) {
				if (Game.turnScreen.turnState == 0) {
					Game.turnScreen.startTurn();
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Reads an id, a name, current and max hp, and eight shorts. The eighth short is a guild id,
	 * followed by a guild name only when it is zero or more. Two equipment lists follow, each
	 * prefixed by a count byte and read through readEquip. Everything is shown in an item grid
	 * panel for a new ChatPanel entity.
	 */
	public final void handleOtherPlayerInfo(Message paramMessage) {
		try {
			Object localObject1 = new GameEntity();

			Object localObject2 = null;

			int i = paramMessage.getDataInput().readInt();
			String str = paramMessage.getDataInput().readUTF();
			int j = paramMessage.getDataInput().readInt();
			int k = paramMessage.getDataInput().readInt();
			short m = paramMessage.getDataInput().readShort();
			short n = paramMessage.getDataInput().readShort();
			short i1 = paramMessage.getDataInput().readShort();
			short i2 = paramMessage.getDataInput().readShort();
			short i3 = paramMessage.getDataInput().readShort();
			short i4 = paramMessage.getDataInput().readShort();
			short i5 = paramMessage.getDataInput().readShort();
			short i6 = paramMessage.getDataInput().readShort();
			String str2 = "";
			if (i6 >= 0) {
				str2 = paramMessage.getDataInput().readUTF();
			}
			int i7 = paramMessage.getDataInput().readByte();


			localObject2 = new ItemList();
			for (int i8 = 0; i8 < i7; i8++) {
				((ItemList) localObject2).add(readEquip(paramMessage, i8, false, false));
			}

			ItemList localVector2 = new ItemList();
			i7 = paramMessage.getDataInput().readByte();
			for (int i9 = 0; i9 < i7; i9++) {
				localVector2.add(readEquip(paramMessage, i9, false, false));
			}
			GameEntity localPlayer = new ChatPanel(i, str, (byte) 0, (byte) 0, 0, 0);
			localPlayer.strength = m;
			localPlayer.hp = j;
			localPlayer.maxHp = k;
			// The arguments are not in read order: setLook gets the 2nd, 6th, 7th, 8th, 5th and
			// 4th shorts read after maxHp, in that sequence.
			localPlayer.setLook(n, i3, i4, i5, i2, i1);
			new StringBuffer(">>>>otherPlayer_info>>>---pl:").append(str).append(":   ").append(n).append("  ").append(i3).toString();
			if (i6 >= 0) {
				// The guild name is passed twice, with a fixed final byte of 6.
				Clan localGuild = new Clan(i6, str2, str2, (byte) 6);
				localPlayer.guildInfo = localGuild;
			}
			ItemGridPanel localGrid = new ItemGridPanel(localPlayer, (ItemList) localObject2, localVector2);
			Game.showPanel(localGrid);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	/**
	 * The first byte is the list type. Type 4 has its own layout. Types 2 and 5 carry a sub-byte:
	 * sub 0 sends a full list, sub 1 updates one entry, sub 2 goes back a screen. Other types
	 * always send a full list.
	 */
	public static void handlePlayerList(Message paramMessage) {
		try {
			byte b1 = paramMessage.getDataInput().readByte();
			byte b2 = -1;
			if (b1 == 4) {
				byte b3 = paramMessage.getDataInput().readByte();
				String str2 = paramMessage.getDataInput().readUTF();
				String str3 = paramMessage.getDataInput().readUTF();
				Object localObject1 = null;
				String str4 = paramMessage.getDataInput().readUTF();
				byte b7 = paramMessage.getDataInput().readByte();
				short n = paramMessage.getDataInput().readShort();

				ItemList localVector = new ItemList();

				ChatPanel localPlayer1 = null;
				// Entries are read only when b3 is 0. For any other value the n entries stay
				// unread and an empty list is passed on.
				if (b3 == 0) {
					for (int i1 = 0; i1 < n; i1++) {
						Object localObject2 = new GameEntity();
						localObject2 = null;
						short n2 = paramMessage.getDataInput().readShort();
						byte b9 = paramMessage.getDataInput().readByte();
						int i6 = paramMessage.getDataInput().readInt();
						String str8 = paramMessage.getDataInput().readUTF();
						String str11 = "";
						byte b11 = 0;
						// The clan name and byte are present only when n2 is zero or more. n2
						// serves as both the entity id and the clan id.
						if (n2 >= 0) {
							str11 = paramMessage.getDataInput().readUTF();
							b11 = paramMessage.getDataInput().readByte();
						}
						GameEntity localGameEntity2 = new ChatPanel(n2, str8, (byte) 0, (byte) 0, 0, 0);
						if (n2 >= 0) {
							Clan localGuild = new Clan(n2, str8, str11, b11);
							localGameEntity2.guildInfo = localGuild;
						}
						// The level byte goes to maxExp and the int to exp. Every entry gets the
						// same title text read once in the header.
						localGameEntity2.maxExp = b9;
						localGameEntity2.exp = i6;
						localGameEntity2.titleText = str4;
						localVector.add(localGameEntity2);
						// guildInfo is set only when n2 is zero or more, so entries without it are
						// skipped here.
						if ((Game2.Pointer.guildInfo != null) && (localGameEntity2.guildInfo != null) &&
								(localGameEntity2.guildInfo.clanId == Game2.Pointer.guildInfo.clanId)) {
							// If several entries share the local player's clan, the last one is
							// kept.
							localPlayer1 = (ChatPanel) localGameEntity2;
						}
					}
				}
				Game.listScreen.setEntries(Game.mainScreen, b1, b3, str2, str3, b7, localVector, localPlayer1, false);
			} else {
				if ((b1 == 2) || (b1 == 5)) {
					b2 = paramMessage.getDataInput().readByte();
				}
				int i = 0;
				// Example: type 2 with sub 1 gives i = 0. No list body is read, and control goes
				// straight to the single-entry update below.
				if ((b2 == -1) || ((b1 == 2) && (b2 == 0)) || ((b1 == 5) && (b2 == 0))) {
					i = 1;
				}
				if (i != 0) {
					String str1 = paramMessage.getDataInput().readUTF();
					String str10 = paramMessage.getDataInput().readUTF();
					Object localObject1 = null;
					String str5 = paramMessage.getDataInput().readUTF();
					byte b5 = paramMessage.getDataInput().readByte();


					short n = paramMessage.getDataInput().readShort();

					byte b8 = paramMessage.getDataInput().readByte();
					ItemList localVector = new ItemList();
					ChatPanel localPlayer1 = null;
					boolean bool = false;
					// A nonzero flag selects the detailed entry layout, with look shorts and a
					// guild. Zero selects the layout of id plus three strings.
					if (b8 != 0) {
						bool = true;
					}
					// With a count of zero or less the list stays empty, but setEntries is still
					// called.
					if (n > 0) {
						for (int i1 = 0; i1 < n; i1++) {
							Object localObject2 = new GameEntity();
							localObject2 = null;
							GameEntity localGameEntity2;
							if (bool) {
								int i7 = paramMessage.getDataInput().readInt();
								String str12 = paramMessage.getDataInput().readUTF();
								short n3 = paramMessage.getDataInput().readShort();
								short n4 = paramMessage.getDataInput().readShort();
								short n5 = paramMessage.getDataInput().readShort();
								short n6 = paramMessage.getDataInput().readShort();
								short n7 = paramMessage.getDataInput().readShort();
								short n8 = paramMessage.getDataInput().readShort();
								short n9 = paramMessage.getDataInput().readShort();
								short n10 = paramMessage.getDataInput().readShort();
								String str15 = "";
								byte b14 = 0;
								if (n10 >= 0) {
									str15 = paramMessage.getDataInput().readUTF();
									b14 = paramMessage.getDataInput().readByte();
								}
								localGameEntity2 = new ChatPanel(i7, str12, (byte) 0, (byte) 0, 0, 0);
								localGameEntity2.strength = n3;
								// Like the single-player reader, this one passes look shorts out
								// of read order.
								localGameEntity2.setLook(n4, n7, n8, n9, n6, n5);

								if (n10 >= 0) {
									Clan localGuild = new Clan(n10, str15, str15, b14);
									localGameEntity2.guildInfo = localGuild;
								}
							} else {
								int i7 = paramMessage.getDataInput().readInt();
								String str12 = paramMessage.getDataInput().readUTF();
								String str16 = paramMessage.getDataInput().readUTF();
								String str18 = paramMessage.getDataInput().readUTF();
								String str17 = str16 + " " + str12 + " " + str18;
								localGameEntity2 = new ChatPanel(i7, str12, (byte) 0, (byte) 0, 0, 0);
								// A clan is attached only for a non-negative id. It reuses that id
								// and the name, takes the second string as its text and the third
								// as extraInfo.
								if (i7 >= 0) {
									Clan localGuild = new Clan(i7, str12, str16, (byte) 0);
									localGuild.extraInfo = str18;
									localGameEntity2.guildInfo = localGuild;
								}
							}
							// The trailing fields depend on the list type; defaults cover types
							// that send none. Example for type 3: a level byte into maxExp, an int
							// exp, a flag byte and a short needed value.
							int i8 = 0;
							byte b9 = -1;
							byte b10 = 0;
							int i6 = 0;
							if (b1 == 6) {
								i6 = paramMessage.getDataInput().readInt();
								i8 = paramMessage.getDataInput().readShort();
							} else if (b1 == 1) {
								// Above state 20, type 1 entries carry an extra short, stored as
								// expNeeded, ahead of exp.
								if (GameMidlet.state > 20) {
									i6 = paramMessage.getDataInput().readShort();
									i8 = paramMessage.getDataInput().readShort();
								} else {
									i8 = paramMessage.getDataInput().readShort();
								}

							} else if ((b1 == 2) || (b1 == 5)) {
								i8 = paramMessage.getDataInput().readByte();
							} else if (b1 == 3) {
								b9 = paramMessage.getDataInput().readByte();
								i8 = paramMessage.getDataInput().readInt();
								b10 = paramMessage.getDataInput().readByte();

								i6 = paramMessage.getDataInput().readShort();
							}
							localGameEntity2.exp = i8;
							localGameEntity2.maxExp = b9;
							localGameEntity2.titleText = str5;
							localGameEntity2.entryFlag = b10;
							localGameEntity2.expNeeded = i6;
							localVector.add(localGameEntity2);
							// The local player's own entry is found by objectId and handed to the
							// screen as the highlighted entry.
							if (localGameEntity2.objectId == Game2.Pointer.objectId) {
								localPlayer1 = (ChatPanel) localGameEntity2;
							}
						}
					}
					Game.listScreen.setEntries(Game.mainScreen, b1, b2, str1, str10, b5, localVector, localPlayer1, bool);
				}
				if ((b1 == 2) || (b1 == 5)) {
					if (b2 == 1) {
						if (Game.currentScreen == Game.listScreen) {
							// These fields are read only while the list screen is current. On
							// other screens the update is dropped.
							int m = paramMessage.getDataInput().readInt();
							byte b4 = paramMessage.getDataInput().readByte();

							GameEntity localGameEntity1 = Game.listScreen.findEntry(m, (byte) 0);
							if (localGameEntity1 != null) {
								// The byte is widened to a short, so values above 127 become
								// negative exp.
								localGameEntity1.exp = (short) b4;
							}
						}
					} else if ((b2 == 2) &&
							(Game.currentScreen == Game.listScreen)) {
						Game.listScreen.previous.enterFrom(Game.listScreen.previous);
					}
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
	}

	/**
	 * Reads a sub-type byte and the id of a kind-0 entity. 3 removes one item from its sell list,
	 * 0 replaces the sell list, 4 and 5 open and close a sale, 2 opens the shop screen, and 8
	 * updates Player.bonusJ for the local player.
	 */
	public final void handleNpcEvent(Message paramMessage) {
		try {
			byte b1 = paramMessage.getDataInput().readByte();
			int i = paramMessage.getDataInput().readInt();
			GameEntity localNpc = GameEntity.findById(i, (byte) 0);
			boolean bool;
			// Flagged before any branch, so the flag also stands when a branch returns early
			// because its entity is missing.
			if ((localNpc != null) && (localNpc.isLocalPlayer)) {
				TabScreen.needsUpdate = true;
			}
			int n;
			byte b4;
			short m;
			byte b3;
			Item2 localItemEquip;
			Potion localItemNonEquip;
			if (b1 == 3) {
				b4 = paramMessage.getDataInput().readByte();
				m = paramMessage.getDataInput().readShort();
				// The item kind is mapped to a group first. A negative group removes nothing.
				byte b6 = Item.mapKindToGroup(b4);
				if (localNpc == null) {
					return;
				}
				if (b6 >= 0) {
					Item.removeMatching(b6, m, localNpc.chatSellList, (byte) -1);
				}
			} else if (b1 == 0) {
				b4 = paramMessage.getDataInput().readByte();
				if (localNpc != null) {
					// Items are consumed only when the entity exists. Each one starts with a kind
					// byte, and only kinds 2 and 1 read an item body.
					localNpc.chatSellList.clear();
					for (n = 0; n < b4; n++) {
						b3 = paramMessage.getDataInput().readByte();
						if (b3 == 2) {
							localItemEquip = readEquipDrop(paramMessage, false, false, true);
							if (localItemEquip != null) {
								localNpc.chatSellList.add(localItemEquip);
							}
						} else if (b3 == 1) {
							localItemNonEquip = readItemCopy(paramMessage, false, false, (byte) 3, true);
							if (localItemNonEquip != null) {
								localNpc.chatSellList.add(localItemNonEquip);
							}
						}
					}
				}
				// The trailing int is present only when the id is the local player's.
				if (i == Game2.Pointer.objectId) {
					Player.bonusJ = paramMessage.getDataInput().readInt();
					Game.refreshInfo();
				}
			} else {
				if ((b1 == 4) || (b1 == 5)) {
					bool = false;
					if (b1 == 5) {
						bool = true;
					}
					if (localNpc == null) {
						return;
					}
					// 4 reads a sale text and shows icon 1. 5 clears the text and icon and closes
					// any trade or shop view tied to that seller.
					if (b1 == 4) {
						localNpc.setSellText(paramMessage.getDataInput().readUTF());
					} else {
						localNpc.setSellText("");
					}
					if (!bool) {
						localNpc.isSelling = true;
						localNpc.iconIndex = 1;
					} else {
						localNpc.isSelling = false;
						localNpc.iconIndex = -1;
						if ((Game.currentScreen == Game.tradeScreen) && (Game.tradeScreen.menu.mode == 7)) {
							Game.tradeScreen.menu.selection = 0;
						}
						if ((Game.currentScreen == Game.shopScreen) && (Game.shopScreen.menu.mode == 7) &&
								(Game.shopScreen.menu.ownerId == i)) {
							ListPopup.background.close();
							Player localPlayer = null;
							if ((Game.currentScreen == Game.mainScreen) && (Game2.Pointer != null)) {
								localPlayer = Game2.Pointer;
							}
							Game.popup.showText(Strings.shopClosedText, localPlayer, false);
						}
					}
				} else if (b1 == 2) {
					if (localNpc == null) {
						return;
					}

					ItemList vector = new ItemList("Readmess shop chatsell");


					// Builds the shop page for this seller plus the inventory tab, with the tab
					// index set to -1 and the main screen as the way back, and then opens it.
					ShopScreen localScrollScreen = new ShopScreen(Strings.shopTitle, i);
					localScrollScreen.getInstance();
					vector.add(localScrollScreen);

					vector.add(Game.inventoryTab);

					((TabList) Game.inventoryTab).tab = -1;

					Game.shopScreen.setItems(vector);
					Game.shopScreen.scrollIndex = 0;
					Game.shopScreen.setBackScreen(Game.mainScreen);
					GameScreen3.setCurrentState((byte) 0);
					Game.shopScreen.show();
					localScrollScreen.open();
				} else if ((b1 == 8) &&
						(i == Game2.Pointer.objectId)) {
					int j = paramMessage.getDataInput().readInt();
					// The status screen is asked to refresh only when the value actually changes.
					if ((Player.bonusJ != j) &&
							(Game.statusScreen != null)) {
						Game.statusScreen.needsRefresh = true;
					}
					Player.bonusJ = j;
					Game.refreshInfo();
				}
			}
			// Sub-types 4 and 5 are excluded here; they return before this point when their entity
			// is missing.
			if ((localNpc != null) &&
					(b1 != 4) && (b1 != 5) && (localNpc.isLocalPlayer)) {
				TabScreen.needsUpdate = true;
			}
		} catch (Exception paramMessage2) {
			paramMessage2.printStackTrace();
		}
	}


}

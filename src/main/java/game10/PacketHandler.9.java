/*
 * Decodes incoming server messages and pushes the results into shared game and UI state such as
 * the chat system, the item dialog, the menu screen and character objects. Each method reads
 * fields from `in.input()` in a fixed order, so every read has to match the wire layout exactly.
 * Counts are sent as bytes ahead of repeated records, and item records change layout with
 * `GameMidlet.version`. Each method catches its own exceptions and prints the stack trace, so a
 * malformed message ends that handler without reaching the caller. A group of static byte and
 * short fields is reset together by `clears()`.
 */
package game10;

import h.com.team.sttt.GameMidlet;

public final class PacketHandler extends UiPainter {
	
	/**
	 * Reads one chat line: type, id, sender id, optional sender name, text and timestamp.
	 * `TYPE_PLAYER` adds a plain line, and `TYPE_ACTION` also reads an attached item list and adds
	 * a line with buttons. For any other type the fields are read but nothing is added, and the
	 * panel is still refreshed.
	 */
	private static void handleShopData(ByteStream in) {
		try {
			String tmpSender = "";
			int senderClanflag = 0;
			int senderId = 0;
			byte type = in.input().readByte();
			short id = in.input().readShort();
			
			senderId = in.input().readInt();
			// A sender id of -1 means no name string follows in the stream, so the empty name and
			// clan flag 6 are used instead of reading one.
			if (senderId == -1) {
				senderClanflag = 6;
				tmpSender = Strings.emptyName;
			} else {
				tmpSender = in.input().readUTF();
			}
			
			String text = in.input().readUTF();
			long time = in.input().readLong();
			// Shifts the server timestamp onto the local clock; for example, server time 10000
			// with an offset of 2500 becomes 7500.
			time -= GameCanvas.timeOffset;
			
			if (type == ChatLine.TYPE_PLAYER) {
				ChatLine.addToList(
						id, 
						Player.chatSystem, 
						type, 
						senderId, 
						tmpSender, 
						text, 
						time,
						SelectionMenu.panelWidth,
						senderClanflag,
						0,
						0xFF3E3E3E);
			}
			
			else if (type == ChatLine.TYPE_ACTION) {
				// The count is a signed byte, so a value above 127 reads as negative and the loop
				// adds no items.
				byte num = in.input().readByte();
				ObjectList list = new ObjectList();
				
				for (int i = 0; i < num; i++) {
					Item it = new Item();
					short iconId;
					byte typeItem, typeItemSub;
					int data;
					short quantity;
					// Before version 8 each record is an icon short followed by a type byte; later
					// versions send the type byte first. Type 1 becomes kind 4 with a quantity, 2
					// becomes kind 3, 0 becomes kind 5 with an expiry, and 3 becomes kind 6 with a
					// quantity. Any other type reads nothing more and leaves a default Item.
					if (GameMidlet.version < 8) {
						iconId = in.input().readShort();
						typeItem = in.input().readByte();
						data = 0;
						if (typeItem == 1) {
							quantity = in.input().readShort();
							it.kind = 4;
							it.quantity = (short) quantity;
							it.iconId = iconId;
						} else if (typeItem == 2) {
							it.kind = 3;
							it.iconId = iconId;
						} else if (typeItem == 0) {
							typeItemSub = in.input().readByte();
							data = in.input().readInt();
							it.kind = 5;
							// The int is formatted as the expiry text, and the icon is fixed by
							// the sub-type (0, 1 or 2). Any other sub-type leaves the icon at its
							// default.
							it.expireText = MathUtil.formatDate(data);
							if (typeItemSub == 0) {
								it.iconId = 13;
							} else if (typeItemSub == 1) {
								it.iconId = 68;
							} else if (typeItemSub == 2) {
								it.iconId = 15;
							}

						} else if (typeItem == 3) {
							quantity = in.input().readShort();
							it.kind = 6;
							it.quantity = (short) quantity;
							it.iconId = iconId;
						}
					} else {
						typeItem = in.input().readByte();
						iconId = in.input().readShort();
						data = 0;
						if (typeItem == 1) {
							quantity = in.input().readShort();
							// If the looked-up potion has `locked` set, its icon ids are copied
							// onto a fresh item. Otherwise a new kind-4 Potion is created,
							// registered in `Potion.potions`, and used as the list entry itself.
							Item p = Potion.getPotion(iconId);
							if (p.locked) {
								it.kind = 4;
								it.quantity = (short) quantity;
								it.iconId = p.iconId;
								it.altIconId = p.altIconId;
							} else {
								it = new Potion(
										(byte) 4,
										iconId,
										(short) 0,
										false);
								it.quantity = (short) quantity;
								Potion.potions.add(it);
							}
						} else if (typeItem == 2) {
							it.kind = 3;
							// Same pattern for `ItemEntry2`: a locked entry lends its icon ids,
							// and otherwise a new entry is registered in `ItemEntry2.items` and
							// becomes the list element.
							ItemEntry2 card = ItemEntry2.getItem(iconId);
							if (card.locked) {
								it.kind = 3;
								it.iconId = card.iconId;
								it.altIconId = card.altIconId;
							} else {
								card = new ItemEntry2(
										(byte) 3,
										iconId,
										(short) 0);
								ItemEntry2.items.add(card);
								it = card;
							}

						} else if (typeItem == 0) {
							typeItemSub = in.input().readByte();
							data = in.input().readInt();
							it.kind = 5;
							it.expireText = MathUtil.formatDate(data);
							if (typeItemSub == 0) {
								it.iconId = 13;
							} else if (typeItemSub == 1) {
								it.iconId = 68;
							} else if (typeItemSub == 2) {
								it.iconId = 15;
							}
						} else if (typeItem == 3) {
							quantity = in.input().readShort();
							// Quest items are looked up by the decimal string of the id, so id 42
							// becomes key "42". When nothing is found the quantity has still been
							// consumed, which keeps the stream aligned, and the item stays
							// default.
							QuestItem qi = (QuestItem) Item.borderCache
									.get(iconId + "");
							if (qi != null) {
								it.kind = 6;
								it.quantity = (short) quantity;
								it.iconId = qi.iconId;
								it.altIconId = qi.altIconId;
							}
						}
					}

					// Every record adds an element, including one left untouched by an unknown
					// type.
					list.add(it);
				}
				ChatLine.addToListWithButtons(
						id, 
						Player.chatSystem, 
						type, 
						list, 
						senderId, 
						tmpSender, 
						text, 
						time,
						SelectionMenu.panelWidth,
						senderClanflag,
						0,
						0xFF3E3E3E);
			}
			GameCanvas.screenPanel.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds a character by id and object type, then either applies item model data (update 0) or
	 * calls `applyData` with false and empty arguments (update 1). If no character matches, it
	 * returns before reading the remaining payload.
	 */
	public static void handleItemUpdate(ByteStream in) {
		try {
			byte typeUpdate = in.input().readByte();
			
			int playerId = in.input().readInt();
			
			byte typeObject = in.input().readByte();
			Character pl = Character.findCharacter(playerId, typeObject);
			if (pl == null)
				return;
			if (typeUpdate == 0) {
				short itemId = in.input().readShort();
				byte typeModel = in.input().readByte();
				// The model byte is both the type passed on and the number of bytes to read. A
				// negative value makes the array creation throw, and the catch below handles it.
				int modelLen = typeModel;
				byte[] data = new byte[modelLen];
				for (int i = 0; i < data.length; i++) {
					data[i] = in.input().readByte();
				}
				pl.applyData(true, itemId, typeModel, data);
			} else if (typeUpdate == 1) {
				pl.applyData(false, 0, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Within this class these fields are only written by `clears()`, which sets each one to zero.
	 */
	private static short cachedRank;
	private static byte dailyCount;
	private static byte lastType;
	public static byte flushType;
	public static byte kindAlt;
	private static byte kindHidden;
	private static byte mode;
	private static byte kindTwo;

	/**
	 * Reads a question code, a flag and a count, then acts on the code. Code 0 reads an item list
	 * plus paging and fills `GameCanvas.itemDialog`. Code 1 shows a notice. Code 3 shows a notice,
	 * zeroes `luck` on one listed item and may update paging. Every code, known or not, ends by
	 * calling `setSelection`.
	 */
	public static void handleDailyReward(ByteStream in) {
		try {
			int type = 0;
			byte question = in.input().readByte();
			(">>>>>>>>>>>>qua: " + question).toString();
			byte isNhanChua = in.input().readByte();
			(">>>>>>>>>>>>isnhanchua: " + isNhanChua).toString();
			byte numdanhan = in.input().readByte();

			(">>>>>>>>>>>>numdanhan: " + numdanhan).toString();
			if (question == 0) {
				// Item records use the same version-dependent layout as chat item lists.
				byte numItem = in.input().readByte();
				ObjectList vItems = new ObjectList();
				for (int i = 0; i < numItem; i++) {
					Item it = new Item();
					short iconId;
					byte typeItem, typeItemSub;
					int data;
					short quantity;
					if (GameMidlet.version < 8) {
						iconId = in.input().readShort();
						typeItem = in.input().readByte();
						data = 0;
						if (typeItem == 1) {
							quantity = in.input().readShort();
							it.kind = 4;
							it.quantity = (short) quantity;
							it.iconId = iconId;
						} else if (typeItem == 2) {
							it.kind = 3;
							it.iconId = iconId;
						} else if (typeItem == 0) {
							typeItemSub = in.input().readByte();
							data = in.input().readInt();
							it.kind = 5;
							it.expireText = MathUtil.formatDate(data);
							if (typeItemSub == 0) {
								it.iconId = 13;
							} else if (typeItemSub == 1) {
								it.iconId = 68;
							} else if (typeItemSub == 2) {
								it.iconId = 15;
							}

						} else if (typeItem == 3) {
							quantity = in.input().readShort();
							it.kind = 6;
							it.quantity = (short) quantity;
							it.iconId = iconId;
						}
					} else {
						typeItem = in.input().readByte();
						iconId = in.input().readShort();
						data = 0;
						if (typeItem == 1) {
							quantity = in.input().readShort();
							Item p = Potion.getPotion(iconId);
							if (p.locked) {
								it.kind = 4;
								it.quantity = (short) quantity;
								it.iconId = p.iconId;
								it.altIconId = p.altIconId;
							} else {
								it = new Potion(
										(byte) 4,
										iconId,
										(short) 0,
										false);
								it.quantity = (short) quantity;
								Potion.potions.add(it);
							}
						} else if (typeItem == 2) {
							it.kind = 3;
							ItemEntry2 card = ItemEntry2.getItem(iconId);
							if (card.locked) {
								it.kind = 3;
								it.iconId = card.iconId;
								it.altIconId = card.altIconId;
							} else {
								card = new ItemEntry2(
										(byte) 3,
										iconId,
										(short) 0);
								ItemEntry2.items.add(card);
								it = card;
							}

						} else if (typeItem == 0) {
							typeItemSub = in.input().readByte();
							data = in.input().readInt();
							it.kind = 5;
							it.expireText = MathUtil.formatDate(data);
							if (typeItemSub == 0) {
								it.iconId = 13;
							} else if (typeItemSub == 1) {
								it.iconId = 68;
							} else if (typeItemSub == 2) {
								it.iconId = 15;
							}
						} else if (typeItem == 3) {
							quantity = in.input().readShort();
							QuestItem qi = (QuestItem) Item.borderCache
									.get(iconId + "");
							if (qi != null) {
								it.kind = 6;
								it.quantity = (short) quantity;
								it.iconId = qi.iconId;
								it.altIconId = qi.altIconId;
							}
						}
					}

					// Only versions above 8 send a luck byte. Version 8 uses the type-first layout
					// but has no luck byte and no paging bytes.
					if (GameMidlet.version > 8) {
						it.luck = in.input().readByte();
						if (it.luck == 0) {
							// Counts the items whose luck byte is 0.
							type++;
						}
					}
					(i + "  it.expire = " + it.luck + "  " + numdanhan).toString();
					vItems.add(it);

				}
				boolean isRecived = false;
				// For example, with 5 items of which 2 have luck 0, `type` is 2. It is below a
				// `numdanhan` of 3, so `isRecived` becomes true; with `numdanhan` 2 it stays
				// false.
				if (type < numdanhan) {
					isRecived = true;
				}
				byte currPage = 0, totalPage = 0;
				if (GameMidlet.version > 8) {
					currPage = in.input().readByte();
					totalPage = in.input().readByte();
				}
				GameCanvas.itemDialog.setItems(vItems, isRecived, currPage,
						totalPage);

			} else if (question == 1) {
				GameCanvas.showNotice("nhanquahangngay");
			} else if (question == 3) {
				GameCanvas.showNotice("nhanquahangngay_nhanlai");
				byte id = in.input().readByte();
				byte currPage = in.input().readByte();
				byte totalPage = in.input().readByte();
				(">>>>>>>>>>>>nhanquahangngay_nhanlai: " + id).toString();
				// Matches the item at index `id`; an id outside the list changes nothing.
				for (int i = 0; i < ItemListDialog.items.size(); i++) {
					Item it = (Item) ItemListDialog.items.get(i);
					if (it != null && i == id) {
						it.luck = 0;
					}
				}
				// Paging is only updated when the count read at the start is positive.
				if (0 < numdanhan) {
					GameCanvas.itemDialog.setPaging(true, currPage, totalPage);
				}
				("---id:" + id + ": " + numdanhan + ":" + isNhanChua)
						.toString();
			}

			// Only a flag of exactly 0 gives false; any other value, negatives included, gives
			// true.
			boolean despose = true;
			if (isNhanChua == 0) {
				despose = false;
			}
			GameCanvas.itemDialog.setSelection(despose, numdanhan);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Replaces the target's color list with entries read from the stream, then switches the target
	 * to state 1 and shows the list. If there is no target it returns before reading anything.
	 */
	private static void handleColorList(ByteStream in) {
		try {
			if (GameHudScreen.targetInfo == null)
				return;
			byte num = in.input().readByte();
			GameHudScreen.targetInfo.colors.clear();
			for (int i = 0; i < num; i++) {
				// Each entry is an int id, a UTF name, a kind byte, an int price and a short id,
				// read in that order.
				int colorId = in.input().readInt();
				String colorName = in.input().readUTF();
				ChatBox info = new ChatBox(
						colorId);
				byte kind = in.input().readByte();
				int price = in.input().readInt();
				short pid = in.input().readShort();
				(((("----color_name:" + colorName + ":") + price) + ":") + pid)
						.toString();

				info.name = colorName;
				info.kind = kind;
				info.price = price;
				info.pid = pid;
				GameHudScreen.targetInfo.colors.add(info);
			}
			GameHudScreen.targetInfo
					.setState((byte) 1);
			if (GameHudScreen.targetInfo != null
					&& GameHudScreen.targetInfo.colors != null) {
				GameScreen.stateManager
						.showList(
								4,
								GameHudScreen.targetInfo.colors);
			}
			// Sets the hint to end 5000 ms after the current frame time; for example, 120000
			// becomes 125000.
			GameHudScreen.hintTime = GameCanvas.frameTimeMillis + 5000L;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches on a shop type byte. Type 0 reads an optional potion with three attribute tables
	 * and passes it to the menu's compact view at anchor 8. Type 1 reads an equipment item and a
	 * list of potions for anchor 9. Type 2 refreshes the menu from chat messages and reads nothing
	 * more.
	 */
	public final void handleShopItems(ByteStream in) {
		try {
			byte typeShop = in.input().readByte();
			UnitTemplate[] cellNums = null;
			Definition[] percentUps = null;
			UnitTemplate[] adds = null;

			if (typeShop == 0) {
				byte typeData = in.input().readByte();
				short potionId = -1;

				// Only data type 0 carries a potion id and tables. For other values `potionId`
				// stays -1, no potion is built, and `null` is passed on.
				if (typeData == 0) {
					potionId = in.input().readShort();
					byte cellLen = in.input().readByte();
					cellNums = new UnitTemplate[cellLen];

					// Cell entries are a kind byte and a short; percent entries are three shorts;
					// add entries are two bytes and a short.
					for (int i = 0; i < cellNums.length; i++) {
						byte cellNumKind = in.input().readByte();
						short cellNum = in.input().readShort();

						cellNums[i] = new UnitTemplate(cellNumKind,
								cellNum);
					}
					byte rpLen = in.input().readByte();
					percentUps = new Definition[rpLen];
					for (int i = 0; i < rpLen; i++) {
						short kind = in.input().readShort();
						short sign = in.input().readShort();
						short per = in.input().readShort();
						percentUps[i] = new Definition(
								kind, sign, per);

					}
					byte adLen = in.input().readByte();
					adds = new UnitTemplate[adLen];
					for (int i = 0; i < adds.length; i++) {
						byte tmpAttr = in.input().readByte();
						byte kindAdd = in.input().readByte();
						short addN = in.input().readShort();
						adds[i] = new UnitTemplate(tmpAttr, kindAdd,
								addN);
					}
				}

				Potion p = null;
				if (potionId >= 0) {
					Item itm = Potion.getPotion(potionId);
					// A locked lookup result is copied into a full Potion with data, use info,
					// tables and full description. Otherwise a bare Potion with use info and
					// tables is created and registered in `Potion.potions`. Shop type 0 always
					// uses 1 as the first use-info value.
					if (itm.locked) {
						p = new Potion(
								(byte) 4, potionId, (short) 0);
						p.setData(itm.iconId, itm.expireText, itm.enhance,
								itm.info, itm.description,
								itm.category, itm.bonusCount,
								itm.minLevel, itm.durability,
								itm.altIconId);

						p.setUseInfo((short) 1, itm.attack, itm.defense,
								itm.price, (byte) 0, "");
						p.setTables(cellNums, percentUps, adds);
						p.addFullDescription(itm.description, cellNums,
								percentUps, adds);
					} else {
						p = new Potion(
								(byte) 4, potionId, (short) 0, false);
						p.setUseInfo((short) 1, itm.attack,
								itm.defense, itm.price,
								(byte) 0, "");
						p.setTables(cellNums, percentUps, adds);
						Potion.potions.add(p);
					}

				}
				(("--up:" + typeData + ":" + potionId)).toString();
				// The decoded data is only delivered when the menu screen is active and its
				// compact view has anchor 8; otherwise the bytes are consumed and dropped.
				if (GameCanvas.activeScreen == GameCanvas.menuScreen) {
					if (GameCanvas.menuScreen.compact.anchor == 8) {
						GameCanvas.menuScreen.compact.onItemChanged(
								typeData, p);
					}
				}

			} else if (typeShop == 1) {
				// The equipment record comes first, followed by a byte count of potion records.
				ItemEntry2 art = readEquipItem(in, 
						false, false, false);

				ObjectList vArtis = new ObjectList();
				byte num = in.input().readByte();
				for (int h = 0; h < num; h++) {
					short potionId = in.input().readShort();
					byte cellLen = in.input().readByte();
					UnitTemplate[] cellNums2 = new UnitTemplate[cellLen];

					for (int i = 0; i < cellNums2.length; i++) {
						byte cellNumKind = in.input().readByte();
						short cellNum = in.input().readShort();
						cellNums2[i] = new UnitTemplate(cellNumKind,
								cellNum);
					}
					byte rpLen = in.input().readByte();
					Definition[] percentUps2 = new Definition[rpLen];
					for (int i = 0; i < percentUps2.length; i++) {
						short kind = in.input().readShort();
						short sign = in.input().readShort();
						short per = in.input().readShort();
						percentUps2[i] = new Definition(
								kind, sign, per);

					}
					byte adLen = in.input().readByte();
					UnitTemplate[] adds2 = new UnitTemplate[adLen];
					for (int i = 0; i < adds2.length; i++) {
						byte merge2 = in.input().readByte();
						byte kindAdd = in.input().readByte();
						short add = in.input().readShort();
						adds2[i] = new UnitTemplate(merge2, kindAdd,
								add);
					}
					Potion p;
					// After its three tables, each record carries a short that replaces the fixed
					// use-info value 1 used by shop type 0.
					short warFlag = in.input().readShort();
					Item itm = Potion.getPotion(potionId);
					if (itm.locked) {
						p = new Potion(
								(byte) 4, potionId, (short) 0);
						p.setData(itm.iconId, itm.expireText, itm.enhance,
								itm.info, itm.description,
								itm.category, itm.bonusCount,
								itm.minLevel, itm.durability,
								itm.altIconId);

						p.setUseInfo(warFlag, itm.attack, itm.defense,
								itm.price, (byte) 0, "");
						p.setTables(cellNums2, percentUps2, adds2);
						p.addFullDescription(itm.description, cellNums2,
								percentUps2, adds2);
					} else {
						p = new Potion(
								(byte) 4, potionId, (short) 0, false);
						p.setUseInfo(warFlag, itm.attack, itm.defense,
								itm.price, (byte) 0, "");
						p.setTables(cellNums2, percentUps2, adds2);
						Potion.potions.add(p);
					}

					Potion pt = (Potion) p;

					vArtis.add(pt);
				}

				// Delivered only when the menu screen is active with anchor 9.
				if (GameCanvas.activeScreen == GameCanvas.menuScreen) {
					if (GameCanvas.menuScreen.compact.anchor == 9) {

						GameCanvas.menuScreen.compact.onDataChanged(
								art, vArtis);
					}
				}

			} else if (typeShop == 2) {
				// Copies the current chat messages into a new list and hands it to the menu
				// screen. It then resets the idle counter, sets the menu items, switches
				// `MainScreen` to state 1 and restarts the timer, in that order.
				ObjectList vchat = new ObjectList("Readmess tach dakham");
				GameCanvas.chatMessages.last();
				vchat.addAll(GameCanvas.chatMessages);
				GameCanvas.menuScreen.onSetItems(vchat);
				GameCanvas.menuScreen.idleTicks19 = 0;
				GameCanvas.menuScreen.onSetItems(GameCanvas.menuItems);
				MainScreen.setState((byte) 1);
				GameCanvas.menuScreen.resetTimer();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Delegates to `GameMidlet.instance.updateGame()` and prints any exception instead of
	 * propagating it.
	 */
	public static void stopNetwork() {
		try {
			GameMidlet.instance.updateGame();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a fixed notice key and reads nothing from the payload.
	 */
	public static void handleGooglePurchase(ByteStream in) {
		try {
			GameCanvas.showNotice("GOOGLE_PURCHASE_MESSAGE");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 applies an effect to a character, type 1 loads animation data into a cached
	 * `LevelData`, and type 2 ends a status effect. Here the object type byte comes before the
	 * player id, the reverse of the order in `handleItemUpdate`.
	 */
	public final void handleItemInfo(ByteStream in) {
		try {
			byte type = in.input().readByte();
			if (type == 0) {
				try {
					byte typeObject = in.input().readByte();
					int playerId = in.input().readInt();

					Character pl = Character.findCharacter(playerId, typeObject);
					if (pl == null)
						return;
					short effId = in.input().readShort();
					int val = in.input().readInt();
					byte layer = in.input().readByte();
					pl.applyEffect(effId, val, layer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type == 1) {
				try {
					// The unsigned read keeps ids 128 to 255 positive, so a byte of 200 gives 200
					// rather than -56.
					short fagotId = (short) in.input().readUnsignedByte();
					short len = in.input().readShort();
					byte[] data = null;
					// A length of zero or less leaves `data` null and reads no bytes.
					if (len > 0) {
						data = new byte[len];
						in.input().read(data);
					}
					// The bytes are consumed even when the id has no cache entry or is already
					// loaded, so those cases keep the stream aligned but change nothing.
					LevelData fagot = (LevelData) SkillEffect3.cache.get(""
							+ fagotId);
					if (fagot != null && !fagot.loaded) {
						SkillEffect3 f = new SkillEffect3();
						f.readData(data);
						fagot.entries = f.effects;
						fagot.parts = f.cells;
						fagot.width = f.width;
						fagot.height = f.height;
						fagot.data = f.sequence;
						fagot.palette = f.offsets;
						fagot.frames = f.animFrames;
						// `loaded` is set only after every field has been copied, which blocks a
						// second decode of the same id.
						fagot.loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type == 2) {
				try {
					byte typeObject = in.input().readByte();
					int playerId = in.input().readInt();
					Character pl = Character.findCharacter(playerId, typeObject);
					if (pl == null)
						return;
					short itemEff = in.input().readShort();
					pl.endStatusEffect(itemEff);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets all eight static fields to zero; `cachedRank` is a short, so the byte zero is
	 * widened.
	 */
	public static void clears() {
		cachedRank = (byte) 0;
		dailyCount = (byte) 0;
		lastType = (byte) 0;
		flushType = (byte) 0;
		kindAlt = (byte) 0;
		kindHidden = (byte) 0;
		mode = (byte) 0;
		kindTwo = (byte) 0;
	}

}

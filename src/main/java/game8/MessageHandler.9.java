/*
 * Decodes server messages from a Message's data stream and applies them to client state: entity
 * colour overrides, daily gift lists, coloured name entries, map resources and cached level data,
 * upgrade and split results, and chat lines that may carry item attachments. Each handler reads
 * its fields in a fixed order, so that order is the wire format; reading one field too many or too
 * few shifts every later field. Several item decoders branch on GameMidlet.state: below 8 the item
 * id comes before its kind byte, otherwise the kind comes first. Each handler catches and prints
 * its own exceptions, so a malformed packet can leave a partial update.
 */
package game8;

import com.team.sttt2.GameMidlet;

/*
 * Server message handlers for chat lines, daily gifts, entity colours, colour names, item upgrades
 * and map resources, plus the shared static state.
 */
public final class MessageHandler extends HudRenderer {

	// --- Static state ---
	private static byte flagA;
	private static byte lastType;
	/**
	 * Public mode bytes that other classes can read; clears sets them back to zero along with the
	 * private fields.
	 */
	public static byte defaultMode;
	public static byte modeOn;
	private static byte flagNone;
	private static byte flagSet;
	private static byte flagLocked;
	private static short lastItemId;

	// --- Methods ---

	public static void clears() {
		// Sets all eight static fields back to zero; it has no try block and touches nothing
		// outside this class.
		lastType = 0;
		lastItemId = 0;
		flagLocked = 0;
		flagNone = 0;
		flagSet = 0;
		flagA = 0;
		defaultMode = 0;
		modeOn = 0;
	}

	/**
	 * Any exception from the refresh call, including one caused by a null midlet instance, is
	 * printed and not rethrown.
	 */
	public static void pauseGame() {
		try {
			GameMidlet.instance.refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The message is never read; the handler only shows the text found under the given key.
	 */
	public static void handlePurchaseMessage(Message msg) {
		try {
			GameScreen2.showText("GOOGLE_PURCHASE_MESSAGE");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Wire order: mode byte, entity id int, subtype byte, then for mode 0 an item id short, a
	 * length byte and that many colour bytes. Mode 1 clears the colours, and any other mode
	 * changes nothing.
	 */
	public static void updateEntityColors(Message msg) {
		try {
			byte type = msg.getDataInput().readByte();
			final int entityId = msg.getDataInput().readInt();
			final byte subtype = msg.getDataInput().readByte();
			final GameEntity entity = GameEntity.find(entityId, subtype);
			
			// The lookup happens before the mode-specific fields are read, so an unknown entity
			// leaves those bytes unread. The handler simply ends.
			if (entity == null) {
				return;
			}
			
			if (type == 0) {
				final short itemId = msg.getDataInput().readShort();
				// A negative length byte makes the array allocation throw, and the catch below
				// prints it.
				byte length = msg.getDataInput().readByte();
				final byte[] colorData = new byte[length];
				
				for (int i = 0; i < colorData.length; i++) {
					colorData[i] = msg.getDataInput().readByte();
				}
				
				entity.setColors(true, itemId, length, colorData);
			} else if (type == 1) {
				entity.setColors(false, 0, 0, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Header is reward type, received flag and a count limit, read in that order. Type 0 carries a
	 * gift list, type 1 shows a message, type 3 marks one bag item again, and any other type skips
	 * straight to setReceived.
	 */
	public static void receiveGiftRewards(Message msg) {
		try {
			int count = 0;
			byte rewardType = msg.getDataInput().readByte();
			new StringBuffer(">>>>>>>>>>>>qua: ").append(rewardType).toString();
			byte isReceived = msg.getDataInput().readByte();
			new StringBuffer(">>>>>>>>>>>>isnhanchua: ").append(isReceived)
					.toString();
			byte maxCount = msg.getDataInput().readByte();
			new StringBuffer(">>>>>>>>>>>>numdanhan: ").append(maxCount)
					.toString();

			if (rewardType == 0) {
				byte itemCount = msg.getDataInput().readByte();
				ItemList tempItemList = new ItemList();
				for (int i = 0; i < itemCount; i++) {
					Item item = new Item();
					// Older layout, below state 8: id short, kind byte, then kind 1 or 3 add a
					// quantity short, kind 0 adds a sub-kind byte and an int value, and kind 2
					// adds nothing. An unknown kind reads nothing more and keeps a default Item.
					if (GameMidlet.state < 8) {
						short itemId = msg.getDataInput().readShort();
						byte kindOri = msg.getDataInput().readByte();
						int value = 0;
						if (kindOri == 1) {
							short quantity = msg.getDataInput().readShort();
							item.kind = 4;
							item.amount = quantity;
							item.spriteId = itemId;
						} else if (kindOri == 2) {
							item.kind = 3;
							item.spriteId = itemId;
						} else if (kindOri == 0) {
							byte kindOri2 = msg.getDataInput().readByte();
							value = msg.getDataInput().readInt();
							item.kind = 5;
							item.valueText = TextUtil.formatNumber(value);
							// Each known sub-kind selects a fixed sprite id. Any other sub-kind
							// leaves the sprite unset while the value text is still shown.
							if (kindOri2 == 0) {
								item.spriteId = 13;
							} else if (kindOri2 == 1) {
								item.spriteId = 68;
							} else if (kindOri2 == 2) {
								item.spriteId = 15;
							}
						} else if (kindOri == 3) {
							short quantity = msg.getDataInput().readShort();
							item.kind = 6;
							item.amount = quantity;
							item.spriteId = itemId;
						}
					} else {
						// From state 8 upward the kind byte comes before the id. Kinds 1 and 2
						// consult the catalog: special entries copy their sprite fields onto the
						// plain Item, and the rest are replaced by a new instance that is
						// registered in the shared list.
						byte kindOri = msg.getDataInput().readByte();
						short itemId = msg.getDataInput().readShort();
						int value = 0;
						if (kindOri == 1) {
							short quantity = msg.getDataInput().readShort();
							Item item2 = Potion.getPotion(itemId);
							if (item2.isSpecial) {
								item.kind = 4;
								item.amount = quantity;
								item.spriteId = item2.spriteId;
								item.altSpriteId = item2.altSpriteId;
							} else {
								// Reassigning item drops the Item made at the top of the loop, so
								// the registered Potion itself goes into the gift list.
								item = new Potion((byte) 4, itemId, (short) 0,
										false);
								item.amount = quantity;
								Potion.potions.add(item);
							}
						} else if (kindOri == 2) {
							item.kind = 3;
							Item item3 = Item2.getById(itemId);
							if (item3.isSpecial) {
								item.kind = 3;
								item.spriteId = item3.spriteId;
								item.altSpriteId = item3.altSpriteId;
							} else {
								item = new Item2((byte) 3, itemId, (short) 0);
								Item2.itemCatalog.add(item);
							}
						} else if (kindOri == 0) {
							byte kindOri2 = msg.getDataInput().readByte();
							value = msg.getDataInput().readInt();

							item.kind = 5;
							item.valueText = TextUtil.formatNumber(value);
							if (kindOri2 == 0) {
								item.spriteId = 13;
							} else if (kindOri2 == 1) {
								item.spriteId = 68;
							} else if (kindOri2 == 2) {
								item.spriteId = 15;
							}

						} else if (kindOri == 3) {
							short quantity = msg.getDataInput().readShort();
							// Kind 3 looks up the cache by the id's decimal text, so id 42 uses
							// key "42". On a miss the quantity has still been read, which keeps
							// the stream aligned, but the item stays at its defaults.
							Item item2 = (Book) Item.cacheC
									.get(new StringBuffer().append(itemId)
											.toString());

							if (item2 != null) {
								item.kind = 6;
								item.amount = quantity;
								item.spriteId = item2.spriteId;
								item.altSpriteId = item2.altSpriteId;
							}
						}
					}
					// The extra per-item byte exists only above state 8, so state exactly 8 uses
					// the newer order without it. A zero byte counts toward count.
					if (GameMidlet.state > 8) {
						item.reqStrength = msg.getDataInput().readByte();
						if (item.reqStrength == 0) {
							count++;
						}
					}
					new StringBuffer(String.valueOf(i)).append(
							"  it.expire = ").append(item.reqStrength).append(
							"  ").append(maxCount).toString();

					tempItemList.add(item);
				}
				boolean b = false;
				// Example: maxCount 3 and two items with a zero byte gives count 2, so b is true.
				// Three or more zero bytes give false. At or below state 8 count stays 0, so b is
				// true whenever maxCount is positive.
				if (count < maxCount) {
					b = true;
				}
				
				byte curStotal = 0;
				byte numUITotal = 0;
				// The two totals follow the item list only above state 8. Otherwise zeros are
				// passed.
				if (GameMidlet.state > 8) {
					curStotal = msg.getDataInput().readByte();
					numUITotal = msg.getDataInput().readByte();
				}
				GameScreen2.giftPanel.setGifts(tempItemList, b, curStotal, numUITotal);
			} else if (rewardType == 1) {
				GameScreen2.showText("nhanquahangngay");
			} else if (rewardType == 3) {
				GameScreen2
						.showText("nhanquahangngay_nhanlai");
				// Type 3 adds three bytes after the header: the bag index, a button value and a
				// third byte, all passed on unchanged.
				byte id = msg.getDataInput().readByte();
				byte button = msg.getDataInput().readByte();
				byte w2 = msg.getDataInput().readByte();
				new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ")
						.append(id).toString();
				// The scan clears reqStrength only on the non-null bag item at index id. An id
				// outside the bag matches nothing.
				for (int i = 0; i < ItemBag.items.size(); i++) {
					Item item2 = (Item) ItemBag.items.get(i);
					if (item2 != null && i == id) {
						item2.reqStrength = 0;
					}
				}
				// The panel is told about the repeat claim only when the count limit is positive.
				if (0 < maxCount) {
					GameScreen2.giftPanel.setReceivedAgain(true, button, w2);
				}
				new StringBuffer("---id:").append(id).append(":").append(
						maxCount).append(":").append(isReceived).toString();
			}
			// A non-zero received byte means true. This call runs after every reward type,
			// including types with no branch above.
			boolean b = true;
			if (isReceived == 0){
				b = false;
			}
			GameScreen2.giftPanel.setReceived(b, maxCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns before reading anything when the status panel is missing, so in that case the old
	 * entries are also kept. Otherwise it replaces the whole entry list, switches to tab 1, hands
	 * the list to menu slot 4 and pushes the next refresh 5000 past the current time.
	 */
	private static void readColorNames(Message msg) {
		try {
			final ChatManager chatManager = GameScreen.statusPanel;
			if (chatManager == null) {
				return;
			}

			final byte entryCount = msg.getDataInput().readByte();
			// The entries are cleared before the count is used, so a count of zero or a negative
			// count leaves an empty list.
			chatManager.entries.clear();

			for (int i = 0; i < entryCount; ++i) {
				// Per entry: id int, name UTF, colour count byte, colour id int, duration short.
				final int nickNameId = msg.getDataInput().readInt();
				final String nickName = msg.getDataInput().readUTF();
				final ChatEntry nickname = new ChatEntry(nickNameId);
				final byte numColor = msg.getDataInput().readByte();
				final int idColor = msg.getDataInput().readInt();
				final short time = msg.getDataInput().readShort();
				new StringBuffer("----color_name:").append(nickName).append(
						":").append(idColor).append(":").append(time)
						.toString();
				final int idColor2 = idColor;
				final byte numColor2 = numColor;
				final String nickName2 = nickName;
				final ChatEntry chatEntry = nickname;
				final short time2 = time;
				chatEntry.name = nickName2;
				chatEntry.colorCount = numColor2;
				chatEntry.colorId = idColor2;
				chatEntry.duration = time2;
				chatManager.entries.add(nickname);
			}

			GameScreen.statusPanel.setTab((byte) 1);

			if (GameScreen.statusPanel != null
					&& GameScreen.statusPanel.entries != null) {
				GameScreen4.menu.setList(4, GameScreen.statusPanel.entries);
			}
			// Set on every successful pass, so each packet restarts the refresh wait.
			GameScreen.nextRefreshTime = 5000L + GameScreen2.currentTime;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-command 0 updates one resource tile on an entity, 1 delivers map data for a cached
	 * level, and 2 removes a tile. Any other value reads nothing more. A return inside an inner
	 * try still leaves the whole method.
	 */
	public final void readResourcePacket(Message msg) {
		try {
			final byte cmd = msg.getDataInput().readByte();
			if (cmd == 0) {

				Message msg2 = msg;
				try {
					byte cmd2 = msg2.getDataInput().readByte();
					int resID = msg2.getDataInput().readInt();
					GameEntity res = GameEntity.find(resID, cmd2);
					if (res == null) {
						return;
					}
					// After the entity lookup: tile id short, health int and damage byte, passed
					// on as read.
					short tileID = msg2.getDataInput().readShort();
					int healthPoint = msg2.getDataInput().readInt();
					byte damage = msg2.getDataInput().readByte();

					res.updateResource(tileID, healthPoint, damage);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (cmd == 1) {

				Message msg3 = msg;
				try {
					// The map id is read unsigned, giving 0 to 255, and becomes the decimal cache
					// key. A value of 12 looks up "12".
					short reqMap = (short) msg3.getDataInput().readUnsignedByte();
					short lengthData = msg3.getDataInput().readShort();
					byte[] data = null;
					// A length of zero or less leaves data null and reads no payload bytes.
					if (lengthData > 0) {
						data = new byte[lengthData];
						msg3.getDataInput().read(data);
					}
					LevelData map = (LevelData) ColorParser.cache.get(new StringBuffer().append(reqMap).toString());
					// Parse the map data only once per cached level
					if (map != null && !map.loaded) {
						ColorParser cmap = new ColorParser();
						cmap.parse(data);
						map.objects = cmap.objects;
						map.spriteSets = cmap.spriteSets;
						map.width = cmap.width;
						map.height = cmap.height;
						map.attributes = cmap.attributes;
						map.collision = cmap.collision;
						map.layers = cmap.layers;
						map.loaded = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (cmd == 2) {

				Message msg4 = msg;
				try {
					byte cmd4 = msg4.getDataInput().readByte();
					int resID4 = msg4.getDataInput().readInt();
					GameEntity res4 = GameEntity.find(resID4, cmd4);
					if (res4 == null) {
						return;
					}
					// Removal needs only the tile id; nothing more is read after it.
					short tileID = msg4.getDataInput().readShort();

					res4.removeResource(tileID);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-command 0 reports an upgrade outcome, 1 reports a split into one equipment item plus
	 * potions, and 2 opens the upgrade screen over the refreshed inventory. Results reach the
	 * panel only while the upgrade screen is current and its panel mode matches: 8 for upgrades, 9
	 * for splits.
	 */
	public final void readUpgradePacket(Message msg) {
		try {
			byte act = msg.getDataInput().readByte();
			if (act == 0) {

				byte act2 = msg.getDataInput().readByte();
				short itemId = -1;
				PosInfo[] storeData = null;
				ItemRecord[] setData = null;
				PosInfo[] refineData = null;
				// Only status 0 carries an item. Its layout is id short, then three lists each
				// prefixed by a count byte: id byte with short value, three shorts per set entry,
				// and id byte with level byte and short value.
				if (act2 == 0) {
					itemId = msg.getDataInput().readShort();
					byte lenRin = msg.getDataInput().readByte();
					storeData = new PosInfo[lenRin];
					for (int i = 0; i < lenRin; i++) {
						byte id = msg.getDataInput().readByte();
						short d = msg.getDataInput().readShort();
						PosInfo at = new PosInfo(id, d);
						storeData[i] = at;
					}
					byte lenS = msg.getDataInput().readByte();
					setData = new ItemRecord[lenS];
					for (int i = 0; i < lenS; i++) {
						short s = msg.getDataInput().readShort();
						short min = msg.getDataInput().readShort();
						short max = msg.getDataInput().readShort();
						ItemRecord set = new ItemRecord(s, min, max);
						setData[i] = set;
					}
					byte lenR = msg.getDataInput().readByte();
					refineData = new PosInfo[lenR];
					for (int i = 0; i < lenR; i++) {
						byte id = msg.getDataInput().readByte();
						byte level = msg.getDataInput().readByte();
						short value = msg.getDataInput().readShort();
						PosInfo r = new PosInfo(id, level, value);
						refineData[i] = r;
					}
				}
				Potion item = null;
				// itemId stays -1 for any non-zero status, and a negative id from the wire has the
				// same effect, so the panel then gets a null item.
				if (itemId >= 0) {
					Item item2 = Potion.getPotion(itemId);
					// Special catalog entries are rebuilt from the catalog's display fields plus
					// the full info text. Others become a plain Potion added to the shared potion
					// list. The first stats value is fixed at 1 here.
					if (item2.isSpecial) {
						item = new Potion((byte) 4, itemId, (short) 0);
						item.setDetails(item2.spriteId, item2.valueText, item2.enchant,
								item2.notes, item2.description, item2.category,
								item2.setBonus, item2.fee, item2.cooldown,
								item2.altSpriteId);
						item.setStats((short) 1, item2.minAttack,
								item2.maxAttack, item2.value, (byte) 0, "");
						item.setAttributes(storeData, setData, refineData);
						item.addFullInfo(item2.description, storeData, setData,
								refineData);
					} else {
						item = new Potion((byte) 4, itemId, (short) 0,
								false);
						item.setStats((short) 1, item2.minAttack,
								item2.maxAttack, item2.value, (byte) 0, "");
						item.setAttributes(storeData, setData, refineData);
						Potion.potions.add(item);
					}
				}
				new StringBuffer("--up:").append(act2).append(":")
						.append(itemId).toString();
				if (GameScreen2.currentScreen == GameScreen2.upgradeScreen
						&& GameScreen2.upgradeScreen.panel.mode == 8) {
					GameScreen2.upgradeScreen.panel
							.onUpgradeResult(act2, item);
				}

			} else if (act == 1) {

				// The equipment item is decoded first, so the potion count byte comes after it in
				// the stream.
				Item2 item3 = readEquipDrop(msg, false, false, false);

				ItemList potionDrops = new ItemList();

				byte lenRin2 = msg.getDataInput().readByte();
				for (int i = 0; i < lenRin2; i++) {
					short itemId = msg.getDataInput().readShort();
					byte lenRin = msg.getDataInput().readByte();
					PosInfo[] storeData = new PosInfo[lenRin];
					for (int i2 = 0; i2 < lenRin; i2++) {
						byte id = msg.getDataInput().readByte();
						short d = msg.getDataInput().readShort();
						PosInfo at = new PosInfo(id, d);
						storeData[i2] = at;
					}
					byte lenS = msg.getDataInput().readByte();
					ItemRecord[] setData = new ItemRecord[lenS];
					for (int i2 = 0; i2 < lenS; i2++) {
						short s = msg.getDataInput().readShort();
						short min = msg.getDataInput().readShort();
						short max = msg.getDataInput().readShort();
						ItemRecord set = new ItemRecord(s, min, max);
						setData[i2] = set;
					}
					byte lenR = msg.getDataInput().readByte();
					PosInfo[] refineData = new PosInfo[lenR];
					for (int i2 = 0; i2 < lenR; i2++) {
						byte id = msg.getDataInput().readByte();
						byte level = msg.getDataInput().readByte();
						short value = msg.getDataInput().readShort();
						PosInfo r = new PosInfo(id, level, value);
						refineData[i2] = r;
					}
					// Each potion ends with an expire short, which takes the place of the fixed 1
					// used for single upgrade results.
					short expire = msg.getDataInput().readShort();

					Item item2 = Potion.getPotion(itemId);
					Potion item = null;
					if (item2.isSpecial) {
						item = new Potion((byte) 4, itemId, (short) 0);
						item.setDetails(item2.spriteId, item2.valueText, item2.enchant,
								item2.notes, item2.description, item2.category,
								item2.setBonus, item2.fee,
								item2.cooldown, item2.altSpriteId);
						item.setStats(expire, item2.minAttack, item2.maxAttack,
								item2.value, (byte) 0, "");
						item.setAttributes(storeData, setData, refineData);
						item.addFullInfo(item2.description, storeData, setData,
								refineData);
					} else {
						item = new Potion((byte) 4, itemId, (short) 0,
								false);
						item.setStats(expire, item2.minAttack, item2.maxAttack,
								item2.value, (byte) 0, "");
						item.setAttributes(storeData, setData, refineData);
						Potion.potions.add(item);
					}

					// Both branches add the built Potion, so the split result keeps the stream's
					// order and count.
					potionDrops.add(item);
				}

				if (GameScreen2.currentScreen == GameScreen2.upgradeScreen
						&& GameScreen2.upgradeScreen.panel.mode == 9) {
					GameScreen2.upgradeScreen.panel
							.onSplitResult(item3, potionDrops);
				}
			} else if (act == 2) {

				final ItemList ibag = new ItemList("Readmess tach dakham");
				// The refresh runs before the copy, so the screen receives the updated contents.
				GameScreen2.inventory.refresh();
				ibag.addAll(GameScreen2.inventory);

				GameScreen2.upgradeScreen.setItems(ibag);
				GameScreen2.upgradeScreen.selectedIndex = 0;
				// The screen's back target is the main screen, and the selection starts at the
				// first item.
				GameScreen2.upgradeScreen.setPreviousScreen(GameScreen2.mainScreen);

				GameScreen3.setState((byte) 1);
				GameScreen2.upgradeScreen.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Chat line layout: type byte, avatar short, sender id int, sender name UTF unless the id is
	 * -1, content UTF and a timestamp long. General lines are added directly, and action lines
	 * also carry a list of attached items.
	 */
	private static void readItemData(Message msg) {
		try {
			byte type = msg.getDataInput().readByte();
			final short ava = msg.getDataInput().readShort();
			final int idBoss = msg.getDataInput().readInt();
			String name = "";
			int xxll = 0;
			// An id of -1 marks a line sent by the system rather than a player
			if (idBoss == -1) {
				name = Strings.systemName;
				xxll = 6;
			} else {
				name = msg.getDataInput().readUTF();
			}
			String content = msg.getDataInput().readUTF();
			// Subtracting the server offset turns the server's timestamp into the client's own
			// clock.
			final long time = msg.getDataInput().readLong() - GameScreen2.serverTimeOffset;
			if (type == ChatLine.typeGeneral) {
				ChatLine.addEntries(ava, Player.chatSystem, type, idBoss,
						name, content, time, ListPopup.contentWidth,
						xxll, 0, -12698050);
			} else if (type == ChatLine.typeAction) {
				// Attached items use the same kind layouts as gift items, but no per-item byte
				// follows even above state 8.
				byte numberA = msg.getDataInput().readByte();
				ItemList itemList = new ItemList();
				for (int i = 0; i < numberA; i++) {
					Item item = new Item();
					if (GameMidlet.state < 8) {
						short itemId = msg.getDataInput().readShort();
						byte kindOri = msg.getDataInput().readByte();
						int value = 0;
						if (kindOri == 1) {
							short quantity = msg.getDataInput().readShort();
							item.kind = 4;
							item.amount = quantity;
							item.spriteId = itemId;
						} else if (kindOri == 2) {
							item.kind = 3;
							item.spriteId = itemId;
						} else if (kindOri == 0) {
							byte kindOri2 = msg.getDataInput().readByte();
							value = msg.getDataInput().readInt();
							item.kind = 5;
							item.valueText = TextUtil.formatNumber(value);
							if (kindOri2 == 0) {
								item.spriteId = 13;
							} else if (kindOri2 == 1) {
								item.spriteId = 68;
							} else if (kindOri2 == 2) {
								item.spriteId = 15;
							}
						} else if (kindOri == 3) {
							short quantity = msg.getDataInput().readShort();
							item.kind = 6;
							item.amount = quantity;
							item.spriteId = itemId;
						}
					} else {
						byte kindOri = msg.getDataInput().readByte();
						final short itemId = msg.getDataInput().readShort();
						int value = 0;
						if (kindOri == 1) {
							short quantity = msg.getDataInput().readShort();
							Item item2 = Potion
									.getPotion(itemId);
							if (item2.isSpecial) {
								item.kind = 4;
								item.amount = quantity;
								item.spriteId = item2.spriteId;
								item.altSpriteId = item2.altSpriteId;
							} else {
								item = new Potion((byte) 4,
										itemId, (short) 0, false);
								item.amount = quantity;
								Potion.potions.add(item);
							}
						} else if (kindOri == 2) {
							item.kind = 3;
							Item item3 = Item2
									.getById(itemId);
							if (item3.isSpecial) {
								item.kind = 3;
								item.spriteId = item3.spriteId;
								item.altSpriteId = item3.altSpriteId;
							} else {
								item = new Item2((byte) 3,
										itemId, (short) 0);
								Item2.itemCatalog.add(item);
							}
						} else if (kindOri == 0) {
							byte kindOri2 = msg.getDataInput().readByte();
							value = msg.getDataInput().readInt();

							item.kind = 5;
							item.valueText = TextUtil.formatNumber(value);

							if (kindOri2 == 0) {
								item.spriteId = 13;
							} else if (kindOri2 == 1) {
								item.spriteId = 68;
							} else if (kindOri2 == 2) {
								item.spriteId = 15;
							}

						} else if (kindOri == 3) {
							short quantity = msg.getDataInput().readShort();
							// On a cache miss the quantity has already been read, so the
							// attachment stays a default Item and the stream stays aligned.
							Item item2 = (Book) Item.cacheC
									.get(new StringBuffer().append(itemId)
											.toString());
							if (item2 != null) {
								item.kind = 6;
								item.amount = quantity;
								item.spriteId = item2.spriteId;
								item.altSpriteId = item2.altSpriteId;
							}
						}
					}
					itemList.add(item);
				}
				// The same sender, time, width and colour arguments are passed as for general
				// lines, plus the decoded item list.
				ChatLine.addEntriesWithButtons(ava, Player.chatSystem, type,
						itemList, idBoss, name, content, time,
						ListPopup.contentWidth, xxll, 0, -12698050);
			}
			// Runs for every line type, including types that added nothing.
			GameScreen2.chatPanel.refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

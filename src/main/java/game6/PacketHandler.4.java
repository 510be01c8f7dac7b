/*
 * Turns server packets into the player's item lists and into item drops in the world. applyUpdate
 * reads a state byte, then rebuilds, adds, replaces or removes entries in the list that
 * listForType picks, using readItemEntry, readDropEquip, readShopItem and readEquipItem to parse
 * each entry. Each reader builds its item from a template, or queues a bare item when the
 * template's equipped flag is false. readDropItemUpdate either spawns a drop through readDropItem
 * or makes an existing drop chase a target. Every reader consumes fields in a fixed order, so a
 * change to the order or to the widths must match the sender exactly.
 */
package game6;

import game.com.team.sttt.GameMidlet;

// Reads item, quest and equipment entries from incoming packets, applies them to the player's lists,
// and reads dropped items and their updates.
public final class PacketHandler extends HudRenderer {

	private static short lastId;

	public static byte kind;

	private static byte lastStateFlag;

	// Handles item update packets of different subtypes (full list, single item, removal).
	public final void applyUpdate(ByteStream bs, byte tp) {
		// The state byte picks the branch: 0 replaces whole lists, 1 adds or replaces one entry, 2
		// removes one. Any other value changes no list, but the chest menu step and the
		// needsReload flag below still run.
		try {
			byte state = 0;
			state = bs.inputStream().readByte();

			// The first two ints mean different things by list type: for tp 1 they become
			// bonusMdef and bonusDef, for any other tp bonusVit and bonusInt. For tp 0 a third
			// int, bonusFlee, follows them on the wire.
			if (state == 0) {
				int vit = bs.inputStream().readInt();
				int intel = bs.inputStream().readInt();

				if (tp != 1) {
					if (tp == 0) {
						Player.bonusFlee = bs.inputStream().readInt();
					}
					Player.bonusVit = vit;
					Player.bonusInt = intel;
					// The chest (tp 4) carries no equipped-item block. The count is a signed byte,
					// and each entry's loop index is passed as its slot index.
					if (tp != 4) {
						byte qtdItens = (byte) bs.inputStream().readByte();
						Player.equipList.clear();
						for (int i = 0; i < qtdItens; i++) {
							Item2 newItemEq = readEquipItem(bs, i, true, true);
							Player.equipList.add(newItemEq);
						}
					}
				} else {
					Player.bonusMdef = vit;
					Player.bonusDef = intel;
				}
				// The list is cleared once here. Potions, equipment and quest items are then all
				// appended to that same list, in the order of the three sections below.
				listForType(tp).clear();

				// A null entry is skipped, but its bytes were already read, so the next entry
				// still starts in the right place.
				short qtdListHtoW = bs.inputStream().readShort();
				for (int i = 0; i < qtdListHtoW; i++) {
					Potion newItem = readItemEntry(bs, false, false, tp, true);
					if (newItem == null) {
						continue;
					}

					listForType(tp).add(newItem);

					if (tp == 0) {
						Player.swapAutoItem(newItem);
					}
				}

				short qtdListEq = bs.inputStream().readShort();
				for (int i = 0; i < qtdListEq; i++) {
					Item2 newItemEq = readDropEquip(bs, false, false, true);
					if (newItemEq == null) {
						continue;
					}

					listForType(tp).add(newItemEq);
				}
				// Quest items are sent for every list type except the chest.
				if (tp != 4) {
					short qtdList3 = bs.inputStream().readShort();
					for (int i = 0; i < qtdList3; i++) {
						QuestItem newItem3 = readShopItem(bs);
						if (newItem3 == null) {
							continue;
						}
						listForType(tp).add(newItem3);
					}
				}

				// Fashion items come only for list types other than clan (1) and chest (4).
				if (tp != 1 && tp != 4) {
					byte qtdItensFash = (byte) bs.inputStream().readByte();
					Player.fashionList.clear();
					for (int i = 0; i < qtdItensFash; i++) {
						Item2 newItemEq = readEquipItem(bs, i, true, true);
						Player.fashionList.add(newItemEq);
					}
				}
			} else if (state == 1) {
				// typeAdd picks the entry kind: 1 potion, 2 equipment, 3 quest item. Other values
				// read nothing more.
				byte typeAdd = (byte) bs.inputStream().readByte();
				if (typeAdd == 1) {
					Potion newItem = readItemEntry(bs, false, true, tp, true);
					if (newItem == null) {
						return;
					}

					// A potion with the same kind (4), typeId and subId is overwritten at its
					// current index, so its position in the list is kept. Only a potion with no
					// match is appended.
					Item existing = Item.findItem((byte) 4, newItem.typeId, newItem.subId, listForType(tp));
					if (existing == null) {
						listForType(tp).add(newItem);
					} else {
						listForType(tp).set(newItem, listForType(tp).indexOf(existing));
					}

					if (tp == 0) {
						Player.swapAutoItem(newItem);
					}
				} else if (typeAdd == 2) {
					Item2 newItem = readDropEquip(bs, false, false, true);
					if (newItem == null) {
						return;
					}
					// Equipment is matched on kind 3 and subId alone, unlike the potion and quest
					// lookups, which also compare typeId.
					Item2 existing = (Item2) Item.findItemByTypeAndSub((byte) 3, newItem.subId, listForType(tp));
					if (existing == null) {
						listForType(tp).add(newItem);
					} else {
						listForType(tp).set(newItem, listForType(tp).indexOf(existing));
					}
				} else if (typeAdd == 3) {
					QuestItem newItem = readShopItem(bs);
					if (newItem == null) {
						return;
					}
					Item existing = Item.findItem((byte) 6, newItem.typeId, newItem.subId, listForType(tp));
					if (existing == null) {
						listForType(tp).add(newItem);
					} else {
						listForType(tp).set(newItem, listForType(tp).indexOf(existing));
					}
				}
			} else if (state == 2) {
				// The byte after the id is read only to move the stream past it. encodeKind maps
				// the wire type to an item kind, and a negative result means nothing is removed.
				byte type = (byte) bs.inputStream().readByte();
				short _id = (short) bs.inputStream().readShort();
				bs.inputStream().readByte();
				byte itemType;
				if ((itemType = Item.encodeKind(type)) >= 0) {
					Item.removeItems(itemType, _id, listForType(tp), tp);
				}
			}

			// After a full chest list arrives, the NPC menu is rebuilt: worldTab in mode 4 and
			// mainTab in mode 5, shown over loginScreen. The inner catch keeps a UI failure from
			// skipping needsReload below.
			if (tp == 4) {
				try {
					if (state == 0) {
						VectorList tabsNpc = new VectorList("Readmess shopnpc2");
						GameCanvas.worldTab.reset();
						tabsNpc.add(GameCanvas.worldTab);
						((InventoryTab) GameCanvas.worldTab).tabMode = 4;
						GameCanvas.mainTab.reset();
						tabsNpc.add(GameCanvas.mainTab);
						((InventoryTab) GameCanvas.mainTab).tabMode = 5;
						GameCanvas.menuTabB.setTabs(tabsNpc);
						GameCanvas.menuTabB.tabIndex = 0;

						GameCanvas.menuTabB.open(GameCanvas.loginScreen);
						MenuScreen2.setState((byte) 0);
						GameCanvas.menuTabB.resetTimer();
						if (GameCanvas.worldTab != null) {
							GameCanvas.worldTab.resetTimer();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			TabScreen.needsReload = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Resolves the appropriate item list for the given update type.
	private static VectorList listForType(byte tp) {
		// Only tp 1 (clan) and tp 4 (chest) have their own lists. Every other value, including 0
		// and 3, falls through to the main inventory.
		if (tp == 1) {
			return Player.clanInventory;
		}
		if (tp == 4) {
			return Player.chest;
		}
		return Player.inventory;
	}

	// Parses a shop/quest item update packet into a QuestItem.
	private static QuestItem readShopItem(ByteStream bs) {
		QuestItem newItem = null;
		try {
			// Reads three shorts: index, template id and quantity. The template is looked up by
			// the decimal text of its id, so id 15 is looked up as "15". An unknown id returns
			// null after the three shorts are consumed.
			short index2 = bs.inputStream().readShort();
			short typeId = bs.inputStream().readShort();
			short qtyQuest = bs.inputStream().readShort();
			QuestItem itemBase3 = (QuestItem) Item.pool3.lookup(typeId + "");
			if (itemBase3 == null) {
				return null;
			}
			// Builds a kind-6 item that takes every field from the template except the quantity,
			// which comes from the packet.
			newItem = new QuestItem((byte) 6, typeId, index2);
			newItem.setQuestData(itemBase3.imageId, itemBase3.name, itemBase3.bonus, itemBase3.flavorText, itemBase3.info,
					itemBase3.slot, qtyQuest, itemBase3.minValue, itemBase3.maxValue);
			newItem.addWrappedText(itemBase3.info, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newItem;
	}

	// Lê um item potion/consumível do pacote de rede
	private static Potion readItemEntry(ByteStream bs, boolean shop, boolean dragon, byte tp,
			boolean nome) {
		// Shop entries send id, price and coin. Owned entries send server id, id, quantity and an
		// equip byte, except for tp 3, where equip is fixed at 0 and no byte is read. A negative
		// id ends the entry, and null is returned.
		Potion newItem = null;
		try {
			short _idSvr = -1;
			short _id = 0;
			short qty = 0;
			int price = 0;
			int coin = 0;
			int sellPrice = 0;
			byte equip = 1;
			if (shop) {
				_id = (short) bs.inputStream().readShort();
				price = (int) bs.inputStream().readInt();
				coin = (int) bs.inputStream().readInt();
			} else {
				_idSvr = (short) bs.inputStream().readShort();
				_id = (short) bs.inputStream().readShort();
				qty = (short) bs.inputStream().readShort();
				if (tp == 3) {
					equip = 0;
				} else {
					equip = (byte) bs.inputStream().readByte();
				}
			}
			if (_id >= 0) {
				// Each of the three arrays is preceded by a one-byte count. A stat is a type byte
				// and a short, a bonus is three shorts, and an effect is two bytes and a short.
				ActorSpec[] stat = new ActorSpec[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < stat.length; i++) {
					byte typeStat = (byte) bs.inputStream().readByte();
					short valStat = (short) bs.inputStream().readShort();
					stat[i] = new ActorSpec(typeStat, valStat);
				}
				EntryDef[] bonus = new EntryDef[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < bonus.length; i++) {
					short id = (short) bs.inputStream().readShort();
					short per = (short) bs.inputStream().readShort();
					short totalVal = (short) bs.inputStream().readShort();
					bonus[i] = new EntryDef(id, per, totalVal);
				}
				ActorSpec[] effect = new ActorSpec[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < effect.length; i++) {
					byte typeEffect = (byte) bs.inputStream().readByte();
					byte subTypeEffect = (byte) bs.inputStream().readByte();
					short valEffect = (short) bs.inputStream().readShort();
					effect[i] = new ActorSpec(typeEffect, subTypeEffect, valEffect);
				}
				if (!shop) {
					sellPrice = (int) bs.inputStream().readInt();
				}
				// In dragon mode one extra byte follows the sell price. It is read and dropped.
				if (dragon) {
					bs.inputStream().readByte();
				}
				String desc = "";
				if (nome) {
					// The description is read only when nome is set and GameMidlet.sessionCount is
					// above 6. A failed read leaves it empty and does not abort the entry.
					try {
						if (GameMidlet.sessionCount > 6) {
							desc = (String) bs.inputStream().readUTF();
						}
					} catch (Exception e) {
						// the description is optional
					}
				}

				Item provItem = Potion.getPotion(_id);

				// When the template's equipped flag is set, its display fields and full
				// description are copied. Otherwise the potion keeps only the packet values and is
				// added to Potion.potionList.
				if (provItem.equipped) {
					newItem = new Potion((byte) 4, _id, _idSvr);
					newItem.setDetails(provItem.imageId, provItem.name, provItem.bonus, provItem.flavorText, provItem.info,
							provItem.slot, provItem.charges, provItem.bonusTwo, provItem.exp, provItem.altImageId);
					newItem.setStats(qty, price, coin, sellPrice, equip, desc);
					newItem.simpleTitle = shop;
					newItem.setLists(stat, bonus, effect);
					newItem.addFullDescription(provItem.info, stat, bonus, effect);
				} else {
					newItem = new Potion((byte) 4, _id, _idSvr, shop);
					newItem.setStats(qty, price, coin, sellPrice, equip, desc);
					newItem.setLists(stat, bonus, effect);

					Potion.potionList.add(newItem);
				}

				// In the main inventory, every quick slot holding an item of the same type and
				// typeId is pointed at the new object, and its HUD button is rebound. Without this
				// the slots would keep showing the replaced instance.
				if (tp == 0) {
					Item newItemAux = newItem;
					for (int i = 0; i < Player.quickSlots.length; i++) {
						if (Player.quickSlots[i].item != null
								&& Player.quickSlots[i].item.type == newItemAux.type
								&& Player.quickSlots[i].item.typeId == newItemAux.typeId) {
							Player.quickSlots[i].setItem(newItemAux);
							GameHud.slotButtons[i].bind(Player.quickSlots[i]);
							newItemAux.dirty = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newItem;
	}

	// Lê um equipamento do pacote de rede
	private Item2 readEquipItem(ByteStream bs, int ind, boolean guild, boolean nomeReadmess) {
		// Equipped-item entries have no server id or prices. After the three arrays come four
		// bytes in fixed order: enchant type, sockets, enchant count and failed-enchant count.
		Item2 newItem = null;
		try {
			short _id = (short) bs.inputStream().readShort();
			if (_id >= 0) {

				ActorSpec[] stat = new ActorSpec[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < stat.length; i++) {
					byte typeStat = (byte) bs.inputStream().readByte();
					short valStat = (short) bs.inputStream().readShort();
					stat[i] = new ActorSpec(typeStat, valStat);
				}
				EntryDef[] bonus = new EntryDef[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < bonus.length; i++) {
					short id = (short) bs.inputStream().readShort();
					short per = (short) bs.inputStream().readShort();
					short totalVal = (short) bs.inputStream().readShort();
					bonus[i] = new EntryDef(id, per, totalVal);
				}
				ActorSpec[] effect = new ActorSpec[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < effect.length; i++) {
					byte typeEffect = (byte) bs.inputStream().readByte();
					byte subTypeEffect = (byte) bs.inputStream().readByte();
					short valEffect = (short) bs.inputStream().readShort();
					effect[i] = new ActorSpec(typeEffect, subTypeEffect, valEffect);
				}
				byte tpenc = (byte) bs.inputStream().readByte();
				byte socketsenc = (byte) bs.inputStream().readByte();
				byte qtd_enchanted = (byte) bs.inputStream().readByte();
				byte qtd_enchant_fails = (byte) bs.inputStream().readByte();
				String desc = "";
				if (nomeReadmess) {
					try {
						if (GameMidlet.sessionCount > 6) {
							desc = (String) bs.inputStream().readUTF();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				Item provItem = Item2.forId(_id);

				// The slot index serves as the item's sub id. It is then mapped to a display slot
				// in extra, where 0 becomes 2, 1 becomes 1, 2 becomes 3, 3 becomes 0, 4 to 7 stay
				// the same, and any other index becomes -1.
				if (provItem.equipped) {
					newItem = new Item2((byte) 3, _id, (short) ind);
					newItem.setInfo(provItem.imageId, provItem.name, provItem.info, provItem.weight, provItem.bonus,
							provItem.category, provItem.iconId, provItem.durability, provItem.kind);
					newItem.setStats(provItem.minValue, provItem.maxValue, provItem.price, tpenc, socketsenc,
							qtd_enchanted, qtd_enchant_fails, desc);
					newItem.setLists(stat, bonus, effect);
					newItem.addDescription(stat, bonus, effect);
				} else {
					newItem = new Item2((byte) 3, _id, (short) ind);
					newItem.setStats(0, 0, 0, tpenc, socketsenc, qtd_enchanted, qtd_enchant_fails, desc);
					newItem.setLists(stat, bonus, effect);

					Item2.pendingItems.add(newItem);
				}

				// maps the equipment slot index to the item's display slot
				newItem.extra = ind == 0 ? (short) 2
						: ind == 1 ? (short) 1
								: ind == 2 ? (short) 3
										: ind == 3 ? (short) 0
												: ind == 4 ? (short) 4 : ind == 5 ? (short) 5
														: ind == 6 ? (short) 6
																: ind == 7 ? (short) 7 : (short) -1;

				// Only when the guild flag is set, the template's kind is 2 and the player has a
				// guild, the guild level is set from the template's iconId. This can happen even
				// when the template's equipped flag is false.
				if (guild && provItem.kind == 2 && GameScreen.player != null
						&& GameScreen.player.guild != null) {
					MenuData guild2 = GameScreen.player.guild;
					byte nivel = provItem.iconId;
					guild2.level = nivel;
				}
			}
		} catch (Exception e) {
			new StringBuffer("Err readUpdateItemEquip:").append(newItem != null ? newItem.name : null).toString();
			e.printStackTrace();
		}
		return newItem;
	}

	// Lê equipamento dropável (equip) do pacote de rede
	private static Item2 readDropEquip(ByteStream bs, boolean shop, boolean dragon, boolean nome) {
		// Shop entries send id, price and coin, while owned entries send server id and id. The
		// enchant block differs as well: owned entries send enchant type, sell price int, sockets,
		// enchant count and fail count, while shop entries send only enchant type, sockets and
		// enchant count.
		Item2 newItem = null;
		try {
			short _idSvr = -1;
			short _id = 0;
			int price = 0;
			int coin = 0;
			int sellPrice = 0;
			if (shop) {
				_id = (short) bs.inputStream().readShort();
				price = (int) bs.inputStream().readInt();
				coin = (int) bs.inputStream().readInt();
			} else {
				_idSvr = (short) bs.inputStream().readShort();
				_id = (short) bs.inputStream().readShort();
			}
			if (_id >= 0) {
				ActorSpec[] stat = new ActorSpec[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < stat.length; i++) {
					byte typeStat = (byte) bs.inputStream().readByte();
					short valStat = (short) bs.inputStream().readShort();
					stat[i] = new ActorSpec(typeStat, valStat);
				}
				EntryDef[] bonus = new EntryDef[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < bonus.length; i++) {
					short id = (short) bs.inputStream().readShort();
					short per = (short) bs.inputStream().readShort();
					short totalVal = (short) bs.inputStream().readShort();
					bonus[i] = new EntryDef(id, per, totalVal);
				}
				ActorSpec[] effect = new ActorSpec[(byte) bs.inputStream().readByte()];
				for (int i = 0; i < effect.length; i++) {
					byte typeEffect = (byte) bs.inputStream().readByte();
					byte subTypeEffect = (byte) bs.inputStream().readByte();
					short valEffect = (short) bs.inputStream().readShort();
					effect[i] = new ActorSpec(typeEffect, subTypeEffect, valEffect);
				}
				byte tpenc = 0;
				byte socketsenc = 0;
				byte qtd_enchanted = 0;
				byte qtd_enchant_fails = 0;
				if (!shop) {
					tpenc = (byte) bs.inputStream().readByte();
					sellPrice = (int) bs.inputStream().readInt();
					socketsenc = (byte) bs.inputStream().readByte();
					qtd_enchanted = (byte) bs.inputStream().readByte();
					qtd_enchant_fails = (byte) bs.inputStream().readByte();
				} else {
					tpenc = (byte) bs.inputStream().readByte();
					socketsenc = (byte) bs.inputStream().readByte();
					qtd_enchanted = (byte) bs.inputStream().readByte();
				}
				short[] upgrades = null;
				if (dragon) {
					// In dragon mode a comma-separated string of shorts follows. Any empty part is
					// left as 0, so parts "4", "", "7" give {4, 0, 7}.
					String[] parts = MathUtil.split((String) bs.inputStream().readUTF(), ",", 0);
					upgrades = new short[parts.length];
					for (int i = 0; i < parts.length; i++) {
						if (!parts[i].equals("")) {
							upgrades[i] = Short.parseShort(parts[i]);
						}
					}
				}

				String desc = "";
				if (nome) {
					try {
						if (GameMidlet.sessionCount > 6) {
							desc = (String) bs.inputStream().readUTF();
						}
					} catch (Exception e) {
						// the description is optional
					}
				}

				Item provItem = Item2.forId(_id);

				if (provItem.equipped) {
					newItem = new Item2((byte) 3, _id, _idSvr);
					newItem.setInfo(provItem.imageId, provItem.name, provItem.info, provItem.weight, provItem.bonus,
							provItem.category, provItem.iconId, provItem.durability, provItem.kind);
					newItem.setStats(price, coin, sellPrice, tpenc, socketsenc, qtd_enchanted, qtd_enchant_fails, desc);
					newItem.setLists(stat, bonus, effect);
					newItem.addDescription(stat, bonus, effect);
				} else {
					newItem = new Item2((byte) 3, _id, _idSvr);
					newItem.setStats(price, coin, sellPrice, tpenc, socketsenc, qtd_enchanted, qtd_enchant_fails, desc);
					newItem.setLists(stat, bonus, effect);

					Item2.pendingItems.add(newItem);
				}
				// Upgrade ids are attached only when at least six values were parsed. A shorter
				// list is read and then dropped.
				if (dragon && upgrades.length >= 6) {
					newItem.upgradeIds = upgrades;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newItem;
	}

	// Trata uma atualização de drop de item (chão/monstro)
	public final void readDropItemUpdate(ByteStream bs) {
		// tp 0 spawns a new drop at the position of its dropper, taken from the packet. tp 1 makes
		// an existing drop start chasing, and any other value is ignored.
		try {
			byte tp = 0;
			tp = (byte) bs.inputStream().readByte();
			Actor2 item;
			if (tp == 0) {
				short index2 = (short) bs.inputStream().readShort();
				item = readDropItem(bs, index2, -1, -1, true);
				GameScreen.addEntity(item);
				return;
			}
			if (tp == 1) {
				short index3 = (short) bs.inputStream().readShort();
				byte ordId3 = (byte) bs.inputStream().readByte();
				int id3 = bs.inputStream().readInt();
				// The wire kind goes through encodeKind before the lookup, as in the removal
				// branch of applyUpdate.
				ordId3 = Item.encodeKind(ordId3);
				item = (Actor2) Actor.findById(index3, ordId3);
				if (item == null) {
					return;
				}
				// A target id of -1 means the drop chases without a bound target. If the id is
				// given but no kind-0 actor has it, the method returns before chasing is set.
				if (id3 != -1) {

					Actor target;
					if ((target = Actor.findById(id3, (byte) 0)) == null) {
						return;
					}

					item.boundTarget = target;
					item.stun(-10);
				}
				item.chasing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Lê dados de um item dropado no mundo do pacote de rede
	private static Actor2 readDropItem(ByteStream bs, short index, int x, int y, boolean mine) {
		Actor2 newItem = null;
		try {
			// _param is the drop category passed to Actor2: 6 quest, 5 coin, 4 potion, 3
			// equipment. It stays 0 when the template is missing or typeDrop has any other value.
			byte typeDrop = (byte) bs.inputStream().readByte();

			short _id = (short) bs.inputStream().readShort();
			byte dressType = 0;
			int _param = 0;
			String label = "";
			short imgFull = 0;
			short imgAlt = 0;
			byte kindParam = -1;

			if (typeDrop == 3) {
				QuestItem item = (QuestItem) Item.pool3.lookup(_id + "");
				if (item != null) {
					_param = 6;
					label = item.name;
					imgFull = item.imageId;
					imgAlt = item.altImageId;
				}
			} else if (typeDrop == 0) {
				// For a coin drop the id itself is shown as the label text. The following byte
				// picks the icon, and a coin type other than 0, 1 or 2 leaves the image at 0.
				_param = 5;
				label = _id + "";

				byte tpCoin = (byte) bs.inputStream().readByte();
				if (tpCoin == 0) {
					imgFull = 69;
				} else if (tpCoin == 1) {
					imgFull = 68;
				} else if (tpCoin == 2) {
					imgFull = 209;
				}
			} else if (typeDrop == 1) {
				Item item = Potion.getPotion(_id);
				if (item.equipped) {
					_param = 4;
					label = item.name;
					imgFull = item.imageId;
					imgAlt = item.altImageId;
				} else {
					Potion potion = new Potion((byte) 4, _id, (short) 0, false);
					Potion.potionList.add(potion);
				}
			} else if (typeDrop == 2) {
				Item item = Item2.forId(_id);
				if (item.equipped) {
					_param = 3;
					label = item.name;
					imgFull = item.imageId;
					dressType = item.iconId;
					kindParam = item.kind;
					imgAlt = item.altImageId;
				} else {
					Item2 equip = new Item2((byte) 3, _id, (short) 0);
					Item2.pendingItems.add(equip);
				}
				// Remaps the template's iconId into a dress type: 2 becomes 0, 5 becomes 1, 3
				// becomes 2, and anything else, including the unset 0 of a queued template,
				// becomes -1.
				if (dressType == 2) {
					dressType = 0;
				} else if (dressType == 5) {
					dressType = 1;
				} else if (dressType == 3) {
					dressType = 2;
				} else {
					dressType = -1;
				}
			}

			int posX = 0;
			int posY = 0;
			// Position is taken from the actor named by the second id and its kind byte, or else
			// from the kind-0 actor named by the first id. When neither is found it stays at 0,0.
			if (mine) {
				int hero_id = bs.inputStream().readInt();
				byte tpHero = (byte) bs.inputStream().readByte();
				int tmp2 = bs.inputStream().readInt();
				Actor ia;
				if ((ia = Actor.findById(tmp2, tpHero)) != null) {
					posX = ia.posX;
					posY = ia.posY;
					// An actor of kind 7 with body type 9 is given stance 2 as it drops the item.
					if (tpHero == 7 && ia.bodyType == 9) {
						ia.setStance(2);
					}
				} else if ((ia = Actor.findById(hero_id, (byte) 0)) != null) {
					posX = ia.posX;
					posY = ia.posY;
				}
			}
			newItem = new Actor2((byte) _param, index, label, posX, posY, x, y, imgFull, kindParam, dressType, imgAlt);

		} catch (Exception e) {
			// Any read failure ends here, and null is returned.
			new StringBuffer("readItem_Drop ").append(e.toString()).toString();
		}
		return newItem;
	}

}

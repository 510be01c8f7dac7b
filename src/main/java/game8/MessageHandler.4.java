/*
 * Decodes server messages that keep the player's item lists and ground drops in sync. applyUpdate
 * reads a mode byte and then rebuilds a whole list, inserts or replaces one item, or removes
 * items, always in the list that listFor picks from the context byte. The read helpers each parse
 * one item record from the shared DataStream in a fixed field order, and each must consume exactly
 * what the sender wrote or every later read shifts. applyDrop either builds a drop entity through
 * readDropItem or makes an existing enemy follow a target. Exceptions are caught and printed, so a
 * malformed message can leave a list half rebuilt.
 */
package game8;

import com.team.sttt2.GameMidlet;

public final class MessageHandler extends HudRenderer {
	
	private int classId;

	{
		classId = 15;
	}
	
	private static short lastItemId;
	public static byte lastType;
	private static byte flagSet;
	
	/**
	 * The first byte picks the mode: 0 is a full sync of potions, equipment and quest items in
	 * that order; 1 upserts one item whose kind is given by a second byte; 2 removes by group and
	 * id. Context 1 stores the two header ints in bonusG/bonusF; every other context stores them
	 * in bonusC/bonusB.
	 */
	public final void applyUpdate(DataStream msg, byte b)
	{
		/**
		 * b selects the target list, see listFor
		 */
		int bC, bB;
		try
		{
			byte b1;
			if ((b1 = msg.getDataInput().readByte()) == 0)
			{
				// Both ints are read before branching on b, so the stream position after them is
				// the same for every context.
				bC = msg.getDataInput().readInt();
				bB = msg.getDataInput().readInt();
				{
					if (b != 1)
					{
						if (b == 0)
						{
							// Only context 0 carries a third int, so bonusK is read only there.
							Player.bonusK = msg.getDataInput().readInt();
						}
						Player.bonusC = bC;
						Player.bonusB = bB;
						// The chest context (4) has no worn-equipment block; other non-clan
						// contexts read a count byte and that many equipment entries.
						if (b != 4)
						{
							byte b2 = msg.getDataInput().readByte();
							Player.equipment.clear();
							for (int b4 = 0; b4 < b2; b4++)
							{
								// The loop index is passed as the equipment position, which
								// readEquip turns into slotIndex; for example, position 0 becomes
								// slot 2.
								Item2 Item2_1 = readEquip(msg, b4, true /* addEquip */, true);
								Player.equipment.add(Item2_1);
							}
						}
					}
					else
					{
						Player.bonusG = bC;
						Player.bonusF = bB;
					}
				}
				// The list is cleared before refilling, so anything the server leaves out of a
				// full sync is dropped.
				listFor(b).clear();
				short s = msg.getDataInput().readShort();
				for (int i1 = 0; i1 < s; i1++)
				{
					Potion Potion;
					// A null result (negative instance id or a parse error) is skipped, and the
					// loop still advances by one entry.
					if ((Potion = readItemCopy(msg, false, false, b, true)) != null)
					{
						listFor(b).add(Potion);
						if (b == 0)
						{
							// Only the main inventory context refreshes the player's potion state.
							Player.updatePotion(Potion);
						}
					}
				}
				short s2 = msg.getDataInput().readShort();
				for (int k2 = 0; k2 < s2; k2++)
				{
					Item2 Item_ = readEquipDrop(msg, false, false, true);
					if (Item_ != null)
					{
						listFor(b).add(Item_);
					}
				}
                // Chest syncs carry no quest-item block, so the count short is not read for
                // context 4.
                if(b!=4)
                { 
                	short s3 = msg.getDataInput().readShort();
				
				for (int l3 = 0; l3 < s3; l3++)
				{
					QuestItem _it;
					if ((_it = readItemRef(msg)) != null)
					{
						listFor(b).add(_it);
					}
				} 
				}
                
                // Fashion items are resent only for contexts other than clan (1) and chest (4).
                if (b != 1 && b != 4)
				{
					byte b6 = msg.getDataInput().readByte();
					Player.fashion.clear();
					for (int b8 = 0; b8 < b6; b8++)
					{
						Item2 Item2_2 = readEquip(msg, b8, true /* addEquip */, true);
						Player.fashion.add(Item2_2);
					}
				}
			}
			else if (b1 == 1)
			{
				byte b9;
				if ((b9 = msg.getDataInput().readByte()) == 1)
				{
					Item _it1;
					// Unlike the full-sync format, hasExtraByte is true here, so one trailing byte
					// per potion is read and discarded.
					if ((_it1 = readItemCopy(msg, false, true, b, true)) == null)
					{
						return;
					}
					Item t;
					// Matching uses kind 4 plus template and instance id; a match is replaced at
					// its current index so list order is kept, otherwise the item is appended.
					if ((t = Item.findItem((byte) 4, _it1.templateId,
							_it1.instanceId, listFor(b))) == null)
					{
						listFor(b).add(_it1);
					}
					else
					{
						listFor(b).set(_it1, listFor(b).indexOf(t));
					}
					if (b == 0)
					{
						Player.updatePotion(_it1);
					}
				}
				else if (b9 == 2)
				{
					Item _it2;
					if ((_it2 = readEquipDrop(msg, false, false, true)) == null)
					{
						return;
					}
					Item2 ditem2;
					// Equipment is matched by instance id alone under kind 3.
					if ((ditem2 = (Item2) Item.findByType(
							(byte) 3, _it2.instanceId, listFor(b))) == null)
					{
						listFor(b).add(_it2);
					}
					else
					{
						listFor(b).set(_it2, listFor(b).indexOf(ditem2));
					}
				}
				else if (b9 == 3)
				{
					QuestItem _it3;
					if ((_it3 = readItemRef(msg)) == null)
					{
						return;
					}
					Item t1;
					// Quest items are matched as kind 6 by template and instance id, the same way
					// as potions.
					if ((t1 = Item.findItem((byte) 6, _it3.templateId,
							_it3.instanceId, listFor(b))) == null)
					{
						listFor(b).add(_it3);
					}
					else
					{
						listFor(b).set(_it3, listFor(b).indexOf(t1));
					}
				}
			}
			else if (b1 == 2)
			{
				// Group byte and item id; the group is translated into an item kind below.
				byte b13 = msg.getDataInput().readByte();
				short s6 = msg.getDataInput().readShort();
				// unused byte
				msg.getDataInput().readByte();
				// A negative kind means the group has no mapping, and nothing is removed.
				byte b11 = Item.mapGroupToKind(b13);
				if (b11 >= 0)
				{
					Item.removeMatching(b11, s6, listFor(b), b);
				}
			}
			// Only a full chest sync (context 4, mode 0) rebuilds the chest screen; errors there
			// are caught locally so the refresh flag below is still set.
			if (b == 4)
			{
				try
				{
					if (b1 == 0)
					{
						// Panels ab and Z are cleared, tagged with tabs 4 and 5, and installed as
						// W's buttons; W's rows are then reset to 0, J is added, and the timers
						// restart after the state switch.
						ItemList _list = new ItemList(
								"Readmess shopnpc2");
						GameScreen2.ab.clear();
						_list.add(GameScreen2.ab);
						GameScreen2.ab.tab = (byte) 4;
						GameScreen2.Z.clear();
						_list.add(GameScreen2.Z);
						GameScreen2.Z.tab = (byte) 5;
						GameScreen2.W.setButtons(_list);
						GameScreen2.W.rows = 0;
						GameScreen2.W.add(GameScreen2.J);
						GameScreen3.setCurrentState((byte) 0);
						GameScreen2.W.resetTimer();
						if (GameScreen2.ab != null)
							GameScreen2.ab.resetTimer();
					}
				}
				catch (Exception err)
				{
					err.printStackTrace();
				}
			}
			// Reached only if parsing did not throw; an earlier exception jumps to the outer catch
			// and the tab screen is not flagged.
			TabScreen.needsUpdate = true;
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}
	
	/**
	 * Context 1 selects the clan inventory and 4 the chest; every other value, including 0, 2 and
	 * 3, selects the main inventory.
	 */
	private static ItemList listFor(byte b)
	{
		if (b == 1)
		{
			return Player.clanInventory;
		}
		if (b == 4)
		{
			return Player.chest;
		}
		return Player.inventory;
	}
	
	/**
	 * All three shorts are read before the cache lookup, so the stream stays aligned even when
	 * null is returned. The cache key is the instance id as a decimal string (instance 42 looks up
	 * "42"), and the wire count replaces the cached one. The result is null on a cache miss or an
	 * exception.
	 */
	private static QuestItem readItemRef(DataStream msg)
	{
		QuestItem Item = null;
		try
		{
			short itemId = msg.getDataInput().readShort();
			short instId = msg.getDataInput().readShort();
			short count = msg.getDataInput().readShort();
			Item cached;
			if ((cached = (QuestItem) Item.cacheC.lookup(new StringBuffer()
					.append(instId).toString())) == null)
			{
				return null;
			}
			Item = new QuestItem((byte) 6, instId, itemId);
			Item.setQuestData(cached.spriteId, cached.name, cached.enchant,
					cached.notes, cached.description, cached.category, count,
					cached.minAttack, cached.maxAttack);
			Item.addDescription(cached.description, false);
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		return Item;
	}
	
	/**
	 * Simple mode reads an instance short and two ints. Full mode reads template, instance and
	 * count shorts and then an enchant byte, except that ctx 3 forces enchant 0 without reading
	 * it.
	 */
	private static Potion readItemCopy(DataStream msg,
			boolean simpleMode, boolean hasExtraByte, byte ctx, boolean withOwner)
	{
		Potion Item1 = null;
		try
		{
			short itemId = -1;
			short count = 0;
			int usedCount = 0;
			int maxVal = 0;
			int minVal = 0;
			byte enchant = 1;
			short instId;
			if (simpleMode)
			{
				instId = msg.getDataInput().readShort();
				usedCount = msg.getDataInput().readInt();
				maxVal = msg.getDataInput().readInt();
			}
			else
			{
				itemId = msg.getDataInput().readShort();
				instId = msg.getDataInput().readShort();
				count = msg.getDataInput().readShort();
				if (ctx == 3)
				{
					enchant = 0;
				}
				else
				{
					enchant = msg.getDataInput().readByte();
				}
			}
			// A negative instance id means no body follows, and null is returned after the header
			// only.
			if (instId >= 0)
			{
				// Each array count is a signed byte; a count above 127 reads as negative, the
				// array allocation throws, and the method returns null.
				byte nAtt = msg.getDataInput().readByte();
				PosInfo[] att = new PosInfo[nAtt];
				for (int i = 0; i < nAtt; i++)
				{
					byte type = msg.getDataInput().readByte();
					short value = msg.getDataInput().readShort();
					att[i] = new PosInfo(type, value);
				}
				int nS = ((int) msg.getDataInput().readByte());
				ItemRecord[] s = new ItemRecord[nS];
				for (int j = 0; j < nS; j++)
				{
					short amount = msg.getDataInput().readShort();
					short rareId = msg.getDataInput().readShort();
					short sval = msg.getDataInput().readShort();
					s[j] = new ItemRecord(amount, rareId, sval);
				}
				int nE = ((int) msg.getDataInput().readByte());
				PosInfo[] e = new PosInfo[nE];
				for (int k = 0; k < nE; k++)
				{
					byte etype = msg.getDataInput().readByte();
					byte eNo = msg.getDataInput().readByte();
					short evalue = msg.getDataInput().readShort();
					e[k] = new PosInfo(etype, eNo, evalue);
				}
				// The trailing int is present only in full mode.
				if (!simpleMode)
				{
					minVal = msg.getDataInput().readInt();
				}
				if (hasExtraByte)
				{
					msg.getDataInput().readByte();
				}
				String oname = "";
				if (withOwner)
				{
					try
					{
						// The owner name is on the wire only when GameMidlet.state exceeds 6; a
						// failed read is ignored and leaves the name empty.
						if (GameMidlet.state > 6)
							oname = msg
									.getDataInput().readUTF();
					}
					catch (Exception err)
					{
					}
				}
				Item proto;
				// A prototype marked isSpecial supplies display details and full info; otherwise a
				// bare potion is built and registered in Potion.potions.
				if ((proto = Potion.getPotion(instId)).isSpecial)
				{
					Item1 = new Potion((byte) 4, instId,
							itemId);
					Item1.setDetails(proto.spriteId, proto.name,
							proto.enchant, proto.notes,
							proto.description, proto.category,
							proto.power, proto.fee, proto.cooldown,
							proto.altSpriteId);
					Item1.setStats(count, usedCount, maxVal,
							minVal, enchant, oname);
					Item1.simpleMode = simpleMode;
					Item1.setAttributes(att, s, e);
					Item1.addFullInfo(proto.description, att, s, e);
				}
				else
				{
					Item1 = new Potion((byte) 4, instId,
							itemId, simpleMode);
					Item1.setStats(count, usedCount, maxVal,
							minVal, enchant, oname);
					Item1.setAttributes(att, s, e);
					Potion.potions.add(Item1);
				}
				// In the main inventory, any quick slot holding an item of the same kind and
				// template is pointed at the new object and its button is rebound; for example, a
				// slot holding kind 4, template 12 receives the fresh potion.
				if (ctx == 0)
				{
					Item t = Item1;
					for (int i = 0; i < Player.quickSlots.length; i++)
					{
						if (Player.quickSlots[i].item != null
								&& Player.quickSlots[i].item
										.kind == t.kind
								&& Player.quickSlots[i].item.templateId == t.templateId)
						{
							Player.quickSlots[i].setItem(t);
							GameScreen.slotButtons[i]
									.bind(Player.quickSlots[i]);
							t.needsRefresh = true;
						}
					}
				}
				return Item1;
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		return Item1;
	}
	
	/**
	 * A negative template id means an empty slot, and null is returned. The same three arrays
	 * follow, then four bytes: temp, dur, addEnchant and flag. The instance id comes from the
	 * position argument, not from the wire.
	 */
	private Item2 readEquip(DataStream msg, int eqpId,
			boolean addEquip, boolean withOwner)
	{
		Item2 Item = null;
		try
		{
			short tempId = msg.getDataInput().readShort();
			if (tempId >= 0)
			{
				byte nAtt;
				PosInfo[] att = new PosInfo[ nAtt = msg
						.getDataInput().readByte()];
				for (int i = 0; i < nAtt; i++)
				{
					byte type = msg.getDataInput().readByte();
					short value = msg.getDataInput().readShort();
					att[i] = new PosInfo(type, value);
				}
				int nS ;
				ItemRecord[] s = new ItemRecord[ nS = ((int) msg
						.getDataInput().readByte())];
				for (int j = 0; j < nS; j++)
				{
					short count = msg.getDataInput().readShort();
					short key = msg.getDataInput().readShort();
					short val = msg.getDataInput().readShort();
					s[j] = new ItemRecord(count, key, val);
				}
				byte nE;
				PosInfo[] e = new PosInfo[ nE = msg
						.getDataInput().readByte()];
				for (int k = 0; k < nE; k++)
				{
					byte etype = msg.getDataInput().readByte();
					byte eNo = msg.getDataInput().readByte();
					short evalue = msg.getDataInput().readShort();
					e[k] = new PosInfo(etype, eNo, evalue);
				}
				byte temp = msg.getDataInput().readByte();
				byte dur = msg.getDataInput().readByte();
				byte addEnchant = msg.getDataInput().readByte();
				byte flag = msg.getDataInput().readByte();
				String oname = "";
				if (withOwner)
				{
					try
					{
						if (GameMidlet.state > 6)
							oname = msg
									.getDataInput().readUTF();
					}
					catch (Exception err)
					{
						err.printStackTrace();
					}
				}
				Item proto;
				if ((proto = Item2.getById(tempId)).isSpecial)
				{
					Item = new Item2((byte) 3, tempId,
							(short) eqpId);
					Item.setInfo(proto.spriteId, proto.name,
							proto.description, proto.equipSlot,
							proto.enchant, proto.tier, proto.imageId,
							proto.equipPower, proto.subtype);
					Item.setStats(proto.minAttack,
							proto.maxAttack, proto.value, temp,
							dur, addEnchant, flag, oname);
					Item.setAttributes(att, s, e);
					Item.addDetailInfo(att, s, e);
				}
				else
				{
					Item = new Item2((byte) 3, tempId,
							(short) eqpId);
					Item.setStats(0, 0, 0, temp, dur,
							addEnchant, flag, oname);
					Item.setAttributes(att, s, e);
					Item2.itemCatalog.add(Item);
				}
				// maps the equipment position to its slot index
				int eq = eqpId;
				// Positions 0 to 3 map to slots 2, 1, 3 and 0; positions 4 to 7 keep their number;
				// any other position gives -1.
				Item.slotIndex = eq == 0 ? (short) 2 :
						eq == 1 ? (short) 1 :
						eq == 2 ? (short) 3 :
						eq == 3 ? (short) 0 :
						eq == 4 ? (short) 4 :
						eq == 5 ? (short) 5 :
						eq == 6 ? (short) 6 :
						eq == 7	? (short) 7 : (short) -1 ;
				// Equipping an item whose prototype has subtype 2 copies the prototype's imageId
				// into the current clan's tier, even when the prototype is not special.
				if (addEquip)
				{
					if (proto.subtype == 2)
					{
						if (GameScreen4.game != null
								&& GameScreen4.game.clan != null)
						{
							Clan osd = GameScreen4.game.clan;
							osd.tier = proto.imageId;
						}
					}
				}
				return Item;
			}
		}
		catch (Exception err)
		{
			new StringBuffer().append("Err readUpdateItemEquip:")
					.append(Item.name).toString();
			err.printStackTrace();
		}
		return Item;
	}
	
	/**
	 * The header order differs by mode: simple mode is template short, count int, key int; full
	 * mode is instance short then template short. A negative template means no body follows.
	 */
	private static Item2 readEquipDrop(DataStream msg,
			boolean simpleMode, boolean skipslots, boolean withOwner)
	{
		Item2 Item = null;
		try
		{
			short tempId = -1;
			short instanceId = -1;
			int count = 0;
			int key = 0;
			int usedCount = 0;
			byte temp = 0;
			byte dur = 0;
			byte add = 0;
			byte addEnchant = 0;
			if (simpleMode)
			{
				tempId = msg.getDataInput().readShort();
				count = msg.getDataInput().readInt();
				key = msg.getDataInput().readInt();
			}
			else
			{
				instanceId = msg.getDataInput().readShort();
				tempId = msg.getDataInput().readShort();
			}
			if (tempId >= 0)
			{
				byte nA;
				PosInfo[] att = new PosInfo[ nA = msg
						.getDataInput().readByte()];
				for (int i = 0; i < nA; i++)
				{
					byte type = msg.getDataInput().readByte();
					short value = msg.getDataInput().readShort();
					att[i] = new PosInfo(type, value);
				}
				int ns;
				ItemRecord[] s = new ItemRecord[ ns = ((int) msg
						.getDataInput().readByte())];
				for (int j = 0; j < ns; j++)
				{
					short count1 = msg.getDataInput().readShort();
					short key1 = msg.getDataInput().readShort();
					short val1 = msg.getDataInput().readShort();
					s[j] = new ItemRecord(count1, key1, val1);
				}
				byte ne;
				PosInfo[] e = new PosInfo[ ne = msg
						.getDataInput().readByte()];
				for (int k = 0; k < ne; k++)
				{
					byte etype = msg.getDataInput().readByte();
					byte eNo = msg.getDataInput().readByte();
					short evalue = msg.getDataInput().readShort();
					e[k] = new PosInfo(etype, eNo, evalue);
				}
				// The tail differs as well: simple mode reads three bytes, while full mode inserts
				// a usedCount int after temp and adds an addEnchant byte.
				if (simpleMode)
				{
					temp = msg.getDataInput().readByte();
					dur = msg.getDataInput().readByte();
					add = msg.getDataInput().readByte();
				}
				else
				{
					temp = msg.getDataInput().readByte();
					usedCount = msg.getDataInput().readInt();
					dur = msg.getDataInput().readByte();
					add = msg.getDataInput().readByte();
					addEnchant = msg.getDataInput().readByte();
				}
				String[] namesStr = null;
				short[] names = null;
				if (skipslots)
				{
					// The slot list is one comma-separated string; each non-empty piece is parsed
					// as a short and empty pieces stay 0.
					namesStr = MathUtil.split(msg.getDataInput().readUTF(),
							",", 0);
					names = new short[namesStr.length];
					for (int i = 0; i < namesStr.length; i++)
					{
						if (!namesStr[i].equals(""))
						{
							names[i] = Short.parseShort(namesStr[i]);
						}
					}
				}
				String oname = "";
				if (withOwner)
				{
					try
					{
						if (GameMidlet.state > 6)
							oname = msg
									.getDataInput().readUTF();
					}
					catch (Exception err)
					{
					}
				}
				Item proto;
				if ((proto = Item2.getById(tempId)).isSpecial)
				{
					Item = new Item2((byte) 3, tempId,
							instanceId);
					Item.setInfo(proto.spriteId, proto.name,
							proto.description, proto.equipSlot,
							proto.enchant, proto.tier, proto.imageId,
							proto.equipPower, proto.subtype);
					Item.setStats(count, key, usedCount, temp,
							dur, add, addEnchant, oname);
					Item.setAttributes(att, s, e);
					Item.addDetailInfo(att, s, e);
				}
				else
				{
					Item = new Item2((byte) 3, tempId,
							instanceId);
					Item.setStats(count, key, usedCount, temp,
							dur, add, addEnchant, oname);
					Item.setAttributes(att, s, e);
					Item2.itemCatalog.add(Item);
				}
				if (skipslots)
				{
					// The parsed ids are stored only if there are at least six of them; shorter
					// lists are read and dropped.
					if (names.length >= 6)
					{
						Item.slotIds = names;
					}
				}
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		return Item;
	}
	
	/**
	 * Type 0 creates a new drop, passing its instance id with direction and side -1, and adds it
	 * to GameScreen4. Type 1 looks up an existing enemy by instance and mapped kind and makes it
	 * follow the entity whose kind-0 id follows, unless that id is -1. Either failed lookup
	 * returns early without setting flagged.
	 */
	public final void applyDrop(DataStream msg)
	{
		try
		{
			Enemy Item1 = null;
			byte posType = msg.getDataInput().readByte();
			if (posType == 0)
			{
				short instanceId = msg.getDataInput().readShort();
				Item1 = readDropItem(msg, instanceId, -1, -1,
						true);
				GameScreen4.addEnemy(Item1);
			}
			else if (posType == 1)
			{
				short instanceId = msg.getDataInput().readShort();
				byte type = msg.getDataInput().readByte();
				int followRaw = msg.getDataInput().readInt();
				Enemy Item_ = null;
				if ((Item_ = (Enemy) GameEntity.findEntity(instanceId,
						Item.mapGroupToKind(type))) == null)
				{
					return;
				}
				if (followRaw != -1)
				{
					GameEntity q = null;
					if ((q = GameEntity.findEntity(followRaw,
							(byte) 0)) == null)
					{
						return;
					}
					Item_.followTarget = q;
					Item_.resetPhase(-10);
				}
				Item_.flagged = true;
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}
	
	/**
	 * The first byte selects the source: 3 is a cached quest item, 0 a numeric amount shown as
	 * text, 1 a potion, and 2 equipment. Each sets a sprite index of 6, 5, 4 or 3. Non-special
	 * potions and equipment are only registered, and the sprite index stays 0.
	 */
	private static Enemy readDropItem(DataStream msg,
			short templateId, int direction, int side, boolean useEntities)
	{
		Enemy drop = null;
		try
		{
			byte s1 = msg.getDataInput().readByte();
			short s2 = msg.getDataInput().readShort();
			byte aux = 0;
			int code = 0;
			int spriteIndex = 0;
			String text = "";
			short spriteId = 0;
			short altSpriteId = 0;
			byte cat = -1;
			if (s1 == 3)
			{
				QuestItem q1;
				if ((q1 = (QuestItem) Item.cacheC
						.lookup(new StringBuffer().append(s2).toString())) != null)
				{
					spriteIndex = 6;
					text = q1.name;
					spriteId = q1.spriteId;
					altSpriteId = q1.altSpriteId;
				}
			}
			else if (s1 == 0)
			{
				spriteIndex = 5;
				text = new StringBuffer().append(s2).toString();
				byte rel = msg.getDataInput()
						.readByte();
				// The following byte chooses one of three fixed sprite ids; any other value leaves
				// spriteId at 0.
				if (rel == 0)
				{
					spriteId = 69;
				}
				else if (rel == 1)
				{
					spriteId = 68;
				}
				else if (rel == 2)
				{
					spriteId = 209;
				}
			}
			else if (s1 == 1)
			{
				Item proto;
				if ((proto = Potion.getPotion(s2)).isSpecial)
				{
					spriteIndex = 4;
					text = proto.name;
					spriteId = proto.spriteId;
					altSpriteId = proto.altSpriteId;
				}
				else
				{
					Potion Potion = new Potion((byte) 4,
							s2, (short) 0, false);
					Potion.potions.add(Potion);
				}
			}
			else if (s1 == 2)
			{
				Item proto;
				if ((proto = Item2.getById(s2)).isSpecial)
				{
					spriteIndex = 3;
					text = proto.name;
					spriteId = proto.spriteId;
					aux = proto.imageId;
					cat = proto.subtype;
					altSpriteId = proto.altSpriteId;
				}
				else
				{
					Item2 Item2 = new Item2((byte) 3,
							s2, (short) 0);
					Item2.itemCatalog.add(Item2);
				}
				// The equipment imageId becomes the drop code: 2 gives 0, 5 gives 1, 3 gives 2,
				// and anything else, including a non-special item whose aux stays 0, gives -1.
				if (aux == 2)
				{
					code = 0;
				}
				else if (aux == 5)
				{
					code = 1;
				}
				else if (aux == 3)
				{
					code = 2;
				}
				else
				{
					code = -1;
				}
			}
			int x = 0;
			int y = 0;
			// The position is taken from the entity with id s5 and kind s4, or else from the
			// kind-0 entity s3, or else it stays at 0,0. A kind-7 source with npcCode 9 also has
			// its state set to 2.
			if (useEntities)
			{
				int s3 = msg.getDataInput().readInt();
				byte s4 = msg.getDataInput().readByte();
				int s5 = msg.getDataInput().readInt();
				GameEntity gE1;
				if ((gE1 = GameEntity.findEntity(s5, s4)) != null)
				{
					x = gE1.posX;
					y = gE1.posY;
					if (s4 == 7 && gE1.npcCode == 9)
					{
						gE1.setStateCode(2);
					}
				}
				else
				{
					GameEntity gE2;
					if ((gE2 = GameEntity.findEntity(s3,
							(byte) 0)) != null)
					{
						x = gE2.posX;
						y = gE2.posY;
					}
				}
			}
			// If any read throws, the catch below only builds a string, and null is returned.
			drop = new Enemy((byte) spriteIndex,
					templateId, text, x, y, direction, side, spriteId,
					cat, (byte) code, altSpriteId);
		}
		catch (Exception err)
		{
			new StringBuffer().append("readItem_Drop ")
					.append(err.toString()).toString();
		}
		return drop;
	}
}

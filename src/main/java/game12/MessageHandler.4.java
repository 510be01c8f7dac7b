/*
 * Decodes server messages that rebuild or patch the player's item collections (inventory, clan
 * inventory, chest) and that place or update dropped-item sprites in the world. readUpdate reads a
 * mode byte first: 0 rebuilds the chosen list from a full snapshot, 1 adds or replaces one entry,
 * and 2 removes one. The private readers each take a fixed field order from the same ByteStream,
 * so each read must match the server's layout exactly, or every later field shifts. Each item is
 * filled from a base definition looked up by id. When that definition's equipped flag is false, a
 * bare item is built and queued in Potion.potionVector or EquipItem.donotItems instead.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

public final class MessageHandler extends Sidebar{
	private int inventoryPageLimit = 15;
	private static short serverShopVersion;
	
	public static byte repairLimit;
	
	private static byte shopNpcItem;
	
	/**
	 * Reads an update of positions, equipment, items, equip sets and quest items.
	 * @param messink
	 * @param msgType
	 * 1: clan list, 4: chest, otherwise the inventory
	 */
	public final void readUpdate(ByteStream messink, byte msgType)
	{
		// Any exception is printed and swallowed here, so a malformed full snapshot leaves the
		// target list holding only the entries read before the failure.
		try {
			byte mainType;
			// Mode 0 is a full snapshot, 1 adds or replaces one entry, and 2 removes one; any
			// other value reads nothing more but still reaches the chest-tab check and the dirty
			// flag below.
			if (( mainType =messink.input().readByte()) ==0) {
				

				// Both coordinates are read for every msgType so the stream stays aligned; clan
				// updates (1) store them as alt coordinates and all other types store them as
				// home.
				int posX = messink.input().readInt();
				int posY = messink.input().readInt();
				// Wire layout by msgType: 0 carries gold, equipment, items, sets, quest items and
				// fashion; 4 carries no gold, equipment, quest items or fashion; 1 carries no
				// gold, equipment or fashion.
				if(msgType != (byte) 1)
				{
					if(msgType == (byte) 0)
					{
						PlayerCharacter.gold = messink.input().readInt();
					}
					PlayerCharacter.homeX = posX;
					PlayerCharacter.homeY = posY;

					if(msgType != (byte) 4)
					{
						byte equiplenght = messink.input().readByte();

						// Cleared before refilling so the snapshot replaces the worn list; the
						// loop index is passed as the server slot, which readUpdateItemEquip
						// remaps to a local slot.
						PlayerCharacter.equipment.clear();
						for (int i = 0; i < equiplenght; i++) {
							
							EquipItem equipItem = readUpdateItemEquip(messink, i, true, true);
							PlayerCharacter.equipment.add(equipItem);
						}
					}
				}
				else
				{
					PlayerCharacter.altX = posX;
					PlayerCharacter.altY = posY;
				}
				
				// The target list is emptied once, then filled in three sections in wire order:
				// items, equip sets, quest items.
				selectItemList(msgType).clear();
				//item
				short itemlength = messink.input().readShort();
				for (int i = 0; i < itemlength; i++) {
				
					Potion itemAdd =readItem(messink, false, false, msgType, true);
					// A null result means a negative id (an empty entry with no further bytes) or
					// a read error, so nothing is added.
					if (itemAdd != null) {
						selectItemList(msgType).add(itemAdd);
						if(msgType ==(byte)0)
						{
							// Only the player's own inventory (msgType 0) rebinds auto-use items
							// to the newly built objects.
							PlayerCharacter.rebindAutoItem(itemAdd);
						}
					}
				}
				short setEquiplenght  = messink.input().readShort();
				for (int i = 0; i < setEquiplenght; i++) {
					
					Item itemAdd =readEquipItem(messink, false, false, true);
					if (itemAdd != null) {
						selectItemList(msgType).add(itemAdd);
					}
					
				}
				// the chest has no quest items
				if(msgType != (byte) 4)
				{
					// Quest items are stored in the same list as items and sets, not in a separate
					// one.
					short questlength  = messink.input().readShort();

					for (int i = 0; i < questlength; i++) {
						Item itemAdd = readShopItem(messink);
						if (itemAdd != null) {
							selectItemList(msgType).add(itemAdd);
						}
					}
				}
				
				// The fashion section follows only for types other than clan (1) and chest (4).
				if(msgType != (byte) 1 && msgType != 4)
				{
					//fashion
					byte fashionLength = messink.input().readByte();
					PlayerCharacter.fashion.clear();
					for (int i = 0; i < fashionLength; i++) {
						EquipItem equipItem = readUpdateItemEquip(messink, i, true, true);
						PlayerCharacter.fashion.add(equipItem);
					}
				}
			}
			else 
			{

				if(mainType == (byte) 1)
				{
					byte subType = messink.input().readByte();
					if (subType == (byte)1)// item
					{
						// isPurcharse is true here, so readItem also takes the extra byte that
						// only single-item adds carry.
						Item item = readItem(messink, false, true, msgType, true);
						if(item == null) return;
						// An existing type-4 entry with the same id and sub id is overwritten at
						// its index, so a repeated add never duplicates a stack; an unmatched item
						// is appended.
						Item setAlrayAdd = Item.findByTypeAndSub((byte) 4,item.itemId, item.itemSubId, selectItemList(msgType));
						if(setAlrayAdd == null)
							selectItemList(msgType).add(item);
						else 
						{
							selectItemList(msgType).set(item,selectItemList(msgType).indexOf(setAlrayAdd));
						}
						if(msgType ==(byte)0)
						{
							PlayerCharacter.rebindAutoItem(item);
						}
					}
					else if (subType == (byte)2)// equip set
					{
						Item item = readEquipItem(messink, false, false, true);
						if(item == null) return;
						// Sets are matched by type 3 and sub id only, unlike items and quest
						// items, which also compare itemId.
						EquipItem setAlrayAdd = (EquipItem) Item.findByType((byte) 3,item.itemSubId, selectItemList(msgType));
						if(setAlrayAdd == null)
							selectItemList(msgType).add(item);
						else 
						{
							selectItemList(msgType).set(item,selectItemList(msgType).indexOf(setAlrayAdd));
						}
					}
					else if (subType == (byte)3)// quest item
					{
						Item item = readShopItem(messink);
						if(item == null) return;
						// Quest items use type 6 for matching, the same type readShopItem gives
						// them.
						Item setAlrayAdd = Item.findByTypeAndSub((byte) 6,item.itemId, item.itemSubId, selectItemList(msgType));
						if(setAlrayAdd == null)
							selectItemList(msgType).add(item);
						else 
						{
							selectItemList(msgType).set(item,selectItemList(msgType).indexOf(setAlrayAdd));
						}
					}
				
				}
				else if (mainType == (byte)2)// remove
				{
					byte type = messink.input().readByte();
					short itemid = messink.input().readShort();
					byte isfalg = messink.input().readByte();
					// encodeKind maps the wire kind byte to a local item type; a negative result
					// means no mapping, and the removal is skipped.
					byte typeOfItem = Item.encodeKind(type);
					if(typeOfItem >= 0)
						Item.removeMatching(typeOfItem, itemid, selectItemList(msgType), msgType );
				}
			}
			
			// the chest opens its tabs after a full update
			if(msgType == (byte) 4)
			{
				try {
					// Only a full chest snapshot rebuilds the tab panel; single adds and removes
					// leave the open panel as it is.
					if(mainType == (byte)0)
					{
						// Both tabs are cleared and given types 4 and 5, then installed together,
						// with the first tab selected before switching back to
						// MainGameScreen.returnScreen.
						ItemList list = new ItemList("Readmess shopnpc2");
						MainGameScreen.firstTab.clearAll();
						list.addAll(MainGameScreen.firstTab);
						MainGameScreen.firstTab.tabType=  (byte) 4;

						MainGameScreen.secondTab.clearAll();
						list.addAll(MainGameScreen.secondTab);
						MainGameScreen.secondTab.tabType= (byte) 5;

						MainGameScreen.tabPanel.setTabs(list);
						MainGameScreen.tabPanel.selectedIndex = 0;
						MainGameScreen.tabPanel.switchTo(MainGameScreen.returnScreen);

						MainScreen.setStateIfCurrent((byte) 0);
						
						MainGameScreen.tabPanel.resetTimer();
						if(MainGameScreen.firstTab != null)
							MainGameScreen.firstTab.resetTimer();
					}
				} catch (Exception e) {
					// A failure while building the tabs is printed here so that TabScreen.dirty
					// below is still set.
					e.printStackTrace();
				}
			}
			// Set after every message that gets this far; the early returns on a null add skip it.
			TabScreen.dirty = true;
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

		// picks the item list that msgType refers to
		private static ItemList selectItemList( byte msgType) {
			// Only msgType 1 selects the clan list and only 4 the chest; every other value,
			// including 0 and 3, selects the inventory.
			ItemList ilt;
			if (msgType == (byte) 1)// clan
			{
				ilt = PlayerCharacter.clanInventory;
			} else if (msgType == (byte) 4)// chest
			{
				
				ilt = PlayerCharacter.chest;
			} else// inventory
			{
				ilt = PlayerCharacter.inventory;
			}
			return ilt;
		}
		
		/**
		 * Reads slot index, id and count, then looks the definition up in Item.poolC by the
		 * decimal text of the id (id 42 gives key "42"). It returns null when no definition
		 * exists. The quest item is built with type 6, the slot index and the received count, with
		 * all other fields copied from the definition.
		 */
		private  static QuestItem readShopItem( ByteStream messink) {
			QuestItem itemNew = null;
			try {
				
				short indexItem = messink.input().readShort();
				short itemId = messink.input().readShort();
				short count = messink.input().readShort();
				Item itemDef  = (QuestItem) Item.poolC.lookup(itemId+"");
				if (itemDef == null)
					return null;
				itemNew  = new QuestItem((byte) 6,itemId,indexItem);
				itemNew .init(itemDef.iconId, itemDef.name, itemDef.costId, itemDef.summary, itemDef.description, itemDef.category, count, itemDef.minDamage, itemDef.maxDamage);
				itemNew.addWrappedText(itemDef.description, false);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return itemNew;
		}

		
		/**
		 * Two header layouts: with addDurability, id, durability int and exp int follow, and the
		 * slot index stays -1; otherwise slot index, id, count and a level byte follow, except
		 * msgType 3, which sends no level and gets 0. A non-negative id is followed by three
		 * effect tables, a current-durability int (non-durability layout only), a byte when
		 * isPurcharse, and a string when packVersion is set and platformVersion is above 6.
		 */
		private static Potion readItem(ByteStream messink, boolean addDurability,
				 boolean isPurcharse, byte msgType, boolean packVersion) {
			Potion item = null;
			try {	
				short indexItem = -1;
				short itemId = 0;
				short count = 0;
				int currentDurbilty =0;
				int addExp =0;
				int durability = 0;
				byte level = 1;
				if (addDurability == true)
				{
					itemId = messink.input().readShort();
					durability = messink.input().readInt();
					addExp = messink.input().readInt();
				}
				else
				{
					indexItem = messink.input().readShort();
					itemId = messink.input().readShort();
					count = messink.input().readShort();
					
					if(msgType == (byte) 3)
					{
						level = 0;
					}
					else
					{
						level = messink.input().readByte();
					}
					
				}
				
				// A negative id marks an empty entry; no more bytes belong to it, and null is
				// returned.
				if (itemId >=0)
				{
					// Table entries are 3 bytes (rank, id), 6 bytes (three shorts) and 5 bytes
					// (rank, id, level); for example counts 2, 1 and 0 take 1+6+1+6+1 = 15 bytes.
					byte itemEffectLenghtb = messink.input().readByte();
					ItemInfo2[] itemEffect1 = new ItemInfo2[itemEffectLenghtb];
					for (int i = 0; i < itemEffectLenghtb; i++) {
						byte rank = messink.input().readByte();
						short id = messink.input().readShort();
						itemEffect1[i] = new ItemInfo2(rank, id);
					}
					byte itemEffectLenght = messink.input().readByte();
					ItemInfo[] itemEffect = new ItemInfo[itemEffectLenght];
					for (int i = 0; i < itemEffectLenght; i++) {
						short effectId = messink.input().readShort();
						short ratioEffect = messink.input().readShort();
						short ration2Effect = messink.input().readShort();
												
						itemEffect[i] = new ItemInfo(effectId, ratioEffect, ration2Effect);
					}
					byte itemEffectLenghtc = messink.input().readByte();
					ItemInfo2[] itemEffectRep = new ItemInfo2[itemEffectLenghtc];
					for (int i = 0; i < itemEffectLenghtc; i++) {
						byte rankRep = messink.input().readByte();
						short idRep = messink.input().readShort();
						short levelRep = messink.input().readShort();
						itemEffectRep[i] = new ItemInfo2(rankRep, idRep, levelRep);
					}
					
					if(addDurability == false)
					{
						currentDurbilty = messink.input().readInt();
					}
					
					String castCount = "";
					
					if( isPurcharse == true)
					{
						byte gemlenght = messink.input().readByte();
					}
					
					if (packVersion == true) {
						// A failed string read is swallowed and castCount stays empty; with
						// platformVersion 6 or lower, no string is read at all.
						try {
							if (GameMidlet.platformVersion>6)
							{
								castCount = messink.input().readUTF();
							}
						} catch (Exception e) {
						}
					}
					
					Item baseItem =Potion.get(itemId);
					
					// With a loaded definition, the potion copies the full base data and a
					// description; without one, it gets only the wire data and is queued in
					// potionVector.
					if (baseItem.equipped == true) {
						item  = new Potion((byte) 4,itemId,indexItem);
						item .setDetails( baseItem.iconId,  baseItem.name, baseItem.costId, baseItem.summary, baseItem.description, baseItem.category, baseItem.bonus,baseItem.weight, baseItem.sellPrice,baseItem.classId);	
						item.setUsageData(count,durability,addExp, currentDurbilty, level, castCount);
						item.flagged = addDurability;
						item.setTables(itemEffect1, itemEffect, itemEffectRep);
						item.addDescription(baseItem.description,itemEffect1, itemEffect, itemEffectRep);
					} else {
						item  = new Potion((byte) 4,itemId,indexItem,addDurability);
						item.setUsageData(count,durability,addExp, currentDurbilty, level, castCount);
						item.setTables(itemEffect1, itemEffect, itemEffectRep);
						Potion.potionVector.add(item);
					}
					// Inventory rebuilds replace item objects, so every quick slot whose item
					// matches the new item's itemType and itemId is pointed at it, and its HUD
					// view is rebound.
					if(msgType ==(byte)0)// rebind quick slots holding the same item
					{
						Item myItem = item;
						for (int i = 0; i < PlayerCharacter.quickSlots.length; i++) {
							if(PlayerCharacter.quickSlots[i].item != null)
							if(PlayerCharacter.quickSlots[i].item.itemType == myItem.itemType && 
									PlayerCharacter.quickSlots[i].item.itemId == myItem.itemId)
							{
								PlayerCharacter.quickSlots[i].assign(myItem);
								GameHudScreen.slotViews[i].bindItem(PlayerCharacter.quickSlots[i]);
						        myItem.dirty=true;

							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return item;
		}

		/**
		 * Reads a worn item, which has no slot index on the wire, so the caller's loop index is
		 * used. The three effect tables come first, then durability, exp level, attack speed and
		 * level bytes, then the optional string. The server slot is then remapped: 0 becomes 2, 1
		 * stays 1, 2 becomes 3, 3 becomes 0, 4 to 7 are kept, and any other value becomes -1.
		 */
		private EquipItem readUpdateItemEquip(ByteStream messink, int slotId, boolean isFew,
				 boolean packVersion) {
			EquipItem itemNew = null;
			try {

				short itemId = messink.input().readShort();
				if (itemId >= 0) {


					byte lenghtEffect = messink.input().readByte();
					ItemInfo2[] itemEffect = new ItemInfo2[lenghtEffect];
					for (int i = 0; i < lenghtEffect; i++) {
						byte rank = messink.input().readByte();
						short id = messink.input().readShort();
						itemEffect[i] = new ItemInfo2(rank, id);
					}
					byte lenghtEffect2 = messink.input().readByte();
					ItemInfo[] itemEffect2 = new ItemInfo[lenghtEffect2];
					for (int i = 0; i < lenghtEffect2; i++) {
						short effectId = messink.input().readShort();
						short ratioEffect = messink.input().readShort();
						short ration2Effect = messink.input().readShort();
						itemEffect2[i] = new ItemInfo(effectId, ratioEffect, ration2Effect);
					}
					byte lenghtRep = messink.input().readByte();
					ItemInfo2[] itemEffectRep = new ItemInfo2[lenghtRep];
					for (int i = 0; i < lenghtRep; i++) {
						byte rankRep = messink.input().readByte();
						short idRep = messink.input().readShort();
						short levelRep = messink.input().readShort();
						itemEffectRep[i] = new ItemInfo2(rankRep, idRep, levelRep);
					}

				
					byte durabilityP = messink.input().readByte();
					byte expLevel = messink.input().readByte();
					byte attackSpeed = messink.input().readByte();
					byte level = messink.input().readByte();
					
					String castCount = "";
					if (packVersion == true) {
						try {
							if (GameMidlet.platformVersion>6)
							{
								castCount = messink.input().readUTF();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				
					// The definition from forId decides the path: with equipped true the item gets
					// full base data and a set description, otherwise zeroed damage and price, and
					// it is queued in donotItems.
					Item  baseItem =EquipItem.forId( itemId);

					if(baseItem.equipped == true)
					{
						itemNew  = new EquipItem( (byte) 3,itemId,(short) slotId);
						itemNew .setBaseData(baseItem.iconId,baseItem.name, baseItem.description,  baseItem.tier, baseItem.costId, baseItem.subKind,  baseItem.slotIndex, baseItem.durability,  baseItem.equipType);
						itemNew .setExtraData( baseItem.minDamage,  baseItem.maxDamage,  baseItem.basePrice, durabilityP, expLevel,attackSpeed, level, castCount);
						itemNew .setTables(itemEffect, itemEffect2, itemEffectRep);
						itemNew .addSetDescription(itemEffect, itemEffect2, itemEffectRep);
					}
					else
					{
						itemNew  = new EquipItem( (byte) 3,itemId,(short) slotId);
						itemNew .setExtraData( 0,0,0, durabilityP, expLevel,attackSpeed, level, castCount);
						itemNew .setTables(itemEffect, itemEffect2, itemEffectRep);
						EquipItem.donotItems.add(itemNew);
					}
					// server slot order to local slot index
					if(slotId == 0)
						itemNew.slotId =2;
					else if(slotId == 1)
							itemNew.slotId =1;
						else if(slotId == 2)
							itemNew.slotId =3;
						else if(slotId == 3)
							itemNew.slotId =0;
						else if(slotId == 4)
							itemNew.slotId =4;
						else if(slotId == 5)
							itemNew.slotId =5;
						else if(slotId == 6)
							itemNew.slotId =6;
						else if(slotId == 7)
							itemNew.slotId =7;
						else 
							itemNew.slotId =-1;
					
					// Only when isFew is true, the base equip type is 2 and the main player record
					// exists does the record's classId take the base item's slotIndex.
					if(isFew && baseItem.equipType==(byte)2 && GameScreen.mainPlayer != null && GameScreen.mainPlayer.record != null)
						GameScreen.mainPlayer.record.classId = baseItem.slotIndex;
				}
			} catch (Exception e) {
				new StringBuffer("Err readUpdateItemEquip:").append(itemNew.name).toString();
				e.printStackTrace();
			}

			return itemNew;
		}
		/**
		 * With movabdar, the header is id, address int and time int, and the tail is durability,
		 * level and speed bytes. Otherwise the header is slot index and id, and the tail is
		 * durability, a timeLimit int, level, speed and one more byte. infoDarad adds a
		 * comma-separated string of shorts, and packVersion adds the same optional string as the
		 * other readers.
		 */
		private static EquipItem readEquipItem(ByteStream messink, boolean movabdar, boolean infoDarad,
				
				boolean packVersion) {
			EquipItem itemNew = null;
			try {
				short indexItem = -1;
				short itemId = 0;
				byte durability =0;
				byte level1;
				byte speed;
				byte bachibog = 0;
				int address = 0;
				int time = 0;
				int timeLimit = 0;
				if(movabdar == true  )
				{
					itemId = messink.input().readShort();
					address = messink.input().readInt();
					time = messink.input().readInt();
				}
				else
				{
					indexItem = messink.input().readShort();
					itemId = messink.input().readShort();
				}
			
				
				if (itemId >= 0) {


					 byte lenghtEffect = messink.input().readByte();
					ItemInfo2[] itemEffect = new ItemInfo2[lenghtEffect];
					for (int i = 0; i < lenghtEffect; i++) {
						byte rank = messink.input().readByte();
						short id = messink.input().readShort();
						itemEffect[i] = new ItemInfo2(rank, id);
					}
					byte lenghtEffect2 = messink.input().readByte();
					ItemInfo[] itemEffect2 = new ItemInfo[lenghtEffect2];
					for (int i = 0; i < lenghtEffect2; i++) {
						short effectId = messink.input().readShort();
						short ratioEffect = messink.input().readShort();
						short ration2Effect = messink.input().readShort();
						itemEffect2[i] = new ItemInfo(effectId, ratioEffect, ration2Effect);
					}
					byte lenghtRep = messink.input().readByte();
					ItemInfo2[] itemEffectRep = new ItemInfo2[lenghtRep];
					for (int i = 0; i < lenghtRep; i++) {
						byte rankRep = messink.input().readByte();
						short idRep = messink.input().readShort();
						short levelRep = messink.input().readShort();
						itemEffectRep[i] = new ItemInfo2(rankRep, idRep, levelRep);
					}

					 
					if(movabdar == true)
					{
						durability =  messink.input().readByte();
						level1 = messink.input().readByte();
						speed =		 messink.input().readByte();

					}
					else
					{
						durability = messink.input().readByte();
						timeLimit = messink.input().readInt();
						level1 = messink.input().readByte();
						speed = messink.input().readByte();
						bachibog = messink.input().readByte();
						
						
					}
					
					short [] realBar = null;
					if (infoDarad == true) {
						String realBarStr = messink.input().readUTF();

						// Each non-empty piece is parsed as a short; an empty piece leaves its
						// position 0.
						String[] retReal = MathUtil.split(realBarStr, ",", 0);
						realBar = new short[retReal.length];
						for (int i = 0; i < retReal.length; i++) {
							if (!retReal[i].equals(""))
								realBar[i] = Short.parseShort(retReal[i]);
						}
					}

					String castCount = "";
					
					if (packVersion == true) {
						try {
							if (GameMidlet.platformVersion>6)
							{
								castCount = messink.input().readUTF();
							}
						} catch (Exception e) {
						}
					}

					
					Item  baseItem =EquipItem.forId( itemId);
					if (baseItem.equipped == true) {

						itemNew  = new EquipItem( (byte) 3,itemId,(short) indexItem);
						itemNew .setBaseData( baseItem.iconId,baseItem.name, baseItem.description, baseItem.tier, baseItem.costId, baseItem.subKind,  baseItem.slotIndex, baseItem.durability,  baseItem.equipType);
						// These arguments go in by position; here address, time and timeLimit fill
						// the slots that readUpdateItemEquip gives to damage and price.
						itemNew .setExtraData( address,  time,  timeLimit, durability, level1, speed, bachibog, castCount);
						itemNew .setTables(itemEffect, itemEffect2, itemEffectRep);
						itemNew .addSetDescription(itemEffect, itemEffect2, itemEffectRep);
					}
					else
					{
						itemNew  = new EquipItem( (byte) 3,itemId,(short) indexItem);
						itemNew .setExtraData( address,  time,  timeLimit, durability, level1, speed, bachibog, castCount);
						itemNew .setTables(itemEffect, itemEffect2, itemEffectRep);
						EquipItem.donotItems.add(itemNew);
					}
					// The parsed values replace socketIds only when there are at least six of
					// them.
					if(infoDarad == true &&realBar.length>=6)
					{
					    itemNew.socketIds =realBar;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return itemNew;
		}
		
		/**
		 * Type 0 builds a dropped-item sprite and adds it to the game screen. Type 1 makes an
		 * existing follower chase, first attaching it to a master character of kind 0 unless the
		 * master id is -1. Any other type is ignored.
		 */
		public final void  readDropUpdate(ByteStream messink)
		{
			try 
			{
				byte type =messink.input().readByte();
				// The id short is read as an argument, so it is read before readDropItem reads the
				// rest; x and y are -1 and baseX is true, so the taker block is read.
				if(type == 0)// dropped item
					GameScreen.addObject(readDropItem( messink,  messink.input().readShort(), -1, -1, true));
				else if(type == 1)
				{
					short id=  messink.input().readShort();
					byte typeEnemy=  messink.input().readByte();
					int masterId=  messink.input().readInt();
					// The follower is looked up by id with the kind mapped by encodeKind; a
					// missing follower or master ends the handler with no change.
					FollowerSprite npcObj = (FollowerSprite) Character.findCharacter( id, Item.encodeKind(typeEnemy));
					if(npcObj == null) return;
					if(masterId != -1)
					{
						Character masternpcObj = Character.findCharacter( masterId, (byte) 0);
						if(masternpcObj == null)return;
						npcObj.master = masternpcObj;
						npcObj.resetPathing(-10);
					}
					npcObj.chasing =	true;
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		/**
		 * inventoryType picks the sprite type: 3 quest gives 6, 0 package gives 5, 1 potion gives
		 * 4 and 2 equip gives 3. When a definition is missing, typeq stays 0 and the name stays
		 * empty. Packages carry one more byte that picks one of three fixed sprite ids; other
		 * values leave sprite 0.
		 */
		private static FollowerSprite readDropItem(ByteStream messink,short id,  int x, int y,boolean baseX) 
		{
			FollowerSprite npc =null;
			try {
				byte inventoryType = messink.input().readByte();
				short itemTypeId =   messink.input().readShort();
				
				byte tupe=0;
				int baseColor=0;

				byte typeq=0;
				String name=	"";
				short spriteId =0;
				short clasId	= 0;
				byte quality	=-1;
				if(inventoryType == 3)// quest item
				{
					QuestItem item  = (QuestItem) Item.poolC.lookup( itemTypeId+"");
					if(item != null)
					{
						typeq =6;
						name = item.name;
						spriteId = item.iconId;
						clasId = item.classId;
					}
					
				}
				else if(inventoryType == 0)// package
				{
					 typeq =5;

					 name = itemTypeId+"";
					 byte type = messink.input().readByte();
					 if(type == 0)
					 {
						 spriteId =  69;				    
					 }
					 else if(type == 1)
					 {
						 spriteId =  68;
					 }
					 else if(type == 2)
					 {
						 spriteId =  209;
					 }
						
				}
				else if(inventoryType == 1)// potion
				{
					// A potion definition not yet loaded is queued as a bare entry, and the sprite
					// keeps its default name and icon.
					Item item = Potion.get ( itemTypeId);

					if(item.equipped ==true)
					{
						typeq =4;
						
						name = item.name;
						spriteId = item.iconId;
						clasId = item.classId;
					}
					else
					{
						Potion potionNew = new Potion((byte) 4, itemTypeId,  (short) 0,  false);
						Potion.potionVector.add(potionNew);
					}
				}
				else if(inventoryType == 2)// equip
				{
					Item item = EquipItem.forId( itemTypeId);

					if(item.equipped ==true)
					{
						typeq =3;
						
						name = item.name;
						spriteId = item.iconId;
						tupe = item.slotIndex;
						quality = item.equipType;
						clasId = item.classId;
						
					}
					else
					{
						EquipItem potionNew = new EquipItem((byte) 3,itemTypeId,(short)0);
						EquipItem.donotItems.add(potionNew);
					}
					
					// Colour follows the definition's slotIndex: 2 gives 0, 5 gives 1, 3 gives 2,
					// anything else -1. An unloaded equip leaves tupe 0 and so gives -1.
					if(tupe ==2 )
					{
						baseColor = 0;
					}
					else if( tupe ==5)
					{
						baseColor = 1;
					}
					else if (tupe ==3)
					{
						baseColor = 2;
					}
					else
					{
						baseColor = -1;
					}
				}
				int TimerY=0 ;
				int TimerX =0 ;
				
				// When set, dropTime, a kind byte and a taker id follow. The taker's position
				// becomes the sprite's start, and a kind-7 taker with charType 9 is put into state
				// 2. With no taker found, dropTime is used as the id of a kind-0 character
				// instead.
				if(baseX == true)
				{
					int dropTime = messink.input().readInt();
					byte typID = messink.input().readByte();

					int takerId = messink.input().readInt();
					Character takerSprite = Character.findCharacter(takerId, typID);
					if(takerSprite!= null)
					{
						 TimerY=takerSprite.posY ;
						 TimerX =takerSprite.posX;
						if(typID == 7)
						{
							if( takerSprite.charType ==9)
							{
								takerSprite.setCharState(2);
							}
						}
					}
					else
					{
						Character takerSprite2 = Character.findCharacter(dropTime, (byte)0);
						if(takerSprite2!= null)
						{
							 TimerY=takerSprite2.posY ;
							 TimerX =takerSprite2.posX;
						}
					}
					
				}
				
				// posY is passed before posX; both stay 0 when no character was found or baseX is
				// false.
				npc =  new FollowerSprite(typeq, id, name, TimerY, TimerX, x, y, spriteId, quality, (byte) baseColor, clasId);

			} catch (Exception e) {
				// On any exception npc stays null, and null is returned.
				new StringBuffer("readItem_Drop ").append(e.toString()).toString();
			}
			return npc;
		}
		

}

/*
 * Potion items whose shared templates are cached in Item.potionTemplates under the item id as a
 * string. Templates are filled from server data records and copied onto inventory instances. forId
 * returns a cached template, or stores a placeholder and requests the real one. loadPotions and
 * loadOne parse records into templates marked hidden, and applyLoadedTemplates then copies those
 * onto potions queued in potionList. Category tests group potions into HP, boost, special, equip
 * and other kinds, which decide icons, inventory actions and what happens on use.
 */
package game5;

import java.io.DataInputStream;

public final class Potion extends Item {
	
	/**
	 * Potions waiting for their template; applyLoadedTemplates removes each one once its template
	 * is loaded.
	 */
	public static ObjectList potionList;
	/**
	 * Holds the name of the first name-type template with id 126 to be loaded; empty until then.
	 */
	public static String pendingPotionName;

	static {
		// Registers class id 44, then creates the queue and the empty pending name.
		Static.regClass(44);
		cinitclone();
	}

	public static void cinitclone() {
		potionList = new ObjectList("Potion.vecPotionDonotData");
		pendingPotionName = "";
	}
	
	public Potion(byte itemType, short itemID, short variantId, boolean active) {
		// itemType is not stored; the type is always 4.
		this.type = 4;
		this.itemId = itemID;
		this.variant = variantId;
		this.identified = active;
	}

	public Potion(byte itemType, short itemID, short variantId) {
		super(itemType, itemID, variantId);
		// A null holder makes getIcon load the sprite from ImageCache.
		this.holder = null;
	}

	public final void setDetails(short sprite, String itemName, short level, String text, String des, byte type, int CD, short maxUses, int numuses, short radius) {
		this.spriteIndex = sprite;
		this.name = itemName;
		this.enchantment = level;
		this.extraInfo = text;
		this.description = des;
		this.category = type;
		// The mapping does not follow the names: CD goes to duration, numuses to cooldown, radius
		// to altIconIndex and level to enchantment.
		this.duration = CD;
		this.maxUses = maxUses;
		this.cooldown = numuses;
		this.altIconIndex = radius;
		
		// The label adds the level, so name "Elixir" with level 3 gives "Elixir +3"; level 0 gives
		// just the name, and equip types always use the plain name.
		this.label = new StringBuffer().append(itemName).append((level > 0) ? (" +" + level) : "").toString();
		if(isEquipType(type)) this.label = itemName;
		
		// HP types (1, 5) get icon 6 and boost types (2, 6) get icon 4; other types keep their
		// existing icon.
		if(isHpType(type)) this.iconId = 6;
		else if(isBoostType(type)) this.iconId = 4;
		
		// Only the first matching template is kept, because the name must still be empty.
		if(pendingPotionName.equals("") && isNameType(type) && this.itemId == 126) {
			pendingPotionName = itemName;
		}
	}
	
	public final void setStats(short count, int xp, int hp, int mp, byte w, String extra) {
		this.quantity = count;
		this.minDamage = xp;
		this.maxDamage = hp;
		this.price = mp;
		// Grade 0 marks the potion unbound, which getInventoryActions requires before it offers
		// sell.
		if((this.grade = w) == 0) {
			this.unbound = true;
		} else {
			this.unbound = false;
		}
		this.note = extra;
	}

	private static Potion create(byte itemType, short itemID, short sprite, String itemName, short level, 
			String text, String des, byte type, int CD, short maxUses, int numuses, short radius) {
		// Templates are always built with type 4 and variant 0.
		Potion potion = new Potion((byte)4, itemID, (short)0);
		potion.setDetails(sprite, itemName, level, text, des, type, CD, maxUses, numuses, radius);
		return potion;
	}

	private Potion(short itemID) {
		this.type = 4;
		this.itemId = itemID;
	}
	
	public static Potion forId(short itemid) {
		// A miss stores a bare placeholder before requesting, so later calls for the same id find
		// it and send no second request.
		Potion item = (Potion)Item.potionTemplates.get(itemid + "");
		if(item == null) {
			item = new Potion(itemid);
			Item.potionTemplates.put(itemid + "", item);
			GameServerClient.getInstance().requestTemplate((byte)1, itemid);
		} 
		
		return item;
	}
	
	public final ObjectList getInventoryActions(byte mode) {
		ObjectList actions = new ObjectList("potion getActionInven");
		
		// Mode 0 builds the full action list; the other listed modes add one or two fixed buttons,
		// and any other mode gives an empty list.
		if(mode == 0) {
			Cooldown cooldown = Cooldown.forKey(this.itemId);
			// Use is listed only while this item's cooldown is ready.
			if (cooldown.isReady()) {
				actions.add(GameCanvas.inventoryTab.useButton);
			}
			if(isHpType(this.category) || isBoostType(this.category) || isSpecialType(this.category)) {
				// countDisplay shows the price button instead of the detail button.
				if (!this.countDisplay) {
					actions.add(GameCanvas.inventoryTab.detailButton);
				} else {
					actions.add(GameCanvas.inventoryTab.priceButton);
				}
				if(!isSpecialType(this.category)) {
					if (this.updated == false) {
						actions.add(GameCanvas.inventoryTab.lockButton);
					} else {
						actions.add(GameCanvas.inventoryTab.unlockButton);
					}
				} else {
					if(WorldScreen.player.isMounted) actions.add(GameCanvas.inventoryTab.equipSetButton);
					// Selling needs level 10 or more, an unbound potion and a player who is not
					// hidden.
					if(WorldScreen.player.level >= 10 && this.unbound && !WorldScreen.player.hidden) actions.add(GameCanvas.inventoryTab.sellButton);
				}
			} else if(WorldScreen.player.level >= 10 && this.unbound && !WorldScreen.player.hidden) {
				actions.add(GameCanvas.inventoryTab.sellButton);
			}
			
			if(!WorldScreen.player.hidden && isEquipType(this.category)) actions.add(GameCanvas.inventoryTab.equipButton);
			
			// Drop is added in mode 0 whatever the category.
			actions.add(GameCanvas.inventoryTab.dropButton);
		} else if(mode == 2) {
			actions.add(GameCanvas.inventoryTab.repairButton);
		} else if (mode == 1) {
			actions.add(GameCanvas.inventoryTab.repairButton);
			actions.add(GameCanvas.inventoryTab.trashButton);
		} else if(mode == 3) {
			actions.add(ShopMenu.withdrawCommand);
		} else if(mode == 4) {
			actions.add(GameCanvas.chestTab.trashButton);
		} else if(mode == 5) {
			actions.add(GameCanvas.inventoryTab.giveButton);
		}
		
		return actions;
	}
	
	public final ObjectList getShopActions(byte mode) {
		ObjectList actions = new ObjectList("potion getActionShop");
		
		// Mode 3 buys; every other mode, including NpcShopMenu's mode 2, offers sellOption.
		if(mode == 3) {
			actions.add(ShopMenu.purchaseCommand);
		} else {
			actions.add(NpcShopMenu.sellOption);
		}
		
		return actions;
	}
	
	public final void draw(ScaledGraphics g, int x, int y, int size, boolean selected, boolean locked) {
		super.draw(g, x, y, size, selected, locked);
		
		// Potions with countDisplay get a ring drawn 1 pixel inside the cell.
		if(this.countDisplay) {
			drawRing(x + 1, y + 1, size - 2, 2, 0, g);
		}
	}

	public final CacheEntry getIcon() {
		CacheEntry icon = null;
		try {
			// Without a holder the icon comes from the tier-2 image cache by spriteIndex; a
			// failure is printed and null is returned.
			if(this.holder == null) {
				icon = ImageCache.loadCachedFrame((byte)2, this.spriteIndex, ImageCache.imageTier2);
			} else {
				icon = new CacheEntry(this.holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return icon;
	}
	
	public static void loadPotions(DataInputStream data, boolean storage) {
		// A null stream requests the whole potion data set instead of parsing.
		if (data == null) {
			GameServerClient.getInstance().requestData((byte)1);
		} else {
			try {
				// Record layout: id, name, extra, description, sprite, type, CD, maxUses, numuses,
				// then a short alt icon for equip types and an enchantment byte.
				short count = data.readShort();

				for(int i = 0; i < count; i++) {
					short id = data.readShort();
					String potionName = data.readUTF();
					String extra = data.readUTF();
					String desc = data.readUTF();
					short sprite = data.readShort();
					byte type = data.readByte();
					int CD = data.readInt();
					short maxUses = data.readShort();
					int numuses = data.readInt();
					short altIconIndex = -1;
					byte enchantment = 0;
					
					// The trailing fields are optional: if reading them fails they keep -1 and 0,
					// and the record is still stored.
					try {
						if (isEquipType(type)) altIconIndex = data.readShort();
						enchantment = data.readByte();
					} catch (Exception e) {
					}
					
					Potion potion = create((byte)4, id, sprite, potionName, enchantment, extra, desc, type, CD, maxUses, numuses, altIconIndex);
					// hidden marks a fully loaded template; applyLoadedTemplates copies only
					// templates with this flag.
					potion.hidden = true;
					Item.potionTemplates.put(id + "", potion);
				}

				// Reached only when every record parsed; an earlier error leaves the records
				// stored so far in the cache, but dataReceived[1] stays unset and nothing is
				// saved.
				GameServerClient.getInstance().dataReceived[1] = true;
				if (storage) {
					// Save to the storage
					RecordStorage.saveShort(GameServerClient.potionVersion, "verdataPotion");
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static boolean isHpType(byte itemCategory) {
		return itemCategory == 1 || itemCategory == 5;
	}
	
	public static boolean isBoostType(byte itemCategory) {
		return itemCategory == 2 || itemCategory == 6;
	}
	
	public static boolean isSpecialType(byte itemCategory) {
		return itemCategory == 26;
	}
	
	public static boolean isEquipType(byte itemCategory) {
		return itemCategory == 14 || itemCategory == 11 || itemCategory == 12 || itemCategory == 13;
	}
	
	public static boolean isRareType(byte itemCategory) {
		return itemCategory == 29;
	}
	
	public static boolean isNameType(byte itemCategory) {
		return itemCategory == 30;
	}
	
	public final void useFromInventory(byte mode) {
		// Equip types open the gem inlay screen with items of the same slot, or show a message
		// when none fit.
		if(isEquipType(this.category)) {
			ObjectList data = new ObjectList();
			data = getSameSlotItems();
			if(data.size() > 0) {
				GameCanvas.gemInlayScreen.open(GameCanvas.currentScreen, (byte)0, this, Images.gemSet, data);
				return;
			} else {
				GameCanvas.messageBubble.showMessage(Images.noFitGemMsg, GameCanvas.currentScreen == GameCanvas.worldScreen ? WorldScreen.player : null, false);
				return;
			}
		}
		
		// The message target is the player only on the world screen, and null elsewhere.
		Player self = GameCanvas.currentScreen == GameCanvas.worldScreen ? WorldScreen.player : null;

		// While the player's state is 4, HP and boost potions do nothing.
		if(WorldScreen.player.state == 4 && (isHpType(this.category) || isBoostType(this.category))) {
			return;
		}

		Cooldown cooldown = Cooldown.forKey(this.itemId);
		// When the cooldown is not ready, the call does nothing and shows no message.
		if(cooldown.isReady()) {
			if(isHpType(this.category) && WorldScreen.player.hp == WorldScreen.player.maxHp) {
				GameCanvas.messageBubble.showMessage(Images.hpFullMsg, self, false);
				return;
			}
			if(isBoostType(this.category) && WorldScreen.player.mp == WorldScreen.player.maxMp) {
				GameCanvas.messageBubble.showMessage(Images.mpFullMsg, self, false);
				return;
			}
			if(isSpecialType(this.category) && WorldScreen.player.isMounted) {
				GameCanvas.messageBubble.showMessage(Images.mountInUseMsg, self, false);
				return;
			}
			
			// Checked last, so a full-HP or full-MP message wins over an empty stack.
			if(this.quantity <= 0) {
				GameCanvas.messageBubble.showMessage(Images.itemUsedUpMsg, self, false);
				return;
			}
			// usedCount is 8 for countDisplay potions and 1 otherwise; the buff is set locally
			// before the use request is sent.
			this.usedCount = 1;
			if(this.countDisplay)
				this.usedCount = 8;
			Player.setSimpleBuff(this.itemId, this.usedCount);

			GameServerClient.getInstance().sendUsePotion(mode, this.variant);
		}
	}

	public static void applyLoadedTemplates() {
		// re-apply the template data to queued potions once their template has been loaded
		for(int i = 0; i < potionList.size(); i++) {
			Potion potion = (Potion)potionList.get(i);
			Item info;
			// A template that is not yet hidden leaves the potion queued for a later pass.
			if((info = (Potion)Item.potionTemplates.get(potion.itemId + "")).hidden) {
				potion.setDetails(info.spriteIndex, info.name, info.enchantment, info.extraInfo, 
						info.description, info.category, info.duration, info.maxUses, info.cooldown, info.altIconIndex);
				// Attributes and description are rebuilt from the copied details.
				potion.setAttrs(potion.attrs, potion.effects, potion.extraAttrs);
				potion.describe(potion.description, potion.attrs, potion.effects, potion.extraAttrs);
				potionList.removeAt(i);
				// Steps back after a removal so the element shifted into index i is checked:
				// removing index 2 moves index 3 to 2, and the loop revisits 2.
				i--;
			}
		}
	}
	
	public static void loadOne(DataInputStream data) {
		try {
			// Reads one record in the loadPotions layout, stores it as a hidden template and
			// closes the stream after storing it.
			short id = data.readShort();
			String potionName = data.readUTF();
			String extra = data.readUTF();
			String desc = data.readUTF();
			short sprite = data.readShort();
			byte type = data.readByte();
			int CD = data.readInt();
			short maxUses = data.readShort();
			int numuses = data.readInt();
			short altIconIndex = -1;
			byte enchantment = 0;
			
			try {
				if (isEquipType(type)) altIconIndex = data.readShort();
				enchantment = data.readByte();
			} catch (Exception e) {
			}
			
			Potion potion = create((byte)4, id, sprite, potionName, (short)enchantment, extra, desc, type, CD, maxUses, numuses, altIconIndex);
			potion.hidden = true;
			Item.potionTemplates.put(id + "", potion);
			data.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clears() {
		// After clears, potionList and pendingPotionName stay null until cinitclone runs again.
		potionList = null;
		pendingPotionName = null;
	}
}

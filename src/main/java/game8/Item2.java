/*
 * Holds kind-3 item definitions that arrive from the server and supplies the action lists each
 * item shows in menus. getById hands out a cached placeholder and asks the server for the template
 * the first time an index is seen. loadItem and loadItems parse template records into fresh items
 * marked isSpecial and store them in the shared itemCache under the decimal index string,
 * replacing the placeholder. refreshItems then copies those definitions into the items waiting in
 * itemCatalog and drops each one it has filled.
 */
package game8;

import java.io.DataInputStream;

// Item of kind 3 whose definitions are read from server data and cached by id
public final class Item2 extends Item {

	/**
	 * Items waiting for their server definition; refreshItems removes an entry once the cached
	 * item with the same index is marked isSpecial.
	 */
	public static ItemList itemCatalog;
	
	static {
		Static.regClass(25);
		Item2.initItemCatalog();
	}
	
	public static void initItemCatalog() {
		itemCatalog = new ItemList("Item.vecItemDonotData");
	}
	
	public Item2(byte kind, short index, short arrayIndex) {
		super(kind, index, arrayIndex);
	}
	
	private Item2(short index) {
		super();
		this.kind = 3;
		this.index = index;
	}
	
	/**
	 * The cache key is the decimal string of the index, e.g. 42 gives "42". Only a miss sends the
	 * template request, so repeated calls for an index return the same placeholder without asking
	 * again.
	 */
	public static Item2 getById(short index) {
		Item2 res = (Item2) itemCache.get(new StringBuffer().append(index).toString());
		if (res == null) {
			res = new Item2(index);
			itemCache.put(new StringBuffer().append(index).toString(), res);
			NetCommands.getInstance().sendGetTemplate((byte) 0, index);
		}

		return res;
	}
	
	public final void setInfo(short weaponSpriteId, String name, String viewOnly, short patternSpriteId, short index, byte patternIndex, byte frame, short initialHP, byte fallbackDefinition) {
		this.spriteId = weaponSpriteId;
		this.name = name;
		this.description = viewOnly;
		this.slotIndex = patternSpriteId;
		this.enchant = index;
		this.tier = patternIndex;
		this.imageId = frame;
		this.power = initialHP;
		this.subtype = fallbackDefinition;
		// The subtitle adds the enchant level only when it is positive, e.g. name "Sword" with
		// index 3 gives "Sword +3", while 0 leaves just "Sword".
		this.subtitle = new StringBuffer().append(name).append(index > 0 ? new StringBuffer().append(" +").append(index).toString() : "").toString();
	}
	
	public final void setStats(int viewOnly, int weaponSpriteId, int name, byte viewOnly2, short viewOnly3, short patternIndex, byte frame, String patternSpriteId) {
		this.minAttack = viewOnly;
		this.maxAttack = weaponSpriteId;
		this.value = name;
		this.starCount = viewOnly2;
		this.charges = viewOnly3;
		this.maxCharges = patternIndex;
		this.quality = frame;
		// An item counts as unbound exactly when its quality byte is 0; getChildren offers the
		// option actions only for unbound items.
		if (frame == 0) {
			this.unbound = true;
		} else {
			this.unbound = false;
		}
		this.ownerNote = patternSpriteId;
	}
	
	// Factory: create Item2 and call initial setup
	private static Item2 createItem(byte kind, short index, String name, short spriteId, String description, short slotIndex, short enchant, byte tier, byte imageId, short power, byte subtype) {
        // Items built here always get kind 3 and enchant 0, so their subtitle is the plain name.
        Item2 u = new Item2((byte) 3, index, (short) 0);
        u.setInfo(spriteId, name, description, slotIndex, (short) 0, tier, imageId, power, subtype);
        return u;
	}
	
	public final TimedHolder getIcon() {
		TimedHolder img = null;
		try {
			// With no owner the icon is loaded by spriteId from cache3000; a failure is printed
			// and null is returned.
			if (this.owner == null) {
				img = ImageCache.loadImage((byte) 3, this.spriteId, ImageCache.cache3000);
			} else {
				img = new TimedHolder(this.owner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}
	
	public final ItemList getChildren(byte category) {
		ItemList actions = new ItemList("item getActionInven");
		// Category picks the menu: 0 inventory, 1 chest, 2 drop, 3 buy, 4 skill, 5 trash. Any
		// other value returns an empty list.
		if (category == 0) {
			actions.add(GameScreen2.inventoryMenu.useActions);
			// Option actions need a player strength of at least 10, an unbound item and a player
			// who is not selling.
			if (GameScreen4.player.strength >= 10 && this.unbound && !GameScreen4.player.isSelling) {
				actions.add(GameScreen2.inventoryMenu.optionActions);
			}
			actions.add(GameScreen2.inventoryMenu.infoActions);
		} else if (category == 2) {
			actions.add(GameScreen2.inventoryMenu.dropActions);
		} else if (category == 1) {
			actions.add(GameScreen2.chestMenu.chestDeposit);
			actions.add(GameScreen2.chestMenu.chestWithdraw);
		} else if (category == 3) {
			actions.add(ShopScreen.buyButton);
		} else if (category == 4) {
			actions.add(GameScreen2.skillMenu.skillActions);
		} else if (category == 5) {
			actions.add(GameScreen2.inventoryMenu.trashActions);
		}

		return actions;
	}
	
	public final ItemList getSlotItems(int slot) {
		ItemList actions = new ItemList("item getActionEquip");
		// Slots below 8 offer equip actions, except slots 2 and 3, which get an empty list; slots
		// 8 and up offer unequip.
		if (slot < 8) {
			if (slot != 3 && slot != 2) {
				actions.add(GameScreen2.equipMenu.equipActions);
			}
		} else {
			actions.add(GameScreen2.equipMenu.unequipActions);
		}

		return actions;
	}
	
	public final ItemList getOptions(byte category) {
		ItemList actions = new ItemList("item getActionShop");
		// Tier 5 or 6 takes precedence over the category, so such items never get the back button
		// even when category is 3.
		if (this.tier >= 5 && this.tier <= 6) {
			if (this.subtype == 5) {
				actions.add(ShopBuyTab.commandThird);
			} else {
				actions.add(ShopBuyTab.commandFifth);
			}
		} else if (category == 3) {
			actions.add(ShopScreen.backButton);
		} else if (this.subtype == 2) {
			actions.add(ShopBuyTab.commandFourth);
		} else {
			actions.add(ShopBuyTab.commandFirst);
		}
		return actions;
	}
	
	public final void drawItem(ScaledGraphics graphics, int x, int y, int size, boolean useQuality, boolean showCategory) {
		super.drawItem(graphics, x, y, size, useQuality, showCategory);
	}
	
	public static void loadItems(DataInputStream in, boolean describe) {
		// A null stream means no data is at hand, so the data is requested from the server
		// instead.
		if (in == null) {
			NetCommands.getInstance().sendGetData((byte) 0);
			return;
		}
		
		try {
			short itemCount = in.readShort();

			for (int i = 0; i < itemCount; i++) {

				short index = in.readShort();
				String name = in.readUTF();
				short spriteId = in.readShort();
				byte tier = in.readByte();
				byte frame = in.readByte();
				short initialHP = in.readShort();
				byte fallbackDefinition = in.readByte();
				// Java evaluates arguments left to right, so the description string is read before
				// the slot short, matching the record layout.
				Item2 item = createItem((byte) 3, index, name, spriteId, in.readUTF(), in.readShort(), (short) 0, tier, frame, initialHP, fallbackDefinition);
				item.isSpecial = true;
				itemCache.put(new StringBuffer().append(index).toString(), item);
			}

			// The loaded flag is set only after every record is read; an exception partway leaves
			// the earlier records cached but the flag unset.
			NetCommands.getInstance().flags[0] = true;
			if (describe) {
				SaveManager.saveShort(NetCommands.playerY, "verdataItem");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void refreshItems() {
		for (int i = 0; i < itemCatalog.size(); i++) {
			Item2 item = (Item2) itemCatalog.get(i);
			Item2 serverItem = (Item2) itemCache.get(new StringBuffer().append(item.index).toString());

			if (serverItem.isSpecial) {
				item.setInfo(serverItem.spriteId, serverItem.name, serverItem.description, serverItem.slotIndex, serverItem.enchant, serverItem.tier, serverItem.imageId, serverItem.power, serverItem.subtype);
				item.setInfo(serverItem.spriteId, serverItem.name, serverItem.description, serverItem.slotIndex, serverItem.enchant, serverItem.tier, serverItem.imageId, serverItem.power, serverItem.subtype);
				item.orbitX(item.primaryAttrs, item.effectAttrs, item.extraAttrs);
				item.orbitY(item.primaryAttrs, item.effectAttrs, item.extraAttrs);
				// Decrementing i makes the loop recheck position i, which now holds the next
				// element, e.g. removing at 1 from a 3-item list revisits index 1.
				itemCatalog.removeAt(i--);
			}
		}
	}
	
	public static void loadItem(DataInputStream in) {
		try {
			short index = in.readShort();
			String name = in.readUTF();
			short spriteId = in.readShort();
			byte tier = in.readByte();
			byte frame = in.readByte();
			short initialHP = in.readShort();
			byte fallbackDefinition = in.readByte();
			Item2 item = createItem((byte) 3, index, name, spriteId, in.readUTF(), in.readShort(), (short) 0, tier, frame, initialHP, fallbackDefinition);
			item.isSpecial = true;
			itemCache.put(new StringBuffer().append(index).toString(), item);
			// Reads exactly one record, the same layout as a loadItems entry, and closes the
			// stream afterwards.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearCatalog() {
		itemCatalog = null;
	}
	
}

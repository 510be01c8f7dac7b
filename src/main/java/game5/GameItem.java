/*
 * Handles item templates and their loading. Server records are parsed into GameItem templates and
 * stored in Item.itemTemplates under the id as a string, while fromId returns a cached entry and
 * requests any missing template. Entries placed in the static items list wait there until
 * applyLoadedTemplates finds their template and copies its fields across. setDetails and setStats
 * fill an item's fields, and the action methods build lists of shared buttons and commands for a
 * given screen context. After clears, cinitclone must run again before the items list is used.
 */
package game5;

import java.io.DataInputStream;

public final class GameItem extends Item {
	public static ObjectList items;

	static {
		Static.regClass(25);
		cinitclone();
	}

	public static void cinitclone() {
		items = new ObjectList("Item.vecItemDonotData");
	}

	public GameItem(byte type, short itemId, short tplId) {
		super(type, itemId, tplId);
	}

	private GameItem(short id) {
		type = 3;
		itemId = id;
	}

	public static GameItem fromId(short entityId) {
		GameItem item;
		// Item.itemTemplates is keyed by the id as a string. On a miss a placeholder of type 3 is
		// cached and a template is requested, so repeated calls request it once.
		if ((item = (GameItem) Item.itemTemplates.get(entityId + "")) == null) {
			item = new GameItem(entityId);
			Item.itemTemplates.put(entityId + "", item);
			GameServerClient.getInstance().requestTemplate((byte) 0, entityId);
		}
		return item;
	}

	/**
	 * Parameter names differ from the fields they fill: minDmg goes to power, rangeDmg to
	 * enchantment, classCat to rank, classType to iconId, dropRate to weight and itemKind to
	 * subtype.
	 */
	public final void setDetails(short tileCode, String displayName, String infoText, short minDmg, short rangeDmg, byte classCat, byte classType, short dropRate, byte itemKind) {
		spriteIndex = tileCode;
		name = displayName;
		description = infoText;
		power = minDmg;
		enchantment = rangeDmg;
		rank = classCat;
		iconId = classType;
		weight = dropRate;
		subtype = itemKind;
		// label appends " +" and the enchantment only when it is positive, so name N with
		// enchantment 3 gives "N +3", and with 0 just "N".
		label = name + (enchantment > 0 ? (" +" + enchantment) : "");
	}

	public final void setStats(int min, int max, int basePrice, byte stack, short defValue, short useCooldown, byte maxWear, String sellText) {
		minDamage = min;
		maxDamage = max;
		price = basePrice;
		stackCount = stack;
		usedCount = defValue;
		maxCount = useCooldown;
		grade = maxWear;
		// unbound is true only when grade is 0.
		if (grade == 0) unbound = true;
		else unbound = false;
		note = sellText;
	}

	public final CacheEntry getIcon() {
		CacheEntry cachedItem = null;
		try {
			// Without a holder the icon is loaded from ImageCache by spriteIndex; any exception is
			// printed and null is returned.
			if (holder == null) cachedItem = ImageCache.loadCachedFrame((byte) 3, this.spriteIndex, ImageCache.imageTier3);
			else cachedItem = new CacheEntry(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedItem;
	}

	public final ObjectList getInventoryActions(byte type) {
		ObjectList acts = new ObjectList("item getActionInven");
		// Type codes 0 to 5 each pick a fixed set of shared buttons; any other value yields an
		// empty list.
		if (type == 0) {
			acts.add(GameCanvas.inventoryTab.useButton);
			// Sell is offered only for unbound items, and only to a player at level 10 or above
			// who is not paralyzed.
			if (WorldScreen.player.level >= 10 && unbound && !WorldScreen.player.paralyzed) acts.add(GameCanvas.inventoryTab.sellButton);
			acts.add(GameCanvas.inventoryTab.dropButton);
		} else if (type == 2) {
			acts.add(GameCanvas.inventoryTab.upgradeButton);
		} else if (type == 1) {
			acts.add(GameCanvas.clanTab.giveButton);
			acts.add(GameCanvas.clanTab.trashButton);
		} else if (type == 3) {
			acts.add(ShopMenu.withdrawCommand);
		} else if (type == 4) {
			acts.add(GameCanvas.chestTab.trashButton);
		} else if (type == 5) {
			acts.add(GameCanvas.inventoryTab.giveButton);
		}
		return acts;
	}

	public final ObjectList getEquipActions(int type) {
		ObjectList acts = new ObjectList("item getActionEquip");
		// Types below 8 get the info button, except 2 and 3, which get no action; 8 and above get
		// cmdButton.
		if (type < 8) {
			if (type != 3 && type != 2) acts.add(GameCanvas.infoTab.infoButton);
		} else {
			acts.add(GameCanvas.infoTab.cmdButton);
		}
		return acts;
	}

	public final ObjectList getShopActions(byte mode) {
		ObjectList acts = new ObjectList("item getActionShop");
		// Ranks 5 and 6 take precedence over mode: subtype 5 gives the trade option, anything else
		// the drop option.
		if (rank >= 5 && rank <= 6) {
			if (subtype == 5) acts.add(NpcShopMenu.tradeOption);
			else acts.add(NpcShopMenu.dropOption);
		} else if (mode == 3) {
			acts.add(ShopMenu.purchaseCommand);
		} else {
			if (subtype == 2) {
				acts.add(NpcShopMenu.inspectOption);
			} else acts.add(NpcShopMenu.buyOption);
		}
		return acts;
	}

	public final void draw(ScaledGraphics g, int x, int y, int w, boolean showQuantity, boolean isDisplayItem) {
		super.draw(g, x, y, w, showQuantity, isDisplayItem);
	}

	/**
	 * Copies loaded template data into waiting entries and drops each one once its template is
	 * marked hidden. The decrement keeps the loop from skipping the element that shifts into the
	 * removed slot. Every id in the list is assumed to be present in Item.itemTemplates.
	 */
	public static void applyLoadedTemplates() {
		for (int i = 0; i < items.size(); i++) {
			GameItem newItem = ((GameItem) items.get(i));
			Item item = (GameItem) Item.itemTemplates.get(newItem.itemId + "");
			// loadItemList and loadItem set hidden on every template they store, so an entry is
			// filled once one of them has stored the template for its id.
			if (item.hidden) {
				newItem.setDetails(item.spriteIndex, item.name, item.description, item.power, item.enchantment, item.rank, item.iconId, item.weight, item.subtype);
				newItem.setDetails(item.spriteIndex, item.name, item.description, item.power, item.enchantment, item.rank, item.iconId, item.weight, item.subtype);
				newItem.setAttrs(newItem.attrs, newItem.effects, newItem.extraAttrs);
				newItem.describeCompact(newItem.attrs, newItem.effects, newItem.extraAttrs);
				GameItem.items.removeAt(i);
				i--;
			}
		}
	}

	public static void loadItemList(DataInputStream dis, boolean updateVersion) {
		// A null stream requests the list from the server and reads nothing.
		if (dis == null) {
			GameServerClient.getInstance().requestData((byte) 0);
			return;
		}
		try {
			// After the count, each record holds id, name, sprite code, type, item type, weight,
			// slot, description and price; loadItem reads the same layout.
			short size = dis.readShort();
			for (int i = 0; i < size; i++) {
				short id = dis.readShort();
				String name = dis.readUTF();
				short code = dis.readShort();
				byte type = dis.readByte();
				byte itemType = dis.readByte();
				short weight = dis.readShort();
				byte slot = dis.readByte();
				String description = dis.readUTF();
				short price = dis.readShort();
				// create stores price in power, and type, itemType, weight and slot in rank,
				// iconId, weight and subtype; enchantment is 0.
				GameItem newItem = create((byte) 3, id, name, code, description, price, (short) 0, type, itemType, weight, slot);
				newItem.hidden = true;
				Item.itemTemplates.put(id + "", newItem);
			}
			// Reached only after every record is read, so a failed read leaves both the flag and
			// the saved version untouched.
			GameServerClient.getInstance().dataReceived[0] = true;
			if (updateVersion) {
				RecordStorage.saveShort(GameServerClient.itemVersion, "verdataItem");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void loadItem(DataInputStream dis) {
		try {
			short id = dis.readShort();
			String name = dis.readUTF();
			short code = dis.readShort();
			byte type = dis.readByte();
			byte itemType = dis.readByte();
			short weight = dis.readShort();
			byte slot = dis.readByte();
			String description = dis.readUTF();
			short price = dis.readShort();
			GameItem newItem = create((byte) 3, id, name, code, description, price, (short) 0, type, itemType, weight, slot);
			newItem.hidden = true;
			Item.itemTemplates.put(id + "", newItem);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	private static GameItem create(byte type, short id, String name, short tileCode, String infoText, short basePrice, short initialBonus, byte classCat, byte classType, short dropRate, byte itemKind) {
		GameItem newItem = new GameItem((byte) 3, id, (short) 0);
		newItem.setDetails(tileCode, name, infoText, basePrice, (short) 0, classCat, classType, dropRate, itemKind);
		return newItem;
	}

	public static void clears() {
		items = null;
	}
}

/*
 * Holds item templates of kind 3, keyed by decimal id string in the shared Item.iconCache. getItem
 * returns the cached entry or caches a bare placeholder and asks the server for its template.
 * loadList and loadOne parse server records into loaded entries that replace those cache slots.
 * refreshItems then copies loaded data into the placeholders queued in items. The remaining
 * methods build the action menus and icon for one entry.
 */
package game10;

import java.io.DataInputStream;

public final class ItemEntry2 extends Item {
		
	public static ObjectList items;
	
	static {
		// Runs once when the class loads, so items exists before refreshItems or any caller
		// touches it.
		Static.regClass(25);
		cinitclone();
	}
	
	public ItemEntry2(final byte kind, final short id, final short count) {
		super(kind, id, count);
	}
	
	/**
	 * Placeholder constructor: only kind and id are set, and isLoaded stays false until a real
	 * template replaces the cache entry.
	 */
	private ItemEntry2(final short id) {
		this.kind = 3;
		this.id = id;
	}
	
	/**
	 * The cache key is the id as decimal text, so id 42 maps to "42". A miss caches the
	 * placeholder before requesting the template, so repeated calls for the same id return that
	 * one object and send only one request.
	 */
	public static ItemEntry2 getItem(final short id) {
		ItemEntry2 item;
		if ((item = (ItemEntry2)Item.iconCache.get(new StringBuffer().append(id).toString())) == null) {
			// Placeholder until the template arrives from the server
			item = new ItemEntry2(id);
			Item.iconCache.put(new StringBuffer().append(id).toString(), item);
			CommandSender.getInstance().sendGetTemplate((byte)0, id);
		}
		return item;
	}
	
	public final void setInfo(final short iconImage, final String name, final String description, final short maxQuantity, final short currentQuantity, final byte itemType, final byte frame, final short dx, final byte dz) {
		this.iconImage = iconImage;
		this.name = name;
		this.description = description;
		this.maxQuantity = maxQuantity;
		this.upgradeLevel = currentQuantity;
		this.slot = itemType;
		this.frame = frame;
		this.dx = dx;
		this.dz = dz;
		// The display name gets the upgrade level appended only when it is positive: "Sword" with
		// level 3 gives "Sword +3", with level 0 just "Sword".
		this.altName = new StringBuffer(String.valueOf(name)).append((this.upgradeLevel > 0) ? (" +" + this.upgradeLevel) : "").toString();
	}
	
	public final void setStats(final int health, final int mana, final int stamina, final byte price, final short bonusValue, final short bonusLimit, final byte tier, final String infoText) {
		this.health = health;
		this.mana = mana;
		this.stamina = stamina;
		this.count = price;
		this.bonusValue = bonusValue;
		this.bonusLimit = bonusLimit;
		this.tier = tier;
		// An item counts as bound exactly when its tier is 0; getEquipped uses this flag to offer
		// the level command.
		if (tier == 0) {
			this.bound = true;
		}
		else {
			this.bound = false;
		}
		this.infoText = infoText;
	}
	
	private static ItemEntry2 create(final byte b, final short id, final String name, final short iconImage, final String description, final short maxQuantity, final short currentQuantity, final byte type, final byte frame, final short dx, final byte dz) {
		final ItemEntry2 item;
		(item = new ItemEntry2((byte)3, id, (short)0)).setInfo(iconImage, name, description, maxQuantity, (short)0, type, frame, dx, dz);
		return item;
	}
	
	public final TimedRef createIcon() {
		TimedRef icon = null;
		try {
			// An entry with an owner wraps that owner directly; otherwise the icon is loaded by
			// iconImage from the type-3 image cache. Any exception is printed and null is
			// returned.
			if (this.owner == null) {
				icon = ImageCache.loadImage((byte)3, this.iconImage, ImageCache.cache3000);
			}
			else {
				icon = new TimedRef(this.owner);
			}
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
		return icon;
	}
	
	public final ObjectList getEquipped(final byte script) {
		final ObjectList list = new ObjectList("item getActionInven");
		// The script code picks the menu: 0 is the inventory menu, 1 clan, 2 store, 3 trade, 4
		// bag, 5 special. Any other value gives an empty list.
		if (script == 0) {
			list.add(GameCanvas.actionMenus.defaultCommand);
			// The level command appears only for a hero at level 10 or above who is not busy, and
			// only on a bound (tier 0) item.
			if (Hero.current.level >= 10 && this.bound && !Hero.current.busy) {
				list.add(GameCanvas.actionMenus.levelCommand);
			}
			list.add(GameCanvas.actionMenus.commonCommand);
		}
		else if (script == 2) {
			list.add(GameCanvas.actionMenus.storeMenu);
		}
		else if (script == 1) {
			list.add(GameCanvas.clanMenus.storeMenu);
			list.add(GameCanvas.clanMenus.defaultCommand);
		}
		else if (script == 3) {
			list.add(ShopScreen.tradeButton);
		}
		else if (script == 4) {
			list.add(GameCanvas.bagMenu.entries);
		}
		else if (script == 5) {
			list.add(GameCanvas.actionMenus.specialCommand);
		}
		return list;
	}
	
	public final ObjectList getChildAt(final int equipSlot) {
		final ObjectList list = new ObjectList("item getActionEquip");
		// Slots below 8 offer equip except slots 2 and 3, which get an empty list; slot 8 and
		// above get the extra-slot command.
		if (equipSlot < 8) {
			if (equipSlot != 3 && equipSlot != 2) {
				list.add(GameCanvas.equipMenus.equipCommand);
			}
		}
		else {
			list.add(GameCanvas.equipMenus.extraSlotCommand);
		}
		return list;
	}
	
	public final ObjectList getOptions(final byte shopType) {
		final ObjectList list = new ObjectList("item getActionShop");
		// Slots 5 and 6 are checked before shopType, so for them the shop type never matters and
		// dz alone picks close (dz 5) or confirm.
		if (this.slot >= 5 && this.slot <= 6) {
			if (this.dz == 5) {
				list.add(ShopMenu.closeButton3);
			}
			else {
				list.add(ShopMenu.confirmButton);
			}
		}
		else if (shopType == 3) {
			list.add(ShopScreen.mapButton);
		}
		else if (this.dz == 2) {
			list.add(ShopMenu.backButton);
		}
		else {
			list.add(ShopMenu.buyButton);
		}
		return list;
	}
	
	public final void drawItem(final ScaledGraphics graphics, final int x, final int y, final int size, final boolean decorated, final boolean detailed) {
		super.drawItem(graphics, x, y, size, decorated, detailed);
	}
	
	public static void loadList(final DataInputStream dis, final boolean save) {
		// A null stream means there is no local data yet: the list is requested from the server
		// and nothing is parsed.
		if (dis == null) {
			CommandSender.getInstance().sendGetData((byte)0);
			return;
		}
		try {
			for (int count = dis.readShort(), i = 0; i < count; ++i) {
				final short id = dis.readShort();
				final String name = dis.readUTF();
				final short iconImage = dis.readShort();
				final byte slot = dis.readByte();
				final byte frame = dis.readByte();
				final short dx = dis.readShort();
				final byte dz = dis.readByte();
				final ItemEntry2 item;
				(item = create((byte)3, id, name, iconImage, dis.readUTF(), dis.readShort(), (short)0, slot, frame, dx, dz)).isLoaded = true;
				Item.iconCache.put(new StringBuffer().append(id).toString(), item);
			}
			// The done flag and the save are reached only if every record parsed; an exception
			// skips both.
			CommandSender.getInstance().doneFlags[0] = true;
			if (save) {
				SaveData.saveBytes(CommandSender.userId, "verdataItem");
			}
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Fills pending placeholders whose templates have been loaded and removes them from the list
	public static void refreshItems() {
		// Each queued entry is looked up in the cache by its id. The i-- after removeAt keeps the
		// next entry from being skipped when the list shifts down.
		for (int i = 0; i < ItemEntry2.items.size(); ++i) {
			final ItemEntry2 item = (ItemEntry2)ItemEntry2.items.get(i);
			final Item loaded;
			if ((loaded = (ItemEntry2)Item.iconCache.get(new StringBuffer().append(item.id).toString())).isLoaded) {
				item.setInfo(loaded.iconImage, loaded.name, loaded.description, loaded.maxQuantity, loaded.upgradeLevel, loaded.slot, loaded.frame, loaded.dx, loaded.dz);
				item.setInfo(loaded.iconImage, loaded.name, loaded.description, loaded.maxQuantity, loaded.upgradeLevel, loaded.slot, loaded.frame, loaded.dx, loaded.dz);
				item.setTables(item.names, item.effects, item.requirements);
				item.addSecondaryDescription(item.names, item.effects, item.requirements);
				ItemEntry2.items.removeAt(i--);
			}
		}
	}
	
	/**
	 * Reads a single record in the same field order as loadList, caches it as loaded, and closes
	 * the stream.
	 */
	public static void loadOne(final DataInputStream dis) {
		try {
			final short id = dis.readShort();
			final String name = dis.readUTF();
			final short iconImage = dis.readShort();
			final byte slot = dis.readByte();
			final byte frame = dis.readByte();
			final short dx = dis.readShort();
			final byte dz = dis.readByte();
			final ItemEntry2 item;
			(item = create((byte)3, id, name, iconImage, dis.readUTF(), dis.readShort(), (short)0, slot, frame, dx, dz)).isLoaded = true;
			Item.iconCache.put(new StringBuffer().append(id).toString(), item);
			dis.close();
		}
		catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void clears() {
		// After this, refreshItems cannot run until cinitclone has recreated the list.
		ItemEntry2.items = null;
	}
	
	public static void cinitclone() {
		ItemEntry2.items = new ObjectList("Item.vecItemDonotData");
	}
}

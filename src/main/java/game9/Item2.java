/*
 * Item templates of kind 3, cached in itemCache under the decimal string of the template id.
 * getOrCreate returns a cached entry or inserts a bare one and sends a template request through
 * CommandSender. loadItemList and loadItem parse template records from a stream into flagged cache
 * entries, and updatePending copies flagged data into items waiting in pendingItems. getChildren,
 * getSubItems and getAlternates build the command lists offered for an item in inventory,
 * equipment and shop contexts.
 */
package game9;

import java.io.DataInputStream;

public final class Item2 extends Item {

	public static ObjectList pendingItems;
	static {
		Static.regClass(25);
		cinitclone();
	}
	public static void cinitclone() {
		pendingItems = new ObjectList("Item.vecItemDonotData");
	}

	public Item2(byte quality, short level, short templateId) {
		super(quality, level, templateId);
	}

	private Item2(short templateId) {
		super();
		kind = (byte) 3;
		typeId = templateId;
	}

	/**
	 * A miss creates an entry with only kind and typeId set and sends sendGetTemplate(0, typeId);
	 * later calls return that same entry without another request.
	 */
	public static Item2 getOrCreate(short typeId) {
		Item2 item;
		if ((item = (Item2) itemCache.get(new StringBuffer().append(typeId)
				.toString())) == null) {
			item = new Item2(typeId);
			itemCache.put(new StringBuffer().append(typeId).toString(), item);
			CommandSender.getInstance().sendGetTemplate((byte) 0, typeId);
		}
		return item;
	}

	public final void setInfo(short icon, String model, String desc,
			short price, short bound, byte quality, byte categoryId,
			short itemType, byte index) {
		iconId = icon;
		name = model;
		description = desc;
		extraId = price;
		effectId = bound;
		category = quality;
		iconIndex = categoryId;
		charges = itemType;
		subType = index;
		// Name plus " +bound" when bound is positive: "Axe" with 2 gives "Axe +2", and 0 or less
		// gives just "Axe".
		label = new StringBuffer(String.valueOf(model)).append(
				bound > 0 ? new StringBuffer(" +").append(bound).toString()
						: "").toString();
	}

	public final void setStats(int baseValue, int maxValue, int power,
			byte starCount, short progress, short maxProgress, byte quality,
			String note) {
		this.baseValue = baseValue;
		this.maxValue = maxValue;
		this.power = power;
		this.starCount = starCount;
		this.progress = progress;
		this.maxProgress = maxProgress;
		this.quality = quality;
		// Only quality 0 makes the item unbound, which getChildren requires before offering equip.
		if (quality == 0) {
			unbound = true;
		} else {
			unbound = false;
		}
		this.note = note;
	}

	private static Item2 createItem(byte quality, short level, String model,
			short icon, String desc, short price, short bound, byte categoryId,
			byte amount, short itemType, byte index) {
		Item2 item;
		item = new Item2((byte) 3, level, (short) 0);
		// Bound is passed as 0, so the label is the plain name; categoryId fills category, amount
		// fills iconIndex, itemType charges and index subType.
		item.setInfo(icon, model, desc, price, (short) 0, categoryId, amount,
				itemType, index);
		return item;
	}

	/**
	 * Uses spriteSource when set, else the cached image for iconId; an exception is printed and
	 * null returned.
	 */
	public final TimedRef getIcon() {
		TimedRef img = null;
		try {
			if (spriteSource == null) {
				img = ImageCache.getImage((byte) 3, iconId,
						ImageCache.cache3000);
			} else {
				img = new TimedRef(spriteSource);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	public final ObjectList getChildren(byte type) {
		ObjectList items = new ObjectList("item getActionInven");
		if (type == 0) {
			items.add(GameCanvas.itemMenus.useMenu);
			// Equip is offered only at map level 10 or more, for unbound items, on a map that is
			// not locked; types outside 0 to 5 give an empty list.
			if (GameScreen2.map.level >= 10
					&& unbound
					&& !GameScreen2.map.locked) {
				items.add(GameCanvas.itemMenus.equipMenu);
			}
			items.add(GameCanvas.itemMenus.dropMenu);
		} else if (type == 2) {
			items.add(GameCanvas.itemMenus.sellMenu);
		} else if (type == 1) {
			items.add(GameCanvas.shopMenus.buyMenu);
			items.add(GameCanvas.shopMenus.sellMenu);
		} else if (type == 3) {
			items.add(ShopScreen.buyButton);
		} else if (type == 4) {
			items.add(GameCanvas.chatMenus.removeMenu);
		} else if (type == 5) {
			items.add(GameCanvas.itemMenus.removeMenu);
		}
		return items;
	}

	public final ObjectList getSubItems(int itemIndex) {
		ObjectList commands = new ObjectList("item getActionEquip");
		// Slots below 8 except 2 and 3 get the main-slot command, slots 8 and up the extra-slot
		// command, and slots 2 and 3 nothing.
		if (itemIndex < 8) {
			if (itemIndex != 3 && itemIndex != 2) {
				commands.add(GameCanvas.equipMenus.mainSlotCommand);
			}
		} else {
			commands.add(GameCanvas.equipMenus.extraSlotCommand);
		}
		return commands;
	}

	public final ObjectList getAlternates(byte type) {
		ObjectList items = new ObjectList("item getActionShop");
		// Category 5 or 6 wins over type, with subType 5 choosing the sub command.
		if (category >= 5 && category <= 6) {
			if (subType == 5) {
				items.add(ShopTab.specialSubCommand);
			} else {
				items.add(ShopTab.specialCommand);
			}
		} else if (type == 3) {
			items.add(ShopScreen.closeButton);
		} else if (subType == 2) {
			items.add(ShopTab.alternateCommand);
		} else {
			items.add(ShopTab.defaultCommand);
		}
		return items;
	}

	public final void draw(ScaledGraphics g, int x, int y, int size,
			boolean withBorder, boolean withAmount) {
		super.draw(g, x, y, size, withBorder, withAmount);
	}

	public static void loadItemList(DataInputStream is, boolean save) {
		// A null stream sends a sendGetData(0) request instead of parsing.
		if (is == null) {
			CommandSender.getInstance().sendGetData((byte) 0);
			return;
		}
		try {
			// Layout: short count, then per record short id, UTF name, short icon, byte category,
			// byte iconIndex, short charges, UTF description, short price, byte subType;
			// createItem's arguments are evaluated left to right, keeping these reads in stream
			// order.
			int len = is.readShort();
			for (int i = 0; i < len; i++) {
				int templateId = is.readShort();
				String name = is.readUTF();
				int iconId = is.readShort();
				int category = is.readByte();
				int iconIndex = is.readByte();
				int charges = is.readShort();
				Item2 item = createItem((byte) 3, (short) templateId,
						name, (short) iconId, is.readUTF(),
						is.readShort(), (short) 0, (byte) category,
						(byte) iconIndex, (short) charges,
						is.readByte());
				item.flagged = true;
				itemCache.put(new StringBuffer().append(templateId)
						.toString(), item);
			}
			// Reached only after every record parses; an exception skips this and the save below.
			CommandSender.getInstance().loaded[0] = true;
			if (save) {
				SettingsStore.saveShort(CommandSender.pageCount, "verdataItem");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fills pending items whose template data has arrived
	public static void updatePending() {
		for (int i = 0; i < pendingItems.size(); i++) {
			Item2 pendingItem = (Item2) pendingItems.get(i);
			Item2 item = (Item2) itemCache.get(new StringBuffer().append(
					pendingItem.typeId).toString());
			// An entry stays queued until its cached template has been flagged by a load.
			if (item.flagged) {
				pendingItem.setInfo(item.iconId, item.name, item.description,
						item.extraId, item.effectId, item.category,
						item.iconIndex, item.charges, item.subType);
				pendingItem.setInfo(item.iconId, item.name, item.description,
						item.extraId, item.effectId, item.category,
						item.iconIndex, item.charges, item.subType);
				pendingItem.setDefs(pendingItem.prefixDefs,
						pendingItem.magicDefs, pendingItem.suffixDefs);
				pendingItem.showCompactInfo(pendingItem.prefixDefs,
						pendingItem.magicDefs, pendingItem.suffixDefs);
				// Stepping i back keeps the element shifted into slot i from being skipped.
				pendingItems.removeAt(i);
				i--;
			}
		}
	}

	public static void loadItem(DataInputStream is) {
		try {
			int templateId = is.readShort();
			String name = is.readUTF();
			int iconId = is.readShort();
			int category = is.readByte();
			int iconIndex = is.readByte();
			int charges = is.readShort();
			Item2 item = createItem((byte) 3, (short) templateId, name,
					(short) iconId, is.readUTF(), is.readShort(), (short) 0,
					(byte) category, (byte) iconIndex, (short) charges,
					is.readByte());
			item.flagged = true;
			itemCache.put(new StringBuffer().append(templateId).toString(),
					item);
			// Reads one record in loadItemList's layout without the count, then closes the stream.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void clears() {
		pendingItems = null;
	}
}

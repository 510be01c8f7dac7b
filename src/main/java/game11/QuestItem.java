/*
 * Defines quest items: Items with empty inventory and shop action lists, a stack count drawn on
 * the icon, and icons from sprite cache 9. loadQuestItems fills Item.rarePool from server data, or
 * requests that data when none is given.
 */
package game11;

import java.io.DataInputStream;

public final class QuestItem extends Item {
	public QuestItem(byte category, short id, short iconIndex) {
		super(category, id, iconIndex);
	}

	/**
	 * Arguments map to fields under different names: itemType to enchantment, description to
	 * imageName, category to description, productType to category, price to count, and edgeType
	 * and levels to the damage range. The label gets " +n" only when enchantment is positive.
	 */
	public final void setItemData(short iconIndex, String itemName, short itemType, String description, String category, byte productType, short price, int edgeType, int levels) {
		spriteIndex = iconIndex;
		name = itemName;
		enchantment = itemType;
		imageName = description;
		this.description = category;
		this.category = productType;
		count = price;
		minDamage = edgeType;
		maxDamage = levels;
		label = new StringBuffer(String.valueOf(itemName)).append((enchantment > 0 ? " +" + enchantment : "")).toString();
		bound = false;
	}

	public final ObjectList getInfoByType(byte type) {
		ObjectList list = new ObjectList("questitem getActionInven");
		return list;
	}



	public final ObjectList getInfoByKind(byte type) {
		ObjectList list = new ObjectList("questitem getActionShop");
		return list;
	}

	public final void drawItem(ScaledGraphics g, int x, int y, int boxWidth, boolean paintBox, boolean paintNumber) {
		super.drawItem(g, x, y, boxWidth, paintBox, paintNumber);
		// The count is drawn at the bottom-right only for stacks larger than 1.
		if (paintNumber && count > 1) {
			(TextRenderer.numberFont).drawString(g, new StringBuffer().append(MathUtil.formatNumber(count)).toString(), x + boxWidth - 2, y + boxWidth - GameScreen2.chatLineHeight + 4, 1);
		}
	}

	public final ImageRef getIcon() {
		ImageRef image;
		try {
			// A set holder is wrapped directly; otherwise the icon comes from sprite cache 9. Any
			// failure prints its trace and returns null.
			if(holder == null) {
				image = ImageCache2.getSprite((byte) 9, spriteIndex, ImageCache2.cache9000);
			} else {
				image = new ImageRef(holder);
			}
			return image;
		} catch(Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	public static void loadQuestItems(DataInputStream data, boolean flag) {
		if (data == null) {
			ServerCommands.getInstance().sendGetData((byte) 6);
		} else {
			try {
				// Record layout: a short count, then for each record a short index, UTF name, UTF
				// image name, UTF description, short sprite index and byte category. Each item is
				// stored under its index as a decimal string.
				short count = data.readShort();
				for (int i = 0; i < count; i++) {
					short index = data.readShort();
					String name = data.readUTF();
					String imageName = data.readUTF();
					String desc = data.readUTF();
					short spriteIndex = data.readShort();
					byte category = data.readByte();
					String params = desc;
					byte type = category;
					short imageIndex = spriteIndex;
					String descr = imageName;
					String label = name;
					short id = index;
					int itemKind = 6;
					QuestItem questItem = new QuestItem((byte) 6, id, (short) 0);
					questItem.setItemData(imageIndex, label, (short) 0, descr, params, type, (short) 0, 0, 0);
					Item.rarePool.put(new StringBuffer().append(index).toString(), questItem);
				}
				// Marks data set 6 as loaded; when flag is true, it also saves the map id under
				// the quest item version key. An exception skips both steps and keeps the items
				// already added.
				ServerCommands.getInstance().flags[6] = true;
				if (flag) {
					GameStorage.saveShort(ServerCommands.mapId,  "verdataQuestItem");
				}
			} catch (Exception exception) {
			}
		}
	}
}

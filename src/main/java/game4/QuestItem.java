/*
 * Describes an item with a sprite, name, descriptions and a stack amount. It offers no action
 * lists, and its sprite comes from the image cache or from holder. loadQuestItems either asks the
 * network for data type 6 when given no stream, or reads records into textCacheC, keyed by the id
 * as text.
 */
package game4;

import java.io.DataInputStream;

public final class QuestItem extends Item {

	public QuestItem(byte t, short i, short a) {
			super(t,i,a);
	}

	public final void setItemData(short spriteId, String name, short effect, String description, String description1, byte category, short amount, int attackMin, int attackMax) {

		this.spriteId = spriteId;
		this.name = name;

		this.effect = effect;

		this.extraText = description;
		this.description = description1;
		this.category = category;
		this.amount = amount;
		this.attackMin = attackMin;
		this.attackMax = attackMax;

		// Adds "+effect" only when effect is positive: "Key" with effect 3 becomes "Key +3";
		// loaded items pass effect 0, so they show the bare name.
		label = name + ((this.effect > 0) ? (" +" + this.effect) : (""));

		identified = false;
	}
	public final ObjectList getInfoByType(byte kind) {

		ObjectList buff = new ObjectList("questitem getActionInven");
		return buff;
	}

	public final ObjectList getInfoByKind(byte kind) {
		ObjectList buff = new ObjectList("questitem getActionShop");
		return buff;
	}

	public final void drawItem(ScaledGraphics g, int x, int y, int size, boolean ignoreCount, boolean withName) {
		super.drawItem(g, x, y, size, ignoreCount, withName);
		if (withName) {
			//绘制数量.
			if (amount > 1) {
				// Amount is drawn only above 1, right-aligned near the slot's bottom-right corner.
				Fonts.small.drawText(g, "" + MathUtil.formatNumber(amount), x + size - 2, y + size - GameCanvas.lineHeight + 4, 1);
			}
		}
	}

	public final ImageRef getSprite() {
		ImageRef img = null;
		try {
			// Without holder the cached image for spriteId is used; any exception is printed and
			// null is returned.
			if (holder == null) {
				img = ResourceLoader.getCachedImage((byte) 9, spriteId, ResourceLoader.images9000);	
			} else {
				img = new ImageRef(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return img;
	}


	public static void loadQuestItems(DataInputStream stream, boolean write) {
		if (stream == null) {
			Network.getInstance().sendGetData((byte) 6);
		} else {
			Item i;
			try {
				// Each record holds a short id, three UTF strings (name, extra text, description),
				// a short sprite id and a category byte.
				int num = stream.readShort();
				for (int idx = 0; idx < num; idx++) {
					short id = stream.readShort();
					String name = stream.readUTF();
					String extra = stream.readUTF();
					String description = stream.readUTF();
					short sprite = stream.readShort();
					byte cat = stream.readByte();
					i = new QuestItem((byte)6,id, (short) 0);
					((QuestItem)i).setItemData(sprite, name, (short) 0, extra, description,cat, (short) 0, 0, 0);
					textCacheC.put(new StringBuffer().append(id).toString(), i);
				}

				// Set only after every record is read, so a read error, which is swallowed, leaves
				// earlier entries cached and the flag unset.
				Network.getInstance().loadedFlags[6] = true;
				if (write) {
					Persistence.saveShort(Network.cmdShort1, "verdataQuestItem");
				}
			} catch (Exception e) {}
		}
	}



}

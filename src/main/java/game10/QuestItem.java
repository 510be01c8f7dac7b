/*
 * Defines an item type read from a data stream. loadQuestItems builds one QuestItem per record and
 * caches it in Item.borderCache under its icon id; without a stream it asks CommandSender for data
 * kind 6 instead. These items return fresh NamedVectors for their action lists, and draw a count
 * over the icon when quantity exceeds 1.
 */
package game10;

import java.io.DataInputStream;

public final class QuestItem extends Item {

    public QuestItem(final byte category, final short iconId, final short quantity) {
        super(category, iconId, quantity);
    }

    public final void setData(final short iconId, final String name, final short enhanceMin, final String desc, final String rarityName, final byte category, final short quantity, final int unused0, final int unused1) {
        this.iconId = iconId;
        this.itemName = name;
        this.enhance = enhanceMin;
        this.description = desc;
        this.rarityName = rarityName;
        this.category = category;
        this.quantity = quantity;
        this.attack = unused0;
        this.defense = unused1;
        // The display text appends the enhance level when positive: "Key" with 2 becomes "Key +2".
        this.altText = new StringBuffer(String.valueOf(name)).append((enhanceMin > 0) ? (new StringBuffer(" +").append(enhanceMin).toString()) : "").toString();
        this.bound = false;
    }

    public final NamedVector getEquipped(final byte targetGroup) {
        return new NamedVector("questitem getActionInven");
    }

    public final NamedVector getOptions(final byte type) {
        return new NamedVector("questitem getActionShop");
    }

    public final void drawItem(final ScaledGraphics g, final int x, final int y, final int size, final boolean highlight, final boolean drawText) {
        super.drawItem(g, x, y, size, highlight, drawText);
        // The count is formatted with MathUtil.formatNumber and drawn in the small font near the
        // slot's bottom-right.
        if (drawText && this.quantity > 1) {
            final String s = new StringBuffer().append(MathUtil.formatNumber(this.quantity)).toString();
            Fonts.small.drawString(g, s, x + size - 2, y + size - Engine.fontHeight + 4, 1);
        }
    }

    public final TimedRef createIcon() {
        TimedRef entry = null;
        try {
            // Without an owner the icon comes from ImageCache group 9; a failure is printed and
            // null is returned.
            if (this.owner == null) {
                entry = ImageCache.loadImage((byte) 9, this.iconId, ImageCache.cache9000);
            } else {
                entry = new TimedRef(this.owner);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return entry;
    }

    public static void loadQuestItems(final DataInputStream stream, final boolean streamless) {
        if (stream == null) {
            CommandSender.getInstance().sendGetData((byte) 6);
            return;
        }
        // Each record holds a short icon id, three UTF strings (name, description, rarity), a
        // short and a byte category, preceded by a short record count.
        try {
            final short count = stream.readShort();
            for (int i = 0; i < count; ++i) {
                final short iconID = stream.readShort();
                final String fname = stream.readUTF();
                final String desc = stream.readUTF();
                final String rarityName = stream.readUTF();
                final short quantity = stream.readShort();
                final byte category = stream.readByte();
                final QuestItem item;
                (item = new QuestItem((byte) 6, iconID, (short) 0)).setData(quantity, fname, (short) 0, desc, rarityName, category, (short) 0, 0, 0);
                // The key is the icon id in decimal text, so 1203 is stored under "1203".
                Item.borderCache.put(new StringBuffer().append(iconID).toString(), item);
            }
            // doneFlags[6] is set only after every record is read. An exception stops the load
            // silently, keeping items already cached and leaving the flag unset.
            CommandSender.getInstance().doneFlags[6] = true;
            if (streamless) {
                SaveData.saveBytes(CommandSender.receivedData, "verdataQuestItem");
            }
        } catch (Exception ex) {
        }
    }
}

/*
 * A quest item subtype of Item, built from a data stream and kept in the shared Item.colorBonus
 * table keyed by its id as a decimal string. When given no stream, loadQuestItems asks
 * CommandSender for the data. Otherwise it reads a count and that many records, fills each item
 * through setQuestData, marks slot 6 of loaded and, when asked, stores the version. Quest items
 * give empty action lists, show a quantity badge and take their icon from spriteSource or the
 * image cache.
 */
package game9;

import java.io.DataInputStream;

public final class QuestItem extends Item
{
    public QuestItem(byte type, short id, short subtype) 
    {
        super(type, id, subtype);
    }

    public final void setQuestData(short iconId, String name, short upgradeLevel, String description, String note, byte shopType, short quantity, int primaryValue, int secondaryValue)
    {
    	this.iconId = iconId;
        this.itemName = name;
        this.upgradeLevel = upgradeLevel;
        this.description = description;
        
        this.note = note;
        this.shopType = shopType;
        this.quantity = quantity;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        
        // The label is the name plus " +N" when upgradeLevel is above 0, e.g. "Key +2";
        // loadQuestItems always passes 0.
        this.label = new StringBuffer(String.valueOf(name)).append(this.upgradeLevel > 0 ? (new StringBuffer(" +")).append(this.upgradeLevel).toString() : "").toString();
        this.unbound = false;
     
    }

    public final ObjectList getChildren(byte actionIndex) {
        ObjectList actions;
        // Returns a new empty list on every call, whatever actionIndex is.
        return actions = new ObjectList("questitem getActionInven");
    }

    public final ObjectList getAlternates(byte actionIndex)
    {
        ObjectList actions;
        return actions = new ObjectList("questitem getActionShop");
    }

	 public final void draw(ScaledGraphics g, int x, int y, int size, boolean highlight, boolean showQuantity) {
	        super.draw(g, x, y, size, highlight, showQuantity);
	        // The count appears only above 1, near the cell's bottom-right.
	        if(showQuantity && this.quantity > 1) {
	            Font.countFont.drawString(g, (new StringBuffer()).append(MathUtil.formatCount(this.quantity)).toString(), x + size - 2, y + size - GameCanvas.lineHeight + 4, 1);
	        }
	    }

    public final TimedRef getIcon() {
        TimedRef ref = null;
        try {
            // spriteSource takes precedence over the cache; any exception is printed and null is
            // returned.
            if(spriteSource == null) {
                ref = ImageCache.getImage((byte)9, this.iconId, ImageCache.cache9000);
            } else {
                ref = new TimedRef(spriteSource);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return ref;
    }

    public static void loadQuestItems(DataInputStream stream, boolean saveVersion)
    {
        if(stream == null)
        {
            CommandSender.getInstance().sendGetData((byte)6);
        } else {
            // Record layout: short id, three UTF strings, short iconId, byte shopType. Any
            // exception stops reading, leaving later records unread and loaded[6] unset.
            try {
                int count = stream.readShort();
                for(int i = 0; i < count; ++i) {
                    short id = stream.readShort();
                    String name = stream.readUTF();
                    String description = stream.readUTF();
                    String note = stream.readUTF();
                    short iconId = stream.readShort();
                    byte shopType = stream.readByte();
                    QuestItem item;
                    (item = new QuestItem((byte)6, id, (short)0)).setQuestData(iconId, name, (short)0, description, note, shopType, (short)0, 0, 0);
                    // A repeated id replaces the earlier item.
                    Item.colorBonus.put((new StringBuffer()).append(id).toString(), item);
                }

                CommandSender.getInstance().loaded[6] = true;
                if(saveVersion) {
                    SettingsStore.saveShort(CommandSender.mapId, "verdataQuestItem");
                }
            } catch (Exception e) {}

        }
    }
}

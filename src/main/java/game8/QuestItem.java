/*
 * Models quest items. Their data arrives from a stream, and each entry is cached in Item.cacheC
 * under its id as a decimal string. They offer no inventory or shop actions. Drawing adds a count
 * label, and the icon comes from the image cache unless the item has an owner.
 */
package game8;

import java.io.DataInputStream;

public final class QuestItem extends Item {
   public QuestItem(byte type, short id, short count) {
      super(type, id, count);
   }

   /**
    * Sets every display field and builds the subtitle: name "Key" with enchant 3 gives "Key +3",
    * while enchant 0 or less leaves just the name.
    */
   public final void setQuestData(short spriteId, String name, short enchant, String notes, String description, byte category, short amount, int minAttack, int maxAttack) {
      this.spriteId = spriteId;
      this.name = name;
      this.enchant = enchant;
      this.notes = notes;
      this.description = description;
      this.category = category;
      this.amount = amount;
      this.minAttack = minAttack;
      this.maxAttack = maxAttack;
      this.subtitle = new StringBuffer(String.valueOf(name)).append(this.enchant > 0?new StringBuffer(" +").append(this.enchant).toString():"").toString();
      this.unbound = false;
   }

   /**
    * Quest items list no actions in either context; each call returns a new list with nothing
    * added.
    */
   public final ItemList getInventoryActions(byte mode) {
      ItemList actions;
      return actions = new ItemList("questitem getActionInven");
   }

   public final ItemList getShopActions(byte mode) {
      ItemList actions;
      return actions = new ItemList("questitem getActionShop");
   }

   public final void drawItem(ScaledGraphics g, int x, int y, int size, boolean selected, boolean showCount) {
      super.drawItem(g, x, y, size, selected, showCount);
      // The count label appears only for stacks above one, near the lower-right corner of the
      // cell.
      if(showCount && this.amount > 1) {
         Font.smallFont.drawText(g, new StringBuffer().append(MathUtil.formatCount(this.amount)).toString(), x + size - 2, y + size - GameScreen2.fontHeight + 4, 1);
      }

   }

   public final ImageRef getIcon() {
      ImageRef icon = null;

      try {
         // Without an owner, the icon is loaded as image type 9 by spriteId. Any exception is
         // printed and null is returned.
         if(this.owner == null) {
            icon = ImageCache.loadImage((byte)9, this.spriteId, ImageCache.cache9000);
         } else {
            icon = new ImageRef(this.owner);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return icon;
   }

   /**
    * A null stream requests data set 6 from the server instead of reading.
    */
   public static void loadQuestItems(DataInputStream stream, boolean save) {
      if(stream == null) {
         NetCommands.getInstance().sendGetData((byte)6);
      } else {
         try {
            short count = stream.readShort();
            // The stream format fixes the field order of each record: id, name, notes,
            // description, spriteId, category.
            for(int i = 0; i < count; ++i) {
               short id = stream.readShort();
               String name = stream.readUTF();
               String notes = stream.readUTF();
               String description = stream.readUTF();
               short spriteId = stream.readShort();
               byte category = stream.readByte();
               // Items are built with type 6 and with zero count, enchant, amount and attack
               // values.
               QuestItem item = new QuestItem((byte)6, id, (short)0);
               item.setQuestData(spriteId, name, (short)0, notes, description, category, (short)0, 0, 0);
               Item.cacheC.put(new StringBuffer().append(id).toString(), item);
            }

            // Flag 6 marks quest items as loaded. It is set only after every record has been read,
            // because an exception skips both it and the save.
            NetCommands.getInstance().flags[6] = true;
            if(save) {
               SaveManager.saveBytes(NetCommands.receivedData, "verdataQuestItem");
            }
         } catch (Exception e) {
         }

      }
   }
}

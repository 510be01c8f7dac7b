/*
 * Defines quest-only items: they cannot be traded, offer empty action lists in inventory and shop,
 * and draw a stack count on their icon. loadQuestItems fills the shared Item.dataVecC table from a
 * data stream, or asks the network for that data when no stream is given.
 */
package game7;

import java.io.DataInputStream;

public final class QuestItem extends Item {
   public QuestItem(byte type, short id, short count) {
      super(type, id, count);
   }

   public final void init(short iconId, String name, short upgrade, String description, String info, byte kind, short quantity, int price, int sellPrice) {
      this.iconId = iconId;
      this.name = name;
      this.upgrade = upgrade;
      this.description = description;
      this.info = info;
      this.kind = kind;
      this.quantity = quantity;
      this.price = price;
      this.sellPrice = sellPrice;
      // An upgrade above 0 adds a suffix, so the name "Key" with upgrade 2 shows as "Key +2".
      this.displayName = new StringBuffer(String.valueOf(name)).append(this.upgrade > 0 ? new StringBuffer(" +").append(this.upgrade).toString() : "").toString();
      this.tradable = false;
   }

   /**
    * Each call returns a new empty list, so quest items show no actions.
    */
   public final ItemList getInventoryActions(byte source) {
      ItemList actions;
      return actions = new ItemList("questitem getActionInven");
   }

   public final ItemList getShopActions(byte source) {
      ItemList actions;
      return actions = new ItemList("questitem getActionShop");
   }

   public final void drawIcon(ScaledGraphics g, int x, int y, int size, boolean selected, boolean showCount) {
      super.drawIcon(g, x, y, size, selected, showCount);
      // The count appears only for stacks of two or more, near the icon's bottom-right corner.
      if (showCount && this.quantity > 1) {
         Font.small.drawString(g, new StringBuffer().append(MathUtil.formatNumber(this.quantity)).toString(), x + size - 2, y + size - MainCanvas.fontHeight + 4, 1);
      }
   }

   public final ImageRef getIcon() {
      ImageRef icon = null;

      try {
         // Without an owner, the icon comes from the image cache by iconId; otherwise it wraps the
         // owner. A failure prints the trace and yields null.
         if (this.owner == null) {
            icon = ResourceLoader.loadImage((byte)9, this.iconId, ResourceLoader.cache9000);
         } else {
            icon = new ImageRef(this.owner);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return icon;
   }

   public static void loadQuestItems(DataInputStream stream, boolean save) {
      // With no stream, data set 6 is requested from the network and nothing is loaded.
      if (stream == null) {
         Network.getInstance().requestData((byte)6);
         return;
      }

      try {
         // Records are a short count, then for each item a short id, three UTF strings, a short
         // icon id and a byte kind.
         short count = stream.readShort();

         for(int i = 0; i < count; ++i) {
            short id = stream.readShort();
            String name = stream.readUTF();
            String description = stream.readUTF();
            String info = stream.readUTF();
            short iconId = stream.readShort();
            byte kind = stream.readByte();
            QuestItem item = new QuestItem((byte)6, id, (short)0);
            item.init(iconId, name, (short)0, description, info, kind, (short)0, 0, 0);
            Item.dataVecC.put(new StringBuffer().append(id).toString(), item);
         }

         // The loaded flag and the saved version are set only after every record is read; a read
         // failure skips both.
         Network.getInstance().loaded[6] = true;
         if (save) {
            PersistentStore.saveShort(Network.dataVersion, "verdataQuestItem");
         }
      } catch (Exception e) {
         // malformed data is ignored
      }
   }
}

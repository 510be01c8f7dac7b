/*
 * Builds category 6 items from server data. readItems decodes a record list into QuestItem objects
 * and registers each in Item.poolC, keyed by its id as decimal text. init fills the descriptive
 * fields and builds the label. The overrides return empty child and slot lists, add a count label
 * when drawing, and load the icon from cached bytes or from the image cache.
 */
package game12;

import java.io.DataInputStream;

public final class QuestItem extends Item {

   public QuestItem(byte category, short id, short count) {
      super(category, id, count);
   }

   public final void init(short iconId, String itemName, short plusLevel, String description, String detail, byte kind, short price, int attribute, int attributeValue) {
      this.iconId = iconId;
      this.itemName = itemName;
      this.plusLevel = plusLevel;
      this.description = description;
      this.detail = detail;
      this.kind = kind;
      this.price = price;
      this.attribute = attribute;
      this.attributeValue = attributeValue;
      // The label is the name followed by " +N" when plusLevel is above 0, for example name "Key"
      // with plusLevel 2 gives "Key +2".
      this.label = new StringBuffer(String.valueOf(itemName)).append(this.plusLevel > 0 ? new StringBuffer(" +").append(this.plusLevel).toString() : "").toString();
      this.ready = false;
   }

   public final ItemList getChildren(byte mode) {
      ItemList list = new ItemList("questitem getActionInven");
      return list;
   }

   public final ItemList getSlots(byte mode) {
      ItemList list = new ItemList("questitem getActionShop");
      return list;
   }

   public final void drawItem(ScaledGraphics g, int x, int y, int size, boolean highlight, boolean showCount) {
      super.drawItem(g, x, y, size, highlight, showCount);
      // price doubles as the shown count and is drawn only above 1, so items created by readItems,
      // whose price is 0, show none.
      if (showCount && this.price > 1) {
         Fonts.font.drawText(g, new StringBuffer().append(MathUtil.formatNumber(this.price)).toString(), x + size - 2, y + size - MainGameScreen.lineHeight + 4, 1);
      }

   }

   /**
    * Returns null when loading throws.
    */
   public final CacheEntry2 getIcon() {
      CacheEntry2 icon = null;

      try {
         if (this.cachedData == null) {
            icon = ImageCache.getImage((byte)9, this.iconId, ImageCache.cache9000);
         } else {
            icon = new CacheEntry2(this.cachedData);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return icon;
   }

   public static void readItems(DataInputStream stream, boolean save) {
      // A null stream sends a request for data set 6 instead of reading anything.
      if (stream == null) {
         ServerCommands.getInstance().sendGetData((byte)6);
      } else {
         try {
            short total = stream.readShort();

            // Each record holds a short id, three UTF strings (name, description, detail), a short
            // icon id and a byte kind.
            for(int i = 0; i < total; ++i) {
               short id = stream.readShort();
               String name = stream.readUTF();
               String description = stream.readUTF();
               String detail = stream.readUTF();
               short iconId = stream.readShort();
               byte kind = stream.readByte();
               QuestItem item;
               (item = new QuestItem((byte)6, id, (short)0)).init(iconId, name, (short)0, description, detail, kind, (short)0, 0, 0);
               Item.poolC.put((new StringBuffer()).append(id).toString(), item);
            }

            // This flag is set only after all records are read. An exception leaves it unset, but
            // items already stored stay in the pool.
            ServerCommands.getInstance().loaded[6] = true;
            if (save) {
               SaveManager.saveBytes(ServerCommands.pvpState, "verdataQuestItem");
            }
         } catch (Exception e) {
         }

      }
   }
}

/*
 * Quest items are Items whose inventory and shop action lists are always empty. They are filled
 * from a stream and stored in Item.pool3 under the decimal text of their id. A null stream
 * requests data set 6 from the server instead. draw adds a quantity label when the quantity is
 * above one.
 */
package game6;

import java.io.DataInputStream;

public final class QuestItem extends Item {
  public QuestItem(byte mode, short item, short x) {
    super(mode, item, x);
  }

  public final void setQuestData(short iconId, String label, short upgrade, String msg, String info, byte extra,
    short quantity, int price, int sellPrice) {
    this.imageId = iconId;
    name = label;
    upgradeLevel = upgrade;
    message = msg;
    this.info = info;
    this.extra = extra;
    this.quantity = quantity;
    this.price = price;
    this.sellPrice = sellPrice;
    // The label is the name plus " +N" when upgradeLevel is positive: name Key at level 2 gives
    // "Key +2".
    this.label = new StringBuffer(String.valueOf(label)).append(upgradeLevel > 0 ? new StringBuffer(" +").append(upgradeLevel).toString() : "").toString();
    known = false;
    return;
  }

  public final VectorList getSubList(byte type) {
    VectorList l; return l = new VectorList("questitem getActionInven");
  }

  public final VectorList getCategoryList(byte type) {
    VectorList l; return l = new VectorList("questitem getActionShop");
  }

  public final void draw(ScaledGraphics g, int x, int y, int size, boolean flag, boolean flag2) {
    super.draw(g, x, y, size, flag, flag2);

    // quan li item co so luong thi hien ra
    if (flag2 && this.quantity > 1) {
      // ve so luong
      Font.small.drawString(g, new StringBuffer().append(
        MathUtil.formatAmount(this.quantity)).toString(), x + size - 2, y + size - GameCanvas.lineHeight + 4, 1);
    }
  }

  public final TimedEntry getIcon() {
    TimedEntry img = null;
    try {
      // Without dataSource the icon comes from ImageCache; any exception prints a trace and null
      // is returned.
      if (dataSource == null) img = ImageCache.getImage((byte)9, imageId, ImageCache.cache9k);
      else img = new TimedEntry(dataSource);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return img;
  }

  public static void loadQuestItems(DataInputStream stream, boolean isSave) {
    if (stream == null) { ServerCommands.getInstance().requestGameData((byte)6); return; }
    try {
      // Layout: a short count, then per item a short id, three UTF strings, a short icon id and a
      // byte.
      int count = stream.readShort();
      for (int i = 0; i < count; ++i) {
        short zoneId = stream.readShort();
        String name = stream.readUTF();
        String info = stream.readUTF();
        String label = stream.readUTF();
        short iconId = stream.readShort();
        byte extra = stream.readByte();
        QuestItem item;
        (item = new QuestItem((byte)6, zoneId, (short)0)).setQuestData(iconId, name, (short)0, info, label, extra, (short)0, 0, 0);
        Item.pool3.put(new StringBuffer().append(zoneId).toString(), item);
      }
      // Set 6 is marked loaded only after every record is parsed; a read error skips this and the
      // optional save.
      ServerCommands.getInstance().loadedFlags[6] = true;
      if (isSave) SaveStorage.store(ServerCommands.versionData, "verdataQuestItem");

    } catch (Exception ignored) { }
    return;
  }

}

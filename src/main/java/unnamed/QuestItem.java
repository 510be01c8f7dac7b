/*
 * Quest items: loadItems reads their definitions from a stream into Item.cacheC, keyed by the id
 * as a decimal string, or asks the network for them when no stream is given. They offer no actions
 * in inventory or shop, take their icon from the image cache by sprite unless a holder is set, and
 * draw their count over the slot when it is above 1.
 */
package unnamed;

import java.io.DataInputStream;

public final class QuestItem extends Item {
  public QuestItem(byte type, short id, short level) {
    super(type, id, level);
  }

  public final void setData(
    short sprite, String name, short effect, String descriptionA, String descriptionB, byte category, short count, int reqStat1, int reqStat2
  ) {
    this.sprite = sprite;
    this.itemName = name;
    this.effect = effect;
    this.descriptionA_ = descriptionA;
    this.descriptionB_ = descriptionB;
    this.category = category;
    this.count = count;
    this.reqStat1 = reqStat1;
    this.reqStat2 = reqStat2;
    // Adds " +effect" only for a positive effect; loadItems passes 0, so loaded items show the
    // plain name.
    this.displayName = String.valueOf(name) + (this.effect > 0 ? " +" + this.effect : "");
    this.unbound = false;
  }

  public final ObjectList getSubItems(byte mode) {
    return new ObjectList("questitem getActionInven");
  }

  public final ObjectList getSubItemsOf(byte mode) {
    return new ObjectList("questitem getActionShop");
  }

  public final void drawItem(GraphicsWrapper g, int x, int y, int size, boolean highlighted, boolean showCount) {
    super.drawItem(g, x, y, size, highlighted, showCount);
    if (showCount && this.count > 1) {
      Font.smallFont.drawShadowText(
          g, new StringBuffer().append(MathUtil.formatNumber(this.count)).toString(), x + size - 2, y + size - GameScreen.lineHeight + 4, 1
      );
    }
  }

  public final TimedRef createIcon() {
    TimedRef icon = null;

    // An exception is printed and null is returned.
    try {
      if (this.holder == null) {
        icon = ImageCache.getEntry((byte)9, this.sprite, ImageCache.cache9000);
      } else {
        icon = new TimedRef(this.holder);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return icon;
  }

  public static void loadItems(DataInputStream stream, boolean save) {
    if (stream == null) {
      // With no stream, flag 6 is requested from the network instead.
      Network.getInstance().requestFlag((byte)6);
    } else {
      try {
        // After a leading short count, each record is a short id, three UTF strings (name and two
        // descriptions), a short sprite and a byte category.
        short count = stream.readShort();

        for(int i = 0; i < count; ++i) {
          short id = stream.readShort();
          String name = stream.readUTF();
          String descriptionA = stream.readUTF();
          String descriptionB = stream.readUTF();
          short sprite = stream.readShort();
          byte category = stream.readByte();
          QuestItem item;
          (item = new QuestItem((byte)6, id, (short)0))
              .setData(sprite, name, (short)0, descriptionA, descriptionB, category, (short)0, 0, 0);
          Item.cacheC.put(new StringBuffer().append(id).toString(), item);
        }

        // Set only after every record is read; a read failure is swallowed, which leaves earlier
        // items cached and the flag unset.
        Network.getInstance().loadedFlags[6] = true;
        if (save) {
          SaveData.saveShort(Network.cmdShort1, "verdataQuestItem");
        }
      } catch (Exception e) {
      }
    }
  }
}

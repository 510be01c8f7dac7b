/*
 * Tracks timed buffs shown as a row of small icons. Each instance is one buff held in the shared
 * static vecBuff list. add appends entries, and markExpired, setIcon and updateValue change every
 * entry with a matching id. draw both renders the row and prunes it, dropping entries flagged
 * expired and timed ones whose remaining-time text comes back empty, so the list only shrinks
 * while draw keeps running. A duration of -1 marks an untimed buff.
 */
package game12;

public final class ItemManager {

  private short buffId;
  private long startTime;
  private int duration;
  private String timeText;
  private boolean expired;
  private Item icon;
  public static short reservedIdMinus3;
  public static short reservedIdMinus2;
  public static short reservedIdMinus1;
  public static ItemList vecBuff;
  private static int iconWidth;
  private static int iconHeight;
  
  static {
    Static.regClass(53);
    ItemManager.cinitclone();
  }

  public static void cinitclone() {
    ItemManager.reservedIdMinus3 = -3;
    ItemManager.reservedIdMinus2 = -2;
    ItemManager.reservedIdMinus1 = -1;
    ItemManager.vecBuff = new ItemList("vecBuff ServerBuff");
    ItemManager.iconWidth = 16;
    ItemManager.iconHeight = 16;
  }

  public static void add(short id, Item icon, long startTime, int duration) {
    ItemManager buff;
    (buff = new ItemManager()).buffId = id;
    buff.startTime = startTime;
    buff.duration = duration;
    buff.timeText = "";
    buff.icon = icon;
    buff.expired = false;
    ItemManager.vecBuff.add(buff);
 }

  public static void markExpired(short id, boolean flag) {
    for(int index = 0; index < ItemManager.vecBuff.size(); ++index) {
      ItemManager buff;
	  if((buff = (ItemManager)ItemManager.vecBuff.elementAt(index)) != null) {
        if(buff.buffId == id) {
          buff.expired = true;
        }
      }
    }
  }

  public static void setIcon(short id, Item icon) {
    for(int index = 0; index < ItemManager.vecBuff.size(); ++index) {
      ItemManager buff;
	  if((buff = (ItemManager)ItemManager.vecBuff.elementAt(index)) != null) {
        if(buff.buffId == id) {
          buff.icon = icon;
        }
      }
    }
  }

  public static void updateValue(short id, int duration) {
    for(int index = 0; index < ItemManager.vecBuff.size(); ++index) {
      ItemManager buff;
	  if((buff = (ItemManager)ItemManager.vecBuff.elementAt(index)) != null) {
        if(buff.buffId == id) {
          buff.duration = duration;
          // Restarts the countdown from the current frame time, so the new duration counts from
          // now rather than from the original start.
          buff.startTime = MainGameScreen.frameTime;
        }
      }
    }
  }

  public static void draw(ScaledGraphics g, int x, int y) {
    int anchor = 2;
    if(ItemManager.vecBuff.size() <= 0) {
      return;
    }

    for(int index = 0; index < ItemManager.vecBuff.size(); ++index) {
      ItemManager buff;
      // Untimed buffs keep whatever timeText they already had, which add sets to the empty string.
      if((buff = (ItemManager)ItemManager.vecBuff.elementAt(index)).duration != -1) {
       buff.timeText = MathUtil.formatTimeLeft(buff.startTime, buff.duration, false);
      }

      boolean remove = false;
      if(buff.expired) {
        remove = true;
      }

      // a duration of -1 means the buff has no time limit
      if(buff.duration != -1 && !buff.timeText.equals("") || buff.duration == -1) {
        // Icons sit 17 pixels apart (16 wide plus a 1-pixel gap) by list index, so the entry at
        // index 2 starts at x + 34.
        int iconX = x + index * (ItemManager.iconWidth + 1);
        g.setColor(-8948105);
        g.fillRect(iconX, y, ItemManager.iconWidth, ItemManager.iconHeight);
        if(buff.icon != null) {
          buff.icon.drawItem(g, iconX, y, ItemManager.iconWidth, true, true);
        }

        if(!buff.timeText.equals("")) {
          // The text's x is the icon's horizontal midpoint (iconX + 8), and its y is the icon's
          // bottom edge.
          Fonts.smallFont.drawString(g, buff.timeText, iconX + ItemManager.iconWidth / 2, y + ItemManager.iconHeight, anchor);
        }
      } else {
        remove = true;
      }

      if(remove) {
        ItemManager.vecBuff.remove(buff);
        // Stepping the index back makes the loop look at the same position again after the
        // removal.
        --index;
      }
    }

  }

  /**
   * Resets every static and leaves vecBuff null, so cinitclone must run again before any method
   * touches the list.
   */
  public static void clears() {
    ItemManager.reservedIdMinus3 = 0;
    ItemManager.reservedIdMinus2 = 0;
    ItemManager.reservedIdMinus1 = 0;
    ItemManager.vecBuff = null;
    ItemManager.iconWidth = 0;
    ItemManager.iconHeight = 0;
  }
}

/*
 * Keeps one static list of small icon cells and draws them in a row; each cell is keyed by a code
 * and carries a renderer, a start time and a countdown value. add appends without checking for
 * duplicates, so each setter updates every entry with a matching code. draw refreshes the
 * countdown text and removes entries once they run out or are flagged.
 */
package game9;

public final class MessageList {
  public static short markA;
  public static short markB;
  public static short markC;
  public static ObjectList entries;
  private static int cellWidth;
  private static int cellHeight;
  private short code;
  private long time;
  private int value;
  private String text;
  private boolean flagged;
  private Item renderer;

  public static void cinitclone() {
    markA = -3;
    markB = -2;
    markC = -1;
    entries = new ObjectList("vecBuff ServerBuff");
    cellWidth = 16;
    cellHeight = 16;
  }

  public static void add(short code, Item renderer, long time, int value) {
    MessageList msg;
    (msg = new MessageList()).code = code;
    msg.time = time;
    msg.value = value;
    msg.text = "";
    msg.renderer = renderer;
    msg.flagged = false;
    entries.add(msg);
  }

  public static void setFlagged(short code, boolean flagged) {
    for (int i = 0; i < entries.size(); i++) {
      MessageList msg;
      if ((msg = (MessageList)entries.get(i)) != null && msg.code == code) {
        msg.flagged = flagged;
      }
    }
  }

  public static void setRenderer(short code, Item renderer) {
    for (int i = 0; i < entries.size(); i++) {
      MessageList msg;
      if ((msg = (MessageList)entries.get(i)) != null && msg.code == code) {
        msg.renderer = renderer;
      }
    }
  }

  public static void setValue(short code, int value) {
    for (int i = 0; i < entries.size(); i++) {
      MessageList msg;
      if ((msg = (MessageList)entries.get(i)) != null && msg.code == code) {
        msg.value = value;
        // Resetting the time to the current frame restarts the countdown for the new value.
        msg.time = GameCanvas.lastFrameMillis;
      }
    }
  }

  public static void draw(ScaledGraphics g, int x, int y) {
    if (entries.size() <= 0) {
      return;
    }

    for (int i = 0; i < entries.size(); i++) {
      MessageList msg;
      // A value of -1 marks an entry with no countdown; its text stays as last set, which is empty
      // from add.
      if ((msg = (MessageList)entries.get(i)).value != -1) {
        msg.text = MathUtil.formatCountdown(msg.time, msg.value, false);
      }

      int hide = 0;
      // A flagged entry is still drawn this frame and is removed after drawing.
      if (msg.flagged) {
        hide = 1;
      }

      // a timed entry whose text has run out is dropped instead of drawn
      if (msg.value != -1 && msg.text.equals("") && msg.value != -1) {
        hide = 1;
      } else {
        // With 16-pixel cells the stride is 17, so the third cell (i = 2) starts at x + 34.
        // Because removal steps i back, later cells close the gap.
        int cellX = x + i * (cellWidth + 1);
        g.setColor(-8948105);
        g.fillRect(cellX, y, cellWidth, cellHeight);
        if (msg.renderer != null) {
          msg.renderer.draw(g, cellX, y, cellWidth, true, true);
        }

        if (!msg.text.equals("")) {
          Font.smallFont.drawString(g, msg.text, cellX + cellWidth / 2, y + cellHeight, 2);
        }
      }

      if (hide != 0) {
        entries.remove(msg);
        --i;
      }
    }
  }

  public static void clears() {
    markA = 0;
    markB = 0;
    markC = 0;
    entries = null;
    cellWidth = 0;
    cellHeight = 0;
  }

  static {
    Static.regClass(53);
    cinitclone();
  }
}

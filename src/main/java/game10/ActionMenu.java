/*
 * Menu whose commands 2, 3 and 4 act on the item held in historyFormat before every press goes on
 * to Menu.onPress. Commands 2 and 3 send clan command types 1 and 2 with that item's id, and
 * command 4 requests info for the id.
 */
package game10;

public final class ActionMenu extends Menu {

  public ActionMenu(final String text, final ObjectList objectList) {
    super(text, objectList);
  }

  @Override
  public final void onPress(final int command, final int value) {
    switch (command) {
      case 2: {
        // When historyFormat or its item is null, nothing is sent, but the press still reaches
        // super.onPress below.
        if (this.historyFormat != null && this.historyFormat.item != null) {
          CommandSender.getInstance().sendClanCmd((byte)1, "", this.historyFormat.item.id, (byte)0);
          break;
        }
        break;
      }
      case 3: {
        if (this.historyFormat != null && this.historyFormat.item != null) {
          CommandSender.getInstance().sendClanCmd((byte)2, "", this.historyFormat.item.id, (byte)0);
          break;
        }
        break;
      }
      case 4: {
        if (this.historyFormat != null && this.historyFormat.item != null) {
          CommandSender.getInstance().sendRequestInfo(this.historyFormat.item.id);
          break;
        }
        break;
      }
    }
    super.onPress(command, value);
  }
}

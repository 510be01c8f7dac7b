/*
 * A dialog that turns commands on its selected entry into server requests: ids 2 and 3 send clan
 * command 1 or 2 with the entry's info id, and id 4 asks for that entry's info.
 */
package game4;

public final class ItemActionScreen extends Dialog2 {
   public ItemActionScreen(String title, ObjectList entries) {
      super(title, entries);
   }

   public final void handleCommand(int id, int arg) {
      switch(id) {
      case 2:
         if (this.selectedEntry != null && this.selectedEntry.info != null) {
            ServerCommands.getInstance().sendClanCommand((byte)1, "", this.selectedEntry.info.id, (byte)0);
         }
         break;
      case 3:
         if (this.selectedEntry != null && this.selectedEntry.info != null) {
            ServerCommands.getInstance().sendClanCommand((byte)2, "", this.selectedEntry.info.id, (byte)0);
         }
         break;
      case 4:
         if (this.selectedEntry != null && this.selectedEntry.info != null) {
            ServerCommands.getInstance().sendRequestInfo(this.selectedEntry.info.id);
         }
      }

      // This runs for every id, after any request above.
      super.handleCommand(id, arg);
   }
}

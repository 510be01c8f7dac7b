/*
 * Routes panel action presses: action 2 requests info for the reply item's panel handler, action 3
 * adds that handler and label to the chat inbox, and every press then reaches the superclass.
 */
package game4;

public final class ActionPanel extends ChatScreen {

   public ActionPanel(String title, ObjectList actions) {
      super((byte)1, title, -1, actions);
   }

   public final void onPressed(int actionId, int selectedIndex) {
      switch(actionId) {
      case 2:
         if(replyItem != null && replyItem.panel != null) {
            ServerCommands.getInstance().sendRequestInfo(replyItem.panel.handler);
         }
         break;
      case 3:
         if(replyItem != null && replyItem.panel != null) {
            GameScreen.addChatInboxEntry(replyItem.panel.handler, replyItem.panel.label);
         }
      }

      super.onPressed(actionId, selectedIndex);
   }
}

/*
 * Builds a mode-2 chat screen with a message and command list.
 */
package game8;

public final class MsgListDialog extends ChatScreen {
   public MsgListDialog(String message, ItemList commands) {
      super((byte)2, message, -1, commands);
   }
}

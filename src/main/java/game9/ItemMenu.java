/*
 * Makes action 2 send a system chat request for the current history entry's chat id, then always
 * passes the action to the inherited handler.
 */
package game9;

public final class ItemMenu extends ClanHistoryTab
{
    public ItemMenu(final String s, final ObjectList list) {
        super(s, list);
    }

    public final void onPointerPress(final int action, final int arg) {
        switch (action) {
            case 2: {
                if (this.historyNav != null) {
                    CommandSender.getInstance().sendChatSystem(this.historyNav.chatId);
                    break;
                }
                break;
            }
        }
        super.onPointerPress(action, arg);
    }
}

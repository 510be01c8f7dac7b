/*
 * A ClanHistoryTab whose action 2 first sends listAdapter.tag through sendChatSystem, when an
 * adapter is set, before the base class handles every action.
 */
package game5;

public final class NoticeMenu extends ClanHistoryTab {
    public NoticeMenu(String s, ObjectList vPlayer) {
        super(s, vPlayer);
    }

    public final void onClick(int actionId, int touch) {
        switch (actionId) {
            case 2:
                if (listAdapter != null) {
                    GameServerClient.getInstance().sendChatSystem(listAdapter.tag);
                }
                break;
        }

        super.onClick(actionId, touch);
    }
}

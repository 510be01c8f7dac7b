/*
 * Clan history menu that, for command 2, also sends a chat-system request with the history view's
 * altId. Every command, including 2, is then passed on to the parent handler.
 */
package game6;

public final class OptionMenu extends ClanHistoryTab {
    public OptionMenu(String label, VectorList items){
        super(label, items);
    }

    public final void onHover(int targetId, int index){
        switch(targetId){
            default:
                break;
            case 2:
                if(historyView != null){
                    ServerCommands.getInstance().sendChatSystem(historyView.altId);
                }
                break;
        }
        super.onHover(targetId, index);
    }

}  // OptionMenu

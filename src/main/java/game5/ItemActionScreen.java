/*
 * Turns clicks on a clan history tab into server requests about the listed owner. Actions 2 and 3
 * send clan commands 1 and 2 with the owner's id, and action 4 requests that owner's info.
 */
package game5;

public final class ItemActionScreen extends ClanHistoryTab
{

    public void onClick(int action, int param)
    {
        // Each case does nothing when there is no adapter or owner, and every action is still
        // passed on to the parent tab.
        switch(action)
        {
        case 2: // '\002'
            if(listAdapter != null && listAdapter.owner != null)
                GameServerClient.getInstance().sendClanCommand((byte) 1, "", listAdapter.owner.id, (byte) 0);
            break;

        case 3: // '\003'
            if(listAdapter != null && listAdapter.owner != null)
                GameServerClient.getInstance().sendClanCommand((byte) 2, "", listAdapter.owner.id, (byte) 0);
            break;

        case 4: // '\004'
            if(listAdapter != null && listAdapter.owner != null)
                GameServerClient.getInstance().sendRequestInfo(listAdapter.owner.id);
            break;

        default:
            break;
        }
        super.onClick(action, param);
    }

    public ItemActionScreen(String s, ObjectList entries)
    {
        super(s, entries);
    }
}

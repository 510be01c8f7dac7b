/*
 * Tab window whose only added behaviour is on command 2, where it sends the hp value of the
 * history entries through the PacketSender singleton.
 */
package game7;

public final class EventWindow extends ClanHistoryTab
{
    public EventWindow(String title, ItemList items)
    {
        super(title, items);
    }

    public final void onTap(int cmd, int param)
    {
        switch (cmd)
        {
            case 2:
                // With no history entries loaded, command 2 sends nothing.
                if (historyEntries != null)
                {
                    PacketSender.getInstance().sendEvent(historyEntries.hp);
                }
                break;
            default:
                break;
        }
        // Runs for every command, including 2, so the parent tab still handles each one.
        super.onTap(cmd, param);
    }
}

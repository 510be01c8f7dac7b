/*
 * Handles the member actions of a clan history tab. Commands 2 and 3 send character commands with
 * codes 1 and 2 for the shown member, and command 4 asks for that member's info. Nothing is sent
 * when no history or member is set.
 */
package game12;

public final class DetailScreen extends ClanHistoryTab
{

    public DetailScreen(String s, ItemList vec)
    {
        super(s, vec);
    }

    public final void onMove(int command, int param)
    {
        switch(command)
        {
        case 1: // '\001'
        default:
            break;

        case 2: // '\002'
            if(history != null && history.member != null)
                ServerCommands.getInstance().sendCharacterCommand((byte)1, "", history.member.id, (byte)0);
            break;

        case 3: // '\003'
            if(history != null && history.member != null)
                ServerCommands.getInstance().sendCharacterCommand((byte)2, "", history.member.id, (byte)0);
            break;

        case 4: // '\004'
            if(history != null && history.member != null)
                ServerCommands.getInstance().sendRequestInfo(history.member.id);
            break;
        }
        // Every command, including 1 and unknown ids, still reaches the parent handler after any
        // request above.
        super.onMove(command, param);
    }
}

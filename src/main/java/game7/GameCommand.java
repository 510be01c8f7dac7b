/*
 * Subclass of ClanChatTab that handles taps on the selected entry's target: action 2 sends its id
 * over the network, action 3 passes its id and kind to GameScreen.
 */
package game7;

public final class GameCommand extends ClanChatTab
{
    public GameCommand(String title, ItemList owner)
    {
        super((byte)1, title, -1, owner);
    }

    public final void onTap(int action, int numTap)
    {
        switch(action)
        {
            case 2:
                if(selectedEntry != null && selectedEntry.target != null)
                    Network.getInstance().sendRequest(selectedEntry.target.id);
                break;

            case 3:
                if(selectedEntry != null && selectedEntry.target != null)
                    GameScreen.onTap(selectedEntry.target.id, selectedEntry.target.kind);
                break;
        }
        // Runs for every action, including 2 and 3, after the target handling above.
        super.onTap(action, numTap);
    }
}

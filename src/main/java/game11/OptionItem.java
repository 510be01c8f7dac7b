/*
 * Handles a list command: for command 2, the id of the selected item is sent to the server first.
 * Then every command, including 2, goes on to the parent handler.
 */
package game11;

public final class OptionItem extends ClanHistoryTab
{

    public OptionItem(String s, ObjectList vector)
    {
        super(s, vector);
    }

    public final void onPointerDown(int i, int j)
    {
        switch(i)
        {
        default:
            break;

        case 2:
            if(selectedItem != null)
            {
                ServerCommands.getInstance().sendSelection(selectedItem.id);
            }
            break;
        }
        super.onPointerDown(i, j);
    }
}

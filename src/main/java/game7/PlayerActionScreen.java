/*
 * Turns taps on commands 2, 3 and 4 into packets about the target player of the inherited
 * historyEntries. Commands 2 and 3 send a request of type 1 or 2, and command 4 sends a removal.
 */
package game7;

public final class PlayerActionScreen extends ClanHistoryTab {

    public PlayerActionScreen(final String s, final ItemList list) {
        super(s, list);
    }

    /**
     * Nothing is sent when historyEntries or its target is null, and every command, handled or
     * not, still reaches super.onTap afterwards.
     */
    public final void onTap(final int command, final int arg) {
        switch (command) {
        case 3: {
            if (historyEntries != null && historyEntries.target != null) {
                PacketSender.instance().sendRequest((byte)2, "", historyEntries.target.playerId, (byte)0);
                break;
            }
            break;
        }
        case 4: {
            if (historyEntries != null && historyEntries.target != null) {
                PacketSender.instance().sendRemove(historyEntries.target.playerId);
                break;
            }
            break;
        }
        case 2: {
            if (historyEntries != null && historyEntries.target != null) {
                PacketSender.instance().sendRequest((byte)1, "", historyEntries.target.playerId, (byte)0);
                break;
            }
            break;
        }
        }
        super.onTap(command, arg);
    }
}

package game9;

/**
 * A {@link ClanHistoryTab} subclass that handles actions 2 to 4 for the
 * selected entry by sending the matching command, then forwards to the parent.
 * @see ClanHistoryTab
 */
public final class ContextMenuScreen extends ClanHistoryTab
{
    /**
     * Passes the title and pages straight to ClanHistoryTab.
     */
    public ContextMenuScreen(final String title, final ObjectList pages)
    {
        super(title, pages);
    }

    public final void onPointerPress(final int action, final int modifier)
    {
        // Each action needs a scroller on historyNav. Without one the press is ignored here, but
        // it is still forwarded to the parent.
        switch (action)
        {
            case 2:
                if (historyNav != null && historyNav.scroller != null)
                    CommandSender.getInstance().sendMemberCommand((byte)1, "", historyNav.scroller.playerId, (byte)0);
                break;
            case 3:
                if (historyNav != null && historyNav.scroller != null)
                    CommandSender.getInstance().sendMemberCommand((byte)2, "", historyNav.scroller.playerId, (byte)0);
                break;
            case 4:
                if (historyNav != null && historyNav.scroller != null)
                    CommandSender.getInstance().sendRequestInfo(historyNav.scroller.playerId);
                break;
        }
        super.onPointerPress(action, modifier);
    }
}

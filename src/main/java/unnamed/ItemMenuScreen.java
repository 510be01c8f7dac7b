/*
 * Turns three button ids into requests about the history pager's selected entry: 2 and 3 send text
 * requests of kind 1 and 2 with empty text, and 4 removes the entry. Nothing is sent without a
 * pager or a selection, and the base class always receives the id.
 */
package unnamed;

public final class ItemMenuScreen extends HistoryTab {

    public ItemMenuScreen(final String s, final ObjectList list) {
        super(s, list);
    }

    @Override
    public final void onMove(final int n, final int n2) {
        switch (n) {
        case 2: {
            if (historyPager != null && historyPager.selected != null) {
                ActionDispatcher.getInstance().sendText((byte)1, "", historyPager.selected.id, (byte)0);
                break;
            }
            break;
        }
        case 3: {
            if (historyPager != null && historyPager.selected != null) {
                ActionDispatcher.getInstance().sendText((byte)2, "", historyPager.selected.id, (byte)0);
                break;
            }
            break;
        }
        case 4: {
            if (historyPager != null && historyPager.selected != null) {
                ActionDispatcher.getInstance().remove(historyPager.selected.id);
                break;
            }
            break;
        }
        }
        super.onMove(n, n2);
    }
}

/*
 * Routes button presses on a clan history tab to server requests about the entry selected in
 * historyView. Ids 2 and 3 send clan command codes 1 and 2 with that entry's member id, and id 4
 * requests its info. Each id, handled or not, then goes to the base class handler.
 */
package game6;

public final class ActionMenuScreen extends ClanHistoryTab {
	public ActionMenuScreen(String title, VectorList items) {
		super(title, items);
	}

	@Override
	public final void onHover(int buttonId, int param) {
		switch (buttonId) {
		case 2:
			if (this.historyView != null && this.historyView.selectedEntry != null) {
				ServerCommands.getInstance().sendClanCommand((byte) 1, "", this.historyView.selectedEntry.memberId, (byte) 0);
			}
			break;
		case 3:
			if (this.historyView != null && this.historyView.selectedEntry != null) {
				ServerCommands.getInstance().sendClanCommand((byte) 2, "", this.historyView.selectedEntry.memberId, (byte) 0);
			}
			break;
		case 4:
			if (this.historyView != null && this.historyView.selectedEntry != null) {
				ServerCommands.getInstance().requestInfo(this.historyView.selectedEntry.memberId);
			}
		}

		super.onHover(buttonId, param);
	}
}

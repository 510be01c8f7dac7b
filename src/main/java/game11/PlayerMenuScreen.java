/*
 * Lists clan history entries and maps its buttons to server requests. Ids 2 and 3 send clan
 * commands 1 and 2 for the selected entry's id, and 4 requests info on it. Nothing is sent when
 * there is no model or no selection.
 */
package game11;

public final class PlayerMenuScreen extends ClanHistoryTab {

	public PlayerMenuScreen(String title, ObjectList entries) {
		super(title, entries);
	}

	/**
	 * Every id, handled or not, is then passed on to the parent.
	 */
	public final void onPointerDown(int id, int value) {
		switch (id) {
		case 2:
			if (this.historyModel != null && this.historyModel.selectedEntry != null) {
				ServerCommands.getInstance().sendClanCommand((byte) 1, "", this.historyModel.selectedEntry.id,
						(byte) 0);
			}
			break;
		case 3:
			if (this.historyModel != null && this.historyModel.selectedEntry != null) {
				ServerCommands.getInstance().sendClanCommand((byte) 2, "", this.historyModel.selectedEntry.id,
						(byte) 0);
			}
			break;
		case 4:
			if (this.historyModel != null && this.historyModel.selectedEntry != null) {
				ServerCommands.getInstance().sendRequestInfo(this.historyModel.selectedEntry.id);
			}
			break;

		default:
			break;
		}

		super.onPointerDown(id, value);
	}

}

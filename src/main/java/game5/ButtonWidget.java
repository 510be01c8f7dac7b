package game5;

public final class ButtonWidget extends ChatTab {
    public ButtonWidget(final String s, final ObjectList list) {
        super((byte)1, s, -1, list);
    }

    @Override
    public final void onClick(final int n, final int n2) {
        // Actions 2 and 3 need a selected message with a sender; without one they do nothing
        // extra.
        switch (n) {
            case 2:
                if (selectedMessage != null && selectedMessage.sender != null) {
                    GameServerClient.getInstance().sendPlayerRequest(selectedMessage.sender.id);
                    break;
                }
                break;
            case 3:
                if (selectedMessage != null && selectedMessage.sender != null) {
                    GameScreen2.openPlayerDialog(selectedMessage.sender.id, selectedMessage.sender.name);
                    break;
                }
                break;
        }
        // Runs for every action, including 2 and 3, so the base tab handling always follows.
        super.onClick(n, n2);
    }
}

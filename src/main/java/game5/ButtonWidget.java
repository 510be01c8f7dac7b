/*
 * Chat tab built with type 1 whose clicks first act on the selected message's owner, then always
 * pass the same action to the base tab handler.
 */
package game5;

public final class ButtonWidget extends ChatTab {
    public ButtonWidget(final String s, final ObjectList list) {
        super((byte)1, s, -1, list);
    }

    @Override
    public final void onClick(final int action, final int param) {
        switch (action) {
            // Action 2 asks the server for the owner's info by id, and action 3 opens an inbox
            // with that owner's id and name; both do nothing without a selected message that has
            // an owner.
            case 2:
                if (selectedMessage != null && selectedMessage.owner != null) {
                    GameServerClient.getInstance().sendRequestInfo(selectedMessage.owner.id);
                    break;
                }
                break;
            case 3:
                if (selectedMessage != null && selectedMessage.owner != null) {
                    WorldScreen.addChatInbox(selectedMessage.owner.id, selectedMessage.owner.name);
                    break;
                }
                break;
        }
        super.onClick(action, param);
    }
}

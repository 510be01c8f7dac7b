/*
 * Handles actions on a slot: type 2 asks the server to drop the targeted entry, type 3 uses it,
 * and every type then falls through to the inherited handler.
 */
package game8;

public final class ActionSlot extends Creature { 
	
    public ActionSlot(String textSlot, ItemList itemList) {
        super((byte) 1, textSlot, -1, itemList);
    }

    public final void onAction(int type, int subType) {
        switch (type) {
            case 2:
                // Both the target and its info must be present; otherwise the action is silently
                // skipped.
                if (this.target != null && this.target.info != null) {
                    NetCommands.getInstance().sendDropItem(this.target.info.b);
                }
                break;
            case 3:
                if (target != null && target.info != null) {
                    GameScreen4.useItem(this.target.info.b, this.target.info.a);
                }
                break;
            default:
                break;
        }
        // This runs after the switch for every type, including the two handled above.
        super.onAction(type, subType);
    }
}

/*
 * Button whose pointer presses act on the holder's item: code 3 queues its index and amount, code
 * 2 sends an unequip request, then the Creature handler runs.
 */
package game11;

public final class ActionButton extends Creature
{
    public ActionButton(final String text, final ObjectList holder) {
        super((byte)1, text, -1, holder);
    }
    
    /**
     * Only x picks the action and y is just forwarded; nothing is sent when holder or its item is
     * null.
     */
    public final void onPointerDown(final int x, final int y) {
        switch (x) {
            case 3: {
                if (this.holder != null && this.holder.item != null) {
                    ActionQueue.add(this.holder.item.index, this.holder.item.amount);
                    break;
                }
                break;
            }
            case 2: {
                if (this.holder != null && this.holder.item != null) {
                    ServerCommands.getInstance().sendUnequipItem(this.holder.item.index);
                    break;
                }
                break;
            }
        }
        super.onPointerDown(x, y);
    }
}

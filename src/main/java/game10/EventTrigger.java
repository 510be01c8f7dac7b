/*
 * Holds a pending trigger: an owner, a list whose first entry names the target, and an action that
 * execute hands back to the owner. A null first entry turns off the main player.
 */
package game10;

public final class EventTrigger {

    private Character owner;
    public Character target;
    public NamedVector items;
    public TriggerAction action;
    public boolean done = false;

    public EventTrigger(Character owner, NamedVector items, TriggerAction action) {
        this.owner = owner;
        this.items = items;
        this.action = action;
        final QuestEntry entry;
        if ((entry = (QuestEntry) this.items.elementAt(0)) != null) {
            this.target = Character.find(entry.targetType, entry.targetId);
        } else {
            GameScreen.mainPlayer.setActive(false);
            this.target = null;
        }
        // The trigger stays pending while its owner is free
        if (this.owner != null && !this.owner.isEngaged()) {
            if (this.target != null && this.target.isEngaged()) {
                return;
            }
            return;
        }
        // Reached when the owner is null or already engaged, so the trigger is finished at once.
        this.done = true;
    }

    public final void execute() {
        this.owner.runTrigger(this.action, this.items);
        this.done = true;
    }
}

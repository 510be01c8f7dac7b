/*
 * Binds an owner actor, an action and its argument list, and resolves the target actor from the
 * list's first quest entry. execute() hands the action to the owner and marks the binding done.
 */
package game7;

public final class ActionBinding {
   private Actor owner;
   public Actor target;
   public ItemList list;
   public SkillData action;
   public boolean done = false;

   public ActionBinding(Actor owner, ItemList list, SkillData action) {
      this.owner = owner;
      this.list = list;
      this.action = action;
      QuestEntry entry;
      // With no first entry there is no target, and the player's busy flag is cleared.
      if ((entry = (QuestEntry)this.list.elementAt(0)) != null) {
         this.target = Actor.find(entry.id, entry.type);
      } else {
         GameScreen.player.setBusy(false);
         this.target = null;
      }

      // done stays false only when an owner exists that is not ready; in every other case it is
      // set at the end.
      if (this.owner != null && !this.owner.isReady()) {
         if (this.target != null && this.target.isReady()) {
            return;
         }

         return;
      }

      this.done = true;
   }

   public final void execute() {
      this.owner.performAction(this.action, this.list);
      this.done = true;
   }
}

/*
 * Ties an action and its item list to an owner character and tracks whether it has been carried
 * out. The constructor looks up a target from the first item's id and type, and marks the action
 * done at once when the owner is null or already reports isTargeted. finish applies the action to
 * the owner, so it needs a non-null owner.
 */
package game12;

public final class PendingAction {
   private GameCharacter owner;
   public GameCharacter target;
   public ItemList items;
   public ActionData info;
   public boolean done = false;

   public PendingAction(GameCharacter owner, ItemList items, ActionData info) {
      this.owner = owner;
      this.items = items;
      this.info = info;
      QuestRecord record;
      if ((record = (QuestRecord)this.items.get(0)) != null) {
         this.target = GameCharacter.findCharByType(record.id, record.type);
      } else {
         GameScreen.mainPlayer.setActive(false);
         this.target = null;
      }

      if (this.owner == null || this.owner.isTargeted()) {
         this.done = true;
      } else {
         if (this.target != null && this.target.isTargeted()) {
            return;
         }

      }
   }

   public final void finish() {
      this.owner.applyAction(this.info, this.items);
      this.done = true;
   }
}

/*
 * Holds a pending trade. The first list entry, a MapEvent, names the target entity, and ready
 * marks the request as usable. A null first entry disables GameScreen4.pointer and leaves no
 * target. ready stays false only when an owner exists and is dead.
 */
package game8;

public final class TradeRequest {
   private GameEntity owner;
   public GameEntity target;
   public ItemList items;
   public SkillSnapshot offer;
   public boolean ready = false;

   public TradeRequest(GameEntity owner, ItemList items, SkillSnapshot offer) {
      this.owner = owner;
      this.items = items;
      this.offer = offer;
      MapEvent event;
      if((event = (MapEvent)this.items.get(0)) != null) {
         this.target = GameEntity.findEntity(event.id, event.kind);
      } else {
         GameScreen4.pointer.setEnabled(false);
         this.target = null;
      }

      if(this.owner != null && !this.owner.isAlive()) {
         if(this.target != null && this.target.isAlive()) {
            return;
         }

         return;
      }

      this.ready = true;
   }

   /**
    * Hands the offer and items to the owner's startTrade and marks the request ready, whatever the
    * constructor decided.
    */
   public final void confirm() {
      this.owner.startTrade(this.offer, this.items);
      this.ready = true;
   }
}

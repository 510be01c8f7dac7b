/*
 * Keeps the player's quick-use item slots: each holder pairs an item with an owner marker, while
 * the static methods put items into or take them out of PlayerActor.itemSlots, rebind the matching
 * GameScreen button and save the hotkey potions through GameStorage.
 */
package game11;

public final class PieceHolder {
	   public Item piece;
       public Marker owner;
       
       /**
        * Only reset and decremented here; place hands it to PlayerActor.placeInSlot.
        */
       public static int count;
       
       /**
        * Set true when place or remove starts; place clears it once an existing slot takes the
        * item, which skips the fallback.
        */
       private static boolean placed;
       
       static 
       {
    	   Static.regClass(79);
    	   cinitclone();
       }
       
       public final void setPiece(final Item newPiece) {
           this.piece = newPiece;
           this.owner = null;
       }
       
       public final void reset() {
           this.piece = null;
           this.owner = null;
       }
       
       // Puts the item into the first slot holding an item of a matching type group;
       // if none matches, it is handed to PlayerActor with the current count.
       public static void place(final Item item) {
    	   placed = true;
    	   for (int i = 0; i < PlayerActor.itemSlots.length; i++) {
			if (PlayerActor.itemSlots[i].piece != null) {
				// Two items match when both pass lookupTypeName, or both pass isTypeB.
				boolean t1big = false;
				if (Potion.lookupTypeName(PlayerActor.itemSlots[i].piece.category) && Potion.lookupTypeName(item.category))
					t1big = true;
				if (Potion.isTypeB(PlayerActor.itemSlots[i].piece.category) && Potion.isTypeB(item.category))
					t1big = true;
				if (t1big) {
					// The replaced item loses needsRefresh and the new item gains it.
					PlayerActor.itemSlots[i].piece.needsRefresh = false;
					PlayerActor.itemSlots[i].setPiece(item);
					GameScreen.slotButtons[i].bindHolder(PlayerActor.itemSlots[i]);
					placed = false;
					item.needsRefresh = true;
					break;
				}
			}
		}
		if (placed)
			PlayerActor.placeInSlot(count, null, item);
		GameStorage.saveHotkeyPotions();
       }
       
       public static void remove(final Item itemToRemove) {
    	   placed = true;
    	   for (int i = 0; i < PlayerActor.itemSlots.length; i++) {
			// Matches by itemId; only the first matching slot is cleared before returning.
			if (PlayerActor.itemSlots[i].piece != null && PlayerActor.itemSlots[i].piece.itemId == itemToRemove.itemId) {
				PlayerActor.itemSlots[i].piece.needsRefresh = false;
				PlayerActor.itemSlots[i].reset();
				GameScreen.slotButtons[i].clear();
				
				// Saving before loadHotkeyPotions means the reload reads the slot already cleared.
				GameStorage.saveHotkeyPotions();
				PlayerActor.clearSkillSlots();
				
				count--;
				GameStorage.loadHotkeyPotions();
				return;
			}
		}
       }
       
       public static void cinitclone() {
       }

	public static void clears() 
	{
		count = 0;
		placed = false;
	}

}

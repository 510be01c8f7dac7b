package game12;

/**
 * A hotkey slot that holds an item. The static helpers put an item into the
 * slot that already holds an item of the same kind, or free the slot again.
 */
public final class Placement {
   public Item item = null;

   public SkillInfo pending = null;

   public static int count = 0;
   private static boolean searching = false;

   static {
      Static.regClass(79);
      cinitclone();
   }

   public final void setItem(Item item) {
      this.item = item;
      pending = null;
   }

   public final void clear() {
      item = null;
      pending = null;
   }

   public static void place(Item item) {
      searching = true;
      for (int i = 0; i < PlayerCharacter.G.length; ++i) {
         if (PlayerCharacter.G[i].item != null) {
            boolean sameKind = false;
            // Two items count as the same kind when both pass the same Potion category test;
            // either test alone is enough.
            if (Potion.getTypeName(PlayerCharacter.G[i].item.category) && Potion.getTypeName(item.category)) {
               sameKind = true;
            }

            if (Potion.isTypeTwoOrSix(PlayerCharacter.G[i].item.category) && Potion.isTypeTwoOrSix(item.category)) {
               sameKind = true;
            }

            if (sameKind) {
               // The displaced item loses its dirty flag before the slot is overwritten, so only
               // the newly placed item stays marked.
               PlayerCharacter.G[i].item.dirty = false;
               PlayerCharacter.G[i].setItem(item);
               GameHudScreen.slots[i].setItem(PlayerCharacter.G[i]);
               searching = false;
               item.dirty = true;
               break;
            }
         }
      }

      // no slot with an item of the same kind: use the next free one
      if (searching) {
         PlayerCharacter.equipItem(count, null, item);
      }

      SaveManager.saveHotkeyPotions();
   }

   public static void remove(Item item) {
      searching = true;
      for (int i = 0; i < PlayerCharacter.G.length; ++i) {
         if (PlayerCharacter.G[i].item != null && PlayerCharacter.G[i].item.itemId == item.itemId) {
            PlayerCharacter.G[i].item.dirty = false;
            PlayerCharacter.G[i].clear();
            GameHudScreen.slots[i].clear();
            // Hotkeys are saved before the slots are cleared and loaded again afterwards.
            SaveManager.saveHotkeyPotions();
            PlayerCharacter.clearSlots();
            // count drops once per removed item, so the next free slot index moves back by one.
            --count;
            SaveManager.loadHotkeyPotions();
            break;
         }
      }
   }

   public static void clears() {
      count = 0;
      searching = false;
   }
   public Placement() {
   }
   public static void cinitclone() {
   }
}

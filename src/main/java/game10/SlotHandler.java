/*
 * Keeps the potion hotkey slots in Player.itemSlots in step with the HUD slots in
 * GameHudScreen.slotsA, and saves them after changes. placeItem puts an item into a slot whose
 * current item is in the same potion group, and otherwise hands it to Player.equipToSlot at index
 * count. removeItem clears the first slot whose item has the same type id, saves, lowers count and
 * reloads the saved hotkeys. The static busy flag marks, during placeItem, that no slot has taken
 * the item yet.
 */
package game10;

public final class SlotHandler {
   public Item selected;
   public SkillInfo hover;
   public static int count;
   private static boolean busy;

   static {
      Static.regClass(79);
      cinitclone();
   }

   /**
    * Choosing an item clears hover.
    */
   public final void setSelected(Item item) {
      this.selected = item;
      this.hover = null;
   }

   public final void clearSelected() {
      this.selected = null;
      this.hover = null;
   }

   // Puts the item into a slot that already holds one of the same potion group;
   // if no slot matches, it is handed to Player.equipToSlot at the current count.
   public static void placeItem(Item item) {
      busy = true;

      for (int i = 0; i < Player.itemSlots.length; ++i) {
         if (Player.itemSlots[i].selected != null) {
            boolean sameGroup = false;
            // Two items share a group when both pass Potion.getTypeName, or both pass
            // Potion.isTypeTwoOrSix, for their category.
            if (Potion.getTypeName(Player.itemSlots[i].selected.category) && Potion.getTypeName(item.category)) {
               sameGroup = true;
            }

            if (Potion.isTypeTwoOrSix(Player.itemSlots[i].selected.category) && Potion.isTypeTwoOrSix(item.category)) {
               sameGroup = true;
            }

            if (sameGroup) {
               // The replaced item's dirty flag is cleared and the new one's set, and the HUD slot
               // is pointed at the updated slot.
               Player.itemSlots[i].selected.dirty = false;
               Player.itemSlots[i].setSelected(item);
               GameHudScreen.slotsA[i].setTarget(Player.itemSlots[i]);
               busy = false;
               item.dirty = true;
               break;
            }
         }
      }

      if (busy) {
         Player.equipToSlot(count, null, item);
      }

      // The hotkey potions are saved after both the match path and the equip path.
      SaveData.saveHotkeyPotions();
   }

   public static void removeItem(Item item) {
      busy = true;

      for (int i = 0; i < Player.itemSlots.length; ++i) {
         // Only the first slot with the same typeId is cleared. The slots are saved, reset and
         // reloaded, and count is lowered by one. No match leaves everything unchanged.
         if (Player.itemSlots[i].selected != null && Player.itemSlots[i].selected.typeId == item.typeId) {
            Player.itemSlots[i].selected.dirty = false;
            Player.itemSlots[i].clearSelected();
            GameHudScreen.slotsA[i].clearSkill();
            SaveData.saveHotkeyPotions();
            Player.clearSkillSlots();
            --count;
            SaveData.loadHotkeyPotions();
            break;
         }
      }

   }

   public static void cinitclone() {
   }

   /**
    * Resets the shared slot counter and the busy flag.
    */
   public static void clears() {
      count = 0;
      busy = false;
   }
}

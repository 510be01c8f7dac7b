/*
 * Holds an item-like record with a list of ChatEntry objects in entries, plus helpers that
 * reorder, search and label them. sortByPriority orders entries by rank from highest to lowest,
 * and sortByState orders them by age from lowest to highest; both work in place through
 * MathUtil.swap. findById searches the inventory of the current map rather than this instance,
 * while findFree searches this instance's own entries.
 */
package game9;

public final class Inventory {
   public String name;
   public String description;
   public String note = "";
   public int priority;
   public int state;
   public int count;
   public int level;
   public int typeId;
   public int amount;
   public int cost;
   public byte slot = -1;
   public byte rarity = 1;
   public ObjectList entries = new ObjectList();
   public ObjectList consumables = new ObjectList();
   public ObjectList equipment = new ObjectList();

   public Inventory() {
   }

   public Inventory(int typeId, String name, String description, byte rarity) {
      this.typeId = typeId;
      this.name = name;
      this.description = description;
      this.rarity = rarity;
   }

   public final void sortByPriority() {
      int size = this.entries.size();

      // Selection sort: each pass scans from the end toward start for the highest rank and swaps
      // it into place. A candidate must be strictly higher, so among equal highest ranks the one
      // nearest the end wins. Example: ranks 1, 3, 3 make pass 0 pick index 2, giving 3, 3, 1.
      for(int start = 0; start < size - 1; ++start) {
         int best = start;

         for(int index = size - 1; index > start; --index) {
            ChatEntry current = (ChatEntry)this.entries.get(best);
            ChatEntry candidate = (ChatEntry)this.entries.get(index);
            if(current != null && candidate != null && candidate.rank > current.rank) {
               best = index;
            }
         }

         if(best != start) {
            MathUtil.swap(this.entries, start, best);
         }
      }

   }

   public final void sortByState() {
      int size = this.entries.size();

      // Bubble sort on age, ascending; any pair that includes a null entry is left as it is.
      for(int pass = 0; pass < size; ++pass) {
         for(int index = 1; index < size - pass; ++index) {
            ChatEntry previous = (ChatEntry)this.entries.get(index - 1);
            ChatEntry current = (ChatEntry)this.entries.get(index);
            if(previous != null && current != null && previous.age > current.age) {
               MathUtil.swap(this.entries, index - 1, index);
            }
         }
      }

   }

   public static ChatEntry findById(int code) {
      if(GameScreen2.map.inventory == null) {
         return null;
      } else {
         for(int index = 0; index < GameScreen2.map.inventory.entries.size(); ++index) {
            ChatEntry entry;
            // An entry whose code is -1 never matches, even when the requested code is -1.
            if((entry = (ChatEntry)GameScreen2.map.inventory.entries.get(index)).code != -1 && entry.code == code) {
               return entry;
            }
         }

         return null;
      }
   }

   public final ChatEntry findFree() {
      for(int index = 0; index < this.entries.size(); ++index) {
         ChatEntry entry;
         // The first entry with age 0 counts as free; null is returned if there is none.
         if((entry = (ChatEntry)this.entries.get(index)).age == 0) {
            return entry;
         }
      }

      return null;
   }

   public static String typeName(byte type) {
      // Maps -1, 0, 1, 2 and 3 to their type strings; any other value yields an empty string.
      return type == 0?Strings.typeNormal:(type == 1?Strings.typeRare:(type == 2?Strings.typeEpic:(type == -1?Strings.typeNone:(type == 3?Strings.typeLegendary:""))));
   }
}

/*
 * Tracks one cooldown per id in Player.buffTable, keyed by the id as a string. forId creates a
 * missing entry with remaining -150, and isReady is true whenever remaining is zero or less, so a
 * new entry starts ready.
 */
package game6;

public final class ItemCooldown {

   public long time;
   public int remaining = 0;
   public int counter;

   public final boolean isReady() {
      return this.remaining > 0 ? false : true;
   }

   public static ItemCooldown forId(int id) {
      ItemCooldown cooldown;
      if((cooldown = (ItemCooldown)Player.buffTable.get(id + "")) == null) {
         cooldown = new ItemCooldown();
         cooldown.remaining = -150;
         cooldown.counter = 0;
         cooldown.time = GameCanvas.frameTime;
         Player.buffTable.put(id + "", cooldown);
      }

      return cooldown;
   }
}

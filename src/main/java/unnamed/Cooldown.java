/*
 * Tracks per-key countdown state, created on first use in the shared PlayerCharacter.buffMap under
 * the key's decimal string, so each key maps to one object.
 */
package unnamed;

public final class Cooldown {

   public int remaining = 0;
   public int type;
   public long lastTime;


   public final boolean isReady() {
      return this.remaining <= 0;
   }

   public static Cooldown forKey(int key) {
      Cooldown cooldown;
      // New entries start at remaining -150, so isReady is true at once.
      if((cooldown = (Cooldown)PlayerCharacter.buffMap.get((new StringBuffer()).append(key).toString())) == null) {
         (cooldown = new Cooldown()).remaining = -150;
         cooldown.type = 0;
         cooldown.lastTime = GameScreen.lastFrameTime;
         PlayerCharacter.buffMap.put((new StringBuffer()).append(key).toString(), cooldown);
      }

      return cooldown;
   }
}

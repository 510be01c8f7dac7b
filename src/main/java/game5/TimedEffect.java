/*
 * Keeps a shared list of pending effects, each drawn as a counter at its x, y, z until it is
 * triggered or its owner dies. spawn adds to the list, updateAll ages each effect and drops
 * finished ones, and trigger fires every pending effect of a type once through
 * WorldScreen.spawnEffectAt and hides it, leaving updateAll to remove it.
 */
package game5;

public final class TimedEffect extends Overlay {
   private short typeId;
   private short param;
   public int x;
   private int y;
   private int z;
   private int age;
   /**
    * 0 while drawn as a counter, 1 once triggered.
    */
   private byte state;
   public static ObjectList effects;
   private Creature owner;
   private boolean done;

   private TimedEffect(short typeId, short param, Creature owner, int x, int y, int z) {
      this.typeId = typeId;
      this.param = param;
      this.owner = owner;
      this.x = x;
      this.y = y;
      this.z = z;
      this.done = false;
      this.state = 0;
   }

   @Override
   public final void updateTimer() {
      // age wraps to 0 after 19999.
      this.age++;
      if (this.age > 19999) {
         this.age = 0;
      }

      // A dead owner ends the effect without firing it.
      if (this.owner != null && this.owner.isDead) {
         this.done = true;
      }
   }

   @Override
   public final void renderOverlay(ScaledGraphics g) {
      if (this.state == 0) {
         drawCounter(g, this.x, this.y, this.z);
      }
   }

   public static void spawn(short typeId, short param, Creature owner, int x, int y, int z) {
      TimedEffect effect = new TimedEffect(typeId, param, owner, x, y, z);
      effects.add(effect);
   }

   public static void updateAll() {
      for (int i = 0; i < effects.size(); i++) {
         TimedEffect effect = (TimedEffect)effects.get(i);
         if (effect != null) {
            effect.updateTimer();
            if (effect.done) {
               effects.remove(effect);
            }
         }
      }
   }

   public static void renderAll(ScaledGraphics g) {
      for (int i = 0; i < effects.size(); i++) {
         TimedEffect effect = (TimedEffect)effects.get(i);
         if (effect != null) {
            effect.renderOverlay(g);
         }
      }
   }

   public static void trigger(short typeId, byte kind) {
      for (int i = 0; i < effects.size(); i++) {
         TimedEffect effect = (TimedEffect)effects.get(i);
         if (effect != null && effect.typeId == typeId) {
            effect.state = 1;
            // done keeps an effect from firing twice when trigger runs again before updateAll
            // removes it.
            if (!effect.done) {
               effect.done = true;
               SkillCast info = new SkillCast(typeId);
               info.sourceId = effect.param;
               ObjectList targets = new ObjectList();
               WorldScreen.spawnEffectAt(typeId, info, effect.owner, targets, effect.x, effect.y, effect.z);
            }
         }
      }
   }

   public static void clearAll() {
      effects.clear();
   }

   /**
    * Drops the list; cinitclone makes a new empty one.
    */
   public static void clears() {
      effects = null;
   }

   static {
      Static.regClass(48);
      cinitclone();
   }

   public static void cinitclone() {
      effects = new ObjectList();
   }
}

/*
 * Keeps a shared list of placed effects that are ticked, drawn and, on demand, turned into real
 * skills. spawn adds an effect to the static list; updateAll ticks each entry and drops the ones
 * that expired because their owner died; drawAll draws every entry that is not hidden. hideByKind
 * hides all effects of one kind and, for each one not yet expired, spawns a skill at its position
 * using the stored value as the skill level. The list is created by cinitclone and must exist
 * before any other static method runs.
 */
package game7;

public final class FloatingEffect extends Hud {
   private short kind;
   private short value;
   public int posX;
   private int posY;
   private int width;
   /**
    * Frame counter kept in the range 0..19999.
    */
   private int tick;
   private byte hidden;
   /**
    * Shared by every static method; created in cinitclone and set to null by clears.
    */
   public static ItemList effects;
   private Actor owner;
   /**
    * Once set, either because the owner died or because the effect became a skill, it is never
    * cleared.
    */
   private boolean expired;

   static {
      Static.regClass(48);
      cinitclone();
   }

   public static void cinitclone() {
      effects = new ItemList();
   }

   private FloatingEffect(short kind, short value, Actor owner, int posX, int posY, int width) {
      this.kind = kind;
      this.value = value;
      this.owner = owner;
      this.posX = posX;
      this.posY = posY;
      this.width = width;
      this.expired = false;
      this.hidden = 0;
   }

   /**
    * Wraps after 19999, so a tick of 19999 becomes 20000 and is reset to 0.
    */
   public final void tick() {
      this.tick++;
      if(this.tick > 19999) {
         this.tick = 0;
      }

      // An effect with a null owner never expires this way; only hideByKind can end it.
      if(this.owner != null && this.owner.isDead) {
         this.expired = true;
      }

   }

   public final void drawPanels(ScaledGraphics graphics) {
      if(this.hidden == 0) {
         this.drawSpinner(graphics, this.posX, this.posY, this.width);
      }

   }

   public static void spawn(short kind, short value, Actor owner, int posX, int posY, int width) {
      FloatingEffect effect = new FloatingEffect(kind, value, owner, posX, posY, width);
      effects.add(effect);
   }

   public static void updateAll() {
      for(int index = 0; index < effects.size(); ++index) {
         FloatingEffect effect;
         if((effect = (FloatingEffect)effects.get(index)) != null) {
            effect.tick();
            if(effect.expired) {
               effects.remove(effect);
            }
         }
      }

   }

   public static void drawAll(ScaledGraphics graphics) {
      for(int index = 0; index < effects.size(); ++index) {
         FloatingEffect effect;
         if((effect = (FloatingEffect)effects.get(index)) != null) {
            effect.drawPanels(graphics);
         }
      }

   }

   public static void hideByKind(short kind, byte flag) {
      for(int index = 0; index < effects.size(); ++index) {
         FloatingEffect effect;
         if((effect = (FloatingEffect)effects.get(index)) != null && effect.kind == kind) {
            effect.hidden = 1;
            // The expired check means each effect spawns at most one skill, even if hideByKind is
            // called again for the same kind; hiding happens either way.
            if(!effect.expired) {
               effect.expired = true;
               // hand the effect over to a real skill at the same spot
               SkillData skill;
               (skill = new SkillData(kind)).skillLevel = effect.value;
               ItemList targets = new ItemList();
               GameScreen.spawnSkillAt(kind, skill, effect.owner, targets, effect.posX, effect.posY, effect.width);
            }
         }
      }

   }

   public static void clearAll() {
      effects.clear();
   }

   /**
    * After this the other static methods need cinitclone to run again before use.
    */
   public static void clears() {
      effects = null;
   }
}

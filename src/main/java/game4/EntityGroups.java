/*
 * Keeps seven static lists of SkillEffect3 objects and updates, draws and empties them. An object
 * whose active flag is true counts as finished: updateAll removes it after advance sets the flag,
 * and both draw loops skip it. updateGroups and clearGroups cover bullets, enemies, effects,
 * items2 and npcs, but not pickups or particles. cinitclone creates the lists and clears sets them
 * to null.
 */
package game4;

public final class EntityGroups extends ObjectList {
   public static EntityGroups enemies;
   public static EntityGroups bullets;
   public static EntityGroups effects;
   public static EntityGroups items2;
   public static EntityGroups npcs;
   public static EntityGroups pickups;
   public static EntityGroups particles;

   public final void updateAll() {
      // Iterates backwards so that removeAt doesn't shift entries not yet visited.
      for(int i = this.size() - 1; i >= 0; --i) {
         SkillEffect3 effect;
         if ((effect = (SkillEffect3)this.get(i)) != null) {
            effect.advance();
            // Here active means finished, so the entry is dropped.
            if (effect.active) {
               this.removeAt(i);
            }
         }
      }

   }

   public static void updateGroups() {
      bullets.updateAll();
      enemies.updateAll();
      effects.updateAll();
      items2.updateAll();
      npcs.updateAll();
   }

   public final void drawAll(ScaledGraphics graphics) {
      for(int i = 0; i < this.size(); ++i) {
         SkillEffect3 effect;
         if ((effect = (SkillEffect3)this.get(i)) != null && !effect.active) {
            // frameCounter serves as the object's kind for the screen filter below.
            int kind = ((SkillEffect3)this.get(i)).frameCounter;
            boolean visible = false;
            // On the trade screen only kinds 0, 1, 2, 3 and 150 are drawn; every other screen
            // draws all unfinished entries.
            if (GameCanvas.currentScreen == GameCanvas.tradeScreen) {
               if (kind == 0 || kind == 2 || kind == 1 || kind == 3 || kind == 150) {
                  visible = true;
               }
            } else {
               visible = true;
            }

            if (visible) {
               ((SkillEffect3)this.get(i)).drawBase(graphics);
            }
         }
      }

   }

   public final void drawLayer(ScaledGraphics graphics, byte mode) {
      for(int i = 0; i < this.size(); ++i) {
         SkillEffect3 effect;
         if ((effect = (SkillEffect3)this.get(i)) != null && !effect.active) {
            ((SkillEffect3)this.get(i)).drawWithMode(graphics, mode);
         }
      }

   }

   public final void clearAll() {
      for(int i = this.size() - 1; i >= 0; --i) {
         SkillEffect3 effect;
         if ((effect = (SkillEffect3)this.get(i)) != null) {
            // The flag is set before removal so that other holders of the reference also see the
            // object as finished.
            effect.active = true;
            this.removeAt(i);
         }
      }

   }

   public static void clearGroups() {
      bullets.clearAll();
      enemies.clearAll();
      effects.clearAll();
      items2.clearAll();
      npcs.clearAll();
   }

   public static void addBullet(SkillEffect3 effect) {
      bullets.add(effect);
   }

   public static void removeEnemy(SkillEffect3 effect) {
      // Appends to the enemies list.
      enemies.add(effect);
   }

   public static void addEffect(SkillEffect3 effect) {
      effects.add(effect);
   }

   public static void addItem(SkillEffect3 effect) {
      items2.add(effect);
   }

   /**
    * Returns the first unfinished-or-not item that isn't reversed and whose kind and lastHitTick
    * both match, or null if none does.
    */
   public static SkillEffect3 findItem(int kind, int tick) {
      for(int i = 0; i < items2.size(); ++i) {
         SkillEffect3 effect;
         if ((effect = (SkillEffect3)items2.get(i)) != null && !effect.reversed && effect.frameCounter == kind && effect.lastHitTick == tick) {
            return effect;
         }
      }

      return null;
   }

   /**
    * cinitclone must run again before any of the groups is used.
    */
   public static void clears() {
      enemies = null;
      bullets = null;
      effects = null;
      items2 = null;
      npcs = null;
      pickups = null;
      particles = null;
   }

   static {
      Static.regClass(88);
      cinitclone();
   }

   public static void cinitclone() {
      enemies = new EntityGroups();
      bullets = new EntityGroups();
      effects = new EntityGroups();
      items2 = new EntityGroups();
      npcs = new EntityGroups();
      pickups = new EntityGroups();
      particles = new EntityGroups();
   }
}

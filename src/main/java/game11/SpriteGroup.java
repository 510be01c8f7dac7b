/*
 * Seven shared lists of SkillEffect3 effects, with bulk update, draw and clear. An effect's active
 * flag marks it as finished here: updateAll drops effects that set it after advancing, the draw
 * methods skip them, and removeAll sets it on everything it removes. updateGroups and clearGroups
 * cover groups A to E in the order B, A, C, D, E; in this class, F and G are only created and
 * released.
 */
package game11;

public final class SpriteGroup extends ObjectList {
   public static SpriteGroup groupA;
   public static SpriteGroup groupB;
   public static SpriteGroup groupC;
   public static SpriteGroup groupD;
   public static SpriteGroup groupE;
   public static SpriteGroup groupF;
   public static SpriteGroup groupG;

   static {
      Static.regClass(88);
      cinitclone();
   }

   public static void cinitclone() {
      groupA = new SpriteGroup();
      groupB = new SpriteGroup();
      groupC = new SpriteGroup();
      groupD = new SpriteGroup();
      groupE = new SpriteGroup();
      groupF = new SpriteGroup();
      groupG = new SpriteGroup();
   }

   public void updateAll() {
      // Walks backwards so that removeAt does not shift unvisited entries into an index already
      // passed.
      for(int i = this.size() - 1; i >= 0; --i) {
         SkillEffect3 sprite = (SkillEffect3)this.get(i);
         if (sprite != null) {
            sprite.advance();
            if (sprite.active) {
               this.removeAt(i);
            }
         }

      }

   }

   public static void updateGroups() {
      groupB.updateAll();
      groupA.updateAll();
      groupC.updateAll();
      groupD.updateAll();
      groupE.updateAll();
   }

   public void drawAll(ScaledGraphics graphics) {
      for(int i = 0; i < this.size(); ++i) {
         SkillEffect3 sprite = (SkillEffect3)this.get(i);
         if (sprite != null && !sprite.active) {
            int spawnCount = sprite.spawnCount;
            boolean ok = false;
            // the default scene only draws a few effect kinds
            if (GameScreen2.currentScene == GameScreen2.defaultScene) {
               // The allowed spawnCount values are 0, 1, 2, 3 and 150; any other scene draws every
               // live effect.
               if (spawnCount == 0 || spawnCount == 2 || spawnCount == 1 || spawnCount == 3 || spawnCount == 150) {
                  ok = true;
               }
            } else {
               ok = true;
            }

            if (ok) {
               ((SkillEffect3)this.get(i)).renderFrame(graphics);
            }
         }
      }

   }

   /**
    * Like drawAll but with no scene filter: draws the given layer of each live effect.
    */
   public void drawAllLayered(ScaledGraphics graphics, byte layer) {
      for(int i = 0; i < this.size(); ++i) {
         SkillEffect3 sprite = (SkillEffect3)this.get(i);
         if (sprite != null && !sprite.active) {
            ((SkillEffect3)this.get(i)).renderLayer(graphics, layer);
         }
      }

   }

   public void removeAll() {
      for(int i = this.size() - 1; i >= 0; --i) {
         SkillEffect3 sprite = (SkillEffect3)this.get(i);
         if (sprite != null) {
            // Flagging before removal marks the effect as finished for any other reference still
            // holding it.
            sprite.active = true;
            this.removeAt(i);
         }
      }

   }

   public static void clearGroups() {
      groupB.removeAll();
      groupA.removeAll();
      groupC.removeAll();
      groupD.removeAll();
      groupE.removeAll();
   }

   public static void addToGroupB(SkillEffect3 effect) {
      groupB.add(effect);
   }

   public static void addToGroupA(SkillEffect3 effect) {
      groupA.add(effect);
   }

   public static void addToGroupC(SkillEffect3 effect) {
      groupC.add(effect);
   }

   public static void addToGroupD(SkillEffect3 effect) {
      groupD.add(effect);
   }

   /**
    * Searches groupD only and returns the first unpaused effect whose spawnCount and lockedIndex
    * both match, or null if none does.
    */
   public static SkillEffect3 findActive(int spawnCount, int lockedIndex) {
      for(int i = 0; i < groupD.size(); ++i) {
         SkillEffect3 sprite = (SkillEffect3)groupD.get(i);
         if (sprite != null && !sprite.paused && sprite.spawnCount == spawnCount && sprite.lockedIndex == lockedIndex) {
            return sprite;
         }
      }

      return null;
   }

   /**
    * Nulls all seven groups; cinitclone creates them again.
    */
   public static void clears() {
      groupA = null;
      groupB = null;
      groupC = null;
      groupD = null;
      groupE = null;
      groupF = null;
      groupG = null;
   }
}

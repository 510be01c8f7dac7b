/*
 * Keeps seven static lists of SkillEffect3 objects and drives them each frame. updateGroups
 * advances five of them, drawEntities and drawEntitiesLayer render what remains, and killAllGroups
 * empties the same five. An entity leaves its list once its active flag is set, either by its own
 * advance or by killAll, so a set flag marks it for removal. particles and overlays are created
 * and cleared with the rest, but updateGroups and killAllGroups leave them alone.
 */
package unnamed;

public final class EntityGroup extends ObjectList {
   public static EntityGroup playerShots;
   public static EntityGroup enemyGroup;
   public static EntityGroup effects;
   public static EntityGroup projectiles;
   public static EntityGroup pickups;
   public static EntityGroup particles;
   public static EntityGroup overlays;

   static {
      Static.regClass(88);
      initStatics();
   }

   public static void initStatics() {
      playerShots = new EntityGroup();
      enemyGroup = new EntityGroup();
      effects = new EntityGroup();
      projectiles = new EntityGroup();
      pickups = new EntityGroup();
      particles = new EntityGroup();
      overlays = new EntityGroup();
   }

   public final void updateEntities() {
      // Walking from the end means removeAt never shifts an unvisited entry into the current
      // index.
      for(int i = this.size() - 1; i >= 0; --i) {
         SkillEffect3 entity;
         if ((entity = (SkillEffect3)this.get(i)) != null) {
            entity.advance();
            if (entity.active) {
               this.removeAt(i);
            }
         }
      }
   }

   /**
    * particles and overlays are not advanced here.
    */
   public static void updateGroups() {
      enemyGroup.updateEntities();
      playerShots.updateEntities();
      effects.updateEntities();
      projectiles.updateEntities();
      pickups.updateEntities();
   }

   public final void drawEntities(GraphicsWrapper g) {
      for(int i = 0; i < this.size(); ++i) {
         SkillEffect3 entity;
         if ((entity = (SkillEffect3)this.get(i)) != null && !entity.active) {
            int rotation = entity.rotation;
            boolean visible = false;
            // On the inventory screen only rotations 0, 1, 2, 3 and 150 are drawn; on every other
            // screen all entities without the active flag are drawn.
            if (GameScreen.currentScreen == GameScreen.inventoryScreen) {
               if (rotation == 0 || rotation == 2 || rotation == 1 || rotation == 3 || rotation == 150) {
                  visible = true;
               }
            } else {
               visible = true;
            }

            if (visible) {
               ((SkillEffect3)this.get(i)).render(g);
            }
         }
      }

   }

   public final void drawEntitiesLayer(GraphicsWrapper g, byte layer) {
      for(int i = 0; i < this.size(); ++i) {
         SkillEffect3 entity;
         if ((entity = (SkillEffect3)this.get(i)) != null && !entity.active) {
            ((SkillEffect3)this.get(i)).renderLayer(g, layer);
         }
      }

   }

   public final void killAll() {
      for(int i = this.size() - 1; i >= 0; --i) {
         SkillEffect3 entity;
         if ((entity = (SkillEffect3)this.get(i)) != null) {
            // Sets the same flag updateEntities uses to decide removal before the entity is
            // dropped.
            entity.active = true;
            this.removeAt(i);
         }
      }

   }

   public static void killAllGroups() {
      enemyGroup.killAll();
      playerShots.killAll();
      effects.killAll();
      projectiles.killAll();
      pickups.killAll();
   }

   public static void addEnemy(SkillEffect3 entity) {
      enemyGroup.add((Object)entity);
   }

   public static void addPlayerShot(SkillEffect3 entity) {
      playerShots.add((Object)entity);
   }

   public static void addEffect(SkillEffect3 entity) {
      effects.add((Object)entity);
   }

   public static void addProjectile(SkillEffect3 entity) {
      projectiles.add((Object)entity);
   }

   /**
    * Returns the first projectile that is not finished and matches both rotation and spawnKey, or
    * null when none does.
    */
   public static SkillEffect3 findProjectile(int rotation, int key) {
      for(int i = 0; i < projectiles.size(); ++i) {
         SkillEffect3 entity;
         if ((entity = (SkillEffect3)projectiles.get(i)) != null && !entity.finished && entity.rotation == rotation && entity.spawnKey == key) {
            return entity;
         }
      }

      return null;
   }

   /**
    * After this, every static helper would dereference null until initStatics runs again.
    */
   public static void clearStatics() {
      playerShots = null;
      enemyGroup = null;
      effects = null;
      projectiles = null;
      pickups = null;
      particles = null;
      overlays = null;
   }
}

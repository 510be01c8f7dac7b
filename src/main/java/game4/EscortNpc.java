/*
 * An escort NPC built from monster template 21 that follows the main character and handles a list
 * of Companion children. On each update it toggles the HUD panel on a shared timer, restores a
 * follow speech bubble, then picks one behaviour: steer toward the first child, trail the player,
 * strike after onEvent arms an attack, or, once dead, fly to the camera corner and detach from the
 * player. Children are updated and drawn only through this NPC. turnAround clears them together
 * with Player.targetList.
 */
package game4;

public final class EscortNpc extends Monster {
   private short templateId2 = 21;
   public ObjectList children = new ObjectList();
   public GameImage leader;
   int state2 = 0;
   /**
    * Static, so every escort shares it. The constructor sets it 2000 ms ahead of the current frame
    * time.
    */
   public static long lastTick;

   static {
      Static.regClass(31);
      cinitclone();
   }

   public EscortNpc(int x, int y, int damage, GameImage leader) {
      super(x, y, damage);
      this.leader = leader;
      // Code, rank, name and level come from the template; the type table and size are then looked
      // up by rank.
      UnitData entry = Monster.findTemplate(this.templateId2);
      this.templateCode = (short)entry.code;
      this.category = 2;
      this.rank = entry.rank;
      this.name = entry.name;
      this.hostile = false;
      this.typeTable = UnitData.getTypeTable(this.rank);
      this.size = UnitData.sizeTable[this.rank];
      this.setMode(0);
      this.height = -1;
      this.width = -1;
      this.speed = this.reset();
      this.baseLevel = this.level = entry.level;
      this.moveStep = 10;
      this.dead = false;
      this.frozen = false;
      this.stunned = false;
      this.hidden = false;
      this.attacking = false;
      this.targetIndex = -1;
      if (leader != null) {
         this.say(Strings.escortFollow, leader, 5);
      }

      // Starts with no children and an empty shared target list.
      this.turnAround();
      lastTick = GameCanvas.frameTimeMillis + 2000L;
   }

   public final void update() {
      // The panel stays disabled until the shared timer passes. An escort built at frame time
      // 10000 re-enables it from 10001 ms past that delay, that is, at 12001.
      if (GameCanvas.frameTimeMillis - lastTick > 0L) {
         HudScreen.panelEnabled = true;
      } else {
         HudScreen.panelEnabled = false;
      }

      if (GameScreen.mainChar != null) {
         this.target = GameScreen.mainChar;
      }

      // Whenever the bubble is gone and a leader exists, the follow line is shown again, using
      // state2 as its style.
      if (this.bubble == null && this.leader != null) {
         this.say(Strings.escortFollow, this.leader, 3);
         if (this.bubble != null) {
            this.bubble.setStyle(this.state2);
         }
      }

      super.update();
      if (!this.dead) {
         if (!this.attacking) {
            if (this.children.size() != 0) {
               this.speed = 5;

               // Always steers toward the first child in the list
               for(int i = 0; i < this.children.size(); ++i) {
                  Companion child = (Companion)this.children.get(0);
                  // Only a stationary child is approached. Within 5 px horizontally of a child
                  // that is not chasing, the escort stops and the child targets it. The child is
                  // then launched with velY -10 and marked chasing, and its serverId is sent with
                  // sendCaptcha.
                  if (child.velX == 0 && child.velY == 0) {
                     this.destX = child.posX;
                     this.destY = child.posY;
                     int x0 = this.destX - this.posX;
                     this.moveBy(x0, this.destY - this.posY, this.speed);
                     Actor.turnToward(child, this);
                     if (MathUtil.abs(x0) < 5 && !child.chasing) {
                        this.setAction(2);
                        this.destX = this.posX;
                        this.destY = this.posY;
                        this.velX = 0;
                        this.velY = 0;
                        child.target = this;
                        child.velY = -10;
                        child.chasing = true;
                        ServerCommands.getInstance().sendCaptcha((byte)child.serverId);
                     }
                  }
               }
            } else {
               Actor.turnToward(GameScreen.mainChar, this);
               // The follow point is 20 px to one side of the player, chosen by direction, and at
               // the player's top (posY minus height). Within 30 px horizontally the escort eases
               // in at speed 2; farther away it follows at the player's speed plus one.
               this.followX = GameScreen.mainChar.posX + (this.direction == 0 ? -20 : 20);
               this.followY = GameScreen.mainChar.posY - GameScreen.mainChar.height;
               if (MathUtil.abs(this.posX - GameScreen.mainChar.posX) < 30) {
                  this.speed = 2;
                  this.moveTo(this.followX, this.followY, this.moveStep);
               } else {
                  this.follow(GameScreen.mainChar, 30, GameScreen.mainChar.speed + 1);
               }
            }
         } else {
            if (this.attackPending) {
               if (this.state != 2) {
                  this.setAction(2);
               }

               int dX = 0;
               int dY = 0;
               if (this.target != null) {
                  dX = this.target.posX - this.posX;
                  dY = this.target.posY - this.posY;
                  this.chase(this.target.posX, this.target.posY, this.target.width, this.target.height, 50, 50, this.target.speed + 3, 5, false);
               }

               // The strike fires once the target is within 20 px on both axes. With no target, dX
               // and dY stay 0, so it fires at once.
               if (MathUtil.abs(dX) < 20 && MathUtil.abs(dY) < 20) {
                  this.effect.kind = 48;
                  GameScreen.spawnAttack(this.effect, this, this.attackData);
                  this.attackPending = false;
               }
            } else {
               this.setAction(1);
               this.moveLeft();
            }
         }
      } else {
         // When dead, it moves at speed 7 toward a point 10 px inside the camera's top-left. On
         // arrival it re-enables the panel and clears the player's pet.
         this.speed = 7;
         this.destX = MainScreen.camera.x + 10;
         this.destY = MainScreen.camera.y + 10;
         int dx = this.destX - this.posX;
         int dy = this.destY - this.posY;
         this.setMode(2);
         // Clearing leader makes the farewell line and the list reset happen only on the first
         // dead frame.
         if (this.leader != null) {
            this.leader = null;
            this.say(Strings.escortLeave, (GameImage)null, 0);
            this.turnAround();
         }

         if (dx == 0 && dy == 0) {
            HudScreen.panelEnabled = true;
            GameScreen.mainChar.pet = null;
         } else {
            this.moveBy(dx, dy, this.speed);
         }
      }

      // Removed children are dropped and the index steps back so the next child is not skipped.
      // After the escort dies, any stationary child is set chasing.
      for(int i = 0; i < this.children.size(); ++i) {
         Companion child = (Companion)this.children.get(i);
         if (child.removed) {
            this.children.remove(child);
            --i;
         } else {
            child.update();
            if (this.dead && child.velX == 0 && child.velY == 0) {
               child.chasing = true;
            }
         }
      }

   }

   /**
    * The bubble is painted before the NPC and its children, so they are drawn over it.
    */
   public final void render(ScaledGraphics g) {
      if (this.bubble != null && this.bubble.text != null) {
         this.bubble.paint(g);
      }

      super.render(g);

      for(int i = 0; i < this.children.size(); ++i) {
         Companion child = (Companion)this.children.get(i);
         child.render(g);
      }

   }

   /**
    * Acts only when pendingAttack has both a source and data. It consumes the attack, enters
    * attack mode and picks a randomly offset attack point near target. That target is the main
    * character, assigned in update.
    */
   public final void onEvent(SkillSlotInfo p, ObjectList v) {
      if (this.pendingAttack != null && this.pendingAttack.source != null && this.pendingAttack.data != null) {
         this.setAction(2);
         this.attackData = this.pendingAttack.data;
         this.targetIndex = 0;
         this.pendingAttack = null;
         this.attacking = true;
         this.attackPending = true;
         this.attackX = this.target.posX + MathUtil.random(10, 20);
         this.attackY = this.target.posY + MathUtil.random(10, 20);
         Player.targetList.clear();
         this.say(Strings.escortAttacked, (GameImage)null, 0);
      }

   }

   public final void turnAround() {
      this.children.clear();
      Player.targetList.clear();
   }

   public static void cinitclone() {
   }

   public static void clears() {
      lastTick = 0L;
   }
}

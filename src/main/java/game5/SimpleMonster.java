/*
 * Ground monster AI layered on MonsterBase. When not busy it follows a queued path or idles by
 * monster type, then checks the ground. When busy, aiState 0 walks to the target, strikes, spawns
 * the effect and walks back to the saved start point. aiState 1 strikes in place. playSkill turns
 * a dequeued action into the busy, attacking state, and checkTarget picks the aiState.
 */
package game5;

public final class SimpleMonster extends MonsterBase {

   /**
    * Random 50..150 set in the constructor; an idle magical monster turns around on frames
    * divisible by it.
    */
   private int checkInterval = 0;

   public final void renderOverlay(ScaledGraphics g) {
      super.renderOverlay(g);
   }

   public final void updateTimer() {
      super.updateTimer();
      if(!this.isDead) {
         // Faces the target each tick unless undead.
         if(!Input.isUndead(this.monsterId) && this.target != null) {
            Creature.faceEachOther(this.target, this);
         }

         if(!this.isBusy) {
            // A queued path takes priority over idle behaviour.
            if(this.moveQueue.size() > 0) {
               this.updatePath(false, false);
            } else if(!this.isAttackLocked) {
               if(!this.rooted) {
                  if(Input.isNeutral(this.monsterId)) {
                     this.wander(this.homeX, this.wanderRange);
                     this.resolveCollision(this.posX, this.posY, this.width, this.height);
                  } else if(Input.isMagical(this.monsterId)) {
                     // Walks home when 10 px or more away and stops within 2 px; between 3 and 9
                     // px the current velocity is kept.
                     if(Utils.abs(this.posX - this.homeX) >= 10) {
                        this.wander(this.homeX, this.speed);
                     } else if(Utils.abs(this.posX - this.homeX) <= 2) {
                        this.velX = 0;
                     }

                     if(this.target == null && !this.isBusy() && GameCanvas.frameCounter % this.checkInterval == 0) {
                        this.setFacing(this.dir == 2?0:2);
                     }
                  } else if(Input.isUndead(this.monsterId)) {
                     // Undead monsters are pinned to their home x.
                     this.posX = this.homeX;
                  } else if(Input.isBoss(this.monsterId)) {
                     this.wander(this.homeX, this.wanderRange);
                     this.resolveCollision(this.posX, this.posY, this.width, this.height);
                  }
               }

               // Runs even for rooted monsters, so they still land.
               this.checkGround();
               if(this.state == 6) {
                  this.updateFall();
               }
            }
         } else {
            int distance;
            if(this.aiState == 0) {
               if(this.attacking) {
                  this.velX = 0;
                  this.velY = 0;
                  distance = 0;
                  if(this.target != null) {
                     distance = this.target.posX - this.posX;
                  }

                  // Saves the start point once per approach; playSkill has already stored it.
                  if(!this.canMove) {
                     this.canMove = true;
                     this.attackRange = this.posX;
                     this.savedY = this.posY;
                  }

                  if(this.state != 2) {
                     // Switches to the attack state when within 10 px across of the target or when
                     // moveWithCollision returns false.
                     if(this.target != null && (Utils.abs(distance) < 10 || !this.moveWithCollision(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.speed + 2, 5, true))) {
                        this.velX = 0;
                        this.velY = 0;
                        this.setState(2);
                        this.frameIndex = 0;
                     }
                  } else if(this.frameIndex >= 3) {
                     WorldScreen.spawnEffect(this.pendingSlot, this, this.fireEffects);
                     this.attacking = false;
                     this.canMove = false;
                  }
               } else {
                  // When the strike animation ends, switch to state 1 and allow the walk back.
                  if(this.frameIndex >= this.frameTable[this.state].length - 1) {
                     this.setState(1);
                     this.canMove = true;
                  }

                  // walk back to the position the attack started from
                  distance = this.attackRange - this.posX;
                  // Snaps exactly to the start point, then resets the AI through
                  // resetAi.
                  if(this.canMove && (Utils.abs(distance) < 10 || !this.moveWithCollision(this.attackRange, this.savedY, 1, 1, 100, 100, this.speed, 8, true))) {
                     this.posX = this.attackRange;
                     this.posY = this.savedY;
                     this.canMove = false;
                     this.setState(0);
                     this.resetAi();
                  }
               }
            } else if(this.aiState == 1) {
               if(this.attacking) {
                  this.velX = 0;
                  this.velY = 0;
                  // Entering the strike state saves the current position as the start point.
                  if(this.state != 2) {
                     this.setState(2);
                     this.attackRange = this.posX;
                     this.savedY = this.posY;
                  }

                  // The in-place strike fires after frame 1, earlier than the melee strike.
                  if(this.frameIndex > 1) {
                     WorldScreen.spawnEffect(this.pendingSlot, this, this.fireEffects);
                     this.attacking = false;
                  }
               } else if(this.frameIndex >= this.frameTable[this.state].length - 1) {
                  this.setState(0);
                  this.resetAi();
               }
            }
         }

         this.updateStatus();
      }
   }

   /**
    * Width and height start at -1 until the first draw sets them from the sprite. A monster
    * created with hp 0 or less starts dead. Bosses get extraHeight 15.
    */
   public SimpleMonster(short templateId, int charId, byte kindGroup, byte monsterId, String displayName, int x, int y, int maxHp, int hp, short wanderRange, short respawnValue, byte pkType) {
      super(charId, x, y);
      this.templateId = templateId;
      this.npcKind = kindGroup;
      this.monsterId = monsterId;
      this.displayName = displayName;
      this.subType = respawnValue;
      this.pathActive = false;
      this.frameTable = Input.framesFor(this.monsterId);
      this.frameHeight = Input.bodyPartCounts[this.monsterId];
      if(Input.isBoss(this.monsterId)) {
         this.isNpcFlag = false;
         this.extraHeight = 15;
      } else {
         this.isNpcFlag = false;
      }

      this.setFacing(0);
      this.height = -1;
      this.width = -1;
      this.speed = this.defaultSpeed();
      this.maxHp = maxHp;
      this.hp = hp;
      this.wanderRange = wanderRange;
      if(hp > 0) {
         this.isDead = false;
      } else {
         this.isDead = true;
      }

      this.isFalling = false;
      this.isOnGround = false;
      this.isJumping = false;
      this.isBusy = false;
      this.aiState = -1;
      this.checkInterval = Utils.nextInRange(50, 150);
      this.pkType = pkType;
   }

   /**
    * Acts only when currentAction has both slot and entries. checkTarget runs before currentAction
    * is cleared because it reads its target. Clearing it lets the base updateTimer take the next
    * queued action on a later tick, even while this attack is running.
    */
   public final void playSkill(SkillCast skill, ObjectList entries) {
      if(this.currentAction != null && this.currentAction.slot != null && this.currentAction.entries != null) {
         this.frameIndex = 0;
         this.fireEffects = this.currentAction.entries;
         this.checkTarget(this.currentAction.target, this.currentAction.slot);
         this.currentAction = null;
         this.isBusy = true;
         this.attacking = true;
         this.attackRange = this.posX;
         this.savedY = this.posY;
      }
   }

}

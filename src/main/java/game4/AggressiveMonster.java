/*
 * Monster variant that idles around its spawn point and, once an action is dispatched to it, runs
 * an attack sequence and then returns to idle. The constructor fills the template fields and picks
 * a random period for flipping the idle facing. update runs the Monster tick first. When not
 * engaged it does idle movement by rank category; when engaged it runs one of two attack state
 * machines chosen by aggroState. onEvent engages the monster, records an anchor position and asks
 * checkTarget to set aggroState, and reset2 ends the sequence.
 */
package game4;

public final class AggressiveMonster extends Monster {

   /**
    * Period in frames of the idle facing flip, taken from MathUtil.randomRange(50, 150) in the
    * constructor.
    */
   private int attackInterval = 0;

   public AggressiveMonster( short typeId, int serverId, byte unitKind, byte unitType, String unitName, int posX, int posY, int maxHp, int currentHp,
         short homeRange, short patrolRange, byte weatherCode ) {

      // The base constructor copies this point into the spawn, current, reset and anchor
      // positions.
      super( serverId, posX, posY );

      this.templateCode = typeId;
      this.monsterKind = unitKind;
      this.rank = unitType;
      this.name = unitName;

      // Monster.create passes the attack speed in the patrolRange slot, so it ends up in
      // respawnDelay.
      this.respawnDelay = patrolRange;
      this.lootDropped = false;
      this.frameTable = UnitData.getTypeTable( this.rank );
      this.sizeDivisor = UnitData.sizeTable[ this.rank ];
      // Both branches leave collision on; only special types get heightBonus, which Monster.render
      // adds to height after drawing.
      if ( UnitData.isSpecialType( this.rank ) ) {
         this.noCollide = false;
         this.heightBonus = 15;
      } else {
         this.noCollide = false;
      }

      this.setFacing( 0 );

      // -1 marks the size as unknown until render measures the sprite image.
      this.height = -1;
      this.width = -1;
      this.typeCode = this.getKind();

      this.maxHp = maxHp;
      this.hp = currentHp;
      this.homeRange = homeRange;
      // A monster created with zero or negative HP starts dead and is handled as a corpse from its
      // first tick.
      if ( currentHp > 0 ) {
         this.dead = false;
      } else {
         this.dead = true;
      }
      this.pendingHit = false;
      this.pendingRespawn = false;
      this.pendingDeath = false;
      this.engaged = false;
      // -1 means no attack mode has been chosen yet; checkTarget assigns one only while it is -1.
      this.aggroState = -1;
      this.attackInterval = MathUtil.randomRange( 50, 150 );
      this.pkType = weatherCode;
   }

   public final void render( ScaledGraphics g ) {

      super.render( g );
   }

   public final void update() {

      // The base tick advances the frame, may dequeue an action into onEvent, and applies the
      // current velocities, so velocities set below take effect on the next tick.
      super.update();

      // Dead monsters stop here, after the base tick has moved the corpse, and skip updateStatus.
      if ( this.dead ) return;

      if ( !UnitData.isCaster( this.rank ) && this.targetActor != null ) Actor.aggroCheck( this.targetActor, this );

      if ( !this.engaged ) {
         // Queued path steps take priority over the rank-based idle behaviour.
         if ( this.moveQueue.size() > 0 ) {
            this.stepPath( false, false );
         } else if ( !this.blockedTurn ) {
            if ( !this.stunned ) {
               if ( UnitData.isMelee( this.rank ) ) {
                  // Melee ranks are pulled back toward spawnX within homeRange, which
                  // Monster.create sets to 10.
                  this.returnTo( this.spawnX, this.homeRange );
                  this.setBounds( this.posX, this.posY, this.width, this.height );
               } else if ( UnitData.isNone( this.rank ) ) {
                  // The monster is pulled back once it is 10 or more pixels from spawn and is
                  // stopped within 2, so at 3 to 9 pixels it keeps its current velocity.
                  if ( MathUtil.abs( this.posX - this.spawnX ) >= 10 ) {
                     this.returnTo( this.spawnX, this.typeCode );
                  } else if ( MathUtil.abs( this.posX - this.spawnX ) <= 2 ) {
                     this.velX = 0;
                  }
                  if ( this.targetActor == null ) {
                     // With no target, the facing alternates between 0 and 2 every attackInterval
                     // frames; with an interval of 80 it flips at frame counts 0, 80 and 160.
                     if ( !this.isBusy() && GameCanvas.frameCounter % this.attackInterval == 0 ) {
                        this.setFacing( this.facing == 2 ? 0 : 2 );
                     }
                  }
               } else if ( UnitData.isCaster( this.rank ) ) {
                  this.posX = this.spawnX;
               } else if ( UnitData.isSpecialType( this.rank ) ) {
                  this.returnTo( this.spawnX, this.homeRange );
                  this.setBounds( this.posX, this.posY, this.width, this.height );
               }
            }
            this.checkCollision();
            if ( this.state == 6 ) {
               this.walkOnGround();
            }
         }
      } else {

         // Close mode: the monster stands still until the target is under 10 px away horizontally
         // or canReach returns false. It then plays action 2 and fires at frame 3.
         if ( this.aggroState == 0 ) {
            
            if ( this.isAttacking ) {
               this.velX = this.velY = 0;

               int xDist = 0;
               if ( this.targetActor != null ) {
                  xDist = this.targetActor.posX - this.posX;
               }

               // On the first attacking tick the anchor is saved; isReturning serves as the
               // "anchor saved" flag in this branch.
               if ( this.isReturning == false ) {
                  this.isReturning = true;
                  this.anchorX = this.posX;
                  this.anchorY = this.posY;
               }
               if ( this.state != 2 ) {
                  if ( this.targetActor != null && ( MathUtil.abs( xDist ) < 10
                        || this.canReach( this.targetActor.posX, this.posY, this.targetActor.width, this.targetActor.height, 100, 100,
                              this.targetActor.typeCode + 2, 5, true ) == false ) ) {
                     this.velX = this.velY = 0;

                     this.setAction( 2 );
                     this.frameIndex = 0;
                  }
               } else {

                  // Clearing isAttacking after the hit moves the following ticks into the recovery
                  // branch below.
                  if ( this.frameIndex >= 3 ) {
                     GameScreen.spawnAttack( this.pendingMarker, this, this.fireObjects );
                     this.isAttacking = false;
                     this.isReturning = false;
                  }
               }
            } else {
               // Recovery: at the last frame of the row the monster switches to action 1 and
               // starts returning. Once it is within 10 px of the anchor, or canReach returns
               // false, it snaps to the anchor and the engagement ends.
               if ( this.frameIndex >= this.frameTable[ this.state ].length - 1 ) {
                  this.setAction( 1 );
                  this.isReturning = true;
               }
               int xDest = this.anchorX - this.posX;
               if ( this.isReturning
                     && ( MathUtil.abs( xDest ) < 10
                           || this.canReach( this.anchorX, this.anchorY, 1, 1, 100, 100, this.typeCode, 8, true ) == false ) ) {
                  this.posX = this.anchorX;
                  this.posY = this.anchorY;
                  this.isReturning = false;

                  this.setAction( 0 );

                  this.reset2();
               }
            }
         } else if ( this.aggroState == 1 ) {

            // Far mode: the monster attacks in place, the hit fires once the frame index passes 1,
            // and it returns to action 0 when the row ends.
            if ( this.isAttacking ) {
               this.velX = this.velY = 0;

               if ( this.state != 2 ) {
                  this.setAction( 2 );
                  this.anchorX = this.posX;
                  this.anchorY = this.posY;
               }
               if ( this.frameIndex > 1 ) {

                  GameScreen.spawnAttack( this.pendingMarker, this, this.fireObjects );
                  this.isAttacking = false;
               }
            } else {
               if ( this.frameIndex >= this.frameTable[ this.state ].length - 1 ) {
                  this.setAction( 0 );
                  this.reset2();
               }
            }
         }
      }

      this.updateStatus();
   }

   public final void onEvent( Marker markInfo, ObjectList items ) {

      // Called from Monster.update right after dequeuing. If the callback or the items are null,
      // the action stays in currentAction and Monster.update dequeues nothing further while it is
      // set.
      if ( this.currentAction != null )
         if ( this.currentAction.callback != null && this.currentAction.items != null ) {
            this.frameIndex = 0;
            this.fireObjects = this.currentAction.items;

            // checkTarget uses the action's target and marker to choose aggroState 0 or 1 for the
            // branches in update.
            this.checkTarget( this.currentAction.target, this.currentAction.callback );
            this.currentAction = null;

            this.engaged = true;
            this.isAttacking = true;

            this.anchorX = this.posX;
            this.anchorY = this.posY;
         }
   }
}

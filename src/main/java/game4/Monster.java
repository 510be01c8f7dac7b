/*
 * Base monster actor. A factory picks the concrete subclass from a template, and the per-frame
 * update advances animation, dispatches queued attack actions, throws and bounces the corpse,
 * shows a low-HP skill bubble and applies velocity. attack queues actions; update dequeues one at
 * a time into currentAction and passes it to the subclass hook onEvent. checkTarget chooses a
 * close or far attack mode and reset2 clears it. render sizes the actor from its ImageCache image
 * and draws the frame row for its state. respawn fires the pending attacks before emptying the
 * queue.
 */
package game4;

public class Monster extends Actor {

   static {
      Static.regClass( 73 );
      Monster.cinitclone();
   }

   public static void cinitclone() {

      new ObjectCache();
   }

   public final byte getKind() {

      // Every monster reports 2; AggressiveMonster stores this in typeCode.
      return 2;
   }

   /**
    * Flags for the attack state machine run in subclass update methods.
    */
   public boolean isReturning = false;
   public boolean isAttacking = false;

   /**
    * The first argument becomes serverId and the next two are the spawn X and Y, copied into the
    * spawn, position, reset and anchor fields.
    */
   public Monster( int level, int health, int hpVal ) {

      this.kind = 1;
      this.serverId = level;
      this.spawnX = health;
      this.spawnY = hpVal;
      this.posX = health;
      this.posY = hpVal;
      this.resetX = health;
      this.resetY = hpVal;
      this.anchorX = health;
      this.anchorY = hpVal;
      this.drawOrder = 1;
      // A random starting frame keeps monsters created together from animating in lockstep.
      this.frameIndex = MathUtil.random( 5 );
      this.setSkill( (byte) -1, (short) -1 );
   }

   public static UnitData findTemplate( int targetCode ) {

      // Linear scan that returns the first template whose code matches, or null when none does.
      for ( int i = 0; i < Actor.templates.size(); i++ ) {
         UnitData ed;
         if ( ( ed = (UnitData) Actor.templates.get( i ) ).code == targetCode ) return ed;
      }
      return null;
   }

   /**
    * Returns null for an unknown code. A maxHp of 0 falls back to the template's level, and
    * attSpeed of 0 or less falls back to the template speed. Template kind 2 makes a BossMonster,
    * a ranged rank makes a Chaser, and anything else makes an AggressiveMonster. All three get
    * homeRange 10 and facing eventType.
    */
   public static Monster create( int level, short code, int posX, int posY, int hp, int maxHp, byte monsterStatus, short attSpeed, byte eventType ) {

      UnitData ed;
      if ( ( ed = findTemplate( code ) ) == null ) return null;
      int ml = ed.level;
      if ( maxHp != 0 ) ml = maxHp;
      if ( attSpeed <= 0 ) attSpeed = ed.speed;

      if ( ed.kind == 2 ) {

         BossMonster bm;
         ( bm = new BossMonster( (short) ed.code, level, ed.kind, ed.rank, ed.name, posX, posY, ml, hp, (short) 10, attSpeed, monsterStatus ) ).setFacing( eventType );
         return bm;
      }
      if ( UnitData.isRanged( ed.rank ) ) {

         Chaser ms;
         ( ms = new Chaser( (short) ed.code, level, ed.kind, ed.rank, ed.name, posX, posY, ml, hp, (short) 10, attSpeed, monsterStatus ) ).setFacing( eventType );
         return ms;
      }

      AggressiveMonster rm;
      ( rm = new AggressiveMonster( (short) ed.code, level, ed.kind, ed.rank, ed.name, posX, posY, ml, hp, (short) 10, attSpeed, monsterStatus ) ).setFacing( eventType );
      return rm;
   }

   ////////////////////////////////////////////////////=== GAME LOGIC

   private boolean     wandering = false;
   private boolean     chasing;
   private long        cooldownUntil = 0L;
   private short       animTick;

   public void update() {

      super.update();

      // Only state 3 switches to nextAction when its row runs out; render wraps the other rows
      // back to frame 0.
      this.frameIndex++;
      if ( this.frameIndex > this.frameTable[ this.state ].length - 1 && this.state == 3 ) {
         this.setAction( this.nextAction );
      }

      // At most one action is dequeued per tick, and only when none is current. Its target and
      // marker are stored before onEvent runs.
      if ( this.currentAction == null ) {
         if ( this.actionQueue.size() > 0 ) {
            this.currentAction = (ItemSlot) this.actionQueue.get( 0 );
            this.targetActor = this.currentAction.target;
            this.resetTimers();
            this.actionQueue.removeAt( 0 );
            this.pendingMarker = this.currentAction.callback;
            this.onEvent( this.pendingMarker, this.currentAction.items );
         }
      }

      if ( this.monsterKind != 2 ) {
         if ( this.dead ) {
            this.setAction( 4 );
            if ( !UnitData.isCaster( this.rank ) ) {
               // the corpse is knocked away and bounces off the ground
               if ( !this.wandering ) {
                  // First dead tick: velX is 3 to 5 toward facing 2 or the opposite way, and velY
                  // is between -5 and -10. Later ticks add 1 to velY each frame.
                  this.setSkill( (byte) -1, (short) -1 );
                  if ( this.facing == 2 ) {
                     this.velX = MathUtil.randomRange( 3, 5 );
                  } else {
                     this.velX = -MathUtil.randomRange( 3, 5 );
                  }
                  this.velY = -MathUtil.randomRange( 5, 10 );
                  this.wandering = true;
                  this.chasing = true;
               } else {
                  ++this.velY;
                  if ( this.chasing ) {
                     if ( GameCanvas.shopScreen.isTileAt( this.posX, this.posY, (byte) 1 )
                           || GameCanvas.shopScreen.isTileAt( this.posX, this.posY, (byte) 2 ) ) {
                        // Bounce on tile types 1 or 2 halves and reverses velY with integer
                        // division, so 9 becomes -4. Bounce checks then pause for 500 ms.
                        this.velY = -( this.velY / 2 );
                        this.chasing = false;
                        this.cooldownUntil = GameCanvas.frameTimeMillis + 500L;
                     }
                  } else if ( GameCanvas.frameTimeMillis - this.cooldownUntil > 0L ) {
                     this.chasing = true;
                  }
               }

               // The corpse stops and is hidden below the map bottom plus its own height, or below
               // 256 plus half the screen height when mapBottom is 0.
               int mcy = 0 + ( GameCanvas.shopScreen.mapBottom == 0 ? 256 + game4.com.team.sttt.ScreenInfo.halfHeight
                     : GameCanvas.shopScreen.mapBottom + this.height );
               if ( this.posY > mcy ) {
                  this.velY = 0;
                  this.visible = false;
               }
            }
         }
      }

      if ( this.hasBuff ) {
         if ( this.skillId >= 0 ) {
            if ( !this.dead ) {
               // Integer percentage: hp 40 of 90 gives 4000/90 = 44, so the bubble applies. The
               // icon loads on the first qualifying tick, and the bubble appears every 100 frames
               // after that.
               if ( ( this.hp * 100 ) / this.maxHp < 50 ) {
                  if ( this.skillEffect != null ) {
                     if ( GameCanvas.frameCounter % 100 == 0 ) {
                        this.say( " ", this.skillEffect, 0 );
                     }
                  } else {
                     this.skillEffect = Skill.loadIcon( (byte) 4, this.skillId ).image;
                  }
               }
            }
         }
      }

      this.updateOffsets();
      if ( this.hasBuff ) {

         this.animTick++;
         // animTick cycles from 0 to 100; render divides it by 3 to choose the buff frame.
         if ( this.animTick > 100 ) this.animTick = 0;
      }

      // Velocities set by a subclass after calling super.update are applied here on the following
      // tick.
      this.move( this.velX, this.velY );
   }

   public final void reset2() {

      // Resetting to -1 lets checkTarget choose a fresh mode for the next action.
      this.aggroState = -1;
      this.engaged = false;
      this.isAttacking = false;
   }

   public void render( ScaledGraphics g ) {

      super.render( g );
      if ( this.visible ) {
         UnitData en;
         // The image is keyed by the template's power when the template exists, and by
         // templateCode otherwise.
         if ( ( en = findTemplate( this.templateCode ) ) == null )
            this.currentEffect = ImageCache.getCachedImage( (byte) 1, this.templateCode, ImageCache.images1000 );
         else
            this.currentEffect = ImageCache.getCachedImage( (byte) 1, en.power, ImageCache.images1000 );

         int currentDrawState = this.state;
         // A state beyond the frame table falls back to row 0 and restarts the frame.
         if ( currentDrawState > this.frameTable.length - 1 ) {
            currentDrawState = 0;
            this.frameIndex = 0;
         }
         // The bound uses currentDrawState, so the frame index is checked against the row that is
         // drawn.
         if ( this.frameIndex > this.frameTable[ currentDrawState ].length - 1 ) this.frameIndex = 0;

         // While busy, frame 0 of row 3 is drawn and the actual state is left unchanged.
         if ( this.isBusy() ) {
            this.frameIndex = 0;
            currentDrawState = 3;
         }
         if ( this.currentEffect.data != null ) {
            // Height is one frame row: the scaled image height divided by sizeDivisor, so a 300 px
            // sheet with divisor 6 gives 50. The source y is the frame number times that height.
            if ( this.width != GameImage.scaledWidth( this.currentEffect.data.image ) ) {
               this.width = GameImage.scaledWidth( this.currentEffect.data.image );
            }
            if ( this.height != GameImage.scaledHeight( this.currentEffect.data.image ) / this.sizeDivisor ) {
               this.height = GameImage.scaledHeight( this.currentEffect.data.image ) / this.sizeDivisor;
            }
            if ( GameScreen.isInView( this.posX, this.posY, this.width, this.height ) || forceRedraw ) {
               this.drawBelow( g, this.posX, this.posY, 0 );

               int height = this.height;
               int offsetY = 0;
               int anchor = 33;
               // During phase 1 of an action, the shorter actHeight is drawn, shifted by
               // actOffsetY and anchored with 17 instead of 33.
               if ( this.acting && this.actPhase == 1 ) {
                  height = this.actHeight;
                  offsetY = this.actOffsetY;
                  anchor = 17;
               }

               // Facing 2 passes transform 2 and any other facing passes 0.
               g.drawRegion( this.currentEffect.data, 0, this.frameTable[ currentDrawState ][ this.frameIndex ] * this.height, this.width, height,
                     this.facing == 2 ? 2 : 0, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY + offsetY + 1, anchor );

               this.renderLayer( g, this.drawOrder );

               if ( !this.hidden && this.visible && !this.isInvisible() ) {
                  if ( !this.acting ) {
                     if ( hasBuff ) {// skill duoi chan
                        if ( animation != null ) {
                           // The buff animation is drawn as four tiles, two columns by two rows,
                           // each with transform 0 to 3. The frame is animTick/3 mod frameCount,
                           // so animTick 50 with 4 frames gives frame 0.
                           int x = this.posX + this.drawOffsetX - this.animation.width;
                           int y = this.posY + this.drawOffsetY - this.animation.frameHeight - this.height / 2 + 2;

                           this.animation.drawFrame( this.animTick / 3 % this.animation.frameCount, x, y, 0, 0, g );
                           this.animation.drawFrame( this.animTick / 3 % this.animation.frameCount, x + this.animation.width, y, 2, 0, g );
                           this.animation.drawFrame( this.animTick / 3 % this.animation.frameCount, x, y + this.animation.frameHeight, 1, 0, g );
                           this.animation.drawFrame( this.animTick / 3 % this.animation.frameCount, x + this.animation.width,
                                 y + this.animation.frameHeight, 3, 0, g );
                        }
                     }
                  }
               }

               this.drawAbove( g, this.posX, this.posY, 0 );
            }

            if ( UnitData.isSpecialType( this.rank ) ) {
               // After drawing, special types keep the height plus heightBonus until the next
               // render resets it before drawing. Bounds between frames include the bonus, but
               // frame rows use the plain height.
               if ( this.height != GameImage.scaledHeight( this.currentEffect.data.image ) / this.sizeDivisor + this.heightBonus ) {
                  this.height = GameImage.scaledHeight( this.currentEffect.data.image ) / this.sizeDivisor + this.heightBonus;
               }
            }
         }
      }
   }

   /**
    * Hook for subclasses, called by update with the dequeued action's marker and targets.
    */
   public void onEvent( Marker skillId, ObjectList items ) {

   }

   public final void checkTarget( Actor other, Marker marker ) {

      // Returns early without a target, and decides only while aggroState is -1.
      if ( this.targetActor == null ) return;
      int xDist = other.posX - this.posX;
      int yDist = other.posY - this.posY;

      if ( this.aggroState == -1 ) {
         if ( UnitData.isNone( this.rank ) ) {
            this.aggroState = 1;
            return;
         }
         if ( UnitData.isCaster( this.rank ) ) {
            this.aggroState = 1;
            return;
         }

         // Close mode 0 needs dx under 200 and dy under 20, or under 200 for ranged ranks. With dx
         // 150 and dy 30, only a ranged monster gets 0.
         if ( !SkillEffect2.isLine( marker.skillType ) ) {
            int zoneRange = 20;
            if ( UnitData.isRanged( this.rank ) ) {
               zoneRange = 200;
            }

            if ( MathUtil.abs( xDist ) >= 200 || MathUtil.abs( yDist ) >= zoneRange ) {
               this.aggroState = 1;
            } else {
               this.aggroState = 0;
            }
         } else {
            this.aggroState = 1;
         }
      }
   }

   public final void attack( Marker skillInfo, ObjectList victims ) {

      if ( this.currentAction != null ) {
         // Any current action is committed before the new one is queued. The marker is rebuilt
         // from its id and type, so the queued action holds its own Marker.
         this.currentAction.commit();
      }
      Marker copySkill = new Marker( skillInfo.skillId, skillInfo.skillType );
      this.actionQueue.add( new ItemSlot( this, victims, copySkill ) );
   }

   public final void updateSkillFire() {

   }

   //////////////////////////////////////////////////=== COMBAT

   public final void onTick( int hpVal ) {

      // If the selected character is in state 4, it is deselected and the main character is not
      // updated.
      if ( GameScreen.selectedChar != null && GameScreen.selectedChar.state == 4 ) {
         GameScreen.setSelectedChar( null );
         return;
      }

      GameScreen.mainChar.onTickAt( hpVal );

   }

   public final void onHit() {

      if ( GameScreen.selectedChar != null && GameScreen.selectedChar.state == 4 ) {
         return;
      }

      GameScreen.mainChar.refreshStatus();

   }

   public final void onDamaged( int amount ) {

      super.onDamaged( amount );
      // Damage makes the monster visible again, moves its reset point back to spawn and stops its
      // movement.
      this.visible = true;
      this.resetState();
   }

   public final void resetState() {

      super.resetState();
      this.interrupted = false;
      this.resetX = this.spawnX;
      this.resetY = this.spawnY;
      this.stopMoving();
   }

   public final void respawn() {

      super.respawn();
      if ( this.currentAction != null ) {
         if ( this.currentAction.items != null && this.pendingMarker != null ) {
            // Pending attacks are fired rather than dropped: the current action first, then each
            // queued action in order, each using the current pendingMarker.
            GameScreen.spawnAttack( this.pendingMarker, this, this.currentAction.items );
         }
      }
      while ( 0 < this.actionQueue.size() ) {
         this.currentAction = (ItemSlot) this.actionQueue.get( 0 );
         if ( this.currentAction != null ) {
            if ( this.currentAction.items != null && this.pendingMarker != null ) {
               GameScreen.spawnAttack( this.pendingMarker, this, this.currentAction.items );
            }
         }
         this.actionQueue.remove( this.currentAction );
      }
      this.currentAction = null;
      // Clearing wandering makes the next death launch the corpse again.
      this.wandering = false;

   }

   public boolean            interrupted   = false;
   public TimedRef           currentEffect;
   public ObjectList         fireObjects   = new ObjectList( "mainmonster vecObjBeFire" );

   private boolean           hasBuff       = false;
   private short             skillId;
   private GameImage         skillEffect;
   private FrameSprite       animation;

   public final void setSkill( byte id_Tool, short skillId ) {

      // A random animTick start of 0 or 1 offsets the buff animation.
      this.animTick = (short) MathUtil.random( 2 );
      // -1 clears all buff state. Any other id records skillId, and every id except 2 enables
      // hasBuff.
      if ( id_Tool == -1 ) {
         this.aimTarget = null;
         this.hasBuff = false;
         this.skillId = -1;
         this.skillEffect = null;
         this.animation = null;
         return;
      }
      if ( id_Tool != 2 ) {
         this.hasBuff = true;
      }
      this.skillId = skillId;
      if ( id_Tool == 0 ) {
         // The sprite is chosen by width, and an unset width of -1 counts as under 50.
         if ( this.width < 50 ) {
            this.animation = new FrameSprite( 179 );
         } else {
            this.animation = new FrameSprite( 177 );
         }
      } else if ( id_Tool == 1 ) {
         if ( this.width < 50 ) {
            this.animation = new FrameSprite( 178 );
         } else {
            this.animation = new FrameSprite( 176 );
         }
      }
   }

   public static void clears() {

   }
}

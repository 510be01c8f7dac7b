/*
 * Client-side monster: the static create looks up a template in Creature.mainMonsters and builds a
 * BossMonster, PatrolSprite or SimpleMonster, then starts its action. Every tick, updateTimer
 * advances the animation and moves one queued PendingAction into currentAction for the subclass
 * playSkill to turn into AI state. It also runs a fling-and-bounce fall when the monster dies and
 * applies the velocity. onServerAttack fills the queue with copied SkillCasts, and resetState
 * empties it by spawning each pending effect at once. setSkill sets the overlay animation and
 * low-HP icon that updateTimer and renderOverlay draw.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public class MonsterBase extends Creature {

   static {
      // Runs once when the class loads: registers with Static under 73, then calls cinitclone.
      Static.regClass(73);
      cinitclone();
   }

   public static void clears() {
   }

   public static void cinitclone() {
      // The new PropertyMap is discarded right away, so any effect comes only from its
      // constructor.
      new PropertyMap();
   }

   /**
    * In SimpleMonster's melee AI this marks that the start point is saved and the monster may
    * walk, towards the target or back to where the attack began.
    */
   public boolean canMove = false;
   /**
    * Set by SimpleMonster.playSkill and cleared once the attack effect is spawned or by resetAi.
    */
   public boolean attacking = false;
   /**
    * Entries of the running attack; SimpleMonster.playSkill replaces this list and passes it to
    * spawnEffect on the strike frame.
    */
   public ObjectList fireEffects = new ObjectList("mainmonster vecObjBeFire");
   public CacheEntry sprite;
   /**
    * True once the death launch velocity is applied, so the launch runs only on the first dead
    * tick; resetState clears it.
    */
   private boolean wandering = false;
   public boolean dying = false;
   /**
    * True while falling and ready to bounce on ground; false during the pause after a bounce.
    */
   private boolean waiting;
   private long waitUntil = 0L;
   /**
    * Set by setSkill modes 0 and 1, cleared by mode -1; gates the low-HP icon, the overlay drawing
    * and frameTick.
    */
   private boolean visible = false;
   private GameImage lowHpIcon;
   private short skillId;
   /**
    * Runs 0..100 while visible; the overlay frame is frameTick / 3 modulo the overlay's frame
    * count.
    */
   private short frameTick;
   private Animation overlay;
   /**
    * -1 is idle; checkTarget picks 0 (walk to target, strike, walk back) or 1 (strike in place)
    * for SimpleMonster.
    */
   public int aiState;
   /**
    * Number of frames stacked vertically in the sprite sheet; renderOverlay divides the image
    * height by it.
    */
   public int frameHeight;
   public int extraHeight;
   public byte rankIndex;
   /**
    * Skill of the action being played, kept for spawnEffect after currentAction is cleared.
    */
   public SkillCast pendingSlot;


   /**
    * SimpleMonster copies this into speed in its constructor.
    */
   public final byte defaultSpeed() {
      return 2;
   }

   /**
    * Home, current position, spawn point and the saved attack start point (attackRange, savedY)
    * all begin at the given coordinates.
    */
   public MonsterBase(int charId, int homeX, int homeY) {
      this.objType = 1;
      this.charId = charId;
      this.homeX = homeX;
      this.homeY = homeY;
      this.posX = homeX;
      this.posY = homeY;
      this.spawnX = homeX;
      this.spawnY = homeY;
      this.attackRange = homeX;
      this.savedY = homeY;
      this.rank = 1;
      this.frameIndex = Utils.nextInt(5);
      // Mode -1 starts the monster with no overlay, skill or low-HP icon.
      this.setSkill((byte)-1, (short)-1);
   }

   /**
    * Linear scan by monsterId that returns the first match, or null; renderOverlay calls it on
    * every draw.
    */
   public static Input findMonsterTemplate(int id) {
      for(int i = 0; i < Creature.mainMonsters.size(); ++i) {
         Input template;
         if((template = (Input)Creature.mainMonsters.get(i)).monsterId == id) {
            return template;
         }
      }

      return null;
   }

   public static MonsterBase create(int charId, short templateId, int x, int y, int hp, int maxHp, byte pkType, short respawnValue, byte action) {
      Input template;
      // An unknown template id yields null instead of a monster.
      if((template = findMonsterTemplate(templateId)) == null) {
         return null;
      } else {
         // The template's experience field is the default max HP; a nonzero maxHp argument wins,
         // e.g. maxHp 0 with experience 300 passes 300.
         int level = template.experience;
         if(maxHp != 0) {
            level = maxHp;
         }

         // A zero or negative respawn value falls back to the template's gold field.
         if(respawnValue <= 0) {
            respawnValue = template.gold;
         }

         // Template attack 2 makes a boss; otherwise isFlying on the template's defense value
         // picks PatrolSprite, and all remaining templates become SimpleMonster, each with wander
         // range 10.
         if(template.attack == 2) {
            BossMonster boss;
            (boss = new BossMonster((short)template.monsterId, charId, template.attack, template.defense, template.name, x, y, level, hp, (short)10, respawnValue, pkType)).startAction(action);
            return boss;
         } else {
            PatrolSprite flyer;
            if(Input.isFlying(template.defense)) {
               (flyer = new PatrolSprite((short)template.monsterId, charId, template.attack, template.defense, template.name, x, y, level, hp, (short)10, respawnValue, pkType)).startAction(action);
               return flyer;
            } else {
               SimpleMonster monster;
               (monster = new SimpleMonster((short)template.monsterId, charId, template.attack, template.defense, template.name, x, y, level, hp, (short)10, respawnValue, pkType)).startAction(action);
               return monster;
            }
         }
      }
   }

   public void updateTimer() {
      super.updateTimer();
      ++this.frameIndex;
      // State 3 plays once: after its last frame the monster returns to resumeState.
      if(this.frameIndex > this.frameTable[this.state].length - 1 && this.state == 3) {
         this.setState(this.resumeState);
      }

      // At most one queued action starts per tick, and only when none is current. Target and
      // pendingSlot are set before playSkill because playSkill reads currentAction.
      if(this.currentAction == null) {
         if(this.actionQueue.size() > 0) {
            this.currentAction = (PendingAction)this.actionQueue.get(0);
            this.target = this.currentAction.target;
            this.resetAnim();
            this.actionQueue.removeAt(0);
            this.pendingSlot = this.currentAction.slot;
            this.playSkill(this.pendingSlot, this.currentAction.entries);
         }
      }

      // Monsters with npcKind 2 skip the death motion below.
      if(this.npcKind != 2) {
         // A dead monster is forced into state 4 every tick; onActivate and onSlotAction test for
         // this state.
         if(this.isDead) {
            this.setState(4);
            // Undead monsters just stay in place when dead.
            if(!Input.isUndead(this.monsterId)) {
               if(!this.wandering) {
                  this.setSkill((byte)-1, (short)-1);
                  // First dead tick: move away at 3..5 px per tick, to the right when facing dir
                  // 2, and jump up at 5..10.
                  if(this.dir == 2) {
                     this.velX = Utils.nextInRange(3, 5);
                  } else {
                     this.velX = -Utils.nextInRange(3, 5);
                  }

                  this.velY = -Utils.nextInRange(5, 10);
                  this.wandering = true;
                  this.waiting = true;
               } else {
                  // Gravity of 1 px per tick added every dead tick.
                  ++this.velY;
                  if(this.waiting) {
                     // bounce once on hitting solid ground, then pause before bouncing again
                     if(GameCanvas.worldTileMap.isTileAt(this.posX, this.posY, (byte)1) || GameCanvas.worldTileMap.isTileAt(this.posX, this.posY, (byte)2)) {
                        // Landing with velY 8 rebounds at -4; the 500 ms wait keeps the
                        // still-grounded monster from bouncing every tick.
                        this.velY = -(this.velY / 2);
                        this.waiting = false;
                        this.waitUntil = GameCanvas.lastFrameTime + 500L;
                     }
                  } else if(GameCanvas.lastFrameTime - this.waitUntil > 0L) {
                     this.waiting = true;
                  }
               }

               // Without a map height the limit is 256 plus half the screen height; otherwise it
               // is map height plus own height, e.g. 480 + 40 hides the body once posY passes 520.
               int groundLimit = GameCanvas.worldTileMap.pixelHeight == 0 ? 256 + GameLoopCanvas.halfHeight : GameCanvas.worldTileMap.pixelHeight + this.height;
               if(this.posY > groundLimit) {
                  this.velY = 0;
                  this.isVisible = false;
               }
            }
         }
      }

      // Integer percentage: hp 49 of 100 gives 49, hp 1 of 3 gives 33, both under 50. The icon is
      // loaded on the first such tick and shown as a chat bubble on every 100th frame after that.
      if(this.visible && this.skillId >= 0 && !this.isDead && this.hp * 100 / this.maxHp < 50) {
         if(this.lowHpIcon != null) {
            if(GameCanvas.frameCounter % 100 == 0) {
               this.showChat(" ", this.lowHpIcon, 0);
            }
         } else {
            this.lowHpIcon = SkillInfo.loadIcon((byte)4, this.skillId).item;
         }
      }

      this.updateDrawOffset();
      if(this.visible) {
         this.frameTick++;
         if(this.frameTick > 100) {
            this.frameTick = 0;
         }
      }

      // Velocity is applied every tick, including during the death fall.
      this.move(this.velX, this.velY);
   }

   /**
    * Returns to idle so SimpleMonster's non-busy branch runs on the next tick.
    */
   public final void resetAi() {
      this.aiState = -1;
      this.isBusy = false;
      this.attacking = false;
   }

   public final void updateAttack() {}

   /**
    * The player uses a skill only if the focused object is not in the dead state 4.
    */
   public final void onActivate() {
      if(WorldScreen.focusedObj.state != 4) {
         WorldScreen.player.useFirstReadySkill();
      }

   }

   /**
    * Any running action is committed before the new one is queued. The SkillCast is rebuilt from
    * its skillId and sourceId so the queued action keeps its own instance. updateTimer takes
    * queued actions one per tick.
    */
   public final void onServerAttack(SkillCast skill, ObjectList entries) {
      if(this.currentAction != null) {
         this.currentAction.commit();
      }

      SkillCast copy = new SkillCast(skill.skillId, skill.sourceId);
      this.actionQueue.add(new PendingAction(this, entries, copy));
   }

   /**
    * A dead focused object (state 4) is unfocused instead of being attacked.
    */
   public final void onSlotAction(int value) {
      if(WorldScreen.focusedObj.state == 4) {
         WorldScreen.setFocusedObject(null);
      } else {
         WorldScreen.player.castSkillSlot(value);
      }
   }

   /**
    * Hook for subclasses; the base class does nothing with a dequeued action.
    */
   public void playSkill(SkillCast skill, ObjectList entries) {}

   public void renderOverlay(ScaledGraphics g) {
      super.renderOverlay(g);
      if(this.isVisible) {
         Input template;
         // With no template the template id itself is used as the frame id.
         if((template = findMonsterTemplate(this.templateId)) == null) {
            this.sprite = ImageCache.loadCachedFrame((byte)1, (short)this.templateId, ImageCache.imageTier1);
         } else {
            this.sprite = ImageCache.loadCachedFrame((byte)1, template.firstFrame, ImageCache.imageTier1);
         }

         int frameState = this.state;
         // A state beyond the frame table falls back to state 0, frame 0.
         if(this.state > this.frameTable.length - 1) {
            frameState = 0;
            this.frameIndex = 0;
         }

         if(this.frameIndex > this.frameTable[frameState].length - 1) {
            this.frameIndex = 0;
         }

         // A busy monster is drawn on the first frame of state 3.
         if(this.isBusy()) {
            this.frameIndex = 0;
            frameState = 3;
         }

         // Size is taken from the image each draw, e.g. an image 200 px tall with frameHeight 4
         // gives height 50.
         if(this.sprite.item != null) {
            if(this.width != GameImage.widthOf(this.sprite.item.image)) {
               this.width = GameImage.widthOf(this.sprite.item.image);
            }

            if(this.height != GameImage.heightOf(this.sprite.item.image) / this.frameHeight) {
               this.height = GameImage.heightOf(this.sprite.item.image) / this.frameHeight;
            }

            // Off-screen monsters are skipped unless forceDraw is set.
            if(WorldScreen.isOnScreen(this.posX, this.posY, this.width, this.height) || this.forceDraw) {
               this.drawEffectsFront(g, this.posX, this.posY, 0);
               int drawHeight = this.height;
               int anchor = 33;
               int shiftY = 0;
               // Special action kind 1 draws only specialTimer rows with anchor 17 and shifts the
               // sprite down by specialLift.
               if(this.inSpecialAction && this.specialKind == 1) {
                  drawHeight = this.specialTimer;
                  anchor = 17;
                  shiftY = this.specialLift;
               }

               // Source y is frame number times frame height (frame 3, height 50 gives 150);
               // facing dir 2 mirrors with transform 2.
               g.drawRegion(this.sprite.item, 0, this.frameTable[frameState][this.frameIndex] * this.height, this.width, drawHeight, this.dir == 2?2:0, this.posX + this.offsetX, this.posY + this.offsetY + shiftY + 1, anchor);
               this.drawNameLabel(g, this.rank);
               if(!this.isHidden && this.isVisible && !this.isServerHidden() && !this.inSpecialAction && this.visible && this.overlay != null) {
                  // Starting one frame width left of the monster, the quarters form a block two
                  // frames wide centred on posX, above the sprite's middle.
                  int overlayX = this.posX + this.offsetX - this.overlay.frameWidth;
                  int overlayY = this.posY + this.offsetY - this.overlay.frameHeight - this.height / 2 + 2;
                  // four mirrored quarters around the monster
                  this.overlay.drawFrame(this.frameTick / 3 % this.overlay.frameCount, overlayX, overlayY, 0, 0, g);
                  this.overlay.drawFrame(this.frameTick / 3 % this.overlay.frameCount, overlayX + this.overlay.frameWidth, overlayY, 2, 0, g);
                  this.overlay.drawFrame(this.frameTick / 3 % this.overlay.frameCount, overlayX, overlayY + this.overlay.frameHeight, 1, 0, g);
                  this.overlay.drawFrame(this.frameTick / 3 % this.overlay.frameCount, overlayX + this.overlay.frameWidth, overlayY + this.overlay.frameHeight, 3, 0, g);
               }

               this.drawEffectsBack(g, this.posX, this.posY, 0);
            }

            // Bosses get extraHeight added after drawing; the check at the top of this block
            // resets height each draw, so drawing uses the plain frame height.
            if(Input.isBoss(this.monsterId) && this.height != GameImage.heightOf(this.sprite.item.image) / this.frameHeight + this.extraHeight) {
               this.height = GameImage.heightOf(this.sprite.item.image) / this.frameHeight + this.extraHeight;
            }

         }
      }
   }

   /**
    * Only acts with a target and an idle aiState. Magical or undead monsters always strike in
    * place (1). Others walk in (0) only for a non-projectile skill with the other creature within
    * 200 px across and 20 px up or down (200 if flying); e.g. deltaX 150, deltaY 30 on a ground
    * monster gives 1.
    */
   public final void checkTarget(Creature other, SkillCast skill) {
      if(this.target != null) {
         int deltaX = other.posX - this.posX;
         int deltaY = other.posY - this.posY;
         if(this.aiState == -1) {
            if(!Input.isMagical(this.monsterId) && !Input.isUndead(this.monsterId)) {
               if(!SkillCastEffect.isProjectileType(skill.sourceId)) {
                  int rangeY = 20;
                  if(Input.isFlying(this.monsterId)) {
                     rangeY = 200;
                  }

                  if(Utils.abs(deltaX) < 200 && Utils.abs(deltaY) < rangeY) {
                     this.aiState = 0;
                     return;
                  }
               }
            } else {
               this.aiState = 1;
               return;
            }

            this.aiState = 1;
         }
      }
   }

   /**
    * Makes the monster visible again after the death fall hid it.
    */
   public final void respawn(int value) {
      super.respawn(value);
      this.isVisible = true;
      this.onRespawn();
   }

   public final void onRespawn() {
      super.onRespawn();
      this.dying = false;
      // Spawn point goes back to home and any wander is stopped.
      this.spawnX = this.homeX;
      this.spawnY = this.homeY;
      this.stopWander();
   }

   /**
    * Effects of the current action and then of every queued action are spawned immediately, in
    * queue order, so none is lost. wandering is cleared so a later death launches again.
    */
   public final void resetState() {
      super.resetState();
      if(this.currentAction != null && this.currentAction.entries != null && this.pendingSlot != null) {
         WorldScreen.spawnEffect(this.pendingSlot, this, this.currentAction.entries);
      }

      while(0 < this.actionQueue.size()) {
         this.currentAction = (PendingAction)this.actionQueue.get(0);
         if(this.currentAction != null && this.currentAction.entries != null && this.currentAction.slot != null) {
            WorldScreen.spawnEffect(this.currentAction.slot, this, this.currentAction.entries);
         }

         this.actionQueue.remove(this.currentAction);
      }

      this.currentAction = null;
      this.wandering = false;
   }

   /**
    * Mode -1 clears skill, overlay, icon and chat bubble. Mode 2 sets only skillId and leaves
    * visible and overlay unchanged. Modes 0 and 1 also pick an overlay by width, with separate
    * animations below and from 50 px.
    */
   public final void setSkill(byte mode, short skillId) {
      this.frameTick = (short)Utils.nextInt(2);
      if(mode == -1) {
         this.chatBubble = null;
         this.visible = false;
         this.skillId = -1;
         this.lowHpIcon = null;
         this.overlay = null;
      } else {
         if(mode != 2) {
            this.visible = true;
         }

         this.skillId = skillId;
         if(mode == 0) {
            if(this.width < 50) {
               this.overlay = new Animation(179);
            } else {
               this.overlay = new Animation(177);
            }
         } else if(mode == 1) {
            if(this.width < 50) {
               this.overlay = new Animation(178);
            } else {
               this.overlay = new Animation(176);
            }
         }

      }
   }

}

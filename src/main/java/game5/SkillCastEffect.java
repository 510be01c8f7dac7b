/*
 * Builds, steps and draws one skill effect, choosing almost everything by its numeric effect type.
 * The constructor places the effect relative to its owner or to an explicit point, picks a target
 * from the victim or the first resolvable entry, and sets up sprites, particles and timers for
 * that type. advance is called once per tick and raises ticks before dispatching; onDrawBegin
 * paints the current state and draws nothing while the effect is removed or ticks is still -1.
 * Most types end through onHit, which deals the entries' pending damage through damageTarget
 * unless noTarget or skipDamage is set, and then marks the effect removed. Many inherited fields
 * are reused per type as counters or destinations: targetAngle may hold an impact id, an entry
 * index or a landing tick, and a particle's layer and lifetime often hold its destination x and y.
 * The static helpers classify type ids and show hit numbers and markers, sharing offsetTable and
 * offsetIndex, which clears nulls and cinitclone rebuilds.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;
import com.team.sttt.game.GameMidlet;

/**
 * Fields such as posX, ticks, particles, target, targetEntries, lastX and lastY are inherited from
 * Effect; the fields below are per-type scratch state, and most of them matter for only a few type
 * ids.
 */
public final class SkillCastEffect extends Effect {
   /**
    * Rows of three shorts with an empty row 0, rebuilt by cinitclone and set to null by clears.
    */
   public static short[][] frameSizes;
   /**
    * Frame sequence indexed by particle age. initParticles replaces it with a 17-entry table,
    * drawParticles holds on its last entry once age runs past the end, and initParticles sets
    * particle lifetime to its length plus 12, giving 29 ages.
    */
   private byte[] frameOrder = new byte[10];
   /**
    * Ticks per animation frame. Draw code uses ticks / frameStep % frameCount, so frameStep 3 with
    * a 4-frame sprite shows frame 1 at ticks 3 to 5 and wraps back to frame 0 at tick 12.
    */
   private int frameStep;
   /**
    * Ground y found below the target for types 21, 70 and 72, and -1 until then. It is both the
    * depth the rising pillar starts from and the bottom edge of the clip it is drawn through.
    */
   private int bodyHeight = -1;
   /**
    * Offset from the owner, chosen in the constructor by type and owner dir. Types 46, 47 and 116
    * also add it to the position on every tick before startTick, and type 35 uses it as the
    * half-span of its start-to-end line.
    */
   private int spawnOffsetX;
   private int spawnOffsetY;
   /**
    * Row cursor into offsetTable; showHitFeedback resets it to 0 at the start of each call.
    */
   private static int offsetIndex;
   private static int[][] offsetTable;
   /**
    * Absolute time on the GameCanvas.lastFrameTime clock that the summon sequence counts toward.
    */
   private long startTime;
   /**
    * Monster spawned by initSummon; updateSummon raises and animates it and drawSummon renders it.
    */
   private Creature childSprite;
   /**
    * While true, the next onHit call only restarts ticks and clears this flag instead of ending
    * the effect. initSummon, initFountain, initWhirl and initBolt set it, and these are exactly
    * the types isBurstType lists.
    */
   private boolean summoned = false;
   /**
    * speedX holds the constructor's width argument, or 0 when that is not positive. spawnX holds a
    * +1/-1 direction, or for type 134 a draw transform. stepIndex cycles type 4's direction
    * tables.
    */
   private int speedX, spawnX, frameSkip, range, imageId, stepIndex, drawMode;
   /**
    * trailX and trailY are per-type scratch positions; for type 100 trailX is x * 1000 fixed point
    * while trailY stays in pixels. gravity and riseSteps shape type 100's arc, and visibleCount
    * and countTimer pace type 96's release of sparks.
    */
   private int trailX, trailY, gravity, riseSteps, visibleCount, countTimer;
   /**
    * Drawing offsets and transform for type 4's wing image and body sprite, refreshed by advance
    * on every tick.
    */
   private int spriteOffsetX, spriteOffsetY, imageOffsetX, imageOffsetY, spriteTransform;
   /**
    * noTarget is set when construction found no target or no entries, and makes onHit skip both
    * damage and checkFinish. applyHp is set true in the constructor and gates the hp change in
    * damageTarget.
    */
   private boolean dead, noTarget, applyHp;
   /**
    * Second particle list. onHit empties it, type 15 empties it every tick, and type 5 draws it
    * with spriteB.
    */
   private ObjectList extraParticles = new ObjectList();

   static {
      Static.regClass(4);
      // Fills the static tables at class load. cinitclone is public, so the tables can be rebuilt
      // after clears has nulled them.
      cinitclone();
   }

   /**
    * Rebuilds frameSizes and offsetTable and resets offsetIndex. showHitFeedback indexes
    * offsetTable, so after clears this must run again before any hit feedback is shown.
    */
   public static void cinitclone() {
      frameSizes = new short[][]{new short[0], {50, 36, 5}, {22, 22, 4}, {14, 14, 4}, {29, 27, 4}, {15, 14, 4}, {26, 26, 4}, {17, 17, 3}, {13, 13, 4}, {28, 24, 6}, {17, 17, 3}, {13, 13, 4}, {28, 24, 6}, {26, 26, 4}, {50, 36, 5}, {26, 26, 4}, {19, 19, 6}, {13, 13, 4}, {27, 27, 6}, {19, 19, 6}, {13, 13, 4}, {26, 26, 4}, {27, 27, 6}, {32, 32, 8}, {8, 8, 6}, {25, 25, 5}, {11, 11, 6}, {11, 11, 6}, {27, 27, 5}, {27, 27, 5}, {22, 22, 5}, {26, 26, 4}, {25, 25, 5}, {32, 32, 10}, {32, 32, 3}, {32, 32, 8}, {30, 30, 3}, {38, 49, 2}, {36, 39, 2}, {64, 11, 4}, {45, 45, 3}, {27, 55, 2}, {10, 10, 4}, {24, 22, 5}, {32, 42, 3}, {34, 34, 4}, {17, 17, 3}, {17, 17, 3}, {17, 17, 1}, {8, 8, 6}, {16, 16, 5}, {15, 15, 4}, {12, 12, 8}, {20, 77, 1}, {25, 14, 2}, {42, 30, 5}, {45, 45, 6}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {11, 14, 8}, {9, 11, 8}, {20, 20, 3}, {32, 23, 2}, {12, 12, 3}, {16, 16, 4}, {31, 28, 4}, {40, 30, 6}, {32, 29, 6}, {16, 20, 6}, {36, 28, 5}, {58, 15, 1}, {74, 18, 1}, {23, 15, 1}, {76, 15, 1}, {87, 18, 1}, {25, 25, 5}, {19, 19, 6}, {19, 19, 6}, {19, 19, 6}, {19, 19, 6}, {16, 16, 4}, {16, 16, 4}, {17, 23, 4}, {17, 23, 4}, {19, 16, 4}, {19, 16, 4}, {23, 35, 3}, {34, 17, 2}, {25, 24, 2}, {36, 24, 3}, {18, 28, 3}, {24, 38, 6}, {7, 7, 2}, {7, 7, 4}, {7, 7, 4}, {32, 28, 4}, {13, 13, 4}, {16, 32, 5}, {16, 32, 4}, {16, 32, 4}, {32, 32, 2}, {32, 32, 4}, {32, 32, 5}, {32, 32, 2}, {32, 32, 2}, {13, 13, 4}, {26, 21, 3}, {34, 28, 4}, {17, 17, 3}, {23, 37, 4}, {22, 26, 5}, {22, 19, 4}, {40, 40, 4}, {42, 51, 5}, {13, 13, 4}, {8, 7, 6}, {8, 7, 6}, {8, 7, 6}, {24, 31, 9}, {22, 16, 6}, {23, 35, 6}, {12, 27, 4}, {27, 27, 3}, {33, 33, 2}, {42, 30, 5}, {13, 13, 4}, {13, 13, 4}, {13, 13, 4}, {13, 13, 4}, {22, 22, 9}, {22, 22, 9}, {27, 27, 4}, {18, 15, 3}, {18, 15, 3}, {15, 32, 4}, {14, 14, 4}, {34, 34, 4}, {29, 29, 8}, {34, 34, 4}, {17, 17, 6}, {45, 32, 5}, {45, 45, 4}, {52, 33, 7}, {46, 54, 4}, {14, 26, 4}, {16, 26, 4}, {21, 21, 4}, {24, 10, 2}, {3, 16, 5}, {3, 15, 3}, {12, 16, 4}, {26, 30, 1}, {4, 18, 2}, {24, 15, 4}, {30, 25, 3}, {21, 16, 4}, {26, 13, 4}, {26, 15, 4}, {20, 10, 4}, {25, 16, 4}, {10, 30, 1}, {4, 6, 2}, {20, 25, 4}, {20, 25, 4}, {40, 40, 4}, {40, 40, 4}, {40, 40, 4}, {35, 35, 2}, {35, 35, 2}, {25, 25, 2}, {25, 25, 2}, {13, 16, 6}, {9, 9, 5}, {9, 9, 5}, {9, 9, 5}, {16, 16, 2}, {20, 19, 2}, {8, 8, 6}, {26, 19, 6}, {20, 20, 4}, {20, 20, 2}, {12, 12, 5}, {20, 77, 1}, {19, 12, 2}, {25, 25, 2}, {12, 12, 2}, {16, 12, 5}, {21, 34, 8}, {65, 19, 1}, {11, 11, 4}, {11, 15, 3}, {17, 5, 2}, {106, 30, 1}, {77, 28, 1}, {38, 24, 1}, {71, 28, 1}, {24, 10, 2}, {12, 27, 4}, {19, 19, 6}, {19, 19, 6}, {12, 12, 6}, {19, 18, 2}, {25, 28, 1}, {4, 4, 3}, {50, 50, 3}, {4, 4, 3}, {25, 15, 2}, {54, 16, 2}, {29, 22, 3}, {11, 11, 4}, {22, 22, 4}, {7, 9, 3}};
      offsetIndex = 0;
      // Rows are {dx, dy} offsets relative to an actor's head, cycled by showHitFeedback; the all-zero
      // last row puts the fifth reward marker right on the head.
      offsetTable = new int[][]{{-10, -15}, {10, -5}, {-10, -5}, {10, -10}, new int[2]};
   }

   /**
    * Sets up one effect of the given type. sourceId is kept in angle, type in effectId and width
    * in speedX. A nonzero x places the effect at an invisible anchor creature at (x, y) instead of
    * at the owner. The body sits in a try block, so a thrown exception leaves the effect with only
    * the fields set before the throw.
    */
   public SkillCastEffect(int sourceId, int type, int range, Creature owner, Creature victim, ObjectList targets, int x, int y, int width) {
      // These four flags are assigned before the try block, so they hold even when the rest of
      // setup throws.
      this.removed = false;
      this.pendingFire = false;
      this.applyHp = true;
      this.summoned = false;
      try {
         this.angle = sourceId;
         this.effectId = type;
         this.owner = owner;
         this.targetEntries = targets;
         // With no source id and no owner, all further setup is skipped, and the effect keeps its
         // declared and inherited field values.
         if (this.angle != -1 || this.owner != null) {
            if (owner != null) {
               // Only dir 0 is tested below; every other dir value gets the mirrored offsets.
               byte dir = (byte) owner.dir;
               // Spawn offsets by type. Most pairs mirror x on dir, but some do so unevenly: type
               // 5 gives (16, -7) for dir 0 and (-17, -7) otherwise, and type 111 is reversed,
               // giving (-15, -15) for dir 0. Types without a case keep (0, 0).
               switch (this.effectId) {
                  case 0:
                  case 2:
                  case 62:
                  case 63:
                  case 83:
                  case 84:
                     this.spawnOffsetX = 0;
                     this.spawnOffsetY = 0;
                     break;
                  case 1:
                  case 7:
                  case 52:
                  case 53:
                  case 54:
                  case 55:
                     if (dir == 0) {
                        this.spawnOffsetX = 7;
                        this.spawnOffsetY = -7;
                        break;
                     }
                     this.spawnOffsetX = -8;
                     this.spawnOffsetY = -7;
                     break;
                  case 3:
                  case 14:
                  case 73:
                  case 74:
                  case 75:
                  case 76:
                     if (dir == 0) {
                        this.spawnOffsetX = 5;
                     } else {
                        this.spawnOffsetX = -5;
                     }
                     this.spawnOffsetY = -7;
                     break;
                  case 4:
                     if (dir == 0) {
                        this.spawnOffsetX = 10;
                        this.spawnOffsetY = -10;
                        break;
                     }
                     this.spawnOffsetX = -15;
                     this.spawnOffsetY = -10;
                     break;
                  case 5:
                     if (dir == 0) {
                        this.spawnOffsetX = 16;
                        this.spawnOffsetY = -7;
                        break;
                     }
                     this.spawnOffsetX = -17;
                     this.spawnOffsetY = -7;
                     break;
                  case 6:
                     if (dir == 0) {
                        this.spawnOffsetX = 20;
                        this.spawnOffsetY = -7;
                        break;
                     }
                     this.spawnOffsetX = -20;
                     this.spawnOffsetY = -7;
                     break;
                  case 8:
                  case 56:
                  case 57:
                     if (dir == 0) {
                        this.spawnOffsetX = 8;
                        this.spawnOffsetY = -8;
                        break;
                     }
                     this.spawnOffsetX = -9;
                     this.spawnOffsetY = -8;
                     break;
                  case 9:
                  case 58:
                  case 59:
                     this.spawnOffsetX = 0;
                     this.spawnOffsetY = -7;
                     break;
                  case 10:
                  case 60:
                  case 61:
                     if (dir == 0) {
                        this.spawnOffsetX = 8;
                        this.spawnOffsetY = -6;
                        break;
                     }
                     this.spawnOffsetX = -9;
                     this.spawnOffsetY = -6;
                     break;
                  case 11:
                  case 85:
                  case 86:
                     if (dir == 0) {
                        this.spawnOffsetX = 20;
                        this.spawnOffsetY = -10;
                        break;
                     }
                     this.spawnOffsetX = -20;
                     this.spawnOffsetY = -10;
                     break;
                  case 12:
                  case 89:
                  case 90:
                     this.spawnOffsetX = 0;
                     this.spawnOffsetY = 4;
                     break;
                  case 18:
                  case 64:
                  case 65:
                     // Only spawnOffsetY is set here; spawnOffsetX keeps its default 0.
                     this.spawnOffsetY = -6;
                     break;
                  case 19:
                  case 66:
                  case 67:
                     if (dir == 0) {
                        this.spawnOffsetX = 9;
                     } else {
                        this.spawnOffsetX = -9;
                     }
                     this.spawnOffsetY = -10;
                     break;
                  case 24:
                  case 25:
                  case 26:
                  case 27:
                  case 101:
                  case 102:
                  case 103:
                  case 104:
                     if (dir == 0) {
                        this.spawnOffsetX = 5;
                        this.spawnOffsetY = -5;
                        break;
                     }
                     this.spawnOffsetX = -5;
                     this.spawnOffsetY = -5;
                     break;
                  case 28:
                  case 29:
                  case 30:
                  case 31:
                  case 32:
                  case 33:
                  case 37:
                  case 39:
                  case 44:
                  case 45:
                  case 113:
                  case 114:
                  case 117:
                     if (dir == 0) {
                        this.spawnOffsetX = 10;
                        this.spawnOffsetY = 5;
                        break;
                     }
                     this.spawnOffsetX = -10;
                     this.spawnOffsetY = 5;
                     break;
                  case 34:
                     if (dir == 0) {
                        this.spawnOffsetX = 25;
                        this.spawnOffsetY = -30;
                        break;
                     }
                     this.spawnOffsetX = -25;
                     this.spawnOffsetY = -30;
                     break;
                  case 35:
                     if (dir == 0) {
                        this.spawnOffsetX = 40;
                        this.spawnOffsetY = -20;
                        break;
                     }
                     this.spawnOffsetX = -40;
                     this.spawnOffsetY = -20;
                     break;
                  case 46:
                  case 47:
                  case 116:
                     if (dir == 0) {
                        this.spawnOffsetX = 7;
                        this.spawnOffsetY = -7;
                        break;
                     }
                     this.spawnOffsetX = -7;
                     this.spawnOffsetY = -7;
                     break;
                  case 50:
                  case 118:
                  case 136:
                  case 137:
                     if (dir == 0) {
                        this.spawnOffsetX = 10;
                        this.spawnOffsetY = -5;
                        break;
                     }
                     this.spawnOffsetX = -10;
                     this.spawnOffsetY = -5;
                     break;
                  case 87:
                  case 88:
                  case 93:
                     if (dir == 0) {
                        this.spawnOffsetX = 9;
                     } else {
                        this.spawnOffsetX = -9;
                     }
                     this.spawnOffsetY = -5;
                     break;
                  case 111:
                     if (dir == 0) {
                        this.spawnOffsetX = -15;
                        this.spawnOffsetY = -15;
                        break;
                     }
                     this.spawnOffsetX = 15;
                     this.spawnOffsetY = -15;
                     break;
                  case 115:
                     if (dir == 0) {
                        this.spawnOffsetX = 20;
                        this.spawnOffsetY = -5;
                        break;
                     }
                     this.spawnOffsetX = -20;
                     this.spawnOffsetY = -5;
                     break;
                  case 139:
                     // Type 139 moves only y, 25 px up; initRisingParticles later adds this to the
                     // owner's y.
                     this.spawnOffsetY = -25;
                     break;
                  default:
                     break;
               }
            }

            // ticks starts at -1 so that onDrawBegin draws nothing until advance has run once and
            // raised it to 0.
            this.ticks = -1;
            this.frameStep = 1;
            this.drawMode = 0;
            this.range = range;
            // A nonzero x creates an invisible anchor creature and points the local owner at it,
            // so the positioning and the player check below use the anchor, while this.owner still
            // refers to the caster. Only x is tested, so x 0 with a nonzero y creates no anchor.
            if (x != 0) {
               this.anchor = new Creature();
               this.anchor.posX = x;
               this.anchor.posY = y;
               owner = this.anchor;
               this.anchor.isVisible = false;
            }

            // x and y are tested separately. x 0 reads owner.posX, so that path needs a non-null
            // owner, and y 0 also adds the owner's offsetY. For x 0 and y 0, an owner at (100,
            // 200) with offsetY 0, type 5 and dir 0, the effect starts at (116, 193).
            if (x == 0) {
               this.posX = owner.posX + this.spawnOffsetX;
            } else {
               this.posX = x + this.spawnOffsetX;
            }

            if (y == 0) {
               this.posY = owner.posY + owner.offsetY + this.spawnOffsetY;
            } else {
               this.posY = y + this.spawnOffsetY;
            }

            // Negative or zero widths become 0; initParticles, initFountain and initBolt size
            // their rows from this value.
            if (width <= 0) {
               this.speedX = 0;
            } else {
               this.speedX = width;
            }

            this.startTick = 0;
            // frameSkip 1 means damageTarget applies a hit's whole damage at once. Types that
            // raise it split the damage into that many slices.
            this.frameSkip = 1;
            // skipDamage is true only when the owner is the local player and the main screen is
            // showing, in which case onHit leaves the damage alone. When an anchor was made, owner
            // is the new anchor creature, which is never the player.
            if (owner != null) {
               if (owner == WorldScreen.player) {
                  if (GameCanvas.currentScreen == GameCanvas.mainScreen) {
                     this.skipDamage = true;
                  } else {
                     this.skipDamage = false;
                  }
               } else {
                  this.skipDamage = false;
               }
            }

            // A given victim takes priority. Otherwise only entry 0 can become the target, so if
            // entry 0's creature is not found the target stays null, even when later entries
            // resolve.
            if (victim == null) {
               if (this.targetEntries != null && this.targetEntries.size() != 0) {
                  for (int i = 0; i < this.targetEntries.size(); i++) {
                     IndexedEntry entry;
                     Creature actor;
                     if ((actor = Creature.findById((entry = (IndexedEntry) this.targetEntries.get(i)).id, entry.type)) != null && i == 0) {
                        this.target = actor;
                     }
                  }
               }
            } else {
               this.target = victim;
            }

            // Without an explicit x, facing follows the owner: dir 0 gives 2, any other dir gives
            // 0. With an explicit x, the effect faces its target, using 2 when its x is at most
            // the target's x. facingOther always holds the opposite value.
            if (x == 0) {
               if (owner != null) {
                  this.facing = owner.dir == 0 ? 2 : 0;
               }
            } else if (this.target != null) {
               this.facing = this.posX <= this.target.posX ? 2 : 0;
            } else if (owner != null) {
               this.facing = owner.dir == 0 ? 2 : 0;
            }

            this.facingOther = this.facing == 0 ? 2 : 0;
            // The targeted setup needs both a target and a non-empty entry list. Otherwise the
            // effect falls to the no-target setup below, where noTarget keeps onHit from dealing
            // damage.
            if (this.target != null && this.targetEntries != null && this.targetEntries.size() != 0) {
               this.noTarget = false;
               switch (this.effectId) {
                  case 0:
                  case 2:
                  case 62:
                  case 63:
                  case 83:
                  case 84:
                     this.lifeTicks = 6;
                     // Instant strike: impact 150 appears at the target's middle, and advance ends
                     // the effect once ticks passes 6.
                     WorldScreen.addSkillEffect(150, this.target.posX, this.target.posY - this.target.height / 2 + this.target.offsetY, 0, this.facing);
                     break;
                  case 1:
                  case 52:
                  case 53:
                     // Type 53 uses anim 10 and impact 23, while types 1 and 52 use anim 7 and
                     // impact 150. advance passes lastX/lastY, startTick 4 and hitEffectId to
                     // moveToward.
                     if (this.effectId == 53) {
                        this.hitEffectId = 23;
                        this.sprite = new Animation(10);
                     } else {
                        this.hitEffectId = 150;
                        this.sprite = new Animation(7);
                     }
                     this.launch(15, this.target);
                     this.startTick = 4;
                     break;
                  case 3:
                  case 73:
                  case 74:
                     // Homing bolt. advance calls chase for 60 ticks, then adds impact 150 and
                     // ends once ticks has passed lifeTicks and no particles remain.
                     this.lifeTicks = 60;
                     this.sprite = new Animation(19);
                     this.spriteB = new Animation(20);
                     this.speed = 30;
                     this.initHeading(false, this.owner);
                     this.frame = this.frameFor(this.heading);
                     break;
                  case 4: {
                     // Type 4 flies to the first entry and then splits. phase 0 is the outbound
                     // flight and phase 1 the split, and stepIndex starts at 2 in the direction
                     // cycle. The target is replaced by entry 0's creature, which is looked up
                     // directly here.
                     this.imageId = this.owner.getWingFrame(2, 3);
                     this.spriteB = new Animation(4);
                     IndexedEntry entry = (IndexedEntry) this.targetEntries.get(0);
                     Creature first = Creature.findById(entry.id, entry.type);
                     this.launch(15, first);
                     this.target = first;
                     this.stepIndex = 2;
                     this.phase = 0;
                     break;
                  }
                  case 5:
                     this.sprite = new Animation(16);
                     this.spriteB = new Animation(17);
                     this.launch(15, this.target);
                     this.startTick = 8;
                     break;
                  case 6: {
                     // Straight strike toward the target. trailX/trailY is the point dist pixels
                     // from the start along dir; dividing by 1000 brings the scaled cos and sin
                     // products back to pixels. buildPath lays the segment, and effect 3 marks its
                     // far end.
                     this.lastX = this.target.posX;
                     this.lastY = this.target.posY;
                     int dir = Utils.atan2(this.lastX - this.posX, this.lastY - this.posY);
                     int dist = Utils.abs(Creature.distance(this.posX, this.posY, this.lastX, this.lastY));
                     this.trailX = this.posX + Utils.cos(dir) * dist / 1000;
                     this.trailY = this.posY + Utils.sin(dir) * dist / 1000;
                     this.lifeTicks = 10;
                     this.buildPath(this.posX, this.posY, this.trailX, this.trailY, true, 40);
                     WorldScreen.addSkillEffect(3, this.trailX, this.trailY, 0, this.facing);
                     break;
                  }
                  case 7:
                  case 54:
                  case 55:
                     // Bouncing shot. vecIndex counts the targets already used, and advance calls
                     // fireNext again on each arrival while vecIndex is below the entry count.
                     this.vecIndex = 0;
                     if (this.effectId == 55) {
                        this.hitEffectId = 23;
                        this.sprite = new Animation(10);
                     } else {
                        this.hitEffectId = 21;
                        this.sprite = new Animation(47);
                     }
                     this.fireNext(15);
                     this.startTick = 7;
                     break;
                  case 8:
                  case 56:
                  case 57:
                     if (this.effectId == 56) {
                        this.sprite = new Animation(141);
                     } else if (this.effectId == 57) {
                        this.sprite = new Animation(142);
                     } else {
                        this.sprite = new Animation(10);
                     }

                     // A non-positive range is replaced by the range of the owner's active skill
                     // found through column 2 of SkillInfo.activeTable for its job.
                     if (this.range <= 0) {
                        this.range = SkillInfo.findByGroup(SkillInfo.activeTable[this.owner.job][2], SkillInfo.activeSkills).getRange();
                     }

                     // End point of a straight shot range pixels long. lastX lies range ahead of
                     // the start, and lastY moves |range * cos(angle) / 1000| toward aimY. With
                     // range 100 and a cos value of 500, dist is 50, so a start at y 200 with aimY
                     // 150 ends at y 150; when aimY equals posY, the shot stays level.
                     if (this.target != null) {
                        int aimY = this.target.posY + this.target.offsetY + this.spawnOffsetY;
                        int dir = Utils.atan2(this.target.posX - this.posX, aimY - this.target.height / 2 - this.posY);
                        int norm = Utils.normalizeAngle(dir % 360);
                        int dist = Utils.abs(this.range * Utils.cos(norm) / 1000);
                        if (this.target != null) {
                           if (this.posY > aimY) {
                              this.lastY = this.posY - dist;
                           } else if (this.posY < aimY) {
                              this.lastY = this.posY + dist;
                           } else {
                              this.lastY = this.posY;
                           }
                        }
                        // facingOther 2 sends the shot toward smaller x; any other value sends it
                        // toward larger x.
                        this.lastX = this.posX + (this.facingOther == 2 ? -this.range : this.range);
                     }

                     // launch is called only after lastX and lastY are set, and passing null gives
                     // it no creature to aim at.
                     this.launch(15, null);
                     this.startTick = 7;
                     break;
                  case 9:
                  case 58:
                  case 59:
                     this.startTick = 5;
                     break;
                  case 10:
                  case 60:
                  case 61:
                     this.sprite = new Animation(46);
                     this.launch(15, this.target);
                     WorldScreen.addSkillEffect(27, 0, this.posX, this.posY, this.target, 0, this.facing, 0);
                     this.startTick = 16;
                     break;
                  case 11:
                  case 85:
                  case 86:
                     // Ground wave. It runs along the target's y, or along the owner's y when the
                     // target's monster type flies.
                     if (!Input.isFlying(this.target.monsterId)) {
                        this.posY = this.target.posY + this.spawnOffsetY;
                     } else {
                        this.posY = this.owner.posY + this.spawnOffsetY;
                     }

                     this.sprite = new Animation(43);
                     // spawnX is +1 or -1, so the three wave pieces line up 10 px apart in the
                     // facing direction.
                     this.spawnX = this.facing == 2 ? 1 : -1;

                     for (int i = 0; i < 3; i++) {
                        MovingObject particle = new MovingObject();
                        particle.posX = this.posX + i * 10 * this.spawnX;
                        particle.posY = this.posY;
                        // scale is the piece's lifetime in ages: two ages per animation frame,
                        // which matches the age / 2 frame index used when drawing.
                        particle.scale = 2 * this.sprite.frameCount;
                        this.particles.add(particle);
                     }

                     // The shift binds after the addition: with 3 pieces, (3 + 1) << 1 = 8, plus 5
                     // gives 13 ticks.
                     this.lifeTicks = (this.particles.size() + 1 << 1) + 5;
                     break;
                  case 12:
                  case 89:
                  case 90:
                     this.lifeTicks = 10;
                     break;
                  case 13:
                  case 91:
                  case 92:
                     this.lifeTicks = 30;
                     // targetAngle first holds 30 and is later overwritten with the landing tick.
                     // The rock starts over the target, 35 px below the camera top.
                     this.targetAngle = this.lifeTicks;
                     this.startTick = 10;
                     this.sprite = new Animation(38);
                     this.posX = this.target.posX;
                     this.posY = MainScreen.worldCamera.y + 35;
                     this.lastX = this.target.posX;

                     // snap the landing point to the first walkable tile below the target
                     for (int i = 0; i < GameLoopCanvas.screenHeight; i += TileMap.tileSize) {
                        // The scan moves down one tile at a time for at most a screen height, and
                        // the y it finds is rounded down to a tile multiple. With a tile size of
                        // 16 and a first walkable y of 130, lastY becomes 128. If nothing walkable
                        // is found, lastY is left unchanged.
                        if (GameCanvas.worldTileMap.isWalkable(this.target.posX, this.target.posY + i)) {
                           this.lastY = (this.target.posY + i) / TileMap.tileSize * TileMap.tileSize;
                           break;
                        }
                     }

                     // Step size 7 toward the landing point; advance starts the drop after
                     // startTick 10.
                     this.setStepToward(7, this.lastX, this.lastY);
                     break;
                  case 14:
                  case 75:
                  case 76: {
                     // Homing bolts: 2 of them, or 3 for type 75. Each is tied to the entry at i %
                     // entry count, so 3 bolts over 2 entries go to entries 0, 1 and 0.
                     int count = 2;
                     if (this.effectId == 75) {
                        count = 3;
                     }

                     this.spriteB = new Animation(20);
                     this.sprite = new Animation(19);
                     this.spriteC = new Animation(207);
                     new Animation(208);

                     for (int i = 0; i < count; i++) {
                        MovingObject particle = new MovingObject();
                        particle.posX = this.posX + Utils.nextInt(15);
                        particle.posY = this.posY + Utils.nextInt(15);
                        // scale is the age after which advance removes the bolt and hits its
                        // actor.
                        particle.startY = 30;
                        particle.scale = 60;
                        Effect.initObjectHeading(true, 0, particle);
                        particle.colorValue = this.frameFor(particle.glow);
                        particle.actor = IndexedEntry.findNode(this.targetEntries, i % this.targetEntries.size());
                        particle.owner = new Animation(19);
                        // Type 76 draws bolt 0 with anim 207 and the others with anim 208; the
                        // other types use anim 19 for every bolt.
                        if (this.effectId == 76) {
                           if (i == 0) {
                              particle.owner = new Animation(207);
                           } else {
                              particle.owner = new Animation(208);
                           }
                        }

                        this.particles.add(particle);
                     }
                     break;
                  }
                  case 15:
                  case 77:
                  case 78:
                     // Chain lightning. targetAngle is the index of the entry being struck and
                     // frameBase counts the strikes on it. frameSkip 3 splits each entry's damage
                     // into three slices.
                     this.sprite = new Animation(45);
                     if (this.effectId == 77) {
                        this.sprite = new Animation(147);
                     }

                     this.spriteB = new Animation(39);
                     this.lifeTicks = 100;
                     this.startTick = 7;
                     this.targetAngle = 0;
                     this.frameBase = 0;
                     this.frameSkip = 3;
                     this.posX = this.target.posX;
                     this.posY = this.target.posY + this.target.offsetY - this.target.height - this.sprite.frameHeight;

                     // Raises the emitter to the highest top among all entries, so it sits above
                     // every target. For a target at y 200 with height 30 and a 20 px sprite, the
                     // top is 150; another entry whose top is 140 moves posY to 140.
                     for (int i = 0; i < this.targetEntries.size(); i++) {
                        IndexedEntry entry;
                        Creature actor;
                        int top = (actor = Creature.findById((entry = (IndexedEntry) this.targetEntries.get(i)).id, entry.type)).posY + actor.offsetY - actor.height - this.sprite.frameHeight;
                        if (this.posY > top) {
                           this.posY = top;
                        }
                     }

                     WorldScreen.addSkillEffect(40, this.posX, this.posY, 0, this.facing);
                     WorldScreen.addSkillEffect(128, this.target.posX, this.target.posY + this.target.offsetY, 0, this.facing);
                     // pendingFire enables the strike loop in advance, and is cleared once the
                     // last entry has been struck.
                     this.pendingFire = true;
                     break;
                  case 16:
                  case 79:
                  case 80:
                     this.lifeTicks = 5;
                     break;
                  case 17:
                  case 81:
                  case 82:
                     this.sprite = new Animation(53);
                     this.spriteB = new Animation(54);
                     this.startTick = 18;
                     // Ends 15 to 20 ticks after startTick 18; advance adds effect 47 at the
                     // target on tick 18.
                     this.lifeTicks = Utils.nextInRange(15, 20) + this.startTick;
                     break;
                  case 18:
                  case 64:
                  case 65:
                     // Dash. The owner is hidden and moved next to the target while this sprite
                     // flies along the shot line, and advance shows the owner again on contact or
                     // on arrival.
                     this.sprite = new Animation(40);
                     if (this.range <= 0) {
                        this.range = SkillInfo.findByGroup(SkillInfo.activeTable[this.owner.job][2], SkillInfo.activeSkills).getRange();
                     }

                     if (this.target != null) {
                        int aimY = this.target.posY + this.target.offsetY + this.spawnOffsetY;
                        int dir = Utils.atan2(this.target.posX - this.posX, aimY - this.target.height / 2 - this.posY);
                        int norm = Utils.normalizeAngle(dir % 360);
                        int dist = Utils.abs(this.range * Utils.cos(norm) / 1000);
                        if (this.target != null) {
                           if (this.posY > aimY) {
                              this.lastY = this.posY - dist;
                           } else if (this.posY < aimY) {
                              this.lastY = this.posY + dist;
                           } else {
                              this.lastY = this.posY;
                           }
                        }

                        // Unlike type 8, the end x is measured from the target, and lastY is
                        // raised by half the target's height.
                        this.lastY -= this.target.height / 2;
                        this.lastX = this.target.posX + (this.facingOther == 2 ? -this.range : this.range);
                     }

                     this.launch(15, null);
                     this.startTick = 2;
                     if (this.facing == 0) {
                        this.trailX = this.target.posX - this.target.width;
                     } else {
                        this.trailX = this.target.posX + this.target.width + 5;
                     }

                     this.trailX = this.target.posX;
                     // trailX/trailY is where the owner reappears: at the target's x, 2 px above
                     // its feet, or 2 px above homeY for objType 1.
                     this.trailY = this.target.posY + this.target.offsetY - 2;
                     if (this.target.objType == 1) {
                        this.trailY = this.target.homeY - 2;
                     }

                     if (GameCanvas.worldTileMap.isWalkable(this.trailX, this.trailY)) {
                        this.trailX = this.target.posX;
                     }

                     // Effect 62 marks the spot the owner leaves. The owner's position is moved
                     // before any contact is tested.
                     this.owner.isVisible = false;
                     WorldScreen.addSkillEffect(62, this.posX, this.posY - 6, 0, this.facing);
                     this.owner.posX = this.trailX;
                     this.owner.posY = this.trailY;
                     break;
                  case 19:
                  case 67:
                     // Three shots to a point range ahead. layer and lifetime hold the destination
                     // x and y, drift is the age at which each shot starts (0, 5 and 11), and the
                     // side shots get velY -1 and +1 so they curve up and down.
                     this.lifeTicks = 30;
                     this.sprite = new Animation(145);
                     if (this.range <= 0) {
                        this.range = SkillInfo.findByGroup(SkillInfo.activeTable[this.owner.job][1], SkillInfo.activeSkills).getRange();
                     }

                     for (int i = 0; i < 3; i++) {
                        MovingObject particle = new MovingObject();
                        particle.posX = this.posX;
                        particle.posY = this.posY;
                        particle.layer = particle.posX + (this.facingOther == 0 ? this.range : -this.range);
                        particle.lifetime = particle.posY;
                        particle.startX = 15;
                        this.aimObject(particle.startX, null, true, particle);
                        if (i == 1) {
                           particle.drift = 5;
                           particle.velY = -1;
                        } else if (i == 2) {
                           particle.drift = 11;
                           particle.velY = 1;
                        } else {
                           particle.drift = 0;
                        }

                        // frame carries facingOther as the draw transform; spawnDelay is reused as
                        // the animation frame index and starts at 0.
                        particle.frame = this.facingOther;
                        particle.active = true;
                        particle.visible = true;
                        particle.spawnDelay = 0;
                        this.particles.add(particle);
                     }
                     break;
                  case 20:
                  case 68:
                  case 69:
                     this.startTick = 5;
                     break;
                  case 21:
                  case 70:
                  case 72:
                     this.sprite = new Animation(41);
                     this.lifeTicks = 40;
                     this.startTick = 5;
                     this.posX = this.target.posX;

                     // Finds the ground below the target by scanning one pixel at a time for up to
                     // a screen height; bodyHeight stays -1 if none is found. The pillar starts 50
                     // px below that point and rises to lastY.
                     for (int i = 0; i < GameLoopCanvas.screenHeight; i++) {
                        if (GameCanvas.worldTileMap.isWalkable(this.target.posX, this.target.posY + i)) {
                           this.bodyHeight = this.target.posY + i;
                           break;
                        }
                     }

                     this.posY = this.bodyHeight + 50;
                     this.lastY = this.target.posY + this.target.offsetY - this.target.height + this.sprite.frameHeight - 20;
                     // speed grows by 2 on every tick in advance, so the first three ticks rise 7,
                     // 9 and 11 px.
                     this.speed = 5;
                     this.pendingFire = true;
                     break;
                  case 22:
                     this.lifeTicks = 21;
                     WorldScreen.addSkillEffect(99, this.owner.posX, this.owner.posY, 0, this.facing);
                     break;
                  case 23:
                     this.sprite = new Animation(72);
                     this.spriteB = new Animation(73);
                     this.lifeTicks = 70;
                     this.startTick = 10;
                     break;
                  case 24:
                  case 25:
                  case 26:
                  case 27:
                     this.lifeTicks = 60;
                     if (this.effectId == 24) {
                        this.sprite = new Animation(85);
                        WorldScreen.addSkillEffect(113, this.posX, this.posY, 0, this.facing);
                     } else if (this.effectId == 25) {
                        this.sprite = new Animation(86);
                     } else if (this.effectId == 26) {
                        this.sprite = new Animation(87);
                     } else if (this.effectId == 27) {
                        this.sprite = new Animation(88);
                     }

                     this.speed = 30;
                     this.initHeading(false, this.owner);
                     this.frame = this.frameFor(this.heading);
                     break;
                  case 28:
                  case 29:
                  case 30:
                  case 31:
                  case 32:
                  case 37:
                  case 39:
                  case 44:
                  case 45:
                  case 48:
                  case 49:
                  case 113:
                  case 114:
                  case 117:
                     if (this.effectId == 117) {
                        this.sprite = new Animation(112);
                     } else if (this.effectId == 28) {
                        this.sprite = new Animation(89);
                     } else if (this.effectId == 29) {
                        this.sprite = new Animation(90);
                     } else if (this.effectId == 30) {
                        this.sprite = new Animation(91);
                     } else if (this.effectId == 31) {
                        this.sprite = new Animation(92);
                     } else if (this.effectId == 32) {
                        this.sprite = new Animation(93);
                     } else if (this.effectId == 37) {
                        this.sprite = new Animation(97);
                     } else if (this.effectId == 39) {
                        this.sprite = new Animation(99);
                     } else if (this.effectId == 45) {
                        this.sprite = new Animation(94);
                     } else if (this.effectId == 44) {
                        this.sprite = new Animation(104);
                     } else if (this.effectId == 48) {
                        this.sprite = new Animation(109);
                     } else if (this.effectId == 49) {
                        this.sprite = new Animation(115);
                     } else if (this.effectId == 113) {
                        this.sprite = new Animation(118);
                     } else if (this.effectId == 114) {
                        this.sprite = new Animation(119);
                     }

                     // The animation plays once: frameStep 3 and lifeTicks = frames * 3, so an
                     // 8-frame sprite ends at tick 24.
                     this.frameStep = 3;
                     this.lifeTicks = this.sprite.frameCount * this.frameStep;
                     this.targetAngle = 150;
                     this.startTick = this.lifeTicks;
                     break;
                  case 33:
                     this.lifeTicks = 15;
                     this.sprite = new Animation(93);
                     this.spriteB = new Animation(93);
                     // Two extra copies sit 10 px ahead in the facingOther direction, 10 px and 3
                     // px up; each lives two ages per animation frame.
                     this.spawnX = this.facingOther == 2 ? 1 : -1;

                     for (int i = 0; i < 2; i++) {
                        MovingObject particle = new MovingObject();
                        if (i == 0) {
                           particle.posX = this.posX + 10 * this.spawnX;
                           particle.posY = this.posY - 10;
                        } else {
                           particle.posX = this.posX + 10 * this.spawnX;
                           particle.posY = this.posY - 3;
                        }

                        particle.scale = 2 * this.sprite.frameCount;
                        this.particles.add(particle);
                     }
                     break;
                  case 34:
                     // Orbiting shot. initOrbit builds the pointsX/pointsY path. Each of the three
                     // particles starts at the path's last point, with hits as its path index, and
                     // at ring slot 0, 4 or 7, with wobble indexing orbitX/orbitY.
                     this.frameSkip = 3;
                     this.lastX = this.target.posX;
                     this.lastY = this.target.posY;
                     this.sprite = new Animation(102);
                     this.initOrbit(this.posX, this.posY, this.lastX, this.lastY);
                     this.spawnX = this.facingOther == 2 ? -1 : 1;

                     for (int i = 0; i < 3; i++) {
                        MovingObject particle = new MovingObject();
                        particle.age = i;
                        particle.hits = this.pointsX.length - 1;
                        this.initOrbitRing(20, this.pointsX[particle.hits], this.pointsY[particle.hits], 3, 0);
                        if (i == 1) {
                           particle.wobble = 4;
                        } else if (i == 2) {
                           particle.wobble = 7;
                        } else {
                           particle.wobble = 0;
                        }

                        particle.posX = this.orbitX[particle.wobble];
                        particle.posY = this.orbitY[particle.wobble];
                        particle.scale = this.speed * 3;
                        this.particles.add(particle);
                     }
                     break;
                  case 35:
                     // Ground slam between two points mirrored around posX by the spawn offset.
                     // setTarget arms the one-time shake that checkFinishSummon plays on the first
                     // tick.
                     this.setTarget(this.posX + this.spawnOffsetX, this.posY + this.spawnOffsetY, this.posX - this.spawnOffsetX, this.posY - this.spawnOffsetY);
                     break;
                  case 36:
                  case 38:
                     if (this.effectId == 36) {
                        this.sprite = new Animation(96);
                     } else if (this.effectId == 38) {
                        this.sprite = new Animation(98);
                     }

                     this.frameStep = 2;
                     // lifeTicks is frames * 4 while frameStep is 2, so the animation loops twice;
                     // a 5-frame sprite runs for 20 ticks.
                     this.lifeTicks = this.sprite.frameCount << 2;
                     break;
                  case 40:
                  case 41:
                  case 42:
                  case 43: {
                     if (this.effectId == 40) {
                        this.sprite = new Animation(124);
                     } else if (this.effectId == 42) {
                        this.sprite = new Animation(49);
                     } else if (this.effectId == 41) {
                        this.sprite = new Animation(125);
                     } else if (this.effectId == 43) {
                        this.sprite = new Animation(126);
                     }

                     // Five particles in x * 1000 fixed point fan out at 0, 45, 90, 135 and 180
                     // degrees. velY is negated because screen y grows downward. startTick holds
                     // the frame count, and advance uses startTick - 2 as the age at which the
                     // particles start slowing.
                     this.lifeTicks = 30;
                     this.startTick = this.sprite.frameCount;
                     this.speed = 5;
                     int spreadAngle = 0;

                     // five particles fanning out 45 degrees apart
                     for (int i = 0; i < 5; i++) {
                        MovingObject particle = new MovingObject(this.posX * 1000, this.posY * 1000, spreadAngle);
                        particle.velX = Utils.cos(particle.trail) * this.speed;
                        particle.velY = -(Utils.sin(particle.trail) * this.speed);
                        particle.scale = this.lifeTicks;
                        particle.colorValue = 0;
                        this.particles.add(particle);
                        spreadAngle += 45;
                     }
                     break;
                  }
                  case 46:
                  case 47:
                     if (this.effectId == 46) {
                        // targetAngle holds the impact effect id (23 or 118) that is added at the
                        // target when the shot ends.
                        this.sprite = new Animation(101);
                        this.targetAngle = 23;
                     } else if (this.effectId == 47) {
                        this.sprite = new Animation(103);
                        this.targetAngle = 118;
                     }

                     this.lifeTicks = 60;
                     this.speed = 40;
                     this.initHeading(false, this.owner);
                     this.frame = 0;
                     // With startTick 1, only tick 0 adds the spawn offset to the position before
                     // chase takes over.
                     this.startTick = 1;
                     this.frameStep = 4;
                     break;
                  case 50:
                  case 118:
                  case 136:
                  case 137:
                     // Single orbiting shot. targetAngle is the impact id added when the shot
                     // reaches the target, and the ring size of 5 is tighter than type 34's 20.
                     this.lastX = this.target.posX;
                     this.lastY = this.target.posY;
                     if (this.effectId == 50) {
                        this.sprite = new Animation(102);
                        this.targetAngle = 3;
                     } else if (this.effectId == 118) {
                        this.sprite = new Animation(114);
                        this.targetAngle = 119;
                     } else if (this.effectId == 136) {
                        this.sprite = new Animation(218);
                        this.targetAngle = 119;
                     } else if (this.effectId == 137) {
                        this.sprite = new Animation(219);
                        this.targetAngle = 119;
                     }

                     this.initOrbit(this.posX, this.posY, this.lastX, this.lastY);
                     this.spawnX = this.facingOther == 2 ? -1 : 1;

                     for (int i = 0; i < 1; i++) {
                        MovingObject particle = new MovingObject();
                        particle.age = 0;
                        particle.hits = this.pointsX.length - 1;
                        this.initOrbitRing(5, this.pointsX[particle.hits], this.pointsY[particle.hits], 3, 0);
                        particle.wobble = 0;
                        particle.posX = this.orbitX[particle.wobble];
                        particle.posY = this.orbitY[particle.wobble];
                        particle.scale = this.speed << 2;
                        this.particles.add(particle);
                     }
                     break;
                  case 51:
                     // Five rocks drop around the target. targetAngle briefly holds 2, the middle
                     // index, so rock i aims (i - 2) sprite widths from the target's x. Rocks
                     // start higher the farther they are from the middle: rock 2 starts at the
                     // camera top + 10, and rock 0 about 2 * (10 + r) px above that.
                     this.startTick = 10;
                     this.sprite = new Animation(169);
                     this.targetAngle = 2;
                     this.speed = 15;

                     for (int i = 0; i < 5; i++) {
                        MovingObject particle = new MovingObject();
                        particle.posX = this.target.posX + (i - this.targetAngle) * (this.sprite.frameWidth + Utils.nextInt(10));
                        if (i < this.targetAngle) {
                           particle.posY = MainScreen.worldCamera.y + 10 + (i - this.targetAngle) * (10 + Utils.nextInt(10));
                        } else {
                           particle.posY = MainScreen.worldCamera.y + 10 - (i - this.targetAngle) * (10 + Utils.nextInt(10));
                        }

                        particle.scale = 30;
                        // layer is the landing x without the random spread, and lifetime is the
                        // ground y found below it, rounded to a tile multiple.
                        particle.layer = this.target.posX + (i - this.targetAngle) * this.sprite.frameWidth;

                        for (int k = 0; k < GameLoopCanvas.screenHeight; k += TileMap.tileSize) {
                           if (GameCanvas.worldTileMap.isWalkable(particle.posX, this.target.posY + k)) {
                              particle.lifetime = (this.target.posY + k) / TileMap.tileSize * TileMap.tileSize;
                              break;
                           }
                        }

                        particle.velY = 10;
                        particle.visible = true;
                        this.particles.add(particle);
                     }

                     // targetAngle is reset so it can count landed rocks; advance ends the effect
                     // when the count equals the number of rocks.
                     this.targetAngle = 0;
                     break;
                  case 66:
                     this.frameSkip = 3;
                     // Returning shots. They fly out to layer, range away on the side opposite to
                     // type 19's, brake, then turn and home in on the target. lifetime holds their
                     // y destination; the three are set 20 px apart.
                     this.lifeTicks = 200;
                     this.sprite = new Animation(117);
                     if (this.range <= 0) {
                        this.range = SkillInfo.findByGroup(SkillInfo.activeTable[this.owner.job][1], SkillInfo.activeSkills).getRange();
                     }

                     for (int i = 0; i < 3; i++) {
                        MovingObject particle = new MovingObject();
                        particle.posX = this.posX;
                        particle.posY = this.posY;
                        particle.layer = particle.posX + (this.facingOther == 0 ? -this.range : this.range);
                        if (i == 1) {
                           particle.drift = 5;
                           particle.lifetime = particle.posY - 20;
                        } else if (i == 2) {
                           particle.drift = 11;
                           particle.lifetime = particle.posY + 20;
                        } else {
                           particle.drift = 0;
                           particle.lifetime = particle.posY;
                        }

                        particle.startX = 14;
                        this.aimObject(particle.startX, null, true, particle);
                        particle.frame = this.facingOther;
                        particle.active = true;
                        particle.visible = true;
                        // finished true means the shot is still flying out; advance clears it when
                        // the shot's velX reaches 0.
                        particle.finished = true;
                        this.particles.add(particle);
                     }
                     break;
                  case 87:
                  case 88:
                  case 93:
                     this.lifeTicks = 7;
                     WorldScreen.addSkillEffect(135, this.posX, this.posY, 0, this.facing);
                     break;
                  case 94:
                     if (this.effectId == 94) {
                        this.sprite = new Animation(78);
                        this.startTick = 4;
                     }

                     // lifeTicks is frameStep 3 times the frame count, so the animation plays
                     // once.
                     this.frameStep = 3;
                     this.lifeTicks = this.sprite.frameCount * this.frameStep;
                     this.targetAngle = 150;
                     break;
                  case 95: {
                     this.lifeTicks = 100;
                     // One marker at the target's feet. advance pulses effect 107 every 10 ticks
                     // and adds effect 108 at the end.
                     MovingObject particle = new MovingObject(this.target.posX, this.target.posY);
                     this.particles.add(particle);
                     WorldScreen.addSkillEffect(107, particle.posX, particle.posY, 0, this.facing);
                     break;
                  }
                  case 96: {
                     this.sprite = new Animation(50);
                     this.lifeTicks = 50;
                     Creature from = this.owner;

                     // The loop bound calls nextInRange on every check, so at least 25 sparks are
                     // made, and the loop stops at the first check whose fresh draw is not above
                     // i.
                     for (int i = 0; i < Utils.nextInRange(25, 30); i++) {
                        MovingObject particle = new MovingObject();
                        particle.posX = from.posX * 1000;
                        particle.posY = from.posY * 1000;
                        // The angle is 90-120 or 240-270 depending on owner dir. Unlike the other
                        // types, sin drives x and cos drives y here.
                        particle.trail = from.dir == 0 ? Utils.nextInRange(90, 120) : Utils.nextInRange(240, 270);
                        particle.startX = 10;
                        particle.velX = Utils.sin(particle.trail) * particle.startX;
                        particle.velY = Utils.cos(particle.trail) * particle.startX;
                        particle.scale = Utils.nextInRange(30, 50);
                        this.particles.add(particle);
                     }
                     break;
                  }
                  case 97:
                     this.sprite = new Animation(78);
                     this.lifeTicks = 10;
                     break;
                  case 98:
                     WorldScreen.addSkillEffect(103, this.owner.posX, this.owner.posY, 0, this.facing);
                     this.onHit();
                     break;
                  case 100: {
                     this.drawMode = 1;
                     this.gravity = 4;
                     this.riseSteps = 6;
                     // rise is the height gained before the apex: -(4 * (1 + 2 + ... + 6)) = -84.
                     int rise = 0;
                     for (int k = 1; k <= this.riseSteps; k++) {
                        rise -= k * this.gravity;
                     }

                     this.sprite = new Animation(102);
                     this.spriteB = new Animation(102);
                     this.spriteC = new Animation(102);
                     this.trailX = this.posX * 1000;
                     this.trailY = this.posY;
                     this.lastX = this.target.posX;
                     this.lastY = this.target.posY + this.target.offsetY;
                     // For a target 20 px below the start, remaining begins at -84 - 20 = -104.
                     // Adding 4, 8, ..., 28 reaches +8 at k 7, so steps = 5 + 7 = 12, stepY starts
                     // at -24 and lifeTicks is 12.
                     int remaining = rise - (this.lastY - this.posY);
                     int steps = this.riseSteps - 1;
                     // extend the arc until the fall covers the height difference
                     if (remaining < 0) {
                        for (int k = 1; k < 60; k++) {
                           if ((remaining += k * this.gravity) >= 0) {
                              steps += k;
                              break;
                           }
                        }
                     }

                     this.stepY = -(this.gravity * this.riseSteps);
                     // stepX spreads the horizontal distance over the steps in x * 1000 fixed
                     // point, matching trailX.
                     this.stepX = (this.lastX - this.posX) * 1000 / steps;
                     this.lifeTicks = steps;
                     break;
                  }
                  case 101:
                  case 102:
                  case 103:
                  case 104:
                     this.lifeTicks = 60;
                     if (this.effectId == 101) {
                        this.sprite = new Animation(134);
                     } else if (this.effectId == 102) {
                        this.sprite = new Animation(135);
                     } else if (this.effectId == 103) {
                        this.sprite = new Animation(136);
                     } else if (this.effectId == 104) {
                        this.sprite = new Animation(137);
                     }

                     this.speed = 30;
                     this.initHeading(false, this.owner);
                     this.frame = this.frameFor(this.heading);
                     break;
                  case 105:
                  case 106:
                     if (this.effectId == 105) {
                        this.sprite = new Animation(107);
                     } else if (this.effectId == 106) {
                        this.sprite = new Animation(108);
                     }

                     this.frameStep = 3;
                     this.lifeTicks = this.sprite.frameCount * this.frameStep;
                     break;
                  case 107:
                  case 108:
                  case 109:
                  case 110:
                     if (this.effectId == 107) {
                        this.sprite = new Animation(24);
                     } else if (this.effectId == 108) {
                        this.sprite = new Animation(124);
                     } else if (this.effectId == 109) {
                        this.sprite = new Animation(125);
                     } else if (this.effectId == 110) {
                        this.sprite = new Animation(126);
                     }

                     this.frameStep = 3;

                     for (int i = 0; i < 10; i++) {
                        MovingObject particle = new MovingObject();
                        // Ten debris bits fly out 2-4 px per tick, away from the facingOther side,
                        // and up to 2 px upward.
                        particle.velX = Utils.nextInRange(2, 4) * (this.facingOther == 2 ? -1 : 1);
                        particle.velY = -Utils.nextInt(3);
                        particle.posX = this.posX;
                        particle.posY = this.posY;
                        particle.drift = Utils.nextInt(10);
                        // The second assignment is the one that counts: bit i starts after tick
                        // 2i, so the bits start over ticks 0 to 18.
                        particle.drift = i << 1;
                        // Each bit lives for one full animation: frames * frameStep ages.
                        particle.scale = this.sprite.frameCount * this.frameStep;
                        this.particles.add(particle);
                     }
                     break;
                  case 111:
                     // frameSkip is both the particle count here and the number of slices the
                     // damage is split into.
                     this.frameSkip = 3;
                     this.frameStep = 3;

                     for (int i = 0; i < this.frameSkip; i++) {
                        MovingObject particle = new MovingObject();
                        if (i == 0) {
                           particle.owner = new Animation(94);
                        } else {
                           particle.owner = new Animation(93);
                        }

                        particle.posX = this.posX;
                        particle.posY = this.posY;
                        particle.scale = particle.owner.frameCount;
                        // frame is the draw transform: 0 and 1 for owner dir 0, 2 and 3 otherwise,
                        // with particle 1 taking the odd value.
                        if (this.owner.dir == 0) {
                           if (i == 1) {
                              particle.frame = 1;
                           } else {
                              particle.frame = 0;
                           }
                        } else if (i == 1) {
                           particle.frame = 3;
                        } else {
                           particle.frame = 2;
                        }

                        // Particles start 4 ticks apart, after ticks 0, 4 and 8.
                        particle.spawnDelay = i * 4;
                        this.particles.add(particle);
                     }
                     break;
                  case 112: {
                     this.pendingFire = false;
                     this.frameStep = 3;
                     this.frameSkip = 4;
                     this.sprite = new Animation(71);
                     this.spriteB = new Animation(70);
                     // Beam toward the map edge. trailX is the distance to that edge, and count
                     // pieces placed gap px apart cover it. With a 480 px map, posX 100, facing 2
                     // and a 31 px sprite, gap is 20, trailX is 380 and count is 19.
                     int gap = this.sprite.frameWidth - 11;
                     this.trailX = this.facing == 2 ? GameCanvas.worldTileMap.pixelWidth - this.posX : this.posX;
                     int count = this.trailX / gap;

                     for (int i = 0; i < count; i++) {
                        MovingObject particle = new MovingObject();
                        if (this.facing == 0) {
                           particle.velX = -20;
                           particle.posX = this.posX + i * gap;
                        } else {
                           particle.velX = 20;
                           particle.posX = this.posX - this.sprite.frameWidth - i * gap;
                        }

                        particle.posY = this.posY;
                        // Each piece waits 4 ticks and lives 16 ages, and a velX of ±20 moves it
                        // along the beam.
                        particle.spawnDelay = 4;
                        particle.scale = 16;
                        particle.owner = this.sprite;
                        this.particles.add(particle);
                     }
                     break;
                  }
                  case 115:
                     this.sprite = new Animation(127);
                     this.hitEffectId = 21;
                     this.launch(5, this.target);
                     this.startTick = 4;
                     break;
                  case 116:
                     this.lifeTicks = 60;
                     this.sprite = new Animation(120);
                     this.speed = 30;
                     this.initHeading(false, this.owner);
                     this.frame = 0;
                     this.startTick = 15;
                     this.frameStep = 4;
                     break;
                  // From here on, most types hand setup to their own init method. The no-target
                  // branch below calls the same methods, so these types run with or without a
                  // target.
                  case 119:
                     this.initSummon();
                     break;
                  case 120:
                     this.initParticles();
                     break;
                  case 121:
                     this.initSpread();
                     break;
                  case 122:
                     this.initStorm();
                     break;
                  case 123:
                     this.initChain();
                     break;
                  case 124:
                     this.castSpell();
                     break;
                  case 125:
                     this.initBlast();
                     break;
                  case 126:
                     this.sprite = new Animation(113);
                     this.spriteB = new Animation(73);
                     this.targetAngle = 118;
                     this.lifeTicks = 60;
                     this.speed = 65;
                     this.initHeading(false, this.owner);
                     this.frame = 0;
                     this.startTick = 14;
                     this.frameStep = 4;
                     break;
                  case 127:
                     this.initFountain();
                     break;
                  case 128:
                     this.initWhirl();
                     break;
                  case 129:
                     this.initMeteor();
                     break;
                  case 130:
                     this.lifeTicks = 3;
                     WorldScreen.addSkillEffect(3, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2 + this.target.offsetY, 0, this.facing);
                     break;
                  case 131:
                     // Without an owner, type 131 ends at once.
                     if (this.owner == null) {
                        this.onHit();
                        break;
                     }

                     this.lifeTicks = 20;

                     for (int i = 0; i < 5; i++) {
                        MovingObject particle = new MovingObject();
                        particle.posX = this.owner.posX;
                        particle.posY = this.owner.posY + this.owner.offsetY - this.owner.height / 2;
                        particle.owner = new Animation(212);
                        // Five sparks fan upward from the owner's middle: left, up-left, up,
                        // up-right and right. The outer two use frame 1 and the inner three frame
                        // 0, and sparks 3 and 4 are drawn with transform 2.
                        if (i != 0 && i != 4) {
                           particle.colorValue = 0;
                        } else {
                           particle.colorValue = 1;
                        }

                        if (i < 3) {
                           particle.frame = 0;
                        } else {
                           particle.frame = 2;
                        }

                        if (i == 0) {
                           particle.velX = -1;
                           particle.velY = 0;
                        } else if (i == 1) {
                           particle.velX = -1;
                           particle.velY = -1;
                           particle.posX = this.owner.posX - 2;
                           particle.posY = this.owner.posY + this.owner.offsetY - this.owner.height / 2 - 2;
                        } else if (i == 2) {
                           particle.velX = 0;
                           particle.velY = -1;
                        } else if (i == 3) {
                           particle.velX = 1;
                           particle.velY = -1;
                           particle.posX = this.owner.posX + 2;
                           particle.posY = this.owner.posY + this.owner.offsetY - this.owner.height / 2 - 2;
                        } else if (i == 4) {
                           particle.velX = 1;
                           particle.velY = 0;
                        }

                        this.particles.add(particle);
                     }
                     break;
                  case 132:
                     this.lifeTicks = 3;
                     WorldScreen.addSkillEffect(83, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                     WorldScreen.addSkillEffect(150, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                     break;
                  case 133:
                     this.initShield();
                     break;
                  case 134:
                     this.frameStep = 3;
                     this.lifeTicks = 6;
                     this.sprite = new Animation(213);
                     if (this.owner != null) {
                        // spawnX holds the draw transform: 0 for owner dir 0, otherwise 2.
                        this.spawnX = this.owner.dir == 0 ? 0 : 2;
                     }
                     break;
                  case 135:
                     this.initBolt();
                     break;
                  case 138:
                     this.lifeTicks = 5;
                     break;
                  case 139:
                     this.initRisingParticles();
                     break;
                  case 140:
                     this.lifeTicks = 3;
                     WorldScreen.addSkillEffect(78, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                     WorldScreen.addSkillEffect(150, this.target.posX, this.target.posY - this.target.height / 2, 0, this.facing);
                     break;
                  case 1001:
                     this.sprite = new Animation(211);
                     if (this.range <= 0) {
                        this.range = SkillInfo.findByGroup(SkillInfo.activeTable[this.owner.job][2], SkillInfo.activeSkills).getRange();
                     }

                     // Same shot-line math as type 18, except that aimY leaves out the target's
                     // offsetY and no departure effect is added.
                     if (this.target != null) {
                        int aimY = this.target.posY + this.spawnOffsetY;
                        int dir = Utils.atan2(this.target.posX - this.posX, aimY - this.target.height / 2 - this.posY);
                        int norm = Utils.normalizeAngle(dir % 360);
                        int dist = Utils.abs(this.range * Utils.cos(norm) / 1000);
                        if (this.target != null) {
                           if (this.posY > aimY) {
                              this.lastY = this.posY - dist;
                           } else if (this.posY < aimY) {
                              this.lastY = this.posY + dist;
                           } else {
                              this.lastY = this.posY;
                           }
                        }

                        this.lastY -= this.target.height / 2;
                        this.lastX = this.target.posX + (this.facingOther == 2 ? -this.range : this.range);
                     }

                     this.launch(15, null);
                     this.startTick = 2;
                     // trailX lands past the target by its width, 5 px farther on the facing-2
                     // side. If that spot is walkable, the owner lands on the target's x instead.
                     if (this.facing == 0) {
                        this.trailX = this.target.posX - this.target.width;
                     } else {
                        this.trailX = this.target.posX + this.target.width + 5;
                     }

                     this.trailY = this.target.posY - 2;
                     if (this.target.objType == 1) {
                        this.trailY = this.target.homeY - 2;
                     }

                     if (GameCanvas.worldTileMap.isWalkable(this.trailX, this.trailY)) {
                        this.trailX = this.target.posX;
                     }

                     this.owner.isVisible = false;
                     this.owner.posX = this.trailX;
                     this.owner.posY = this.trailY;
                     break;
                  case 1002:
                  case 1003:
                     this.lifeTicks = 5;
                     break;
                  default:
                     break;
               }
            } else {
               // No-target setup. Most listed types move 15 px (+15 x when facingOther is 0,
               // otherwise -15) and end at once; because noTarget is set, onHit deals no damage.
               this.noTarget = true;
               switch (this.effectId) {
                  case 0:
                  case 4:
                  case 11:
                  case 13:
                  case 83:
                  case 84:
                  case 85:
                  case 86:
                  case 87:
                  case 88:
                  case 91:
                  case 92:
                  case 93:
                     this.posX = this.facingOther == 0 ? this.posX + 15 : this.posX - 15;
                     this.onHit();
                     break;
                  case 1:
                  case 7:
                  case 8:
                  case 10:
                  case 52:
                  case 53:
                  case 54:
                  case 55:
                  case 56:
                  case 57:
                  case 60:
                  case 61:
                     // Projectile types tumble to the ground instead, using anim 7 by default,
                     // replaced per type below.
                     this.sprite = new Animation(7);
                     if (this.effectId == 7 || this.effectId == 54) {
                        this.sprite = new Animation(47);
                     }

                     if (this.effectId == 8 || this.effectId == 53 || this.effectId == 55) {
                        this.sprite = new Animation(10);
                     }

                     if (this.effectId == 10) {
                        this.sprite = new Animation(46);
                     }

                     if (this.effectId == 56) {
                        this.sprite = new Animation(141);
                     }

                     if (this.effectId == 57) {
                        this.sprite = new Animation(142);
                     }

                     this.startTick = 4;
                     // frame is the in-flight image and frameBase the falling one. velX of 2-4 px
                     // goes toward larger x when facingOther is 0, and velY starts 3-7 px upward.
                     if (this.facingOther == 0) {
                        this.frame = this.frameFor(0);
                        this.frameBase = this.frameFor(45);
                        this.velX = Utils.nextInRange(2, 4);
                     } else {
                        this.frame = this.frameFor(180);
                        this.frameBase = this.frameFor(130);
                        this.velX = -Utils.nextInRange(2, 4);
                     }

                     this.velY = -Utils.nextInRange(3, 7);
                     break;
                  case 2:
                  case 18:
                  case 19:
                  case 21:
                  case 62:
                  case 63:
                  case 64:
                  case 65:
                  case 70:
                  case 72:
                     this.posX = this.facingOther == 0 ? this.posX + 15 : this.posX - 15;
                     this.onHit();
                     break;
                  case 3:
                  case 14:
                  case 15:
                  case 17:
                  case 73:
                  case 74:
                  case 75:
                  case 76:
                  case 77:
                  case 78:
                  case 81:
                  case 82:
                     this.posX = this.facingOther == 0 ? this.posX + 15 : this.posX - 15;
                     this.onHit();
                     break;
                  case 35:
                     this.setTarget(this.posX + this.spawnOffsetX, this.posY + this.spawnOffsetY, this.posX - this.spawnOffsetX, this.posY - this.spawnOffsetY);
                     break;
                  case 119:
                     this.initSummon();
                     break;
                  case 120:
                     this.initParticles();
                     break;
                  case 121:
                     this.initSpread();
                     break;
                  case 122:
                     this.initStorm();
                     break;
                  case 123:
                     this.initChain();
                     break;
                  case 124:
                     this.castSpell();
                     break;
                  case 125:
                     this.initBlast();
                     break;
                  case 127:
                     this.initFountain();
                     break;
                  case 128:
                     this.initWhirl();
                     break;
                  case 129:
                     this.initMeteor();
                     break;
                  case 133:
                     this.initShield();
                     break;
                  case 135:
                     this.initBolt();
                     break;
                  case 138:
                     this.lifeTicks = 5;
                     break;
                  case 139:
                     this.initRisingParticles();
                     break;
                  default:
                     break;
               }
            }

            // Types outside isSpecialType end at once when their owner, looked up again by id, is
            // an off-screen non-player without forceDraw, or when an explicit point lies off
            // screen. onHit still deals the damage unless noTarget or skipDamage is set, so only
            // the animation is skipped.
            if (!isSpecialType(this.effectId)) {
               int inView = 1;
               Creature tracked;
               if (owner != null && (tracked = WorldScreen.findByIdAndType(owner.charId, owner.objType)) != null && WorldScreen.player != null && tracked != WorldScreen.player
                     && !WorldScreen.isOnScreen(tracked.posX - tracked.width / 2, tracked.posY - tracked.height, tracked.width, tracked.height) && !tracked.forceDraw) {
                  inView = 0;
               }

               // Tests a 20 x 20 box centred on the effect; this check applies only when both x
               // and y are nonzero.
               if (x != 0 && y != 0 && !WorldScreen.isOnScreen(this.posX - 10, this.posY - 10, 20, 20)) {
                  inView = 0;
               }

               if (inView == 0) {
                  this.onHit();
               }
            }
         }
         return;
      } catch (Exception e) {
         // Setup that throws, for example by reading a null owner or target, ends here, and the
         // effect keeps whatever was set before the throw.
         new StringBuffer(" create Effect_Skill: set_New_Effect:").append(e.toString()).toString();
         new StringBuffer(" create Effect_Skill: set_New_Effect: ").append(type).append(": ").append(x).append(":").append(y).append(":").append(width).toString();
         return;
      }
   }

   /**
    * Runs one tick. ticks is raised first, so the first call sees 0. Types without a target use
    * the first switch and all others the second. Many branches end through onHit, which sets ticks
    * back to -1.
    */
   public final void advance() {
      ++this.ticks;
      if (this.target == null) {
         switch (this.effectId) {
            case 1:
            case 7:
            case 8:
            case 10:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 60:
            case 61:
               // Before startTick the falling projectile holds its first frame. The facingOther 0
               // path breaks and the other returns, and both leave the method.
               if (this.ticks < this.startTick) {
                  if (this.facingOther == 0) {
                     this.frame = this.frameFor(0);
                     break;
                  }
                  this.frame = this.frameFor(180);
                  return;
               }

               // projectile without a target falls until it hits the ground
               if (GameCanvas.worldTileMap.isWalkable(this.posX, this.posY)) {
                  this.frame = this.frameBase;
                  this.velX = 0;
                  this.velY = 0;
                  if (this.ticks - this.targetAngle > 40) {
                     this.onHit();
                     return;
                  }
                  break;
               }

               // Airborne: the tick is recorded, frameBase is shown once descending, and gravity
               // adds 1 per tick. A velY of -5 gives rises of 4, 3, 2 and 1 px before the fall.
               this.targetAngle = this.ticks;
               if (this.velY > 0) {
                  this.frame = this.frameBase;
               }

               this.velY++;
               this.posX += this.velX;
               this.posY += this.velY;
               return;
            // Special types run their own update methods whether or not there is a target.
            case 35:
               this.checkFinishSummon();
               return;
            case 119:
               this.updateSummon();
               return;
            case 120:
               this.updateParticles();
               return;
            case 121:
               this.updateSpread();
               return;
            case 122:
               this.updateStorm();
               return;
            case 123:
               this.updateChain();
               return;
            case 124:
               this.updateCast();
               return;
            case 125:
               this.updateBlast();
               return;
            case 127:
               this.updateFountain();
               return;
            case 128:
               this.updateWhirl();
               return;
            case 129:
               this.updateMeteor();
               return;
            case 133:
               this.updateShield();
               return;
            case 135:
               this.updateBolt();
               break;
            case 138:
               if (this.ticks > this.lifeTicks) {
                  this.onHit();
                  return;
               }
               break;
            case 139:
               this.updateRisingParticles();
               return;
            default:
               break;
         }
         return;
      }

      switch (this.effectId) {
         case 0:
         case 2:
         case 62:
         case 63:
         case 83:
         case 84:
            // The strike ends on tick 7, the first tick past lifeTicks 6.
            if (this.ticks > this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 1:
         case 52:
         case 53:
            this.moveToward(this.lastX, this.lastY, this.startTick, this.hitEffectId);
            return;
         case 3:
         case 73:
         case 74:
            // chase runs only until lifeTicks. The effect then waits until ticks has passed
            // lifeTicks with no particles left before adding impact 150 and ending; fireEveryN
            // runs on every tick.
            if (this.ticks < this.lifeTicks) {
               this.chase(this.startTick);
               this.frame = this.frameFor(this.heading);
            }

            if (this.particles.size() == 0 && this.ticks > this.lifeTicks) {
               WorldScreen.addSkillEffect(150, this.target.posX, this.posY, 0, this.facing);
               this.onHit();
            }

            this.fireEveryN(16, this.posX, this.posY, 4, 1, this.facing);
            return;
         case 4: {
            int image = this.imageId;
            // The owner may attack before startTick. During the flight canAttack is false, and it
            // is set true again once the main shot has come back.
            if (this.ticks < this.startTick) {
               this.owner.canAttack = true;
               break;
            }

            this.owner.canAttack = false;
            // Phase 1: each split shot moves to its layer/lifetime destination. On arrival it adds
            // effect 0 and is removed, and the break leaves the rest of that tick's loop undone.
            if (this.phase != 0) {
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  (particle = (MovingObject) this.particles.get(i)).moveTo(particle.layer, particle.lifetime);
                  if (particle.posX == particle.layer && particle.posY == particle.lifetime) {
                     WorldScreen.addSkillEffect(0, particle.posX, particle.posY, 0, this.facing);
                     this.particles.removeAt(i);
                     break;
                  }

                  // hits cycles through the direction table to give the shot its own image
                  // direction, offsets and frame (hits / 2).
                  if (particle.hits > this.leftDir.length - 1) {
                     particle.hits = 0;
                  }

                  byte dir;
                  if (this.owner.dir == 0) {
                     dir = this.leftDir[particle.hits];
                  } else {
                     dir = this.rightDir[particle.hits];
                  }

                  particle.emitRate = dir;
                  particle.pulse = this.offsetDir[dir][0];
                  particle.jitter = this.offsetDir[dir][1];
                  particle.wobble = this.owner.dir;
                  particle.colorValue = particle.hits / 2;
                  particle.hits++;
               }

               // The main shot snaps toward lastX/lastY after its launch toward the owner.
               // Arriving there while canAttack is still false sets canAttack and pendingFire, and
               // pendingFire also hides the main body in onDrawBegin.
               this.snapTo(this.lastX, this.lastY);
               if (this.posX == this.lastX && this.posY == this.lastY && !this.owner.canAttack) {
                  this.owner.canAttack = true;
                  this.pendingFire = true;
               }
            } else {
               // Phase 0: on reaching the first target, effect 0 plays, the shot is launched back
               // toward the owner, and one split shot is made for each entry after the first.
               this.snapTo(this.lastX, this.lastY);
               if (this.posX == this.lastX && this.posY == this.lastY) {
                  WorldScreen.addSkillEffect(0, this.posX, this.posY, 0, this.facing);
                  this.launch(15, this.owner);
                  this.particles.clear();

                  // split into one particle per remaining target
                  for (int i = 1; i < this.targetEntries.size(); i++) {
                     IndexedEntry entry;
                     Creature actor = Creature.findById((entry = (IndexedEntry) this.targetEntries.get(i)).id, entry.type);
                     MovingObject particle;
                     (particle = new MovingObject()).posX = this.posX;
                     particle.posY = this.posY;
                     MovingObject spawned;
                     // A missing creature still gets a shot, which heads for the screen edge on
                     // the owner's facing side at a random y within the screen.
                     if (actor != null) {
                        spawned = this.aimObject(10, actor, false, particle);
                     } else {
                        if (this.owner.dir == 0) {
                           particle.layer = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth;
                        } else {
                           particle.layer = MainScreen.worldCamera.x;
                        }

                        particle.lifetime = Utils.nextInRange(MainScreen.worldCamera.y, MainScreen.worldCamera.y + GameLoopCanvas.screenHeight);
                        spawned = this.aimObject(10, null, false, particle);
                     }

                     this.particles.add(spawned);
                  }

                  this.phase = 1;
               }
            }

            // stepIndex cycles the direction tables for the main body, and the frame changes every
            // second step.
            if (this.stepIndex > this.leftDir.length - 1) {
               this.stepIndex = 0;
            }

            if (this.owner.dir == 0) {
               this.facing = this.leftDir[this.stepIndex];
            } else {
               this.facing = this.rightDir[this.stepIndex];
            }

            this.imageOffsetX = this.offsetDir[this.facing][0];
            this.imageOffsetY = this.offsetDir[this.facing][1];
            this.spriteTransform = this.owner.dir;
            this.imageId = image;
            this.frame = this.stepIndex / 2;
            this.spriteOffsetX = -14;
            this.spriteOffsetY = -7;
            this.stepIndex++;
            // The effect ends once the main shot is back and every split shot has arrived.
            if (this.pendingFire && this.particles.size() == 0) {
               this.onHit();
            }
            return;
         }
         case 5:
            this.moveToward(this.lastX, this.lastY, this.startTick, 2);
            this.fireEveryN(15, this.posX, this.posY, 3, 1, this.facing);
            return;
         case 6:
            if (this.ticks >= this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 7:
         case 54:
         case 55:
            // Before startTick the shot shows the frame stored in targetAngle.
            if (this.ticks < this.startTick) {
               this.frame = this.targetAngle;
               break;
            }

            this.frame = this.frameBase;
            // The shot moves by velX/velY, snapping each axis to the destination once it is closer
            // than speed, so it arrives exactly at lastX/lastY.
            if (Utils.abs(this.posX - this.lastX) < this.speed) {
               this.posX = this.lastX;
               this.velX = 0;
            } else {
               this.posX += this.velX;
            }

            if (Utils.abs(this.posY - this.lastY) < this.speed) {
               this.posY = this.lastY;
               this.velY = 0;
            } else {
               this.posY += this.velY;
            }

            if (this.posX == this.lastX && this.posY == this.lastY) {
               if (this.target != null && this.hitEffectId >= 0) {
                  WorldScreen.addSkillEffect(this.hitEffectId, this.target.posX, this.target.posY - this.target.height / 2, 0, 0);
               }

               // bounce on to the next target while any are left
               if (this.vecIndex < this.targetEntries.size()) {
                  this.fireNext(this.speed);
                  break;
               }

               this.onHit();
            }
            return;
         case 8:
         case 56:
         case 57:
            this.moveToward(this.lastX, this.lastY, this.startTick, -1);
            // From startTick on, broadcastEffect(23) runs on every tick and hits each entry that
            // still has damage and is not yet active.
            if (this.ticks >= this.startTick) {
               this.broadcastEffect((short) 23);
            }

            if (this.posX == this.lastX && this.posY == this.lastY) {
               WorldScreen.addSkillEffect(23, this.posX, this.posY, 0, 0);
               this.onHit();
            }
            return;
         case 9:
         case 58:
         case 59:
            if (this.ticks > this.startTick) {
               if (PickerScreen.restartPending) {
                  SkillEffect action;
                  // While PickerScreen.restartPending, an extra SkillEffect is queued when this effect ends.
                  WorldScreen.applyEffect(action = new SkillEffect(9, this.owner, this.target, (short) 50, this.targetEntries, -1, -1), WorldScreen.playerList);
               }

               // This type ends by setting removed directly, without onHit, so no damage is dealt
               // and checkFinish does not run here.
               this.removed = true;
               return;
            }
            break;
         case 10:
         case 60:
         case 61:
            this.moveToward(this.lastX, this.lastY, this.startTick, 21);
            this.fireEveryN(26, this.posX, this.posY, 1, 1, this.facing);
            return;
         case 11:
         case 85:
         case 86:
            // The wave pieces advance in a chain: piece i moves only after the piece before it is
            // older than 2 ages.
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle = (MovingObject) this.particles.get(i);
               if (i > 0) {
                  MovingObject previous;
                  if ((previous = (MovingObject) this.particles.get(i - 1)).age > 2) {
                     particle.advance();
                     if (particle.age > 2) {
                        // On each tick in which a later piece is past age 2, broadcastEffect(150)
                        // hits any entry still owed damage.
                        this.broadcastEffect((short) 150);
                     }

                     // The effect ends when the last piece reaches its lifetime; when the first
                     // piece reaches its own lifetime, impact 150 is added on every found entry.
                     if (particle.age == particle.scale && i == this.particles.size() - 1) {
                        this.onHit();
                     }
                  }
               } else {
                  particle.advance();
                  if (particle.age == particle.scale) {
                     for (int k = 0; k < this.targetEntries.size(); k++) {
                        IndexedEntry entry;
                        Creature actor;
                        if ((actor = Creature.findById((entry = (IndexedEntry) this.targetEntries.get(k)).id, entry.type)) != null) {
                           WorldScreen.addSkillEffect(150, actor.posX, actor.posY + actor.offsetY - actor.height / 2, 0, this.facing);
                        }
                     }
                  }
               }
            }
            return;
         case 12:
         case 89:
         case 90:
            // Dust 31 appears on tick 1 and again at the end; the end also queues an extra
            // SkillEffect while PickerScreen.restartPending is set.
            if (this.ticks >= this.lifeTicks) {
               if (PickerScreen.restartPending) {
                  SkillEffect action;
                  WorldScreen.applyEffect(action = new SkillEffect(7, this.owner, this.target, (short) 500, this.targetEntries, -1, -1), WorldScreen.playerList);
               }

               WorldScreen.addSkillEffect(31, this.posX, this.posY, 0, this.facing);
               this.onHit();
            }

            if (this.ticks == 1) {
               WorldScreen.addSkillEffect(31, this.posX, this.posY, 0, this.facing);
            }
            return;
         case 13:
         case 91:
         case 92:
            // Until landing, the rock drops after startTick through moveToward. A flying target
            // with the rock below it is dragged down to the rock's y.
            if (!this.pendingFire) {
               if (this.ticks > this.startTick) {
                  this.moveToward(this.lastX, this.lastY, this.startTick, -1);
                  if (Input.isFlying(this.target.monsterId) && this.posY > this.target.posY) {
                     this.target.posY = this.posY;
                  }

                  // On landing, pendingFire records it, dust appears unless memory is low, every
                  // owed entry is hit once through broadcastEffect(0), and targetAngle stores the
                  // tick.
                  if (this.posX == this.lastX && this.posY == this.lastY) {
                     this.pendingFire = true;
                     if (!GameMidlet.isLowMemory) {
                        WorldScreen.addSkillEffect(29, this.posX - 3, this.posY, 0, 0);
                        WorldScreen.addSkillEffect(29, this.posX + 3, this.posY, 0, 0);
                        WorldScreen.addSkillEffect(52, this.posX - 5, this.posY, 0, 0);
                        WorldScreen.addSkillEffect(52, this.posX + 5, this.posY, 0, 0);
                     }

                     this.broadcastEffect((short) 0);
                     this.targetAngle = this.ticks;
                     return;
                  }
               }
               break;
            }

            // After landing, the effect ends 60 ticks later and adds sparks every tenth global
            // frame during the first 40 of those ticks.
            if (this.ticks - this.targetAngle >= 60) {
               this.onHit();
               return;
            }

            if (!GameMidlet.isLowMemory && this.ticks - this.targetAngle < 40 && GameCanvas.frameCounter % 10 == 0) {
               WorldScreen.addSkillEffect(52, this.posX - 5, this.posY, 0, 0);
               WorldScreen.addSkillEffect(52, this.posX + 5, this.posY, 0, 0);
               return;
            }
            break;
         case 14:
         case 75:
         case 76:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle = (MovingObject) this.particles.get(i);
               // Each bolt steers toward its actor until its age reaches scale, then is removed
               // and hits that actor; i-- keeps the next bolt from being skipped.
               particle.age++;
               if (particle.age < particle.scale) {
                  Effect.steerObject(0, particle.actor, particle);
                  particle.colorValue = this.frameFor(particle.glow);
               }

               if (particle.age > particle.scale) {
                  this.particles.remove(particle);
                  i--;
                  if (particle.actor != null) {
                     WorldScreen.addSkillEffect(150, particle.actor.posX, particle.posY, 0, this.facing);
                     particle.actor.setState(3);
                     this.hitTarget(IndexedEntry.findEntry(this.targetEntries, particle.actor.charId, particle.actor.objType));
                  }
               }

               // Once every bolt has struck, skipDamage keeps onHit from hitting the entries a
               // second time.
               if (this.particles.size() == 0) {
                  WorldScreen.addSkillEffect(150, particle.actor != null ? particle.actor.posX : particle.posX, particle.posY, 0, this.facing);
                  this.skipDamage = true;
                  this.onHit();
               }

               this.fireEveryN(16, particle.posX, particle.posY, 4, 1, this.facing);
            }
            return;
         case 15:
         case 77:
         case 78: {
            // Both lists are emptied at the start of every tick, before buildPath runs for this
            // tick's strike.
            if (this.particles.size() != 0) {
               this.particles.clear();
            }

            if (this.extraParticles.size() != 0) {
               this.extraParticles.clear();
            }

            IndexedEntry entry;
            Creature actor;
            // Strikes happen only after startTick, while pendingFire is set and the creature of
            // entry targetAngle is found. If that creature is missing, the index never advances
            // and the effect ends through lifeTicks.
            if (this.ticks > this.startTick && this.pendingFire && (actor = Creature.findById((entry = (IndexedEntry) this.targetEntries.get(this.targetAngle)).id, entry.type)) != null) {
               if (!entry.active) {
                  int fromX = this.posX;
                  int fromY = this.posY;
                  int dir = Utils.atan2(actor.posX - fromX, actor.posY - fromY);
                  int dist = Utils.abs(Creature.distance(fromX, fromY, actor.posX, actor.posY));
                  this.trailX = fromX + Utils.cos(dir) * dist / 1000;
                  this.trailY = fromY + Utils.sin(dir) * dist / 1000;
                  this.buildPath(fromX, fromY, this.trailX, this.trailY, true, 40);
                  // Strikes fall on every third global frame, not every tick. frameBase 1, 2 and 3
                  // each hit once, so with frameSkip 3 an entry owed 30 damage loses 10 per
                  // strike. Spark 126 (131 for type 77) plays on the first strike, and the third
                  // strike marks the entry active.
                  if (GameCanvas.frameCounter % 3 == 0) {
                     this.frameBase++;
                     actor.setState(3);
                     this.hitTarget(entry);
                  }

                  if (this.frameBase == 1) {
                     if (this.effectId != 77) {
                        WorldScreen.addSkillEffect(126, actor.posX, actor.posY + actor.offsetY - 5, 0, 0);
                     } else {
                        WorldScreen.addSkillEffect(131, actor.posX, actor.posY + actor.offsetY - 5, 0, 0);
                     }
                  }

                  if (this.frameBase == 3) {
                     entry.active = true;
                  }
               } else {
                  // After an entry is finished, four more global-frame steps pass before the next
                  // entry. After the last entry, ticks jumps to lifeTicks - 10, so the effect ends
                  // 11 ticks later.
                  if (GameCanvas.frameCounter % 3 == 0) {
                     this.frameBase++;
                  }

                  if (this.frameBase == 4) {
                     this.targetAngle++;
                     this.frameBase = 0;
                     if (this.targetAngle > this.targetEntries.size() - 1) {
                        this.ticks = this.lifeTicks - 10;
                        this.pendingFire = false;
                     }
                  }
               }
            }

            if (this.ticks > this.lifeTicks) {
               if (this.effectId != 78) {
                  WorldScreen.addSkillEffect(40, this.posX, this.posY, 0, this.facing);
               }

               this.onHit();
            }
            return;
         }
         case 16:
         case 79:
         case 80:
            // Ends past lifeTicks 5, first queueing SkillEffect 10 while
            // PickerScreen.restartPending is set.
            if (this.ticks > this.lifeTicks) {
               if (PickerScreen.restartPending) {
                  SkillEffect action;
                  WorldScreen.applyEffect(action = new SkillEffect(10, this.owner, this.target, (short) 50, this.targetEntries, -1, -1), WorldScreen.playerList);
               }

               this.onHit();
               return;
            }
            break;
         case 17:
         case 81:
         case 82:
            // onHit here does not return, so the startTick check still runs on the same tick.
            if (this.ticks > this.lifeTicks) {
               this.onHit();
            }

            if (this.ticks == this.startTick) {
               WorldScreen.addSkillEffect(47, this.target.posX, this.target.posY, 0, this.facing);
               return;
            }
            break;
         case 18:
         case 64:
         case 65: {
            // After startTick the dash flies toward lastX/lastY. The first overlap of its 20 x 20
            // box with the target, while the target's entry is not active, reveals the owner with
            // effect 60, re-enables its sequencer and hits the target.
            if (this.ticks >= this.startTick) {
               this.moveToward(this.lastX, this.lastY, -1, -1);
               IndexedEntry entry;
               if (!(entry = IndexedEntry.findEntry(this.targetEntries, this.target.charId, this.target.objType)).active
                     && Utils.centeredOverlap(this.posX, this.posY, 20, 20, this.target.posX, this.target.posY, this.target.width, this.target.height)) {
                  if (this.effectId == 64) {
                     WorldScreen.addSkillEffect(124, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, 0);
                  }

                  if (this.owner != null) {
                     WorldScreen.addSkillEffect(60, this.owner.posX, this.owner.posY + this.owner.offsetY, 0, 0);
                     this.owner.isVisible = true;
                     if (this.owner.sequencer != null) {
                        this.owner.sequencer.setActive(true);
                     }
                  }

                  this.target.setState(3);
                  if (entry != null) {
                     this.hitTarget(entry);
                  }
               }
            }

            // Reaching the end of the line shows the owner again, resets the main player's move
            // action, and ends with effect 56.
            if (this.posX == this.lastX && this.posY == this.lastY) {
               if (this.owner != null) {
                  this.owner.isVisible = true;
                  if (this.owner.isMainPlayer) {
                     WorldScreen.player.setMoveAction((byte) 0);
                  }
               }

               WorldScreen.addSkillEffect(56, this.posX, this.posY, 0, 0);
               this.onHit();
            }
            return;
         }
         case 19:
         case 67:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle = (MovingObject) this.particles.get(i);
               particle.age++;
               // A shot moves only once its age reaches drift. spawnDelay, used here as the frame
               // index, climbs every third global frame and is capped at frameCount.
               if (particle.age >= particle.drift) {
                  if (GameCanvas.frameCounter % 3 == 0) {
                     particle.spawnDelay++;
                  }

                  if (particle.spawnDelay >= this.sprite.frameCount) {
                     particle.spawnDelay = this.sprite.frameCount;
                  }

                  // The middle shot travels through moveObjectTo and hits owed entries with effect
                  // 2 on every tick.
                  if (i == 0) {
                     this.moveObjectTo(particle.layer, -1, -1, particle);
                     this.broadcastEffect((short) 2);
                  } else {
                     // Side shots move by velX toward layer, snapping to it once they are closer
                     // than one step.
                     if (particle != null && particle.age >= particle.drift) {
                        if (Utils.abs(particle.velX) > 0 && Utils.abs(particle.posX - particle.layer) >= Utils.abs(particle.velX)) {
                           particle.posX += particle.velX;
                        } else {
                           particle.posX = particle.layer;
                           particle.velX = 0;
                        }
                     }

                     // side particles curve away, then level out
                     if (particle.active) {
                        // velY grows in size by 1 per tick from ±1; once it would exceed 2 it is
                        // fixed at ±2 and active is cleared, so the sideways curve stops growing.
                        if (particle.velY < 0) {
                           particle.velY--;
                           if (Utils.abs(particle.velY) > 2) {
                              particle.velY = -2;
                              particle.active = false;
                           }
                        } else if (particle.velY > 0) {
                           particle.velY++;
                           if (Utils.abs(particle.velY) > 2) {
                              particle.velY = 2;
                              particle.active = false;
                           }
                        }
                     }

                     particle.posY += particle.velY;
                  }

                  // A shot that reaches layer stops, adds effect 2 and is removed.
                  if (particle.posX == particle.layer) {
                     particle.velY = 0;
                     WorldScreen.addSkillEffect(2, particle.posX, particle.posY, 0, 0);
                     this.particles.remove(particle);
                     i--;
                  }
               }
            }

            if (this.particles.size() == 0 || this.ticks >= this.lifeTicks) {
               this.onHit();
            }
            return;
         case 20:
         case 68:
         case 69:
            // Ends after startTick 5, first queueing SkillEffect 4 while
            // PickerScreen.restartPending is set.
            if (this.ticks > this.startTick) {
               if (PickerScreen.restartPending) {
                  SkillEffect action;
                  WorldScreen.applyEffect(action = new SkillEffect(4, this.owner, this.target, (short) 50, this.targetEntries, -1, -1), WorldScreen.playerList);
               }

               this.onHit();
               return;
            }
            break;
         case 21:
         case 70:
         case 72:
            this.speed += 2;
            if (this.posY > this.lastY) {
               this.posY -= this.speed;
               if (this.posY < this.lastY) {
                  this.posY = this.lastY;
               }
            }

            // Once at the top, the pillar hits owed entries with effect 2 on every tick.
            if (this.posY == this.lastY) {
               this.broadcastEffect((short) 2);
            }

            // Ground effects appear at startTick. In the last 5 ticks the pillar shakes ±2 px, and
            // after lifeTicks it ends with effect 30.
            if (this.ticks == this.startTick) {
               WorldScreen.addSkillEffect(53, this.posX + 10, this.bodyHeight, 0, this.facing);
               WorldScreen.addSkillEffect(53, this.posX - 10, this.bodyHeight, 0, this.facing);
               WorldScreen.addSkillEffect(65, this.posX, this.bodyHeight, 0, this.facing);
            }

            if (this.ticks == this.lifeTicks - 5) {
               WorldScreen.addSkillEffect(65, this.posX, this.posY, 0, this.facing);
            }

            if (this.ticks > this.lifeTicks - 5) {
               this.posX += this.ticks % 2 == 0 ? 2 : -2;
            }

            if (this.ticks > this.lifeTicks) {
               this.onHit();
               WorldScreen.addSkillEffect(30, this.posX, this.posY, 0, this.facing);
            }
            return;
         case 22:
         case 97:
            // Ends once ticks passes lifeTicks, which is 21 for type 22 and 10 for type 97.
            if (this.ticks > this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 23:
            if (this.ticks >= this.startTick) {
               // Drops: on every fourth tick, from the sprite's frame count up to lifeTicks, one
               // drop leaves the owner in x * 1000 fixed point, at angle 127 with speed 7.
               if (this.ticks % 4 == 0 && this.ticks >= this.sprite.frameCount && this.ticks <= this.lifeTicks) {
                  Creature from = this.owner;
                  MovingObject particle;
                  (particle = new MovingObject()).posX = from.posX * 1000;
                  particle.posY = from.posY * 1000;
                  particle.startX = 7;
                  particle.velX = Utils.sin(127) * particle.startX;
                  particle.velY = Utils.cos(127) * particle.startX;
                  particle.trail = 127;
                  this.particles.add(particle);
               }

               if (this.particles.size() != 0) {
                  for (int i = 0; i < this.particles.size(); i++) {
                     MovingObject particle;
                     (particle = (MovingObject) this.particles.get(i)).advance();
                     // Speed falls by 1 per tick and only velY is recomputed, so the drop's
                     // vertical speed shrinks, reverses and grows while velX stays fixed.
                     particle.startX--;
                     particle.velY = Utils.cos(particle.trail) * particle.startX;
                     // A drop whose pixel position is walkable splashes with effect 105 and is
                     // removed; when none remain, the effect is marked removed directly, without
                     // onHit.
                     if (GameCanvas.worldTileMap.isWalkable(particle.posX / 1000, particle.posY / 1000)) {
                        WorldScreen.addSkillEffect(105, particle.posX / 1000, particle.posY / 1000, 0, this.facingOther);
                        this.particles.removeAt(i);
                        i--;
                     }
                  }

                  if (this.particles.size() == 0) {
                     this.removed = true;
                  }
                  return;
               }
            }
            break;
         case 24:
         case 25:
         case 26:
         case 27:
            // Same homing pattern as type 3, without the trail.
            if (this.ticks < this.lifeTicks) {
               this.chase(this.startTick);
               this.frame = this.frameFor(this.heading);
            }

            if (this.particles.size() == 0 && this.ticks > this.lifeTicks) {
               WorldScreen.addSkillEffect(150, this.target.posX, this.posY, 0, this.facing);
               this.onHit();
               return;
            }
            break;
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 36:
         case 37:
         case 38:
         case 39:
         case 44:
         case 45:
         case 48:
         case 49:
         case 94:
         case 113:
         case 114:
         case 117:
            // These play-once animations end on the tick in which ticks reaches lifeTicks.
            if (this.ticks >= this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 33:
            // Copies advance from tick 1, and the effect ends when the last copy reaches its
            // lifetime.
            if (this.ticks >= 1) {
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  (particle = (MovingObject) this.particles.get(i)).advance();
                  if (particle.age == particle.scale && i == this.particles.size() - 1) {
                     this.onHit();
                  }
               }
               return;
            }
            break;
         case 34:
            // On each tick the particle moves one point back along the path and one slot back
            // around a ring re-centred on that point. Past the start of the path it ends the
            // effect and adds impact 150; onHit empties particles, so the loop stops.
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               (particle = (MovingObject) this.particles.get(i)).advance();
               this.initOrbitRing(10, this.pointsX[particle.hits], this.pointsY[particle.hits], 5, 0);
               particle.posX = this.orbitX[particle.wobble];
               particle.posY = this.orbitY[particle.wobble];
               particle.hits--;
               if (particle.hits < 0) {
                  particle.hits = 0;
                  this.onHit();
                  WorldScreen.addSkillEffect(150, this.target.posX, this.target.posY, 0, this.target.dir);
               }

               particle.wobble--;
               if (particle.wobble < 0) {
                  particle.wobble = this.orbitX.length - 1;
               }
            }
            return;
         case 35:
            this.checkFinishSummon();
            return;
         case 40:
         case 41:
         case 42:
         case 43:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               // Velocities are recomputed from the shrinking speed once a particle's age reaches
               // startTick - 2, and speed drops by 1 per tick down to 0.
               if ((particle = (MovingObject) this.particles.get(i)).age >= this.startTick - 2 && this.speed != 0) {
                  particle.velX = Utils.cos(particle.trail) * this.speed;
                  particle.velY = -(Utils.sin(particle.trail) * this.speed);
               }

               if (this.speed != 0) {
                  particle.advance();
                  // targetAngle keeps the last tick with motion, so after stopping, colorValue
                  // counts frames from that tick, one frame per two ticks; the effect ends when it
                  // reaches the frame count.
                  this.targetAngle = this.ticks;
               } else if (this.speed == 0) {
                  particle.colorValue = (this.ticks - this.targetAngle) / 2;
                  particle.velX = 0;
                  particle.velY = 0;
                  if (particle.colorValue >= this.sprite.frameCount) {
                     this.onHit();
                  }
               }
            }

            this.speed--;
            if (this.speed < 0) {
               this.speed = 0;
            }
            return;
         case 46:
         case 47:
            // Types 46 and 47 loop their frames every frameStep ticks, drift by the spawn offset
            // before startTick, then chase, and end with the impact id held in targetAngle.
            this.frame = this.ticks / this.frameStep % this.sprite.frameCount;
            if (this.ticks < this.startTick) {
               this.posX += this.spawnOffsetX;
               this.posY += this.spawnOffsetY;
            } else if (this.ticks < this.lifeTicks) {
               this.chase(this.startTick);
            }

            if (this.particles.size() == 0 && this.ticks > this.lifeTicks) {
               WorldScreen.addSkillEffect(this.targetAngle, this.target.posX, this.posY, 0, this.facing);
               this.onHit();
               return;
            }
            break;
         case 50:
         case 118:
         case 136:
         case 137:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               (particle = (MovingObject) this.particles.get(i)).advance();
               this.initOrbitRing(20, this.pointsX[particle.hits], this.pointsY[particle.hits], 5, 0);
               particle.posX = this.orbitX[particle.wobble];
               particle.posY = this.orbitY[particle.wobble];
               // Like type 34, but the particle steps back along the path and around the ring only
               // on even ages, so it travels at half the rate.
               if (particle.age % 2 == 0) {
                  particle.hits--;
               }

               if (particle.hits < 0) {
                  particle.hits = 0;
                  this.onHit();
                  WorldScreen.addSkillEffect(this.targetAngle, this.target.posX, this.target.posY, 0, this.target.dir);
               }

               if (particle.age % 2 == 0) {
                  particle.wobble--;
               }

               if (particle.wobble < 0) {
                  particle.wobble = this.orbitX.length - 1;
               }
            }
            return;
         case 51:
            // After startTick the rocks accelerate by 1 per tick up to speed 15, and a flying
            // target with a rock below it is pulled down to that rock.
            if (this.ticks > this.startTick) {
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle = (MovingObject) this.particles.get(i);
                  particle.velY++;
                  if (particle.velY > this.speed) {
                     particle.velY = this.speed;
                  }

                  particle.moveTo(particle.layer, particle.lifetime);
                  if (Input.isFlying(this.target.monsterId) && particle.posY > this.target.posY) {
                     this.target.posY = particle.posY;
                  }

                  // Each rock's first arrival shakes the map for 20 ticks, adds dust and an
                  // impact, hides the rock and counts it in targetAngle.
                  if (particle.posX == particle.layer && particle.posY == particle.lifetime) {
                     if (particle.visible) {
                        GameCanvas.worldTileMap.shakeTicks = 20;
                        WorldScreen.addSkillEffect(117, particle.posX - 3, particle.posY, 0, 0);
                        WorldScreen.addSkillEffect(117, particle.posX + 3, particle.posY, 0, 0);
                        WorldScreen.addSkillEffect(116, particle.posX, particle.posY, 0, 0);
                        particle.visible = false;
                        this.targetAngle++;
                     }

                     if (this.targetAngle == this.particles.size()) {
                        this.onHit();
                     }
                  }
               }
               return;
            }
            break;
         case 66:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle = (MovingObject) this.particles.get(i);
               particle.age++;
               // Outbound: after drift, velX brakes by 1 on every second global frame, and
               // finished is cleared when it reaches 0.
               if (particle.active) {
                  if (particle.age > particle.drift) {
                     if (GameCanvas.frameCounter % 2 == 0) {
                        if (particle.velX < 0) {
                           particle.velX++;
                        } else {
                           particle.velX--;
                        }
                     }

                     if (particle.velX == 0) {
                        particle.finished = false;
                     }

                     this.moveObjectTo(particle.layer, -1, -1, particle);
                  }

                  // once stopped, the particle turns and homes in on the target
                  if (!particle.finished || particle.posX == particle.layer) {
                     particle.active = false;
                     particle.scale = 150;
                     particle.startY = 50;
                     Effect.initObjectHeading(false, i, particle);
                     particle.colorValue = this.frameFor(particle.glow);
                  }
               } else {
                  // Homing: the particle steers at the target until scale, then strikes it with
                  // effect 2 and is removed. When the last one is gone, or when ticks reaches 200,
                  // skipDamage keeps onHit from hitting again.
                  if (particle.age < particle.scale) {
                     Effect.steerObject(0, this.target, particle);
                     particle.colorValue = this.frameFor(particle.glow);
                  }

                  if (particle.age > particle.scale) {
                     this.particles.remove(particle);
                     i--;
                     WorldScreen.addSkillEffect(2, this.target.posX, particle.posY, 0, this.facing);
                     this.target.setState(3);
                     this.hitTarget(IndexedEntry.findEntry(this.targetEntries, this.target.charId, this.target.objType));
                  }

                  if (this.particles.size() == 0) {
                     WorldScreen.addSkillEffect(2, this.target.posX, particle.posY, 0, this.facing);
                     this.skipDamage = true;
                     this.onHit();
                  }
               }

               this.fireEveryN(15, particle.posX, particle.posY, 4, 1, this.facing);
            }

            if (this.ticks >= this.lifeTicks) {
               this.skipDamage = true;
               this.onHit();
            }
            return;
         case 87:
         case 88:
         case 93:
            // Ends after lifeTicks 7, adding impact 0 on every found entry.
            if (this.ticks > this.lifeTicks) {
               for (int i = 0; i < this.targetEntries.size(); i++) {
                  Creature actor;
                  if ((actor = IndexedEntry.findNode(this.targetEntries, i)) != null) {
                     WorldScreen.addSkillEffect(0, actor.posX, actor.posY + actor.offsetY - actor.height / 2, 0, this.facing);
                  }
               }

               this.onHit();
               return;
            }
            return;
         case 95: {
            // Type 95 always has the single marker particle from setup, read here as particle 0 on
            // every tick.
            MovingObject particle = (MovingObject) this.particles.get(0);
            if (this.ticks > this.lifeTicks) {
               WorldScreen.addSkillEffect(108, particle.posX, particle.posY, 0, this.facing);
               this.onHit();
            }

            // In the last 10 ticks MapBackground.toggleReady runs on every third tick: ticks 93,
            // 96 and 99 for lifeTicks 100.
            if (this.ticks > this.lifeTicks - 10 && this.ticks % 3 == 0) {
               MapBackground.toggleReady();
            }

            if (this.ticks % 10 == 0) {
               WorldScreen.addSkillEffect(107, particle.posX, particle.posY, 0, this.facing);
               return;
            }
            break;
         }
         case 96:
            // Ends on the tick in which the spark list is empty.
            if (this.particles.size() == 0) {
               this.onHit();
            }

            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               (particle = (MovingObject) this.particles.get(i)).advance();
               // Speed drops by 1 per tick to 0, and velocity is recomputed every fourth age.
               // Sparks older than scale are removed and lower visibleCount.
               if (particle.startX > 0) {
                  particle.startX--;
               }

               if (particle.age % 4 == 0) {
                  particle.velX = Utils.sin(particle.trail) * particle.startX;
                  particle.velY = Utils.cos(particle.trail) * particle.startX;
               }

               if (particle.age > particle.scale) {
                  this.particles.removeAt(i);
                  i--;
                  this.visibleCount--;
               }

               // reveal one more particle every fifth tick
               if (i >= this.visibleCount) {
                  // The loop returns after handling the first index at or past visibleCount, so
                  // sparks beyond it do not move yet. countTimer runs from 0 to 4 before
                  // visibleCount grows.
                  if (this.countTimer == 4) {
                     this.countTimer = 0;
                     this.visibleCount++;
                     return;
                  }

                  this.countTimer++;
                  return;
               }
            }
            return;
         case 100:
            // Gravity is added to stepY before each move, so the first tick rises 20 px from stepY
            // -24. On tick lifeTicks the head snaps to the target and effect 29 plays.
            this.stepY += this.gravity;
            this.trailX += this.stepX;
            this.trailY += this.stepY;
            if (this.ticks == this.lifeTicks) {
               this.trailX = this.lastX * 1000;
               this.trailY = this.lastY;
               WorldScreen.addSkillEffect(29, this.lastX, this.lastY + 10, 0, this.facing);
            }

            // Before the end, each tick leaves a puff at the head using spriteB (when nextInt(3)
            // is 0) or spriteC. Puffs vanish at age 8, and the effect ends once none remain.
            if (this.ticks < this.lifeTicks) {
               for (int i = 0; i < 1; i++) {
                  MovingObject particle;
                  (particle = new MovingObject()).posX = this.trailX / 1000;
                  particle.posY = this.trailY;
                  if (Utils.nextInt(3) == 0) {
                     particle.owner = this.spriteB;
                  } else {
                     particle.owner = this.spriteC;
                  }

                  this.particles.add(particle);
               }
            } else if (this.particles.size() == 0) {
               this.onHit();
            }

            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle = (MovingObject) this.particles.get(i);
               particle.age++;
               if (particle.age >= 8) {
                  this.particles.remove(particle);
                  i--;
               }
            }
            return;
         case 101:
         case 102:
         case 103:
         case 104:
            // Same as types 24-27, except that the frame stays at 0.
            if (this.ticks < this.lifeTicks) {
               this.chase(this.startTick);
               this.frame = 0;
            }

            if (this.particles.size() == 0 && this.ticks > this.lifeTicks) {
               WorldScreen.addSkillEffect(150, this.target.posX, this.posY, 0, this.facing);
               this.onHit();
               return;
            }
            break;
         case 105:
         case 106:
            if (this.ticks >= this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 107:
         case 108:
         case 109:
         case 110:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               // Bit i starts advancing after tick drift (2i), and the effect ends when the last
               // bit passes its lifetime.
               if ((particle = (MovingObject) this.particles.get(i)) != null && this.ticks > particle.drift) {
                  particle.advance();
                  if (particle.age > particle.scale) {
                     this.particles.remove(particle);
                     if (this.particles.size() == 0) {
                        this.onHit();
                     }
                  }
               }
            }
            return;
         case 111:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               // Each particle that outlives scale is removed. All but the last also hit the
               // target through hitTarget and checkFinish, each hit taking a third of the damage
               // with frameSkip 3, while the last ends the effect through onHit.
               if ((particle = (MovingObject) this.particles.get(i)) != null && this.ticks > particle.spawnDelay) {
                  particle.advance();
                  if (particle.age > particle.scale) {
                     this.particles.remove(particle);
                     if (this.particles.size() == 0) {
                        this.onHit();
                        WorldScreen.addSkillEffect(150, this.target.posX, this.target.posY + this.target.offsetY, 0, this.target.dir);
                     } else {
                        this.hitTarget(IndexedEntry.findEntry(this.targetEntries, this.target.charId, this.target.objType));
                        this.checkFinish();
                        WorldScreen.addSkillEffect(150, this.target.posX, this.target.posY + this.target.offsetY, 0, this.target.dir);
                     }
                  }
               }
            }
            return;
         case 112:
            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               if ((particle = (MovingObject) this.particles.get(i)) != null && this.ticks > particle.spawnDelay) {
                  // The lead piece watches the map edge. Moving toward larger x past pixelWidth +
                  // 20, or moving toward smaller x faster than 10 px past x 0, sets pendingFire,
                  // which then stops every piece.
                  if (i == 0) {
                     if (particle.velX > 0) {
                        if (particle.posX + this.sprite.frameWidth > GameCanvas.worldTileMap.pixelWidth + 20) {
                           particle.velX = 0;
                           this.pendingFire = true;
                        }
                     } else if (particle.velX < -10 && particle.posX < 0) {
                        this.pendingFire = true;
                     }
                  }

                  if (this.pendingFire) {
                     particle.velX = 0;
                  }

                  particle.advance();
                  if (particle.age > particle.scale) {
                     this.onHit();
                  } else if (i == 0 && particle.age % 4 == 3) {
                     this.hitTarget(IndexedEntry.findEntry(this.targetEntries, this.target.charId, this.target.objType));
                     this.checkFinish();
                     WorldScreen.addSkillEffect(0, this.target.posX, this.target.posY + this.target.offsetY, 0, this.target.dir);
                  }
               }
            }
            return;
         case 115:
            this.moveToward(this.lastX, this.lastY, this.startTick, this.hitEffectId);
            return;
         case 116:
            // Before startTick the shot drifts and shows frames 0, 1 and 2 as ticks passes
            // frameStep and then twice frameStep. With frameStep 4 and startTick 15, that is ticks
            // 0-4, 5-8 and 9-14.
            if (this.ticks < this.startTick) {
               this.posX += this.spawnOffsetX;
               this.posY += this.spawnOffsetY;
               if (this.ticks > this.frameStep << 1) {
                  this.frame = 2;
               } else if (this.ticks > this.frameStep) {
                  this.frame = 1;
               } else {
                  this.frame = 0;
               }
            } else if (this.ticks < this.lifeTicks) {
               this.chase(this.startTick);
               this.frame = 3;
            }

            if (this.particles.size() == 0 && this.ticks > this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 119:
            this.updateSummon();
            return;
         case 120:
            this.updateParticles();
            return;
         case 121:
            this.updateSpread();
            return;
         case 122:
            this.updateStorm();
            return;
         case 123:
            this.updateChain();
            return;
         case 124:
            this.updateCast();
            return;
         case 125:
            this.updateBlast();
            return;
         case 126:
            // While charging until startTick - 2 (tick 12), effect 122 is added on every third
            // global frame. After that the shot loops its frames, chases, and ends with the impact
            // held in targetAngle.
            if (this.ticks < this.startTick - 2) {
               if (GameCanvas.frameCounter % 3 == 0) {
                  WorldScreen.addSkillEffect(122, this.posX, this.posY, 1, 0);
                  break;
               }
            } else {
               this.frame = this.ticks / this.frameStep % this.sprite.frameCount;
               if (this.ticks < this.lifeTicks) {
                  this.chase(this.startTick);
               }

               if (this.particles.size() == 0 && this.ticks > this.lifeTicks) {
                  WorldScreen.addSkillEffect(this.targetAngle, this.target.posX, this.posY, 0, this.facing);
                  this.onHit();
               }
            }
            return;
         case 127:
            this.updateFountain();
            return;
         case 128:
            this.updateWhirl();
            return;
         case 129:
            this.updateMeteor();
            return;
         case 130:
            if (this.ticks > this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 131:
            if (this.ticks > this.lifeTicks) {
               this.onHit();
            }

            for (int i = 0; i < this.particles.size(); i++) {
               MovingObject particle;
               if ((particle = (MovingObject) this.particles.get(i)) != null) {
                  // The outer sparks rise 1 px on even ages and the middle one alternates 2 px and
                  // 1 px; the other two keep their starting velocity.
                  if (i == 0 || i == 4) {
                     if (particle.age % 2 == 0) {
                        particle.velY = -1;
                     } else {
                        particle.velY = 0;
                     }
                  }

                  if (i == 2) {
                     if (particle.age % 2 == 0) {
                        particle.velY = -2;
                     } else {
                        particle.velY = -1;
                     }
                  }

                  particle.advance();
               }
            }
            return;
         case 132:
            if (this.ticks > this.lifeTicks) {
               this.onHit();
            }
            return;
         case 133:
            this.updateShield();
            break;
         case 134:
            if (this.ticks > this.lifeTicks) {
               this.onHit();
               WorldScreen.addSkillEffect(86, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, this.facing);
            }
            return;
         case 135:
            this.updateBolt();
            return;
         case 138:
            if (this.ticks > this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 139:
            this.updateRisingParticles();
            return;
         case 140:
            if (this.ticks > this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 1001: {
            // Like type 18, but when an owner is set, contact with the target ends the effect at
            // once, with effect 79 at the owner.
            if (this.ticks >= this.startTick) {
               this.moveToward(this.lastX, this.lastY, -1, -1);
               IndexedEntry entry;
               if (!(entry = IndexedEntry.findEntry(this.targetEntries, this.target.charId, this.target.objType)).active
                     && Utils.centeredOverlap(this.posX, this.posY, 20, 20, this.target.posX, this.target.posY, this.target.width, this.target.height)) {
                  if (this.owner != null) {
                     WorldScreen.addSkillEffect(79, this.owner.posX, this.owner.posY + this.owner.offsetY, 0, 0);
                     this.owner.isVisible = true;
                     if (this.owner.sequencer != null) {
                        this.owner.sequencer.setActive(true);
                     }

                     this.onHit();
                  }

                  this.target.setState(3);
                  if (entry != null) {
                     this.hitTarget(entry);
                  }
               }
            }

            if (this.posX == this.lastX && this.posY == this.lastY) {
               if (this.owner != null) {
                  this.owner.isVisible = true;
                  if (this.owner.isMainPlayer) {
                     WorldScreen.player.setMoveAction((byte) 0);
                  }
               }

               WorldScreen.addSkillEffect(56, this.posX, this.posY, 0, 0);
               this.onHit();
            }
            return;
         }
         case 1002:
            if (this.ticks > this.lifeTicks) {
               this.onHit();
               return;
            }
            break;
         case 1003:
            if (this.ticks >= this.lifeTicks) {
               WorldScreen.addSkillEffect(31, this.posX, this.posY, 0, this.facing);
               this.onHit();
            }

            if (this.ticks == 1) {
               WorldScreen.addSkillEffect(31, this.posX, this.posY, 0, this.facing);
               return;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Draws the effect's current state; nothing is drawn while the effect is removed or before the
    * first advance. Types without a target use the first switch, which covers only falling
    * projectiles and special types.
    */
   public final void onDrawBegin(ScaledGraphics g) {
      if (!this.removed && this.ticks != -1) {
         if (this.target == null) {
            switch (this.effectId) {
               case 1:
               case 7:
               case 8:
               case 10:
               case 52:
               case 53:
               case 54:
               case 55:
               case 56:
               case 57:
               case 60:
               case 61:
                  // Falling projectiles draw whichever of frame or frameBase advance last chose.
                  this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                  return;
               case 35:
               case 124:
                  return;
               case 119:
                  this.drawSummon(g);
                  return;
               case 120:
                  this.drawParticles(g);
                  return;
               case 121:
                  this.drawSpread(g);
                  return;
               case 122:
                  this.drawStorm(g);
                  return;
               case 123:
                  this.drawChain(g);
                  return;
               case 125:
                  this.drawBlast(g);
                  return;
               case 127:
                  this.drawFountain(g);
                  return;
               case 128:
                  this.drawWhirl(g);
                  return;
               case 129:
                  this.drawMeteor(g);
                  return;
               case 133:
                  this.drawShield(g);
                  return;
               case 135:
                  this.drawBolt(g);
                  break;
               case 139:
                  this.drawRisingParticles(g);
                  return;
               default:
                  break;
            }
            return;
         }

         switch (this.effectId) {
            case 0:
            case 2:
            case 62:
            case 63:
            case 83:
            case 84:
               return;
            case 1:
            case 3:
            case 7:
            case 8:
            case 10:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 60:
            case 61:
            case 73:
            case 74:
               this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
               return;
            case 4:
               // Nothing is drawn before startTick. The main body and wing image are hidden once
               // pendingFire is set, and in phase 1 each split shot is drawn with its own
               // direction and frame.
               if (this.ticks >= this.startTick) {
                  if (!this.pendingFire && this.imageId != -1) {
                     SpriteTable.drawEntry(g, this.imageId, this.posX + this.imageOffsetX, this.posY + this.imageOffsetY, this.facing, 0);
                     this.spriteB.drawFrameAt(this.frame, this.posX + this.spriteOffsetX, this.posY + this.spriteOffsetY, this.spriteTransform, g);
                  }

                  if (this.phase == 1) {
                     for (int i = 0; i < this.particles.size(); i++) {
                        MovingObject particle = (MovingObject) this.particles.get(i);
                        if (this.imageId != -1) {
                           SpriteTable.drawEntry(g, this.imageId, particle.posX + particle.pulse, particle.posY + particle.jitter, particle.emitRate, 0);
                           this.spriteB.drawFrameAt(particle.colorValue, particle.posX + this.spriteOffsetX, particle.posY + this.spriteOffsetY, particle.wobble, g);
                        }
                     }
                     return;
                  }
                  return;
               }
               break;
            case 5:
               // From tick 4, the spriteB pieces in extraParticles are drawn first, then the shot
               // itself.
               if (this.ticks >= 4) {
                  if (this.spriteB != null) {
                     for (int i = 0; i < this.extraParticles.size(); i++) {
                        MovingObject particle = (MovingObject) this.extraParticles.get(i);
                        this.spriteB.drawFrame(particle.age / 2 % this.spriteB.frameCount, particle.posX, particle.posY, 0, 3, g);
                     }
                  }

                  this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
                  return;
               }
               break;
            case 6:
               // Type 6 draws only its path, in a fixed color.
               this.drawTrail(g, -2560, -1);
               return;
            case 11:
            case 85:
            case 86:
               if (this.sprite != null) {
                  for (int i = 0; i < this.particles.size(); i++) {
                     MovingObject particle = (MovingObject) this.particles.get(i);
                     if (i > 0) {
                        MovingObject previous;
                        // Same chained visibility as in advance: a piece shows once the piece
                        // before it is past age 2, until its own age reaches scale.
                        if ((previous = (MovingObject) this.particles.get(i - 1)).age > 2 && particle.age < particle.scale) {
                           this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                        }
                     } else if (particle.age < particle.scale) {
                        this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                     }
                  }
                  return;
               }
               return;
            case 13:
            case 91:
            case 92:
               // Before startTick - 2, frame 1 blinks on even frames. targetAngle holds 30 until
               // landing, so at tick 12, ticks - 30 is negative and frame 0 shows. After landing,
               // frame 0 holds for 40 ticks, then the blinking resumes.
               if (this.ticks < this.startTick - 2) {
                  if (GameCanvas.frameCounter % 2 == 0) {
                     this.sprite.drawFrameFromStart(1, this.posX, this.posY, 0, 33, g);
                     return;
                  }
                  break;
               }

               if (this.ticks - this.targetAngle < 40) {
                  this.sprite.drawFrameFromStart(0, this.posX, this.posY, 0, 33, g);
                  return;
               }

               if (GameCanvas.frameCounter % 2 == 0) {
                  this.sprite.drawFrameFromStart(1, this.posX, this.posY, 0, 33, g);
                  return;
               }
               break;
            case 14:
            case 75:
            case 76: {
               MovingObject particle;
               // The loop stops at the first bolt without an animation. group is the number of
               // frames per direction, frameCount / 3, and sprites with more than 3 frames
               // alternate offset 0 and 3 by age.
               for (int i = 0; i < this.particles.size() && (particle = (MovingObject) this.particles.get(i)).owner != null; i++) {
                  if (particle.age < particle.scale) {
                     int group = particle.owner.frameCount / 3;
                     int offset;
                     if (particle.owner.frameCount > 3) {
                        offset = particle.age % 2 == 0 ? 0 : 3;
                     } else {
                        offset = particle.age % group;
                     }

                     // three ghost copies around the particle
                     for (int k = 0; k < 3; k++) {
                        // The copies sit at (-5, +3), (0, 0) and (-5, -3). stepTable and frameSet,
                        // indexed by the heading-based colorValue, pick the frame group and the
                        // transform.
                        particle.owner.drawFrame(group * this.stepTable[particle.colorValue] + offset, particle.posX + (k % 2 == 0 ? -5 : 0),
                              particle.posY + (k % 2 == 0 ? (k == 0 ? 3 : -3) : 0), this.frameSet[particle.colorValue], 3, g);
                     }
                  }
               }
               return;
            }
            case 15:
            case 77:
            case 78: {
               // Type 77 draws its trail in its own color, and the flashing sprite plays two ticks
               // per frame from startTick on.
               int color = -2560;
               if (this.effectId == 77) {
                  color = -296096;
               }

               if (this.ticks >= this.startTick) {
                  if (this.sprite != null) {
                     this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, 5, 3, g);
                  }

                  this.drawTrail(g, color, -1);
               }
               return;
            }
            case 17:
            case 81:
            case 82:
               if (this.ticks >= this.startTick) {
                  // From startTick, drawChain is given the target's feet position and both
                  // sprites.
                  this.drawChain(g, this.sprite, this.target.posX, this.target.posY + this.target.offsetY, this.spriteB);
                  return;
               }
               break;
            case 18:
            case 64:
            case 65:
               this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
               return;
            case 19:
            case 67:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  if ((particle = (MovingObject) this.particles.get(i)).visible && particle.age >= particle.drift) {
                     // spawnDelay serves as the frame index here, as it does in advance.
                     this.sprite.drawFrame(particle.spawnDelay, particle.posX, particle.posY, particle.frame, 3, g);
                  }
               }
               return;
            case 21:
            case 70:
            case 72:
               // clip so the effect only shows above the ground line
               g.setClip(MainScreen.worldCamera.x, MainScreen.worldCamera.y, GameLoopCanvas.screenWidth, this.bodyHeight - MainScreen.worldCamera.y);
               if (this.ticks >= this.lifeTicks - 5) {
                  this.sprite.drawFrameFromStart(GameCanvas.frameCounter % 2 == 0 ? 1 : 0, this.posX, this.posY, 0, 33, g);
               } else if (this.ticks > 5) {
                  this.sprite.drawFrameFromStart(0, this.posX, this.posY, 0, 33, g);
               } else if (GameCanvas.frameCounter % 2 == 0) {
                  this.sprite.drawFrameFromStart(1, this.posX, this.posY, 0, 33, g);
               }

               GameCanvas.applyCameraWithOffset(g);
               return;
            case 23: {
               if (this.sprite != null && this.ticks <= this.lifeTicks) {
                  // The cast sprite plays at the owner until lifeTicks, and each drop is drawn at
                  // its fixed-point position divided by 1000.
                  this.sprite.drawFrame(this.ticks % this.sprite.frameCount, this.owner.posX, this.owner.posY + this.owner.offsetY, this.facing, 33, g);
               }

               Animation drop = this.spriteB;
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle = (MovingObject) this.particles.get(i);
                  drop.drawFrame(particle.age % drop.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, g);
               }
               return;
            }
            case 24:
            case 25:
            case 26:
            case 27:
            case 101:
            case 102:
            case 103:
            case 104:
               this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
               return;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 36:
            case 37:
            case 38:
            case 39:
            case 44:
            case 45:
            case 48:
            case 49:
            case 94:
            case 113:
            case 114:
            case 117:
               if (this.sprite != null) {
                  // A looping animation mirrored by facingOther.
                  this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.facingOther, 33, g);
                  return;
               }
               break;
            case 33:
               if (this.sprite != null) {
                  this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.facingOther, 33, g);
                  for (int i = 0; i < this.particles.size(); i++) {
                     MovingObject particle;
                     if ((particle = (MovingObject) this.particles.get(i)).age < particle.scale) {
                        this.sprite.drawFrame(particle.age / this.frameStep % this.sprite.frameCount, particle.posX, particle.posY, this.facingOther, 33, g);
                     }
                  }
                  return;
               }
               break;
            case 34:
            case 50:
            case 118:
            case 136:
            case 137:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  if ((particle = (MovingObject) this.particles.get(i)).age < particle.scale) {
                     // Each particle plays two ages per frame until its age reaches scale.
                     this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.posX, particle.posY, this.facing, 33, g);
                  }
               }
               return;
            case 35:
               return;
            case 40:
            case 41:
            case 42:
            case 43:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle = (MovingObject) this.particles.get(i);
                  // Moving particles show frame 0, and once speed is 0 each shows its colorValue
                  // frame.
                  if (this.sprite != null) {
                     if (this.speed > 0) {
                        this.sprite.drawFrame(0, particle.posX / 1000, particle.posY / 1000, 0, 3, g);
                     } else {
                        this.sprite.drawFrame(particle.colorValue, particle.posX / 1000, particle.posY / 1000, 0, 3, g);
                     }
                  }
               }
               return;
            case 46:
            case 47:
            case 115:
            case 116:
               this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
               return;
            case 51:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  // Before startTick - 2 the rocks blink on even frames; after that they always
                  // show until they land.
                  if ((particle = (MovingObject) this.particles.get(i)).visible && (this.ticks >= this.startTick - 2 || GameCanvas.frameCounter % 2 == 0)) {
                     this.sprite.drawFrameFromStart(0, particle.posX, particle.posY, 0, 33, g);
                  }
               }
               return;
            case 66:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  if ((particle = (MovingObject) this.particles.get(i)).visible && particle.age > particle.drift) {
                     this.drawAnimFrame(g, this.sprite, particle.colorValue, particle.posX, particle.posY, 3, false);
                  }
               }
               return;
            case 95:
               return;
            case 96: {
               Animation spark = this.sprite;
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle = (MovingObject) this.particles.get(i);
                  // Draws the same sparks that advance moves, indexes 0 through visibleCount.
                  spark.drawFrame(particle.age / 6, particle.posX / 1000, particle.posY / 1000, 0, 33, g);
                  if (i >= this.visibleCount) {
                     break;
                  }
               }
               return;
            }
            case 97:
               if (this.sprite != null) {
                  this.sprite.drawFrame(this.ticks / 2, this.posX, this.posY, this.facingOther, 33, g);
                  return;
               }
               break;
            case 100:
               if (this.ticks <= this.lifeTicks) {
                  // The head is drawn at trailX / 1000 until lifeTicks, and the puffs show frame
                  // age / 2.
                  this.sprite.drawFrameFromStart(1, this.trailX / 1000, this.trailY, this.facing, 3, g);
               }

               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  (particle = (MovingObject) this.particles.get(i)).owner.drawFrameFromStart(particle.age / 2, particle.posX, particle.posY, this.facing, 3, g);
               }
               return;
            case 105:
            case 106:
               if (this.ticks <= this.lifeTicks) {
                  this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, this.posX, this.posY, 0, 33, g);
                  // A mirrored copy is drawn one frame width to the right with transform 2.
                  this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, this.posX + this.sprite.frameWidth, this.posY, 2, 33, g);
                  return;
               }
               break;
            case 107:
            case 108:
            case 109:
            case 110:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  if ((particle = (MovingObject) this.particles.get(i)) != null && this.ticks > particle.drift && particle.age < particle.scale) {
                     this.sprite.drawFrame(particle.age / this.frameStep % this.sprite.frameCount, particle.posX, particle.posY, 0, 33, g);
                  }
               }
               return;
            case 111:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  if ((particle = (MovingObject) this.particles.get(i)) != null && this.ticks > particle.spawnDelay && particle.age < particle.scale) {
                     particle.owner.drawFrame(particle.age / this.frameStep % particle.owner.frameCount, particle.posX, particle.posY, particle.frame, 33, g);
                  }
               }
               return;
            case 112: {
               // The first 6 ticks play the spriteB start-up. After that it alternates frames 1
               // and 2, draws the head 17 px ahead, and clips the beam pieces to the span between
               // the emitter and the map edge.
               if (this.ticks < 6) {
                  this.spriteB.drawFrame(this.ticks / this.frameStep % this.spriteB.frameCount, this.posX, this.posY, this.facing, 33, g);
                  return;
               }

               this.spriteB.drawFrame(this.ticks % 6 > 2 ? 2 : 1, this.posX, this.posY, this.facing, 33, g);
               int headX = this.facing == 2 ? this.posX + 17 : this.posX - 17;
               this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, headX, this.posY, this.facing, 33, g);
               if (this.facing == 2) {
                  // For facing 2 the clip starts at posX and is trailX wide; for facing 0 it
                  // starts at x 0, where trailX equals posX.
                  g.setClip(this.posX, this.posY - 30, this.trailX, 50);
               } else {
                  g.setClip(0, this.posY - 30, this.trailX, 50);
               }

               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  if ((particle = (MovingObject) this.particles.get(i)) != null && this.ticks > particle.spawnDelay && particle.age < particle.scale) {
                     particle.owner.drawFrame(this.ticks / this.frameStep % particle.owner.frameCount, particle.posX, particle.posY, this.facing, 33, g);
                  }
               }
               return;
            }
            case 119:
               this.drawSummon(g);
               return;
            case 120:
               this.drawParticles(g);
               return;
            case 121:
               this.drawSpread(g);
               return;
            case 122:
               this.drawStorm(g);
               return;
            case 123:
               this.drawChain(g);
               return;
            case 124:
               return;
            case 125:
               this.drawBlast(g);
               return;
            case 126:
               if (this.ticks < this.startTick - 2) {
                  // While charging, spriteB plays until startTick - 2; the shot sprite is drawn
                  // after that.
                  this.spriteB.drawFrame(this.ticks / this.frameStep % this.spriteB.frameCount, this.posX, this.posY, this.facing, 3, g);
                  break;
               }

               this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
               return;
            case 127:
               this.drawFountain(g);
               return;
            case 128:
               this.drawWhirl(g);
               return;
            case 129:
               this.drawMeteor(g);
               return;
            case 131:
               for (int i = 0; i < this.particles.size(); i++) {
                  MovingObject particle;
                  if ((particle = (MovingObject) this.particles.get(i)) != null) {
                     particle.owner.drawFrameFromStart(particle.colorValue, particle.posX, particle.posY, particle.frame, 0, g);
                  }
               }
               return;
            case 133:
               this.drawShield(g);
               return;
            case 134:
               if (this.sprite != null) {
                  // spawnX is the transform chosen from the owner's dir during setup.
                  this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.spawnX, 33, g);
               }
               return;
            case 135:
               this.drawBolt(g);
               break;
            case 139:
               this.drawRisingParticles(g);
               return;
            case 1001:
               // The dash sprite blinks on even frames.
               if (GameCanvas.frameCounter % 2 == 0) {
                  this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
               }
               return;
            default:
               break;
         }
         return;
      }
   }

   /**
    * Ends the effect. Unless noTarget or skipDamage is set, it first deals the pending damage, to
    * all entries for isMultiTargetType types or else only to the target. A summoned effect is not ended
    * on its first call: the call clears the summoned flag and restarts the animation, and only a
    * later call finishes it.
    */
   public final void onHit() {
      if (!this.summoned) {
         // Emptying the particle lists also ends any advance loop that called onHit, because those
         // loops test the list size on each pass.
         if (this.particles.size() > 0) {
            this.particles.clear();
         }

         if (this.extraParticles.size() > 0) {
            this.extraParticles.clear();
         }

         if (!this.noTarget) {
            if (!this.skipDamage) {
               ObjectList list = this.targetEntries;
               if (list != null && list.size() != 0) {
                  if (isMultiTargetType(this.effectId)) {
                     for (int i = 0; i < list.size(); i++) {
                        this.damageTarget((IndexedEntry) list.get(i));
                     }
                  } else if (this.target != null) {
                     this.damageTarget(IndexedEntry.findEntry(list, this.target.charId, this.target.objType));
                  }

                  if (this.skipDamage) {
                     this.skipDamage = false;
                  }
               }
            }

            // checkFinish runs whenever a target was found, even when skipDamage is set, so the
            // targets still get state 3.
            this.checkFinish();
         }

         // removed and ticks -1 both make onDrawBegin skip the effect.
         this.removed = true;
         this.ticks = -1;
         int cancelId = -1;
         // Only type 78 has a cancel id, 404; SkillEffects with that id on the target creatures
         // get active set.
         switch (this.effectId) {
            case 78:
               cancelId = 404;
               break;
            default:
               break;
         }

         // cancel the matching pending actions on every target
         if (cancelId != -1) {
            for (int i = 0; i < this.targetEntries.size(); i++) {
               Creature actor = IndexedEntry.findNode(this.targetEntries, i);
               if (actor == null) {
                  continue;
               }

               for (int k = 0; k < actor.specialEffects.size(); k++) {
                  SkillEffect action = (SkillEffect) actor.specialEffects.get(k);
                  if (cancelId == action.effectId) {
                     action.active = true;
                  }
               }
            }
         }

         // Dash types 18, 64 and 65 show a still-hidden owner again, for example when the effect
         // ended before contact or arrival.
         if ((this.effectId == 18 || this.effectId == 65 || this.effectId == 64) && this.owner != null && !this.owner.isVisible) {
            this.owner.isVisible = true;
            return;
         }
      } else {
         // Summoned effects restart at tick 0 with summoned cleared. Their update methods treat
         // the cleared flag as the signal to finish, and the next onHit then really ends them.
         this.ticks = 0;
         this.summoned = false;
      }
   }

   /**
    * Resets a living target's state after a hit: always when the entry is visible, otherwise only
    * when its hp is 0 or less, its state is not 4 and it wants to respawn. Null entries and
    * missing or dead creatures are left alone.
    */
   public static void settleTarget(IndexedEntry entry) {
      Creature actor;
      if (entry != null && (actor = Creature.findById(entry.id, entry.type)) != null && !actor.isDead) {
         if (entry.visible) {
            actor.resetState();
            return;
         }

         if (actor.hp <= 0 && actor.state != 4 && actor.wantsRespawn) {
            actor.resetState();
         }
      }
   }

   /**
    * Puts targets into state 3. For multi-target types, this applies to each entry not yet active
    * whose creature is found, and also passes frameSkip to entry.onTick; for other types it
    * applies only to the target, if there is one.
    */
   private void checkFinish() {
      if (isMultiTargetType(this.effectId)) {
         for (int i = 0; i < this.targetEntries.size(); i++) {
            IndexedEntry entry;
            Creature actor;
            if (!(entry = (IndexedEntry) this.targetEntries.get(i)).active && (actor = Creature.findById(entry.id, entry.type)) != null) {
               actor.setState(3);
               entry.onTick(this.frameSkip);
            }
         }
         return;
      }

      if (this.target != null) {
         this.target.setState(3);
      }
   }

   /**
    * Deals one hit, then passes frameSkip to entry.onTick; unlike damageTarget, a null entry is
    * not accepted here.
    */
   private void hitTarget(IndexedEntry entry) {
      this.damageTarget(entry);
      entry.onTick(this.frameSkip);
   }

   /**
    * Applies one hit from an entry: frameCount is the damage and frameIndex is the hp the creature
    * should end with. Nothing happens for null or active entries, or for missing, silenced or
    * stunned creatures.
    */
   private void damageTarget(IndexedEntry entry) {
      if (entry == null) {
         return;
      }

      if (entry.active) {
         return;
      }

      Creature actor;
      if ((actor = Creature.findById(entry.id, entry.type)) != null && !actor.isSilenced && !actor.isStunned) {
         if (this.applyHp) {
            // On the practice screen the player's hits use a random 10 to 20 damage, taken off
            // this entry's actor.
            if (this.owner != null && this.owner.isMainPlayer && GameCanvas.currentScreen == GameCanvas.pickerScreen) {
               entry.frameCount = Utils.nextInRange(10, 20);
               entry.frameIndex = actor.hp - entry.frameCount;
            }

            if (entry.frameCount > 0) {
               // hp changes only while frameIndex is below the current hp. With frameSkip above 1,
               // one slice is taken: hp 100, damage 30 and frameSkip 3 give 90, 80 and 70, and at
               // 70 the check blocks any further slices. With frameSkip 1, hp is set to frameIndex
               // directly.
               if (entry.frameIndex < actor.hp) {
                  // multi-hit effects take the damage in equal slices
                  if (this.frameSkip > 1) {
                     actor.setHpOrMp((byte) 0, actor.hp - entry.frameCount / this.frameSkip);
                  } else {
                     actor.setHpOrMp((byte) 0, entry.frameIndex);
                  }
               }

               actor.markActive();
            }
         }

         // Any positive damage makes the creature chase the owner.
         if (entry.frameCount > 0) {
            actor.setChaseMode((byte) 1, this.owner);
         }

         // Feedback runs before the damage number because codes 25 and 26 zero frameCount after
         // handing it to their own number effect, which then suppresses the plain number.
         showHitFeedback(entry, actor, this.owner);
         if (entry.frameCount > 0) {
            // Color 5 is used when the hit creature is the main player, otherwise color 1; when
            // damage is split, the number shown is one slice.
            int color = 1;
            if (actor.isMainPlayer) {
               color = 5;
            }

            String text = new StringBuffer().append(entry.frameCount).toString();
            if (this.frameSkip > 1) {
               text = new StringBuffer().append(entry.frameCount / this.frameSkip).toString();
            }

            if (entry.frameCount != 0) {
               WorldScreen.showMessage(text, actor.posX, actor.posY + actor.offsetY - actor.height, (byte) color);
            }
         }

         settleTarget(entry);
         return;
      }
   }

   /**
    * Shows an entry's markers once, since entry.dirty blocks repeats. Marker i sits at the
    * creature's head plus offsetTable row i mod 5, so a sixth marker reuses row 0.
    */
   public static void showHitFeedback(IndexedEntry entry, Creature actor, Creature attacker) {
      if (entry != null && actor != null) {
         if (entry.dirty) {
            return;
         }

         offsetIndex = 0;

         for (int i = 0; i < entry.values.length; i++) {
            int x = actor.posX + offsetTable[offsetIndex][0];
            int y = actor.posY + actor.offsetY - actor.height + offsetTable[offsetIndex][1];
            if (++offsetIndex > offsetTable.length - 1) {
               offsetIndex = 0;
            }

            // Marker codes: -1 applies the entry's child SkillEffect; 24, 26 and 27 add fixed
            // effects; 25 adds a hit effect (mapped from templateId for objType 1) plus effect 109
            // carrying the damage.
            switch (entry.values[i]) {
               case -1:
                  if (entry.children[i] != null) {
                     WorldScreen.applyEffect(entry.children[i], WorldScreen.playerList);
                  }
                  break;
               case 24:
                  WorldScreen.addSkillEffect(110, x, y, 0, 0);
                  break;
               case 25: {
                  int dir = 0;
                  if (attacker != null) {
                     dir = attacker.dir;
                  }

                  short effect = 66;
                  if (actor.objType == 1) {
                     effect = VisualEffect.mapEffectId(actor.templateId);
                  }

                  WorldScreen.addSkillEffect(effect, actor.posX, actor.posY + actor.offsetY - actor.height / 2, 0, dir);
                  WorldScreen.addSkillEffect(109, entry.frameCount, x, y, 0, 0);
                  // The damage is handed to the number effect and then zeroed, so damageTarget
                  // shows no separate number for it.
                  entry.frameCount = 0;
                  break;
               }
               case 26:
                  WorldScreen.addSkillEffect(112, entry.frameCount, x, y, 0, 0);
                  entry.frameCount = 0;
                  break;
               case 27:
                  WorldScreen.addSkillEffect(114, actor.posX, actor.posY + actor.offsetY, 0, 0);
                  WorldScreen.addSkillEffect(111, x, y, 0, 0);
                  break;
               default:
                  break;
            }

            // dirty is set inside the loop, so an entry with no values is not marked.
            entry.dirty = true;
         }
         return;
      }
   }

   /**
    * Shows results of hits whose values are already in the entries. Entries whose creature is gone
    * are dropped from the list, with i-- keeping the scan in step. A creature whose hp is still
    * above the entry's frameIndex is marked active, and with showEffects the markers and the
    * damage number appear. No hp is changed here.
    */
   public static void showHitResults(ObjectList entries, Creature attacker, boolean showEffects) {
      for (int i = 0; i < entries.size(); i++) {
         IndexedEntry entry;
         if ((entry = (IndexedEntry) entries.get(i)) != null) {
            Creature actor;
            if ((actor = Creature.findById(entry.id, entry.type)) == null) {
               entries.remove(entry);
               i--;
            } else {
               if (entry.frameIndex < actor.hp) {
                  actor.markActive();
               }

               if (showEffects) {
                  showHitFeedback(entry, actor, attacker);
                  if (actor.hp <= 0) {
                     actor.getClass();
                  }

                  int color = 1;
                  if (actor.isMainPlayer) {
                     color = 5;
                  }

                  String text = new StringBuffer().append(entry.frameCount).toString();
                  // The number shows only for nonzero damage, and only when the attacker or the
                  // hit creature is the player, or when the device is not flagged as low on
                  // memory.
                  if ((attacker == WorldScreen.player || actor == WorldScreen.player || !GameMidlet.isLowMemory) && entry.frameCount != 0) {
                     WorldScreen.showMessage(text, actor.posX, actor.posY + actor.offsetY - actor.height, (byte) color);
                  }
               }
            }
         }
      }
   }

   /**
    * The 14 types that the constructor exempts from its off-screen check; most of them run their
    * own init and update methods.
    */
   public static boolean isSpecialType(int type) {
      return type == 35 || type == 119 || type == 120 || type == 121 || type == 125 || type == 123 || type == 122 || type == 127 || type == 128 || type == 129 || type == 133 || type == 135 || type == 139 || type == 138;
   }

   /**
    * True for exactly the four types whose init methods set summoned: 119, 127, 128 and 135.
    */
   public static boolean isBurstType(int type) {
      return type == 119 || type == 127 || type == 128 || type == 135;
   }

   /**
    * Membership test over 18 listed type ids.
    */
   public static boolean isProjectileType(int type) {
      return type == 24 || type == 34 || type == 25 || type == 26 || type == 51 || type == 45 || type == 102 || type == 103 || type == 94 || type == 27 || type == 115 || type == 116 || type == 47 || type == 118 || type == 131 || type == 136 || type == 137 || type == 139;
   }

   /**
    * Types whose damage and finish, in onHit and checkFinish, apply to every entry rather than
    * only to the target.
    */
   public static boolean isMultiTargetType(int type) {
      return type == 4 || type == 11 || type == 7 || type == 8 || type == 15 || type == 18 || type == 13 || type == 54 || type == 55 || type == 57 || type == 56 || type == 65 || type == 64 || type == 19 || type == 67 || type == 21 || type == 70 || type == 72 || type == 14 || type == 75 || type == 76 || type == 77 || type == 78 || type == 79 || type == 80 || type == 85 || type == 86 || type == 93 || type == 87 || type == 88 || type == 91 || type == 92;
   }

   /**
    * The same 12 types for which getTargetOffset returns -10.
    */
   public static boolean isMeleeType(int type) {
      return type == 0 || type == 2 || type == 11 || type == 62 || type == 63 || type == 83 || type == 84 || type == 85 || type == 86 || type == 93 || type == 87 || type == 88;
   }

   /**
    * Returns -10 for the isMeleeType types and 0 for every other type; the 17/81/82 branch also
    * gives 0.
    */
   public static int getTargetOffset(int type) {
      int offset = 0;
      if (type != 0 && type != 2 && type != 11 && type != 62 && type != 63 && type != 83 && type != 84 && type != 85 && type != 86 && type != 93 && type != 87 && type != 88) {
         if (type == 17 || type == 81 || type == 82) {
            offset = 0;
         }
      } else {
         offset = -10;
      }

      return offset;
   }

   /**
    * Hits every entry that has positive damage, is not active and whose creature is found, first
    * adding the given effect at the creature's middle; -1 adds no effect.
    */
   private void broadcastEffect(short effect) {
      if (this.targetEntries == null) {
         return;
      }

      for (int i = 0; i < this.targetEntries.size(); i++) {
         IndexedEntry entry;
         Creature actor;
         if ((entry = (IndexedEntry) this.targetEntries.get(i)).frameCount > 0 && !entry.active && (actor = Creature.findById(entry.id, entry.type)) != null) {
            if (effect != -1) {
               WorldScreen.addSkillEffect(effect, actor.posX, actor.posY + actor.offsetY - actor.height / 2, 0, 0);
            }

            this.hitTarget(entry);
         }
      }
   }

   /**
    * Knocks every found creature that is not already jumping 25 to 35 px upward: velY is set
    * negative and applied once, and isJumping is set so that a later call skips that creature.
    */
   private void dropAll(short effect) {
      if (this.targetEntries == null) {
         return;
      }

      for (int i = 0; i < this.targetEntries.size(); i++) {
         IndexedEntry entry;
         Creature actor;
         if ((actor = Creature.findById((entry = (IndexedEntry) this.targetEntries.get(i)).id, entry.type)) != null && !actor.isJumping) {
            actor.velY = -Utils.nextInRange(25, 35);
            actor.posY += actor.velY;
            actor.isJumping = true;
         }
      }
   }

   /**
    * Sets the line from (fromX, fromY) to (toX, toY), resets targetAngle, points spawnX by
    * facingOther, arms the one-time shake through pendingFire, and clears triggered.
    */
   private void setTarget(int fromX, int fromY, int toX, int toY) {
      this.posX = fromX;
      this.posY = fromY;
      this.lastX = toX;
      this.lastY = toY;
      this.targetAngle = 0;
      this.spawnX = this.facingOther == 2 ? -1 : 1;
      this.pendingFire = true;
      this.triggered = false;
   }

   /**
    * The first call shakes the map for 30 ticks and adds effect 115 at the end point. After that
    * the effect ends once triggered is set: at once when there is no target, otherwise only when
    * the entry list is not null.
    */
   private void checkFinishSummon() {
      if (this.pendingFire) {
         GameCanvas.worldTileMap.shakeTicks = 30;
         WorldScreen.addSkillEffect(115, this.lastX, this.lastY, 0, 0);
         this.pendingFire = false;
      }

      if (this.triggered) {
         if (this.noTarget) {
            this.onHit();
            return;
         }

         if (this.targetEntries != null) {
            this.onHit();
         }
      }
   }

   /**
    * Summons a rooted monster 10 px below the effect, hidden below ground until it rises. summoned
    * makes the first onHit only start the ending sequence. startTime is set 3 s ahead, but
    * updateSummon keeps moving it.
    */
   private void initSummon() {
      this.summoned = true;
      this.drawMode = 1;
      this.sprite = new Animation(GameImage.load("/mon/mon_9.png"), 30, 20);
      this.frameOrder = new byte[]{0, 0, 1, 1};
      this.startTime = GameCanvas.lastFrameTime + 3000L;
      this.spawnOffsetY = 10;
      this.childSprite = new SimpleMonster((short) 9, 0, (byte) 0, (byte) 6, "", this.posX, this.posY + this.spawnOffsetY, 10, 10, (short) 5, (short) 1, (byte) -1);
      this.childSprite.speed = 1;
      this.spriteOffsetX = 0;
      this.dead = true;
      this.childSprite.rooted = true;
      WorldScreen.addSkillEffect(29, this.posX, this.posY, 0, 0);
   }

   /**
    * While summoned, the monster rises 2 px per tick to the effect's y and then runs its timer,
    * and startTime is kept 500 ms ahead. After summoned is cleared, with startTime = T + 500: for
    * the first 200 ms the effect shakes ±2 px with the monster in state 3, for the next 300 ms the
    * monster holds state 2, and from T + 500 effect 118 plays and onHit ends the effect.
    */
   private void updateSummon() {
      if (this.summoned) {
         if (this.childSprite != null) {
            // the summoned monster rises out of the ground first
            if (this.childSprite.posY > this.posY) {
               this.childSprite.posY -= 2;
               if (this.childSprite.posY < this.posY) {
                  this.childSprite.posY = this.posY;
               }
            } else {
               this.childSprite.updateTimer();
            }
         }

         this.startTime = GameCanvas.lastFrameTime + 500L;
         return;
      }

      if (GameCanvas.lastFrameTime - this.startTime < -300L) {
         this.posX += this.ticks % 2 == 0 ? 2 : -2;
         if (this.childSprite != null) {
            this.childSprite.posX = this.posX;
            this.childSprite.setState(3);
            this.childSprite.frameIndex = 2;
            return;
         }
      } else if (GameCanvas.lastFrameTime - this.startTime < 0L) {
         if (this.childSprite != null) {
            this.childSprite.setState(2);
            this.childSprite.frameIndex = 2;
            return;
         }
      } else {
         WorldScreen.addSkillEffect(118, this.posX, this.posY - 10, 0, 0);
         this.onHit();
      }
   }

   /**
    * While the monster is below the effect's y, drawing is clipped to a 40 x 30 box above that y,
    * so the monster appears to come out of the ground. After startTime passes, the monster blinks
    * on even ticks.
    */
   private void drawSummon(ScaledGraphics g) {
      if (this.childSprite != null) {
         if (this.childSprite.posY > this.posY) {
            g.setClip(this.posX - 20, this.posY - 30, 40, 30);
         }

         if (GameCanvas.lastFrameTime - this.startTime <= 0L) {
            this.childSprite.renderOverlay(g);
         } else if (this.ticks % 2 == 0) {
            this.childSprite.renderOverlay(g);
         }

         if (this.childSprite.posY > this.posY) {
            GameCanvas.applyCameraWithOffset(g);
         }
      }
   }

   /**
    * Spikes along a row speedX wide, with gap = frameWidth - 7. count is raised by one when count
    * % gap is nonzero: for speedX 100 and gap 20, count 5 becomes 6, at -50, -30, -10, 10, 30 and
    * +50 from posX. Each spike appears after 10-20 ticks and lives 29 ages.
    */
   private void initParticles() {
      this.sprite = new Animation(149);
      this.lifeTicks = 60;
      this.frameOrder = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4};
      this.particles = new ObjectList();
      int gap = this.sprite.frameWidth - 7;
      int count;
      if ((count = this.speedX / gap) % gap != 0) {
         count++;
      }

      for (int i = 0; i < count; i++) {
         MovingObject particle;
         (particle = new MovingObject()).spawnDelay = Utils.nextInRange(10, 20);
         if (i != count - 1) {
            particle.posX = this.posX - this.speedX / 2 + i * gap;
         } else {
            particle.posX = this.posX + this.speedX / 2;
         }

         particle.posY = this.posY;
         particle.age = 0;
         particle.scale = this.frameOrder.length + 12;
         this.particles.add(particle);
      }
   }

   /**
    * Until triggered, ticks is pinned at 0, and every tenth global frame the map shakes for 110
    * ticks with a dust puff near the effect. Once triggered, owed entries are hit on every tick
    * after tick 5, spikes appear after their delay with dust on their first age, and the effect
    * ends when all spikes are gone or ticks passes 60.
    */
   private void updateParticles() {
      if (this.triggered) {
         if (this.ticks > 5) {
            this.broadcastEffect((short) -1);
         }

         for (int i = 0; i < this.particles.size(); i++) {
            MovingObject particle = (MovingObject) this.particles.get(i);
            if (this.ticks > particle.spawnDelay) {
               if (particle.age == 0) {
                  WorldScreen.addSkillEffect(29, particle.posX, particle.posY, 0, 0);
               }

               particle.advance();
               if (particle.age > particle.scale) {
                  this.particles.remove(particle);
               }

               if (this.particles.size() <= 0 || this.ticks > this.lifeTicks) {
                  this.onHit();
               }
            }
         }
         return;
      }

      this.ticks = 0;
      if (GameCanvas.frameCounter % 10 == 0) {
         GameCanvas.worldTileMap.shakeTicks = 110;
         WorldScreen.addSkillEffect(29, this.posX + Utils.nextNonZero(30), this.posY, 0, 0);
         return;
      }
   }

   /**
    * Past the end of frameOrder, the last frame is drawn with a 1 px jitter on odd frames.
    */
   private void drawParticles(ScaledGraphics g) {
      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle = (MovingObject) this.particles.get(i);
         if (this.ticks > particle.spawnDelay) {
            if (particle.age > this.frameOrder.length - 1) {
               this.sprite.drawFrameFromStart(this.frameOrder[this.frameOrder.length - 1], particle.posX + (GameCanvas.frameCounter % 2 == 0 ? 0 : 1), particle.posY, 0, 33, g);
            } else {
               this.sprite.drawFrameFromStart(this.frameOrder[particle.age], particle.posX, particle.posY, 0, 33, g);
            }
         }
      }
   }

   /**
    * Beam. facing is taken directly from owner.dir, and the emitter sits 35 px from the owner (-35
    * for facing 2). The two end pieces start one segment apart, and each piece's radius holds the
    * map edge it heads for.
    */
   private void initSpread() {
      this.pendingFire = false;
      this.frameStep = 3;
      this.frameSkip = 4;
      this.sprite = new Animation(71);
      this.spriteB = new Animation(70);
      this.facing = this.owner.dir;
      this.posX = this.owner.posX + 35;
      if (this.facing == 2) {
         this.posX = this.owner.posX - 35;
      }

      this.posY = this.owner.posY - this.owner.height / 2 + 2;
      this.targetAngle = this.sprite.frameWidth - 5;

      for (int i = 0; i < 2; i++) {
         MovingObject particle = new MovingObject();
         if (this.facing == 0) {
            particle.posX = this.posX + i * this.targetAngle;
            particle.radius = GameCanvas.worldTileMap.pixelWidth;
         } else {
            particle.posX = this.posX - this.sprite.frameWidth - i * this.targetAngle;
            particle.radius = 0;
         }

         particle.posY = this.posY - this.sprite.frameHeight / 2 - 2;
         particle.owner = this.sprite;
         this.particles.add(particle);
      }
   }

   /**
    * Until triggered, the far end piece moves halfway to its map edge every third age: with
    * pixelWidth 480 and x 100 it goes to 290, then 385. Once triggered, the effect ends.
    */
   private void updateSpread() {
      if (!this.triggered) {
         for (int i = 0; i < this.particles.size(); i++) {
            MovingObject particle;
            (particle = (MovingObject) this.particles.get(i)).advance();
            if (i != 0 && particle.age % 3 == 0) {
               particle.posX = (particle.radius + particle.posX) / 2;
            }
         }
         return;
      }

      this.onHit();
   }

   /**
    * Fills the space between the end pieces with ceil(distance / segment) segments, placing the
    * last one against the far piece; 95 px with 20 px segments gives 4 + 1 = 5.
    */
   private void drawSpread(ScaledGraphics g) {
      this.spriteB.drawFrame(this.ticks % 6 > 2 ? 2 : 1, this.posX, this.posY, 0, 3, g);

      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle;
         (particle = (MovingObject) this.particles.get(i)).owner.drawFrame(this.ticks / this.frameStep % particle.owner.frameCount, particle.posX, particle.posY, this.facing, 0, g);
      }

      MovingObject head = (MovingObject) this.particles.get(0);
      MovingObject tail = (MovingObject) this.particles.get(1);
      // fill the beam between the two end pieces
      int count = Utils.abs(head.posX - tail.posX) / this.targetAngle + (Utils.abs(head.posX - tail.posX) % this.targetAngle == 0 ? 0 : 1);

      for (int i = 0; i < count; i++) {
         int segmentX = head.posX + this.targetAngle / 2 + i * this.targetAngle;
         if (i == count - 1) {
            segmentX = tail.posX - this.targetAngle / 2;
         }

         if (this.facing == 2) {
            segmentX = head.posX - this.targetAngle - i * this.targetAngle;
            if (i == count - 1) {
               segmentX = tail.posX + this.targetAngle;
            }
         }

         this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, segmentX, tail.posY, this.facing, 0, g);
      }
   }

   /**
    * Random start tick from 1 to 20, and an end 5 to 10 ticks after it.
    */
   private void initBlast() {
      this.sprite = new Animation(121);
      this.startTick = Utils.nextInRange(1, 20);
      this.lifeTicks = Utils.nextInRange(5, 10) + this.startTick;
      this.frameStep = 3;
   }

   /**
    * At startTick: dust, a knock-up, and a hit on every owed entry. Once triggered, targetAngle
    * counts ticks and the effect ends when the count passes lifeTicks; an effect with source id -1
    * ends after tick 10 regardless.
    */
   private void updateBlast() {
      if (this.ticks == this.startTick) {
         WorldScreen.addSkillEffect(29, this.posX, this.posY, 0, this.facing);
         this.dropAll((short) -1);
         this.broadcastEffect((short) -1);
      }

      if (this.triggered) {
         this.targetAngle++;
         if (this.targetAngle > this.lifeTicks) {
            this.onHit();
         }
      }

      if (this.angle == -1 && this.ticks > 10) {
         this.onHit();
      }
   }

   private void drawBlast(ScaledGraphics g) {
      if (this.ticks < this.startTick) {
         return;
      }

      this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, g);
   }

   /**
    * A row of segments from the owner to the effect, one sprite width apart, running toward
    * smaller x when owner dir is 2; only the first starts active. For a 100 px gap and 20 px
    * sprites, count is 5.
    */
   private void initChain() {
      this.sprite = new Animation(121);
      this.lifeTicks = 40;
      this.frameStep = 2;
      int step = this.sprite.frameWidth;
      int count = Utils.abs(this.posX - this.owner.posX) / step;

      for (int i = 0; i < count; i++) {
         MovingObject particle;
         (particle = new MovingObject()).posY = this.posY;
         particle.posX = this.owner.posX + i * step;
         if (this.owner.dir == 2) {
            particle.posX = this.owner.posX - i * step;
         }

         particle.scale = 10;
         particle.active = false;
         if (i == 0) {
            particle.active = true;
         }

         this.particles.add(particle);
      }
   }

   /**
    * Segments switch on as the owner passes them, animate, add dust at age 2 and disappear after
    * age 10. The effect knocks up and hits the entries, then ends, once the owner is within 5 px
    * of posX, triggered is set and no segments remain; without an owner it does this at once.
    */
   private void updateChain() {
      if (this.owner != null) {
         for (int i = 0; i < this.particles.size(); i++) {
            MovingObject particle = (MovingObject) this.particles.get(i);
            if (this.owner.dir == 2) {
               if (particle.posX > this.owner.posX) {
                  particle.active = true;
               }
            } else if (particle.posX < this.owner.posX) {
               particle.active = true;
            }

            if (particle.active) {
               particle.advance();
               if (particle.age == 2) {
                  WorldScreen.addSkillEffect(29, particle.posX, particle.posY, 0, this.facing);
               }
            }

            if (particle.age > particle.scale) {
               this.particles.remove(particle);
            }
         }

         if (Utils.abs(this.posX - this.owner.posX) > 5 || !this.triggered || this.particles.size() > 0) {
            return;
         }
      }

      this.dropAll((short) -1);
      this.broadcastEffect((short) -1);
      this.onHit();
   }

   private void drawChain(ScaledGraphics g) {
      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle;
         if ((particle = (MovingObject) this.particles.get(i)).age > 1) {
            this.sprite.drawFrame(particle.age / this.frameStep % this.sprite.frameCount, particle.posX, particle.posY, this.facing, 33, g);
         }
      }
   }

   /**
    * Random start tick from 1 to 10, and an end 3 to 7 ticks later, counted by updateStorm once
    * triggered.
    */
   private void initStorm() {
      this.sprite = new Animation(191);
      this.spriteB = new Animation(192);
      this.startTick = Utils.nextInRange(1, 10);
      this.lifeTicks = Utils.nextInRange(3, 7) + this.startTick;
   }

   /**
    * Ends when the triggered count passes lifeTicks, or after 100 ticks in any case.
    */
   private void updateStorm() {
      if (this.triggered) {
         this.targetAngle++;
         if (this.targetAngle > this.lifeTicks) {
            this.onHit();
         }
      }

      if (this.ticks > 100) {
         this.onHit();
      }
   }

   private void drawStorm(ScaledGraphics g) {
      if (this.ticks < this.startTick) {
         return;
      }

      this.drawChain(g, this.sprite, this.posX, this.posY, this.spriteB);
   }

   /**
    * Faces toward the target (dir 0 when the effect's x is larger than the target's, otherwise 2)
    * and adds effect 151 at the owner; updateCast ends the effect after 2 ticks.
    */
   private void castSpell() {
      this.lifeTicks = 2;
      int dir;
      if (this.target != null && this.posX > this.target.posX) {
         dir = 0;
      } else {
         dir = 2;
      }

      WorldScreen.addSkillEffect(151, this.owner.posX, this.owner.posY, 0, dir);
   }

   /**
    * Before ending, adds impact 150 at the target's middle when there is a target.
    */
   private void updateCast() {
      if (this.ticks > this.lifeTicks) {
         if (this.target != null) {
            WorldScreen.addSkillEffect(150, this.target.posX, this.target.posY + this.target.offsetY - this.target.height / 2, 0, this.facing);
         }
         this.onHit();
      }
   }

   /**
    * Jets across speedX: count = ceil(speedX / frameWidth), at least 1, centred on posX; 50 px
    * with 20 px frames gives 3 jets at -20, 0 and +20. Each gets a random starting age from
    * nextInt(14) and a delay of 15 to 20.
    */
   private void initFountain() {
      this.summoned = true;
      this.sprite = new Animation(143);
      this.frameStep = 3;
      int count = this.speedX / this.sprite.frameWidth;
      if (this.speedX % this.sprite.frameWidth != 0) {
         count++;
      }

      if (count <= 0) {
         count = 1;
      }

      for (int i = 0; i < count; i++) {
         MovingObject particle;
         (particle = new MovingObject()).posX = this.posX - (count - 1) * this.sprite.frameWidth / 2 + i * this.sprite.frameWidth;
         particle.posY = this.posY + 5;
         particle.age = Utils.nextInt(14);
         particle.spawnDelay = Utils.nextInRange(15, 20);
         this.particles.add(particle);
      }
   }

   /**
    * Runs until summoned is cleared, then ends on the next tick. Each jet past its delay steps and
    * sometimes throws a spark, when nextInt(10) is below 3.
    */
   private void updateFountain() {
      if (!this.summoned) {
         this.onHit();
         return;
      }

      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle = (MovingObject) this.particles.get(i);
         particle.age++;
         if (particle.age > particle.spawnDelay) {
            particle.step();
            if (Utils.nextInt(10) < 3) {
               WorldScreen.addSkillEffect(152, particle.posX + Utils.nextNonZero(10), particle.posY - 10 + Utils.nextNonZero(10), 0, this.facingOther);
            }
         }
      }
   }

   private void drawFountain(ScaledGraphics g) {
      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle;
         if ((particle = (MovingObject) this.particles.get(i)).age > particle.spawnDelay) {
            this.sprite.drawFrame(particle.age / this.frameStep % this.sprite.frameCount, particle.posX, particle.posY, this.facing, 33, g);
         }
      }
   }

   /**
    * Repeating projectile. originX is the cast point and lastX a random point near it. The shot
    * starts at the owner's x, 90 px below the owner's top, and trailX/trailY keep that start for
    * relaunches.
    */
   private void initWhirl() {
      this.summoned = true;
      this.sprite = new Animation(113);
      this.spriteB = new Animation(73);
      this.targetAngle = 118;
      this.lifeTicks = 60;
      this.speed = Utils.nextInRange(10, 15);
      this.originX = this.posX;
      this.lastX = this.posX + Utils.nextNonZero(10);
      this.lastY = this.posY;
      this.trailX = this.posX = this.owner.posX;
      this.trailY = this.posY = this.owner.posY - this.owner.height + 90;
      this.launch(this.speed, null);
      this.frame = 0;
      this.startTick = 5;
      this.frameStep = 4;
   }

   /**
    * When within speed of the target point on both axes, the shot adds the impact held in
    * targetAngle; while summoned it relaunches, otherwise the effect ends.
    */
   private void updateWhirl() {
      this.moveToward(this.lastX, this.lastY, this.startTick, -1);
      if (Utils.abs(this.posX - this.lastX) < Utils.abs(this.speed) && Utils.abs(this.posY - this.lastY) < Utils.abs(this.speed)) {
         WorldScreen.addSkillEffect(this.targetAngle, this.lastX, this.lastY, 0, 0);
         if (!this.summoned) {
            this.onHit();
            return;
         }

         // relaunch from the start point towards a new spot near the origin
         this.ticks = 0;
         this.startTick = Utils.nextInt(5);
         this.speed = Utils.nextInRange(10, 15);
         this.posX = this.trailX;
         this.posY = this.trailY;
         this.lastX = this.originX + Utils.nextNonZero(10);
         this.launch(this.speed, null);
      }
   }

   private void drawWhirl(ScaledGraphics g) {
      this.drawAnimFrame(g, this.sprite, this.frame, this.posX, this.posY, 3, false);
   }

   /**
    * A random number of meteors from nextInRange(1, 4) start 10-40 px above the camera top and aim
    * at the cast point. Variant 0 of colorValue flies at 12-14 px per step, the others at 9-11.
    * The map shakes for 130 ticks.
    */
   private void initMeteor() {
      this.lifeTicks = 60;
      this.sprite = new Animation(196);
      int count = Utils.nextInRange(1, 4);

      for (int i = 0; i < count; i++) {
         MovingObject particle = new MovingObject();
         int offset = Utils.nextInt(10);
         particle.posX = this.posX + offset;
         particle.posY = MainScreen.worldCamera.y - Utils.nextInRange(10, 40);
         particle.colorValue = Utils.nextInRange(0, 3);
         particle.startY = Utils.nextInRange(9, 11);
         if (particle.colorValue == 0) {
            particle.startY = Utils.nextInRange(12, 14);
         }

         particle.layer = this.posX + offset;
         particle.lifetime = this.posY;
         this.aimObject(particle.startY, null, false, particle);
         particle.scale = this.lifeTicks;
         this.particles.add(particle);
      }

      GameCanvas.worldTileMap.shakeTicks = 130;
   }

   /**
    * A meteor lands when it is within 20 px of its target and its next position is walkable: y is
    * rounded to a tile, effect 133 (134 for variant 0) plays, and the meteor is removed. Otherwise
    * it advances, and bursts at its target y when closer than its speed or older than 60 ages. The
    * effect ends when no meteors remain or after tick 60.
    */
   private void updateMeteor() {
      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle = (MovingObject) this.particles.get(i);
         int falling = 1;
         if (particle != null) {
            // land on the first walkable tile near the target point
            if (Utils.abs(particle.posX - particle.layer) < 20 && Utils.abs(particle.posY - particle.lifetime) < 20 && GameCanvas.worldTileMap.isWalkable(particle.posX + particle.velX, particle.posY + particle.velY)) {
               particle.posY = (particle.posY + particle.velY) / TileMap.tileSize * TileMap.tileSize;
               particle.velY = 0;
               particle.age = particle.scale;
               falling = 0;
               int effect = 133;
               if (particle.colorValue == 0) {
                  effect = 134;
               }

               int landY = particle.posY;
               WorldScreen.addSkillEffect(effect, particle.posX, landY, 0, 0);
               this.particles.remove(particle);
               i--;
               continue;
            }

            particle.advance();
            if (Utils.abs(particle.posX - particle.layer) < Utils.abs(particle.startY) && Utils.abs(particle.posY - particle.lifetime) < Utils.abs(particle.startY) || particle.age > particle.scale) {
               int effect = 133;
               if (particle.colorValue == 0) {
                  effect = 134;
               }

               int hitY = falling != 0 ? particle.lifetime : particle.posY;
               WorldScreen.addSkillEffect(effect, particle.posX, hitY, 0, 0);
               this.particles.remove(particle);
               i--;
            }
         }
      }

      if (this.particles.size() == 0 || this.ticks > this.lifeTicks) {
         this.onHit();
      }
   }

   /**
    * The frame is colorValue plus 4 on alternate two-age blocks: ages 2-3 add 4, and ages 4-5 add
    * nothing.
    */
   private void drawMeteor(ScaledGraphics g) {
      if (this.ticks < this.lifeTicks) {
         for (int i = 0; i < this.particles.size(); i++) {
            MovingObject particle = (MovingObject) this.particles.get(i);
            this.sprite.drawFrameFromStart(particle.colorValue + (particle.age / 2 % 2 << 2), particle.posX, particle.posY, particle.frame, 3, g);
         }
         return;
      }
   }

   public static void resetHits(Creature actor, int value) {
   }

   /**
    * Bolts start 35 px ahead of the owner at its top, or at the effect's x 30 px above it when
    * there is no owner, and each targets its own slot across a row speedX wide. Each path is cut
    * into steps of about 15 px: if distance2d gives 100 for a 60 x 80 move, steps is 6, stepX 10
    * and stepY 13.
    */
   private void initBolt() {
      this.summoned = true;
      this.spriteB = new Animation(184);
      this.sprite = new Animation(215);
      this.frameStep = 3;
      int count = this.speedX / this.sprite.frameWidth;
      if (this.speedX % this.sprite.frameWidth != 0) {
         count++;
      }

      int dir = 0;
      int startX = this.posX;
      int startY = this.posY - 30;
      if (this.owner != null) {
         dir = this.owner.dir == 0 ? 1 : -1;
         startX = this.owner.posX;
         startY = this.owner.posY - this.owner.height;
      }

      for (int i = 0; i < count; i++) {
         MovingObject particle;
         (particle = new MovingObject()).posX = startX + dir * 35;
         particle.posY = startY;
         particle.layer = this.posX - this.speedX / 2 + i * this.sprite.frameWidth;
         particle.lifetime = this.posY + 5;
         particle.active = false;
         particle.startY = 15;
         int distX = particle.layer - particle.posX;
         int distY = particle.lifetime - particle.posY;
         if (particle.posX > particle.layer) {
            particle.frame = 2;
         } else {
            particle.frame = 0;
         }

         // split the straight path into steps of about stepSize pixels
         int steps;
         if ((steps = Creature.distance2d(distX, distY) / particle.startY) == 0) {
            steps = 1;
         }

         int stepX = distX / steps;
         int stepY = distY / steps;
         // A step that rounds to 0 while the axis distance is below steps becomes ±1 by the
         // distance's sign, and a step larger than the whole distance is clamped to it.
         if (stepX == 0 && distX < steps) {
            stepX = distX < 0 ? -1 : 1;
         }

         if (stepY == 0 && distY < steps) {
            stepY = distY < 0 ? -1 : 1;
         }

         if (Utils.abs(stepX) > Utils.abs(distX)) {
            stepX = distX;
         }

         if (Utils.abs(stepY) > Utils.abs(distY)) {
            stepY = distY;
         }

         particle.velX = stepX;
         particle.velY = stepY;
         this.particles.add(particle);
      }
   }

   /**
    * Bolts move to their slot, switch to the landed frame after 2 ages, and throw occasional
    * sparks. landed counts only bolts that had landed before this tick, so a bolt landing now is
    * counted next tick; the effect ends when summoned is cleared and every bolt has landed.
    */
   private void updateBolt() {
      int landed = 0;

      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle = (MovingObject) this.particles.get(i);
         particle.age++;
         if (!particle.active) {
            particle.moveTo(particle.layer, particle.lifetime);
            if (particle.posX == particle.layer && particle.posY == particle.lifetime) {
               particle.active = true;
               particle.age = 0;
               particle.colorValue = 0;
            }
         } else {
            landed++;
            if (particle.age > 2) {
               particle.colorValue = 1;
               if (Utils.nextInt(10) < 3) {
                  WorldScreen.addSkillEffect(206, particle.posX + Utils.nextNonZero(10), particle.posY - 10 + Utils.nextNonZero(10), 1, this.facingOther);
               }
            }
         }
      }

      if (!this.summoned && landed == this.particles.size()) {
         this.onHit();
      }
   }

   /**
    * Flying bolts play spriteB, and landed ones show frame colorValue: 0 at first, then 1 after 2
    * ages.
    */
   private void drawBolt(ScaledGraphics g) {
      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle;
         if (!(particle = (MovingObject) this.particles.get(i)).active) {
            this.spriteB.drawFrame(particle.age / this.frameStep % this.spriteB.frameCount, particle.posX, particle.posY, this.facing, 33, g);
         } else {
            this.sprite.drawFrame(particle.colorValue, particle.posX, particle.posY, this.facing, 33, g);
         }
      }
   }

   /**
    * Same layout as initSpread, but 90 px from the owner, 3 px lower and with different sprites;
    * updateShield moves the far end piece toward its edge in the same way.
    */
   private void initShield() {
      this.pendingFire = false;
      this.frameStep = 3;
      this.frameSkip = 4;
      this.sprite = new Animation(216);
      this.spriteB = new Animation(123);
      this.facing = this.owner.dir;
      this.posX = this.owner.posX + 90;
      if (this.facing == 2) {
         this.posX = this.owner.posX - 90;
      }

      this.posY = this.owner.posY - this.owner.height / 2 + 3;
      this.targetAngle = this.sprite.frameWidth - 5;

      for (int i = 0; i < 2; i++) {
         MovingObject particle = new MovingObject();
         if (this.facing == 0) {
            particle.posX = this.posX + i * this.targetAngle;
            particle.radius = GameCanvas.worldTileMap.pixelWidth;
         } else {
            particle.posX = this.posX - this.sprite.frameWidth - i * this.targetAngle;
            particle.radius = 0;
         }

         particle.posY = this.posY - this.sprite.frameHeight / 2 - 2;
         particle.owner = this.sprite;
         this.particles.add(particle);
      }
   }

   private void updateShield() {
      if (!this.triggered) {
         for (int i = 0; i < this.particles.size(); i++) {
            MovingObject particle;
            (particle = (MovingObject) this.particles.get(i)).advance();
            if (i != 0 && particle.age % 3 == 0) {
               particle.posX = (particle.radius + particle.posX) / 2;
            }
         }
         return;
      }

      this.onHit();
   }

   /**
    * Same segment fill as drawSpread, using this effect's sprites.
    */
   private void drawShield(ScaledGraphics g) {
      this.spriteB.drawFrame(this.ticks % 6 > 2 ? 2 : 1, this.posX, this.posY, 0, 3, g);

      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle;
         (particle = (MovingObject) this.particles.get(i)).owner.drawFrame(this.ticks / this.frameStep % particle.owner.frameCount, particle.posX, particle.posY, this.facing, 0, g);
      }

      MovingObject head = (MovingObject) this.particles.get(0);
      MovingObject tail = (MovingObject) this.particles.get(1);
      // fill the beam between the two end pieces
      int count = Utils.abs(head.posX - tail.posX) / this.targetAngle + (Utils.abs(head.posX - tail.posX) % this.targetAngle == 0 ? 0 : 1);

      for (int i = 0; i < count; i++) {
         int segmentX = head.posX + this.targetAngle / 2 + i * this.targetAngle;
         if (i == count - 1) {
            segmentX = tail.posX - this.targetAngle / 2;
         }

         if (this.facing == 2) {
            segmentX = head.posX - this.targetAngle - i * this.targetAngle;
            if (i == count - 1) {
               segmentX = tail.posX + this.targetAngle;
            }
         }

         this.sprite.drawFrame(this.ticks / this.frameStep % this.sprite.frameCount, segmentX, tail.posY, this.facing, 0, g);
      }
   }

   /**
    * Three motes with delays of 4, 10 and 19 ages, whose radius is the sideways drift per step.
    * With an owner, each mote starts within 20 px of a point 10 px ahead of the owner, at the
    * owner's y plus spawnOffsetY (-25 for type 139), and drifts 0 to 2 px toward the owner's
    * facing side.
    */
   private void initRisingParticles() {
      this.sprite = new Animation(220);
      if (this.owner != null) {
         WorldScreen.addSkillEffect(124, this.owner.posX, this.owner.posY + this.owner.offsetY - this.owner.height / 2, 0, 0);
      }

      this.lifeTicks = 50;
      this.frameStep = 3;

      for (int i = 0; i < 3; i++) {
         MovingObject particle;
         (particle = new MovingObject()).posX = this.posX;
         particle.posY = this.posY;
         particle.pulse = 0;
         particle.radius = Utils.nextInt(10) % 2 == 0 ? 1 : -1;
         if (this.owner != null) {
            this.spawnOffsetX = 10;
            if (this.owner.dir == 0) {
               particle.radius = Utils.nextInRange(0, 2);
            } else {
               particle.radius = -Utils.nextInRange(0, 2);
               this.spawnOffsetX = -10;
            }

            particle.posX = this.owner.posX + Utils.nextNonZero(20) + this.spawnOffsetX;
            particle.posY = this.owner.posY + this.spawnOffsetY;
         }

         if (i == 0) {
            particle.spawnDelay = 4;
         } else if (i == 1) {
            particle.spawnDelay = 10;
         } else {
            particle.spawnDelay = 19;
         }

         this.particles.add(particle);
      }
   }

   /**
    * After its delay, each mote rises 1 px every second age and drifts by radius on every age.
    * Effect 124 replays at tick 10, and the effect ends after tick 50.
    */
   private void updateRisingParticles() {
      if (this.ticks > this.lifeTicks) {
         this.onHit();
      }

      if (this.owner != null && this.ticks == 10) {
         WorldScreen.addSkillEffect(124, this.owner.posX, this.owner.posY + this.owner.offsetY - this.owner.height / 2, 0, 0);
      }

      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle;
         (particle = (MovingObject) this.particles.get(i)).advance();
         // drift sideways while slowly rising
         if (particle.age > particle.spawnDelay) {
            if (particle.age % 2 == 0) {
               particle.posY--;
            }

            particle.posX += particle.radius;
         }
      }
   }

   private void drawRisingParticles(ScaledGraphics g) {
      for (int i = 0; i < this.particles.size(); i++) {
         MovingObject particle;
         if ((particle = (MovingObject) this.particles.get(i)).age > particle.spawnDelay && this.sprite != null) {
            this.sprite.drawFrame(particle.age / this.frameStep % this.sprite.frameCount, particle.posX, particle.posY, particle.frame, 0, g);
         }
      }
   }

   /**
    * Releases the static tables; cinitclone must run again before showHitFeedback is next used.
    */
   public static void clears() {
      frameSizes = null;
      offsetIndex = 0;
      offsetTable = null;
   }
}

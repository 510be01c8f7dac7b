/*
 * Runs one of many numbered skill effects. The type is kept in pendingTicks and selects the branch
 * taken in the constructor, update(), paint() and destroy(). The constructor places the effect at
 * its source or at an explicit point, finds the target from mainTarget or the first listed
 * QuestEntry, and builds the sprites, particles and timers for that type; with no target or no
 * entries it runs a fallback setup that usually ends the effect at once. Each update advances tick
 * and the type's motion and applies hits through hitEntry, damageAll and damageTargets as
 * projectiles arrive, while paint draws the same state once tick has left -1. destroy() ends the
 * effect and, unless it ran the fallback setup or hit is already set, applies every pending entry,
 * so damage still lands when the animation is cut short.
 */
package game10;

import h.com.team.sttt.GameMidlet;
import game10.com.team.sttt.ScreenSize;

/**
 * Most of the state used here is inherited from Projectile: posX, posY, tick, duration, startTick,
 * speed, frame, particles, trails, target, fireTargets and the linger, started, hit and finished
 * flags. The fields below add the per-type offsets, the animation map and the timers of the
 * longer-lived effects. Many inherited fields are reused for other jobs by particular types:
 * headingFrame can be an effect id, a landing tick or a counter, and width can be a direction sign
 * or a flip value.
 */
public final class SkillEffect2 extends Projectile {

   /**
    * Rows of three values built by initTables(). Row 0 is empty and every other row holds three
    * shorts. clears() sets the table to null, and it stays null until initTables() runs again.
    */
   public static short[][] frameTable;
   /**
    * Maps an animation step to a sprite tile. initSpikes installs a 17-entry map: steps 0–3 give
    * tile 0, 4–7 tile 1, 8–11 tile 2, 12–15 tile 3 and step 16 tile 4. paintSpikes holds the last
    * tile once a spike's step runs past the end. initRise installs a separate 4-entry map.
    */
   private byte[] frameMap = new byte[10];
   /**
    * Updates per animation frame. Sprites are drawn with frame tick / frameStep2 % frameCount, so
    * a value of 3 shows each frame for three updates. Several setups also multiply it by the frame
    * count to get the effect's duration.
    */
   private int frameStep2;
   /**
    * Ground line for types 21, 70 and 72: the first walkable y found below the target. The pillar
    * starts 50 px under it, and paint clips everything below it, so the sprite seems to rise out
    * of the ground. It stays -1 if no walkable pixel is found within one screen height.
    */
   private int bodyOffset = -1;
   /**
    * Offset from the source, chosen by type and facing in the constructor. Types 46, 47 and 116
    * also add both values to the position on each update before startTick. Type 35 uses them as
    * the half-length of its sweep, and initSmoke sets offsetX10 to ±10 for its puffs.
    */
   private int offsetX10;
   private int offsetY10;
   /**
    * Cursor into hitOffsets. It is reset to 0 at the start of each playHitEffects call and wraps
    * after the fifth slot, so the first code of every entry lands 10 px left of and 15 px above
    * the victim's head line.
    */
   private static int hitIndex;
   /**
    * Five x/y offsets, taken in turn for the hit effects of one entry. The last slot is (0, 0)
    * because new int[2] is zero-filled.
    */
   private static int[][] hitOffsets;
   /**
    * Timestamp, in GameCanvas.currentTime units, used by type 119. While restarting it is pushed
    * to now + 500 on every update. After that, the effect shakes for the first 200 ms (while more
    * than 300 remain), holds until the timestamp is reached, and then ends.
    */
   private long expireTime;
   /**
    * Monster summoned by initRise and driven by updateRise and paintRise. It starts 10 px below
    * posY, climbs 2 px per update until it is level with posY, and then runs its own update.
    */
   private Character ghostSprite;
   /**
    * Set only by the setups of types 119, 127, 128 and 135. While it is true, destroy() rewinds
    * tick to 0 and clears the flag instead of ending the effect. Each of those types then winds
    * down in its own update: fire ends on the next update, rain after its current drop lands,
    * seeds once all have landed, and the rise after its timer.
    */
   private boolean restarting = false;

   static {
      // Runs once when the class is loaded, so the hit offsets exist before playHitEffects is
      // first called.
      Static.regClass(4);
      initTables();
   }

   /**
    * Fills frameTable and hitOffsets and rewinds hitIndex. It is public so the tables can be
    * restored after clears() has released them.
    */
   public static void initTables() {
      frameTable = new short[][]{new short[0], {50, 36, 5}, {22, 22, 4}, {14, 14, 4}, {29, 27, 4}, {15, 14, 4}, {26, 26, 4},
              {17, 17, 3}, {13, 13, 4}, {28, 24, 6}, {17, 17, 3}, {13, 13, 4}, {28, 24, 6}, {26, 26, 4}, {50, 36, 5},
              {26, 26, 4}, {19, 19, 6}, {13, 13, 4}, {27, 27, 6}, {19, 19, 6}, {13, 13, 4}, {26, 26, 4}, {27, 27, 6},
              {32, 32, 8}, {8, 8, 6}, {25, 25, 5}, {11, 11, 6}, {11, 11, 6}, {27, 27, 5}, {27, 27, 5}, {22, 22, 5},
              {26, 26, 4}, {25, 25, 5}, {32, 32, 10}, {32, 32, 3}, {32, 32, 8}, {30, 30, 3}, {38, 49, 2}, {36, 39, 2},
              {64, 11, 4}, {45, 45, 3}, {27, 55, 2}, {10, 10, 4}, {24, 22, 5}, {32, 42, 3}, {34, 34, 4}, {17, 17, 3},
              {17, 17, 3}, {17, 17, 1}, {8, 8, 6}, {16, 16, 5}, {15, 15, 4}, {12, 12, 8}, {20, 77, 1}, {25, 14, 2},
              {42, 30, 5}, {45, 45, 6}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8},
              {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {9, 9, 8}, {11, 14, 8}, {9, 11, 8}, {20, 20, 3}, {32, 23, 2},
              {12, 12, 3}, {16, 16, 4}, {31, 28, 4}, {40, 30, 6}, {32, 29, 6}, {16, 20, 6}, {36, 28, 5}, {58, 15, 1},
              {74, 18, 1}, {23, 15, 1}, {76, 15, 1}, {87, 18, 1}, {25, 25, 5}, {19, 19, 6}, {19, 19, 6}, {19, 19, 6},
              {19, 19, 6}, {16, 16, 4}, {16, 16, 4}, {17, 23, 4}, {17, 23, 4}, {19, 16, 4}, {19, 16, 4}, {23, 35, 3},
              {34, 17, 2}, {25, 24, 2}, {36, 24, 3}, {18, 28, 3}, {24, 38, 6}, {7, 7, 2}, {7, 7, 4}, {7, 7, 4},
              {32, 28, 4}, {13, 13, 4}, {16, 32, 5}, {16, 32, 4}, {16, 32, 4}, {32, 32, 2}, {32, 32, 4}, {32, 32, 5},
              {32, 32, 2}, {32, 32, 2}, {13, 13, 4}, {26, 21, 3}, {34, 28, 4}, {17, 17, 3}, {23, 37, 4}, {22, 26, 5},
              {22, 19, 4}, {40, 40, 4}, {42, 51, 5}, {13, 13, 4}, {8, 7, 6}, {8, 7, 6}, {8, 7, 6}, {24, 31, 9},
              {22, 16, 6}, {23, 35, 6}, {12, 27, 4}, {27, 27, 3}, {33, 33, 2}, {42, 30, 5}, {13, 13, 4}, {13, 13, 4},
              {13, 13, 4}, {13, 13, 4}, {22, 22, 9}, {22, 22, 9}, {27, 27, 4}, {18, 15, 3}, {18, 15, 3}, {15, 32, 4},
              {14, 14, 4}, {34, 34, 4}, {29, 29, 8}, {34, 34, 4}, {17, 17, 6}, {45, 32, 5}, {45, 45, 4}, {52, 33, 7},
              {46, 54, 4}, {14, 26, 4}, {16, 26, 4}, {21, 21, 4}, {24, 10, 2}, {3, 16, 5}, {3, 15, 3}, {12, 16, 4},
              {26, 30, 1}, {4, 18, 2}, {24, 15, 4}, {30, 25, 3}, {21, 16, 4}, {26, 13, 4}, {26, 15, 4}, {20, 10, 4},
              {25, 16, 4}, {10, 30, 1}, {4, 6, 2}, {20, 25, 4}, {20, 25, 4}, {40, 40, 4}, {40, 40, 4}, {40, 40, 4},
              {35, 35, 2}, {35, 35, 2}, {25, 25, 2}, {25, 25, 2}, {13, 16, 6}, {9, 9, 5}, {9, 9, 5}, {9, 9, 5},
              {16, 16, 2}, {20, 19, 2}, {8, 8, 6}, {26, 19, 6}, {20, 20, 4}, {20, 20, 2}, {12, 12, 5}, {20, 77, 1},
              {19, 12, 2}, {25, 25, 2}, {12, 12, 2}, {16, 12, 5}, {21, 34, 8}, {65, 19, 1}, {11, 11, 4}, {11, 15, 3},
              {17, 5, 2}, {106, 30, 1}, {77, 28, 1}, {38, 24, 1}, {71, 28, 1}, {24, 10, 2}, {12, 27, 4}, {19, 19, 6},
              {19, 19, 6}, {12, 12, 6}, {19, 18, 2}, {25, 28, 1}, {4, 4, 3}, {50, 50, 3}, {4, 4, 3}, {25, 15, 2},
              {54, 16, 2}, {29, 22, 3}, {11, 11, 4}, {22, 22, 4}, {7, 9, 3}};
      hitIndex = 0;
      hitOffsets = new int[][]{{-10, -15}, {10, -5}, {-10, -5}, {10, -10}, new int[2]};
   }

   public SkillEffect2(int lastSeenIndex, int type, int range, Character owner, Character mainTarget, ObjectList targets, int x, int y, int size) {
      // The effect starts live and allowed to change HP. linger and restarting start false and are
      // raised only by the setups of particular types.
      this.finished = false;
      this.linger = false;
      this.updateHp = true;
      this.restarting = false;

      try {
         this.lastSeenIndex = lastSeenIndex;
         Character source = owner;
         // type is stored in pendingTicks, and every switch in this class branches on that field.
         this.pendingTicks = type;
         this.owner = owner;
         this.fireTargets = targets;
         // With no owner and lastSeenIndex -1, nothing else is set up, so the effect has no
         // position, target or sprites.
         if (this.lastSeenIndex != -1 || this.owner != null) {
            // Offsets are chosen only when there is a source. For most types, facing 0 gives the
            // positive x offset; type 111 is mirrored. Types not listed keep offsets of 0.
            if (source != null) {
               byte facing = (byte) source.facing;
               switch (this.pendingTicks) {
               case 0:
               case 2:
               case 62:
               case 63:
               case 83:
               case 84:
                  offsetX10 = 0;
                  offsetY10 = 0;
                  break;
               case 1:
               case 7:
               case 52:
               case 53:
               case 54:
               case 55:
                  if (facing == 0) {
                     offsetX10 = 7;
                     offsetY10 = -7;
                     break;
                  }
                  offsetX10 = -8;
                  offsetY10 = -7;
                  break;
               case 3:
               case 14:
               case 73:
               case 74:
               case 75:
               case 76:
                  if (facing == 0) {
                     offsetX10 = 5;
                  } else {
                     offsetX10 = -5;
                  }
                  offsetY10 = -7;
                  break;
               case 4:
                  if (facing == 0) {
                     offsetX10 = 10;
                     offsetY10 = -10;
                     break;
                  }
                  offsetX10 = -15;
                  offsetY10 = -10;
                  break;
               case 5:
                  if (facing == 0) {
                     offsetX10 = 16;
                     offsetY10 = -7;
                     break;
                  }
                  offsetX10 = -17;
                  offsetY10 = -7;
                  break;
               case 6:
                  if (facing == 0) {
                     offsetX10 = 20;
                     offsetY10 = -7;
                     break;
                  }
                  offsetX10 = -20;
                  offsetY10 = -7;
                  break;
               case 8:
               case 56:
               case 57:
                  if (facing == 0) {
                     offsetX10 = 8;
                     offsetY10 = -8;
                     break;
                  }
                  offsetX10 = -9;
                  offsetY10 = -8;
                  break;
               case 9:
               case 58:
               case 59:
                  offsetX10 = 0;
                  offsetY10 = -7;
                  break;
               case 10:
               case 60:
               case 61:
                  if (facing == 0) {
                     offsetX10 = 8;
                     offsetY10 = -6;
                     break;
                  }
                  offsetX10 = -9;
                  offsetY10 = -6;
                  break;
               case 11:
               case 85:
               case 86:
                  if (facing == 0) {
                     offsetX10 = 20;
                     offsetY10 = -10;
                     break;
                  }
                  offsetX10 = -20;
                  offsetY10 = -10;
                  break;
               case 12:
               case 89:
               case 90:
                  offsetX10 = 0;
                  offsetY10 = 4;
                  break;
               case 18:
               case 64:
               case 65:
                  // Only the vertical offset is set; offsetX10 keeps its field default of 0.
                  offsetY10 = -6;
                  break;
               case 19:
               case 66:
               case 67:
                  if (facing == 0) {
                     offsetX10 = 9;
                  } else {
                     offsetX10 = -9;
                  }
                  offsetY10 = -10;
                  break;
               case 24:
               case 25:
               case 26:
               case 27:
               case 101:
               case 102:
               case 103:
               case 104:
                  if (facing == 0) {
                     offsetX10 = 5;
                     offsetY10 = -5;
                     break;
                  }
                  offsetX10 = -5;
                  offsetY10 = -5;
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
                  if (facing == 0) {
                     offsetX10 = 10;
                     offsetY10 = 5;
                     break;
                  }
                  offsetX10 = -10;
                  offsetY10 = 5;
                  break;
               case 34:
                  if (facing == 0) {
                     offsetX10 = 25;
                     offsetY10 = -30;
                     break;
                  }
                  offsetX10 = -25;
                  offsetY10 = -30;
                  break;
               case 35:
                  if (facing == 0) {
                     offsetX10 = 40;
                     offsetY10 = -20;
                     break;
                  }
                  offsetX10 = -40;
                  offsetY10 = -20;
                  break;
               case 46:
               case 47:
               case 116:
                  if (facing == 0) {
                     offsetX10 = 7;
                     offsetY10 = -7;
                     break;
                  }
                  offsetX10 = -7;
                  offsetY10 = -7;
                  break;
               case 50:
               case 118:
               case 136:
               case 137:
                  if (facing == 0) {
                     offsetX10 = 10;
                     offsetY10 = -5;
                     break;
                  }
                  offsetX10 = -10;
                  offsetY10 = -5;
                  break;
               case 87:
               case 88:
               case 93:
                  if (facing == 0) {
                     offsetX10 = 9;
                  } else {
                     offsetX10 = -9;
                  }
                  offsetY10 = -5;
                  break;
               case 111:
                  if (facing == 0) {
                     offsetX10 = -15;
                     offsetY10 = -15;
                     break;
                  }
                  offsetX10 = 15;
                  offsetY10 = -15;
                  break;
               case 115:
                  if (facing == 0) {
                     offsetX10 = 20;
                     offsetY10 = -5;
                     break;
                  }
                  offsetX10 = -20;
                  offsetY10 = -5;
                  break;
               case 139:
                  offsetY10 = -25;
                  break;
               default:
                  break;
               }
            }

            // tick starts at -1, so paint draws nothing until the first update raises it to 0.
            // destroy sets it back to -1 for the same reason.
            this.tick = -1;
            this.frameStep2 = 1;
            // renderMode 1 is set only by types 100 and 119.
            this.renderMode = 0;
            // range is kept in cooldown. Types 8, 18, 19, 56, 57, 64, 65, 66, 67 and 1001 use it
            // as their reach, and they take a value from the owner's active skill when it is 0 or
            // less.
            this.cooldown = range;
            // When x is nonzero, a hidden anchor character at (x, y) becomes the source for the
            // rest of the setup. Because the anchor is never the main player, hit ends up false
            // below.
            if (x != 0) {
               this.anchor = new Character();
               this.anchor.x = x;
               this.anchor.y = y;
               source = this.anchor;
               this.anchor.visible = false;
            }

            // x and y are tested separately. x == 0 takes the source's x, and y == 0 takes the
            // source's y plus its drawOffsetY; each then adds the type offset. Example: a source
            // at y 200 with drawOffsetY -4 and type 1 gives posY 200 - 4 - 7 = 189.
            if (x == 0) {
               this.posX = source.x + this.offsetX10;
            } else {
               this.posX = x + this.offsetX10;
            }

            if (y == 0) {
               this.posY = source.y + source.drawOffsetY + this.offsetY10;
            } else {
               this.posY = y + this.offsetY10;
            }

            // A negative size is treated as 0. spareA is read as a width by initSpikes, initFire
            // and initSeeds.
            if (size <= 0) {
               this.spareA = 0;
            } else {
               this.spareA = size;
            }

            // startTick 0 means no wind-up unless the type sets one. wobble 1 means each hit
            // applies the full damage; types 15, 34, 66, 77, 78, 111, 112, 121 and 133 raise it,
            // and applyEntry then splits the damage across hits.
            this.startTick = 0;
            this.wobble = 1;
            // When hit is true, destroy skips applying the entries. It starts true only for the
            // main player's own effect in modeA.
            if (source != null) {
               if (source == GameScreen.mainPlayer) {
                  if (GameCanvas.mode == GameCanvas.modeA) {
                     this.hit = true;
                  } else {
                     this.hit = false;
                  }
               } else {
                  this.hit = false;
               }
            }

            // Without mainTarget, the target is the character of the first listed entry, if it can
            // be found. Later entries are looked up but are never chosen.
            if (mainTarget == null) {
               if (this.fireTargets != null && this.fireTargets.size() != 0) {
                  for (int i = 0; i < this.fireTargets.size(); i++) {
                     QuestEntry entry = (QuestEntry) this.fireTargets.get(i);
                     Character found;
                     if ((found = Character.findCharacter(entry.charId, entry.charType)) != null && i == 0) {
                        this.target = found;
                     }
                  }
               }
            } else {
               this.target = mainTarget;
            }

            // leftFrame is 2 when the source faces 0, or, for explicit positions, when the effect
            // is left of or level with its target; otherwise it is 0. An explicit position with no
            // target falls back to the source's facing.
            if (x == 0) {
               if (source != null) {
                  this.leftFrame = source.facing == 0 ? 2 : 0;
               }
            } else if (this.target != null) {
               this.leftFrame = this.posX <= this.target.x ? 2 : 0;
            } else if (source != null) {
               this.leftFrame = source.facing == 0 ? 2 : 0;
            }

            // rightFrame is always the other of the two values, so the pair works as a mirrored
            // draw flag.
            this.rightFrame = this.leftFrame == 0 ? 2 : 0;
            // The full per-type setup runs only when there is a target and at least one entry.
            // Setting started to false is what lets destroy apply damage later.
            if (this.target != null && this.fireTargets != null && this.fireTargets.size() != 0) {
               this.started = false;
               switch (this.pendingTicks) {
               case 0:
               case 2:
               case 62:
               case 63:
               case 83:
               case 84:
                  // Instant hit. The impact shows on the target's middle right away, and the
                  // effect lives only until tick passes 6, when destroy applies the damage.
                  duration = 6;
                  GameScreen.spawnEffect(150, target.x, target.y - target.height / 2 + target.drawOffsetY, 0, leftFrame);
                  break;
               case 1:
               case 52:
               case 53:
                  // Types 1, 52 and 53 fly at speed 15 after a 4-tick wind-up. Type 53 uses impact
                  // effect 23 and sprite 10; the other two use 150 and sprite 7.
                  if (pendingTicks == 53) {
                     hitEffectId = 23;
                     mainSprite = new AnimFrame(10);
                  } else {
                     hitEffectId = 150;
                     mainSprite = new AnimFrame(7);
                  }
                  launchAt(15, target);
                  startTick = 4;
                  break;
               case 3:
               case 73:
               case 74:
                  // Flies for up to 60 updates at speed 30. setDirection sets the heading and
                  // frameForAngle turns it into a sprite frame.
                  duration = 60;
                  mainSprite = new AnimFrame(19);
                  shadowSprite = new AnimFrame(20);
                  speed = 30;
                  setDirection(false, owner);
                  frame = frameForAngle(angle);
                  break;
               case 4: {
                  // The value from owner.getPoint(2, 3) is drawn through SpriteBank in paint, and
                  // -1 skips that draw. The projectile flies to the first listed entry's
                  // character, which also replaces target.
                  hold = this.owner.getPoint(2, 3);
                  shadowSprite = new AnimFrame(4);
                  QuestEntry entry = (QuestEntry) fireTargets.get(0);
                  Character first = Character.findCharacter(entry.charId, entry.charType);
                  launchAt(15, first);
                  target = first;
                  spinStep = 2;
                  spinPhase = 0;
                  break;
               }
               case 5:
                  mainSprite = new AnimFrame(16);
                  shadowSprite = new AnimFrame(17);
                  launchAt(15, target);
                  startTick = 8;
                  break;
               case 6: {
                  lastTargetX = target.x;
                  lastTargetY = target.y;
                  // Builds a straight line from the effect to the target's spot and keeps it for
                  // 10 updates, with effect 3 at its end. The end point is the start plus the
                  // direction's cos and sin scaled by the distance and divided by 1000.
                  int direction = MathUtil.angleDeg(lastTargetX - posX, lastTargetY - posY);
                  int distance = MathUtil.abs(Character.distanceBetween(posX, posY, lastTargetX, lastTargetY));
                  stepX = posX + MathUtil.cos(direction) * distance / 1000;
                  stepY = posY + MathUtil.sin(direction) * distance / 1000;
                  duration = 10;
                  buildLine(posX, posY, stepX, stepY, true, 40);
                  GameScreen.spawnEffect(3, stepX, stepY, 0, leftFrame);
                  break;
               }
               case 7:
               case 54:
               case 55:
                  // fireIndex counts entries already fired at. fireNext aims the shot at the next
                  // entry, and update calls it again after each arrival until every entry has been
                  // visited. Type 55 uses impact effect 23 and sprite 10; 7 and 54 use effect 21
                  // and sprite 47.
                  fireIndex = 0;
                  if (pendingTicks == 55) {
                     hitEffectId = 23;
                     mainSprite = new AnimFrame(10);
                  } else {
                     hitEffectId = 21;
                     mainSprite = new AnimFrame(47);
                  }
                  fireNext(15);
                  startTick = 7;
                  break;
               case 8:
               case 56:
               case 57:
                  if (pendingTicks == 56) {
                     mainSprite = new AnimFrame(141);
                  } else if (pendingTicks == 57) {
                     mainSprite = new AnimFrame(142);
                  } else {
                     mainSprite = new AnimFrame(10);
                  }
                  // A reach of 0 or less is replaced by a value from the owner's active skill,
                  // using column 2 of skillIdTable. Types 19, 66 and 67 use column 1.
                  if (cooldown <= 0) {
                     cooldown = Skill.findSkillByGroup(Skill.skillIdTable[this.owner.skillIndex][2], Skill.activeSkills).updateHeight();
                  }
                  if (target != null) {
                     // The end point is a fixed reach, not the target itself. lastTargetY moves
                     // from posY toward the target's aim line by |cooldown × cosOf(angle) / 1000|,
                     // and lastTargetX lies cooldown px along the facing. damageAll in update hits
                     // every pending entry while the shot flies.
                     int aimY = target.y + target.drawOffsetY + offsetY10;
                     int aimAngle = MathUtil.normalizeAngle(MathUtil.angleDeg(target.x - posX, aimY - target.height / 2 - posY) % 360);
                     int rise = MathUtil.abs(cooldown * MathUtil.cosOf(aimAngle) / 1000);
                     if (target != null) {
                        if (posY > aimY) {
                           lastTargetY = posY - rise;
                        } else if (posY < aimY) {
                           lastTargetY = posY + rise;
                        } else {
                           lastTargetY = posY;
                        }
                     }
                     lastTargetX = posX + (rightFrame == 2 ? -cooldown : cooldown);
                  }
                  // launchAt gets no character here; lastTargetX and lastTargetY were set by hand
                  // just above.
                  launchAt(15, null);
                  startTick = 7;
                  break;
               case 9:
               case 58:
               case 59:
                  startTick = 5;
                  break;
               case 10:
               case 60:
               case 61:
                  mainSprite = new AnimFrame(46);
                  launchAt(15, target);
                  GameScreen.spawnEffectOnEntity(27, 0, posX, posY, target, 0, leftFrame, 0);
                  startTick = 16;
                  break;
               case 11:
               case 85:
               case 86:
                  // Ground-type terrain puts the wave at the owner's height; other terrain puts it
                  // at the target's height.
                  if (!MainScreen.isGroundType(target.terrainKind)) {
                     posY = target.y + offsetY10;
                  } else {
                     posY = this.owner.y + offsetY10;
                  }
                  mainSprite = new AnimFrame(43);
                  // width is reused as a direction sign: 1 when leftFrame is 2, otherwise -1. The
                  // three points therefore sit 0, 10 and 20 px apart in that direction.
                  width = leftFrame == 2 ? 1 : -1;
                  for (int i = 0; i < 3; i++) {
                     EffectPoint point = new EffectPoint();
                     point.posX = posX + i * 10 * width;
                     point.posY = posY;
                     // layer is two updates per sprite frame. Each point plays its animation once
                     // at fireIndex / 2 and stops being drawn when fireIndex reaches layer.
                     point.layer = 2 * mainSprite.frameCount;
                     particles.add(point);
                  }
                  // Addition binds tighter than the shift: with 3 points, (3 + 1) << 1 = 8, and 8
                  // + 5 gives a duration of 13.
                  duration = (particles.size() + 1 << 1) + 5;
                  break;
               case 12:
               case 89:
               case 90:
                  duration = 10;
                  break;
               case 13:
               case 91:
               case 92:
                  // headingFrame starts equal to duration. update later overwrites it with the
                  // landing tick and times the aftermath from there.
                  duration = 30;
                  headingFrame = duration;
                  startTick = 10;
                  mainSprite = new AnimFrame(38);
                  posX = target.x;
                  // The drop starts 35 px below the top of the camera view, directly above the
                  // target.
                  posY = Camera.view.y + 35;
                  lastTargetX = target.x;
                  // Scans downward one tile at a time for the first walkable spot and snaps it to
                  // the tile grid. With a tile size of 16, a hit at y 100 becomes 96. If nothing
                  // is walkable within a screen height, lastTargetY keeps its previous value.
                  for (int i = 0; i < ScreenSize.height; i += TileMap.tileSize) {
                     if (GameCanvas.tileMap.isWalkable(target.x, target.y + i)) {
                        lastTargetY = (target.y + i) / TileMap.tileSize * TileMap.tileSize;
                        break;
                     }
                  }
                  moveTo(7, lastTargetX, lastTargetY);
                  break;
               case 14:
               case 75:
               case 76: {
                  // Types 14 and 76 throw two particles and type 75 throws three.
                  int count = 2;
                  if (pendingTicks == 75) {
                     count = 3;
                  }
                  shadowSprite = new AnimFrame(20);
                  mainSprite = new AnimFrame(19);
                  extraSprite = new AnimFrame(207);
                  new AnimFrame(208);
                  for (int i = 0; i < count; i++) {
                     EffectPoint point = new EffectPoint();
                     // Each particle starts at a random offset from the effect. layer 60 is the
                     // number of updates it steers before it is removed and its target hit.
                     point.posX = posX + MathUtil.randomBelow(15);
                     point.posY = posY + MathUtil.randomBelow(15);
                     point.originY = 30;
                     point.layer = 60;
                     Projectile.aimParticle(true, 0, point);
                     point.radius = frameForAngle(point.weight);
                     // Targets are taken round-robin, so with three particles and two entries the
                     // third goes back to the first entry.
                     point.target = QuestEntry.targetAt(fireTargets, i % fireTargets.size());
                     point.sprite = new AnimFrame(19);
                     // Type 76 gives the first particle sprite 207 and the rest sprite 208; the
                     // other types keep sprite 19.
                     if (pendingTicks == 76) {
                        if (i == 0) {
                           point.sprite = new AnimFrame(207);
                        } else {
                           point.sprite = new AnimFrame(208);
                        }
                     }
                     particles.add(point);
                  }
                  break;
               }
               case 15:
               case 77:
               case 78:
                  mainSprite = new AnimFrame(45);
                  if (pendingTicks == 77) {
                     mainSprite = new AnimFrame(147);
                  }
                  shadowSprite = new AnimFrame(39);
                  // duration 100 is only an upper bound, because update rewinds tick to duration -
                  // 10 once every listed target has been hit. headingFrame is the index of the
                  // entry being hit, fired counts hits on it, and wobble 3 splits each entry's
                  // damage into three parts.
                  duration = 100;
                  startTick = 7;
                  headingFrame = 0;
                  fired = 0;
                  wobble = 3;
                  // The beam source sits above the target and is raised further so it clears the
                  // tallest listed victim. posY ends as the smallest y + drawOffsetY - height -
                  // frameHeight over all victims.
                  posX = target.x;
                  posY = target.y + target.drawOffsetY - target.height - mainSprite.frameHeight;
                  for (int i = 0; i < fireTargets.size(); i++) {
                     QuestEntry entry = (QuestEntry) fireTargets.get(i);
                     Character victim = Character.findCharacter(entry.charId, entry.charType);
                     int top = victim.y + victim.drawOffsetY - victim.height - mainSprite.frameHeight;
                     if (posY > top) {
                        posY = top;
                     }
                  }
                  GameScreen.spawnEffect(40, posX, posY, 0, leftFrame);
                  GameScreen.spawnEffect(128, target.x, target.y + target.drawOffsetY, 0, leftFrame);
                  // linger true lets update start hitting entries after startTick; update clears
                  // it when the last entry is finished.
                  linger = true;
                  break;
               case 16:
               case 79:
               case 80:
                  duration = 5;
                  break;
               case 17:
               case 81:
               case 82:
                  mainSprite = new AnimFrame(53);
                  shadowSprite = new AnimFrame(54);
                  startTick = 18;
                  // The effect lasts a random 15–20 updates after its 18-tick wind-up.
                  duration = MathUtil.randomBetween(15, 20) + startTick;
                  break;
               case 18:
               case 64:
               case 65:
                  mainSprite = new AnimFrame(40);
                  // Like types 8, 56 and 57, the reach comes from the owner's skill when range is
                  // 0 or less.
                  if (cooldown <= 0) {
                     cooldown = Skill.findSkillByGroup(Skill.skillIdTable[this.owner.skillIndex][2], Skill.activeSkills).updateHeight();
                  }
                  if (target != null) {
                     int aimY = target.y + target.drawOffsetY + offsetY10;
                     int aimAngle = MathUtil.normalizeAngle(MathUtil.angleDeg(target.x - posX, aimY - target.height / 2 - posY) % 360);
                     int rise = MathUtil.abs(cooldown * MathUtil.cosOf(aimAngle) / 1000);
                     if (target != null) {
                        if (posY > aimY) {
                           lastTargetY = posY - rise;
                        } else if (posY < aimY) {
                           lastTargetY = posY + rise;
                        } else {
                           lastTargetY = posY;
                        }
                     }
                     // The aim point is raised by half the target's height and placed cooldown px
                     // beyond the target's x, so the dash passes through the target instead of
                     // stopping on it.
                     lastTargetY -= target.height / 2;
                     lastTargetX = target.x + (rightFrame == 2 ? -cooldown : cooldown);
                  }
                  launchAt(15, null);
                  startTick = 2;
                  if (leftFrame == 0) {
                     stepX = target.x - target.width;
                  } else {
                     stepX = target.x + target.width + 5;
                  }
                  stepX = target.x;
                  // stepY is the target's foot line, or groundY - 2 for kind 1. The owner is
                  // hidden and moved to the target's x on that line. update reveals the owner when
                  // the dash touches the target or arrives, and destroy also reveals it for 18, 64
                  // and 65 if it is still hidden.
                  stepY = target.y + target.drawOffsetY - 2;
                  if (target.kind == 1) {
                     stepY = target.groundY - 2;
                  }
                  if (GameCanvas.tileMap.isWalkable(stepX, stepY)) {
                     stepX = target.x;
                  }
                  this.owner.visible = false;
                  GameScreen.spawnEffect(62, posX, posY - 6, 0, leftFrame);
                  this.owner.x = stepX;
                  this.owner.y = stepY;
                  break;
               case 19:
               case 67:
                  duration = 30;
                  mainSprite = new AnimFrame(145);
                  if (cooldown <= 0) {
                     cooldown = Skill.findSkillByGroup(Skill.skillIdTable[this.owner.skillIndex][1], Skill.activeSkills).updateHeight();
                  }
                  // Three bolts share the same start and the same horizontal end, cooldown px
                  // ahead. lifetime staggers their start by 0, 5 and 11 updates, and velY of -1 or
                  // 1 makes the second and third drift up or down. priority holds each bolt's
                  // animation frame.
                  for (int i = 0; i < 3; i++) {
                     EffectPoint point = new EffectPoint();
                     point.posX = posX;
                     point.posY = posY;
                     point.width = point.posX + (rightFrame == 0 ? cooldown : -cooldown);
                     point.height = point.posY;
                     point.speed = 15;
                     launchParticle(point.speed, null, true, point);
                     if (i == 1) {
                        point.lifetime = 5;
                        point.velY = -1;
                     } else if (i == 2) {
                        point.lifetime = 11;
                        point.velY = 1;
                     } else {
                        point.lifetime = 0;
                     }
                     point.offsetY = rightFrame;
                     point.shadowFlag = true;
                     point.dead = true;
                     point.priority = 0;
                     particles.add(point);
                  }
                  break;
               case 20:
               case 68:
               case 69:
                  startTick = 5;
                  break;
               case 21:
               case 70:
               case 72:
                  mainSprite = new AnimFrame(41);
                  duration = 40;
                  startTick = 5;
                  posX = target.x;
                  // Scans down one pixel at a time from the target for the first walkable y, which
                  // becomes the ground line bodyOffset. The pillar starts 50 px below that line
                  // and rises until it reaches lastTargetY near the target's head.
                  for (int i = 0; i < ScreenSize.height; i++) {
                     if (GameCanvas.tileMap.isWalkable(target.x, target.y + i)) {
                        bodyOffset = target.y + i;
                        break;
                     }
                  }
                  posY = bodyOffset + 50;
                  lastTargetY = target.y + target.drawOffsetY - target.height + mainSprite.frameHeight - 20;
                  // The rise speed grows by 2 each update from this start, so the pillar moves 7,
                  // 9, 11… px per update.
                  speed = 5;
                  linger = true;
                  break;
               case 22:
                  duration = 21;
                  // Shows effect 99 at the owner and then lives for 21 updates.
                  GameScreen.spawnEffect(99, this.owner.x, this.owner.y, 0, leftFrame);
                  break;
               case 23:
                  mainSprite = new AnimFrame(72);
                  shadowSprite = new AnimFrame(73);
                  duration = 70;
                  startTick = 10;
                  break;
               case 24:
               case 25:
               case 26:
               case 27:
                  duration = 60;
                  // Each of types 24–27 has its own sprite, and type 24 also shows effect 113 at
                  // launch; all four fly at speed 30 for up to 60 updates.
                  if (pendingTicks == 24) {
                     mainSprite = new AnimFrame(85);
                     GameScreen.spawnEffect(113, posX, posY, 0, leftFrame);
                  } else if (pendingTicks == 25) {
                     mainSprite = new AnimFrame(86);
                  } else if (pendingTicks == 26) {
                     mainSprite = new AnimFrame(87);
                  } else if (pendingTicks == 27) {
                     mainSprite = new AnimFrame(88);
                  }
                  speed = 30;
                  setDirection(false, this.owner);
                  frame = frameForAngle(angle);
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
                  // Each type in this group picks its own sprite; the rest of the setup is shared.
                  if (pendingTicks == 117) {
                     mainSprite = new AnimFrame(112);
                  } else if (pendingTicks == 28) {
                     mainSprite = new AnimFrame(89);
                  } else if (pendingTicks == 29) {
                     mainSprite = new AnimFrame(90);
                  } else if (pendingTicks == 30) {
                     mainSprite = new AnimFrame(91);
                  } else if (pendingTicks == 31) {
                     mainSprite = new AnimFrame(92);
                  } else if (pendingTicks == 32) {
                     mainSprite = new AnimFrame(93);
                  } else if (pendingTicks == 37) {
                     mainSprite = new AnimFrame(97);
                  } else if (pendingTicks == 39) {
                     mainSprite = new AnimFrame(99);
                  } else if (pendingTicks == 45) {
                     mainSprite = new AnimFrame(94);
                  } else if (pendingTicks == 44) {
                     mainSprite = new AnimFrame(104);
                  } else if (pendingTicks == 48) {
                     mainSprite = new AnimFrame(109);
                  } else if (pendingTicks == 49) {
                     mainSprite = new AnimFrame(115);
                  } else if (pendingTicks == 113) {
                     mainSprite = new AnimFrame(118);
                  } else if (pendingTicks == 114) {
                     mainSprite = new AnimFrame(119);
                  }
                  // The effect plays its animation once at three updates per frame. A 6-frame
                  // sprite gives duration 18, and startTick is set to the same value.
                  frameStep2 = 3;
                  duration = mainSprite.frameCount * frameStep2;
                  headingFrame = 150;
                  startTick = duration;
                  break;
               case 33:
                  duration = 15;
                  mainSprite = new AnimFrame(93);
                  shadowSprite = new AnimFrame(93);
                  // width is a direction sign for the two extra flashes, placed 10 px ahead at 10
                  // px and 3 px above the centre.
                  width = rightFrame == 2 ? 1 : -1;
                  for (int i = 0; i < 2; i++) {
                     EffectPoint point = new EffectPoint();
                     if (i == 0) {
                        point.posX = posX + 10 * width;
                        point.posY = posY - 10;
                     } else {
                        point.posX = posX + 10 * width;
                        point.posY = posY - 3;
                     }
                     point.layer = 2 * mainSprite.frameCount;
                     particles.add(point);
                  }
                  break;
               case 34:
                  wobble = 3;
                  lastTargetX = target.x;
                  lastTargetY = target.y;
                  mainSprite = new AnimFrame(102);
                  // buildPath fills pathTable and pathYTable between the effect and the target.
                  // Each particle starts at the last path point, on a ring laid out by layoutRing,
                  // at slots 0, 4 and 7 so they are spread around it.
                  buildPath(posX, posY, lastTargetX, lastTargetY);
                  width = rightFrame == 2 ? -1 : 1;
                  for (int i = 0; i < 3; i++) {
                     EffectPoint point = new EffectPoint();
                     point.fireIndex = i;
                     point.anchorIndex = pathTable.length - 1;
                     layoutRing(20, pathTable[point.anchorIndex], pathYTable[point.anchorIndex], 3, 0);
                     if (i == 1) {
                        point.phase = 4;
                     } else if (i == 2) {
                        point.phase = 7;
                     } else {
                        point.phase = 0;
                     }
                     point.posX = ringXs[point.phase];
                     point.posY = ringYs[point.phase];
                     point.layer = speed * 3;
                     particles.add(point);
                  }
                  break;
               case 35:
                  // Type 35 sweeps between two points mirrored around posX and posY at ±offset,
                  // which starts the ground shake in updateQuake.
                  setPosition(posX + offsetX10, posY + offsetY10, posX - offsetX10, posY - offsetY10);
                  break;
               case 36:
               case 38:
                  if (pendingTicks == 36) {
                     mainSprite = new AnimFrame(96);
                  } else if (pendingTicks == 38) {
                     mainSprite = new AnimFrame(98);
                  }
                  // The animation runs at 2 updates per frame for four times the frame count. A
                  // 5-frame sprite gives duration 20.
                  frameStep2 = 2;
                  duration = mainSprite.frameCount << 2;
                  break;
               case 40:
               case 41:
               case 42:
               case 43: {
                  if (pendingTicks == 40) {
                     mainSprite = new AnimFrame(124);
                  } else if (pendingTicks == 42) {
                     mainSprite = new AnimFrame(49);
                  } else if (pendingTicks == 41) {
                     mainSprite = new AnimFrame(125);
                  } else if (pendingTicks == 43) {
                     mainSprite = new AnimFrame(126);
                  }
                  // startTick is the sprite's frame count. In update, points whose step has
                  // reached startTick - 2 get their velocity recomputed from the current speed.
                  duration = 30;
                  startTick = mainSprite.frameCount;
                  speed = 5;
                  int heading = 0;
                  for (int i = 0; i < 5; i++) {
                     // Positions are kept in thousandths of a pixel and paint divides them by
                     // 1000. The five headings are 0, 45, 90, 135 and 180 degrees, and the sine
                     // term is negated for y.
                     EffectPoint point = new EffectPoint(posX * 1000, posY * 1000, heading);
                     point.velX = MathUtil.cos(point.extra) * speed;
                     point.velY = -(MathUtil.sin(point.extra) * speed);
                     point.layer = duration;
                     point.radius = 0;
                     particles.add(point);
                     heading += 45;
                  }
                  break;
               }
               case 46:
               case 47:
                  // headingFrame here is the effect id shown at the target when the flight ends:
                  // 23 for type 46 and 118 for type 47.
                  if (pendingTicks == 46) {
                     mainSprite = new AnimFrame(101);
                     headingFrame = 23;
                  } else if (pendingTicks == 47) {
                     mainSprite = new AnimFrame(103);
                     headingFrame = 118;
                  }
                  duration = 60;
                  speed = 40;
                  setDirection(false, this.owner);
                  frame = 0;
                  startTick = 1;
                  frameStep2 = 4;
                  break;
               case 50:
               case 118:
               case 136:
               case 137:
                  lastTargetX = target.x;
                  lastTargetY = target.y;
                  // headingFrame is again the effect id shown at the target on arrival: 3 for type
                  // 50 and 119 for the rest.
                  if (pendingTicks == 50) {
                     mainSprite = new AnimFrame(102);
                     headingFrame = 3;
                  } else if (pendingTicks == 118) {
                     mainSprite = new AnimFrame(114);
                     headingFrame = 119;
                  } else if (pendingTicks == 136) {
                     mainSprite = new AnimFrame(218);
                     headingFrame = 119;
                  } else if (pendingTicks == 137) {
                     mainSprite = new AnimFrame(219);
                     headingFrame = 119;
                  }
                  buildPath(posX, posY, lastTargetX, lastTargetY);
                  width = rightFrame == 2 ? -1 : 1;
                  // One orbiting particle starts at the last path point; layer speed << 2 is four
                  // times the inherited speed.
                  for (int i = 0; i < 1; i++) {
                     EffectPoint point = new EffectPoint();
                     point.fireIndex = 0;
                     point.anchorIndex = pathTable.length - 1;
                     layoutRing(5, pathTable[point.anchorIndex], pathYTable[point.anchorIndex], 3, 0);
                     point.phase = 0;
                     point.posX = ringXs[point.phase];
                     point.posY = ringYs[point.phase];
                     point.layer = speed << 2;
                     particles.add(point);
                  }
                  break;
               case 51:
                  startTick = 10;
                  // Five blocks fall around the target. headingFrame is 2 during the layout so
                  // that i - 2 centres them: columns lie at (i - 2) frame widths from the target
                  // plus up to 9 px of spread.
                  mainSprite = new AnimFrame(169);
                  headingFrame = 2;
                  speed = 15;
                  for (int i = 0; i < 5; i++) {
                     EffectPoint point = new EffectPoint();
                     // Blocks start above the camera top. The middle block (i = 2) starts at
                     // view.y + 10, and the outer ones start 10–19 px higher per column step. For
                     // example, i = 0 starts between view.y - 28 and view.y - 10.
                     point.posX = target.x + (i - headingFrame) * (mainSprite.frameWidth + MathUtil.randomBelow(10));
                     if (i < headingFrame) {
                        point.posY = Camera.view.y + 10 + (i - headingFrame) * (10 + MathUtil.randomBelow(10));
                     } else {
                        point.posY = Camera.view.y + 10 - (i - headingFrame) * (10 + MathUtil.randomBelow(10));
                     }
                     point.layer = 30;
                     point.width = target.x + (i - headingFrame) * mainSprite.frameWidth;
                     // Each block's landing y is the first walkable tile below the target in its
                     // own column, snapped to the tile grid.
                     for (int j = 0; j < ScreenSize.height; j += TileMap.tileSize) {
                        if (GameCanvas.tileMap.isWalkable(point.posX, target.y + j)) {
                           point.height = (target.y + j) / TileMap.tileSize * TileMap.tileSize;
                           break;
                        }
                     }
                     point.velY = 10;
                     point.dead = true;
                     particles.add(point);
                  }
                  // headingFrame is reset so update can count landed blocks in it; the effect ends
                  // when the count equals the number of blocks.
                  headingFrame = 0;
                  break;
               case 66:
                  wobble = 3;
                  duration = 200;
                  mainSprite = new AnimFrame(117);
                  // The reach comes from column 1 of the skill table when range is 0 or less.
                  if (cooldown <= 0) {
                     cooldown = Skill.findSkillByGroup(Skill.skillIdTable[this.owner.skillIndex][1], Skill.activeSkills).updateHeight();
                  }
                  for (int i = 0; i < 3; i++) {
                     EffectPoint point = new EffectPoint();
                     point.posX = posX;
                     point.posY = posY;
                     // All three shots end cooldown px in the direction given by rightFrame, with
                     // end heights 20 px above, level with and 20 px below the start. They leave
                     // after 0, 5 and 11 updates.
                     point.width = point.posX + (rightFrame == 0 ? -cooldown : cooldown);
                     if (i == 1) {
                        point.lifetime = 5;
                        point.height = point.posY - 20;
                     } else if (i == 2) {
                        point.lifetime = 11;
                        point.height = point.posY + 20;
                     } else {
                        point.lifetime = 0;
                        point.height = point.posY;
                     }
                     point.speed = 14;
                     launchParticle(point.speed, null, true, point);
                     point.offsetY = rightFrame;
                     point.shadowFlag = true;
                     point.dead = true;
                     point.moving = true;
                     particles.add(point);
                  }
                  break;
               case 87:
               case 88:
               case 93:
                  duration = 7;
                  // Shows effect 135 at launch; update shows effect 0 on every listed target once
                  // tick passes 7 and then ends.
                  GameScreen.spawnEffect(135, posX, posY, 0, leftFrame);
                  break;
               case 94:
                  // Type 94 plays sprite 78 once at three updates per frame after a 4-tick start.
                  if (pendingTicks == 94) {
                     mainSprite = new AnimFrame(78);
                     startTick = 4;
                  }
                  frameStep2 = 3;
                  duration = mainSprite.frameCount * frameStep2;
                  headingFrame = 150;
                  break;
               case 95: {
                  duration = 100;
                  // A single marker point sits on the target and carries the position of the
                  // pulsing effect 107.
                  EffectPoint point = new EffectPoint(target.x, target.y);
                  particles.add(point);
                  GameScreen.spawnEffect(107, point.posX, point.posY, 0, leftFrame);
                  break;
               }
               case 96: {
                  mainSprite = new AnimFrame(50);
                  duration = 50;
                  Character caster = this.owner;
                  // Spawns 25–30 particles at the owner in thousandths of a pixel. Angles are
                  // 90–120 degrees when the owner faces 0 and 240–270 otherwise, with a lifetime
                  // of 30–50 steps each.
                  for (int i = 0; i < MathUtil.randomBetween(25, 30); i++) {
                     EffectPoint point = new EffectPoint();
                     point.posX = caster.x * 1000;
                     point.posY = caster.y * 1000;
                     point.extra = caster.facing == 0 ? MathUtil.randomBetween(90, 120) : MathUtil.randomBetween(240, 270);
                     point.speed = 10;
                     point.velX = MathUtil.sin(point.extra) * point.speed;
                     point.velY = MathUtil.cos(point.extra) * point.speed;
                     point.layer = MathUtil.randomBetween(30, 50);
                     particles.add(point);
                  }
                  break;
               }
               case 97:
                  mainSprite = new AnimFrame(78);
                  duration = 10;
                  break;
               case 98:
                  GameScreen.spawnEffect(103, this.owner.x, this.owner.y, 0, leftFrame);
                  destroy();
                  break;
               case 100: {
                  renderMode = 1;
                  gravity = 4;
                  riseSteps = 6;
                  // With gravity 4 and 6 rising steps, the loop sums the rise as -(4 + 8 + 12 + 16
                  // + 20 + 24) = -84 px.
                  int rise = 0;
                  for (int i = 1; i <= riseSteps; i++) {
                     rise -= i * gravity;
                  }
                  mainSprite = new AnimFrame(102);
                  shadowSprite = new AnimFrame(102);
                  extraSprite = new AnimFrame(102);
                  // stepX is kept in thousandths of a pixel and stepY in whole pixels; paint
                  // divides only stepX.
                  stepX = posX * 1000;
                  stepY = posY;
                  lastTargetX = target.x;
                  lastTargetY = target.y + target.drawOffsetY;
                  // Example: a target 20 px below the start gives remaining = -84 - 20 = -104. The
                  // fall loop adds 4, 8, 12…, reaching 0 or more at i = 7, where the total is 112,
                  // so steps becomes 5 + 7 = 12.
                  int remaining = rise - (lastTargetY - posY);
                  int steps = riseSteps - 1;
                  // extend the fall until the arc reaches the target height
                  if (remaining < 0) {
                     for (int i = 1; i < 60; i++) {
                        if ((remaining += i * gravity) >= 0) {
                           steps += i;
                           break;
                        }
                     }
                  }
                  // The arc starts at -24 px per update vertically. Horizontal speed is the
                  // distance in thousandths divided by the step count, so the arc covers the x
                  // distance in exactly duration updates.
                  arcVelY = -(gravity * riseSteps);
                  arcVelX = (lastTargetX - posX) * 1000 / steps;
                  duration = steps;
                  break;
               }
               case 101:
               case 102:
               case 103:
               case 104:
                  duration = 60;
                  if (pendingTicks == 101) {
                     mainSprite = new AnimFrame(134);
                  } else if (pendingTicks == 102) {
                     mainSprite = new AnimFrame(135);
                  } else if (pendingTicks == 103) {
                     mainSprite = new AnimFrame(136);
                  } else if (pendingTicks == 104) {
                     mainSprite = new AnimFrame(137);
                  }
                  speed = 30;
                  setDirection(false, this.owner);
                  frame = frameForAngle(angle);
                  break;
               case 105:
               case 106:
                  if (pendingTicks == 105) {
                     mainSprite = new AnimFrame(107);
                  } else if (pendingTicks == 106) {
                     mainSprite = new AnimFrame(108);
                  }
                  frameStep2 = 3;
                  duration = mainSprite.frameCount * frameStep2;
                  break;
               case 107:
               case 108:
               case 109:
               case 110:
                  if (pendingTicks == 107) {
                     mainSprite = new AnimFrame(24);
                  } else if (pendingTicks == 108) {
                     mainSprite = new AnimFrame(124);
                  } else if (pendingTicks == 109) {
                     mainSprite = new AnimFrame(125);
                  } else if (pendingTicks == 110) {
                     mainSprite = new AnimFrame(126);
                  }
                  frameStep2 = 3;
                  // Ten sparks fly toward the facing at 2–4 px per update with a small random
                  // upward speed. Each one plays the animation once, for frameCount × 3 steps.
                  for (int i = 0; i < 10; i++) {
                     EffectPoint point = new EffectPoint();
                     point.velX = MathUtil.randomBetween(2, 4) * (rightFrame == 2 ? -1 : 1);
                     point.velY = -MathUtil.randomBelow(3);
                     point.posX = posX;
                     point.posY = posY;
                     point.lifetime = MathUtil.randomBelow(10);
                     // The start delay that takes effect is i × 2, so spark 3 begins once tick
                     // passes 6.
                     point.lifetime = i << 1;
                     point.layer = mainSprite.frameCount * frameStep2;
                     particles.add(point);
                  }
                  break;
               case 111:
                  wobble = 3;
                  frameStep2 = 3;
                  // wobble 3 is both the number of sprites and the number of parts the damage is
                  // split into. The first sprite uses 94 and the others 93.
                  for (int i = 0; i < wobble; i++) {
                     EffectPoint point = new EffectPoint();
                     if (i == 0) {
                        point.sprite = new AnimFrame(94);
                     } else {
                        point.sprite = new AnimFrame(93);
                     }
                     point.posX = posX;
                     point.posY = posY;
                     point.layer = point.sprite.frameCount;
                     // offsetY is the draw flip: 0 and 1 when the owner faces 0, and 2 and 3
                     // otherwise, with the second sprite taking the odd value.
                     if (this.owner.facing == 0) {
                        if (i == 1) {
                           point.offsetY = 1;
                        } else {
                           point.offsetY = 0;
                        }
                     } else if (i == 1) {
                        point.offsetY = 3;
                     } else {
                        point.offsetY = 2;
                     }
                     // priority staggers the starts by 4 updates: 0, 4 and 8.
                     point.priority = i * 4;
                     particles.add(point);
                  }
                  break;
               case 112: {
                  linger = false;
                  frameStep2 = 3;
                  wobble = 4;
                  mainSprite = new AnimFrame(71);
                  shadowSprite = new AnimFrame(70);
                  // Segments overlap by 11 px. stepX is the distance from the effect to the far
                  // edge of the map in the draw direction, and count is how many whole segments
                  // fit in it; paint also uses stepX as the clip width.
                  int segment = mainSprite.frameWidth - 11;
                  stepX = leftFrame == 2 ? GameCanvas.tileMap.width - posX : posX;
                  int count = stepX / segment;
                  for (int i = 0; i < count; i++) {
                     EffectPoint point = new EffectPoint();
                     if (leftFrame == 0) {
                        point.velX = -20;
                        point.posX = posX + i * segment;
                     } else {
                        point.velX = 20;
                        point.posX = posX - mainSprite.frameWidth - i * segment;
                     }
                     point.posY = posY;
                     point.priority = 4;
                     point.layer = 16;
                     point.sprite = mainSprite;
                     particles.add(point);
                  }
                  break;
               }
               case 115:
                  mainSprite = new AnimFrame(127);
                  hitEffectId = 21;
                  launchAt(5, target);
                  startTick = 4;
                  break;
               case 116:
                  duration = 60;
                  mainSprite = new AnimFrame(120);
                  speed = 30;
                  setDirection(false, this.owner);
                  frame = 0;
                  startTick = 15;
                  frameStep2 = 4;
                  break;
               // The init and update methods for types 119–139 are also called from the fallback
               // branch below, so these effects run with or without a target.
               case 119:
                  initRise();
                  break;
               case 120:
                  initSpikes();
                  break;
               case 121:
                  initBeam();
                  break;
               case 122:
                  initFlash();
                  break;
               case 123:
                  initLine();
                  break;
               case 124:
                  initStrike();
                  break;
               case 125:
                  initBurst();
                  break;
               case 126:
                  mainSprite = new AnimFrame(113);
                  shadowSprite = new AnimFrame(73);
                  headingFrame = 118;
                  duration = 60;
                  speed = 65;
                  setDirection(false, this.owner);
                  frame = 0;
                  startTick = 14;
                  frameStep2 = 4;
                  break;
               case 127:
                  initFire();
                  break;
               case 128:
                  initRain();
                  break;
               case 129:
                  initDrops();
                  break;
               case 130:
                  duration = 3;
                  // Shows the impact on the target and ends once tick passes 3.
                  GameScreen.spawnEffect(3, target.x, target.y + target.drawOffsetY - target.height / 2 + target.drawOffsetY, 0, leftFrame);
                  break;
               case 131:
                  // Without an owner there is nothing to anchor the five sparks, so the effect
                  // ends at once.
                  if (this.owner == null) {
                     destroy();
                     break;
                  }
                  duration = 20;
                  for (int i = 0; i < 5; i++) {
                     EffectPoint point = new EffectPoint();
                     point.posX = this.owner.x;
                     point.posY = this.owner.y + this.owner.drawOffsetY - this.owner.height / 2;
                     point.sprite = new AnimFrame(212);
                     // Sparks 0 and 4 use sprite tile 1 and the middle three use tile 0. Sparks 3
                     // and 4 draw with flip 2.
                     if (i != 0 && i != 4) {
                        point.radius = 0;
                     } else {
                        point.radius = 1;
                     }
                     if (i < 3) {
                        point.offsetY = 0;
                     } else {
                        point.offsetY = 2;
                     }
                     // The five sparks fan out from the owner's chest: left, up-left, up, up-right
                     // and right. The two diagonal sparks start 2 px out and 2 px higher.
                     if (i == 0) {
                        point.velX = -1;
                        point.velY = 0;
                     } else if (i == 1) {
                        point.velX = -1;
                        point.velY = -1;
                        point.posX = this.owner.x - 2;
                        point.posY = this.owner.y + this.owner.drawOffsetY - this.owner.height / 2 - 2;
                     } else if (i == 2) {
                        point.velX = 0;
                        point.velY = -1;
                     } else if (i == 3) {
                        point.velX = 1;
                        point.velY = -1;
                        point.posX = this.owner.x + 2;
                        point.posY = this.owner.y + this.owner.drawOffsetY - this.owner.height / 2 - 2;
                     } else if (i == 4) {
                        point.velX = 1;
                        point.velY = 0;
                     }
                     particles.add(point);
                  }
                  break;
               case 132:
                  duration = 3;
                  GameScreen.spawnEffect(83, target.x, target.y - target.height / 2, 0, leftFrame);
                  GameScreen.spawnEffect(150, target.x, target.y - target.height / 2, 0, leftFrame);
                  break;
               case 133:
                  initWideBeam();
                  break;
               case 134:
                  frameStep2 = 3;
                  duration = 6;
                  mainSprite = new AnimFrame(213);
                  if (this.owner != null) {
                     // width holds the draw flip here: 0 when the owner faces 0, otherwise 2.
                     width = this.owner.facing == 0 ? 0 : 2;
                  }
                  break;
               case 135:
                  initSeeds();
                  break;
               case 138:
                  duration = 5;
                  break;
               case 139:
                  initSmoke();
                  break;
               case 140:
                  duration = 3;
                  GameScreen.spawnEffect(78, target.x, target.y - target.height / 2, 0, leftFrame);
                  GameScreen.spawnEffect(150, target.x, target.y - target.height / 2, 0, leftFrame);
                  break;
               // Same dash as type 18, with sprite 211 and without the target's drawOffsetY in the
               // aim. The owner again hides and moves next to the target; here stepX stays at the
               // chosen side unless that spot is walkable.
               case 1001:
                  mainSprite = new AnimFrame(211);
                  if (cooldown <= 0) {
                     cooldown = Skill.findSkillByGroup(Skill.skillIdTable[this.owner.skillIndex][2], Skill.activeSkills).updateHeight();
                  }
                  if (target != null) {
                     int aimY = target.y + offsetY10;
                     int aimAngle = MathUtil.normalizeAngle(MathUtil.angleDeg(target.x - posX, aimY - target.height / 2 - posY) % 360);
                     int rise = MathUtil.abs(cooldown * MathUtil.cosOf(aimAngle) / 1000);
                     if (target != null) {
                        if (posY > aimY) {
                           lastTargetY = posY - rise;
                        } else if (posY < aimY) {
                           lastTargetY = posY + rise;
                        } else {
                           lastTargetY = posY;
                        }
                     }
                     lastTargetY -= target.height / 2;
                     lastTargetX = target.x + (rightFrame == 2 ? -cooldown : cooldown);
                  }
                  launchAt(15, null);
                  startTick = 2;
                  if (leftFrame == 0) {
                     stepX = target.x - target.width;
                  } else {
                     stepX = target.x + target.width + 5;
                  }
                  // The owner's landing line is the target's foot line, or groundY for kind 1, 2
                  // px higher.
                  stepY = target.y - 2;
                  if (target.kind == 1) {
                     stepY = target.groundY - 2;
                  }
                  if (GameCanvas.tileMap.isWalkable(stepX, stepY)) {
                     stepX = target.x;
                  }
                  this.owner.visible = false;
                  this.owner.x = stepX;
                  this.owner.y = stepY;
                  break;
               case 1002:
               case 1003:
                  duration = 5;
                  break;
               default:
                  break;
               }
            } else {
               // Fallback with no target or no entries. started = true makes destroy skip all
               // damage. Most types end here right away, the shot types become spent casings that
               // fall in update, and the self-managed types run their normal setup.
               this.started = true;
               switch (this.pendingTicks) {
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
                  // The position shifts 15 px along the facing before the effect ends.
                  posX = rightFrame == 0 ? posX + 15 : posX - 15;
                  destroy();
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
                  // The casing keeps the sprite its type would have flown with.
                  mainSprite = new AnimFrame(7);
                  if (pendingTicks == 7 || pendingTicks == 54) {
                     mainSprite = new AnimFrame(47);
                  }
                  if (pendingTicks == 8 || pendingTicks == 53 || pendingTicks == 55) {
                     mainSprite = new AnimFrame(10);
                  }
                  if (pendingTicks == 10) {
                     mainSprite = new AnimFrame(46);
                  }
                  if (pendingTicks == 56) {
                     mainSprite = new AnimFrame(141);
                  }
                  if (pendingTicks == 57) {
                     mainSprite = new AnimFrame(142);
                  }
                  startTick = 4;
                  // The frame points level (0 or 180 degrees) during the 4-tick start. fired holds
                  // the tilted frame (45 or 130 degrees) shown while the casing falls, and the
                  // throw is 2–4 px sideways and 3–7 px up.
                  if (rightFrame == 0) {
                     frame = frameForAngle(0);
                     fired = frameForAngle(45);
                     velX = MathUtil.randomBetween(2, 4);
                  } else {
                     frame = frameForAngle(180);
                     fired = frameForAngle(130);
                     velX = -MathUtil.randomBetween(2, 4);
                  }
                  velY = -MathUtil.randomBetween(3, 7);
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
                  posX = rightFrame == 0 ? posX + 15 : posX - 15;
                  destroy();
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
                  posX = rightFrame == 0 ? posX + 15 : posX - 15;
                  destroy();
                  break;
               case 35:
                  setPosition(posX + offsetX10, posY + offsetY10, posX - offsetX10, posY - offsetY10);
                  break;
               case 119:
                  initRise();
                  break;
               case 120:
                  initSpikes();
                  break;
               case 121:
                  initBeam();
                  break;
               case 122:
                  initFlash();
                  break;
               case 123:
                  initLine();
                  break;
               case 124:
                  initStrike();
                  break;
               case 125:
                  initBurst();
                  break;
               case 127:
                  initFire();
                  break;
               case 128:
                  initRain();
                  break;
               case 129:
                  initDrops();
                  break;
               case 133:
                  initWideBeam();
                  break;
               case 135:
                  initSeeds();
                  break;
               case 138:
                  duration = 5;
                  break;
               case 139:
                  initSmoke();
                  break;
               default:
                  break;
               }
            }

            // Self-managed types skip this cull. Others end at once when the source is someone
            // other than the main player and is off screen and not pinned, or when an explicit
            // position puts the effect's 20 × 20 box off screen.
            if (!isSelfManaged(this.pendingTicks)) {
               int onScreen = 1;
               Character shown;
               if (source != null && (shown = GameScreen.lookupCharacter(source.charId, source.kind)) != null && GameScreen.mainPlayer != null
                       && shown != GameScreen.mainPlayer
                       && !GameScreen.isOnScreen(shown.x - shown.width / 2, shown.y - shown.height, shown.width, shown.height) && !shown.pinned) {
                  onScreen = 0;
               }
               if (x != 0 && y != 0 && !GameScreen.isOnScreen(this.posX - 10, this.posY - 10, 20, 20)) {
                  onScreen = 0;
               }
               if (onScreen == 0) {
                  destroy();
               }
            }
         }
      } catch (Exception ex) {
         new StringBuffer(" create Effect_Skill: set_New_Effect:").append(ex.toString()).toString();
         new StringBuffer(" create Effect_Skill: set_New_Effect: ").append(type).append(": ").append(x).append(":")
                 .append(y).append(":").append(size).toString();
      }
   }

   public final void update() {
      // tick rises before anything else, so the first update sees tick 0.
      tick++;
      // With no target, only the spent-casing types and the self-managed types do anything; other
      // types return without changing.
      if (target == null) {
         switch (pendingTicks) {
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
            // During the start delay only the level frame is set. Both paths end the method: break
            // falls through to the return after the switch.
            if (tick < startTick) {
               if (rightFrame == 0) {
                  frame = frameForAngle(0);
                  break;
               }
               frame = frameForAngle(180);
               return;
            }
            // Once the casing touches a walkable tile it stops and shows its tilted frame.
            // headingFrame keeps the last airborne tick, and the casing is removed 40 updates
            // after landing.
            if (GameCanvas.tileMap.isWalkable(posX, posY)) {
               frame = fired;
               velX = 0;
               velY = 0;
               if (tick - headingFrame > 40) {
                  destroy();
                  return;
               }
               break;
            }
            headingFrame = tick;
            // In the air the tilted frame replaces the level one once the casing starts falling.
            // velY grows by 1 per update as gravity.
            if (velY > 0) {
               frame = fired;
            }
            velY++;
            posX += velX;
            posY += velY;
            return;
         case 35:
            updateQuake();
            return;
         case 119:
            updateRise();
            return;
         case 120:
            updateSpikes();
            return;
         case 121:
            updateBeam();
            return;
         case 122:
            updateFlash();
            return;
         case 123:
            updateLine();
            return;
         case 124:
            updateStrike();
            return;
         case 125:
            updateBurst();
            return;
         case 127:
            updateFire();
            return;
         case 128:
            updateRain();
            return;
         case 129:
            updateDrops();
            return;
         case 133:
            updateWideBeam();
            return;
         case 135:
            updateSeeds();
            break;
         case 138:
            if (tick > duration) {
               destroy();
               return;
            }
            break;
         case 139:
            updateSmoke();
            return;
         default:
            break;
         }
         return;
      }
      switch (pendingTicks) {
      case 0:
      case 2:
      case 62:
      case 63:
      case 83:
      case 84:
         // Types 0, 2, 62, 63, 83 and 84 only wait for destroy to apply their hit.
         if (tick > duration) {
            destroy();
            return;
         }
         break;
      case 1:
      case 52:
      case 53:
         // The flight was aimed by launchAt in the constructor; flyTo receives the start delay and
         // the impact effect id.
         flyTo(lastTargetX, lastTargetY, startTick, hitEffectId);
         return;
      case 3:
      case 73:
      case 74:
         if (tick < duration) {
            advance(startTick);
            frame = frameForAngle(angle);
         }
         // The shot ends at the target's x once its flight time has passed and no particles
         // remain. effect 150 marks the impact at the shot's height.
         if (particles.size() == 0 && tick > duration) {
            GameScreen.spawnEffect(150, target.x, posY, 0, leftFrame);
            destroy();
         }
         spawnTrail(16, posX, posY, 4, 1, leftFrame);
         return;
      case 4: {
         // Phase 0 carries the thrown item to its destination. On arrival it shows effect 0,
         // relaunches toward the owner, and sends one copy at each further listed target, or off
         // the screen edge at a random height if that target is gone. Phase 1 moves the copies and
         // waits for the return.
         int savedHold = hold;
         if (tick < startTick) {
            owner.casting = true;
            break;
         }
         owner.casting = false;
         if (spinPhase != 0) {
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point = (EffectPoint) particles.get(i);
               // A copy that reaches its end point shows effect 0 and is removed. The loop then
               // stops for this update, so the remaining copies skip one step.
               point.moveToward(point.width, point.height);
               if (point.posX == point.width && point.posY == point.height) {
                  GameScreen.spawnEffect(0, point.posX, point.posY, 0, leftFrame);
                  particles.removeAt(i);
                  break;
               }
               // anchorIndex cycles through the spin frame table and selects each copy's sprite
               // direction, draw offset and shadow frame.
               if (point.anchorIndex > spinFramesRight.length - 1) {
                  point.anchorIndex = 0;
               }
               byte dir;
               if (owner.facing == 0) {
                  dir = spinFramesRight[point.anchorIndex];
               } else {
                  dir = spinFramesLeft[point.anchorIndex];
               }
               point.dir = dir;
               point.dx = spinOffsets[dir][0];
               point.dy = spinOffsets[dir][1];
               point.phase = owner.facing;
               point.radius = point.anchorIndex / 2;
               point.anchorIndex++;
            }
            stepToward(lastTargetX, lastTargetY);
            // On the return, arrival raises owner.casting and linger. linger hides the main item
            // in paint and lets the effect end once every copy is gone.
            if (posX == lastTargetX && posY == lastTargetY && !owner.casting) {
               owner.casting = true;
               linger = true;
            }
         } else {
            stepToward(lastTargetX, lastTargetY);
            if (posX == lastTargetX && posY == lastTargetY) {
               GameScreen.spawnEffect(0, posX, posY, 0, leftFrame);
               launchAt(15, owner);
               particles.clear();
               for (int i = 1; i < fireTargets.size(); i++) {
                  QuestEntry entry = (QuestEntry) fireTargets.get(i);
                  Character victim = Character.findCharacter(entry.charId, entry.charType);
                  EffectPoint point = new EffectPoint();
                  point.posX = posX;
                  point.posY = posY;
                  EffectPoint launched;
                  if (victim != null) {
                     launched = launchParticle(10, victim, false, point);
                  } else {
                     if (owner.facing == 0) {
                        point.width = Camera.view.x + ScreenSize.width;
                     } else {
                        point.width = Camera.view.x;
                     }
                     point.height = MathUtil.randomBetween(Camera.view.y, Camera.view.y + ScreenSize.height);
                     launched = launchParticle(10, null, false, point);
                  }
                  particles.add(launched);
               }
               spinPhase = 1;
            }
         }
         // spinStep cycles through the same spin tables for the main item; its shadow frame is
         // spinStep / 2.
         if (spinStep > spinFramesRight.length - 1) {
            spinStep = 0;
         }
         if (owner.facing == 0) {
            leftFrame = spinFramesRight[spinStep];
         } else {
            leftFrame = spinFramesLeft[spinStep];
         }
         bodyDx = spinOffsets[leftFrame][0];
         bodyDy = spinOffsets[leftFrame][1];
         shadowFacing = owner.facing;
         hold = savedHold;
         frame = spinStep / 2;
         shadowDx = -14;
         shadowDy = -7;
         spinStep++;
         if (linger && particles.size() == 0) {
            destroy();
         }
         return;
      }
      case 5:
         flyTo(lastTargetX, lastTargetY, startTick, 2);
         spawnTrail(15, posX, posY, 3, 1, leftFrame);
         return;
      case 6:
         // The line stays up for 10 updates and is then removed.
         if (tick >= duration) {
            destroy();
            return;
         }
         break;
      case 7:
      case 54:
      case 55: {
         short effect = hitEffectId;
         if (tick < startTick) {
            // Before startTick, frame shows headingFrame; afterwards it shows fired.
            frame = headingFrame;
            break;
         }
         frame = fired;
         // Each axis snaps to the destination when it is within speed of it, so the posX ==
         // lastTargetX test below can succeed. With speed 15 and 10 px left, posX jumps straight
         // to the destination.
         if (MathUtil.abs(posX - lastTargetX) < speed) {
            posX = lastTargetX;
            velX = 0;
         } else {
            posX += velX;
         }
         if (MathUtil.abs(posY - lastTargetY) < speed) {
            posY = lastTargetY;
            velY = 0;
         } else {
            posY += velY;
         }
         if (posX == lastTargetX && posY == lastTargetY) {
            // A negative effect id suppresses the impact flash. Each arrival fires the next entry,
            // and the effect ends only after fireIndex has covered the whole list.
            if (target != null && effect >= 0) {
               GameScreen.spawnEffect(effect, target.x, target.y - target.height / 2, 0, 0);
            }
            if (fireIndex < fireTargets.size()) {
               fireNext(speed);
               break;
            }
            destroy();
         }
         return;
      }
      case 8:
      case 56:
      case 57:
         // After the start delay, every update applies damageAll with effect 23 to each pending
         // entry. The shot ends at its fixed end point with a final effect 23.
         flyTo(lastTargetX, lastTargetY, startTick, -1);
         if (tick >= startTick) {
            damageAll((short) 23);
         }
         if (posX == lastTargetX && posY == lastTargetY) {
            GameScreen.spawnEffect(23, posX, posY, 0, 0);
            destroy();
         }
         return;
      case 9:
      case 58:
      case 59:
         if (tick > startTick) {
            // Buff effects end by setting finished directly, so the damage, buff-clearing and
            // owner steps in destroy do not run for them.
            if (Config.buffsEnabled) {
               GameScreen.addBuff(new Buff(9, owner, target, (short) 50, fireTargets, -1, -1), GameScreen.effects);
            }
            finished = true;
            return;
         }
         break;
      case 10:
      case 60:
      case 61:
         flyTo(lastTargetX, lastTargetY, startTick, 21);
         spawnTrail(26, posX, posY, 1, 1, leftFrame);
         return;
      case 11:
      case 85:
      case 86:
         // A chain wave: point 0 steps at once, and each later point starts once the point before
         // it has passed step 2. Every active later point calls damageAll each update; the effect
         // ends when the last point completes its animation.
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            if (i > 0) {
               EffectPoint previous;
               if ((previous = (EffectPoint) particles.get(i - 1)).fireIndex > 2) {
                  point.step();
                  if (point.fireIndex > 2) {
                     damageAll((short) 150);
                  }
                  if (point.fireIndex == point.layer && i == particles.size() - 1) {
                     destroy();
                  }
               }
            } else {
               point.step();
               // When the first point finishes its animation, each listed victim still found gets
               // an impact flash.
               if (point.fireIndex == point.layer) {
                  for (int j = 0; j < fireTargets.size(); j++) {
                     QuestEntry entry;
                     Character victim;
                     if ((victim = Character.findCharacter((entry = (QuestEntry) fireTargets.get(j)).charId, entry.charType)) != null) {
                        GameScreen.spawnEffect(150, victim.x, victim.y + victim.drawOffsetY - victim.height / 2, 0, leftFrame);
                     }
                  }
               }
            }
         }
         return;
      case 12:
      case 89:
      case 90:
         if (tick >= duration) {
            if (Config.buffsEnabled) {
               GameScreen.addBuff(new Buff(7, owner, target, (short) 500, fireTargets, -1, -1), GameScreen.effects);
            }
            GameScreen.spawnEffect(31, posX, posY, 0, leftFrame);
            destroy();
         }
         // Effect 31 shows at tick 1 and again at the end, after buff 7 is added when buffs are
         // enabled.
         if (tick == 1) {
            GameScreen.spawnEffect(31, posX, posY, 0, leftFrame);
         }
         return;
      case 13:
      case 91:
      case 92:
         // Before landing, the block falls after its start delay, and a ground-type target is
         // pushed down with it. Landing raises linger, shows dust unless quality is low, hits
         // every pending entry and records the landing tick in headingFrame.
         if (!linger) {
            if (tick > startTick) {
               flyTo(lastTargetX, lastTargetY, startTick, -1);
               if (MainScreen.isGroundType(target.terrainKind) && posY > target.y) {
                  target.y = posY;
               }
               if (posX == lastTargetX && posY == lastTargetY) {
                  linger = true;
                  if (!GameMidlet.lowQuality) {
                     GameScreen.spawnEffect(29, posX - 3, posY, 0, 0);
                     GameScreen.spawnEffect(29, posX + 3, posY, 0, 0);
                     GameScreen.spawnEffect(52, posX - 5, posY, 0, 0);
                     GameScreen.spawnEffect(52, posX + 5, posY, 0, 0);
                  }
                  damageAll((short) 0);
                  headingFrame = tick;
                  return;
               }
            }
            break;
         }
         // The block stays 60 updates after landing and adds dust every 10th frame during the
         // first 40.
         if (tick - headingFrame >= 60) {
            destroy();
            return;
         }
         if (!GameMidlet.lowQuality && tick - headingFrame < 40 && GameCanvas.frameCounter % 10 == 0) {
            GameScreen.spawnEffect(52, posX - 5, posY, 0, 0);
            GameScreen.spawnEffect(52, posX + 5, posY, 0, 0);
            return;
         }
         break;
      case 14:
      case 75:
      case 76:
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            // Each particle steers toward its own target while fireIndex is below layer. One step
            // after passing layer it is removed, its target is hit, and i is decreased so the next
            // particle is not skipped.
            point.fireIndex++;
            if (point.fireIndex < point.layer) {
               Projectile.steerParticle(0, point.target, point);
               point.radius = frameForAngle(point.weight);
            }
            if (point.fireIndex > point.layer) {
               particles.remove(point);
               i--;
               GameScreen.spawnEffect(150, point.target.x, point.posY, 0, leftFrame);
               point.target.setState(3);
               hitEntry(QuestEntry.find(fireTargets, point.target.charId, point.target.kind));
            }
            // hit is set before destroy, so destroy does not apply the entries a second time after
            // hitEntry already did.
            if (particles.size() == 0) {
               GameScreen.spawnEffect(150, point.target.x, point.posY, 0, leftFrame);
               hit = true;
               destroy();
            }
            spawnTrail(16, point.posX, point.posY, 4, 1, leftFrame);
         }
         return;
      case 15:
      case 77:
      case 78: {
         // This type draws only the beam and the source sprite, so leftover particles and trails
         // are dropped on every update.
         if (particles.size() != 0) {
            particles.clear();
         }
         if (trails.size() != 0) {
            trails.clear();
         }
         QuestEntry entry;
         Character victim;
         // The beam works through fireTargets one entry at a time, indexed by headingFrame. A
         // missing victim stalls on that entry until duration runs out.
         if (tick > startTick && linger && (victim = Character.findCharacter((entry = (QuestEntry) fireTargets.get(headingFrame)).charId, entry.charType)) != null) {
            if (!entry.done) {
               int fromX = posX;
               int fromY = posY;
               int direction = MathUtil.angleDeg(victim.x - fromX, victim.y - fromY);
               int distance = MathUtil.abs(Character.distanceBetween(fromX, fromY, victim.x, victim.y));
               stepX = fromX + MathUtil.cos(direction) * distance / 1000;
               stepY = fromY + MathUtil.sin(direction) * distance / 1000;
               buildLine(fromX, fromY, stepX, stepY, true, 40);
               // Hits land on every third frame. Each one calls hitEntry with wobble 3, so three
               // hits deliver the whole damage, and the third marks the entry done.
               if (GameCanvas.frameCounter % 3 == 0) {
                  fired++;
                  victim.setState(3);
                  hitEntry(entry);
               }
               if (fired == 1) {
                  if (pendingTicks != 77) {
                     GameScreen.spawnEffect(126, victim.x, victim.y + victim.drawOffsetY - 5, 0, 0);
                  } else {
                     GameScreen.spawnEffect(131, victim.x, victim.y + victim.drawOffsetY - 5, 0, 0);
                  }
               }
               if (fired == 3) {
                  entry.done = true;
               }
            } else {
               // A finished entry holds the beam for one more hit period, until fired reaches 4.
               // The beam then moves to the next entry.
               if (GameCanvas.frameCounter % 3 == 0) {
                  fired++;
               }
               if (fired == 4) {
                  headingFrame++;
                  fired = 0;
                  // After the last entry, tick jumps to duration - 10. With duration 100 the
                  // effect ends 11 updates later, when tick first exceeds 100.
                  if (headingFrame > fireTargets.size() - 1) {
                     tick = duration - 10;
                     linger = false;
                  }
               }
            }
         }
         if (tick > duration) {
            // Every type in this group except 78 shows effect 40 at the source when it ends.
            if (pendingTicks != 78) {
               GameScreen.spawnEffect(40, posX, posY, 0, leftFrame);
            }
            destroy();
         }
         return;
      }
      case 16:
      case 79:
      case 80:
         if (tick > duration) {
            if (Config.buffsEnabled) {
               GameScreen.addBuff(new Buff(10, owner, target, (short) 50, fireTargets, -1, -1), GameScreen.effects);
            }
            destroy();
            return;
         }
         break;
      case 17:
      case 81:
      case 82:
         if (tick > duration) {
            destroy();
         }
         // The effect 47 burst shows on the target exactly when the wind-up ends.
         if (tick == startTick) {
            GameScreen.spawnEffect(47, target.x, target.y, 0, leftFrame);
            return;
         }
         break;
      case 18:
      case 64:
      case 65: {
         // After startTick the dash flies on. The first overlap between a 20 × 20 box at the dash
         // and the target box, while the entry is still pending, reveals the owner and its
         // follower and hits the target.
         if (tick >= startTick) {
            flyTo(lastTargetX, lastTargetY, -1, -1);
            QuestEntry entry;
            if (!(entry = QuestEntry.find(fireTargets, target.charId, target.kind)).done
                    && MathUtil.overlaps(posX, posY, 20, 20, target.x, target.y, target.width, target.height)) {
               if (pendingTicks == 64) {
                  GameScreen.spawnEffect(124, target.x, target.y + target.drawOffsetY - target.height / 2, 0, 0);
               }
               if (owner != null) {
                  GameScreen.spawnEffect(60, owner.x, owner.y + owner.drawOffsetY, 0, 0);
                  owner.visible = true;
                  if (owner.follower != null) {
                     owner.follower.setShown(true);
                  }
               }
               target.setState(3);
               if (entry != null) {
                  hitEntry(entry);
               }
            }
         }
         // On arrival the owner is shown again, the local player's action is reset to 0 and effect
         // 56 marks the end.
         if (posX == lastTargetX && posY == lastTargetY) {
            if (owner != null) {
               owner.visible = true;
               if (owner.isLocal) {
                  GameScreen.mainPlayer.setAction((byte) 0);
               }
            }
            GameScreen.spawnEffect(56, posX, posY, 0, 0);
            destroy();
         }
         return;
      }
      case 19:
      case 67:
         // Each bolt waits out its lifetime. It then advances its frame every third frame up to
         // frameCount. Bolt 0 moves through moveParticle and hits every pending entry each update.
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.fireIndex++;
            if (point.fireIndex >= point.lifetime) {
               if (GameCanvas.frameCounter % 3 == 0) {
                  point.priority++;
               }
               if (point.priority >= mainSprite.frameCount) {
                  point.priority = mainSprite.frameCount;
               }
               if (i == 0) {
                  moveParticle(point.width, -1, -1, point);
                  damageAll((short) 2);
               } else {
                  if (point != null && point.fireIndex >= point.lifetime) {
                     if (MathUtil.abs(point.velX) > 0 && MathUtil.abs(point.posX - point.width) >= MathUtil.abs(point.velX)) {
                        point.posX += point.velX;
                     } else {
                        point.posX = point.width;
                        point.velX = 0;
                     }
                  }
                  // Drifting bolts accelerate vertically from ±1 to ±2 px per update and then stop
                  // accelerating; clearing shadowFlag freezes the drift speed.
                  if (point.shadowFlag) {
                     if (point.velY < 0) {
                        point.velY--;
                        if (MathUtil.abs(point.velY) > 2) {
                           point.velY = -2;
                           point.shadowFlag = false;
                        }
                     } else if (point.velY > 0) {
                        point.velY++;
                        if (MathUtil.abs(point.velY) > 2) {
                           point.velY = 2;
                           point.shadowFlag = false;
                        }
                     }
                  }
                  point.posY += point.velY;
               }
               // A bolt that reaches its end x shows effect 2 and is removed. The effect ends when
               // all bolts are gone or after 30 updates.
               if (point.posX == point.width) {
                  point.velY = 0;
                  GameScreen.spawnEffect(2, point.posX, point.posY, 0, 0);
                  particles.remove(point);
                  i--;
               }
            }
         }
         if (particles.size() == 0 || tick >= duration) {
            destroy();
         }
         return;
      case 20:
      case 68:
      case 69:
         if (tick > startTick) {
            if (Config.buffsEnabled) {
               GameScreen.addBuff(new Buff(4, owner, target, (short) 50, fireTargets, -1, -1), GameScreen.effects);
            }
            destroy();
            return;
         }
         break;
      case 21:
      case 70:
      case 72:
         speed += 2;
         // The pillar rises until its top reaches lastTargetY and is clamped there. It then hits
         // every pending entry on each update while at the top.
         if (posY > lastTargetY) {
            posY -= speed;
            if (posY < lastTargetY) {
               posY = lastTargetY;
            }
         }
         if (posY == lastTargetY) {
            damageAll((short) 2);
         }
         // Ground bursts show at the ground line when the wind-up ends. In the last 5 updates the
         // pillar shakes 2 px either way and ends with effect 30.
         if (tick == startTick) {
            GameScreen.spawnEffect(53, posX + 10, bodyOffset, 0, leftFrame);
            GameScreen.spawnEffect(53, posX - 10, bodyOffset, 0, leftFrame);
            GameScreen.spawnEffect(65, posX, bodyOffset, 0, leftFrame);
         }
         if (tick == duration - 5) {
            GameScreen.spawnEffect(65, posX, posY, 0, leftFrame);
         }
         if (tick > duration - 5) {
            posX += tick % 2 == 0 ? 2 : -2;
         }
         if (tick > duration) {
            destroy();
            GameScreen.spawnEffect(30, posX, posY, 0, leftFrame);
         }
         return;
      case 22:
      case 97:
         if (tick > duration) {
            destroy();
            return;
         }
         break;
      case 23:
         // Every fourth update from the end of the opening animation until duration, a particle
         // leaves the owner at angle 127 with speed 7, in thousandths of a pixel. Its speed drops
         // by 1 each step, and velY is recomputed from it.
         if (tick >= startTick) {
            if (tick % 4 == 0 && tick >= mainSprite.frameCount && tick <= duration) {
               Character caster = owner;
               EffectPoint point = new EffectPoint();
               point.posX = caster.x * 1000;
               point.posY = caster.y * 1000;
               point.speed = 7;
               point.velX = MathUtil.sin(127) * point.speed;
               point.velY = MathUtil.cos(127) * point.speed;
               point.extra = 127;
               particles.add(point);
            }
            if (particles.size() != 0) {
               for (int i = 0; i < particles.size(); i++) {
                  EffectPoint point = (EffectPoint) particles.get(i);
                  point.step();
                  point.speed--;
                  point.velY = MathUtil.cos(point.extra) * point.speed;
                  // A particle that reaches walkable ground shows effect 105 and is removed.
                  // finished is set directly once none remain.
                  if (GameCanvas.tileMap.isWalkable(point.posX / 1000, point.posY / 1000)) {
                     GameScreen.spawnEffect(105, point.posX / 1000, point.posY / 1000, 0, rightFrame);
                     particles.removeAt(i);
                     i--;
                  }
               }
               if (particles.size() == 0) {
                  finished = true;
               }
               return;
            }
         }
         break;
      case 24:
      case 25:
      case 26:
      case 27:
         if (tick < duration) {
            advance(startTick);
            frame = frameForAngle(angle);
         }
         if (particles.size() == 0 && tick > duration) {
            GameScreen.spawnEffect(150, target.x, posY, 0, leftFrame);
            destroy();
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
         // These play their animation once and end when tick reaches duration.
         if (tick >= duration) {
            destroy();
            return;
         }
         break;
      case 33:
         if (tick >= 1) {
            // The two flashes step from the second update on. The effect ends when the last one
            // reaches its layer.
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point = (EffectPoint) particles.get(i);
               point.step();
               if (point.fireIndex == point.layer && i == particles.size() - 1) {
                  destroy();
               }
            }
            return;
         }
         break;
      case 34:
         // Each particle moves one path point back and one ring slot back per update. When the
         // index falls below 0 the effect ends with effect 150 on the target.
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.step();
            layoutRing(10, pathTable[point.anchorIndex], pathYTable[point.anchorIndex], 5, 0);
            point.posX = ringXs[point.phase];
            point.posY = ringYs[point.phase];
            point.anchorIndex--;
            if (point.anchorIndex < 0) {
               point.anchorIndex = 0;
               destroy();
               GameScreen.spawnEffect(150, target.x, target.y, 0, target.facing);
            }
            point.phase--;
            if (point.phase < 0) {
               point.phase = ringXs.length - 1;
            }
         }
         return;
      case 35:
         updateQuake();
         return;
      case 40:
      case 41:
      case 42:
      case 43:
         // While speed is above 0, points move and headingFrame tracks the current tick. Once
         // speed reaches 0, radius counts up from the stop at half rate and becomes the draw
         // frame; the effect ends when radius reaches the frame count.
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point;
            if ((point = (EffectPoint) particles.get(i)).fireIndex >= startTick - 2 && speed != 0) {
               point.velX = MathUtil.cos(point.extra) * speed;
               point.velY = -(MathUtil.sin(point.extra) * speed);
            }
            if (speed != 0) {
               point.step();
               headingFrame = tick;
            } else if (speed == 0) {
               point.radius = (tick - headingFrame) / 2;
               point.velX = 0;
               point.velY = 0;
               if (point.radius >= mainSprite.frameCount) {
                  destroy();
               }
            }
         }
         // speed drops by 1 each update from 5, so the points travel for five updates and then
         // burst in place.
         speed--;
         if (speed < 0) {
            speed = 0;
         }
         return;
      case 46:
      case 47:
         // Before startTick the projectile drifts by its spawn offset; it then flies until
         // duration. headingFrame is the impact effect shown at the end.
         frame = tick / frameStep2 % mainSprite.frameCount;
         if (tick < startTick) {
            posX += offsetX10;
            posY += offsetY10;
         } else if (tick < duration) {
            advance(startTick);
         }
         if (particles.size() == 0 && tick > duration) {
            GameScreen.spawnEffect(headingFrame, target.x, posY, 0, leftFrame);
            destroy();
            return;
         }
         break;
      case 50:
      case 118:
      case 136:
      case 137:
         // Same orbit as type 34, but the path index and ring slot change only on even steps, so
         // the orbit runs at half speed.
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.step();
            layoutRing(20, pathTable[point.anchorIndex], pathYTable[point.anchorIndex], 5, 0);
            point.posX = ringXs[point.phase];
            point.posY = ringYs[point.phase];
            if (point.fireIndex % 2 == 0) {
               point.anchorIndex--;
            }
            if (point.anchorIndex < 0) {
               point.anchorIndex = 0;
               destroy();
               GameScreen.spawnEffect(headingFrame, target.x, target.y, 0, target.facing);
            }
            if (point.fireIndex % 2 == 0) {
               point.phase--;
            }
            if (point.phase < 0) {
               point.phase = ringXs.length - 1;
            }
         }
         return;
      case 51:
         // Blocks fall with velY growing to a cap of speed 15 and drag a ground-type target down
         // with them. Each landing shakes the map, shows three effects, clears dead and adds one
         // to headingFrame; the effect ends when every block has landed.
         if (tick > startTick) {
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point = (EffectPoint) particles.get(i);
               point.velY++;
               if (point.velY > speed) {
                  point.velY = speed;
               }
               point.moveToward(point.width, point.height);
               if (MainScreen.isGroundType(target.terrainKind) && point.posY > target.y) {
                  target.y = point.posY;
               }
               if (point.posX == point.width && point.posY == point.height) {
                  if (point.dead) {
                     GameCanvas.tileMap.shake = 20;
                     GameScreen.spawnEffect(117, point.posX - 3, point.posY, 0, 0);
                     GameScreen.spawnEffect(117, point.posX + 3, point.posY, 0, 0);
                     GameScreen.spawnEffect(116, point.posX, point.posY, 0, 0);
                     point.dead = false;
                     headingFrame++;
                  }
                  if (headingFrame == particles.size()) {
                     destroy();
                  }
               }
            }
            return;
         }
         break;
      case 66:
         // Phase 1 (shadowFlag true): each shot slides out after its delay, and its x speed
         // shrinks by 1 every second frame. When it stops or reaches its end, it switches to
         // homing for 150 steps.
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.fireIndex++;
            if (point.shadowFlag) {
               if (point.fireIndex > point.lifetime) {
                  if (GameCanvas.frameCounter % 2 == 0) {
                     if (point.velX < 0) {
                        point.velX++;
                     } else {
                        point.velX--;
                     }
                  }
                  if (point.velX == 0) {
                     point.moving = false;
                  }
                  moveParticle(point.width, -1, -1, point);
               }
               if (!point.moving || point.posX == point.width) {
                  point.shadowFlag = false;
                  point.layer = 150;
                  point.originY = 50;
                  Projectile.aimParticle(false, i, point);
                  point.radius = frameForAngle(point.weight);
               }
            } else {
               // Phase 2: the shot steers at the main target. One step after layer it is removed
               // and the target is hit. The effect ends when no shots remain or at tick 200.
               if (point.fireIndex < point.layer) {
                  Projectile.steerParticle(0, target, point);
                  point.radius = frameForAngle(point.weight);
               }
               if (point.fireIndex > point.layer) {
                  particles.remove(point);
                  i--;
                  GameScreen.spawnEffect(2, target.x, point.posY, 0, leftFrame);
                  target.setState(3);
                  hitEntry(QuestEntry.find(fireTargets, target.charId, target.kind));
               }
               if (particles.size() == 0) {
                  GameScreen.spawnEffect(2, target.x, point.posY, 0, leftFrame);
                  hit = true;
                  destroy();
               }
            }
            spawnTrail(15, point.posX, point.posY, 4, 1, leftFrame);
         }
         if (tick >= duration) {
            hit = true;
            destroy();
         }
         return;
      case 87:
      case 88:
      case 93:
         if (tick > duration) {
            // After 7 updates every listed victim still found gets effect 0, and then the effect
            // ends.
            for (int i = 0; i < fireTargets.size(); i++) {
               Character victim;
               if ((victim = QuestEntry.targetAt(fireTargets, i)) != null) {
                  GameScreen.spawnEffect(0, victim.x, victim.y + victim.drawOffsetY - victim.height / 2, 0, leftFrame);
               }
            }
            destroy();
            return;
         }
         return;
      case 95: {
         // The marker pulses effect 107 every 10 updates, vibrates every third update during the
         // last 10 and ends with effect 108.
         EffectPoint point = (EffectPoint) particles.get(0);
         if (tick > duration) {
            GameScreen.spawnEffect(108, point.posX, point.posY, 0, leftFrame);
            destroy();
         }
         if (tick > duration - 10 && tick % 3 == 0) {
            Vibration.pulse();
         }
         if (tick % 10 == 0) {
            GameScreen.spawnEffect(107, point.posX, point.posY, 0, leftFrame);
            return;
         }
         break;
      }
      case 96:
         // Particles coast with falling speed, recompute velocity every fourth step and are
         // removed past their lifetime, lowering visibleCount to match. Because the method returns
         // when the loop reaches visibleCount, particles at or beyond that index do not step this
         // update.
         if (particles.size() == 0) {
            destroy();
         }
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.step();
            if (point.speed > 0) {
               point.speed--;
            }
            if (point.fireIndex % 4 == 0) {
               point.velX = MathUtil.sin(point.extra) * point.speed;
               point.velY = MathUtil.cos(point.extra) * point.speed;
            }
            if (point.fireIndex > point.layer) {
               particles.removeAt(i);
               i--;
               visibleCount--;
            }
            // reveal one more particle every fifth tick
            if (i >= visibleCount) {
               if (revealTimer == 4) {
                  revealTimer = 0;
                  visibleCount++;
                  return;
               }
               revealTimer++;
               return;
            }
         }
         return;
      case 100:
         // Velocity is updated before position. With arcVelY starting at -24 and gravity 4, the
         // first update moves stepY by -20.
         arcVelY += gravity;
         stepX += arcVelX;
         stepY += arcVelY;
         // On the last step the arc snaps exactly onto the target, whatever rounding the x speed
         // had, and shows effect 29 just below it.
         if (tick == duration) {
            stepX = lastTargetX * 1000;
            stepY = lastTargetY;
            GameScreen.spawnEffect(29, lastTargetX, lastTargetY + 10, 0, leftFrame);
         }
         // While in flight, one trail particle is added per update with a randomly chosen sprite.
         // After landing the effect ends once the trail has faded; each trail particle lives 8
         // updates.
         if (tick < duration) {
            for (int i = 0; i < 1; i++) {
               EffectPoint point = new EffectPoint();
               point.posX = stepX / 1000;
               point.posY = stepY;
               if (MathUtil.randomBelow(3) == 0) {
                  point.sprite = shadowSprite;
               } else {
                  point.sprite = extraSprite;
               }
               particles.add(point);
            }
         } else if (particles.size() == 0) {
            destroy();
         }
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.fireIndex++;
            if (point.fireIndex >= 8) {
               particles.remove(point);
               i--;
            }
         }
         return;
      case 101:
      case 102:
      case 103:
      case 104:
         if (tick < duration) {
            advance(startTick);
            frame = 0;
         }
         if (particles.size() == 0 && tick > duration) {
            GameScreen.spawnEffect(150, target.x, posY, 0, leftFrame);
            destroy();
            return;
         }
         break;
      case 105:
      case 106:
         if (tick >= duration) {
            destroy();
            return;
         }
         break;
      case 107:
      case 108:
      case 109:
      case 110:
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point;
            // Each spark steps once tick passes its start delay. It is removed after its
            // animation, and the last removal ends the effect.
            if ((point = (EffectPoint) particles.get(i)) != null && tick > point.lifetime) {
               point.step();
               if (point.fireIndex > point.layer) {
                  particles.remove(point);
                  if (particles.size() == 0) {
                     destroy();
                  }
               }
            }
         }
         return;
      case 111:
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point;
            // Each sprite starts once tick passes its priority. Every removal except the last hits
            // the target's entry with one of its three parts; the last removal only shows the
            // impact and ends the effect.
            if ((point = (EffectPoint) particles.get(i)) != null && tick > point.priority) {
               point.step();
               if (point.fireIndex > point.layer) {
                  particles.remove(point);
                  if (particles.size() == 0) {
                     destroy();
                     GameScreen.spawnEffect(150, target.x, target.y + target.drawOffsetY, 0, target.facing);
                  } else {
                     hitEntry(QuestEntry.find(fireTargets, target.charId, target.kind));
                     damageTargets();
                     GameScreen.spawnEffect(150, target.x, target.y + target.drawOffsetY, 0, target.facing);
                  }
               }
            }
         }
         return;
      case 112:
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point;
            if ((point = (EffectPoint) particles.get(i)) != null && tick > point.priority) {
               // Only the lead segment watches the map edge: 20 px past the right edge when moving
               // right, or below x 0 when moving left fast. Reaching it raises linger, which
               // freezes every segment.
               if (i == 0) {
                  if (point.velX > 0) {
                     if (point.posX + mainSprite.frameWidth > GameCanvas.tileMap.width + 20) {
                        point.velX = 0;
                        linger = true;
                     }
                  } else if (point.velX < -10 && point.posX < 0) {
                     linger = true;
                  }
               }
               if (linger) {
                  point.velX = 0;
               }
               point.step();
               // Any segment passing its 16-step layer ends the effect. Meanwhile the lead segment
               // hits the target on every step where fireIndex % 4 is 3, and wobble 4 splits the
               // damage across those hits.
               if (point.fireIndex > point.layer) {
                  destroy();
               } else if (i == 0 && point.fireIndex % 4 == 3) {
                  hitEntry(QuestEntry.find(fireTargets, target.charId, target.kind));
                  damageTargets();
                  GameScreen.spawnEffect(0, target.x, target.y + target.drawOffsetY, 0, target.facing);
               }
            }
         }
         return;
      case 115:
         flyTo(lastTargetX, lastTargetY, startTick, hitEffectId);
         return;
      case 116:
         // The frame follows the wind-up with frameStep2 4: up to tick 4 frame 0, to tick 8 frame
         // 1, then frame 2. After startTick 15, frame 3 shows during flight.
         if (tick < startTick) {
            posX += offsetX10;
            posY += offsetY10;
            if (tick > frameStep2 << 1) {
               frame = 2;
            } else if (tick > frameStep2) {
               frame = 1;
            } else {
               frame = 0;
            }
         } else if (tick < duration) {
            advance(startTick);
            frame = 3;
         }
         if (particles.size() == 0 && tick > duration) {
            destroy();
            return;
         }
         break;
      case 119:
         updateRise();
         return;
      case 120:
         updateSpikes();
         return;
      case 121:
         updateBeam();
         return;
      case 122:
         updateFlash();
         return;
      case 123:
         updateLine();
         return;
      case 124:
         updateStrike();
         return;
      case 125:
         updateBurst();
         return;
      case 126:
         // During the wind-up a charge effect 122 appears every third frame; then the projectile
         // flies and ends with effect headingFrame at the target.
         if (tick < startTick - 2) {
            if (GameCanvas.frameCounter % 3 == 0) {
               GameScreen.spawnEffect(122, posX, posY, 1, 0);
               break;
            }
         } else {
            frame = tick / frameStep2 % mainSprite.frameCount;
            if (tick < duration) {
               advance(startTick);
            }
            if (particles.size() == 0 && tick > duration) {
               GameScreen.spawnEffect(headingFrame, target.x, posY, 0, leftFrame);
               destroy();
            }
         }
         return;
      case 127:
         updateFire();
         return;
      case 128:
         updateRain();
         return;
      case 129:
         updateDrops();
         return;
      case 130:
         if (tick > duration) {
            destroy();
            return;
         }
         break;
      case 131:
         if (tick > duration) {
            destroy();
         }
         // Sparks 0 and 4 bob by alternating velY 0 and -1, and spark 2 rises at alternating 2 and
         // 1 px per update.
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point;
            if ((point = (EffectPoint) particles.get(i)) != null) {
               if (i == 0 || i == 4) {
                  if (point.fireIndex % 2 == 0) {
                     point.velY = -1;
                  } else {
                     point.velY = 0;
                  }
               }
               if (i == 2) {
                  if (point.fireIndex % 2 == 0) {
                     point.velY = -2;
                  } else {
                     point.velY = -1;
                  }
               }
               point.step();
            }
         }
         return;
      case 132:
         if (tick > duration) {
            destroy();
         }
         return;
      case 133:
         updateWideBeam();
         break;
      case 134:
         if (tick > duration) {
            destroy();
            GameScreen.spawnEffect(86, target.x, target.y + target.drawOffsetY - target.height / 2, 0, leftFrame);
         }
         return;
      case 135:
         updateSeeds();
         return;
      case 138:
         if (tick > duration) {
            destroy();
            return;
         }
         break;
      case 139:
         updateSmoke();
         return;
      case 140:
         if (tick > duration) {
            destroy();
            return;
         }
         break;
      case 1001: {
         // Like type 18, except the first touch reveals the owner with effect 79 and ends the
         // effect at once.
         if (tick >= startTick) {
            flyTo(lastTargetX, lastTargetY, -1, -1);
            QuestEntry entry;
            if (!(entry = QuestEntry.find(fireTargets, target.charId, target.kind)).done
                    && MathUtil.overlaps(posX, posY, 20, 20, target.x, target.y, target.width, target.height)) {
               if (owner != null) {
                  GameScreen.spawnEffect(79, owner.x, owner.y + owner.drawOffsetY, 0, 0);
                  owner.visible = true;
                  if (owner.follower != null) {
                     owner.follower.setShown(true);
                  }
                  destroy();
               }
               target.setState(3);
               if (entry != null) {
                  hitEntry(entry);
               }
            }
         }
         if (posX == lastTargetX && posY == lastTargetY) {
            if (owner != null) {
               owner.visible = true;
               if (owner.isLocal) {
                  GameScreen.mainPlayer.setAction((byte) 0);
               }
            }
            GameScreen.spawnEffect(56, posX, posY, 0, 0);
            destroy();
         }
         return;
      }
      case 1002:
         if (tick > duration) {
            destroy();
            return;
         }
         break;
      case 1003:
         if (tick >= duration) {
            GameScreen.spawnEffect(31, posX, posY, 0, leftFrame);
            destroy();
         }
         if (tick == 1) {
            GameScreen.spawnEffect(31, posX, posY, 0, leftFrame);
            return;
         }
         break;
      default:
         break;
      }
   }

   public final void paint(GraphicsContext g) {
      // Nothing is drawn once finished, or before the first update while tick is still -1.
      if (!finished && tick != -1) {
         // With no target, only the casings and the self-managed types draw. Types 35 and 124 are
         // invisible.
         if (target == null) {
            switch (pendingTicks) {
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
               drawSprite(g, mainSprite, frame, posX, posY, 3, false);
               return;
            case 35:
            case 124:
               return;
            case 119:
               paintRise(g);
               return;
            case 120:
               paintSpikes(g);
               return;
            case 121:
               paintBeam(g);
               return;
            case 122:
               paintFlash(g);
               return;
            case 123:
               paintLine(g);
               return;
            case 125:
               paintBurst(g);
               return;
            case 127:
               paintFire(g);
               return;
            case 128:
               paintRain(g);
               return;
            case 129:
               paintDrops(g);
               return;
            case 133:
               paintWideBeam(g);
               return;
            case 135:
               paintSeeds(g);
               break;
            case 139:
               paintSmoke(g);
               return;
            default:
               break;
            }
            return;
         }
         switch (pendingTicks) {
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
            drawSprite(g, mainSprite, frame, posX, posY, 3, false);
            return;
         case 4:
            if (tick >= startTick) {
               // The main item and its shadow show until the return starts lingering. In phase 1
               // each copy is drawn with its own spin direction and shadow frame.
               if (!linger && hold != -1) {
                  SpriteBank.draw(g, hold, posX + bodyDx, posY + bodyDy, leftFrame, 0);
                  shadowSprite.drawFacing(frame, posX + shadowDx, posY + shadowDy, shadowFacing, g);
               }
               if (spinPhase == 1) {
                  for (int i = 0; i < particles.size(); i++) {
                     EffectPoint point = (EffectPoint) particles.get(i);
                     if (hold != -1) {
                        SpriteBank.draw(g, hold, point.posX + point.dx, point.posY + point.dy, point.dir, 0);
                        shadowSprite.drawFacing(point.radius, point.posX + shadowDx, point.posY + shadowDy, point.phase, g);
                     }
                  }
                  return;
               }
               return;
            }
            break;
         case 5:
            if (tick >= 4) {
               if (shadowSprite != null) {
                  // After 4 updates the trail points are drawn with the shadow sprite under the
                  // projectile.
                  for (int i = 0; i < trails.size(); i++) {
                     EffectPoint point = (EffectPoint) trails.get(i);
                     shadowSprite.draw(point.fireIndex / 2 % shadowSprite.frameCount, point.posX, point.posY, 0, 3, g);
                  }
               }
               drawSprite(g, mainSprite, frame, posX, posY, 3, false);
               return;
            }
            break;
         case 6:
            drawBeam(g, -2560, -1);
            return;
         case 11:
         case 85:
         case 86:
            if (mainSprite != null) {
               // Draw rules match the chain in update: a later point shows only once its
               // predecessor has passed step 2, and each point until it finishes its animation.
               for (int i = 0; i < particles.size(); i++) {
                  EffectPoint point = (EffectPoint) particles.get(i);
                  if (i > 0) {
                     EffectPoint previous;
                     if ((previous = (EffectPoint) particles.get(i - 1)).fireIndex > 2 && point.fireIndex < point.layer) {
                        mainSprite.draw(point.fireIndex / 2 % mainSprite.frameCount, point.posX, point.posY, leftFrame, 3, g);
                     }
                  } else if (point.fireIndex < point.layer) {
                     mainSprite.draw(point.fireIndex / 2 % mainSprite.frameCount, point.posX, point.posY, leftFrame, 3, g);
                  }
               }
               return;
            }
            return;
         case 13:
         case 91:
         case 92:
            // Before landing the block blinks tile 1 on even frames. For 40 updates after landing
            // tile 0 holds steady, then tile 1 blinks again.
            if (tick < startTick - 2) {
               if (GameCanvas.frameCounter % 2 == 0) {
                  mainSprite.drawTile(1, posX, posY, 0, 33, g);
                  return;
               }
               break;
            }
            if (tick - headingFrame < 40) {
               mainSprite.drawTile(0, posX, posY, 0, 33, g);
               return;
            }
            if (GameCanvas.frameCounter % 2 == 0) {
               mainSprite.drawTile(1, posX, posY, 0, 33, g);
               return;
            }
            break;
         case 14:
         case 75:
         case 76: {
            EffectPoint point;
            // The loop stops at the first particle without a sprite. A sprite holds 3 rows of
            // perDirection frames selected through dirFrames by the particle's angle frame, and
            // each particle is drawn three times offset (-5, +3), (0, 0) and (-5, -3).
            for (int i = 0; i < particles.size() && (point = (EffectPoint) particles.get(i)).sprite != null; i++) {
               if (point.fireIndex < point.layer) {
                  int perDirection = point.sprite.frameCount / 3;
                  int frameOffset;
                  // Sprites with more than 3 frames alternate offsets 0 and 3 each step; smaller
                  // sprites cycle through their perDirection frames.
                  if (point.sprite.frameCount > 3) {
                     frameOffset = point.fireIndex % 2 == 0 ? 0 : 3;
                  } else {
                     frameOffset = point.fireIndex % perDirection;
                  }
                  for (int j = 0; j < 3; j++) {
                     point.sprite.draw(perDirection * dirFrames[point.radius] + frameOffset, point.posX + (j % 2 == 0 ? -5 : 0),
                             point.posY + (j % 2 == 0 ? j == 0 ? 3 : -3 : 0), dirFlips[point.radius], 3, g);
                  }
               }
            }
            return;
         }
         case 15:
         case 77:
         case 78: {
            int color = -2560;
            if (pendingTicks == 77) {
               color = -296096;
            }
            // Type 77 draws its beam in a different colour. Before startTick nothing is drawn.
            if (tick >= startTick) {
               if (mainSprite != null) {
                  mainSprite.draw(tick / 2 % mainSprite.frameCount, posX, posY, 5, 3, g);
               }
               drawBeam(g, color, -1);
            }
            return;
         }
         case 17:
         case 81:
         case 82:
            if (tick >= startTick) {
               drawPair(g, mainSprite, target.x, target.y + target.drawOffsetY, shadowSprite);
               return;
            }
            break;
         case 18:
         case 64:
         case 65:
            drawSprite(g, mainSprite, frame, posX, posY, 3, false);
            return;
         case 19:
         case 67:
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               if ((point = (EffectPoint) particles.get(i)).dead && point.fireIndex >= point.lifetime) {
                  mainSprite.draw(point.priority, point.posX, point.posY, point.offsetY, 3, g);
               }
            }
            return;
         case 21:
         case 70:
         case 72:
            // The clip ends at the ground line, so the part of the pillar below the ground stays
            // hidden. It blinks during its first 5 updates and last 5 updates.
            g.setClip(Camera.view.x, Camera.view.y, ScreenSize.width, bodyOffset - Camera.view.y);
            if (tick >= duration - 5) {
               mainSprite.drawTile(GameCanvas.frameCounter % 2 == 0 ? 1 : 0, posX, posY, 0, 33, g);
            } else if (tick > 5) {
               mainSprite.drawTile(0, posX, posY, 0, 33, g);
            } else if (GameCanvas.frameCounter % 2 == 0) {
               mainSprite.drawTile(1, posX, posY, 0, 33, g);
            }
            GameCanvas.resetClip(g);
            return;
         case 23: {
            // The owner's aura plays until duration, and each particle draws with the shadow
            // sprite at its position in whole pixels.
            if (mainSprite != null && tick <= duration) {
               mainSprite.draw(tick % mainSprite.frameCount, owner.x, owner.y + owner.drawOffsetY, leftFrame, 33, g);
            }
            AnimFrame spark = shadowSprite;
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point = (EffectPoint) particles.get(i);
               spark.draw(point.fireIndex % spark.frameCount, point.posX / 1000, point.posY / 1000, 0, 33, g);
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
            drawSprite(g, mainSprite, frame, posX, posY, 3, false);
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
            if (mainSprite != null) {
               // rightFrame is the flip, so the animation mirrors the shot's facing.
               mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, posX, posY, rightFrame, 33, g);
               return;
            }
            break;
         case 33:
            if (mainSprite != null) {
               mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, posX, posY, rightFrame, 33, g);
               for (int i = 0; i < particles.size(); i++) {
                  EffectPoint point;
                  if ((point = (EffectPoint) particles.get(i)).fireIndex < point.layer) {
                     mainSprite.draw(point.fireIndex / frameStep2 % mainSprite.frameCount, point.posX, point.posY, rightFrame, 33, g);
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
            // Orbit particles play their animation at two updates per frame until their layer.
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               if ((point = (EffectPoint) particles.get(i)).fireIndex < point.layer) {
                  mainSprite.draw(point.fireIndex / 2 % mainSprite.frameCount, point.posX, point.posY, leftFrame, 33, g);
               }
            }
            return;
         case 35:
            return;
         case 40:
         case 41:
         case 42:
         case 43:
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point = (EffectPoint) particles.get(i);
               if (mainSprite != null) {
                  if (speed > 0) {
                     mainSprite.draw(0, point.posX / 1000, point.posY / 1000, 0, 3, g);
                  } else {
                     mainSprite.draw(point.radius, point.posX / 1000, point.posY / 1000, 0, 3, g);
                  }
               }
            }
            return;
         case 46:
         case 47:
         case 115:
         case 116:
            drawSprite(g, mainSprite, frame, posX, posY, 3, false);
            return;
         case 51:
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               // Unlanded blocks blink on even frames until two updates before the drop starts,
               // then draw steadily.
               if ((point = (EffectPoint) particles.get(i)).dead && (tick >= startTick - 2 || GameCanvas.frameCounter % 2 == 0)) {
                  mainSprite.drawTile(0, point.posX, point.posY, 0, 33, g);
               }
            }
            return;
         case 66:
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               if ((point = (EffectPoint) particles.get(i)).dead && point.fireIndex > point.lifetime) {
                  drawSprite(g, mainSprite, point.radius, point.posX, point.posY, 3, false);
               }
            }
            return;
         case 95:
            return;
         case 96: {
            AnimFrame smoke = mainSprite;
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point = (EffectPoint) particles.get(i);
               // Frames advance every 6 steps. Drawing stops after index visibleCount, so exactly
               // one particle beyond the revealed ones is shown.
               smoke.draw(point.fireIndex / 6, point.posX / 1000, point.posY / 1000, 0, 33, g);
               if (i >= visibleCount) {
                  break;
               }
            }
            return;
         }
         case 97:
            if (mainSprite != null) {
               mainSprite.draw(tick / 2, posX, posY, rightFrame, 33, g);
               return;
            }
            break;
         case 100:
            if (tick <= duration) {
               // The flying head uses tile 1 until the landing step, and trail particles animate
               // at half rate.
               mainSprite.drawTile(1, stepX / 1000, stepY, leftFrame, 3, g);
            }
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point = (EffectPoint) particles.get(i);
               point.sprite.drawTile(point.fireIndex / 2, point.posX, point.posY, leftFrame, 3, g);
            }
            return;
         case 105:
         case 106:
            if (tick <= duration) {
               mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, posX, posY, 0, 33, g);
               // Two copies sit side by side, the second flipped, for a symmetric burst.
               mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, posX + mainSprite.frameWidth, posY, 2, 33, g);
               return;
            }
            break;
         case 107:
         case 108:
         case 109:
         case 110:
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               if ((point = (EffectPoint) particles.get(i)) != null && tick > point.lifetime && point.fireIndex < point.layer) {
                  mainSprite.draw(point.fireIndex / frameStep2 % mainSprite.frameCount, point.posX, point.posY, 0, 33, g);
               }
            }
            return;
         case 111:
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               if ((point = (EffectPoint) particles.get(i)) != null && tick > point.priority && point.fireIndex < point.layer) {
                  point.sprite.draw(point.fireIndex / frameStep2 % point.sprite.frameCount, point.posX, point.posY, point.offsetY, 33, g);
               }
            }
            return;
         case 112: {
            // For the first 6 updates the source animates. It then flickers between tiles 1 and 2,
            // with the head 17 px out and the segments clipped to the region between the source
            // and the map edge.
            if (tick < 6) {
               shadowSprite.draw(tick / frameStep2 % shadowSprite.frameCount, posX, posY, leftFrame, 33, g);
               return;
            }
            shadowSprite.draw(tick % 6 > 2 ? 2 : 1, posX, posY, leftFrame, 33, g);
            int headX = leftFrame == 2 ? posX + 17 : posX - 17;
            mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, headX, posY, leftFrame, 33, g);
            if (leftFrame == 2) {
               g.setClip(posX, posY - 30, stepX, 50);
            } else {
               g.setClip(0, posY - 30, stepX, 50);
            }
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               if ((point = (EffectPoint) particles.get(i)) != null && tick > point.priority && point.fireIndex < point.layer) {
                  point.sprite.draw(tick / frameStep2 % point.sprite.frameCount, point.posX, point.posY, leftFrame, 33, g);
               }
            }
            return;
         }
         case 119:
            paintRise(g);
            return;
         case 120:
            paintSpikes(g);
            return;
         case 121:
            paintBeam(g);
            return;
         case 122:
            paintFlash(g);
            return;
         case 123:
            paintLine(g);
            return;
         case 124:
            return;
         case 125:
            paintBurst(g);
            return;
         case 126:
            // The charge glow shows during the wind-up; break leads to the end of paint.
            if (tick < startTick - 2) {
               shadowSprite.draw(tick / frameStep2 % shadowSprite.frameCount, posX, posY, leftFrame, 3, g);
               break;
            }
            drawSprite(g, mainSprite, frame, posX, posY, 3, false);
            return;
         case 127:
            paintFire(g);
            return;
         case 128:
            paintRain(g);
            return;
         case 129:
            paintDrops(g);
            return;
         case 131:
            for (int i = 0; i < particles.size(); i++) {
               EffectPoint point;
               if ((point = (EffectPoint) particles.get(i)) != null) {
                  // Each spark uses its own tile (radius) and flip (offsetY).
                  point.sprite.drawTile(point.radius, point.posX, point.posY, point.offsetY, 0, g);
               }
            }
            return;
         case 133:
            paintWideBeam(g);
            return;
         case 134:
            if (mainSprite != null) {
               mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, posX, posY, width, 33, g);
            }
            return;
         case 135:
            paintSeeds(g);
            break;
         case 139:
            paintSmoke(g);
            return;
         case 1001:
            // The dash sprite blinks on even frames.
            if (GameCanvas.frameCounter % 2 == 0) {
               drawSprite(g, mainSprite, frame, posX, posY, 3, false);
            }
            return;
         default:
            break;
         }
      }
   }

   /**
    * A restarting effect is only rewound: tick goes back to 0 and the flag is cleared, and the
    * type's own update finishes it later.
    */
   public final void destroy() {
      if (!restarting) {
         if (particles.size() > 0) {
            particles.clear();
         }
         if (trails.size() > 0) {
            trails.clear();
         }
         // Effects set up with a target and not already marked hit apply every pending entry.
         // Multi-target types apply the whole list; others apply only the target's entry.
         // damageTargets then shows the hit state on the victims.
         if (!started) {
            if (!hit) {
               ObjectList list = fireTargets;
               if (list != null && list.size() != 0) {
                  if (isMultiTarget(pendingTicks)) {
                     for (int i = 0; i < list.size(); i++) {
                        applyEntry((QuestEntry) list.get(i));
                     }
                  } else if (target != null) {
                     applyEntry(QuestEntry.find(list, target.charId, target.kind));
                  }
                  if (hit) {
                     hit = false;
                  }
               }
            }
            damageTargets();
         }
         // finished and tick -1 stop both update's drawing state and paint.
         finished = true;
         tick = -1;
         int buffType = -1;
         switch (pendingTicks) {
         case 78:
            buffType = 404;
            break;
         default:
            break;
         }
         // Type 78 removes buff 404 from every victim when it ends. Listed characters that are no
         // longer found are skipped.
         if (buffType != -1) {
            for (int i = 0; i < fireTargets.size(); i++) {
               Character victim = QuestEntry.targetAt(fireTargets, i);
               for (int j = 0; victim != null && j < victim.buffs.size(); j++) {
                  Buff buff = (Buff) victim.buffs.get(j);
                  if (buffType == buff.type) {
                     buff.expired = true;
                  }
               }
            }
         }
         // Dash types hide the owner during flight, so the owner is shown again here in case the
         // effect ended early.
         if ((pendingTicks == 18 || pendingTicks == 65 || pendingTicks == 64) && owner != null && !owner.visible) {
            owner.visible = true;
         }
      } else {
         tick = 0;
         restarting = false;
      }
   }

   /**
    * Kills the victim when the entry says so, or when HP is 0 or below, the victim is killable and
    * its state is not 4. Missing or removed characters are skipped.
    */
   public static void checkDeath(QuestEntry entry) {
      Character victim;
      if (entry != null && (victim = Character.findCharacter(entry.charId, entry.charType)) != null && !victim.removed) {
         if (entry.killed) {
            victim.die();
            return;
         }
         if (victim.hp <= 0 && victim.state != 4 && victim.killable) {
            victim.die();
         }
      }
   }

   /**
    * Multi-target types set every pending, still-found victim to state 3 and mark its entry with
    * wobble; other types only set the main target's state.
    */
   private void damageTargets() {
      if (isMultiTarget(pendingTicks)) {
         for (int i = 0; i < fireTargets.size(); i++) {
            QuestEntry entry;
            Character victim;
            if (!(entry = (QuestEntry) fireTargets.get(i)).done && (victim = Character.findCharacter(entry.charId, entry.charType)) != null) {
               victim.setState(3);
               entry.markHit(wobble);
            }
         }
         return;
      }
      if (target != null) {
         target.setState(3);
      }
   }

   /**
    * Applies the entry's damage and then marks it with wobble; applyEntry itself does nothing for
    * entries already done.
    */
   private void hitEntry(QuestEntry entry) {
      applyEntry(entry);
      entry.markHit(wobble);
   }

   /**
    * Skips null and done entries, and victims that are missing, immune or dying.
    */
   private void applyEntry(QuestEntry entry) {
      if (entry == null) {
         return;
      }
      if (entry.done) {
         return;
      }
      Character victim;
      if ((victim = Character.findCharacter(entry.charId, entry.charType)) != null && !victim.immune && !victim.dying) {
         if (updateHp) {
            // When the local owner acts in modeB, the damage is rolled here with randomBetween(10,
            // 20), and hpAfter is taken from current HP.
            if (owner != null && owner.isLocal && GameCanvas.mode == GameCanvas.modeB) {
               entry.damage = MathUtil.randomBetween(10, 20);
               entry.hpAfter = victim.hp - entry.damage;
            }
            if (entry.damage > 0) {
               // With wobble above 1 each call removes damage / wobble: 30 damage and wobble 3
               // remove 10 per hit. With wobble 1 HP is set to hpAfter, and only when that is
               // lower than current HP, so a repeat call subtracts nothing.
               if (entry.hpAfter < victim.hp) {
                  if (wobble > 1) {
                     victim.setStat((byte) 0, victim.hp - entry.damage / wobble);
                  } else {
                     victim.setStat((byte) 0, entry.hpAfter);
                  }
               }
               victim.refreshHp();
            }
         }
         if (entry.damage > 0) {
            victim.setAttacker((byte) 1, owner);
         }
         // playHitEffects can set entry.damage to 0 for codes 25 and 26 after passing it to
         // spawnNumberEffect, and then no floating text is added here.
         playHitEffects(entry, victim, owner);
         if (entry.damage > 0) {
            // Text colour 5 marks damage to the local character, 1 everyone else; the text shows
            // the per-hit part when wobble is above 1.
            int color = 1;
            if (victim.isLocal) {
               color = 5;
            }
            String text = new StringBuffer().append(entry.damage).toString();
            if (wobble > 1) {
               text = new StringBuffer().append(entry.damage / wobble).toString();
            }
            if (entry.damage != 0) {
               GameScreen.showText(text, victim.x, victim.y + victim.drawOffsetY - victim.height, (byte) color);
            }
         }
         checkDeath(entry);
      }
   }

   /**
    * Plays an entry's hit codes once: effectsShown is set after each code, so an entry with an
    * empty code list is never marked. Code -1 adds the queued buff, 24 and 27 show effects, and 25
    * and 26 show the damage number.
    */
   public static void playHitEffects(QuestEntry entry, Character victim, Character attacker) {
      if (entry != null && victim != null) {
         if (entry.effectsShown) {
            return;
         }
         hitIndex = 0;
         for (int i = 0; i < entry.effectCodes.length; i++) {
            // Each code takes the next offset slot from the victim's head line; with two codes,
            // the second appears at (+10, -5).
            int effectX = victim.x + hitOffsets[hitIndex][0];
            int effectY = victim.y + victim.drawOffsetY - victim.height + hitOffsets[hitIndex][1];
            if (++hitIndex > hitOffsets.length - 1) {
               hitIndex = 0;
            }
            switch (entry.effectCodes[i]) {
            case -1:
               if (entry.pendingBuffs[i] != null) {
                  GameScreen.addBuff(entry.pendingBuffs[i], GameScreen.effects);
               }
               break;
            case 24:
               GameScreen.spawnEffect(110, effectX, effectY, 0, 0);
               break;
            case 25: {
               int facing = 0;
               if (attacker != null) {
                  facing = attacker.facing;
               }
               short effect = 66;
               // Kind 1 victims use their template's hit effect; all others use 66.
               if (victim.kind == 1) {
                  effect = MonsterData.hitEffect(victim.templateId);
               }
               GameScreen.spawnEffect(effect, victim.x, victim.y + victim.drawOffsetY - victim.height / 2, 0, facing);
               GameScreen.spawnNumberEffect(109, entry.damage, effectX, effectY, 0, 0);
               entry.damage = 0;
               break;
            }
            case 26:
               GameScreen.spawnNumberEffect(112, entry.damage, effectX, effectY, 0, 0);
               entry.damage = 0;
               break;
            case 27:
               GameScreen.spawnEffect(114, victim.x, victim.y + victim.drawOffsetY, 0, 0);
               GameScreen.spawnEffect(111, effectX, effectY, 0, 0);
               break;
            default:
               break;
            }
            entry.effectsShown = true;
         }
      }
   }

   /**
    * Removes entries whose character is gone and steps the index back so none is skipped. For the
    * rest it refreshes HP when hpAfter is lower and, if requested, plays effects and shows the
    * damage text.
    */
   public static void applyAll(ObjectList list, Character attacker, boolean showEffects) {
      for (int i = 0; i < list.size(); i++) {
         QuestEntry entry;
         if ((entry = (QuestEntry) list.get(i)) != null) {
            Character victim;
            if ((victim = Character.findCharacter(entry.charId, entry.charType)) == null) {
               list.remove(entry);
               i--;
            } else {
               if (entry.hpAfter < victim.hp) {
                  victim.refreshHp();
               }
               if (showEffects) {
                  playHitEffects(entry, victim, attacker);
                  int color = 1;
                  if (victim.isLocal) {
                     color = 5;
                  }
                  String text = new StringBuffer().append(entry.damage).toString();
                  // The text is shown when the main player is involved or quality is not low, and
                  // only for nonzero damage.
                  if ((attacker == GameScreen.mainPlayer || victim == GameScreen.mainPlayer || !GameMidlet.lowQuality) && entry.damage != 0) {
                     GameScreen.showText(text, victim.x, victim.y + victim.drawOffsetY - victim.height, (byte) color);
                  }
               }
            }
         }
      }
   }

   /**
    * True for the 14 types that run their own init, update and paint (35, 119–123, 125, 127–129,
    * 133, 135, 138, 139). The constructor's off-screen cull skips them.
    */
   public static boolean isSelfManaged(int type) {
      if (type != 35 && type != 119 && type != 120 && type != 121 && type != 125 && type != 123 && type != 122 && type != 127 && type != 128
              && type != 129 && type != 133 && type != 135 && type != 139 && type != 138) {
         return false;
      }
      return true;
   }

   /**
    * True only for 119, 127, 128 and 135: the four types whose setup raises restarting, so one
    * destroy does not end them.
    */
   public static boolean isLasting(int type) {
      if (type != 119 && type != 127 && type != 128 && type != 135) {
         return false;
      }
      return true;
   }

   /**
    * True for a fixed set of 18 type numbers.
    */
   public static boolean isRanged(int type) {
      if (type != 24 && type != 34 && type != 25 && type != 26 && type != 51 && type != 45 && type != 102 && type != 103 && type != 94 && type != 27
              && type != 115 && type != 116 && type != 47 && type != 118 && type != 131 && type != 136 && type != 137 && type != 139) {
         return false;
      }
      return true;
   }

   /**
    * These types apply every listed entry in destroy and mark every pending victim in
    * damageTargets; other types handle only the main target.
    */
   public static boolean isMultiTarget(int type) {
      if (type != 4 && type != 11 && type != 7 && type != 8 && type != 15 && type != 18 && type != 13 && type != 54 && type != 55 && type != 57
              && type != 56 && type != 65 && type != 64 && type != 19 && type != 67 && type != 21 && type != 70 && type != 72 && type != 14
              && type != 75 && type != 76 && type != 77 && type != 78 && type != 79 && type != 80 && type != 85 && type != 86 && type != 93
              && type != 87 && type != 88 && type != 91 && type != 92) {
         return false;
      }
      return true;
   }

   /**
    * The same twelve types that heightOffset shifts by -10.
    */
   public static boolean isInstant(int type) {
      if (type != 0 && type != 2 && type != 11 && type != 62 && type != 63 && type != 83 && type != 84 && type != 85 && type != 86 && type != 93
              && type != 87 && type != 88) {
         return false;
      }
      return true;
   }

   /**
    * Returns -10 for the twelve types in isInstant and 0 for every other type.
    */
   public static int heightOffset(int type) {
      int offset = 0;
      if (type != 0 && type != 2 && type != 11 && type != 62 && type != 63 && type != 83 && type != 84 && type != 85 && type != 86 && type != 93
              && type != 87 && type != 88) {
         if (type == 17 || type == 81 || type == 82) {
            offset = 0;
         }
      } else {
         offset = -10;
      }
      return offset;
   }

   /**
    * Hits every listed entry that still has positive damage, is not done and whose character
    * exists. An effect id of -1 skips the flash.
    */
   private void damageAll(short effect) {
      if (fireTargets == null) {
         return;
      }
      for (int i = 0; i < fireTargets.size(); i++) {
         QuestEntry entry;
         Character victim;
         if ((entry = (QuestEntry) fireTargets.get(i)).damage > 0 && !entry.done && (victim = Character.findCharacter(entry.charId, entry.charType)) != null) {
            if (effect != -1) {
               GameScreen.spawnEffect(effect, victim.x, victim.y + victim.drawOffsetY - victim.height / 2, 0, 0);
            }
            hitEntry(entry);
         }
      }
   }

   /**
    * Lifts each found victim by 25–35 px once; the knockedUp flag stops later calls from lifting
    * it again.
    */
   private void knockUpAll(short effect) {
      if (fireTargets == null) {
         return;
      }
      for (int i = 0; i < fireTargets.size(); i++) {
         QuestEntry entry;
         Character victim;
         if ((victim = Character.findCharacter((entry = (QuestEntry) fireTargets.get(i)).charId, entry.charType)) != null && !victim.knockedUp) {
            victim.liftY = -MathUtil.randomBetween(25, 35);
            victim.y += victim.liftY;
            victim.knockedUp = true;
         }
      }
   }

   /**
    * Starts a sweep from one point to its mirror. linger asks updateQuake for a single shake, and
    * arrived is cleared so updateQuake waits for arrival.
    */
   private void setPosition(int fromX, int fromY, int toX, int toY) {
      this.posX = fromX;
      this.posY = fromY;
      this.lastTargetX = toX;
      this.lastTargetY = toY;
      headingFrame = 0;
      width = rightFrame == 2 ? -1 : 1;
      linger = true;
      arrived = false;
   }

   /**
    * The first update after setPosition shakes the map and shows impact 115 at the end point. The
    * effect ends once arrived is set, which needs fireTargets when it was set up with a target.
    */
   private void updateQuake() {
      if (linger) {
         GameCanvas.tileMap.shake = 30;
         GameScreen.spawnEffect(115, lastTargetX, lastTargetY, 0, 0);
         linger = false;
      }
      if (arrived) {
         if (started) {
            destroy();
            return;
         }
         if (fireTargets != null) {
            destroy();
         }
      }
   }

   /**
    * Summons a rising monster 10 px below the effect and raises restarting, so it lasts until
    * destroy is called from outside. The map marks steps 2 and 3 with tile 1.
    */
   private void initRise() {
      restarting = true;
      renderMode = 1;
      mainSprite = new AnimFrame(ImageCache.load("/mon/mon_9.png"), 30, 20);
      byte[] frames = new byte[4];
      frames[2] = 1;
      frames[3] = 1;
      frameMap = frames;
      expireTime = GameCanvas.currentTime + 3000L;
      offsetY10 = 10;
      ghostSprite = new Monster((short) 9, 0, (byte) 0, (byte) 6, "", posX, posY + offsetY10, 10, 10, (short) 5, (short) 1, (byte) -1);
      ghostSprite.team = 1;
      shadowDx = 0;
      overlay = true;
      ghostSprite.summoned = true;
      GameScreen.spawnEffect(29, posX, posY, 0, 0);
   }

   /**
    * While restarting, the monster climbs 2 px per update and then runs its own update, and the
    * end time keeps moving 500 ms ahead. After the first destroy the monster shakes, holds its
    * pose and finally leaves with effect 118.
    */
   private void updateRise() {
      if (restarting) {
         if (ghostSprite != null) {
            if (ghostSprite.y > posY) {
               ghostSprite.y -= 2;
               if (ghostSprite.y < posY) {
                  ghostSprite.y = posY;
               }
            } else {
               ghostSprite.update();
            }
         }
         expireTime = GameCanvas.currentTime + 500L;
         return;
      }
      if (GameCanvas.currentTime - expireTime < -300L) {
         posX += tick % 2 == 0 ? 2 : -2;
         if (ghostSprite != null) {
            ghostSprite.x = posX;
            ghostSprite.setState(3);
            ghostSprite.pose = 2;
         }
      } else if (GameCanvas.currentTime - expireTime < 0L) {
         if (ghostSprite != null) {
            ghostSprite.setState(2);
            ghostSprite.pose = 2;
         }
      } else {
         GameScreen.spawnEffect(118, posX, posY - 10, 0, 0);
         destroy();
      }
   }

   /**
    * While the monster is still below posY it is clipped to a 40 × 30 box above that line, so it
    * seems to come out of the ground. After the end time it blinks on even ticks.
    */
   private void paintRise(GraphicsContext g) {
      if (ghostSprite != null) {
         if (ghostSprite.y > posY) {
            g.setClip(posX - 20, posY - 30, 40, 30);
         }
         if (GameCanvas.currentTime - expireTime <= 0L) {
            ghostSprite.paint(g);
         } else if (tick % 2 == 0) {
            ghostSprite.paint(g);
         }
         if (ghostSprite.y > posY) {
            GameCanvas.resetClip(g);
         }
      }
   }

   /**
    * Spikes are step px apart across spareA, centred on posX, and the last one sits at the right
    * end. count is spareA / step, plus one unless count % step is 0: with spareA 100 and step 20,
    * count is 5 and 5 % 20 is not 0, so 6 spikes are made.
    */
   private void initSpikes() {
      mainSprite = new AnimFrame(149);
      duration = 60;
      byte[] frames = new byte[17];
      frames[4] = 1;
      frames[5] = 1;
      frames[6] = 1;
      frames[7] = 1;
      frames[8] = 2;
      frames[9] = 2;
      frames[10] = 2;
      frames[11] = 2;
      frames[12] = 3;
      frames[13] = 3;
      frames[14] = 3;
      frames[15] = 3;
      frames[16] = 4;
      frameMap = frames;
      particles = new ObjectList();
      int step = mainSprite.frameWidth - 7;
      int count;
      if ((count = spareA / step) % step != 0) {
         count++;
      }
      for (int i = 0; i < count; i++) {
         EffectPoint point = new EffectPoint();
         point.priority = MathUtil.randomBetween(10, 20);
         if (i != count - 1) {
            point.posX = posX - spareA / 2 + i * step;
         } else {
            point.posX = posX + spareA / 2;
         }
         point.posY = posY;
         point.fireIndex = 0;
         // Each spike lives 12 steps past the frame map, holding the last tile.
         point.layer = frameMap.length + 12;
         particles.add(point);
      }
   }

   /**
    * Until arrived, tick is held at 0 and the ground shakes with a puff every 10 frames.
    * Afterwards spikes rise after their random 10–20 update delay, pending entries are hit each
    * update from tick 6, and the effect ends when no spikes remain or tick passes 60.
    */
   private void updateSpikes() {
      if (arrived) {
         if (tick > 5) {
            damageAll((short) -1);
         }
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            if (tick > point.priority) {
               if (point.fireIndex == 0) {
                  GameScreen.spawnEffect(29, point.posX, point.posY, 0, 0);
               }
               point.step();
               if (point.fireIndex > point.layer) {
                  particles.remove(point);
               }
               if (particles.size() <= 0 || tick > duration) {
                  destroy();
               }
            }
         }
         return;
      }
      tick = 0;
      if (GameCanvas.frameCounter % 10 == 0) {
         GameCanvas.tileMap.shake = 110;
         GameScreen.spawnEffect(29, posX + MathUtil.randomSigned(30), posY, 0, 0);
      }
   }

   /**
    * Past the frame map a spike keeps the last tile and jitters 1 px on odd frames.
    */
   private void paintSpikes(GraphicsContext g) {
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point = (EffectPoint) particles.get(i);
         if (tick > point.priority) {
            if (point.fireIndex > frameMap.length - 1) {
               mainSprite.drawTile(frameMap[frameMap.length - 1], point.posX + (GameCanvas.frameCounter % 2 == 0 ? 0 : 1), point.posY, 0, 33, g);
            } else {
               mainSprite.drawTile(frameMap[point.fireIndex], point.posX, point.posY, 0, 33, g);
            }
         }
      }
   }

   /**
    * Two beam ends start 35 px ahead of the owner at chest height, one frame width apart. driftX
    * is the map edge each end heads toward: the map width or 0.
    */
   private void initBeam() {
      linger = false;
      frameStep2 = 3;
      wobble = 4;
      mainSprite = new AnimFrame(71);
      shadowSprite = new AnimFrame(70);
      leftFrame = owner.facing;
      posX = owner.x + 35;
      if (leftFrame == 2) {
         posX = owner.x - 35;
      }
      posY = owner.y - owner.height / 2 + 2;
      headingFrame = mainSprite.frameWidth - 5;
      for (int i = 0; i < 2; i++) {
         EffectPoint point = new EffectPoint();
         if (leftFrame == 0) {
            point.posX = posX + i * headingFrame;
            point.driftX = GameCanvas.tileMap.width;
         } else {
            point.posX = posX - mainSprite.frameWidth - i * headingFrame;
            point.driftX = 0;
         }
         point.posY = posY - mainSprite.frameHeight / 2 - 2;
         point.sprite = mainSprite;
         particles.add(point);
      }
   }

   /**
    * Until arrived, the tail jumps halfway to the map edge every third step, so the gap shrinks by
    * half each time. For example, from x 100 toward 1000 it goes 550, 775, and so on.
    */
   private void updateBeam() {
      if (!arrived) {
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.step();
            if (i != 0 && point.fireIndex % 3 == 0) {
               point.posX = (point.driftX + point.posX) / 2;
            }
         }
         return;
      }
      destroy();
   }

   /**
    * The span between head and tail is filled with ceil(|gap| / headingFrame) segments: a gap of
    * 100 with headingFrame 30 gives 3 + 1 = 4. The last segment is placed against the tail.
    */
   private void paintBeam(GraphicsContext g) {
      shadowSprite.draw(tick % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point = (EffectPoint) particles.get(i);
         point.sprite.draw(tick / frameStep2 % point.sprite.frameCount, point.posX, point.posY, leftFrame, 0, g);
      }
      EffectPoint head = (EffectPoint) particles.get(0);
      EffectPoint tail = (EffectPoint) particles.get(1);
      int segments = MathUtil.abs(head.posX - tail.posX) / headingFrame + (MathUtil.abs(head.posX - tail.posX) % headingFrame == 0 ? 0 : 1);
      for (int i = 0; i < segments; i++) {
         int segmentX = head.posX + headingFrame / 2 + i * headingFrame;
         if (i == segments - 1) {
            segmentX = tail.posX - headingFrame / 2;
         }
         if (leftFrame == 2) {
            segmentX = head.posX - headingFrame - i * headingFrame;
            if (i == segments - 1) {
               segmentX = tail.posX + headingFrame;
            }
         }
         mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, segmentX, tail.posY, leftFrame, 0, g);
      }
   }

   /**
    * A delayed burst with a random start of 1–20 updates and a random life of 5–10 updates after
    * it.
    */
   private void initBurst() {
      mainSprite = new AnimFrame(121);
      startTick = MathUtil.randomBetween(1, 20);
      duration = MathUtil.randomBetween(5, 10) + startTick;
      frameStep2 = 3;
   }

   /**
    * At the start tick it shows dust, knocks up and hits every listed entry. Once arrived it
    * counts headingFrame up to duration. With lastSeenIndex -1 it ends after tick 10 regardless.
    */
   private void updateBurst() {
      if (tick == startTick) {
         GameScreen.spawnEffect(29, posX, posY, 0, leftFrame);
         knockUpAll((short) -1);
         damageAll((short) -1);
      }
      if (arrived) {
         headingFrame++;
         if (headingFrame > duration) {
            destroy();
         }
      }
      if (lastSeenIndex == -1 && tick > 10) {
         destroy();
      }
   }

   /**
    * Nothing shows before the start tick.
    */
   private void paintBurst(GraphicsContext g) {
      if (tick < startTick) {
         return;
      }
      mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, posX, posY, leftFrame, 33, g);
   }

   /**
    * Places one frame-wide point every frame width from the owner toward the effect. Only the
    * first point starts active, and each lives 10 steps.
    */
   private void initLine() {
      mainSprite = new AnimFrame(121);
      duration = 40;
      frameStep2 = 2;
      int step = mainSprite.frameWidth;
      int count = MathUtil.abs(posX - owner.x) / step;
      for (int i = 0; i < count; i++) {
         EffectPoint point = new EffectPoint();
         point.posY = posY;
         point.posX = owner.x + i * step;
         if (owner.facing == 2) {
            point.posX = owner.x - i * step;
         }
         point.layer = 10;
         point.shadowFlag = false;
         if (i == 0) {
            point.shadowFlag = true;
         }
         particles.add(point);
      }
   }

   /**
    * While the owner exists and isActive() is false, points the owner has passed start animating,
    * with dust on their second step. The line waits until the owner is within 5 px, arrived is set
    * and every point is gone. In every other case it knocks up and hits the entries and ends.
    */
   private void updateLine() {
      // isActive() holds for another player the server has hidden; the line then ends at once.
      if (owner != null && !owner.isActive()) {
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            if (owner.facing == 2) {
               if (point.posX > owner.x) {
                  point.shadowFlag = true;
               }
            } else if (point.posX < owner.x) {
               point.shadowFlag = true;
            }
            if (point.shadowFlag) {
               point.step();
               if (point.fireIndex == 2) {
                  GameScreen.spawnEffect(29, point.posX, point.posY, 0, leftFrame);
               }
            }
            if (point.fireIndex > point.layer) {
               particles.remove(point);
            }
         }
         if (MathUtil.abs(posX - owner.x) > 5 || !arrived || particles.size() > 0) {
            return;
         }
      }
      knockUpAll((short) -1);
      damageAll((short) -1);
      destroy();
   }

   /**
    * Points show from their second step on.
    */
   private void paintLine(GraphicsContext g) {
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point;
         if ((point = (EffectPoint) particles.get(i)).fireIndex > 1) {
            mainSprite.draw(point.fireIndex / frameStep2 % mainSprite.frameCount, point.posX, point.posY, leftFrame, 33, g);
         }
      }
   }

   /**
    * A flash pair with a random 1–10 update delay and a life of 3–7 updates after it.
    */
   private void initFlash() {
      mainSprite = new AnimFrame(191);
      shadowSprite = new AnimFrame(192);
      startTick = MathUtil.randomBetween(1, 10);
      duration = MathUtil.randomBetween(3, 7) + startTick;
   }

   /**
    * Counts up after arrival and ends past duration; tick above 100 ends it regardless.
    */
   private void updateFlash() {
      if (arrived) {
         headingFrame++;
         if (headingFrame > duration) {
            destroy();
         }
      }
      if (tick > 100) {
         destroy();
      }
   }

   private void paintFlash(GraphicsContext g) {
      if (tick < startTick) {
         return;
      }
      drawPair(g, mainSprite, posX, posY, shadowSprite);
   }

   /**
    * Shows effect 151 at the owner, facing 0 when the effect is right of the target and 2
    * otherwise; the impact follows 3 updates later.
    */
   private void initStrike() {
      duration = 2;
      int facing;
      if (posX > target.x) {
         facing = 0;
      } else {
         facing = 2;
      }
      GameScreen.spawnEffect(151, owner.x, owner.y, 0, facing);
   }

   private void updateStrike() {
      if (tick > duration) {
         GameScreen.spawnEffect(150, target.x, target.y + target.drawOffsetY - target.height / 2, 0, leftFrame);
         destroy();
      }
   }

   /**
    * Flames cover spareA, centred on posX: count is the width divided by frame width, rounded up,
    * with a minimum of 1. With 3 flames of width 20 they sit at -20, 0 and +20. Random start steps
    * and 15–20 step delays keep them out of sync.
    */
   private void initFire() {
      restarting = true;
      mainSprite = new AnimFrame(143);
      frameStep2 = 3;
      int count = spareA / mainSprite.frameWidth;
      if (spareA % mainSprite.frameWidth != 0) {
         count++;
      }
      if (count <= 0) {
         count = 1;
      }
      for (int i = 0; i < count; i++) {
         EffectPoint point = new EffectPoint();
         point.posX = posX - (count - 1) * mainSprite.frameWidth / 2 + i * mainSprite.frameWidth;
         point.posY = posY + 5;
         point.fireIndex = MathUtil.randomBelow(14);
         point.priority = MathUtil.randomBetween(15, 20);
         particles.add(point);
      }
   }

   /**
    * The fire burns until the first destroy clears restarting, and this update then ends it. Each
    * flame animates after its delay and throws effect 152 embers with a 30% chance per update.
    */
   private void updateFire() {
      if (!restarting) {
         destroy();
         return;
      }
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point = (EffectPoint) particles.get(i);
         point.fireIndex++;
         if (point.fireIndex > point.priority) {
            point.animate();
            if (MathUtil.randomBelow(10) < 3) {
               GameScreen.spawnEffect(152, point.posX + MathUtil.randomSigned(10), point.posY - 10 + MathUtil.randomSigned(10), 0, rightFrame);
            }
         }
      }
   }

   /**
    * Flames show only after their delay.
    */
   private void paintFire(GraphicsContext g) {
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point;
         if ((point = (EffectPoint) particles.get(i)).fireIndex > point.priority) {
            mainSprite.draw(point.fireIndex / frameStep2 % mainSprite.frameCount, point.posX, point.posY, leftFrame, 33, g);
         }
      }
   }

   /**
    * Each drop falls from 90 px below the owner's head line (owner.y - height + 90) to within 10
    * px of the original posX, which is kept in baseX. stepX and stepY keep the start point so
    * later drops reuse it.
    */
   private void initRain() {
      restarting = true;
      mainSprite = new AnimFrame(113);
      shadowSprite = new AnimFrame(73);
      headingFrame = 118;
      duration = 60;
      speed = MathUtil.randomBetween(10, 15);
      baseX = posX;
      lastTargetX = posX + MathUtil.randomSigned(10);
      lastTargetY = posY;
      stepX = posX = owner.x;
      stepY = posY = owner.y - owner.height + 90;
      launchAt(speed, null);
      frame = 0;
      startTick = 5;
      frameStep2 = 4;
   }

   /**
    * On landing, effect headingFrame splashes. A new drop then starts with a fresh 0–4 update
    * delay and speed 10–15, until destroy has cleared restarting.
    */
   private void updateRain() {
      flyTo(lastTargetX, lastTargetY, startTick, -1);
      if (MathUtil.abs(posX - lastTargetX) < MathUtil.abs(speed) && MathUtil.abs(posY - lastTargetY) < MathUtil.abs(speed)) {
         GameScreen.spawnEffect(headingFrame, lastTargetX, lastTargetY, 0, 0);
         if (!restarting) {
            destroy();
            return;
         }
         tick = 0;
         startTick = MathUtil.randomBelow(5);
         speed = MathUtil.randomBetween(10, 15);
         posX = stepX;
         posY = stepY;
         lastTargetX = baseX + MathUtil.randomSigned(10);
         launchAt(speed, null);
      }
   }

   private void paintRain(GraphicsContext g) {
      drawSprite(g, mainSprite, frame, posX, posY, 3, false);
   }

   /**
    * Drops 1 to 4 boulders from 10–40 px above the camera onto the effect's x. radius picks the
    * tile, and radius 0 falls faster at 12–14 instead of 9–11. The map shakes for 130.
    */
   private void initDrops() {
      this.duration = 60;
      mainSprite = new AnimFrame(196);
      int count = MathUtil.randomBetween(1, 4);
      for (int i = 0; i < count; i++) {
         EffectPoint point = new EffectPoint();
         int offset = MathUtil.randomBelow(10);
         point.posX = posX + offset;
         point.posY = Camera.view.y - MathUtil.randomBetween(10, 40);
         point.radius = MathUtil.randomBetween(0, 3);
         point.originY = MathUtil.randomBetween(9, 11);
         if (point.radius == 0) {
            point.originY = MathUtil.randomBetween(12, 14);
         }
         point.width = posX + offset;
         point.height = this.posY;
         launchParticle(point.originY, null, false, point);
         point.layer = this.duration;
         particles.add(point);
      }
      GameCanvas.tileMap.shake = 130;
   }

   /**
    * A drop within 20 px of its end that would enter walkable ground snaps to the tile grid,
    * splashes and is removed; effect 134 is for radius 0 and 133 otherwise.
    */
   private void updateDrops() {
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point = (EffectPoint) particles.get(i);
         int airborne = 1;
         if (point != null) {
            if (MathUtil.abs(point.posX - point.width) < 20 && MathUtil.abs(point.posY - point.height) < 20
                    && GameCanvas.tileMap.isWalkable(point.posX + point.velX, point.posY + point.velY)) {
               point.posY = (point.posY + point.velY) / TileMap.tileSize * TileMap.tileSize;
               point.velY = 0;
               point.fireIndex = point.layer;
               airborne = 0;
               int effect = 133;
               if (point.radius == 0) {
                  effect = 134;
               }
               GameScreen.spawnEffect(effect, point.posX, point.posY, 0, 0);
               particles.remove(point);
               i--;
               continue;
            }
            // A drop already removed above is skipped, so it is never stepped or removed twice.
            point.step();
            // A drop also ends when it gets within its own speed of the end point or outlives its
            // layer of 60 steps; the splash is placed at the drop's end height.
            if (MathUtil.abs(point.posX - point.width) < MathUtil.abs(point.originY) && MathUtil.abs(point.posY - point.height) < MathUtil.abs(point.originY)
                    || point.fireIndex > point.layer) {
               int effect = 133;
               if (point.radius == 0) {
                  effect = 134;
               }
               int endY = airborne != 0 ? point.height : point.posY;
               GameScreen.spawnEffect(effect, point.posX, endY, 0, 0);
               particles.remove(point);
               i--;
            }
         }
      }
      // The effect ends when no drops remain or after 60 updates.
      if (particles.size() == 0 || tick > this.duration) {
         destroy();
      }
   }

   private void paintDrops(GraphicsContext g) {
      if (tick < duration) {
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            // The tile alternates between radius and radius + 4 every two steps: radius 1 shows 1,
            // 1, 5, 5 and so on.
            mainSprite.drawTile(point.radius + (point.fireIndex / 2 % 2 << 2), point.posX, point.posY, point.offsetY, 3, g);
         }
      }
   }

   public static void prepare(Character character, int value) {
      int count = 0;
   }

   /**
    * Seeds start 35 px in front of the owner at head height and land at one frame width apart
    * across spareA, centred on posX and 5 px below it. Without an owner they start 30 px above the
    * effect with no forward offset.
    */
   private void initSeeds() {
      restarting = true;
      shadowSprite = new AnimFrame(184);
      mainSprite = new AnimFrame(215);
      frameStep2 = 3;
      int count = spareA / mainSprite.frameWidth;
      if (spareA % mainSprite.frameWidth != 0) {
         count++;
      }
      int direction = 0;
      int fromX = this.posX;
      int fromY = posY - 30;
      if (owner != null) {
         direction = owner.facing == 0 ? 1 : -1;
         fromX = owner.x;
         fromY = owner.y - owner.height;
      }
      for (int i = 0; i < count; i++) {
         EffectPoint point = new EffectPoint();
         point.posX = fromX + direction * 35;
         point.posY = fromY;
         point.width = this.posX - spareA / 2 + i * mainSprite.frameWidth;
         point.height = posY + 5;
         point.shadowFlag = false;
         point.originY = 15;
         int dx = point.width - point.posX;
         int dy = point.height - point.posY;
         if (point.posX > point.width) {
            point.offsetY = 2;
         } else {
            point.offsetY = 0;
         }
         // The step count is the distance divided by 15, with a minimum of 1. If magnitude returns
         // 100 for dx 90 and dy 45, steps is 6 and the per-step move is (15, 7). Zero steps are
         // forced to ±1 and never exceed the remaining distance.
         int steps;
         if ((steps = Character.magnitude(dx, dy) / point.originY) == 0) {
            steps = 1;
         }
         int stepDx = dx / steps;
         int stepDy = dy / steps;
         if (stepDx == 0 && dx < steps) {
            stepDx = dx < 0 ? -1 : 1;
         }
         if (stepDy == 0 && dy < steps) {
            stepDy = dy < 0 ? -1 : 1;
         }
         if (MathUtil.abs(stepDx) > MathUtil.abs(dx)) {
            stepDx = dx;
         }
         if (MathUtil.abs(stepDy) > MathUtil.abs(dy)) {
            stepDy = dy;
         }
         point.velX = stepDx;
         point.velY = stepDy;
         particles.add(point);
      }
   }

   /**
    * Seeds fly until they reach their spot; landing sets shadowFlag and restarts their step count.
    * Two steps after landing a seed switches to tile 1 and sparkles with a 30% chance per update.
    * The effect ends once restarting is cleared and every seed has landed.
    */
   private void updateSeeds() {
      int landed = 0;
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point = (EffectPoint) particles.get(i);
         point.fireIndex++;
         if (!point.shadowFlag) {
            point.moveToward(point.width, point.height);
            if (point.posX == point.width && point.posY == point.height) {
               point.shadowFlag = true;
               point.fireIndex = 0;
               point.radius = 0;
            }
         } else {
            landed++;
            if (point.fireIndex > 2) {
               point.radius = 1;
               if (MathUtil.randomBelow(10) < 3) {
                  GameScreen.spawnEffect(206, point.posX + MathUtil.randomSigned(10), point.posY - 10 + MathUtil.randomSigned(10), 1, rightFrame);
               }
            }
         }
      }
      if (!restarting && landed == particles.size()) {
         destroy();
      }
   }

   /**
    * Flying seeds use the shadow sprite's animation and landed ones use a single tile.
    */
   private void paintSeeds(GraphicsContext g) {
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point;
         if (!(point = (EffectPoint) particles.get(i)).shadowFlag) {
            shadowSprite.draw(point.fireIndex / frameStep2 % shadowSprite.frameCount, point.posX, point.posY, leftFrame, 33, g);
         } else {
            mainSprite.draw(point.radius, point.posX, point.posY, leftFrame, 33, g);
         }
      }
   }

   /**
    * Same as initBeam, with the ends 90 px ahead of the owner, 1 px lower and with different
    * sprites.
    */
   private void initWideBeam() {
      linger = false;
      frameStep2 = 3;
      wobble = 4;
      mainSprite = new AnimFrame(216);
      shadowSprite = new AnimFrame(123);
      leftFrame = owner.facing;
      posX = owner.x + 90;
      if (leftFrame == 2) {
         posX = owner.x - 90;
      }
      posY = owner.y - owner.height / 2 + 3;
      headingFrame = mainSprite.frameWidth - 5;
      for (int i = 0; i < 2; i++) {
         EffectPoint point = new EffectPoint();
         if (leftFrame == 0) {
            point.posX = posX + i * headingFrame;
            point.driftX = GameCanvas.tileMap.width;
         } else {
            point.posX = posX - mainSprite.frameWidth - i * headingFrame;
            point.driftX = 0;
         }
         point.posY = posY - mainSprite.frameHeight / 2 - 2;
         point.sprite = mainSprite;
         particles.add(point);
      }
   }

   /**
    * Moves the same way as updateBeam: the tail halves its gap to the map edge every third step
    * until arrived.
    */
   private void updateWideBeam() {
      if (!arrived) {
         for (int i = 0; i < particles.size(); i++) {
            EffectPoint point = (EffectPoint) particles.get(i);
            point.step();
            if (i != 0 && point.fireIndex % 3 == 0) {
               point.posX = (point.driftX + point.posX) / 2;
            }
         }
         return;
      }
      destroy();
   }

   /**
    * Same span fill as paintBeam: ceil(|gap| / headingFrame) segments, the last one placed against
    * the tail.
    */
   private void paintWideBeam(GraphicsContext g) {
      shadowSprite.draw(tick % 6 > 2 ? 2 : 1, posX, posY, 0, 3, g);
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point = (EffectPoint) particles.get(i);
         point.sprite.draw(tick / frameStep2 % point.sprite.frameCount, point.posX, point.posY, leftFrame, 0, g);
      }
      EffectPoint head = (EffectPoint) particles.get(0);
      EffectPoint tail = (EffectPoint) particles.get(1);
      int segments = MathUtil.abs(head.posX - tail.posX) / headingFrame + (MathUtil.abs(head.posX - tail.posX) % headingFrame == 0 ? 0 : 1);
      for (int i = 0; i < segments; i++) {
         int segmentX = head.posX + headingFrame / 2 + i * headingFrame;
         if (i == segments - 1) {
            segmentX = tail.posX - headingFrame / 2;
         }
         if (leftFrame == 2) {
            segmentX = head.posX - headingFrame - i * headingFrame;
            if (i == segments - 1) {
               segmentX = tail.posX + headingFrame;
            }
         }
         mainSprite.draw(tick / frameStep2 % mainSprite.frameCount, segmentX, tail.posY, leftFrame, 0, g);
      }
   }

   /**
    * Three puffs start after 4, 10 and 19 steps. With an owner they sit 10 px to its front, up to
    * 20 px either side, and drift up to 2 px per step in its facing direction. Effect 124 marks
    * the owner now and again at tick 10.
    */
   private void initSmoke() {
      mainSprite = new AnimFrame(220);
      if (owner != null) {
         GameScreen.spawnEffect(124, owner.x, owner.y + owner.drawOffsetY - owner.height / 2, 0, 0);
      }
      duration = 50;
      frameStep2 = 3;
      for (int i = 0; i < 3; i++) {
         EffectPoint point = new EffectPoint();
         point.posX = posX;
         point.posY = posY;
         point.dx = 0;
         point.driftX = MathUtil.randomBelow(10) % 2 == 0 ? 1 : -1;
         if (owner != null) {
            offsetX10 = 10;
            if (owner.facing == 0) {
               point.driftX = MathUtil.randomBetween(0, 2);
            } else {
               point.driftX = -MathUtil.randomBetween(0, 2);
               offsetX10 = -10;
            }
            point.posX = owner.x + MathUtil.randomSigned(20) + offsetX10;
            point.posY = owner.y + offsetY10;
         }
         if (i == 0) {
            point.priority = 4;
         } else if (i == 1) {
            point.priority = 10;
         } else {
            point.priority = 19;
         }
         particles.add(point);
      }
   }

   /**
    * Each puff rises 1 px every second step after its delay and drifts sideways by driftX. The
    * effect ends once tick passes 50.
    */
   private void updateSmoke() {
      if (tick > duration) {
         destroy();
      }
      if (owner != null && tick == 10) {
         GameScreen.spawnEffect(124, owner.x, owner.y + owner.drawOffsetY - owner.height / 2, 0, 0);
      }
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point = (EffectPoint) particles.get(i);
         point.step();
         if (point.fireIndex > point.priority) {
            if (point.fireIndex % 2 == 0) {
               point.posY--;
            }
            point.posX += point.driftX;
         }
      }
   }

   /**
    * Puffs show only after their delay, with offsetY as the flip.
    */
   private void paintSmoke(GraphicsContext g) {
      for (int i = 0; i < particles.size(); i++) {
         EffectPoint point;
         if ((point = (EffectPoint) particles.get(i)).fireIndex > point.priority && mainSprite != null) {
            mainSprite.draw(point.fireIndex / frameStep2 % mainSprite.frameCount, point.posX, point.posY, point.offsetY, 0, g);
         }
      }
   }

   /**
    * Releases the shared tables and rewinds the hit cursor; initTables() must run again before
    * playHitEffects is used.
    */
   public static void clears() {
      frameTable = null;
      hitIndex = 0;
      hitOffsets = null;
   }
}

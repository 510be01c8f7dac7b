/*
 * Plays one skill use as a sequence of steps. Each nextStep call advances one step and returns
 * that step's value from a row of the shared stepTable, or -1 when the sequence ends or has run
 * for over 30 seconds. The constructor resolves the first target, may reposition monsters, and
 * maps the skill type to a table row plus the steps at which the attack spawns and the hit delay
 * is set. nextStep fires the start effect at step 0, applies the skill at step 1 for late hits,
 * and spawns the attack at hitStep. stepTable must be filled by cinitclone before any nextStep
 * call.
 */
package game4;

public final class SkillPlayer {
   private int step;
   private int stepCount;
   public short sequenceIndex;
   private int hitStep;
   private int effectStep;
   private int effectDelay;
   private SkillSlotInfo skill;
   private long startTime;
   private boolean active;
   private ObjectList targets;
   private Actor owner;
   private Actor target;
   /**
    * Each row is one step sequence, and the row length is the step count. The table is shared by
    * all instances, filled by cinitclone and nulled by clears.
    */
   public static short[][] stepTable;

   public static void cinitclone() {
      // The last row has a single element, used only by skill type 98.
      stepTable = new short[][]{{3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, {3, 3, 3, 3, 3, 3, 5, 5, 6, 6}, {3, 3, 4, 4, 5, 5, 6, 6, 6, 6}, {3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5}, {4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 6, 6, 6, 6, 6, 6}, {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6}, {3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, {3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6}, {3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6}, {3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6}, {3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6}, {3, 3, 3, 3, 4, 4, 6, 6, 6, 6}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6}, new short[1]};
   }

   /**
    * Setup order matters. The target is resolved and linked before any effect runs, and the step
    * fields are set last so nextStep starts from step -1.
    */
   public SkillPlayer(SkillSlotInfo skill, Actor owner, ObjectList targets) {
      SkillPlayer player;
      (player = this).skill = skill;
      player.targets = targets;
      player.owner = owner;
      player.active = true;
      player.startTime = GameCanvas.frameTimeMillis;
      // Only the first entry of targets is resolved into the target actor.
      if (targets != null && targets.size() > 0) {
         MapEntity first = (MapEntity)player.targets.get(0);
         Actor found;
         if ((found = Actor.findActor(first.id, first.type)) == null) {
            // This early return skips the sequence setup, leaving stepCount 0 and step 0. The
            // first nextStep call then reaches step 1, which is at least stepCount, and returns
            // -1.
            return;
         }

         player.target = found;
         // A skill aimed at its own user is not linked to itself.
         if (player.owner != player.target) {
            Actor.linkActors(player.target, player.owner);
         }
      }

      // applyStepEffect uses owner's posY, so owner must be set before this call.
      if (SkillEffect2.isDirect(skill.skillType)) {
         player.applyStepEffect(SkillEffect2.heightOf(skill.skillType), player.targets);
      }

      // Defaults for types that do not override them. With effectStep 0, step 0 writes an
      // effectDelay of 0 into shopScreen.hitDelay.
      player.effectStep = 0;
      player.effectDelay = 0;
      player = this;
      // Several skill types share one sequence, and hitStep is the step that spawns the attack.
      // Types not listed keep sequenceIndex 0 and hitStep 0.
      switch(skill.skillType) {
      case 0:
      case 83:
      case 84:
         player.sequenceIndex = 0;
         player.hitStep = 5;
         break;
      case 1:
      case 52:
      case 53:
         player.sequenceIndex = 1;
         player.hitStep = 1;
         break;
      case 2:
      case 62:
      case 63:
         player.sequenceIndex = 2;
         player.hitStep = 5;
         break;
      case 3:
      case 73:
      case 74:
         player.sequenceIndex = 3;
         player.hitStep = 6;
         break;
      case 4:
      case 87:
      case 88:
      case 93:
         player.sequenceIndex = 4;
         player.hitStep = 5;
         break;
      case 5:
         player.sequenceIndex = 5;
         player.hitStep = 1;
         break;
      case 6:
         player.sequenceIndex = 6;
         player.hitStep = 7;
         break;
      case 7:
      case 54:
      case 55:
         player.sequenceIndex = 7;
         player.hitStep = 1;
         break;
      case 8:
      case 56:
      case 57:
         player.sequenceIndex = 8;
         player.hitStep = 1;
         break;
      case 9:
      case 58:
      case 59:
         player.sequenceIndex = 9;
         player.hitStep = 1;
         break;
      case 10:
      case 60:
      case 61:
         player.sequenceIndex = 10;
         player.hitStep = 1;
         break;
      case 11:
      case 85:
      case 86:
         player.sequenceIndex = 11;
         player.hitStep = 5;
         player.effectStep = 5;
         player.effectDelay = 105;
         break;
      case 12:
      case 89:
      case 90:
         player.sequenceIndex = 12;
         player.hitStep = 3;
         player.effectStep = 2;
         player.effectDelay = 110;
         break;
      case 13:
      case 91:
      case 92:
         player.sequenceIndex = 13;
         player.hitStep = 1;
         player.effectStep = 15;
         player.effectDelay = 110;
         break;
      case 14:
      case 75:
      case 76:
         player.sequenceIndex = 14;
         player.hitStep = 10;
         break;
      case 15:
      case 77:
      case 78:
         player.sequenceIndex = 15;
         player.hitStep = 4;
         break;
      case 16:
      case 79:
      case 80:
         player.sequenceIndex = 16;
         player.hitStep = 7;
         break;
      case 17:
      case 81:
      case 82:
         player.sequenceIndex = 17;
         player.hitStep = 1;
         player.effectStep = 21;
         player.effectDelay = 105;
         break;
      case 18:
      case 64:
      case 65:
         // Types 18 and 19 use rows 19 and 18 respectively, not their own numbers.
         player.sequenceIndex = 19;
         player.hitStep = 2;
         break;
      case 19:
      case 66:
      case 67:
         player.sequenceIndex = 18;
         player.hitStep = 7;
         break;
      case 20:
      case 68:
      case 69:
         player.sequenceIndex = 20;
         player.hitStep = 1;
         break;
      case 21:
      case 70:
      case 72:
         player.sequenceIndex = 21;
         player.hitStep = 1;
         player.effectStep = 14;
         player.effectDelay = 110;
         break;
      // Row 22 has one step, and hitStep 0 spawns the attack on that first and only step.
      case 98:
         player.sequenceIndex = 22;
         player.hitStep = 0;
         break;
      case 1001:
         player.sequenceIndex = 16;
         player.hitStep = 7;
         break;
      case 1002:
         player.sequenceIndex = 11;
         player.hitStep = 5;
         player.effectStep = 5;
         player.effectDelay = 105;
         break;
      case 1003:
         player.sequenceIndex = 11;
         player.hitStep = 5;
         player.effectStep = 5;
         player.effectDelay = 105;
      }

      // Starts at -1 because nextStep increments before reading, so the first returned value is at
      // index 0.
      player.step = -1;
      player.stepCount = stepTable[player.sequenceIndex].length;
      if (player.owner != null) {
         player.owner.idleTimer = MathUtil.randomInRange(2, 4);
      }

   }

   /**
    * Callers loop on this until it returns -1. Each call is one step of side effects plus the
    * table value for that step.
    */
   public final int nextStep() {
      // The timeout is checked only on frames divisible by 25. It returns -1 once more than 30
      // whole seconds have passed (31000 ms gives 31), without resetting the owner's idleTimer.
      if (GameCanvas.frameCounter % 25 == 0 && (GameCanvas.frameTimeMillis - this.startTime) / 1000L > 30L) {
         return -1;
      } else {
         if (this.active) {
            // After the last index (stepCount - 1) has been returned, the next call ends the
            // sequence and clears the owner's idleTimer.
            ++this.step;
            if (this.step >= this.stepCount) {
               if (this.owner != null) {
                  this.owner.idleTimer = 0;
               }

               return -1;
            }

            // For type 11, step 5 sets a hit delay of 105. Types without an effectStep set 0 at
            // step 0.
            if (this.step == this.effectStep) {
               GameCanvas.shopScreen.hitDelay = this.effectDelay;
            }

            // The skill is applied early, at step 1, only when the attack comes later than step 1.
            // Skills that hit at step 0 or 1 never call applySkill here.
            if (this.hitStep > 1 && this.step == 1) {
               SkillEffect2.applySkill(this.owner, this.skill.skillType);
            }

            // When the owner is the visible main character, the attack also updates the potion
            // value for this skill id and points.
            if (this.step == this.hitStep) {
               GameScreen.spawnAttack(this.skill, this.owner, this.targets);
               if (GameScreen.mainChar != null && !GameScreen.mainChar.hidden && this.owner == GameScreen.mainChar) {
                  Player.setHpPotionValue(this.skill.skillId, this.skill.points);
               }
            } else if (this.step == 0) {
               SkillPlayer player;
               // This switch maps skill types to one or two start effects on the owner. Unlisted
               // types, such as 1, 12 and 18, get none.
               switch((player = this).skill.skillType) {
               case 0:
               case 11:
               case 83:
               case 84:
               case 85:
               case 86:
                  GameScreen.addBzEffectAt(6, player.owner, 1, player.owner.effectOffset);
                  break;
               case 2:
               case 5:
               case 19:
               case 62:
               case 63:
               case 66:
               case 67:
                  GameScreen.addBzEffectAt(7, player.owner, 1, player.owner.effectOffset);
                  break;
               case 3:
               case 6:
               case 73:
               case 74:
                  GameScreen.addBzEffectAt(9, player.owner, 0, player.owner.effectOffset);
                  break;
               case 4:
               case 87:
               case 88:
               case 93:
                  GameScreen.addBzEffectAt(8, player.owner, 1, player.owner.effectOffset);
                  break;
               case 7:
               case 54:
               case 55:
                  GameScreen.addBzEffectAt(11, player.owner, 0, player.owner.effectOffset);
                  break;
               case 8:
               case 56:
               case 57:
                  GameScreen.addBzEffectAt(12, player.owner, 0, player.owner.effectOffset);
                  break;
               case 9:
               case 58:
               case 59:
                  GameScreen.addBzEffectAt(24, player.owner, 0, player.owner.effectOffset);
                  break;
               case 10:
               case 60:
               case 61:
                  GameScreen.addBzEffectAt(25, player.owner, 0, player.owner.effectOffset);
                  break;
               case 13:
               case 91:
               case 92:
                  GameScreen.addBzEffectAt(36, player.owner, 1, player.owner.effectOffset);
                  break;
               case 14:
               case 75:
               case 76:
                  GameScreen.addBzEffectAt(10, player.owner, 0, player.owner.effectOffset);
                  break;
               case 15:
               case 77:
               case 78:
                  GameScreen.addBzEffectAt(50, player.owner, 0, player.owner.effectOffset);
                  break;
               case 16:
               case 79:
               case 80:
                  GameScreen.addBzEffectAt(50, player.owner, 0, player.owner.effectOffset);
                  break;
               case 17:
               case 81:
               case 82:
                  GameScreen.addBzEffectAt(49, player.owner, 0, player.owner.effectOffset);
                  GameScreen.addBzEffectAt(43, player.owner, 0, player.owner.effectOffset);
                  break;
               case 20:
               case 68:
               case 69:
                  GameScreen.addBzEffectAt(60, player.owner, 0, player.owner.effectOffset);
                  break;
               case 21:
               case 70:
               case 72:
                  GameScreen.addBzEffectAt(62, player.owner, 0, player.owner.effectOffset);
                  GameScreen.addBzEffectAt(63, player.owner, 1, player.owner.effectOffset);
                  break;
               default:
                  break;
               }
            }

            return stepTable[this.sequenceIndex][this.step];
         } else {
            return stepTable[this.sequenceIndex][this.step];
         }
      }
   }

   public final void setActive(boolean enabled) {
      this.active = true;
   }

   /**
    * Reached only from the constructor with this.targets, so list and this.targets are the same
    * list. For each monster entry that can be found, it sets the owner as leader. Ranged monsters
    * may also be given a return position offset vertically from the owner.
    */
   private void applyStepEffect(int offset, ObjectList list) {
      if (list != null && list.size() >= 0) {
         for(int index = 0; index < list.size(); ++index) {
            MapEntity entry;
            Monster monster;
            // Only entries of type 1 that still resolve to a Monster are affected.
            if ((entry = (MapEntity)this.targets.get(index)).type == 1 && (monster = (Monster)Actor.findActor(entry.id, entry.type)) != null) {
               if (UnitData.isRanged(monster.unitType)) {
                  // Monsters in state 4 are left untouched in both branches.
                  if (monster.state != 4 && (monster.posY > this.owner.posY || monster.posY < this.owner.posY + offset)) {
                     monster.interrupted = true;
                     monster.homeX = monster.posX;
                     monster.returnY = this.owner.posY + offset;
                     monster.leader = this.owner;
                     monster.aggroed = false;
                  }
               } else if (monster.state != 4) {
                  monster.leader = this.owner;
               }
            }
         }
      }

   }

   /**
    * After this call, nextStep and any new instance fail on the null table until cinitclone runs
    * again.
    */
   public static void clears() {
      stepTable = null;
   }

   static {
      // Registers the class under id 20, then fills stepTable so instances can be created.
      Static.regClass(20);
      cinitclone();
   }
}

/*
 * A monster that either stands idle or, when active, walks home or toward a target, then performs
 * attacks. The constructor fills its movement fields and loads a path table chosen by pathIndex.
 * tick first runs the base tick; while moving is false, the chaser follows its waypoints or heads
 * home or toward the target. While moving is true, mode 0 stops in place, anchors its position,
 * plays action 2, dispatches the attack and walks back to the anchor. Mode 1 attacks in place and
 * resets once its animation ends. applyPendingMove consumes a queued move and sets the moving and
 * attacking flags that tick reads.
 */
package game12;

public final class Chaser extends Monster {
   public Chaser(
      short templateId,
      int id,
      byte moveType,
      byte pathIndex,
      String name,
      int x,
      int y,
      int initX,
      int initY,
      short ignored,
      short maxRange,
      byte tier
   ) {
      super(id, x, y);
      this.templateId = templateId;
      this.moveType = moveType;
      this.pathIndex = pathIndex;
      this.name = name;
      this.maxRange = maxRange;
      this.passive = false;
      // pathIndex indexes both the loaded path table and Bits.pathLimitTable, so it must be a
      // valid index into that table.
      this.pathTable = Bits.loadPathTable(this.pathIndex);
      this.pathLimit = Bits.pathLimitTable[this.pathIndex];
      this.setState(0);
      this.height = -1;
      this.width = -1;
      this.sightRange = this.computeSightRange();
      this.initX = initX;
      this.initY = initY;
      this.moveSpeed = 10;
      // An initY of 0 or below makes the chaser idle, so tick does nothing beyond the base tick.
      if (initY > 0) {
         this.idle = false;
      } else {
         this.idle = true;
      }

      this.engaged = false;
      this.wandering = false;
      this.scared = false;
      this.moving = false;
      this.mode = -1;
      this.tier = tier;
   }

   public final void render(ScaledGraphics graphics) {
      super.render(graphics);
   }

   public final void tick() {
      super.tick();
      if (!this.idle) {
         Chaser chaser = this;
         if (this.target != null) {
            Character.setFollowTarget(this.target, this);
         }

         if (!chaser.moving) {
            // With no waypoints left, the chaser sets its speed and then, unless it is blocked or
            // stunned, picks a destination. When returnHome is false it heads home: it walks
            // straight if within 30 px on both axes (e.g. at 100,50 with home at 120,70) and
            // otherwise pathfinds, recording home as lastX/lastY. When returnHome is true it
            // pathfinds to the target unless already on the same row, in which case it walks
            // straight at speed 10.
            if (chaser.waypoints.size() <= 0) {
               chaser.setSpeed(chaser.moveSpeed);
               if (!chaser.blocked && !chaser.stunned) {
                  if (!chaser.returnHome) {
                     if (MathUtil.abs(chaser.posX - chaser.homeX) <= 30 && MathUtil.abs(chaser.posY - chaser.homeY) <= 30) {
                        chaser.moveToward(chaser.homeX, chaser.homeY, chaser.moveSpeed);
                     } else {
                        chaser.findPathTo(chaser.homeX, chaser.homeY, 3, 100, 100, 5);
                        chaser.lastX = chaser.homeX;
                        chaser.lastY = chaser.homeY;
                     }
                  } else if (chaser.posY != chaser.targetY) {
                     chaser.findPathTo(chaser.targetX, chaser.targetY, 3, 100, 15, 7);
                  } else {
                     chaser.moveToward(chaser.targetX, chaser.targetY, 10);
                  }
               }
            } else {
               // Pending waypoints are followed before any new destination is chosen.
               chaser.updateMovement(false, false);
            }

            // Returning here keeps the attack branches below for moving chasers only.
            chaser.updateAnimation();
            return;
         }

         chaser = this;
         if (this.mode == 0) {
            Chaser attacker = chaser;
            if (chaser.attacking) {
               attacker.velX = 0;
               attacker.velY = 0;
               int dx = 0;
               int dy = 0;
               if (attacker.target != null) {
                  dx = attacker.target.posX - attacker.posX;
                  dy = attacker.target.posY - attacker.posY;
               }

               // The anchor is recorded only on the first attacking tick, so later ticks keep the
               // original spot to return to.
               if (!attacker.anchored) {
                  attacker.anchored = true;
                  attacker.anchorX = attacker.posX;
                  attacker.anchorY = attacker.posY;
               }

               // Before stage 2, a target within 10 px on both axes, or a failed canReach, starts
               // action 2 from step 0.
               if (attacker.stage != 2) {
                  if (attacker.target != null
                     && (MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10 || !attacker.canReach(
                           attacker.target.posX,
                           attacker.target.posY,
                           attacker.target.width,
                           attacker.target.height,
                           100,
                           100,
                           attacker.target.sightRange + 2,
                           5,
                           false
                        ))) {
                     attacker.velX = 0;
                     attacker.velY = 0;
                     attacker.setAction(2);
                     attacker.stepIndex = 0;
                     return;
                  }
               } else if (attacker.stepIndex >= 1) {
                  GameScreen.dispatchAttack(attacker.attackInfo, attacker, attacker.pending);
                  attacker.attacking = false;
                  attacker.anchored = false;
                  return;
               }
            } else {
               // Reaching the last step of the current stage's path row switches to action 1 and
               // marks the chaser as anchored, heading back.
               if (attacker.stepIndex >= attacker.pathTable[attacker.stage].length - 1) {
                  attacker.setAction(1);
                  attacker.anchored = true;
               }

               int dx = attacker.anchorX - attacker.posX;
               int dy = attacker.anchorY - attacker.posY;
               // Within 10 px of the anchor, or if canReach fails, the chaser snaps to the anchor,
               // goes back to action 0 and resets.
               if (attacker.anchored
                  && (
                     MathUtil.abs(dx) < 10 && MathUtil.abs(dy) < 10
                        || !attacker.canReach(attacker.anchorX, attacker.anchorY, 1, 1, 100, 100, attacker.sightRange, 8, false)
                  )) {
                  attacker.posX = attacker.anchorX;
                  attacker.posY = attacker.anchorY;
                  attacker.anchored = false;
                  attacker.setAction(0);
                  attacker.reset();
               }
            }

            return;
         }

         if (chaser.mode == 1) {
            Chaser attacker = chaser;
            if (chaser.attacking) {
               attacker.velX = 0;
               attacker.velY = 0;
               // Mode 1 stays in place and sets home as its anchor. Unlike mode 0, it dispatches
               // only once stepIndex exceeds 1.
               if (attacker.stage != 2) {
                  attacker.setAction(2);
                  attacker.anchorX = attacker.homeX;
                  attacker.anchorY = attacker.homeY;
               }

               if (attacker.stepIndex > 1) {
                  GameScreen.dispatchAttack(attacker.attackInfo, attacker, attacker.pending);
                  attacker.attacking = false;
                  return;
               }
            } else if (attacker.stepIndex >= attacker.pathTable[attacker.stage].length - 1) {
               attacker.setAction(0);
               attacker.reset();
               return;
            }
         }
      }
   }

   public final void applyPendingMove(DataSkill skill, ItemList targets) {
      Chaser chaser = this;
      // Acts only when the queued move, its targets and its target are all present. pendingMove is
      // cleared before the nested call, so that call cannot enter this branch again.
      if (this.pendingMove != null && chaser.pendingMove.targets != null && chaser.pendingMove.target != null) {
         chaser.pending = chaser.pendingMove.target;
         DataSkill moveSkill = chaser.pendingMove.skill;
         ItemList moveTargets = chaser.pendingMove.targets;
         chaser.pendingMove = null;
         chaser.applyPendingMove(moveSkill, moveTargets);
         // Setting these flags routes the next tick into the attack branches, and the anchor holds
         // the spot to return to.
         chaser.moving = true;
         chaser.attacking = true;
         chaser.anchorX = chaser.posX;
         chaser.anchorY = chaser.posY;
      }
   }
}

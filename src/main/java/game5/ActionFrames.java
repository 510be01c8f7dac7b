/*
 * Steps one skill-cast animation frame by frame. The constructor finds the first target and turns
 * the actor and target toward each other. For melee sources it pulls the listed monsters. It then
 * maps the cast's sourceId to a row of frameTable, a main frame and an optional shake frame. Each
 * nextFrame call moves one frame on and returns that frame's table value, or -1 once the row is
 * used up or the cast has run past 30 seconds. Along the way it sets screen shake, resets hits,
 * plays a start effect on frame 0 and fires the skill on the main frame; frameTable must be built
 * by cinitclone before any instance is constructed.
 */
package game5;

public final class ActionFrames {
   /**
    * Supplies sourceId, which picks the row and the effects, plus skillId and rangeValue for the
    * player's buff update.
    */
   private SkillCast owner;
   /**
    * Row of frameTable this cast plays, chosen from sourceId; sourceId 18 takes row 19 and
    * sourceId 19 takes row 18.
    */
   public short type;
   /**
    * Set to -1 at the end of normal construction, so the first nextFrame call lands on frame 0.
    */
   private int frameIndex;
   /**
    * Length of the chosen row; nextFrame ends the sequence once frameIndex reaches it.
    */
   private int frameCount;
   private int mainFrame;
   /**
    * Frame on which flashValue is written to the tile map's shakeTicks.
    */
   private int flashFrame;
   private int flashValue;
   /**
    * Holds IndexedEntry records; only the first becomes target, but markTargets walks them all.
    */
   private ObjectList targets;
   private Creature actor;
   /**
    * Set only when the first entry resolves to a creature.
    */
   private Creature target;
   /**
    * nextFrame advances only while this is true.
    */
   private boolean active;
   /**
    * Milliseconds taken from GameCanvas.lastFrameTime, used by the 30 second cutoff in nextFrame.
    */
   private long startTime;
   /**
    * One row per type, read by frameIndex; nextFrame returns the entry for the current frame. Row
    * 22 holds a single 0.
    */
   public static short[][] frameTable;

   static {
      Static.regClass(20);
      // cinitclone builds the table and clears drops it, so calling cinitclone again rebuilds it
      // after a clear.
      cinitclone();
   }

   public static void cinitclone() {
      frameTable = new short[][]{
         {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
         {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
         {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
         {3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
         {3, 3, 4, 4, 5, 5, 6, 6, 6, 6},
         {3, 3, 4, 4, 6, 6, 3, 4, 6, 6, 5, 5},
         {4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 5, 5},
         {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
         {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
         {5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
         {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6},
         {3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
         {3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
         {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6},
         {3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 6, 6},
         {3, 3, 3, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6},
         {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
         {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6},
         {3, 3, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6, 4, 4, 5, 5, 6, 6},
         {3, 3, 3, 3, 4, 4, 6, 6, 6, 6},
         {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
         {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 6, 6, 6, 6, 6, 6},
         new short[1]
      };
   }

   public ActionFrames(SkillCast owner, Creature actor, ObjectList targets) {
      this.owner = owner;
      this.targets = targets;
      this.actor = actor;
      this.active = true;
      this.startTime = GameCanvas.lastFrameTime;
      if (targets != null && targets.size() > 0) {
         IndexedEntry entry;
         Creature found;
         // If the first target can't be found, construction stops here. type, mainFrame and
         // frameCount keep their default 0, frameIndex stays 0, and no monsters are pulled. The
         // first nextFrame call then sees 1 >= 0 and returns -1 without firing the skill.
         if ((found = Creature.findById((entry = (IndexedEntry)this.targets.get(0)).id, entry.type)) == null) {
            return;
         }

         this.target = found;
         if (this.actor != this.target) {
            // Skipped when the actor targets itself.
            Creature.faceEachOther(this.target, this.actor);
         }
      }

      if (SkillCastEffect.isMeleeType(owner.sourceId)) {
         // The source's target offset is added to the actor's posY to give the pull destination
         // for flying monsters.
         this.markTargets(SkillCastEffect.getTargetOffset(owner.sourceId), this.targets);
      }

      // Types with no flash keep flashFrame 0 and flashValue 0, so frame 0 writes 0 to shakeTicks.
      this.flashFrame = 0;
      this.flashValue = 0;
      short sourceId = owner.sourceId;
      // A sourceId with no case, such as 99, leaves type 0 and mainFrame 0. The skill then fires
      // on frame 0, and row 0 gives ten frames.
      switch(sourceId) {
         case 0:
         case 83:
         case 84:
            this.type = 0;
            this.mainFrame = 5;
            break;
         case 1:
         case 52:
         case 53:
            this.type = 1;
            this.mainFrame = 1;
            break;
         case 2:
         case 62:
         case 63:
            this.type = 2;
            this.mainFrame = 5;
            break;
         case 3:
         case 73:
         case 74:
            this.type = 3;
            this.mainFrame = 6;
            break;
         case 4:
         case 87:
         case 88:
         case 93:
            this.type = 4;
            this.mainFrame = 5;
            break;
         case 5:
            this.type = 5;
            this.mainFrame = 1;
            break;
         case 6:
            this.type = 6;
            this.mainFrame = 7;
            break;
         case 7:
         case 54:
         case 55:
            this.type = 7;
            this.mainFrame = 1;
            break;
         case 8:
         case 56:
         case 57:
            this.type = 8;
            this.mainFrame = 1;
            break;
         case 9:
         case 58:
         case 59:
            this.type = 9;
            this.mainFrame = 1;
            break;
         case 10:
         case 60:
         case 61:
            this.type = 10;
            this.mainFrame = 1;
            break;
         case 11:
         case 85:
         case 86:
            this.type = 11;
            this.mainFrame = 5;
            this.flashFrame = 5;
            this.flashValue = 105;
            break;
         case 12:
         case 89:
         case 90:
            this.type = 12;
            this.mainFrame = 3;
            this.flashFrame = 2;
            this.flashValue = 110;
            break;
         case 13:
         case 91:
         case 92:
            this.type = 13;
            this.mainFrame = 1;
            this.flashFrame = 15;
            this.flashValue = 110;
            break;
         case 14:
         case 75:
         case 76:
            this.type = 14;
            this.mainFrame = 10;
            break;
         case 15:
         case 77:
         case 78:
            this.type = 15;
            this.mainFrame = 4;
            break;
         case 16:
         case 79:
         case 80:
            this.type = 16;
            this.mainFrame = 7;
            break;
         case 17:
         case 81:
         case 82:
            this.type = 17;
            this.mainFrame = 1;
            this.flashFrame = 21;
            this.flashValue = 105;
            break;
         case 18:
         case 64:
         case 65:
            this.type = 19;
            this.mainFrame = 2;
            break;
         case 19:
         case 66:
         case 67:
            this.type = 18;
            this.mainFrame = 7;
            break;
         case 20:
         case 68:
         case 69:
            this.type = 20;
            this.mainFrame = 1;
            break;
         case 21:
         case 70:
         case 72:
            this.type = 21;
            this.mainFrame = 1;
            this.flashFrame = 14;
            this.flashValue = 110;
            break;
         case 98:
            this.type = 22;
            // Row 22 has one entry, so the skill fires on the only frame and the next call returns
            // -1.
            this.mainFrame = 0;
            break;
         case 1001:
            this.type = 16;
            this.mainFrame = 7;
            break;
         case 1002:
            this.type = 11;
            this.mainFrame = 5;
            this.flashFrame = 5;
            this.flashValue = 105;
            break;
         case 1003:
            this.type = 11;
            this.mainFrame = 5;
            this.flashFrame = 5;
            this.flashValue = 105;
      }

      this.frameIndex = -1;
      // Example: type 4 has ten entries, so calls return indices 0 to 9 and the eleventh call
      // returns -1.
      this.frameCount = frameTable[this.type].length;
      if (this.actor != null) {
         // Raises the actor's bubble offset while it animates. The end of the sequence resets this to 0.
         this.actor.bubbleOffset = Utils.nextSignedInt(2, 4);
      }

   }

   public final int nextFrame() {
      // give up on animations that have been running for more than 30 seconds
      if (GameCanvas.frameCounter % 25 == 0 && (GameCanvas.lastFrameTime - this.startTime) / 1000L > 30L) {
         // The check runs only when frameCounter is a multiple of 25. Whole-second division lets
         // 30999 ms pass, so 31000 ms is the first elapsed time that stops the cast.
         return -1;
      } else {
         if (this.active) {
            ++this.frameIndex;
            // Past the last entry. Clear the actor's bubble offset, and report the end
            // with -1.
            if (this.frameIndex >= this.frameCount) {
               if (this.actor != null) {
                  this.actor.bubbleOffset = 0;
               }

               return -1;
            }

            // Compared before the skill fires. Example: type 12 sets shakeTicks to 110 at frame 2,
            // one frame before its main frame 3.
            if (this.frameIndex == this.flashFrame) {
               GameCanvas.worldTileMap.shakeTicks = this.flashValue;
            }

            // Casts whose main frame comes after 1 reset hits on frame 1. Example: type 0 resets
            // at frame 1 and fires at frame 5, while casts with mainFrame 0 or 1 skip this.
            if (this.mainFrame > 1 && this.frameIndex == 1) {
               SkillCastEffect.resetHits(this.actor, this.owner.sourceId);
            }

            // The skill fires once, on mainFrame. The buff update runs only when the actor is the
            // player and the player is not hidden.
            if (this.frameIndex == this.mainFrame) {
               WorldScreen.spawnEffect(this.owner, this.actor, this.targets);
               if (WorldScreen.player != null && !WorldScreen.player.isHidden && this.actor == WorldScreen.player) {
                  Player.setBuffValue(this.owner.skillId, this.owner.rangeValue);
               }
            } else if (this.frameIndex == 0) {
               // Reached only when frame 0 isn't the main frame. The cases group sourceIds
               // differently from the constructor: 5 and 19 share 2's effect, 6 shares 3's, and 17
               // and 21 add two effects each. Ids with no case add none.
               short sourceId = this.owner.sourceId;
               switch(sourceId) {
                  case 0:
                  case 11:
                  case 83:
                  case 84:
                  case 85:
                  case 86:
                     WorldScreen.addSkillEffect(6, this.actor, 1, this.actor.dir);
                     break;
                  case 2:
                  case 5:
                  case 19:
                  case 62:
                  case 63:
                  case 66:
                  case 67:
                     WorldScreen.addSkillEffect(7, this.actor, 1, this.actor.dir);
                     break;
                  case 3:
                  case 6:
                  case 73:
                  case 74:
                     WorldScreen.addSkillEffect(9, this.actor, 0, this.actor.dir);
                     break;
                  case 4:
                  case 87:
                  case 88:
                  case 93:
                     WorldScreen.addSkillEffect(8, this.actor, 1, this.actor.dir);
                     break;
                  case 7:
                  case 54:
                  case 55:
                     WorldScreen.addSkillEffect(11, this.actor, 0, this.actor.dir);
                     break;
                  case 8:
                  case 56:
                  case 57:
                     WorldScreen.addSkillEffect(12, this.actor, 0, this.actor.dir);
                     break;
                  case 9:
                  case 58:
                  case 59:
                     WorldScreen.addSkillEffect(24, this.actor, 0, this.actor.dir);
                     break;
                  case 10:
                  case 60:
                  case 61:
                     WorldScreen.addSkillEffect(25, this.actor, 0, this.actor.dir);
                     break;
                  case 13:
                  case 91:
                  case 92:
                     WorldScreen.addSkillEffect(36, this.actor, 1, this.actor.dir);
                     break;
                  case 14:
                  case 75:
                  case 76:
                     WorldScreen.addSkillEffect(10, this.actor, 0, this.actor.dir);
                     break;
                  case 15:
                  case 77:
                  case 78:
                     WorldScreen.addSkillEffect(50, this.actor, 0, this.actor.dir);
                     break;
                  case 16:
                  case 79:
                  case 80:
                     WorldScreen.addSkillEffect(50, this.actor, 0, this.actor.dir);
                     break;
                  case 17:
                  case 81:
                  case 82:
                     WorldScreen.addSkillEffect(49, this.actor, 0, this.actor.dir);
                     WorldScreen.addSkillEffect(43, this.actor, 0, this.actor.dir);
                     break;
                  case 20:
                  case 68:
                  case 69:
                     WorldScreen.addSkillEffect(60, this.actor, 0, this.actor.dir);
                     break;
                  case 21:
                  case 70:
                  case 72:
                     WorldScreen.addSkillEffect(62, this.actor, 0, this.actor.dir);
                     WorldScreen.addSkillEffect(63, this.actor, 1, this.actor.dir);
               }
            }

            // Returns the row's entry for the frame just reached.
            return frameTable[this.type][this.frameIndex];
         } else {
            // While inactive, the index stays where it is and the current frame's entry is
            // returned again.
            return frameTable[this.type][this.frameIndex];
         }
      }
   }

   public final void setActive(boolean enabled) {
      this.active = true;
   }

   private void markTargets(int index, ObjectList list) {
      if (list != null && list.size() >= 0) {
         for(int idx = 0; idx < list.size(); ++idx) {
            IndexedEntry entry;
            MonsterBase monster;
            // Only entries of type 1 are resolved and cast to MonsterBase; ids that resolve to
            // nothing are skipped.
            if ((entry = (IndexedEntry)this.targets.get(idx)).type == 1 && (monster = (MonsterBase)Creature.findById(entry.id, entry.type)) != null) {
               // Flying-kind monsters not in state 4 are sent toward actor.posY plus index. They
               // are marked dying, stop their path and keep their posX as destX.
               if (Input.isFlying(monster.monsterId)) {
                  if (monster.state != 4 && (monster.posY > this.actor.posY || monster.posY < this.actor.posY + index)) {
                     monster.dying = true;
                     monster.destX = monster.posX;
                     monster.destY = this.actor.posY + index;
                     monster.owner = this.actor;
                     monster.pathActive = false;
                  }
               } else if (monster.state != 4) {
                  // Other monsters outside state 4 only get the actor as owner; their position and
                  // path are left alone.
                  monster.owner = this.actor;
               }
            }
         }
      }
   }

   public static void clears() {
      // The constructor reads frameTable[type], so cinitclone must run again before any new
      // instance is built.
      frameTable = null;
   }
}

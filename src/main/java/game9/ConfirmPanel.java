/*
 * A creature on the map that the player can tap or confirm to open an NPC or player menu, and that
 * plays out queued skill effects one at a time. pushState queues an ItemLink for each skill use.
 * tick takes the oldest queued link once no link is active, binds it, and applies it every tick
 * until it reports applied, then clears it so the next can start. Taps and key code 10 go through
 * confirm, unless the map has this creature as its owner, in which case input goes to the map
 * instead.
 */
package game9;

public final class ConfirmPanel extends Creature {

   public ConfirmPanel(int id, String name, byte bodyType, byte facing, int jobId, int level) {
      // Starts from a reset motion state: no velocity, no jump, fall or climb, an empty path, and
      // 10 of 10 health.
      super(id, (byte)0, name, bodyType, facing, jobId, level, 10, 16);
      this.stateHolder = this.resetState();
      this.setFrame(0);
      this.velX = 0;
      this.velY = 0;
      this.falling = false;
      this.jumping = false;
      this.climbing = false;
      this.submenuOpen = false;
      this.isLocalPlayer = false;
      this.setAction(0);
      this.movePath.clear();
      this.hp = 10;
      this.maxHealth = 10;
      this.jobId = jobId;
      this.setFrames((short)0, (short)4, (short)5, (short)6, (short)3, (short)1);
      this.idleTimer = 10;
      this.frameTick = 0;
      this.checkQuestTargets();
   }

   public final void tick() {
      super.tick();
      this.updateState(false, false);
      this.tick4();
      if(!this.dead) {
         // Links start in arrival order, since index 0 is the oldest one pushState added; a new
         // link is taken only after the active one has been cleared.
         if(this.activeLink == null && this.skillFires.size() > 0) {
            this.activeLink = (ItemLink)this.skillFires.get(0);
            this.bindLink();
            this.skillFires.removeAt(0);
         }

         if(this.activeLink != null) {
            // Once applied, the link is dropped and this tick ends, so the next queued link is
            // bound on the following tick at the earliest.
            if(this.activeLink.applied) {
               this.activeLink = null;
               return;
            }

            this.activeLink.apply();
         }
      }

   }

   public final void render(ScaledGraphics graphics) {
      super.render(graphics);
      this.drawBody(graphics, this.frameTick);
   }

   public final void onTap() {
      if(GameScreen2.map.isOwner(this)) {
         GameCanvas.touchReleased[0] = false;
         GameScreen2.map.releaseOwner();
      } else {
         this.confirm();
         GameCanvas.touchReleased[0] = false;
      }
   }

   public final void pushState(SkillInfo skill, ObjectList targets) {
      // If still walking, jump straight to the path's last node and stop, so the skill plays from
      // where the move would have ended.
      if(this.movePath.size() > 0) {
         this.currentPathNode = (PathNode)this.movePath.last();
         this.posX = this.currentPathNode.x;
         this.posY = this.currentPathNode.y;
         if(!this.falling && !this.climbing) {
            this.setAction(0);
         }

         this.velX = 0;
         this.velY = 0;
         this.pathing = false;
         this.moveDone = true;
         this.moveBlocked = false;
         this.movePath.clear();
      }

      // The running link gets one more apply before the new one is queued behind it.
      if(this.activeLink != null) {
         this.activeLink.apply();
      }

      this.skillFires.add(new ItemLink(this, targets, skill));
   }

   public final void onKey2(int key) {
      if(GameScreen2.map.isOwner(this)) {
         GameScreen2.map.pressKey(key);
      } else if(key == 10) {
         this.confirm();
      } else {
         GameScreen2.map.cancelAll();
      }

   }

   /**
    * Does nothing unless this creature is confirmable and no dialog is open or blocking; kind 2
    * opens the NPC menu, and any other kind opens the player menu.
    */
   public final void confirm() {
      if(this.confirmable && !GameCanvas.activeDialog.isOpen()) {
         if(GameCanvas.activeDialog.isBlocking()) {
            return;
         }

         super.confirm();
         if(this.kind == 2) {
            this.showNpcMenu();
         } else {
            this.showPlayerMenu();
         }
      }

   }

   /**
    * Starts a SkillSequence for the skill at once, rather than queueing it as pushState does, and
    * marks the submenu open.
    */
   public final void showSubmenu(SkillInfo skill, ObjectList targets) {
      this.attackState = new SkillSequence(skill, this, targets);
      this.bindLink();
      this.setAction(2);
      this.submenuOpen = true;
   }
}

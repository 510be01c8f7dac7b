/*
 * A queued speech bubble that flies to an actor, or to a point below the screen centre, and shows
 * messages one after another. showText and showList add child instances to messageQueue, with
 * state -1 meaning not yet shown. The first call after creation or hide also builds a MonsterNpc
 * that acts as the visible bubble. update runs once per frame: it steers the NPC with moveBubble,
 * and once the NPC is within 30 pixels of its destination it hands the head message to it. The
 * message is dequeued when the NPC's panel reports ready, or, if there is no panel, when the NPC
 * has consumed pendingText. When the queue is empty the bubble waits one second, then either flies
 * above the camera and hides, or sets finished if it is persistent.
 */
package game4;

import game4.com.team.sttt.ScreenInfo;

public final class SpeechBubble2 {
   public MonsterNpc bubble;
   private short bubbleHeight = 50;
   private int targetX;
   private int targetY;
   private int accelX;
   private int accelY;
   private int velX;
   private int velY;
   private int fallX;
   private int fallY;
   /**
    * Used only on queued entries: -1 means not yet handed to the bubble NPC, and 0 means handed
    * over.
    */
   private byte state;
   private String text;
   private boolean reached = false;
   public boolean active = false;
   private boolean retreating = true;
   /**
    * Stays true until the bubble NPC is built. hide() sets it again, so the next show call creates
    * a fresh NPC.
    */
   private boolean needsBubble = true;
   private boolean persistent = false;
   public boolean finished = false;
   public boolean visible = true;
   /**
    * Before each add, one entry is dropped from the front if the size is over 10, so the queue
    * holds at most 11 entries.
    */
   private ObjectList messageQueue = new ObjectList("vecMess");
   /**
    * Holds the most recently queued entry, and also the head entry while update is processing it.
    */
   private SpeechBubble2 pending;
   private long retreatStart;
   private Actor owner;
   private boolean usesList;
   private int duration;
   private ObjectList dataList = new ObjectList();
   private int anchorX = 0;
   private int anchorY = 0;

   public SpeechBubble2() {
   }

   private SpeechBubble2(String text) {
      this.text = text;
      this.state = -1;
   }

   private SpeechBubble2(String text, ObjectList dataList, int duration) {
      this.text = text;
      this.dataList = dataList;
      this.duration = duration;
      this.state = -1;
   }

   /**
    * With no owner, the bubble anchors 30 pixels below the screen centre, fixed at the camera
    * position at the time of the call. Every show call reactivates the bubble and cancels any
    * retreat in progress.
    */
   public final void showText(String text, Actor owner, boolean persistent) {
      if(this.messageQueue.size() > 10) {
         this.messageQueue.removeAt(0);
      }

      this.pending = new SpeechBubble2(text);
      this.pending.usesList = false;
      if(owner != null) {
         this.owner = owner;
      } else {
         this.owner = null;
         this.anchorX = MainScreen.mainCamera.x + ScreenInfo.halfWidth;
         this.anchorY = MainScreen.mainCamera.y + ScreenInfo.halfHeight + 30;
      }

      if(this.needsBubble) {
         this.bubble = new MonsterNpc(this.bubbleHeight, -1000, (byte) 2, (byte) 1, (short) 0, Strings.labels[6], (byte) -1, "1,5", null, "", null, MainScreen.mainCamera.x - 20, MainScreen.mainCamera.y - 20, false);
         this.bubble.name = Strings.defaultName;
         this.bubble.alwaysDraw = true;
         this.needsBubble = false;
         this.bubble.noPhysics = true;
      }

      this.visible = true;
      this.active = true;
      this.reached = false;
      this.retreating = false;
      this.persistent = persistent;
      this.finished = false;
      this.messageQueue.add(this.pending);
   }

   public final void showList(Actor owner, boolean flag, String text, ObjectList list, int duration) {
      if(this.messageQueue.size() > 10) {
         this.messageQueue.removeAt(0);
      }

      // List entries are queued with a duration of 5 and are always non-persistent.
      this.pending = new SpeechBubble2(text, list, 5);
      this.pending.usesList = true;
      if(owner != null) {
         this.owner = owner;
      } else {
         this.owner = null;
         this.anchorX = MainScreen.mainCamera.x + ScreenInfo.halfWidth;
         this.anchorY = MainScreen.mainCamera.y + ScreenInfo.halfHeight + 30;
      }

      if(this.needsBubble) {
         this.bubble = new MonsterNpc(this.bubbleHeight, -1000, (byte) 2, (byte) 0, (short) 0, Strings.labels[6], (byte) -1, "1,5", null, "", null, MainScreen.mainCamera.x - 20, MainScreen.mainCamera.y - 20, false);
         this.bubble.name = Strings.defaultName;
         this.bubble.alwaysDraw = true;
         this.needsBubble = false;
         this.bubble.noPhysics = true;
      }

      this.visible = true;
      this.active = true;
      this.reached = false;
      this.retreating = false;
      this.persistent = false;
      this.finished = false;
      this.messageQueue.add(this.pending);
   }

   public final void update() {
      SpeechBubble2 self = this;
      int destX;
      int destY;
      int shiftX;
      if(this.active) {
         if(!self.retreating) {
            destX = self.anchorX;
            destY = self.anchorY;
            shiftX = 0;
            int shiftY = 0;
            if(self.owner != null) {
               // keep the bubble inside the visible screen area
               if(self.bubble.hitBox != null) {
                  if(self.bubble.hitBox.top - self.bubble.hitBox.boxHeight - 50 < MainScreen.mainCamera.y) {
                     shiftY = MathUtil.abs(self.bubble.hitBox.top - self.bubble.hitBox.boxHeight - 50 - MainScreen.mainCamera.y);
                  }

                  if(self.bubble.hitBox.left - self.bubble.hitBox.boxWidth / 2 < MainScreen.mainCamera.x) {
                     shiftX = MathUtil.abs(self.bubble.hitBox.left - self.bubble.hitBox.boxWidth / 2 - 10 - MainScreen.mainCamera.x);
                  } else if(self.bubble.hitBox.left + self.bubble.hitBox.boxWidth / 2 > MainScreen.mainCamera.x + ScreenInfo.screenWidth) {
                     shiftX = MainScreen.mainCamera.x + ScreenInfo.screenWidth - (self.bubble.hitBox.left + self.bubble.hitBox.boxWidth / 2 + 10);
                  }
               }

               destX = self.owner.posX + shiftX;
               destY = self.owner.posY + shiftY;
            }

            // The bubble is steered 5 pixels above the destination, while the 30-pixel arrival
            // check below measures against the unshifted destination.
            self.moveBubble(destX, destY - 5);
            self.keepAlive();
            if(self.messageQueue.size() > 0) {
               if(!self.reached) {
                  if(MathUtil.abs(self.bubble.posX - destX) < 30 && MathUtil.abs(self.bubble.posY - destY) < 30) {
                     self.reached = true;
                  }
               } else if(self.reached) {
                  self.pending = (SpeechBubble2)self.messageQueue.first();
                  // Each entry is handed to the NPC only once. Plain text goes through
                  // pendingText, and list entries go through say().
                  if(self.pending.state == -1) {
                     self.pending.state = 0;
                     if(!self.pending.usesList) {
                        self.bubble.pendingText = self.pending.text;
                     } else {
                        self.bubble.say(self.pending.text, self.pending.dataList, self.pending.duration);
                     }
                  }

                  // With a panel, the entry is held until the panel reports ready. Without one, it
                  // is held until the NPC clears pendingText. Either way reached is reset, so the
                  // next entry waits for the arrival check again.
                  if(self.bubble.hitBox != null && self.bubble.hitBox.panel != null) {
                     if(self.bubble.hitBox.isReady()) {
                        self.reached = false;
                        self.messageQueue.removeAt(0);
                     }
                  } else if(self.bubble.pendingText == null) {
                     self.reached = false;
                     self.messageQueue.removeAt(0);
                  }
               }
            } else if(self.messageQueue.size() <= 0) {
               // Retreat keeps the current x and targets 60 pixels above the top of the camera.
               self.retreating = true;
               self.fallX = self.bubble.posX;
               self.fallY = MainScreen.mainCamera.y - 60;
               self.retreatStart = GameCanvas.frameTimeMillis;
            }
         } else if(self.retreating) {
            self.keepAlive();
            // Nothing moves during the first second after the queue empties.
            if(GameCanvas.frameTimeMillis - self.retreatStart > 1000L) {
               if(!self.persistent) {
                  self.moveBubble(self.fallX, self.fallY);
                  if(self.bubble.posY <= self.fallY) {
                     self.hide();
                  }
               } else if(!self.finished) {
                  self.finished = true;
               }
            }
         }
      }

      // The NPC is updated even when the bubble is inactive. Its state is forced to 2 after the
      // update.
      if(this.bubble != null) {
         this.bubble.update();
         this.bubble.state = 2;
      }

   }

   /**
    * Every 5th frame a new target is chosen: x is set 20 pixels short of the destination on the
    * side the bubble comes from, facing that way, and y is set to the destination. Each axis then
    * moves by a fixed-point spring whose speed is kept in 1/16 pixel units. For example, a gap of
    * 40 adds 80, which moves 5 pixels and leaves 80 & 15 = 0. A gap of 35 adds 70, which moves 4
    * pixels and keeps 6. The bubble covers about an eighth of the gap per frame.
    */
   private void moveBubble(int x, int y) {
      if(GameCanvas.frameCounter % 5 == 0) {
         if(this.bubble.posX > x) {
            this.bubble.setFacing(2);
            this.targetX = x + 20;
         } else if(this.bubble.posX < x) {
            this.bubble.setFacing(0);
            this.targetX = x - 20;
         }
      }

      if(GameCanvas.frameCounter % 5 == 0) {
         this.targetY = y;
      }

      SpeechBubble2 self = this;
      if(self.bubble.posY != self.targetY) {
         self.accelY = self.targetY - self.bubble.posY << 1;
         self.velY += self.accelY;
         self.bubble.posY = self.bubble.posY + (self.velY >> 4);
         self.velY &= 15;
      }

      if(self.bubble.posX != self.targetX) {
         self.accelX = self.targetX - self.bubble.posX << 1;
         self.velX += self.accelX;
         self.bubble.posX = self.bubble.posX + (self.velX >> 4);
         self.velX &= 15;
      }

   }

   /**
    * Forces the bubble NPC's state to 2 on every call.
    */
   private void keepAlive() {
      if(MathUtil.abs(this.bubble.posX - this.targetX) < 30) {
         MathUtil.abs(this.bubble.posY - this.targetY);
      }

      this.bubble.state = 2;
   }

   /**
    * Empties the queue and deactivates the bubble, so the next show call builds a new NPC.
    */
   public final void hide() {
      this.clearQueue();
      this.active = false;
      this.needsBubble = true;
   }

   public final void clearQueue() {
      this.reached = false;
      this.messageQueue.clear();
   }
}

/*
 * Drives one floating speech-bubble Monster and a queue of messages shown through it. The outer
 * instance owns the bubble and the queue. Queue entries are DialogManager records made by the
 * private constructors, with state -1 until they start. showText and showMessages enqueue an
 * entry, pick an anchor and create the bubble when needed. Per-frame update then flies the bubble
 * to the anchor, plays queued entries in order once it arrives, and after the queue empties waits
 * a second before flying off above the view and hiding.
 */
package game6;

import game.com.team.sttt.GameView;

public final class DialogManager {

   public Monster bubble;
   private short bubbleHeight = 50;
   private int targetX;
   private int targetY;
   private int velX;
   private int accelX;
   private int velY;
   private int accelY;
   private int lastX;
   private int lastY;
   private byte state;
   private String text;
   private boolean arrived = false;
   public boolean active = false;
   private boolean returning = true;
   private boolean needsBubble = true;
   private boolean urgent = false;
   public boolean done = false;
   public boolean visible = true;
   /**
    * Holds at most 11 entries: once the size exceeds 10, the oldest is dropped before each add.
    */
   private VectorList queue = new VectorList("vecMess");
   private DialogManager pending;
   private long startTime;
   private Actor anchor;
   private boolean boxMode;
   private int duration;
   private VectorList messages = new VectorList();
   private int anchorX = 0;
   private int anchorY = 0;

   public DialogManager() {
   }

   /**
    * Record for plain text: state -1 marks it as not yet shown.
    */
   private DialogManager(String text) {
      this.text = text;
      this.state = -1;
   }

   private DialogManager(String text, VectorList messages, int duration) {
      this.text = text;
      this.messages = messages;
      this.duration = duration;
      this.state = -1;
   }

   /**
    * Queues a plain-text entry. Without an anchor, the bubble heads for a fixed point at the view
    * centre, 30 px lower. urgent keeps the bubble in place after the queue empties instead of
    * letting it fly away.
    */
   public final void showText(String message, Actor anchor, boolean urgent) {
      if (this.queue.size() > 10) {
         this.queue.removeAt(0);
      }

      this.pending = new DialogManager(message);
      this.pending.boxMode = false;
      if (anchor != null) {
         this.anchor = anchor;
      } else {
         this.anchor = null;
         this.anchorX = MenuScreen2.cachedA.viewX + GameView.viewHalfWidth;
         this.anchorY = MenuScreen2.cachedA.viewY + GameView.viewHalfHeight + 30;
      }

      // The bubble is built only when none exists or hide has run, and it starts just off the
      // top-left of the view.
      if (this.needsBubble) {
         this.bubble = new Monster(this.bubbleHeight, -1000, (byte)2, (byte)1, (short)0, Strings.images[6],
                                   (byte)-1, "1,5", null, "", null, MenuScreen2.cachedA.viewX - 20,
                                   MenuScreen2.cachedA.viewY - 20, false);
         this.bubble.name = Strings.defaultName;
         this.bubble.isHidden2 = true;
         this.needsBubble = false;
         this.bubble.forceStop = true;
      }

      this.visible = true;
      this.active = true;
      this.arrived = false;
      this.returning = false;
      this.urgent = urgent;
      this.done = false;
      this.queue.add(this.pending);
   }

   /**
    * Queues an entry that shows a message list through the bubble's chat box. It works like
    * showText but always clears urgent.
    */
   public final void showMessages(Actor anchor, boolean flag, String message, VectorList messages, int duration) {
      if (this.queue.size() > 10) {
         this.queue.removeAt(0);
      }

      this.pending = new DialogManager(message, messages, 5);
      this.pending.boxMode = true;
      if (anchor != null) {
         this.anchor = anchor;
      } else {
         this.anchor = null;
         this.anchorX = MenuScreen2.cachedA.viewX + GameView.viewHalfWidth;
         this.anchorY = MenuScreen2.cachedA.viewY + GameView.viewHalfHeight + 30;
      }

      if (this.needsBubble) {
         this.bubble = new Monster(this.bubbleHeight, -1000, (byte)2, (byte)0, (short)0, Strings.images[6],
                                   (byte)-1, "1,5", null, "", null, MenuScreen2.cachedA.viewX - 20,
                                   MenuScreen2.cachedA.viewY - 20, false);
         this.bubble.name = Strings.defaultName;
         this.bubble.isHidden2 = true;
         this.needsBubble = false;
         this.bubble.forceStop = true;
      }

      this.visible = true;
      this.active = true;
      this.arrived = false;
      this.returning = false;
      this.urgent = false;
      this.done = false;
      this.queue.add(this.pending);
   }

   public final void update() {
      if (this.active) {
         if (!this.returning) {
            int goalX = this.anchorX;
            int goalY = this.anchorY;
            int offsetX = 0;
            int offsetY = 0;
            if (this.anchor != null) {
               if (this.bubble.bubbleChat != null) {
                  // Shifts the goal so the chat box stays on screen. For example, with centerX 40,
                  // widthPx 100 and viewX 0: 40 - 50 - 10 - 0 = -20, so the goal moves 20 px
                  // right. The right-edge case gives a negative shift instead.
                  if (this.bubble.bubbleChat.baseY - this.bubble.bubbleChat.heightPx - 50 < MenuScreen2.cachedA.viewY) {
                     offsetY = MathUtil.absValue(this.bubble.bubbleChat.baseY - this.bubble.bubbleChat.heightPx - 50 - MenuScreen2.cachedA.viewY);
                  }

                  if (this.bubble.bubbleChat.centerX - this.bubble.bubbleChat.widthPx / 2 < MenuScreen2.cachedA.viewX) {
                     offsetX = MathUtil.absValue(this.bubble.bubbleChat.centerX - this.bubble.bubbleChat.widthPx / 2 - 10 - MenuScreen2.cachedA.viewX);
                  } else if (this.bubble.bubbleChat.centerX + this.bubble.bubbleChat.widthPx / 2 > MenuScreen2.cachedA.viewX + GameView.viewWidth) {
                     offsetX = MenuScreen2.cachedA.viewX + GameView.viewWidth - (this.bubble.bubbleChat.centerX + this.bubble.bubbleChat.widthPx / 2 + 10);
                  }
               }

               goalX = this.anchor.posX + offsetX;
               goalY = this.anchor.posY + offsetY;
            }

            this.moveBubble(goalX, goalY - 5);
            this.trackBubble();
            if (this.queue.size() > 0) {
               if (!this.arrived) {
                  // Arrival needs the bubble within 30 px of the goal on both axes. Playback
                  // starts on the following frame.
                  if (MathUtil.absValue(this.bubble.posX - goalX) < 30 && MathUtil.absValue(this.bubble.posY - goalY) < 30) {
                     this.arrived = true;
                  }
               } else if (this.arrived) {
                  this.pending = (DialogManager)this.queue.first();
                  // The state change from -1 to 0 makes sure each entry is handed to the bubble
                  // only once.
                  if (this.pending.state == -1) {
                     this.pending.state = 0;
                     if (!this.pending.boxMode) {
                        this.bubble.speechText = this.pending.text;
                     } else {
                        this.bubble.showSpeech(this.pending.text, this.pending.messages, this.pending.duration);
                     }
                  }

                  // An entry is removed when its chat-box content reports finished, or in plain
                  // mode when the bubble's speechText has become null.
                  if (this.bubble.bubbleChat != null && this.bubble.bubbleChat.content != null) {
                     if (this.bubble.bubbleChat.isFinished()) {
                        this.queue.removeAt(0);
                     }
                  } else if (this.bubble.speechText == null) {
                     this.queue.removeAt(0);
                  }
               }
            } else if (this.queue.size() <= 0) {
               // With nothing left to show, the manager records an exit point 60 px above the view
               // top and starts the one-second wait.
               this.returning = true;
               this.lastX = this.bubble.posX;
               this.lastY = MenuScreen2.cachedA.viewY - 60;
               this.startTime = GameCanvas.frameTime;
            }
         } else if (this.returning) {
            this.trackBubble();
            if (GameCanvas.frameTime - this.startTime > 1000L) {
               // A non-urgent bubble flies to the exit point and hides once it is at or above it.
               // An urgent one only sets done and stays.
               if (!this.urgent) {
                  this.moveBubble(this.lastX, this.lastY);
                  if (this.bubble.posY <= this.lastY) {
                     this.hide();
                  }
               } else if (!this.done) {
                  this.done = true;
               }
            }
         }
      }

      // The bubble is ticked every frame while it exists, even when inactive.
      if (this.bubble != null) {
         this.bubble.tick();
         this.bubble.state = 2;
      }
   }

   /**
    * Targets refresh only every fifth frame. The horizontal target stops 20 px short on the side
    * the bubble approaches from.
    */
   private void moveBubble(int x, int y) {
      if (GameCanvas.frameCount % 5 == 0) {
         if (this.bubble.posX > x) {
            this.bubble.setDirection(2);
            this.targetX = x + 20;
         } else if (this.bubble.posX < x) {
            this.bubble.setDirection(0);
            this.targetX = x - 20;
         }
      }

      if (GameCanvas.frameCount % 5 == 0) {
         this.targetY = y;
      }

      DialogManager self = this;
      if (this.bubble.posY != self.targetY) {
         // Motion uses 1/16-pixel fixed point. Twice the error is added to the velocity, the whole
         // pixels (velocity >> 4) are moved, and the remainder (velocity & 15) is kept. For
         // example, an error of 40 adds 80 and moves 5 px. For -85, the shift gives -6 and the
         // mask keeps 11, so no motion is lost.
         self.accelX = self.targetY - self.bubble.posY << 1;
         self.velY += self.accelX;
         self.bubble.posY += self.velY >> 4;
         self.velY &= 15;
      }

      if (self.bubble.posX != self.targetX) {
         self.accelY = self.targetX - self.bubble.posX << 1;
         self.velX += self.accelY;
         self.bubble.posX += self.velX >> 4;
         self.velX &= 15;
      }

   }

   private void trackBubble() {
      if (MathUtil.absValue(this.bubble.posX - this.targetX) < 30) {
         MathUtil.absValue(this.bubble.posY - this.targetY);
      }

      this.bubble.state = 2;
   }

   /**
    * Setting needsBubble makes the next show build a fresh bubble.
    */
   public final void hide() {
      this.finishCurrent();
      this.active = false;
      this.needsBubble = true;
   }

   /**
    * Empties the queue but leaves the manager active, so the next update starts the
    * return-and-hide path.
    */
   public final void finishCurrent() {
      this.arrived = false;
      this.queue.clear();
   }
}

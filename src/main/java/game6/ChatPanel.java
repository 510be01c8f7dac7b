/*
 * Shows a sliding panel for the focused actor, made of a wide chat button labelled with the
 * actor's name and a square close button at the right edge of the view. open lays both buttons out
 * from the actor's name width and type, tick moves the panel in or out and polls clicks, and
 * render draws both buttons shifted right by slideOffset. Panels wait in the static instances
 * list, and resetTimer and renderAll handle only index 0. When a panel sets closed, resetTimer
 * removes it and the next panel in the list becomes the active one.
 */
package game6;

import game.com.team.sttt.GameView;

public final class ChatPanel extends HudRenderer {
   private int panelX;
   private int panelY;
   private int labelWidth4;
   private int extraWidth;
   /**
    * Pixels added to both buttons' x when drawn. 0 means the panel is fully in view; targetOffset
    * means it sits just past the right edge.
    */
   private int slideOffset;
   /**
    * Full panel width (label, extra, icon, padding), used both as the starting offset and as the
    * limit that ends the slide-out.
    */
   private int targetOffset;
   private int rowHeight;
   private int padding;
   private int iconOffset;
   private Actor target;
   private Font font;
   /**
    * Once this is set, resetTimer removes the panel from instances right after the tick that set
    * it.
    */
   private boolean closed;
   private MenuButton chatButton;
   private MenuButton closeButton;
   /**
    * List of panels; only index 0 is ticked and drawn.
    */
   public static VectorList instances;
   private byte state = 0;
   private int slideSpeed;

   public static void cinitclone() {
      instances = new VectorList("vecGiaoTiep");
   }

   public ChatPanel() {
      this.chatButton = new MenuButton(Strings.talkLabel, 0, this);
      this.closeButton = new MenuButton(Strings.closeLabel, 1, this);
   }

   /**
    * Action 0 is the chat button's code and starts a talk with the target; action 1 is the close
    * button's code and cancels the player's interaction. Either way the base handler then runs.
    */
   public final void onHover(int action, int param) {
      switch(action) {
      case 0:
         if(this.target != null) {
            this.target.onTalk();
         }
         break;
      case 1:
         if(gameScreen.player != null) {
            gameScreen.player.cancelInteraction();
         }
      default:
      }

      super.onHover(action, param);
   }

   public final void open(Actor actor) {
      if(actor != null) {
         // A type 0 actor with an empty name gets no panel: it is marked closed and the screen
         // focus is cleared.
         if(actor.type == 0 && actor.name.equals("")) {
            this.closed = true;
            gameScreen.setFocus((Actor)null);
         } else {
            this.target = actor;
            this.font = HudRenderer.selectFont(this.target.drawLayer, 0);
            this.rowHeight = 21;
            this.padding = 2;
            // With viewWidth 240 and a zero canvas.zero(), panelX = 240 - 21 - 2 = 217, so the
            // close button placed at panelX + 2 covers 219 to 240.
            this.panelX = GameView.viewWidth - this.rowHeight - this.padding - canvas.zero();
            this.panelY = 1 + canvas.zero();
            this.labelWidth4 = this.font.stringWidth(this.target.name) + 15;
            // Type 0 actors get 20 extra pixels of button width to hold the nameplate that render
            // draws inside it.
            this.extraWidth = actor.type == 0?20:0;
            this.iconOffset = actor.type == 0?0:2;
            // Starting at full width puts the panel just off screen so tick can slide it in; for a
            // 50 px label on a type 0 actor this is 50 + 20 + 21 + 2 = 93.
            this.targetOffset = this.labelWidth4 + this.extraWidth + this.rowHeight + this.padding;
            this.slideOffset = this.targetOffset;
            // The chat button ends exactly at panelX, just left of the close button.
            int buttonX = this.panelX - this.labelWidth4 - this.extraWidth;
            this.chatButton.setBoundsWithText(buttonX, this.panelY, this.labelWidth4 + this.extraWidth, this.rowHeight, actor.name);
            this.closeButton.setFullLayout(this.panelX + this.padding, this.panelY, this.rowHeight, this.rowHeight, GameHud.btnIcons[1], 2, GameHud.btnFocusIcons[1], 2, (byte)1);
            this.state = 0;
            this.slideSpeed = 0;
         }
      } else {
         this.closed = true;
         gameScreen.setFocus((Actor)null);
      }

   }

   public final void tick() {
      // Nothing moves or takes input on the fashion or trade screen, while a message is queued, or
      // while the HUD hides buttons.
      if(canvas.currentScreen != canvas.fashionScreen && canvas.currentScreen != canvas.tradeScreen) {
         if(canvas.currentMessage.queue.size() > 0) {
            return;
         }

         if(!GameHud.canShowButtons()) {
            return;
         }

         if(this.target == null) {
            this.closed = true;
         }

         // state 0 slides the panel in, state 1 slides it out
         if(this.state == 0) {
            if(this.slideOffset > 0) {
               this.slideOffset -= this.slideSpeed;
               if(this.slideOffset < 0) {
                  this.slideOffset = 0;
               }
            }

            // Speed becomes half the remaining offset, but at least 2, which gives an easing
            // slide. From 93 with speed 0 the offsets run 93, 47, 24, 12, 6, 3, 1, then -1 clamped
            // to 0.
            this.slideSpeed = this.slideOffset / 2;
            if(this.slideSpeed < 2) {
               this.slideSpeed = 2;
            }

            // Buttons take clicks only once the panel is fully in; if another panel is waiting
            // behind this one, this one starts leaving at speed 5.
            if(this.slideOffset == 0) {
               this.chatButton.checkClick();
               this.closeButton.checkClick();
               if(instances.size() > 1) {
                  this.state = 1;
                  this.slideSpeed = 5;
               }
            }
         }

         if(this.state == 1) {
            // The slide-out speeds up by 2 each tick, and passing targetOffset closes the panel.
            this.slideOffset += this.slideSpeed;
            this.slideSpeed += 2;
            if(this.slideOffset > this.targetOffset) {
               this.closed = true;
            }
         }

         // Key 13 on the login screen, with no dialog or menu open, cancels the player's
         // interaction and clears all held keys.
         if(canvas.currentScreen == canvas.loginScreen && canvas.activeDialog == null && !canvas.previousMenu.visible) {
            if(canvas.keyHeld[13]) {
               if(gameScreen.player != null) {
                  gameScreen.player.cancelInteraction();
               }

               canvas.clearHeldKeys();
            }
         }
      }

   }

   public final void render(ScaledGraphics g) {
      if(canvas.itemPanelA.isOpen()) {
         return;
      }

      if(canvas.currentScreen != canvas.fashionScreen && canvas.currentScreen != canvas.tradeScreen) {
         if(canvas.currentMessage.queue.size() > 0) {
            return;
         }

         if(!GameHud.canShowButtons()) {
            return;
         }

         // Type 1 targets are never drawn, though tick still runs for them.
         if(this.target == null || this.target.type == 1) {
            return;
         }

         this.chatButton.drawAligned(g, this.chatButton.posX + this.slideOffset, this.chatButton.posY, this.extraWidth, this.iconOffset);
         if(this.target.type == 0) {
            int pressOffset = 0;
            // The nameplate drops 1 px while the chat button is hovered.
            if(this.chatButton.hovered) {
               pressOffset = 1;
            }

            this.target.drawNameplate(g, this.chatButton.posX + 15 + this.slideOffset, this.panelY + 28 + pressOffset, 0, 0);
         }

         this.closeButton.drawIconOverlay(g, this.closeButton.posX + this.slideOffset, this.closeButton.posY, false, 1);
      }

   }

   public static void renderAll(ScaledGraphics g) {
      // Only the first panel in the list is drawn.
      if(instances.size() > 0) {
         ChatPanel panel;
         (panel = (ChatPanel)instances.get(0)).render(g);
      }

   }

   /**
    * Ticks the first panel and removes it once it reports closed, so the next panel takes over on
    * the next call.
    */
   public static void resetTimer() {
      if(instances.size() > 0) {
         ChatPanel panel;
         (panel = (ChatPanel)instances.get(0)).tick();
         if(panel.closed) {
            instances.remove(panel);
         }
      }

   }

   public static void clearAll() {
      instances.clear();
   }

   /**
    * After this, renderAll, resetTimer and clearAll throw a NullPointerException until cinitclone
    * runs again.
    */
   public static void clears() {
      instances = null;
   }

   static {
      Static.regClass(67);
      cinitclone();
   }
}

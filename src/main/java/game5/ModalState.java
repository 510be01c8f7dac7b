/*
 * Shows a single shared chat-entry overlay built around a ChatBox. toggle flips the static active
 * flag and opens the text box when turning on. submit sends non-empty text through
 * GameServerClient and stores it on the player in mode 0. On keypad devices, soft-key widgets
 * route id 0 to clearing the text and id 1 to submit via onClick. Key, update, paint and widget
 * calls are all forwarded to the text field.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class ModalState extends Overlay {
   public ChatBox textField = new ChatBox();
   private static ModalState instance;
   public static boolean active;
   private byte mode;

   public static void initStatics() {
      active = false;
   }

   /**
    * Built lazily on first use. clearStatics drops it, so the next call builds a fresh instance.
    */
   public static ModalState getInstance() {
      return instance == null?(instance = new ModalState()):instance;
   }

   /**
    * The label and prompt are set and the box opened only when the flag turns on. Turning off just
    * clears active.
    */
   public final void toggle(byte requestedMode) {
      active = !active;
      this.mode = 0;
      if(active) {
         if (this.mode == 0) {
            this.textField.title = Images.chatLabel;
            this.textField.setPrompt(Images.chatLabel);
         } else if (this.mode == 1) {
            this.textField.title = Images.worldMsgCost;
            this.textField.setPrompt(Images.worldMsgCost);
         }

         this.textField.open();
      }

   }

   /**
    * Id 0 discards the typed text and hides the overlay, refocusing the field when there is no
    * pointer. Id 1 sends the text.
    */
   public final void onClick(int requestId, int choiceIndex) {
      switch(requestId) {
      case 0:
         this.textField.setText("");
         active = false;
         if(!GameCanvas.hasPointer) {
            this.textField.setFocused(true);
         }
         break;
      case 1:
         this.submit();
      }

   }

   /**
    * mode is still 0 here, so the chat label is used. The field sits above the bottom by one
    * default MenuItem height plus 5, is half the screen wide, is centred, and takes at most 70
    * characters.
    */
   protected ModalState() {
      if(this.mode == 0) {
         this.textField.title = Images.chatLabel;
         this.textField.setPrompt(Images.chatLabel);
      } else if(this.mode == 1) {
         this.textField.title = Images.worldMsgCost;
         this.textField.setPrompt(Images.worldMsgCost);
      }

      this.textField.active = false;
      this.textField.setFocused(true);
      this.textField.y = GameLoopCanvas.screenHeight - MenuItem.defaultHeight - this.textField.height - 5;
      this.textField.width = GameLoopCanvas.halfWidth;
      this.textField.x = (GameLoopCanvas.screenWidth - this.textField.width) / 2;
      this.textField.setMaxLength(70);
      if(!GameCanvas.hasPointer) {
         this.leftWidget = new MenuItem(Images.close, 0);
         this.bottomWidget = new MenuItem(Images.chatLabel, 1);
         this.rightWidget = this.textField.message;
      }

   }

   public final void onKeyPressed(int keyCode) {
      this.textField.handleKey(keyCode);
   }

   public final void handleInput() {
      super.handleInput();
      this.textField.update();
   }

   public final void renderOverlay(ScaledGraphics g) {
      super.renderOverlay(g);
      this.textField.paint(g);
   }

   public final void updateWidgets() {
      this.textField.updateWidgets();
      super.updateWidgets();
   }

   /**
    * Empty text sends nothing, but the overlay is hidden either way.
    */
   public final void submit() {
      if(this.textField.getText().length() > 0) {
         if(this.mode == 0) {
            WorldScreen.player.chatText = getInstance().textField.getText();
         }

         GameServerClient.getInstance().sendChat(this.textField.getText(), this.mode, "", -1);
         this.textField.setText("");
      }

      active = false;
   }

   public static void clearStatics() {
      instance = null;
      active = false;
   }

   static {
      Static.regClass(77);
      initStatics();
   }
}

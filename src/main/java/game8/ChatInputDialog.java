/*
 * A single chat input box with OK and Chat buttons, shown or hidden through a static open flag.
 * toggle opens it with the chat label, and onDrag routes command 0 to cancel and command 1 to
 * submit. Submitting sends non-empty text to the server with the mode and empties the box. The box
 * draws and updates along with the inherited HUD widgets.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class ChatInputDialog extends HudRenderer {
   public DialogBox textBox = new DialogBox();
   private static ChatInputDialog instance;
   public static boolean open;
   private byte mode;
   static {
      Static.regClass(77);
      clinit();
   }

   public static void clinit() {
      open = false;
   }

   /**
    * Builds the instance on first use; clear() discards it, so the next call builds a fresh one.
    */
   public static ChatInputDialog getInstance() {
      return instance == null ? (instance = new ChatInputDialog()) : instance;
   }

   public final void toggle(byte type) {
      // mode is reset to 0 on every call, so the box always opens with the chat label whatever
      // type is passed.
      open = !open;
      this.mode = 0;
      if (open) {
         if (this.mode == 0) {
            this.textBox.label = Strings.CHAT;
            this.textBox.setLabel(Strings.CHAT);
         } else if (this.mode == 1) {
            this.textBox.label = Strings.WHISPER;
            this.textBox.setLabel(Strings.WHISPER);
         }

         this.textBox.show();
      }
   }

   @Override
   public final void onDrag(int command, int arg) {
      switch (command) {
         case 0:
            // Cancel empties the text, closes the box and, when online, keeps it enabled for the
            // next use.
            this.textBox.setText("");
            open = false;
            if (!GameScreen2.isOffline) {
               this.textBox.setEnabled(true);
            }
            break;
         case 1:
            this.submit();
      }
   }

   protected ChatInputDialog() {
      if (this.mode == 0) {
         this.textBox.label = Strings.CHAT;
         this.textBox.setLabel(Strings.CHAT);
      } else if (this.mode == 1) {
         this.textBox.label = Strings.WHISPER;
         this.textBox.setLabel(Strings.WHISPER);
      }

      this.textBox.closable = false;
      this.textBox.setEnabled(true);
      ChatInputDialog dialog = this;
      // Places the box half the screen wide, centred, above a strip of one widget height plus 5 px
      // at the bottom.
      this.textBox.y = GameCanvas.screenHeight - UiWidget.defaultHeight - dialog.textBox.height - 5;
      dialog.textBox.width = GameCanvas.halfWidth;
      this.textBox.x = (GameCanvas.screenWidth - this.textBox.width) / 2;
      this.textBox.setColumns(70);
      // The buttons are only created when online.
      if (!GameScreen2.isOffline) {
         this.skillButton = new UiWidget(Strings.OK, 0);
         this.extraButton = new UiWidget(Strings.CHAT, 1);
         this.itemButton = this.textBox.createButton();
      }
   }

   public final void setMaxLength(int maxLength) {
      this.textBox.setMaxLength(maxLength);
   }

   @Override
   public final void handleShortcut() {
      super.handleShortcut();
      this.textBox.update();
   }

   @Override
   public final void drawOverlay(ScaledGraphics g) {
      super.drawOverlay(g);
      this.textBox.draw(g);
   }

   @Override
   public final void updateWidgets() {
      this.textBox.updateInput();
      super.updateWidgets();
   }

   public final void submit() {
      if (this.textBox.getText().length() > 0) {
         if (this.mode == 0) {
            // Chat text in mode 0 is also kept as the pointer's pending text before sending. Empty
            // text sends nothing, but the box still closes.
            GameScreen4.pointer.pendingText = getInstance().textBox.getText();
         }

         NetCommands.getInstance().sendChat(this.textBox.getText(), this.mode, "", -1);
         this.textBox.setText("");
      }

      open = false;
   }

   public static void clear() {
      instance = null;
      open = false;
   }
}

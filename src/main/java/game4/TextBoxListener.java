/*
 * Handles the OK and Cancel commands of the native text box opened for a ChatPanel. Any command
 * first clears the panel's input-open and busy flags. OK submits the typed text, reattaches the
 * panel if a send is pending, and presses the dialog's OK button when the character-creation
 * dialog has text. Cancel drops the pending send and closes the dialog. Every command ends by
 * returning the display to the game canvas in full-screen mode.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener {
   private final TextBox textBox;
   private ChatPanel screen;

   TextBoxListener(ChatPanel screen, TextBox textBox) {
      this.screen = screen;
      this.textBox = textBox;
   }

   public final void commandAction(Command command, Displayable displayable) {
      ChatPanel.inputOpen = false;
      this.screen.busy = false;
      // Commands are matched by their exact label, so a command with any other label only resets
      // the flags and returns to the game screen.
      if(command.getLabel().equals("OK")) {
         this.screen.submit(this.textBox.getString());
         if(Flags.sendPending) {
            ChatPanel.attach(this.screen, GameScreen.uiManager.target);
         }

         if(GameCanvas.currentScreen == GameCanvas.dialogPanel && CharCreateScene.dialog.getText().length() > 0) {
            GameCanvas.dialogPanel.okButton.activate();
         }
      }

      if(command.getLabel().equals("Cancel")) {
         if(Flags.sendPending) {
            Flags.sendPending = false;
         }

         if(GameCanvas.currentScreen == GameCanvas.dialogPanel) {
            GameCanvas.dialogPanel.closeButton.activate();
         }
      }

      // Runs for every command, so the text box never stays on screen after a command.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.gameScreen);
      ((Canvas)GameMidlet.gameScreen).setFullScreenMode(true);
   }
}

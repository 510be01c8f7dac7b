/*
 * Handles the OK and Cancel commands of the native text box: it clears the input-open flag and, on
 * OK, copies the typed string into the owning TextField. Depending on the current screen and
 * SoundOptions.enabled, OK can also apply the text to the HUD and press the fashion screen's OK
 * button. Cancel clears that flag and can press Cancel. Both commands then return the display to
 * the full-screen game canvas.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

public final class InputCommandListener implements CommandListener {

   private TextField owner;
   private final TextBox input;

   InputCommandListener(TextField owner, TextBox input) {
      this.owner = owner;
      this.input = input;
   }

   public final void commandAction(Command command, Displayable displayable) {
      TextField.inputOpen = false;
      this.owner.changed = false;
      // Labels are matched as exact strings, so any other command only restores the game screen.
      if (command.getLabel().equals("OK")) {
         this.owner.setText(this.input.getString());
         if (SoundOptions.enabled) {
             TextField.applyInput(this.owner, GameScreen.hudManager.inputText);
         }

         if (GameCanvas.currentScreen == GameCanvas.fashionScreen && CharCreateScene.dialogBox.getText().length() > 0) {
            GameCanvas.fashionScreen.okButton.activate();
         }
      }

      if (command.getLabel().equals("Cancel")) {
         if (SoundOptions.enabled) {
            SoundOptions.enabled = false;
         }

         if (GameCanvas.currentScreen == GameCanvas.fashionScreen) {
            GameCanvas.fashionScreen.cancelButton.activate();
         }
      }

      // The game canvas is made current again whichever command was chosen.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.game);
      ((Canvas)GameMidlet.game).setFullScreenMode(true);

   }
}

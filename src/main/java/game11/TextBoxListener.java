/*
 * Handles OK and Cancel from the native TextBox used to edit a TextField, then hands the display
 * back to the game canvas in full-screen mode.
 */
package game11;

import com.team.sttt4.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener
{
  private TextField owner;
  private final TextBox textBox;

  TextBoxListener(TextField textField, TextBox directInputTextBox)
  {
    this.owner = textField;
    this.textBox = directInputTextBox;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    // Editing flags clear first for either command.
    TextField.editing = false;
    this.owner.inputActive = false;
    if (command.getLabel().equals("OK"))
    {
      this.owner.setText(this.textBox.getString());
      // OK copies the text back; with a dialog open it also applies the text to the action target,
      // and on the dialog screen a non-empty entry runs okHandler.
      if (Dialog.open)
      {
        TextField.applyValue(this.owner, ActionQueue.target.value);
      }
      if (GameScreen2.currentScene == GameScreen2.dialogScreen && BattleScene.dialog.getText().length() > 0)
      {
        GameScreen2.dialogScreen.okHandler.run();
      }
    }
    if (command.getLabel().equals("Cancel"))
    {
      if (Dialog.open)
        Dialog.open = false;
      if (GameScreen2.currentScene == GameScreen2.dialogScreen)
      {
        GameScreen2.dialogScreen.cancelHandler.run();
      }
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.game);
    ((Canvas)GameMidlet.game).setFullScreenMode(true);
  }
}

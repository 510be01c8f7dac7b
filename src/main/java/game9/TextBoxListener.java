/*
 * Handles the OK and Cancel commands of the native text box opened for a TextField. On OK it
 * copies the entered text back into the field and runs the follow-up steps; on Cancel it turns
 * those steps off. Either way it returns the display to the full-screen game canvas.
 */
package game9;

import com.team.sttt3.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener
    implements CommandListener
{

    private TextField screen;
    private final TextBox textBox;

    TextBoxListener(TextField screen, TextBox textBox)
    {
        this.screen = screen;
        this.textBox = textBox;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // These are cleared before the label checks, so any command, whatever its label, ends the
        // editing session.
        TextField.editing = false;
        screen.changed = false;
        if(command.getLabel().equals("OK"))
        {
            screen.setText(textBox.getString());
            // Settings.enabled both gates the extra apply step on OK and is switched off by
            // Cancel.
            if(Settings.enabled)
                TextField.applyText(screen, GameScreen2.uiManager.action);
            // On the mail screen, OK also presses the confirm button, but only when the mail text
            // box is not empty.
            if(GameCanvas.currentScreen == GameCanvas.mailScreen && BattleScreen.textBox.getContent().length() > 0)
                GameCanvas.mailScreen.confirmButton.activate();
        }
        if(command.getLabel().equals("Cancel"))
        {
            if(Settings.enabled)
                Settings.enabled = false;
            if(GameCanvas.currentScreen == GameCanvas.mailScreen)
                GameCanvas.mailScreen.cancelButton.activate();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.game);
        ((Canvas)GameMidlet.game).setFullScreenMode(true);
    }
}

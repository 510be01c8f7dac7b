/*
 * Handles the OK and Cancel commands of a native TextBox used for chat input. OK copies the typed
 * text into the owning ChatBox; Cancel leaves any modal state and backs out of the picker screen.
 * In both cases the game canvas returns to the display in full-screen mode.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class TextBoxListener implements CommandListener {

    private ChatBox owner;
    private final TextBox textBox;

    TextBoxListener(ChatBox owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    public final void commandAction(Command cmd, Displayable d) {
        // Both flags are cleared before the command is checked, so any command ends the input
        // session.
        ChatBox.inputActive = false;
        owner.sending = false;

        if (cmd.getLabel().equals("OK")) {
            owner.setText(textBox.getString());
            if (ModalState.active) {
                ChatBox.attachTarget(owner, ModalState.getInstance());
            }
            // On the picker screen, confirming a nonempty message also presses done for the
            // player.
            if (GameCanvas.currentScreen == GameCanvas.pickerScreen && PickerScreen.messageBox.getText().length() > 0) {
                GameCanvas.pickerScreen.doneButton.onClick();
            }
        }
        if (cmd.getLabel().equals("Cancel")) {
            if (ModalState.active) {
                ModalState.active = false;
            }
            if (GameCanvas.currentScreen == GameCanvas.pickerScreen) {
                GameCanvas.pickerScreen.goBackButton.onClick();
            }
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.gameCanvas);
        ((Canvas)GameMidlet.gameCanvas).setFullScreenMode(true);
    }
}

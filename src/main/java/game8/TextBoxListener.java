/*
 * Handles the OK and Cancel commands of a TextBox, matched by their label text. OK passes the
 * typed text to the owning DialogBox and applies the current screen's pendingValue while Messenger
 * awaits a reply. It also runs the text input screen's confirm action when that screen is current
 * and the dialog holds text. Cancel clears the reply wait and runs the cancel action.
 */
package game8;

import com.team.sttt2.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

// Handles text input dialog responses and returns control to the game screen.
public final class TextBoxListener implements CommandListener {
    private DialogBox owner;
    private final TextBox textBox;

    TextBoxListener(DialogBox owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    public final void commandAction(Command command, Displayable d) {
        // The open and input flags are cleared for every command, including labels other than OK
        // and Cancel.
        DialogBox.isOpen = false;
        owner.inputActive = false;
        if (command.getLabel().equals("OK")) {
            owner.submit(textBox.getString());
            if (Messenger.awaitingReply) {
                DialogBox.applyPendingValue(owner, GameScreen4.currentScreen.pendingValue);
            }
            if (GameScreen2.currentScreen == GameScreen2.textInputScreen && StageScreen.dialog.getText().length() > 0) {
                GameScreen2.textInputScreen.confirmAction.run();
            }
        }
        if (command.getLabel().equals("Cancel")) {
            if (Messenger.awaitingReply) {
                Messenger.awaitingReply = false;
            }
            if (GameScreen2.currentScreen == GameScreen2.textInputScreen) {
                GameScreen2.textInputScreen.cancelAction.run();
            }
        }
        // Whatever the command, the display returns to the game canvas in full-screen mode.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.gameState);
        ((Canvas) GameMidlet.gameState).setFullScreenMode(true);
    }
}

/*
 * Handles the commands of a native text-entry box opened for a TextField. Any command first clears
 * the input flags. On OK, the typed text goes into the field, is forwarded to the messenger
 * recipient while the messenger is active, and triggers the character-creation OK action when a
 * name has been entered. Cancel closes the messenger or runs the creation cancel action. Every
 * path ends by switching the display back to the full-screen game canvas.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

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
    TextBoxListener( TextField f, TextBox t )
    {
        owner = f;
        textBox = t;
    }
    
    public final void commandAction( Command c, Displayable d )
    {
    	TextField.inputOpen = false;
    	owner.editing = false;
        // Commands are told apart by their label text, so the labels must be exactly "OK" and
        // "Cancel".
        if( c.getLabel().equals( "OK" ) ) {
        	owner.setText( textBox.getString() );
    		if (Messenger.active)
    			TextField.sendTo(owner, GameScreen.hud.recipient);
    		if (MainCanvas.currentScreen == MainCanvas.createScreen && CharCreateScreen.nameField.getText().length() > 0) {
    			MainCanvas.createScreen.okAction.run();
    		}
        }
        if( c.getLabel().equals( "Cancel" ) )
        {
    		if (Messenger.active)
    			Messenger.active = false;
    		if (MainCanvas.currentScreen == MainCanvas.createScreen) {
    			MainCanvas.createScreen.cancelAction.run();
    		}
        }
        final Display display = Display.getDisplay(GameMidlet.instance);
		display.setCurrent(GameMidlet.gameScreen);
		((Canvas) GameMidlet.gameScreen).setFullScreenMode(true);
    }
}

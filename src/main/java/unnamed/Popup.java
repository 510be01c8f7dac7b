/*
 * Provides a single chat input popup: getInstance lazily builds one shared instance that wraps a
 * TextField placed near the bottom of the screen, and the static active flag records whether the
 * popup is open. toggleMode flips that flag and shows the field only when it turns on. While the
 * popup is up, handleInput, paint and updatePointer forward each frame to both the parent and the
 * field. Submitting or the close command clears active, and clears drops the instance so the next
 * getInstance builds a fresh one.
 */
package unnamed;

import com.team.sttt.Config;

public final class Popup extends HudRenderer {

	public TextField input;
	private static Popup instance;
	private byte mode;
	public static boolean active = false;

	static {
		Static.regClass(77);
		cinitclone();
	}

	protected Popup() {
		input = new TextField();
		// mode still holds its default 0 while the constructor runs, so the chat label branch is
		// the one taken.
		if(mode == 0) {
			input.title = Constants.chatLabel;
			input.setTitle(Constants.chatLabel);
		}
		else if(mode == 1) {
			input.title = Constants.chatAltLabel;
			input.setTitle(Constants.chatAltLabel);
		}
		input.shown = false;
		input.setFocused(true);
		input.y = Config.screenHeight - MenuItem.defaultHeight - input.height - 5;
		input.width = Config.centerX;
		input.x = (Config.screenWidth - input.width) / 2;
		input.setInputWidth(70);

		// Without pointer support, soft buttons stand in for taps: close sends command 0 and chat
		// sends command 1, and handleCommand handles both.
		if (!GameScreen.pointerSupported) {
			leftButton = new MenuItem(Constants.closeLabel, 0);
			centerButton = new MenuItem(Constants.chatLabel, 1);
			rightButton = input.getCommandButton();
		}
	}

	public static Popup getInstance() {
		if(instance == null) {
			instance = new Popup();
		}
		return instance;
	}

	public final void toggleMode(byte mode) {
		// Each call flips active, so two calls in a row open and then close the popup; the title
		// is set and the field shown only on the call that opens it.
		active = !active;
		this.mode = 0;
		if (active) {
			if(this.mode == 0) {
				input.title = Constants.chatLabel;
				input.setTitle(Constants.chatLabel);
			}
			else if(this.mode == 1) {
				input.title = Constants.chatAltLabel;
				input.setTitle(Constants.chatAltLabel);
			}
			input.show();
		}
	}


	public final void handleCommand(int commandId, int data) {
		switch(commandId) {
		case 0:
			input.setText("");
			active = false;
			if (!GameScreen.pointerSupported) {
				input.setFocused(true);
				return;
			}
			break;
		case 1:
			submit();
			break;
		}
	}

	public final void handleInput() {
		super.handleInput();
		input.update();
	}

	public final void paint(GraphicsWrapper g) {
		super.paint(g);
		input.paint(g);
	}

	public final void updatePointer() {
		input.updatePointer();
		super.updatePointer();
	}

	public final void submit() {
		// Empty text sends nothing but still closes the popup below.
		if (input.getText().length() > 0) {
			if (mode == 0) 
				GameScreen4.myPlayer.chatText = Popup.getInstance().input.getText();
			Network.getInstance().sendChat(input.getText(), mode, "", -1);
			input.setText("");
		}
		active = false;
	}

	public final void setMaxLength(int l) {
		input.setMaxLength(l);
	}

	public static void clears() {
		instance = null;
		active = false;
	}

	public static void cinitclone() {
		active = false;
	}
}

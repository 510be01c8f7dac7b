/*
 * Keeps a single chat input box that opens on demand and sends its text to the server. toggleOpen
 * flips the shared isOpen flag and, when opening, titles the box by channel mode (0 or 1) and
 * starts editing. submitText or command 1 sends the text on that channel, while command 0 discards
 * it. clears drops the instance and closes the box.
 */
package game4;

import app.com.team.sttt.GameCanvas;

public final class Messenger extends HudRenderer {

	public ChatPanel inputField = new ChatPanel();
	private static Messenger instance;

	public static boolean isOpen;
	private byte mode;

	static {
		Static.regClass(77);
		cinitclone();
	}

	/**
	 * Built lazily on first call; clears sets it back to null so the next call builds a fresh one.
	 */
	public static Messenger getInstance() {
		if (instance == null)
			return instance = new Messenger();
		return instance;
	}

	public final void toggleOpen(byte dialogType) {
		isOpen = ! isOpen;
		// mode takes the requested dialog type on every toggle, which selects the title branch.
		mode = dialogType;
		if (isOpen) {
			if (mode == 0) {
				inputField.title = L.chat;
				inputField.setLabel(L.chat);
			} else if (mode == 1) {
				inputField.title = L.chatSecondary;
				inputField.setLabel(L.chatSecondary);
			}
			inputField.startEditing();
		}
	}

	public final void onCommand(int cmd, int source) {
		switch (cmd) {
			case 0:
				inputField.setText("");
				isOpen = false;
				if (!Game.hasPointerEvents)
					inputField.setCollapsed(true);
				break;
			case 1:
				submitText();
		}
	}

	protected Messenger() {
		// mode still holds its default 0 here, so a new box always starts with the first title.
		if (mode == 0) {
			inputField.title = L.chat;
			inputField.setLabel(L.chat);
		} else if (mode == 1) {
			inputField.title = L.chatSecondary;
			inputField.setLabel(L.chatSecondary);
		}
		inputField.editing = false;
		inputField.setCollapsed(true);
		// Half the screen wide, centred, and set above a default-height button row with 5 px to
		// spare.
		inputField.posY = GameCanvas.screenHeight - MenuItem.defaultHeight - inputField.boxHeight - 5;
		inputField.boxWidth = GameCanvas.halfWidth;
		inputField.posX = (GameCanvas.screenWidth - inputField.boxWidth) / 2;

		inputField.setMaxLength(70);
		// Without pointer events, soft keys give close (command 0), send (command 1) and the box's
		// own action button.
		if (!Game.hasPointerEvents) {
			primaryButton = new MenuItem(L.close, 0);
			tertiaryButton = new MenuItem(L.chat, 1);
			secondaryButton = inputField.getActionButton();
		}
	}

	public final void setScroll(int value) {
		inputField.setScroll(value);
	}

	public final void handleInput() {
		super.handleInput();
		inputField.update();
	}

	public final void render(Graphics2 graphics) {
		super.render(graphics);
		inputField.render(graphics);
	}

	public final void handleClicks() {
		inputField.handleClicks();
		super.handleClicks();
	}

	public final void submitText() {
		if (inputField.getText().length() > 0) {
			// Only channel 0 text is kept as the character's last chat; empty text sends nothing
			// but still closes the box.
			if (mode == 0)
				GameScreen.mainChar.lastChat = Messenger.getInstance().inputField.getText();
			ServerCommands.getInstance().sendChat(inputField.getText(), mode, "", -1);
			inputField.setText("");
		}
		isOpen = false;
	}

	public static void clears() {
		instance = null;
		isOpen = false;
	}

	public static void cinitclone() {
		isOpen = false;
	}
}
